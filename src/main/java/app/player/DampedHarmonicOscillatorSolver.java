package app.player;

/**
 * Solves a damped spring toward finalPosition: given a start position and velocity, gives both
 * after some milliseconds. naturalFreq is the square root of the stiffness; initialized is false
 * whenever the spring's constants changed and the derived values must be worked out again.
 */
public final class DampedHarmonicOscillatorSolver {
    public float finalPosition;
    public double naturalFreq;
    public float dampingRatio;
    public boolean initialized;

    private double gammaPlus;
    private double gammaMinus;
    private double dampedFreq;

    /**
     * The derived rates and frequency are worked out once, then reused until initialized is
     * cleared.
     */
    private void init() {
        if (initialized) {
            return;
        }
        // Overdamped: two real exponential rates and no oscillation.
        if (dampingRatio > 1.0f) {
            double root = naturalFreq * Math.sqrt(dampingRatio * dampingRatio - 1.0);
            gammaPlus = -dampingRatio * naturalFreq + root;
            gammaMinus = -dampingRatio * naturalFreq - root;
        } else if (dampingRatio >= 0.0f && dampingRatio < 1.0f) {
            dampedFreq = naturalFreq * Math.sqrt(1.0 - dampingRatio * dampingRatio);
        }
        initialized = true;
    }

    /**
     * Position and velocity after timeMillis, packed as two floats: the position in the high 32
     * bits, the velocity in the low 32 bits.
     */
    public long updateValues(float position, float velocity, long timeMillis) {
        init();
        // Solved relative to the rest point, so finalPosition is added back at the end.
        double x0 = position - finalPosition;
        double v0 = velocity;
        // Milliseconds to seconds: 16 ms gives 0.016.
        double t = timeMillis / 1000.0;
        double displacement;
        double speed;
        // Must take the same branch as init, because it reads the values init derived there.
        if (dampingRatio > 1.0f) {
            double b = (gammaMinus * x0 - v0) / (gammaMinus - gammaPlus);
            double a = x0 - b;
            displacement = a * Math.exp(gammaMinus * t) + b * Math.exp(gammaPlus * t);
            speed = a * gammaMinus * Math.exp(gammaMinus * t) + b * gammaPlus * Math.exp(gammaPlus * t);
        } else if (dampingRatio == 1.0f) {
            double a = x0;
            double b = v0 + naturalFreq * x0;
            double decay = Math.exp(-naturalFreq * t);
            displacement = (a + b * t) * decay;
            speed = b * decay - naturalFreq * displacement;
        } else {
            double cosCoefficient = x0;
            double sinCoefficient = (v0 + dampingRatio * naturalFreq * x0) / dampedFreq;
            double decay = Math.exp(-dampingRatio * naturalFreq * t);
            double cos = Math.cos(dampedFreq * t);
            double sin = Math.sin(dampedFreq * t);
            displacement = decay * (cosCoefficient * cos + sinCoefficient * sin);
            speed = decay * dampedFreq * (sinCoefficient * cos - cosCoefficient * sin) - dampingRatio * naturalFreq * displacement;
        }
        long positionBits = Float.floatToRawIntBits((float) (displacement + finalPosition));
        long velocityBits = Float.floatToRawIntBits((float) speed);
        // The mask drops the sign extension of a negative velocity's bits, which would otherwise
        // overwrite the position.
        return (positionBits << 32) | (velocityBits & 0xFFFFFFFFL);
    }
}
