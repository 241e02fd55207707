package app.player

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * A DataStore kept in the file that [produceFile] names, read and written with [serializer]; the
 * component builds one per store (ServiceProvider's DataStore cases).
 */
class FileDataStore<T>(
    produceFile: () -> File,
    serializer: Serializer<T>,
    migrations: List<StartupAction>,
    corruptionHandler: (CorruptionException) -> T,
    scope: CoroutineScope,
) : DataStore<T> by DataStoreFactory.create(
    serializer = serializer,
    corruptionHandler = ReplaceFileCorruptionHandler(corruptionHandler),
    migrations = migrations.flatMap { it.migrations() },
    scope = scope,
    produceFile = produceFile,
)
