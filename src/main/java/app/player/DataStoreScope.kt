package app.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope the app's DataStores run their reads and writes in. */
object DataStoreScope : CoroutineScope by CoroutineScope(Dispatchers.IO + SupervisorJob())
