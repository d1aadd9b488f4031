/*
 * Global switches keyed by small integer IDs; def reports whether a switch is on. The static block
 * turns on DEBUG and DEBUG_TO_STDERR when the class loads.
 */
package lormeria;

import java.util.HashMap;

public class DEFINE {

    private static HashMap<Integer, Boolean> defined = new HashMap<Integer, Boolean>();
    public static final int DEBUG = 0;
    public static final int SHOW_MESSAGING_INFO = 1;
    public static final int USE_RAND_SEED = 2;
    public static final int DEBUG_TO_STDERR = 3;

    static {
        define(DEBUG);
        define(DEBUG_TO_STDERR);
    }

    /**
     * An ID never defined or undefined gives false, so USE_RAND_SEED is off unless define is
     * called.
     */
    public static boolean def(Integer D) {
        Boolean def = defined.get(D);
        if (def == null) {
            return false;
        }

        return def.booleanValue();
    }

    public static void define(Integer D) {
        defined.put(D, true);
    }

    /**
     * Stores false rather than removing the key; def returns the same result either way.
     */
    public static void undef(Integer D) {
        defined.put(D, false);
    }
}
