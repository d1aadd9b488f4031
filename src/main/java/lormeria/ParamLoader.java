package lormeria;

/**
 * Tunable parameters of the world and of the steering behaviours; there is no parameter file, so
 * the values are set here.
 */
public class ParamLoader {

    private static final ParamLoader instance = new ParamLoader();

    public static ParamLoader Instance() {
        return instance;
    }

    public final int NumObstacles = 0;
    /**
     * How far a vehicle sees its neighbours, used by separation.
     */
    public final double ViewDistance = 80;
    public final double WanderRadius = 40;
    public final double WanderDistance = 100;
    /**
     * Largest random displacement of the wander target per second.
     */
    public final double WanderJitterPerSec = 150;
    public final double SeparationWeight = 1000.0;

    private ParamLoader() {
    }
}
