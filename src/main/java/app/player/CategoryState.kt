package app.player

/** One load of catalogue data, as the repository's flows emit it. */
sealed class CategoryState<out T> {
    class Loading : CategoryState<Nothing>() {
        /**
         * Every Loading equals every other Loading and hashes alike.
         */
        override fun equals(other: Any?): Boolean = other is Loading
        override fun hashCode(): Int = 1
        override fun toString(): String = "Loading"
    }

    data class Success<out T>(val data: T) : CategoryState<T>()

    data class Error(val message: String, val cause: Throwable? = null) : CategoryState<Nothing>()
}
