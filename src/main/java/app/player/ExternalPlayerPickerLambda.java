/*
 * Composable body of the external player picker dialog, in two variants that nest. The outer
 * variant draws a full-width surface with a capped height, rounded corners and a dark green
 * background. It passes a fresh inner variant, wrapped as a composable lambda, as that surface's
 * content. The inner variant lays out the player rows in a padded, spaced lazy column. The items,
 * label and picker callback pass unchanged from the outer variant to the inner one and then on to
 * the rows.
 */
package app.player;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;
import kotlin.jvm.internal.Lambda;

public final class ExternalPlayerPickerLambda extends Lambda implements Function2 {
    // 0 renders the list of players, any other value renders the surrounding surface.
    public final int variant;
    public final List $items;
    public final String $label;
    public final PickerCallback $picker;

    public ExternalPlayerPickerLambda(List list, String str, PickerCallback picker, int i) {
        super(2);
        this.variant = i;
        this.$items = list;
        this.$label = str;
        this.$picker = picker;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                // When the changed bits under mask 11 equal 2, nothing relevant changed, so the
                // whole group is skipped while the composer is skipping.
                if ((intValue2 & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // Trace start and trace end sit under the same check, so events are recorded only
                // while tracing is on.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1390593935, intValue2, -1, "com.torbevio.cbplayer.feature.settings.components.ExternalPlayerPickerDialog.<anonymous>.<anonymous> (ExternalPlayerPickerDialog.kt:60)");
                }
                Modifier fullWidth = SizeKt.fillMaxWidth(EmptyModifier.INSTANCE, 1.0f);
                Modifier paddedModifier = ExternalPlayerPickerParts.padding(fullWidth, 12);
                Arrangement.HorizontalOrVertical spacing = ExternalPlayerPickerParts.spacedBy(8);
                // PlayerPickerRows gets the same items, label and picker, with selector 17.
                ExternalPlayerPickerParts.lazyColumn(paddedModifier, spacing, new PlayerPickerRows(this.$items, 17, this.$label, this.$picker), composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValue3 = ((Number) obj2).intValue();
                if ((intValue3 & 11) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(635378092, intValue3, -1, "com.torbevio.cbplayer.feature.settings.components.ExternalPlayerPickerDialog.<anonymous> (ExternalPlayerPickerDialog.kt:53)");
                    }
                    Modifier fullWidth2 = SizeKt.fillMaxWidth(EmptyModifier.INSTANCE, 1.0f);
                    // The height may range from 0 to 400 while the width fills the parent.
                    Modifier limitedHeight = ExternalPlayerPickerParts.heightIn(fullWidth2, 0.0f, 400);
                    Shape shape = ExternalPlayerPickerParts.rounded(12);
                    long backgroundDark = ThemeColors.DARK_GREEN;
                    // The key -1390593935 is the same number the inner variant uses for tracing,
                    // and it lets Compose identify the lambda across recompositions.
                    ExternalPlayerPickerParts.surface(limitedHeight, shape, backgroundDark, ComposableLambdaKt.composableLambda(composer2, -1390593935, true, new ExternalPlayerPickerLambda(this.$items, this.$label, this.$picker, 0)), composer2, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    return Unit.INSTANCE;
                }
                composer2.skipToGroupEnd();
                return Unit.INSTANCE;
        }
    }
}
