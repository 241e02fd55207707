/*
 * Tests SportsRepository's pure rules: grouping EPG listings into matches, a match's availability
 * window and category detection. It also tests SportsSnapshotStore's lookup by date.
 */
package app.player

import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SportsRulesTest {
    /**
     * Every listing ends two hours (7200 seconds) after its start.
     */
    private fun entry(id: String, title: String, start: Long) = EpgEntry(id, title, "", start, start + 7200, 0)

    @Test
    fun aMatchIsAListingWithTwoTeamsOneItemPerTeamsAndStartWithAllItsChannels() {
        val start = 1_765_591_200L // 2025-12-13 02:00 UTC, the 12th in São Paulo
        val matches = SportsRepository.matchesOf(listOf(
            entry("2", "Copa do Brasil: Grêmio x Corinthians", start + 3600) to "Futebol Ao Vivo",
            entry("1", "Campeonato Brasileiro: Flamengo x Palmeiras", start) to "Esporte Total HD",
            entry("3", "Vôlei: Superliga Feminina", start) to "Arena Esportes FHD",
            entry("4", "Flamengo vs Palmeiras", start) to "Arena Esportes FHD",
            entry("5", "Resenha Esportiva", start) to "Esporte Total HD",
        ), ZoneId.of("America/Sao_Paulo"))
        // Listings without two teams are dropped. Listings 1 and 4 name the same teams at one
        // start, whether joined by "x" or "vs", and merge into one match. Matches are ordered by
        // start.
        assertEquals(listOf("Flamengo x Palmeiras", "Grêmio x Corinthians"), matches.map { it.title })
        val first = matches.first()
        // The title's text before the colon becomes the championship and is removed from the
        // title.
        assertEquals("Campeonato Brasileiro", first.championship)
        // The merged match lists the channels of all its listings, in input order.
        assertEquals(listOf("Esporte Total HD", "Arena Esportes FHD"), first.channels)
        assertEquals("1", first.id)
        // The date is taken in the zone passed in; the next line shows the same start falling on
        // the following day in UTC.
        assertEquals("2025-12-12", first.date)
        assertEquals("2025-12-13", SportsRepository.matchesOf(listOf(entry("1", "A x B", start) to "X"), ZoneId.of("UTC")).single().date)
    }

    @Test
    fun aMatchIsAvailableFromItsStartUntilBeforeItsEnd() {
        // The window is half-open: the start is included and the end is excluded.
        val match = SportsMatch(null, "A x B", "", 100, 200, "", emptyList())
        assertFalse(match.isAvailableAt(99))
        assertTrue(match.isAvailableAt(100))
        assertTrue(match.isAvailableAt(199))
        assertFalse(match.isAvailableAt(200))
    }

    @Test
    fun sportsCategoriesAndTheSnapshotByDate() = runBlocking {
        assertTrue(SportsRepository.isSportsCategory("Esportes"))
        // Upper case and a trailing quality tag still count as a sports category.
        assertTrue(SportsRepository.isSportsCategory("SPORTS HD"))
        assertFalse(SportsRepository.isSportsCategory("Notícias"))
        val a = SportsMatch("1", "A x B", "Liga", 0, 1, "2026-01-01", emptyList())
        val b = a.copy(id = "2", date = "2026-01-02")
        SportsSnapshotStore.publish(listOf(a, b))
        assertEquals(listOf(b), SportsSnapshotStore.awaitItems("2026-01-02"))
        assertEquals(listOf(a, b), SportsSnapshotStore.awaitItems(""))
    }
}
