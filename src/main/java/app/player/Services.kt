package app.player

import android.app.Application
import android.content.Context

// Services of the component whose members come with the jobs that call them (ServiceProvider
// cases 26, 27, 40, 41, 42, 43, 46, 47; 34 and 37 have their own files).

class Clock

/**
 * These classes hold only the Context passed in; nothing else is set up on construction.
 */
class Connectivity(private val context: Context)

class Database(private val context: Context)

class ImageLoader(private val context: Context)

/** Case 46's name for the WireGuardManager (built with the application, MacAddressUtil and MacVerifier). */
typealias LoginStateHolder = WireGuardManager
