package app.player;

/**
 * Exposes the enabled flag in semantics along with an action built on this node.
 */
public final class BooleanFlagNode extends ModifierNode implements SemanticsProviderNode, FocusRequestNode {
    public boolean enabled;

    @Override
    public final void applySemantics(SemanticsReceiver receiver) {
        boolean enabled = this.enabled;
        PropertyRef[] refs = SemanticsPropertyRefs.refs;
        SemanticsKey flagKey = SemanticsPropertyKeys.flagKey;
        PropertyRef ref = SemanticsPropertyRefs.refs[4];
        flagKey.setValue(receiver, enabled);
        ActionLambda action = new ActionLambda(this, 26);
        SemanticsKey actionKey = SemanticsActionKeys.flagAction;
        // The action has no label.
        LabeledAction labeledAction = new LabeledAction(null, action);
        ((SemanticsConfig) receiver).set(actionKey, labeledAction);
    }

    @Override
    public final boolean isClearAndSetSemantics() {
        return false;
    }

    @Override
    public final boolean isMergingDescendants() {
        return false;
    }
}
