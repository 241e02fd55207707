/*
 * Checks three things about AccountsStore: stored accounts survive reopening the same file,
 * storing a known user on a known server replaces that entry, and the first stored account stays
 * active.
 */
package app.player

import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class AccountsStoreTest {
    /**
     * Each call builds a new store over the given file, so two calls with one file read the same
     * data.
     */
    private fun open(file: File, scope: CoroutineScope) = AccountsStore(
        FileDataStore(
            { file },
            AccountsStateSerializer,
            listOf(StartupAction(emptyList<Any>(), null, 15)),
            LimitPolicy(10),
            scope,
        ),
    )

    @Test
    fun storedAccountsPersistAndTheFirstStaysActive() = runBlocking {
        val file = File(Files.createTempDirectory("accounts").toFile(), "accounts.pb")
        val firstScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val first = open(file, firstScope)
        first.storeAccount("ana", listOf("http://tv.example/", "http://alt.example/"), "pw1")
        first.storeAccount("bob", listOf("http://tv.example"), "pw2")
        // The same user on the same server (another spelling of the URL) is updated, not added.
        first.storeAccount("ana", listOf("HTTP://TV.EXAMPLE"), "pw3")
        // Ending the first store's scope before a second store opens on the file leaves one live
        // store per file, and the second must read what was persisted.
        firstScope.cancel()

        val second = open(file, CoroutineScope(Dispatchers.IO + SupervisorJob()))
        val accounts = second.accounts.first()
        // Two accounts remain, in insertion order, so the third store call did not add one.
        assertEquals(listOf("ana", "bob"), accounts.map { it.username })
        val active = second.getActiveAccount()!!
        assertEquals("ana", active.username)
        assertEquals("pw3", active.password)
        assertEquals("ana@tv.example", AccountsStore.userKeyFor(active))
        assertEquals(second.activeUserKey.first(), active.userKey)
    }
}
