/*
 * equivalent settles identity and null cases itself, so doEquivalent sees only two distinct
 * non-null objects. hash is left wholly to subclasses.
 */
package app.player;

public abstract class Equivalence {
    public abstract boolean doEquivalent(Object obj, Object other);

    public abstract int hash(Object obj);

    public Equivalence() {
    }

    public Equivalence(int i) {
    }

    public final boolean equivalent(Object obj, Object other) {
        if (obj == other) {
            return true;
        }
        if (obj == null || other == null) {
            return false;
        }
        return doEquivalent(obj, other);
    }
}
