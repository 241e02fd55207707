package app.player

import androidx.datastore.core.DataStore

/** The device's MAC verification state, kept in its DataStore. */
class MacVerifier(private val dataStore: DataStore<*>)
