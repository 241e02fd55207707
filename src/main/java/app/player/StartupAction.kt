package app.player

import androidx.datastore.core.DataMigration

/**
 * One class for several startup bodies, told apart by [kind]: kind 15 is a DataStore's initial
 * migration step over the migrations in [subject].
 */
class StartupAction(private val subject: Any?, private val extra: Any?, private val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun <T> migrations(): List<DataMigration<T>> = when (kind) {
        15 -> subject as List<DataMigration<T>>
        else -> emptyList()
    }
}
