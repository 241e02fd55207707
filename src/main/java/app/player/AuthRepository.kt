package app.player

/** The account session against the provider: login, account info and switching accounts. */
interface AuthRepository

class AuthRepositoryImpl : AuthRepository
