package app.player

/** A click on a sports match (ActionLambda case 18). */
interface MatchClickHandler : (SportsMatch) -> Unit
