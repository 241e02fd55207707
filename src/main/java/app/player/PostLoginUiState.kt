package app.player

/** The post-login loading screen: the catalogue sync's counts, its status line and its error. */
data class PostLoginUiState(
    val statusMessage: String? = null,
    val progress: ProgressSnapshot = ProgressSnapshot(0, 0, 0, false, false, false),
    val isComplete: Boolean = false,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val errorDetails: String? = null,
) {
    /**
     * Mask bits follow field order: 1 statusMessage, 2 progress, 4 isComplete, 8 isLoading, 16
     * errorMessage, 32 errorDetails. Mask 63 returns a copy equal to state; mask 62 changes only
     * statusMessage. An unmasked argument of the wrong type throws on the cast.
     */
    companion object {
        /** copy in its compiled form (`copy$default`): a set bit of [mask] keeps that field of [state]. */
        @JvmStatic
        fun copy(
            state: PostLoginUiState,
            statusMessage: Any?,
            progress: Any?,
            isComplete: Any?,
            isLoading: Any?,
            errorMessage: Any?,
            errorDetails: Any?,
            mask: Int,
        ): PostLoginUiState = PostLoginUiState(
            if (mask and 1 != 0) state.statusMessage else statusMessage as String?,
            if (mask and 2 != 0) state.progress else progress as ProgressSnapshot,
            if (mask and 4 != 0) state.isComplete else isComplete as Boolean,
            if (mask and 8 != 0) state.isLoading else isLoading as Boolean,
            if (mask and 16 != 0) state.errorMessage else errorMessage as String?,
            if (mask and 32 != 0) state.errorDetails else errorDetails as String?,
        )
    }
}
