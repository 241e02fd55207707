// Stand-in for hilt-android's generated ApplicationContextModule_ProvideApplicationFactory (not served here).
package dagger.hilt.android.internal.modules;

import android.app.Application;

public final class ApplicationContextModule_ProvideApplicationFactory {
    private ApplicationContextModule_ProvideApplicationFactory() {
    }

    /**
     * This stub makes no non-null check on the result, unlike Hilt's generated factory.
     */
    public static Application provideApplication(ApplicationContextModule instance) {
        return instance.provideApplication();
    }
}
