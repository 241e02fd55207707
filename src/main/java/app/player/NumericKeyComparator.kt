/*
 * Sorts items by numericKey in descending order, because o2's key is compared with o1's; null or
 * non-numeric keys count as 0.
 */
package app.player

import java.util.Comparator

class NumericKeyComparator<T : NumberedItem> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val n1 = o2.numericKey?.toLongOrNull() ?: 0L
        val n2 = o1.numericKey?.toLongOrNull() ?: 0L
        return compareValues(n1, n2)
    }
}
