package app.player;

/** PlayerSettingsHolder's companion object; no caller uses a member of it. */
public final class PlayerSettingsHolderCompanion {
}
