/*
 * One coroutine body class that runs one of three background jobs on the application, chosen by
 * mode: 0 clears the session image disk cache, 1 syncs the catalog and any other value refreshes
 * it. create builds a fresh copy with the same mode and app, bound to a new continuation. invoke
 * runs that copy's invokeSuspend at once and returns Unit. Catalog exceptions are swallowed, so a
 * failed sync or refresh still finishes normally.
 */
package app.player;

import com.torbevio.cbplayer.CBPlayerApplication;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AppStartupTask extends CoroutineLambdaBase implements Function2 {
    public final CBPlayerApplication app;
    public final int mode;

    public AppStartupTask(int mode, CBPlayerApplication app, Continuation continuation) {
        super(2, continuation);
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Any mode other than 0 or 1 is rebuilt as 2, which behaves the same because invokeSuspend
        // treats every value but 0 and 1 alike.
        switch (mode) {
            case 0:
                return new AppStartupTask(0, app, continuation);
            case 1:
                return new AppStartupTask(1, app, continuation);
            default:
                return new AppStartupTask(2, app, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The scope argument is only passed on to create, and the result of invokeSuspend is
        // dropped.
        switch (mode) {
            case 0:
                ((AppStartupTask) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((AppStartupTask) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((AppStartupTask) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (mode) {
            case 0:
                // Rethrows if this body is resumed with a failed Result, before any work starts.
                ResultKt.throwOnFailure(obj);
                app.clearSessionImageDiskCache();
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(obj);
                // Only Exception is caught, so an Error from the sync manager still propagates.
                try {
                    app.getXtreamCatalogSyncManager().syncCatalog();
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                try {
                    app.getXtreamCatalogSyncManager().refreshCatalog();
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
        }
    }
}
