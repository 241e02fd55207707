/*
 * Keeps the saved locals and resume point of a suspended ensureFullCatalogReady call on one
 * manager; resuming stores the result and calls that function again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.player

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EnsureFullCatalogReadyContinuation(
    private val manager: XtreamCatalogSyncManager,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var savedInt: Int = 0
    var savedLong1: Long = 0L
    var savedLong2: Long = 0L
    var savedLong3: Long = 0L
    var savedObject0: Any? = null
    var savedObject1: Any? = null
    var savedObject2: Any? = null
    var savedObject3: Any? = null
    var savedObject4: Any? = null
    var savedObject5: Any? = null
    var savedObject6: Any? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit while keeping the lower bits, so the resume point stored in label
        // survives the re-entry.
        label = label or Int.MIN_VALUE
        return manager.ensureFullCatalogReady(0L, this)
    }
}
