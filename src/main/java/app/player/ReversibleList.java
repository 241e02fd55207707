/*
 * Read-only list whose behavior switches on kind. For 0 it exposes the groups of a regex
 * MatchResult as strings, and for any other kind it shows source's elements in reverse order. Size
 * and element access go through getSize and get. contains and the index searches reuse
 * AbstractList's after a type check for match groups, and iteration for kind 1 goes through a
 * reversed view of source.
 */
package app.player;

import java.util.regex.MatchResult;
import kotlin.collections.AbstractList;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Read-only list over the groups of a regex match (kind 0) or a reversed view of a list (kind 1).
 */
public final class ReversibleList extends AbstractList {
    public final int kind;
    public final Object source;

    public ReversibleList(Object source, int kind) {
        super();
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                // Group 0 is the whole match, so a pattern with two groups gives a size of 3.
                return ((MatchResult) source).groupCount() + 1;
            default:
                return ((List) source).size();
        }
    }

    @Override
    public final Object get(int index) {
        switch (kind) {
            case 0:
                String group = ((MatchResult) source).group(index);
                // A group that took no part in the match yields "" instead of null.
                return group == null ? "" : group;
            default:
                List list = (List) source;
                // Index i maps to lastIndex - i, so for [a, b, c] get(0) is c and get(2) is a.
                if (index >= 0 && index <= CollectionsKt.getLastIndex(this)) {
                    return list.get(CollectionsKt.getLastIndex(this) - index);
                }
                // For example, get(3) on a three-element list throws with "Element index 3 must be
                // in range [0..2]."
                throw new IndexOutOfBoundsException("Element index " + index + " must be in range [" + new IntRange(0, CollectionsKt.getLastIndex(this)) + "].");
        }
    }

    @Override
    public boolean contains(Object element) {
        switch (kind) {
            case 0:
                // Every element of a match-group list is a String, so any other type cannot be
                // found and is rejected before the scan.
                if (!(element instanceof String)) {
                    return false;
                }
                return super.contains((String) element);
            default:
                return super.contains(element);
        }
    }

    @Override
    public int indexOf(Object element) {
        switch (kind) {
            case 0:
                if (!(element instanceof String)) {
                    return -1;
                }
                return super.indexOf((String) element);
            default:
                return super.indexOf(element);
        }
    }

    @Override
    public int lastIndexOf(Object element) {
        switch (kind) {
            case 0:
                if (!(element instanceof String)) {
                    return -1;
                }
                return super.lastIndexOf((String) element);
            default:
                return super.lastIndexOf(element);
        }
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 1:
                // listIterator(0) on the reversed view starts at source's last element, matching
                // get's order.
                return CollectionsKt.asReversed((List) this.source).listIterator(0);
            default:
                // Kind 0, and any kind other than 1, iterates through AbstractList, which walks
                // get by index.
                return super.iterator();
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (kind) {
            case 1:
                return CollectionsKt.asReversed((List) this.source).listIterator(0);
            default:
                return super.listIterator();
        }
    }

    @Override
    public ListIterator listIterator(int index) {
        switch (kind) {
            case 1:
                return CollectionsKt.asReversed((List) this.source).listIterator(index);
            default:
                return super.listIterator(index);
        }
    }
}
