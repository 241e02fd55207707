package app.player

/** A crash report, sent as JSON to the backend's crash route (SuspendTask body 3). */
class CrashReport
