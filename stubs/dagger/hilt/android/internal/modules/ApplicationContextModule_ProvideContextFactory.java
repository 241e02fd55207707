// Stand-in for hilt-android's generated ApplicationContextModule_ProvideContextFactory (not served here).
package dagger.hilt.android.internal.modules;

import android.content.Context;

public final class ApplicationContextModule_ProvideContextFactory {
    private ApplicationContextModule_ProvideContextFactory() {
    }

    /**
     * This stub makes no non-null check on the result, unlike Hilt's generated factory.
     */
    public static Context provideContext(ApplicationContextModule instance) {
        return instance.provideContext();
    }
}
