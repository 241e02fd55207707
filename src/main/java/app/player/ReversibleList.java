package app.player;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Read-only list over the groups of a regex match (kind 0) or a reversed view of a list (kind 1).
 */
public final class ReversibleList extends ReadOnlyListBase {
    /**
     * 0 wraps a RegexMatch and any other value a List, and source must have the matching type or
     * the casts throw.
     */
    public final int kind;
    public final Object source;

    public ReversibleList(Object source, int kind) {
        super(0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                // Group 0 is the whole match, so the size is groupCount plus one.
                return ((RegexMatch) source).matcher.groupCount() + 1;
            default:
                return ((List) source).size();
        }
    }

    @Override
    public final Object get(int index) {
        switch (kind) {
            case 0:
                String group = ((RegexMatch) source).matcher.group(index);
                // A group that took no part in the match reads as "" rather than null.
                return group == null ? "" : group;
            default:
                List list = (List) source;
                // Index i maps to lastIndex minus i, so in a list of 5, index 0 reads element 4;
                // anything outside 0 to lastIndex throws.
                if (index >= 0 && index <= ListHelpers.lastIndex(this)) {
                    return list.get(ListHelpers.lastIndex(this) - index);
                }
                throw new IndexOutOfBoundsException("Element index " + index + " must be in range [" + new IntegerRange(0, ListHelpers.lastIndex(this), 1) + "].");
        }
    }

    @Override
    public boolean contains(Object element) {
        switch (kind) {
            case 0:
                // Match groups hold only Strings, so anything else is reported missing without
                // searching.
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
            // Only the reversed view needs its own iterator; the match view uses the base class
            // order.
            case 1:
                return new ReversedListIterator(this, 0);
            default:
                return super.iterator();
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (kind) {
            case 1:
                return new ReversedListIterator(this, 0);
            default:
                return super.listIterator();
        }
    }

    @Override
    public ListIterator listIterator(int index) {
        switch (kind) {
            case 1:
                return new ReversedListIterator(this, index);
            default:
                return super.listIterator(index);
        }
    }
}
