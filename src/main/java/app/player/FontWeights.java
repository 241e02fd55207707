/*
 * Lookup table from font-weight keywords and numeric strings to weights: normal, bold and the nine
 * hundreds map to absolute values, while bolder and lighter map to 1 and -1 instead of a weight.
 */
package app.player;

import java.util.HashMap;

public abstract class FontWeights {

    public static final HashMap<String, Integer> WEIGHTS = new HashMap<>(13);

    static {
        Integer normal = 400;
        WEIGHTS.put("normal", normal);
        Integer bold = 700;
        WEIGHTS.put("bold", bold);
        WEIGHTS.put("bolder", 1);
        WEIGHTS.put("lighter", -1);
        WEIGHTS.put("100", 100);
        WEIGHTS.put("200", 200);
        WEIGHTS.put("300", 300);
        // The keys 400 and 700 reuse the same Integer objects as normal and bold.
        WEIGHTS.put("400", normal);
        WEIGHTS.put("500", 500);
        WEIGHTS.put("600", 600);
        WEIGHTS.put("700", bold);
        WEIGHTS.put("800", 800);
        WEIGHTS.put("900", 900);
    }
}
