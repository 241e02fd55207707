/*
 * Suspension state for SeriesViewModel.load. On resume, invokeSuspend saves the result, flags
 * label and calls load again with this object.
 */
package app.player;

import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SeriesViewModelContinuation extends ContinuationImpl {
    public final SeriesViewModel model;
    public int label;
    public int stepIndex;
    public Object result;
    public SeriesViewModel viewModel;

    public SeriesViewModelContinuation(SeriesViewModel seriesViewModel, Continuation continuation) {
        super(continuation);
        this.model = seriesViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label marks a resumption, and the lower bits keep the step to resume at.
        this.label |= 0x80000000;
        // 0 is passed as load's int argument on re-entry.
        return this.model.load(0, this);
    }
}
