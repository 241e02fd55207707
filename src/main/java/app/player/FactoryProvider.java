/*
 * Builds a new object on each invoke, chosen by the id passed as kind. Ids 0 to 2 create layout
 * state, layout info or placement state from zero arguments, and any other id calls the Compose UI
 * node constructor.
 */
package app.player;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FactoryProvider extends Lambda implements Function0 {
    public final int id;

    public FactoryProvider(int arity, int kind) {
        super(arity);
        this.id = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return new DefaultLayoutState(0, 0);
            case 1:
                return new DefaultLayoutInfo(0, 0);
            case 2:
                return new DefaultPlacementState(0);
            default:
                return androidx.compose.ui.node.ComposeUiNode.Companion.getConstructor().invoke();
        }
    }
}
