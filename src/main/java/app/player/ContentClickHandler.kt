package app.player

/** A click on a content item (ActionLambda case 18). */
interface ContentClickHandler : (ContentItem) -> Unit
