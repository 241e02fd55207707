package app.player;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The AtomicReference built in the constructor is not stored anywhere.
 */
public abstract class Subscribable {
    public Subscribable() {
        new AtomicReference<>();
    }

    public abstract ObservedState getCurrentState();

    public abstract void addObserver(StateObserver observer);

    public abstract void removeObserver(StateObserver observer);
}
