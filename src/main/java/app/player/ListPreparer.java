package app.player;

import java.util.List;

/** Turns a list of entries into the state that is displayed. */
public interface ListPreparer {
    /**
     * Raw List: the element type is not checked, so implementations cast the entries themselves.
     */
    ListState apply(List items);
}
