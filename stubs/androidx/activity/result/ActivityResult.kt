// Stand-in for androidx.activity.result.ActivityResult (the .aar is not served here).
package androidx.activity.result

import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)
