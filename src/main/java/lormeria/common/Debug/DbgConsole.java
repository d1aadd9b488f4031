package lormeria.common.Debug;

import lormeria.DEFINE;

/**
 * Debug output, on while DEFINE.DEBUG is defined; to stderr while DEFINE.DEBUG_TO_STDERR is.
 */
public class DbgConsole implements DebugConsole {

    public static final DbgConsole debug_con = new DbgConsole();

    private DbgConsole() {
    }

    @Override
    public DebugConsole print(Object info) {
        if (DEFINE.def(DEFINE.DEBUG)) {
            if (DEFINE.def(DEFINE.DEBUG_TO_STDERR)) {
                System.err.println(info);
            } else {
                System.out.println(info);
            }
        }
        return this;
    }
}
