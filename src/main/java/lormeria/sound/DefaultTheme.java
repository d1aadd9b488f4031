package lormeria.sound;

/**
 * The sound resources: the theme music and the effect of each kind of event.
 */
public class DefaultTheme {

    private static final String DIR = "/lormeria/sound/";

    public String getTheme() {
        return DIR + "theme.wav";
    }

    public String getEffect(SoundEvent.Kind kind) {
        switch (kind) {
            case SHOT:
                return DIR + "shot.wav";
            case HIT:
                return DIR + "hit.wav";
            default:
                return DIR + "explosion.wav";
        }
    }
}
