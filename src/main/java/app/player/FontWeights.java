package app.player;

import java.util.HashMap;

public abstract class FontWeights {

    /**
     * Maps CSS font-weight keywords and numbers to values. "bolder" maps to 1 and "lighter" to -1,
     * as relative markers rather than absolute weights.
     */
    public static final HashMap<String, Integer> WEIGHTS = new HashMap<>(13);

    static {
        Integer normal = 400;
        WEIGHTS.put("normal", normal);
        Integer bold = 700;
        WEIGHTS.put("bold", bold);
        MapPuts.putPair(1, WEIGHTS, "bolder", -1, "lighter");
        MapPuts.putPair(100, WEIGHTS, "100", 200, "200");
        WEIGHTS.put("300", 300);
        WEIGHTS.put("400", normal);
        MapPuts.putPair(500, WEIGHTS, "500", 600, "600");
        WEIGHTS.put("700", bold);
        WEIGHTS.put("800", 800);
        WEIGHTS.put("900", 900);
    }
}
