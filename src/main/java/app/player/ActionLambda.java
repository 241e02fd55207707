package app.player;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel;
import com.torbevio.cbplayer.feature.player.PlayerViewModel;
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel;
import com.torbevio.cbplayer.feature.settings.SettingsViewModel;

import java.util.Set;

/**
 * Shared zero-argument callback: kind picks the action, and receiver and argument are cast to
 * whatever that kind expects, so mismatched types fail only when invoked.
 */
public final /* synthetic */ class ActionLambda extends ChannelRequest implements PlaybackCallback {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object receiver;
    public final /* synthetic */ Object argument;

    public /* synthetic */ ActionLambda(int kind, Object receiver, Object argument) {
        super(0);
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    public /* synthetic */ ActionLambda(ValueCallback callback, MutableState state) {
        super(0);
        this.kind = 13;
        this.receiver = (ChannelRequest) callback;
        this.argument = state;
    }

    /**
     * The boolean is ignored; only the selector and item are kept.
     */
    public /* synthetic */ ActionLambda(ItemSelector selector, SelectableItem item, boolean flag) {
        super(0);
        this.kind = 1;
        this.receiver = selector;
        this.argument = item;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                DashboardViewModel model = (DashboardViewModel) this.receiver;
                MutableState state = (MutableState) this.argument;
                try {
                    // The flag makes the refresh run once per state; any exception from the
                    // refresh is swallowed.
                    if (!(Boolean) state.getValue()) {
                        state.setValue(Boolean.TRUE);
                        model.refreshNotifications();
                    }
                } catch (Throwable e) {}
                return Unit.INSTANCE;
            }
            case 19: {
                SelectionController controller = (SelectionController) this.receiver;
                // The magnifier size is packed with width in the high 32 bits.
                long size = ((PixelSize) ((MutableState) this.argument).getValue()).packedValue;
                Position dragPosition = controller.getDragPosition();
                RichText text = null;
                long result;
                if (dragPosition != null) {
                    long position = dragPosition.packedValue;
                    TextLayoutState layoutState = controller.layoutState;
                    if (layoutState != null) {
                        text = (RichText) layoutState.textDelegate.currentText;
                    }
                    if (text != null && text.text.length() != 0) {
                        SelectionHandle handle = (SelectionHandle) controller.draggingHandle.getValue();
                        int branch;
                        if (handle == null) {
                            branch = -1;
                        } else {
                            branch = SelectionSwitchMaps.$SwitchMap$app$player$SelectionHandle[handle.ordinal()];
                        }
                        if (branch != -1) {
                            long offset;
                            // Branches 1 and 2 take the selection start from the high 32 bits;
                            // branch 3 takes the end from the low 32 bits.
                            if (branch != 1 && branch != 2) {
                                if (branch != 3) {
                                    throw new UnexpectedBranchException(0);
                                }
                                long selection = controller.getTextFieldValue().selection;
                                int marker = SelectionRange.RANGE_MARKER;
                                offset = selection & 0xffffffffL;
                            } else {
                                long selection = controller.getTextFieldValue().selection;
                                int marker = SelectionRange.RANGE_MARKER;
                                offset = selection >> 32;
                            }
                            int handleOffset = (int) offset;
                            TextLayoutState currentLayout = controller.layoutState;
                            LayoutResultHolder layoutResult;
                            if (currentLayout != null && (layoutResult = currentLayout.getLayoutResult()) != null) {
                                TextLayoutState textLayout = controller.layoutState;
                                RichText currentText;
                                if (textLayout != null && (currentText = (RichText) textLayout.textDelegate.currentText) != null) {
                                    // The offset is mapped into the displayed text and clamped to
                                    // its length so the line lookup stays in range.
                                    int transformed = RangeUtils.clampInt(controller.offsetMapping.originalToTransformed(handleOffset), 0, currentText.text.length());
                                    float x = Position.getX(layoutResult.toLocal(position));
                                    LineLayout layout = layoutResult.layout;
                                    int line = layout.getLineForOffset(transformed);
                                    float lineLeft = layout.getLineLeft(line);
                                    float lineRight = layout.getLineRight(line);
                                    float clampedX = RangeUtils.clampFloat(x, Math.min(lineLeft, lineRight), Math.max(lineLeft, lineRight));
                                    // Too far from the line horizontally: no magnifier position
                                    if (Math.abs(x - clampedX) > (int) (size >> 32) / 2) {
                                        result = Position.UNSPECIFIED;
                                    } else {
                                        float lineTop = layout.getLineTop(line);
                                        // The y coordinate is the vertical middle of the line.
                                        result = OffsetUtils.pack(clampedX, (layout.getLineBottom(line) - lineTop) / 2 + lineTop);
                                    }
                                } else {
                                    result = Position.UNSPECIFIED;
                                }
                            } else {
                                result = Position.UNSPECIFIED;
                            }
                        } else {
                            result = Position.UNSPECIFIED;
                        }
                    } else {
                        result = Position.UNSPECIFIED;
                    }
                } else {
                    result = Position.UNSPECIFIED;
                }
                return new Position(result);
            }
            case 18: {
                ((ContentClickHandler) this.receiver).invoke((ContentItem) this.argument);
                return Unit.INSTANCE;
            }
            case 17: {
                ((TextSubmitHandler) this.receiver).invoke((String) ((MutableState) this.argument).getValue());
                return Unit.INSTANCE;
            }
            case 16: {
                ((OptionHandler) this.receiver).invoke((PlayerOption) this.argument);
                return Unit.INSTANCE;
            }
            case 15: {
                ((OptionHandler) this.receiver).invoke((PlayerOption) this.argument);
                return Unit.INSTANCE;
            }
            case 14: {
                ((SettingsViewModel) this.receiver).applyChanges();
                ((ConfirmCallback) this.argument).invoke(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 13: {
                ((ValueCallback) (ChannelRequest) this.receiver).invoke((Set) ((MutableState) this.argument).getValue());
                return Unit.INSTANCE;
            }
            case 12: {
                ((TextSubmitHandler) this.receiver).invoke((String) ((MutableState) this.argument).getValue());
                return Unit.INSTANCE;
            }
            case 11: {
                ((CategoryClickHandler) this.receiver).invoke(((SeriesCategory) this.argument).getId());
                return Unit.INSTANCE;
            }
            case 10: {
                ((ValueCallback) this.receiver).invoke((SeriesStream) this.argument);
                return Unit.INSTANCE;
            }
            case 9: {
                TextPattern regex = (TextPattern) this.receiver;
                CharSequence input = (CharSequence) this.argument;
                return MatchUtils.findMatch(regex.pattern.matcher(input), 0, input);
            }
            case 8: {
                Context context = (Context) this.receiver;
                ((NotificationStore) this.argument).getClass();
                // The file name is the store name followed by the preferences_pb suffix.
                return DataStoreFiles.dataStoreFile(context, KotlinChecks.concat("cbplayer_notifications", ".preferences_pb"));
            }
            case 7: {
                MutableState state = (MutableState) this.argument;
                // The counter is bumped before the retry, and even when there is no model to
                // retry.
                IntStateUtils.setInt(IntStateUtils.getInt(state) + 1, state);
                LivePlayerViewModel model = (LivePlayerViewModel) this.receiver;
                if (model != null) {
                    model.retryPlayback();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                ((PlayerViewModel) this.receiver).onUserInteraction();
                ((PlayerAction) this.argument).invoke();
                return Unit.INSTANCE;
            }
            case 5: {
                ((MutableState) this.argument).setValue(null);
                ((ActionLambda) this.receiver).invoke();
                return Unit.INSTANCE;
            }
            case 4: {
                ((MutableState) this.argument).setValue(null);
                ((PlaybackCallback) this.receiver).invoke();
                return Unit.INSTANCE;
            }
            case 3: {
                ((PlaybackCallback) this.receiver).invoke();
                ((ActionLambda) this.argument).invoke();
                return Unit.INSTANCE;
            }
            case 2: {
                ContentNode node = (ContentNode) this.receiver;
                ContentEvent event = (ContentEvent) this.argument;
                NodeKey key = ContentNode.KEY;
                node.handleEvent(event);
                return Unit.INSTANCE;
            }
            case 1: {
                ((ItemSelector) this.receiver).select((SelectableItem) this.argument);
                return Unit.INSTANCE;
            }
            case 0: 
        }
        ((ValueCallback) this.receiver).invoke((LiveStream) this.argument);
        return Unit.INSTANCE;
    }
}
