/*
 * Packs many small no-argument UI actions into one Function0 whose integer kind picks what invoke
 * does with a receiver and an argument. Most kinds forward the argument, or a value read from a
 * MutableState at call time, to a callback or view model and return Unit. Kind 19 instead computes
 * a packed Position for a text-field magnifier from a selection controller, its text layout and a
 * PixelSize held in state. The nested interfaces and small classes give the shapes each kind casts
 * receiver and argument to, plus the packing and clamping helpers kind 19 needs. Callers must pair
 * each kind with matching receiver and argument types, or invoke fails with a ClassCastException.
 */
package app.player;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.input.OffsetMapping;

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel;
import com.torbevio.cbplayer.feature.player.PlayerViewModel;
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel;
import com.torbevio.cbplayer.feature.settings.SettingsViewModel;

import java.io.File;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ActionLambda extends Lambda implements Function0 {
    /**
     * Picks the branch in invoke; fixed at construction, so one instance always runs the same
     * action.
     */
    public final int kind;
    /**
     * Object the action runs on; its cast type depends on kind, e.g. a DashboardViewModel for the
     * default branch and a SelectionController for kind 19.
     */
    public final Object receiver;
    /**
     * Value passed to or read by the action; several kinds hold a MutableState here and read or
     * write it when invoked rather than capturing its value at construction.
     */
    public final Object argument;

    /**
     * General constructor; super(0) declares arity zero to Lambda.
     */
    public ActionLambda(int kind, Object receiver, Object argument) {
        super(0);
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Fixes kind 13, so each invoke passes the Set currently held in state to the callback.
     */
    public ActionLambda(ValueCallback callback, MutableState state) {
        super(0);
        this.kind = 13;
        this.receiver = (Lambda) callback;
        this.argument = state;
    }

    /**
     * Fixes kind 1, so invoke calls selector.select(item).
     */
    public ActionLambda(ItemSelector selector, SelectableItem item, boolean flag) {
        super(0);
        this.kind = 1;
        this.receiver = selector;
        this.argument = item;
    }

    @Override
    public final Object invoke() {
        // Kinds with no case of their own, for example 20 or 21, run the default dashboard branch;
        // case 0 has no body and leaves the switch, reaching the ValueCallback call after it.
        switch (this.kind) {
            default: {
                DashboardViewModel model = (DashboardViewModel) this.receiver;
                MutableState state = (MutableState) this.argument;
                try {
                    // The Boolean makes this a one-shot: it is set to true before
                    // refreshNotifications runs, so later invokes do nothing while it stays true.
                    // Any Throwable from reading the state or refreshing is dropped and Unit is
                    // still returned.
                    if (!(Boolean) state.getValue()) {
                        state.setValue(Boolean.TRUE);
                        model.refreshNotifications();
                    }
                } catch (Throwable e) {}
                return Unit.INSTANCE;
            }
            case 22: {
                ((CategoryActions) this.receiver).onCategoryClick((MovieCategory) this.argument);
                return Unit.INSTANCE;
            }
            case 19: {
                SelectionController controller = (SelectionController) this.receiver;
                // Width sits in the high 32 bits of the packed size and serves below as the
                // horizontal tolerance for the drag point.
                long size = ((PixelSize) ((MutableState) this.argument).getValue()).packedValue;
                Position dragPosition = controller.getDragPosition();
                RichText text = null;
                long result;
                // Each failed precondition below (no drag position, no layout text, empty text, no
                // dragging handle, no layout result) yields Position.UNSPECIFIED.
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
                            // SelectionSwitchMaps turns the ordinal into 1, 2 or 3; a null handle
                            // stays at -1 and gives no position.
                            branch = SelectionSwitchMaps.$SwitchMap$app$player$SelectionHandle[handle.ordinal()];
                        }
                        if (branch != -1) {
                            long offset;
                            // Branch 3 (Cursor) reads the low 32 bits of the packed selection;
                            // branches 1 and 2 read the high 32 bits.
                            if (branch != 1 && branch != 2) {
                                if (branch != 3) {
                                    // Reached only if the switch map yields a value other than 1,
                                    // 2 or 3.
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
                                    // The handle offset is in original text coordinates;
                                    // offsetMapping moves it into the laid-out text and the clamp
                                    // keeps it within 0..length, so 12 on a 10-character text
                                    // becomes 10.
                                    int transformed = RangeUtils.clampInt(controller.offsetMapping.originalToTransformed(handleOffset), 0, currentText.text.length());
                                    // The drag point is turned into layout-local coordinates; only
                                    // its x is used, while y comes from the handle's line.
                                    float x = Position.getX(layoutResult.toLocal(position));
                                    LineLayout layout = layoutResult.layout;
                                    int line = layout.getLineForOffset(transformed);
                                    float lineLeft = layout.getLineLeft(line);
                                    float lineRight = layout.getLineRight(line);
                                    // Line left and right may come in either order, so min and max
                                    // bound the clamp. Example: x 350 on a line from 10 to 300
                                    // clamps to 300; a width of 200 gives tolerance 100 (integer
                                    // halving, so 201 also gives 100), the gap of 50 passes, and
                                    // the result is (300, line middle).
                                    float clampedX = RangeUtils.clampFloat(x, Math.min(lineLeft, lineRight), Math.max(lineLeft, lineRight));
                                    // Too far from the line horizontally: no magnifier position
                                    if (Math.abs(x - clampedX) > (int) (size >> 32) / 2) {
                                        result = Position.UNSPECIFIED;
                                    } else {
                                        // y is the vertical middle of the handle's line, e.g. top
                                        // 40 and bottom 60 give 50.
                                        float lineTop = layout.getLineTop(line);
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
                // Unlike the other kinds, this returns the Position rather than Unit.
                return new Position(result);
            }
            case 18: {
                ((MatchClickHandler) this.receiver).invoke((SportsMatch) this.argument);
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
                ((ValueCallback) (Lambda) this.receiver).invoke((Set) ((MutableState) this.argument).getValue());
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
                // Searches from index 0 and returns the first MatchResult, or null when nothing
                // matches.
                return MatchUtils.findMatch(regex.pattern.matcher(input), 0, input);
            }
            case 8: {
                Context context = (Context) this.receiver;
                ((NotificationStore) this.argument).getClass();
                // Only builds the File path for the notifications preferences file; it does not
                // open or create it.
                return DataStoreFiles.dataStoreFile(context, Intrinsics.stringPlus("cbplayer_notifications", ".preferences_pb"));
            }
            case 7: {
                MutableState state = (MutableState) this.argument;
                // The counter rises before the retry and still rises when model is null and no
                // retry happens.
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
                ((Function0) this.receiver).invoke();
                return Unit.INSTANCE;
            }
            case 3: {
                ((Function0) this.receiver).invoke();
                ((ActionLambda) this.argument).invoke();
                return Unit.INSTANCE;
            }
            case 2: {
                ContentNode node = (ContentNode) this.receiver;
                ContentEvent event = (ContentEvent) this.argument;
                NodeKey key = ContentNode.KEY;
                // Delivers the event to the node; Unit is returned whatever the node does with it.
                node.handleEvent(event);
                return Unit.INSTANCE;
            }
            case 1: {
                ((ItemSelector) this.receiver).select((SelectableItem) this.argument);
                return Unit.INSTANCE;
            }
            case 0: 
        }
        ((ValueCallback) this.receiver).invoke(this.argument);
        return Unit.INSTANCE;
    }

    /** A one-value callback (kinds 0, 10 and 13). */
    public interface ValueCallback<T> {
        void invoke(T value);
    }

    /** Submits a text field's text (kinds 12 and 17). */
    public interface TextSubmitHandler {
        void invoke(String text);
    }

    /** Picks a player option, a speed or a track (kinds 15 and 16). */
    public interface OptionHandler {
        void invoke(PlayerOption option);
    }

    /** Answers a confirmation (kind 14). */
    public interface ConfirmCallback {
        void invoke(Boolean confirmed);
    }

    /** A click on a category, by its id (kind 11). */
    public interface CategoryClickHandler {
        void invoke(String categoryId);
    }

    /** A player control's action (kind 6). */
    public interface PlayerAction {
        void invoke();
    }

    /** A node that takes content events (kind 2). */
    public interface ContentEvent {
    }

    public interface NodeKey {
    }

    public interface ContentNode {
        NodeKey KEY = new NodeKey() {
        };

        void handleEvent(ContentEvent event);
    }

    /** kotlin.text.Regex as kind 9 reads it: its java.util.regex pattern. */
    public static final class TextPattern {
        public final Pattern pattern;

        public TextPattern(Pattern pattern) {
            this.pattern = pattern;
        }
    }

    /** kotlin.text's findNext: the first match at or after from, or null. */
    static final class MatchUtils {
        static java.util.regex.MatchResult findMatch(Matcher matcher, int from, CharSequence input) {
            // find(from) resets the matcher before searching, and toMatchResult gives a snapshot
            // that later use of the matcher does not change.
            return matcher.find(from) ? matcher.toMatchResult() : null;
        }
    }

    /** androidx.datastore's dataStoreFile: a file under the app's files/datastore folder. */
    static final class DataStoreFiles {
        static File dataStoreFile(Context context, String fileName) {
            // Uses the application context's files directory, so any Context from the same app
            // yields the same path.
            return new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
        }
    }

    /** An Int kept in a MutableState (compose's MutableIntState as kind 7 uses it). */
    static final class IntStateUtils {
        static int getInt(MutableState state) {
            // Expects the state to hold a Number; setInt stores the value boxed as an Integer.
            return ((Number) state.getValue()).intValue();
        }

        static void setInt(int value, MutableState state) {
            state.setValue(value);
        }
    }

    /** The text-field selection state that kind 19 reads to place the magnifier. */
    public abstract static class SelectionController {
        public TextLayoutState layoutState;
        public MutableState draggingHandle;
        public OffsetMapping offsetMapping;

        public abstract Position getDragPosition();

        public abstract TextValue getTextFieldValue();
    }

    public static final class TextValue {
        public final long selection;

        public TextValue(long selection) {
            this.selection = selection;
        }
    }

    public static final class RichText {
        public final String text;

        public RichText(String text) {
            this.text = text;
        }
    }

    public static final class TextDelegate {
        public Object currentText;
    }

    public interface LineLayout {
        int getLineForOffset(int offset);

        float getLineLeft(int line);

        float getLineRight(int line);

        float getLineTop(int line);

        float getLineBottom(int line);
    }

    public abstract static class LayoutResultHolder {
        public LineLayout layout;

        public abstract long toLocal(long position);
    }

    public abstract static class TextLayoutState {
        public final TextDelegate textDelegate = new TextDelegate();

        public abstract LayoutResultHolder getLayoutResult();
    }

    public enum SelectionHandle {
        SelectionStart, SelectionEnd, Cursor
    }

    /** A packed offset: x in the high 32 bits, y in the low 32 bits, as float bits. */
    public static final class Position {
        public static final long UNSPECIFIED = 0x7fc000007fc00000L;
        public final long packedValue;

        public Position(long packedValue) {
            this.packedValue = packedValue;
        }

        public static float getX(long packed) {
            // Shifting right by 32 and casting to int keeps the high word, whose bits are read
            // back as the x float.
            return Float.intBitsToFloat((int) (packed >> 32));
        }
    }

    /** A packed size: width in the high 32 bits, height in the low 32 bits. */
    public static final class PixelSize {
        public final long packedValue;

        public PixelSize(long packedValue) {
            this.packedValue = packedValue;
        }
    }

    static final class OffsetUtils {
        static long pack(float x, float y) {
            // The mask stops a negative y bit pattern from sign-extending into the high word that
            // holds x.
            return ((long) Float.floatToRawIntBits(x) << 32) | (Float.floatToRawIntBits(y) & 0xffffffffL);
        }
    }

    static final class RangeUtils {
        static int clampInt(int value, int min, int max) {
            // Assumes min <= max; if not, min is returned.
            return Math.max(min, Math.min(max, value));
        }

        static float clampFloat(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }
    }

    static final class SelectionRange {
        static final int RANGE_MARKER = 0;
    }

    /** The when-mapping of SelectionHandle: SelectionStart 1, SelectionEnd 2, Cursor 3. */
    static final class SelectionSwitchMaps {
        /**
         * Indexed by SelectionHandle ordinal, so reordering the enum changes which selection bits
         * kind 19 reads.
         */
        static final int[] $SwitchMap$app$player$SelectionHandle = {1, 2, 3};
    }

    static final class UnexpectedBranchException extends NoWhenBranchMatchedException {
        UnexpectedBranchException(int unused) {
        }
    }
}
