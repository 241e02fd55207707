package app.player;

/** The target a GoWrapper keeps. */
public class GoTarget {
}
