package app.player;

import android.graphics.Path;
import android.view.KeyEvent;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.List;

/**
 * One-argument callback whose six untyped slots mean different things per caseIndex; each case
 * casts them to its own types, so the slot order at the call site must match the case.
 */
public final class ContextualLambda extends ChannelRequest implements UnaryFunction {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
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
                    PlacementContext placementContext = (PlacementContext) scope;
                    // first holds the pieces, second the measurables, third the measure scope,
                    // fourth and fifth width and height refs, sixth the policy.
                    LayoutPiece[] pieces = (LayoutPiece[]) this.first;
                    List measurables = (List) this.second;
                    LayoutDirectionScope measureScope = (MeasureContext) this.third;
                    ValueRef widthRef = (ValueRef) this.fourth;
                    ValueRef heightRef = (ValueRef) this.fifth;
                    BoxLayoutPolicy policy = (BoxLayoutPolicy) this.sixth;
                    int i = 0;
                    // Pieces and measurables are paired by position, so measurables must have at
                    // least as many entries as pieces or get throws.
                    for (LayoutPiece piece : pieces) {
                        BoxPlacement.place(placementContext, piece, (MeasurableItem) measurables.get(i), measureScope.getLayoutDirection(), widthRef.value, heightRef.value, policy.alignment);
                        i++;
                    }
                    return UnitResult.INSTANCE;
                }
            case 1:
                {
                    // first is the navigator and second through sixth are states; the item is
                    // always stored and the counter in third always incremented, before the type
                    // check.
                    PlaybackItem item = (PlaybackItem) scope;
                    ScreenNavigator navigator = (ScreenNavigator) this.first;
                    ((MutableState) this.second).setValue(item);
                    MutableState mutableState = (MutableState) this.third;
                    // Bumping the counter changes state on every selection, even when the same
                    // item is picked again.
                    mutableState.setValue(QualityUtils.intValue(mutableState) + 1);
                    // Only type "movie" resets the position to 0 and the flag to false and opens
                    // the player; every other type opens episode selection.
                    if (EqualityUtils.areEqual(item.getType(), "movie")) {
                        ((MutableState) this.fourth).setValue(item);
                        ((MutableState) this.fifth).setValue(0L);
                        ((MutableState) this.sixth).setValue(Boolean.FALSE);
                        ScreenNavigator.navigate(navigator, "player", null, 6);
                    } else {
                        ScreenNavigator.navigate(navigator, "episode_selection", null, 6);
                    }
                    return UnitResult.INSTANCE;
                }
            case 2:
                {
                    CanvasScope canvas = (CanvasScope) scope;
                    // Flooring keeps the stroke a whole number of pixels, for example 2.7 px
                    // becomes 2 px.
                    float strokeWidth = (float) Math.floor(canvas.toPx(CheckboxDimens.STROKE_WIDTH));
                    long fillColor = ((ColorOps) ((State) this.first).getValue()).value;
                    long borderColor = ((ColorOps) ((State) this.second).getValue()).value;
                    float radius = canvas.toPx(CheckboxDimens.RADIUS_SIZE);
                    float halfStroke = strokeWidth / 2.0f;
                    StrokeStyle borderStroke = new StrokeStyle(strokeWidth, 0.0f, 0, 0, 30);
                    float boxSize = SizeUtils.width(canvas.size());
                    // When fill and border colours match, one filled rounded rectangle covers the
                    // box and no separate border is drawn.
                    if (ColorOps.equalsColor(fillColor, borderColor)) {
                        GraphicsHelpers.drawRoundRect(canvas, fillColor, 0L, CoroutineUtils.packSize(boxSize, boxSize), ComposeUtils.cornerRadius(radius, radius), FillStyle.INSTANCE, 226);
                    } else {
                        long innerOffset = OffsetUtils.offset(strokeWidth, strokeWidth);
                        // The fill is inset by a full stroke width on each side, so a 20 px box
                        // with a 2 px stroke gets a 16 px fill at offset (2, 2).
                        float innerSize = boxSize - 2 * strokeWidth;
                        long innerPackedSize = CoroutineUtils.packSize(innerSize, innerSize);
                        // The inner radius is clamped at zero so a stroke wider than the corner
                        // radius cannot produce a negative radius.
                        float innerRadius = Math.max(0.0f, radius - strokeWidth);
                        GraphicsHelpers.drawRoundRect(canvas, fillColor, innerOffset, innerPackedSize, ComposeUtils.cornerRadius(innerRadius, innerRadius), FillStyle.INSTANCE, 224);
                        // A stroke is centred on its path, so the border is offset and shrunk by
                        // half a stroke to keep it inside the box: 20 px with 2 px becomes 18 px
                        // at (1, 1).
                        long borderOffset = OffsetUtils.offset(halfStroke, halfStroke);
                        float borderSize = boxSize - strokeWidth;
                        long borderPackedSize = CoroutineUtils.packSize(borderSize, borderSize);
                        float borderRadius = radius - halfStroke;
                        GraphicsHelpers.drawRoundRect(canvas, borderColor, borderOffset, borderPackedSize, ComposeUtils.cornerRadius(borderRadius, borderRadius), borderStroke, 224);
                    }
                    long checkColor = ((ColorOps) ((State) this.third).getValue()).value;
                    float drawFraction = ((Number) ((State) this.fourth).getValue()).floatValue();
                    float centerShift = ((Number) ((State) this.fifth).getValue()).floatValue();
                    CheckDrawingCache cache = (CheckDrawingCache) this.sixth;
                    StrokeStyle checkStroke = new StrokeStyle(strokeWidth, 0.0f, 2, 0, 26);
                    float width = SizeUtils.width(canvas.size());
                    // centerShift of 0 gives the check shape and 1 collapses all three points onto
                    // the middle line at 0.5, for example crossY moves from 0.7 to 0.5.
                    float crossX = CoroutineUtils.lerp(0.4f, 0.5f, centerShift);
                    float crossY = CoroutineUtils.lerp(0.7f, 0.5f, centerShift);
                    float leftY = CoroutineUtils.lerp(0.5f, 0.5f, centerShift);
                    float rightY = CoroutineUtils.lerp(0.3f, 0.5f, centerShift);
                    PathWrapper checkPath = cache.checkPath;
                    PathWrapper pathToDraw = cache.pathToDraw;
                    // The cached paths are reused on every frame, so both must be reset before
                    // rebuilding or old segments would pile up.
                    checkPath.reset();
                    PathWrapper currentCheckPath = cache.checkPath;
                    Path path = currentCheckPath.path;
                    path.moveTo(0.2f * width, leftY * width);
                    path.lineTo(width * crossX, width * crossY);
                    path.lineTo(0.8f * width, width * rightY);
                    PathMeasureWrapper pathMeasure = cache.pathMeasure;
                    pathMeasure.measure.setPath(currentCheckPath != null ? currentCheckPath.path : null, false);
                    pathToDraw.reset();
                    // Draw only the animated part of the check mark.
                    pathMeasure.getSegment(0.0f, pathMeasure.measure.getLength() * drawFraction, pathToDraw);
                    canvas.drawPath(pathToDraw, checkColor, checkStroke);
                    return UnitResult.INSTANCE;
                }
            case 3:
                {
                    // first is the click action, second the quality label, third the focus target
                    // for up or left, and fourth through sixth the down targets for FHD, HD and
                    // any other quality.
                    KeyEvent keyEvent = ((KeyEventWrapper) scope).nativeEvent;
                    // Only events whose type code is 2 are handled; any other type returns false
                    // so the event is passed on.
                    if (ComposeUtils.keyEventType(keyEvent) != 2) {
                        return false;
                    }
                    long key = PlatformUtils.keyFromCode(keyEvent.getKeyCode());
                    // Centre and Enter both trigger the action and consume the event.
                    if (KeyCodes.matches(key, KeyCodes.DPAD_CENTER) ? true : KeyCodes.matches(key, KeyCodes.ENTER)) {
                        ((PlaybackCallback) this.first).invoke();
                        return true;
                    } else if (KeyCodes.matches(key, KeyCodes.DPAD_UP)) {
                        FocusTarget target = (FocusTarget) this.third;
                        // Focus failures are ignored.
                        try {
                            target.requestFocus();
                        } catch (Throwable ignored) {
                        }
                        return true;
                    } else if (!KeyCodes.matches(key, KeyCodes.DPAD_DOWN)) {
                        return false;
                    } else {
                        String quality = (String) this.second;
                        // Down moves focus to the row for the current quality; any value other
                        // than "FHD" or "HD", including null, goes to sixth.
                        if (EqualityUtils.areEqual(quality, "FHD")) {
                            FocusTarget target = (FocusTarget) this.fourth;
                            try {
                                target.requestFocus();
                            } catch (Throwable ignored) {
                            }
                        } else if (EqualityUtils.areEqual(quality, "HD")) {
                            FocusTarget target = (FocusTarget) this.fifth;
                            try {
                                target.requestFocus();
                            } catch (Throwable ignored) {
                            }
                        } else {
                            FocusTarget target = (FocusTarget) this.sixth;
                            try {
                                target.requestFocus();
                            } catch (Throwable ignored) {
                            }
                        }
                        // Down is consumed even if requestFocus failed, so the event is not
                        // handled again elsewhere.
                        return true;
                    }
                }
            // Same as case 3 but uses left instead of up and a SelectionCallback; it also runs for
            // any unknown caseIndex.
            default:
                {
                    KeyEvent keyEvent = ((KeyEventWrapper) scope).nativeEvent;
                    if (ComposeUtils.keyEventType(keyEvent) != 2) {
                        return false;
                    }
                    long key = PlatformUtils.keyFromCode(keyEvent.getKeyCode());
                    if (KeyCodes.matches(key, KeyCodes.DPAD_CENTER) ? true : KeyCodes.matches(key, KeyCodes.ENTER)) {
                        ((SelectionCallback) this.first).invoke();
                        return true;
                    } else if (KeyCodes.matches(key, KeyCodes.DPAD_LEFT)) {
                        FocusTarget target = (FocusTarget) this.third;
                        // Focus failures are ignored.
                        try {
                            target.requestFocus();
                        } catch (Throwable ignored) {
                        }
                        return true;
                    } else if (!KeyCodes.matches(key, KeyCodes.DPAD_DOWN)) {
                        return false;
                    } else {
                        String quality = (String) this.second;
                        if (EqualityUtils.areEqual(quality, "FHD")) {
                            FocusTarget target = (FocusTarget) this.fourth;
                            try {
                                target.requestFocus();
                            } catch (Throwable ignored) {
                            }
                        } else if (EqualityUtils.areEqual(quality, "HD")) {
                            FocusTarget target = (FocusTarget) this.fifth;
                            try {
                                target.requestFocus();
                            } catch (Throwable ignored) {
                            }
                        } else {
                            FocusTarget target = (FocusTarget) this.sixth;
                            try {
                                target.requestFocus();
                            } catch (Throwable ignored) {
                            }
                        }
                        return true;
                    }
                }
        }
    }
}
