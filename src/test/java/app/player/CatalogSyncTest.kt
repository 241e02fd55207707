/*
 * Drives the app's real component against a local test server: login and catalogue sync, then
 * reads of categories, search, movies and EPG from the synced data. The second test checks that
 * each failure's message names its cause, and that sync moves to another configured server when
 * the session's server is unreachable.
 */
package app.player

import android.content.Context
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class CatalogSyncTest {
    private val server = ProviderServer.start(0)
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The cast is on the application, so the test runs only where Robolectric creates the app as
     * CBPlayerApplication.
     */
    private val component = (context as com.torbevio.cbplayer.CBPlayerApplication).component

    // The app's own graph, as ServiceProvider builds it.
    private val channels = component.channelRepository.get() as ChannelRepository
    private val catalog = component.catalogSource.get() as CatalogSource
    private val sync = component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager
    private val content = component.contentRepository.get() as XtreamContentRepository

    @After
    fun stop() = server.stop()

    @Test
    fun loginAndSyncStoreTheProvidersCatalogue() = runBlocking {
        content.login("demo", "demo123", server.baseUrl())
        assertTrue(sync.sync())
        assertEquals(ProgressSnapshot(8, 6, 2, true, true, true), sync.progress.value)
        assertEquals(listOf("1", "2", "3", "9"), catalog.liveCategories.first().map { it.id })
        assertTrue(sync.ensureFullCatalogReady(1000L))
        val search = content.searchChannels("esporte").toList()
        // Search flows emit Loading before their result, so the list is checked at both ends.
        assertTrue(search.first() is CategoryState.Loading)
        val found = (search.last() as CategoryState.Success).data.map { it.name }
        assertEquals(listOf("Esporte Total HD", "Arena Esportes FHD"), found)
        // Takes the first two emissions: a loading state, then the categories.
        val vodStates = content.movieCategoriesState().take(2).toList()
        assertEquals(3, ((vodStates[1] as CategoryState.Success<*>).data as List<*>).size)
        assertEquals("O Último Voo", content.findMovieByStreamId(1001)?.name)
        val epg = content.getShortEpg(101, 4).toList().last() as CategoryState.Success
        assertTrue(epg.data.getValue("epg_listings").isNotEmpty())
    }

    @Test
    fun syncErrorsNameTheirCause() = runBlocking {
        // Before any login there is no server to sync against.
        assertFails("no servers") { sync.sync() }
        assertFails("auth") { content.login("demo", "errada", server.baseUrl()) }
        channels.setSession(XtreamConfig(server.baseUrl(), "demo", "errada"))
        assertFails("auth") { sync.sync() }
        // Binding a socket and closing it at once leaves a local port with nothing listening, so
        // connections to it are refused.
        val closed = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        channels.setSession(XtreamConfig(closed, "demo", "demo123"))
        assertFails("connection") { sync.sync() }
        // Another of the provider's servers takes over.
        channels.servers = listOf(XtreamServer("alt", server.baseUrl()))
        assertTrue(sync.sync())
        // Login against the refused URL still ends with a session on the working server.
        content.login("demo", "demo123", closed)
        assertEquals(server.baseUrl(), channels.session?.baseUrl())
        assertFails("auth") { content.login("bloqueado", "bloq123", server.baseUrl()) }
        // This socket stays open but the test never accepts on it, so the request waits until the
        // 300 ms limit.
        ServerSocket(0).use { silent ->
            val config = XtreamConfig("http://127.0.0.1:${silent.localPort}/", "demo", "demo123")
            assertFails("timeout") { channels.runOnServer(config.baseUrl(), config, "login", { api, c -> api.login(c.username(), c.password()) }, 300L, false) }
        }
    }

    /**
     * fail() throws an AssertionError, which the catch of Exception does not take, so a block that
     * succeeds fails the test. A thrown exception passes only when its message contains cause.
     */
    private suspend fun assertFails(cause: String, block: suspend () -> Unit) {
        try {
            block()
            fail("no failure: $cause")
        } catch (e: Exception) {
            assertTrue("${e.message}", e.message!!.contains(cause))
        }
    }
}
