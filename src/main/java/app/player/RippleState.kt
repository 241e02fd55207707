package app.player

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.State

/** An animated float (Compose's Animatable) read as a boxed value. */
class AnimatedValue(initial: Float) {
    @JvmField
    val animatable = Animatable(initial)

    /**
     * Returns the animation's current value as a boxed Float.
     */
    fun getValue(): Any = animatable.value
}

/** A ripple's state layer: whether it is clipped to its bounds and its animated alpha. */
class InteractionState(@JvmField val bounded: Boolean, @JvmField val rippleAlpha: State<*>) {
    /**
     * Typed Any; readers cast it back to AnimatedValue.
     */
    @JvmField
    val alphaState: Any = AnimatedValue(0f)
}
