package app.player

/** The kids dashboard (KidsDashboardViewModel): its branding, whether kids mode is on and the hidden sections. */
data class KidsUiState(
    val isLoading: Boolean,
    val title: String,
    val name: String?,
    val subtitle: String?,
    val color: String,
    val enabled: Boolean,
    val hideLiveTV: Boolean,
    val hideSeries: Boolean,
    val hideMovies: Boolean,
)
