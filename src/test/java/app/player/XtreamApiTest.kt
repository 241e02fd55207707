/*
 * Calls the Xtream API from XtreamServiceFactory against a local ProviderServer. It checks the
 * user_info that login returns for a good and a wrong password, and the live streams returned for
 * one category.
 */
package app.player

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.ProviderServer

class XtreamApiTest {
    private val server = ProviderServer.start(0)
    private val api = XtreamServiceFactory().createApi(server.baseUrl().removePrefix("http://"))

    @After
    fun stop() = server.stop()

    @Test
    fun loginAnswersTheAccountAndRefusesAWrongPassword() = runBlocking {
        val user = api.login("demo", "demo123").getAsJsonObject("user_info")
        assertEquals(1, user.get("auth").asInt)
        assertEquals("Active", user.get("status").asString)
        assertEquals(2, user.get("max_connections").asInt)
        assertEquals(0, api.login("teste", "errada").getAsJsonObject("user_info").get("auth").asInt)
    }

    @Test
    fun liveStreamsComeBackByCategory() = runBlocking {
        // The request object is invoked with the api and credentials; the three names must come
        // back in this order, all with category_id "2".
        val streams = LiveStreamsRequest("2")(api, XtreamCredentials("demo", "demo123")).asJsonArray
        assertEquals(listOf("Esporte Total HD", "Futebol Ao Vivo", "Arena Esportes FHD"), streams.map { it.asJsonObject.get("name").asString })
        assertEquals(setOf("2"), streams.map { it.asJsonObject.get("category_id").asString }.toSet())
    }
}
