package app.player

/**
 * The backend API handed to Notifier (ServiceProvider cases 38 and 39). No code of the app calls a
 * method on it yet.
 */
interface PlaylistApi
