/*
 * A single Function1 that plays one of five roles picked by caseIndex, reading its six captured
 * slots with a different meaning in each. Case 0 places the measured children of a box layout, and
 * case 1 handles a chosen playback item by updating states and navigating. Case 2 draws a checkbox
 * frame and an animated check mark. Case 3 and the default case turn key events into focus moves
 * or a click. The slots are plain Objects cast only when invoked, so a slot of the wrong type
 * fails with ClassCastException then, not at construction.
 */
package app.player;

import android.graphics.Path;
import android.view.KeyEvent;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.drawscope.Fill;
import androidx.compose.ui.graphics.drawscope.Stroke;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.util.MathHelpersKt;
import androidx.navigation.NavController;
import androidx.compose.runtime.State;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ContextualLambda<FocusTarget extends FocusRequester> extends Lambda implements Function1 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    /**
     * Values 0, 1, 2 and 3 select their own cases, and every other value runs the default key
     * handler.
     */
    public final int caseIndex;

    public ContextualLambda(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.caseIndex) {
            case 0:
                {
                    // Slots here: first the placeables, second the measurables, third the measure
                    // scope, fourth and fifth IntRef holders for the box width and height, sixth
                    // the alignment.
                    Placeable.PlacementScope placementContext = (Placeable.PlacementScope) scope;
                    Placeable[] pieces = (Placeable[]) this.first;
                    List measurables = (List) this.second;
                    MeasureScope measureScope = (MeasureScope) this.third;
                    Ref.IntRef widthRef = (Ref.IntRef) this.fourth;
                    Ref.IntRef heightRef = (Ref.IntRef) this.fifth;
                    Alignment policy = (Alignment) this.sixth;
                    // pieces[i] is placed together with measurables.get(i), so the list needs at
                    // least as many entries as the array or get throws.
                    int i = 0;
                    for (Placeable piece : pieces) {
                        // Width and height are read from the Ref holders at placement time, so
                        // values written to them after this lambda was built are the ones used.
                        BoxPlacement.place(placementContext, piece, (Measurable) measurables.get(i), measureScope.getLayoutDirection(), widthRef.element, heightRef.element, policy);
                        i++;
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // Slots here: first the navigator, second the chosen-item state, third a
                    // counter state, fourth to sixth states written only for movies. The item is
                    // stored and the counter raised by one before the branch, whatever the type.
                    PlaybackItem item = (PlaybackItem) scope;
                    NavController navigator = (NavController) this.first;
                    ((MutableState) this.second).setValue(item);
                    MutableState mutableState = (MutableState) this.third;
                    mutableState.setValue(QualityUtils.intValue(mutableState) + 1);
                    // Only the type "movie" also stores the item in the fourth state, resets the
                    // fifth to 0L and the sixth to false, then opens "player". Any other type,
                    // null included, goes to "episode_selection" with those three states
                    // unchanged.
                    if (Intrinsics.areEqual(item.getType(), "movie")) {
                        ((MutableState) this.fourth).setValue(item);
                        ((MutableState) this.fifth).setValue(0L);
                        ((MutableState) this.sixth).setValue(Boolean.FALSE);
                        ScreenNavigator.navigate(navigator, "player", null, 6);
                    } else {
                        ScreenNavigator.navigate(navigator, "episode_selection", null, 6);
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    DrawScope canvas = (DrawScope) scope;
                    // The stroke width is converted to pixels and rounded down to a whole pixel,
                    // so 5.5 becomes 5.
                    float strokeWidth = (float) Math.floor(GraphicsHelpers.toPx(canvas, CheckboxDimens.STROKE_WIDTH));
                    long fillColor = GraphicsHelpers.colorOf((State) this.first);
                    long borderColor = GraphicsHelpers.colorOf((State) this.second);
                    float radius = GraphicsHelpers.toPx(canvas, CheckboxDimens.RADIUS_SIZE);
                    float halfStroke = strokeWidth / 2.0f;
                    Stroke borderStroke = GraphicsHelpers.stroke(strokeWidth, 0);
                    // The canvas width serves as both sides of the box, so the checkbox is drawn
                    // as a square.
                    float boxSize = GraphicsHelpers.width(canvas);
                    // When fill and border colors are equal, one filled rounded rect covers the
                    // whole box. Otherwise the fill is inset by a full stroke width, and the
                    // border is stroked along a rect inset by half a stroke, so the stroke's outer
                    // edge meets the box edge. For box 48 and stroke 6, the fill sits at (6, 6)
                    // with size 36 and the border path at (3, 3) with size 42, so the ink spans 0
                    // to 48.
                    if (fillColor == borderColor) {
                        GraphicsHelpers.drawRoundRect(canvas, fillColor, 0L, ContextualPartsKt.pack(boxSize, boxSize), ComposeUtils.cornerRadius(radius, radius), Fill.INSTANCE, 226);
                    } else {
                        long innerOffset = OffsetUtils.offset(strokeWidth, strokeWidth);
                        float innerSize = boxSize - 2 * strokeWidth;
                        long innerPackedSize = ContextualPartsKt.pack(innerSize, innerSize);
                        // Clamped at zero, so a stroke wider than the corner radius does not give
                        // a negative inner radius.
                        float innerRadius = Math.max(0.0f, radius - strokeWidth);
                        GraphicsHelpers.drawRoundRect(canvas, fillColor, innerOffset, innerPackedSize, ComposeUtils.cornerRadius(innerRadius, innerRadius), Fill.INSTANCE, 224);
                        long borderOffset = OffsetUtils.offset(halfStroke, halfStroke);
                        float borderSize = boxSize - strokeWidth;
                        long borderPackedSize = ContextualPartsKt.pack(borderSize, borderSize);
                        float borderRadius = radius - halfStroke;
                        GraphicsHelpers.drawRoundRect(canvas, borderColor, borderOffset, borderPackedSize, ComposeUtils.cornerRadius(borderRadius, borderRadius), borderStroke, 224);
                    }
                    long checkColor = GraphicsHelpers.colorOf((State) this.third);
                    // drawFraction is the share of the check mark's length to draw, and
                    // centerShift blends the check toward a flat line.
                    float drawFraction = ((Number) ((State) this.fourth).getValue()).floatValue();
                    float centerShift = ((Number) ((State) this.fifth).getValue()).floatValue();
                    CheckDrawingCache cache = (CheckDrawingCache) this.sixth;
                    Stroke checkStroke = GraphicsHelpers.stroke(strokeWidth, 2);
                    float width = GraphicsHelpers.width(canvas);
                    // With centerShift 0 the check points are (0.2, 0.5), (0.4, 0.7) and (0.8,
                    // 0.3) as fractions of the width. With centerShift 1 they move to (0.2, 0.5),
                    // (0.5, 0.5) and (0.8, 0.5), a horizontal dash, and values in between blend
                    // linearly.
                    float crossX = MathHelpersKt.lerp(0.4f, 0.5f, centerShift);
                    float crossY = MathHelpersKt.lerp(0.7f, 0.5f, centerShift);
                    float leftY = MathHelpersKt.lerp(0.5f, 0.5f, centerShift);
                    float rightY = MathHelpersKt.lerp(0.3f, 0.5f, centerShift);
                    androidx.compose.ui.graphics.Path checkPath = cache.checkPath;
                    androidx.compose.ui.graphics.Path pathToDraw = cache.pathToDraw;
                    // The cached path is reused across draws, so it is cleared before the three
                    // points are added; without this, each frame would append another stroke.
                    checkPath.reset();
                    androidx.compose.ui.graphics.Path currentCheckPath = cache.checkPath;
                    androidx.compose.ui.graphics.Path path = currentCheckPath;
                    path.moveTo(0.2f * width, leftY * width);
                    path.lineTo(width * crossX, width * crossY);
                    path.lineTo(0.8f * width, width * rightY);
                    androidx.compose.ui.graphics.PathMeasure pathMeasure = cache.pathMeasure;
                    // forceClosed false keeps the measured length to the two open segments, with
                    // no closing edge back to the start.
                    pathMeasure.setPath(currentCheckPath, false);
                    // Cleared as well, since getSegment appends to its destination path.
                    pathToDraw.reset();
                    // Draw only the animated part of the check mark.
                    pathMeasure.getSegment(0.0f, pathMeasure.getLength() * drawFraction, pathToDraw, true);
                    GraphicsHelpers.drawPath(canvas, pathToDraw, checkColor, checkStroke);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    // Slots in this key handler: first the click action, second the current
                    // quality string, third the focus target above. Fourth, fifth and sixth are
                    // the targets below for "FHD", "HD" and any other quality.
                    KeyEvent keyEvent = ComposeUtils.nativeEvent(scope);
                    // Any event type other than 2 returns false without acting, leaving the event
                    // to other handlers.
                    if (ComposeUtils.keyEventType(keyEvent) != 2) {
                        return false;
                    }
                    long key = PlatformUtils.keyFromCode(keyEvent.getKeyCode());
                    // Center and Enter both run the click action and consume the event.
                    if (KeyCodes.matches(key, KeyCodes.DPAD_CENTER) ? true : KeyCodes.matches(key, KeyCodes.ENTER)) {
                        ((Function0) this.first).invoke();
                        return true;
                    } else if (KeyCodes.matches(key, KeyCodes.DPAD_UP)) {
                        FocusTarget target = (FocusTarget) this.third;
                        // Focus failures are ignored.
                        try {
                            ComposeUtils.requestFocus(target);
                        } catch (Throwable ignored) {
                        }
                        return true;
                    } else if (!KeyCodes.matches(key, KeyCodes.DPAD_DOWN)) {
                        return false;
                    } else {
                        String quality = (String) this.second;
                        // Intrinsics.areEqual compares with equals and accepts null, so a null
                        // quality falls through to the sixth target.
                        if (Intrinsics.areEqual(quality, "FHD")) {
                            FocusTarget target = (FocusTarget) this.fourth;
                            try {
                                ComposeUtils.requestFocus(target);
                            } catch (Throwable ignored) {
                            }
                        } else if (Intrinsics.areEqual(quality, "HD")) {
                            FocusTarget target = (FocusTarget) this.fifth;
                            try {
                                ComposeUtils.requestFocus(target);
                            } catch (Throwable ignored) {
                            }
                        } else {
                            FocusTarget target = (FocusTarget) this.sixth;
                            try {
                                ComposeUtils.requestFocus(target);
                            } catch (Throwable ignored) {
                            }
                        }
                        // Down is consumed whichever target was chosen, even when the focus
                        // request threw.
                        return true;
                    }
                }
            default:
                {
                    // Same handling as case 3, except that left, not up, moves focus to the third
                    // slot.
                    KeyEvent keyEvent = ComposeUtils.nativeEvent(scope);
                    if (ComposeUtils.keyEventType(keyEvent) != 2) {
                        return false;
                    }
                    long key = PlatformUtils.keyFromCode(keyEvent.getKeyCode());
                    if (KeyCodes.matches(key, KeyCodes.DPAD_CENTER) ? true : KeyCodes.matches(key, KeyCodes.ENTER)) {
                        ((Function0) this.first).invoke();
                        return true;
                    } else if (KeyCodes.matches(key, KeyCodes.DPAD_LEFT)) {
                        FocusTarget target = (FocusTarget) this.third;
                        // Focus failures are ignored.
                        try {
                            ComposeUtils.requestFocus(target);
                        } catch (Throwable ignored) {
                        }
                        return true;
                    } else if (!KeyCodes.matches(key, KeyCodes.DPAD_DOWN)) {
                        return false;
                    } else {
                        String quality = (String) this.second;
                        if (Intrinsics.areEqual(quality, "FHD")) {
                            FocusTarget target = (FocusTarget) this.fourth;
                            try {
                                ComposeUtils.requestFocus(target);
                            } catch (Throwable ignored) {
                            }
                        } else if (Intrinsics.areEqual(quality, "HD")) {
                            FocusTarget target = (FocusTarget) this.fifth;
                            try {
                                ComposeUtils.requestFocus(target);
                            } catch (Throwable ignored) {
                            }
                        } else {
                            FocusTarget target = (FocusTarget) this.sixth;
                            try {
                                ComposeUtils.requestFocus(target);
                            } catch (Throwable ignored) {
                            }
                        }
                        return true;
                    }
                }
        }
    }

    /** Android key codes of the keys the quality menu handles, compared as PlatformUtils gives them. */
    static final class KeyCodes {
        /**
         * Raw KeyEvent codes widened to long. matches compares them by plain equality with the
         * value from PlatformUtils.keyFromCode.
         */
        static final long DPAD_CENTER = KeyEvent.KEYCODE_DPAD_CENTER;
        static final long ENTER = KeyEvent.KEYCODE_ENTER;
        static final long DPAD_UP = KeyEvent.KEYCODE_DPAD_UP;
        static final long DPAD_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
        static final long DPAD_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;

        static boolean matches(long key, long expected) {
            return key == expected;
        }
    }

    /** The checkbox's stroke width and corner radius in dp (material3's Checkbox). */
    static final class CheckboxDimens {
        /**
         * Converted to pixels at draw time through GraphicsHelpers.toPx.
         */
        static final float STROKE_WIDTH = 2.0f;
        static final float RADIUS_SIZE = 2.0f;
    }
}
