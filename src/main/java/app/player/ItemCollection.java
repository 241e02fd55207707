/*
 * Abstract collection base marked KMappedMarker, so Kotlin's mutability checks treat it as
 * read-only.
 */
package app.player;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Collection;

public abstract class ItemCollection implements Collection, KMappedMarker {

}
