package app.player;

public final class ValueChangeListener extends ModifierNode implements StateObserverNode {
    public Function1 onChange;
    public ObservedState currentValue;

    @Override
    public final void updateValue(ObservedState nativeData) {
        // The callback fires only when the value changes, judged by equality, not by identity.
        if (!AppAnimations.areEqual(this.currentValue, nativeData)) {
            this.currentValue = nativeData;
            this.onChange.invoke(nativeData);
        }
    }
}
