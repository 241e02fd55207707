/*
 * Requests live streams through the API's fetch call with action "get_live_streams", the
 * credentials and an optional category id.
 */
package app.player

class LiveStreamsRequest(
    private val categoryId: String?) {

    suspend operator fun invoke(api: XtreamApi, credentials: XtreamCredentials) =
        api.fetch(
            credentials.username(),
            credentials.password(),
            "get_live_streams",
            categoryId
        )
}
