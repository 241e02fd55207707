/*
 * Tests three pieces of the navigation code through their lambda classes: the pick handler built
 * by ContextualLambda, the guards that leave the movies and series routes, and a PIN-field setter.
 * The first two tests compose the real graph through MainActivity and setContent in a 960x540
 * ImageComposeScene. There, render draws one frame and moves scene time on by 50 ms, and awaitMain
 * is handed render together with a condition to wait for. The pick handler writes into
 * mutableStateOf holders that the test owns, so its effects are read straight from them. The PIN
 * test needs no activity.
 */
package com.torbevio.cbplayer.navigation

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.player.ContextualLambda
import app.player.PlaybackItem
import app.player.StateSetterLambda
import app.player.awaitMain
import com.torbevio.cbplayer.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PickTest {
    @Test
    fun aPickedMovieOpensThePlayerAndAnEpisodeItsSelection() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        activity.setContent { CBPlayerNavGraph(rememberNavController().also { nav = it }) }
        val scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
        var frame = 0L
        val render = { scene.render(frame); frame += 50_000_000L; Unit }
        try {
            // Waits until the graph has composed and nav has a destination, since the handler
            // built next takes nav.
            awaitMain(render) { nav?.currentDestination != null }
            val picked = mutableStateOf<PlaybackItem?>(null)
            val pickCount = mutableStateOf(0)
            val playback = mutableStateOf<PlaybackItem?>(null)
            // Seeded with 5000 and true so the asserts can show that a movie pick resets them to 0
            // and false.
            val resumePosition = mutableStateOf(5000L)
            val fromEpisodes = mutableStateOf(true)
            // The holders are passed as navigation, picked item, pick count, playback, resume
            // position and episodes flag; the asserts below read them back.
            val pick = ContextualLambda<FocusRequester>(nav, picked, pickCount, playback, resumePosition, fromEpisodes, 1)

            val movie = PlaybackItem(1, "Filme", "movie", "http://127.0.0.1/movie/1.mp4")
            // A movie-type item goes straight to the player route, becomes the playback item and
            // starts from position 0.
            pick.invoke(movie)
            awaitMain(render) { nav!!.currentDestination?.route == "player" }
            assertEquals(movie, playback.value)
            assertEquals(0L, resumePosition.value)
            assertFalse(fromEpisodes.value)

            val episode = PlaybackItem(2, "Episódio", "series", "http://127.0.0.1/series/2.mp4")
            // A series-type item goes to episode selection instead; the route is matched by prefix
            // because more may follow the name.
            pick.invoke(episode)
            awaitMain(render) { nav!!.currentDestination?.route?.startsWith("episode_selection") == true }
            // An episode is remembered as picked but does not replace what plays.
            assertEquals(episode, picked.value)
            assertEquals(movie, playback.value)
            // The count covers both picks, the movie and the episode.
            assertEquals(2, pickCount.value)
        } finally {
            scene.close()
        }
    }

    @Test
    fun withoutACatalogueTheMoviesAndSeriesRoutesLeaveAgain() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        activity.setContent { CBPlayerNavGraph(rememberNavController().also { nav = it }) }
        val scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
        var frame = 0L
        val render = { scene.render(frame); frame += 50_000_000L; Unit }
        try {
            awaitMain(render) { nav?.currentDestination != null }
            // NavGraphScreenContent's section guard (DashboardGuardCoroutine 0 and 1) pops the screen.
            for (route in listOf("movies", "series")) {
                // navigate changes the destination at once, as asserted before any frame; the
                // frames that follow let the guard run and leave the route.
                nav!!.navigate(route)
                assertEquals(route, nav!!.currentDestination?.route)
                awaitMain(render) { nav!!.currentDestination?.route != route }
            }
        } finally {
            scene.close()
        }
    }

    @Test
    fun aPinFieldKeepsOnlyFourDigits() {
        val pin = mutableStateOf("")
        // Input keeps only digits and at most four of them: "12a-345" has digits 12345, and the
        // first four give "1234".
        val setter = StateSetterLambda<TextFieldValue>(12, pin)
        setter.invoke("12a-345")
        assertEquals("1234", pin.value)
        // A string with no digits leaves the PIN empty.
        setter.invoke("x")
        assertTrue(pin.value.isEmpty())
    }
}
