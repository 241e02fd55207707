/*
 * Runs one of three one-shot checks against the dashboard view model's current UI state and calls
 * GuardAction.triggerGuard when the chosen flag is false. A caller invokes the instance with a
 * coroutine scope and a continuation. invoke builds a fresh copy through create, with the same
 * view model, guard and variant, and runs its body at once with Unit. The body never suspends, so
 * the coroutine finishes in that single call and returns Unit.
 */
package app.player;

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DashboardGuardCoroutine extends CoroutineLambdaBase implements Function2 {
    /**
     * Selects the flag that is tested: 0 reads hasWarning, 1 reads hasAlert, and any other value
     * reads isReady.
     */
    public final int variant;
    public final DashboardViewModel viewModel;
    public final GuardAction guard;

    public DashboardGuardCoroutine(DashboardViewModel viewModel, GuardAction guard, Continuation $completion, int variant) {
        super(2, $completion);
        this.variant = variant;
        this.viewModel = viewModel;
        this.guard = guard;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        // The value argument is not kept; the copy differs from this instance only in its
        // completion continuation.
        return switch (this.variant) {
            case 0 -> {
                GuardAction guardAction = this.guard;
                yield new DashboardGuardCoroutine(this.viewModel, guardAction, $completion, 0);
            }
            case 1 -> {
                GuardAction guardAction = this.guard;
                yield new DashboardGuardCoroutine(this.viewModel, guardAction, $completion, 1);
            }
            default -> {
                GuardAction guardAction = this.guard;
                yield new DashboardGuardCoroutine(this.viewModel, guardAction, $completion, 2);
            }
        };
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return switch (this.variant) {
            case 0 -> ((DashboardGuardCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 1 -> ((DashboardGuardCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            default -> ((DashboardGuardCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        };
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        return switch (this.variant) {
            case 0 -> {
                // Rethrows if the resume value carries a failure, before any state is read.
                ResultKt.throwOnFailure($result);
                // Reads the state value at this moment rather than subscribing, so a flag that
                // changes after this check does not trigger the guard.
                if (!this.viewModel.getUiState().getValue().flags.hasWarning) {
                    GuardAction.triggerGuard(this.guard);
                }
                yield Unit.INSTANCE;
            }
            case 1 -> {
                ResultKt.throwOnFailure($result);
                if (!this.viewModel.getUiState().getValue().flags.hasAlert) {
                    GuardAction.triggerGuard(this.guard);
                }
                yield Unit.INSTANCE;
            }
            default -> {
                ResultKt.throwOnFailure($result);
                if (!this.viewModel.getUiState().getValue().flags.isReady) {
                    GuardAction.triggerGuard(this.guard);
                }
                yield Unit.INSTANCE;
            }
        };
    }
}
