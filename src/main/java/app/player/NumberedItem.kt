package app.player

/** An item NumericKeyComparator orders by its number (a text; not a number counts as 0). */
interface NumberedItem {
    /**
     * Kept as text; NumericKeyComparator does the parsing.
     */
    val numericKey: String?
}
