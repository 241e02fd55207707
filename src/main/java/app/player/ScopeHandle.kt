package app.player

import kotlinx.coroutines.CoroutineScope

/** The scope a SuspendWorker's run keeps across its suspensions. */
interface ScopeHandle : CoroutineScope
