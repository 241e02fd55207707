package app.player

/** What the dashboard's section guard does when the section of the screen it watches is closed. */
fun interface GuardAction {
    fun leave()

    companion object {
        @JvmStatic
        fun triggerGuard(guard: GuardAction) = guard.leave()
    }
}
