/*
 * Declares one type that combines the Playable and Searchable contracts.
 */
package app.player;

public interface ServiceBundle extends Playable, Searchable {
}
