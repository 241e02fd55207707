package app.player;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * The application's dependency graph: ServiceProvider reads its provider fields, and the
 * ViewModels are built from them.
 */
public final class AppComponent {
    public final ApplicationContextModule applicationModule;

    public AppComponent(ApplicationContextModule applicationModule) {
        this.applicationModule = applicationModule;
    }
}
