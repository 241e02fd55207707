package app.player

// What ItemKeyProvider's variant 12 binds: notice entries (a key and a value carrying the notice id)
// on the helper that subscribes them to UI state updates. Only the members it uses.

/** The key of a notice entry. */
data class EntryKey(val name: String)

/** The value of a notice entry; [payload] is the notice id. */
class EntryValue(@JvmField val payload: Int)

/** Keeps which notice id each entry key is bound to. */
class SubscriptionHelper {
    /**
     * Keeps keys in the order they were first bound; binding a key again keeps that position.
     */
    private val bound = LinkedHashMap<EntryKey, Int>()

    /** The notice id bound to [key], or null. */
    fun noticeIdOf(key: EntryKey): Int? = bound[key]

    companion object {
        @JvmStatic
        fun bindEntry(helper: SubscriptionHelper, key: EntryKey, noticeId: Int) {
            // Binding the same key again replaces its earlier notice id.
            helper.bound[key] = noticeId
        }
    }
}
