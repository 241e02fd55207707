package app.player

/** A sport whose channels the sports screen lists, found by searching the live channels for each query. */
enum class Sport(val label: String, private val queries: List<String>) {
    /**
     * "Esporte" is a query of both FUTEBOL and VOLEI, so channels it finds appear under both
     * sports.
     */
    FUTEBOL("Futebol", listOf("Futebol", "Esporte")),
    VOLEI("Vôlei", listOf("Vôlei", "Esporte")),
    BASQUETE("Basquete", listOf("Basquete", "NBA")),
    LUTAS("Lutas", listOf("UFC", "Combate"));

    fun searchQueries(): List<String> = queries
}
