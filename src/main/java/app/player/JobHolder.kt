package app.player

import kotlinx.coroutines.Job

/** Holds the job of the work currently running for its owner, if any. */
class JobHolder {
    @JvmField
    var job: Job? = null
}
