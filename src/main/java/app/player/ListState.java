package app.player;

import java.util.List;

/** The items of a list as prepared for display. */
public final class ListState {
    public final List items;

    /**
     * Keeps the given list itself, not a copy, so later changes to it show up here.
     */
    public ListState(List items) {
        this.items = items;
    }
}
