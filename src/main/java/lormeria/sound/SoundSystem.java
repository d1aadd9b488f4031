/*
 * Plays the effect for each SoundEvent received through update, and a looping theme. Each clip is
 * opened on first use and reused afterwards. A kind whose clip failed to open is stored as null
 * and never retried, while the theme is retried on every startTheme until it opens. Synchronized
 * methods keep opening and restarting clips to one thread at a time.
 */
package lormeria.sound;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays the theme music and the effects of the sound events it observes. Where no audio line can
 * be opened, it stays silent.
 */
public class SoundSystem implements Observer {

    private final DefaultTheme theme;
    private Clip themeClip;
    private final Map<SoundEvent.Kind, Clip> effects = new EnumMap<SoundEvent.Kind, Clip>(SoundEvent.Kind.class);

    public SoundSystem(DefaultTheme theme) {
        this.theme = theme;
    }

    public synchronized void startTheme() {
        if (themeClip == null) {
            themeClip = open(theme.getTheme());
        }
        if (themeClip != null) {
            // Rewinding makes each startTheme play the theme from the beginning, even after
            // stopTheme halted it partway.
            themeClip.setFramePosition(0);
            themeClip.loop(Clip.LOOP_CONTINUOUSLY);
        }
    }

    public synchronized void stopTheme() {
        if (themeClip != null) {
            themeClip.stop();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof SoundEvent) {
            play(((SoundEvent) arg).kind);
        }
    }

    private synchronized void play(SoundEvent.Kind kind) {
        if (!effects.containsKey(kind)) {
            effects.put(kind, open(theme.getEffect(kind)));
        }
        Clip clip = effects.get(kind);
        if (clip != null) {
            // Stopping and rewinding first lets a repeated event restart its effect from the
            // beginning instead of being lost while the clip still plays.
            clip.stop();
            clip.setFramePosition(0);
            clip.start();
        }
    }

    /**
     * @return the opened clip, or null when the resource or an audio line is missing
     */
    private Clip open(String resource) {
        try {
            Clip clip = AudioSystem.getClip();
            InputStream in = getClass().getResourceAsStream(resource);
            clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(in)));
            in.close();
            return clip;
        } catch (Exception ex) {
            return null;
        }
    }
}
