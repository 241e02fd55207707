package app.player;

/** Card styling a ListSubmitter is built with. */
public interface CardData {
}
