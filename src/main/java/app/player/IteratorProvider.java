/*
 * Single-method contract for anything that can hand out an iterator.
 */
package app.player;

import java.util.Iterator;

public interface IteratorProvider {
    Iterator iterator();
}
