// Stand-in for hilt-android's ApplicationContextModule (the .aar is not served here): holds the
// application context that the component hands to its providers.
package dagger.hilt.android.internal.modules;

import android.app.Application;
import android.content.Context;

public final class ApplicationContextModule {
    private final Context applicationContext;

    public ApplicationContextModule(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    Context provideContext() {
        return applicationContext;
    }

    Application provideApplication() {
        return (Application) applicationContext.getApplicationContext();
    }
}
