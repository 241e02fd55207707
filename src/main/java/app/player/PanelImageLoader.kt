package app.player

/** The image loader the screens hand to AsyncImage (ServiceProvider cases 29 and 54 build them). */
typealias PanelImageLoader = coil.ImageLoader
