package app.player;

import android.graphics.Typeface;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.GenericFontFamily;

/** Gives the platform typeface for a generic family, or the default one, at a weight and style. */
public interface TypefaceFactory {
    Typeface createNamed(GenericFontFamily family, FontWeight weight, int style);

    /**
     * Used for families with no named typeface; it takes the same weight and style as createNamed.
     */
    Typeface createDefault(FontWeight weight, int style);
}
