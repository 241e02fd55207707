/*
 * Abstract lifecycle-style base: subclasses report the current Lifecycle.State and add or remove
 * LifecycleObserver instances.
 */
package app.player;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import java.util.concurrent.atomic.AtomicReference;

public abstract class Subscribable {
    public Subscribable() {
        new AtomicReference<>();
    }

    public abstract Lifecycle.State getCurrentState();

    public abstract void addObserver(LifecycleObserver observer);

    public abstract void removeObserver(LifecycleObserver observer);
}
