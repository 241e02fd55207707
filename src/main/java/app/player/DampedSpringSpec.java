/*
 * Animation spec for single floats that hands value and velocity over time to a damped harmonic
 * oscillator solver and estimates the settle time analytically. The constructor checks the damping
 * ratio and stores a solver whose naturalFreq is the square root of stiffness. getDurationNanos
 * reads only the solver's frequency and ratio. The value and velocity methods overwrite the
 * solver's finalPosition with each call's target before asking it for a packed result, so this one
 * solver instance is state shared by all calls.
 */
package app.player;

import androidx.compose.animation.core.FloatAnimationSpec;
import androidx.compose.animation.core.TwoWayConverter;
import androidx.compose.animation.core.VectorizedAnimationSpec;
import androidx.compose.animation.core.VectorizedFloatAnimationSpec;

public final class DampedSpringSpec implements FloatAnimationSpec {
    public final DampedHarmonicOscillatorSolver solver;
    /**
     * Distance from the target that counts as settled. getDurationNanos divides both displacement
     * and velocity by it, so a smaller threshold gives a longer duration.
     */
    public final float visibilityThreshold;

    public DampedSpringSpec(float dampingRatio, float stiffness, float visibilityThreshold) {
        this.visibilityThreshold = visibilityThreshold;
        DampedHarmonicOscillatorSolver dampedHarmonicOscillatorSolver = new DampedHarmonicOscillatorSolver();
        // These defaults are a target of 1, a naturalFreq of sqrt(50) and critical damping; the
        // steps below then replace the ratio and the frequency.
        dampedHarmonicOscillatorSolver.finalPosition = 1.0f;
        dampedHarmonicOscillatorSolver.naturalFreq = Math.sqrt(50.0d);
        dampedHarmonicOscillatorSolver.dampingRatio = 1.0f;
        // The negated test lets a ratio of exactly 0, which gives undamped motion, pass; any
        // negative ratio reaches the throw at the end.
        if (!(dampingRatio < 0.0f)) {
            dampedHarmonicOscillatorSolver.dampingRatio = dampingRatio;
            dampedHarmonicOscillatorSolver.initialized = false;
            // Checks the stiffness currently held by the solver, not the new value
            if ((float) (dampedHarmonicOscillatorSolver.naturalFreq * dampedHarmonicOscillatorSolver.naturalFreq) > 0.0f) {
                // The solver keeps frequency, not stiffness: a stiffness of 400 gives a
                // naturalFreq of 20, and getDurationNanos squares it back.
                dampedHarmonicOscillatorSolver.naturalFreq = Math.sqrt(stiffness);
                dampedHarmonicOscillatorSolver.initialized = false;
                this.solver = dampedHarmonicOscillatorSolver;
                return;
            }
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        throw new IllegalArgumentException("Damping ratio must be non-negative");
    }

    @Override
    public final VectorizedFloatAnimationSpec vectorize(TwoWayConverter converter) {
        // The converter is not used, and this float spec is wrapped directly.
        return new VectorizedFloatAnimationSpec(this);
    }

    @Override
    public final long getDurationNanos(float initialValue, float targetValue, float initialVelocity) {
        DampedHarmonicOscillatorSolver dampedHarmonicOscillatorSolver = this.solver;
        double naturalFreq = dampedHarmonicOscillatorSolver.naturalFreq;
        float dampingRatio = dampedHarmonicOscillatorSolver.dampingRatio;
        float threshold = this.visibilityThreshold;
        // Stiffness is rebuilt as naturalFreq squared and narrowed to float, which matches the
        // constructor's value up to rounding.
        double stiffness = (float) (naturalFreq * naturalFreq);
        double damping = dampingRatio;
        // Dividing by the threshold rescales the problem so that settling means reaching magnitude
        // 1, which is why delta starts at 1. For an initial value of 0, a target of 1 and a
        // threshold of 0.01, the displacement is -100.
        double velocity = initialVelocity / threshold;
        double displacement = (initialValue - targetValue) / threshold;
        double delta = 1.0F;
        // The characteristic roots are (-c ± sqrt(c² - 4k)) / 2 with c = 2ζ√k, and a negative
        // discriminant gives a complex pair. For k = 400 and ζ = 0.5, c is 20, the discriminant is
        // -1200 and the first root is -10 + 17.32i.
        double dampingCoefficient = damping * 2.0 * Math.sqrt(stiffness);
        double discriminant = dampingCoefficient * dampingCoefficient - stiffness * 4.0;
        double negatedCoefficient = -dampingCoefficient;
        Complex firstRoot;
        if (discriminant < 0.0) {
            firstRoot = new Complex(0.0, Math.sqrt(Math.abs(discriminant)));
        } else {
            firstRoot = new Complex(Math.sqrt(discriminant), 0.0);
        }
        firstRoot.real = (firstRoot.real + negatedCoefficient) * 0.5;
        firstRoot.imaginary *= 0.5;
        Complex secondRoot;
        if (discriminant < 0.0) {
            secondRoot = new Complex(0.0, Math.sqrt(Math.abs(discriminant)));
        } else {
            secondRoot = new Complex(Math.sqrt(discriminant), 0.0);
        }
        // The second root takes the negative square root, so in the real case it is the more
        // negative of the two roots.
        double secondReal = secondRoot.real;
        double sign = -1;
        double secondImaginary = secondRoot.imaginary * sign;
        secondRoot.real = (secondReal * sign + negatedCoefficient) * 0.5;
        secondRoot.imaginary = secondImaginary * 0.5;
        long durationMillis;
        if (displacement == 0.0 && velocity == 0.0) {
            durationMillis = 0L;
        } else {
            // A negative start is mirrored to a positive one. Velocity is flipped with it, so the
            // motion is the same up to sign.
            if (displacement < 0.0) {
                velocity = -velocity;
            }
            double absDisplacement = Math.abs(displacement);
            // Step starts at the largest double, so a Newton loop below always runs at least once
            // when it is reached.
            double step = Double.MAX_VALUE;
            double time;
            if (damping > 1.0) {
                // Overdamped
                double firstReal = firstRoot.real;
                double otherReal = secondRoot.real;
                double rootDifference = firstReal - otherReal;
                // Position is c1·e^(r1 t) + c2·e^(r2 t), and these coefficients match the starting
                // displacement and velocity.
                double secondCoefficient = (firstReal * absDisplacement - velocity) / rootDifference;
                double firstCoefficient = absDisplacement - secondCoefficient;
                // Each term on its own decays to 1 at a log time. The later of the two finite
                // times is the first guess, and the other time is used when this one is infinite
                // or NaN.
                time = Math.log(Math.abs(delta / firstCoefficient)) / firstReal;
                double otherTime = Math.log(Math.abs(delta / secondCoefficient)) / otherReal;
                if (!Double.isInfinite(time) && !Double.isNaN(time)) {
                    if (!Double.isInfinite(otherTime) && !Double.isNaN(otherTime)) {
                        time = Math.max(time, otherTime);
                    }
                } else {
                    time = otherTime;
                }
                double firstSlope = firstCoefficient * firstReal;
                // This is the time where velocity is zero, the extremum of the curve. If it is not
                // positive, or the position there stays above -1, delta is negated so the search
                // looks for the +1 crossing on the way down. Otherwise the search starts from the
                // inflection time, where the second derivative is zero, to find the -1 crossing.
                double inflection = Math.log(firstSlope / (-secondCoefficient * otherReal)) / (otherReal - firstReal);
                if (!Double.isNaN(inflection) && !(inflection <= 0.0)) {
                    if (inflection > 0.0) {
                        double firstTerm = Math.exp(firstReal * inflection) * firstCoefficient;
                        if (-(Math.exp(inflection * otherReal) * secondCoefficient + firstTerm) < delta) {
                            // With c2 positive and c1 negative, Newton starts from time 0 instead
                            // of the log guess.
                            if (secondCoefficient > 0.0 && firstCoefficient < 0.0) {
                                time = 0.0;
                            }
                            delta = -delta;
                        } else {
                            time = Math.log(-(secondCoefficient * otherReal * otherReal) / (firstSlope * firstReal)) / rootDifference;
                        }
                    } else {
                        time = Math.log(-(secondCoefficient * otherReal * otherReal) / (firstSlope * firstReal)) / rootDifference;
                    }
                } else {
                    delta = -delta;
                }
                double firstSlopeTerm = Math.exp(firstReal * time) * firstSlope;
                double secondSlope = secondCoefficient * otherReal;
                // Newton is skipped when the speed at the starting time is already below 0.0001,
                // because each step would otherwise divide by almost nothing.
                if (!(Math.abs(Math.exp(otherReal * time) * secondSlope + firstSlopeTerm) < 0.0001)) {
                    int i = 0;
                    // Newton iterations
                    while (step > 0.001 && i < 100) {
                        i++;
                        double firstExponent = firstReal * time;
                        double firstPart = Math.exp(firstExponent) * firstCoefficient;
                        double secondExponent = otherReal * time;
                        double position = Math.exp(secondExponent) * secondCoefficient + firstPart + delta;
                        double firstDerivative = Math.exp(firstExponent) * firstSlope;
                        // Each Newton step solves x(t) + delta = 0 and stops once a step moves
                        // less than 0.001 s or after 100 steps.
                        double nextTime = time - position / (Math.exp(secondExponent) * secondSlope + firstDerivative);
                        step = Math.abs(time - nextTime);
                        time = nextTime;
                    }
                }
            } else if (damping < 1.0) {
                // Underdamped
                double firstReal = firstRoot.real;
                // Underdamped motion is bounded by an envelope of amplitude sqrt(B² + x0²) that
                // decays at the real part of the root. The time at which this envelope reaches 1
                // is taken as the answer, with no refinement. In the example above, B is 57.74,
                // the amplitude is 115.47, and ln(1/115.47)/-10 gives 0.475 s.
                double sineCoefficient = (velocity - firstReal * absDisplacement) / firstRoot.imaginary;
                time = Math.log(delta / Math.sqrt(sineCoefficient * sineCoefficient + absDisplacement * absDisplacement)) / firstReal;
            } else {
                // Critically damped
                double firstReal = firstRoot.real;
                double scaledDisplacement = firstReal * absDisplacement;
                // Position here is (x0 + c2·t)·e^(r t), with c2 = v - r·x0.
                double secondCoefficient = velocity - scaledDisplacement;
                time = Math.log(Math.abs(delta / absDisplacement)) / firstReal;
                double log;
                double logStart = log = Math.log(Math.abs(delta / secondCoefficient));
                // Six fixed-point passes approximate the time at which the t·e^(r t) term reaches
                // 1. The later finite value of this time and the guess that uses only x0 is kept.
                for (int i = 0; i < 6; i++) {
                    log = logStart - Math.log(Math.abs(log / firstReal));
                }
                double otherTime = log / firstReal;
                if (!Double.isInfinite(time) && !Double.isNaN(time)) {
                    if (!Double.isInfinite(otherTime) && !Double.isNaN(otherTime)) {
                        time = Math.max(time, otherTime);
                    }
                } else {
                    time = otherTime;
                }
                // This is the zero-velocity time of the curve. If it is positive and the position
                // there stays above -1, delta is negated to find the +1 crossing, and time starts
                // at 0 when c2 is negative and x0 is positive. Otherwise the search starts at the
                // inflection time, -2/r - x0/c2.
                double inflection = -(scaledDisplacement + secondCoefficient) / (firstReal * secondCoefficient);
                double exponent = firstReal * inflection;
                double firstTerm = Math.exp(exponent) * absDisplacement;
                double positionAtInflection = Math.exp(exponent) * (secondCoefficient * inflection) + firstTerm;
                if (!Double.isNaN(inflection) && !(inflection <= 0.0)) {
                    if (inflection > 0.0 && -positionAtInflection < delta) {
                        delta = -delta;
                        time = secondCoefficient < 0.0 && absDisplacement > 0.0 ? 0.0 : time;
                    } else {
                        time = -(2.0 / firstReal) - absDisplacement / secondCoefficient;
                    }
                } else {
                    delta = -delta;
                }
                int i = 0;
                // Newton iterations
                while (step > 0.001 && i < 100) {
                    i++;
                    double timeExponent = firstReal * time;
                    double nextTime = time
                            - (Math.exp(timeExponent) * (secondCoefficient * time + absDisplacement) + delta)
                                    / (Math.exp(timeExponent) * ((1 + timeExponent) * secondCoefficient + scaledDisplacement));
                    step = Math.abs(time - nextTime);
                    time = nextTime;
                }
            }
            // Seconds are cut to whole milliseconds before scaling to nanoseconds, so 0.4749 s
            // becomes 474 ms and then 474,000,000 ns.
            durationMillis = (long) (time * 1000.0);
        }
        return durationMillis * 1000000L;
    }

    @Override
    public final float getVelocityFromNanos(long playTimeNanos, float initialValue, float targetValue, float initialVelocity) {
        // Play time is cut to whole milliseconds for the solver, so anything under 1 ms counts as
        // 0.
        long playTimeMillis = playTimeNanos / 1000000;
        DampedHarmonicOscillatorSolver dampedHarmonicOscillatorSolver = this.solver;
        dampedHarmonicOscillatorSolver.finalPosition = targetValue;
        // updateValues packs two floats into one long. The low 32 bits are read here as velocity,
        // and getValueFromNanos reads the high 32 bits as value.
        return Float.intBitsToFloat((int) (dampedHarmonicOscillatorSolver.updateValues(initialValue, initialVelocity, playTimeMillis) & 4294967295L));
    }

    @Override
    public final float getValueFromNanos(long playTimeNanos, float initialValue, float targetValue, float initialVelocity) {
        long playTimeMillis = playTimeNanos / 1000000;
        DampedHarmonicOscillatorSolver dampedHarmonicOscillatorSolver = this.solver;
        dampedHarmonicOscillatorSolver.finalPosition = targetValue;
        return Float.intBitsToFloat((int) (dampedHarmonicOscillatorSolver.updateValues(initialValue, initialVelocity, playTimeMillis) >> 32));
    }

    @Override
    public final float getEndVelocity(float initialValue, float targetValue, float initialVelocity) {
        // The end velocity is reported as 0 whatever the inputs are.
        return 0.0f;
    }
}
