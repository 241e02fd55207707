/*
 * asBundle is an identity call that returns the Bundle it is given, unchanged.
 */
package app.player;

import android.os.Bundle;

public abstract class BundleUtils {
    public static Bundle asBundle(Bundle bundle) {
        return bundle;
    }
}
