package app.player

/** The decompiler's name for Kotlin's `lazy(initializer)`: a kotlin.Lazy built from a Function0. */
class ObjectPool<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)
