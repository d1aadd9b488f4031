/*
 * Fixed settings shared across the game, such as the name, world size, seed and message limits.
 */
package lormeria;

public final class Constants {
    
    /** Game settings */
    public static final String APP_NAME = "Lormeria";
    public static final String APP_VER = "5.4";
    public static final int APP_VER_NUM = 6;
    /**
     * GameStrategy builds its world with WIDTH by HEIGHT, here 800 by 600.
     */
    public static final int WIDTH = 800;
    public static final int HEIGHT = 600;
    public static final float SIZE_RATIO = 1.0f;
    public static final long RAND_SEED = 0;
    public static final long MIN_GAME_SERVER_LAG = 25;
    /**
     * Applet passes this to its SoundTranslator.
     */
    public static final int MAX_SOUND_EVENTS_PER_MESSAGE = 10;
    /** Constraints */
    public static final int MAX_NICKNAME_LEN = 15;
}
