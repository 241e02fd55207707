/*
 * Restart lambda for two settings composables: when Compose recomposes a call, invoke re-runs
 * either the panel option or the settings item with the arguments captured at the first call. Both
 * constructors fill the same fields but give them different roles. The variant field tells invoke
 * how to cast the fields back.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaPair extends Lambda implements Function2 {
    // 0 restarts the panel option, any other value restarts the settings item.
    public final int variant;
    public final Object $action;
    public final Object $modifier;
    public final Object $style;
    public final boolean $centered;
    public final boolean $enabled;
    public final Object $textPlacement;
    public final int $$changed;

    /**
     * Settings-item form: the icon goes in $action, the text in $modifier and the secondary text
     * in $style, so here the field names do not match what the fields hold.
     */
    public ComposableLambdaPair(SettingsIcon icon, String text, String secondaryText, boolean z, boolean z2, ComposableContent content, int i) {
        super(2);
        this.variant = 1;
        this.$action = icon;
        this.$modifier = text;
        this.$style = secondaryText;
        this.$centered = z;
        this.$enabled = z2;
        this.$textPlacement = (Lambda) content;
        this.$$changed = i;
    }

    /**
     * Panel-option form: the content goes in $action, the style in $style and the placement in
     * $textPlacement.
     */
    public ComposableLambdaPair(boolean z, ComposableContent content, Modifier modifier, boolean z2, Options style, Placement placement, int i) {
        super(2);
        this.variant = 0;
        this.$centered = z;
        this.$action = content;
        this.$modifier = modifier;
        this.$enabled = z2;
        this.$style = style;
        this.$textPlacement = placement;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Bit 0 is set before updateChangedFlags so that the re-run call is forced to
                // recompose instead of skipping.
                int i = this.$$changed | 1;
                SettingsPanelKt.panelOption(this.$centered, (ComposableContent) this.$action, (Modifier) this.$modifier, this.$enabled, (Options) this.$style, (Placement) this.$textPlacement, composer, RecomposeScopeImplKt.updateChangedFlags(i));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Variant 1 reads its content lambda back from $textPlacement, where its
                // constructor stored it.
                Lambda content = (Lambda) this.$textPlacement;
                int i = this.$$changed | 1;
                SettingsScreenKt.settingsItem((SettingsIcon) this.$action, (String) this.$modifier, (String) this.$style, this.$centered, this.$enabled, (ComposableContent) content, composer, RecomposeScopeImplKt.updateChangedFlags(i));
                return Unit.INSTANCE;
            }
        }
    }
}
