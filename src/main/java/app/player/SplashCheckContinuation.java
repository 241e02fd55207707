/*
 * Suspension state for the splash screen's update check; resuming stores the result and calls
 * checkForAppUpdate again with this object.
 */
package app.player;

import com.torbevio.cbplayer.feature.splash.SplashViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SplashCheckContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public SplashViewModel savedViewModel;
    public final SplashViewModel viewModel;

    public SplashCheckContinuation(SplashViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the continuation as resuming, so the callee continues it instead of
        // starting over.
        this.label |= Integer.MIN_VALUE;
        return viewModel.checkForAppUpdate(this);
    }
}
