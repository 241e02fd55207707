package app.player;

import androidx.compose.foundation.IndicationInstance;

/** The decompiler's name for androidx.compose.foundation.IndicationInstance. */
public interface IndicationDrawer extends IndicationInstance {
}
