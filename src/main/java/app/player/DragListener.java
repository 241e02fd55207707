package app.player;

/** Receives a drag: where it starts and each movement, both as packed offsets. */
public interface DragListener {
    void onDragStart(long offset);

    /**
     * delta is the movement since the previous event, not since onDragStart.
     */
    void onDrag(long delta);
}
