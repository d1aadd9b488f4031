/*
 * Static helpers around one shared Random that pick ints, doubles in fixed or given ranges, and
 * signs, plus a near-zero test for doubles.
 */
package lormeria.common.misc;

import java.util.Random;

public class utils {

    private static final Random rand = new Random();

    /**
     * @return integer in [0, n)
     */
    public static int RandInt(int n) {
        return rand.nextInt(n);
    }

    /**
     * @return double in [0, 1)
     */
    public static double RandFloat() {
        return rand.nextDouble();
    }

    /**
     * @return double in (-1, 1)
     */
    public static double RandomClamped() {
        // Subtracting two uniform draws makes values near 0 more likely than values near ±1; for
        // example, 0.9 − 0.2 gives 0.7.
        return RandFloat() - RandFloat();
    }

    /**
     * @return +1 or -1
     */
    public static int RandSign() {
        return rand.nextBoolean() ? 1 : -1;
    }

    public static double RandInRange(double lo, double hi) {
        return lo + RandFloat() * (hi - lo);
    }

    public static boolean isZero(double d) {
        return Math.abs(d) < 1e-12;
    }
}
