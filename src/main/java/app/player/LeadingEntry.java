package app.player;

/** The entry a ListSubmitter puts in front of every submitted list. */
public final class LeadingEntry {
}
