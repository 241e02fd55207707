package app.player

/**
 * The backend's general API, created from the shared Retrofit (ServiceProvider case 6). No code of
 * the app calls a method on it yet.
 */
interface ApiService
