package lormeria.common.Time;

/**
 * Measures real time in seconds.
 */
public class PrecisionTimer {

    /**
     * With smoothing on, an interval longer than this many usual intervals is replaced by the
     * usual one.
     */
    private static final double MAX_STALL = 4.0;

    private long m_StartTime;
    private long m_LastTime;
    private boolean m_bStarted = false;
    private boolean m_bSmoothUpdates = false;
    /**
     * Running mean of the intervals measured so far.
     */
    private double m_dUsualInterval = 0;

    public PrecisionTimer() {
        m_StartTime = m_LastTime = System.nanoTime();
    }

    public void Start() {
        m_StartTime = m_LastTime = System.nanoTime();
        m_bStarted = true;
    }

    public boolean Started() {
        return m_bStarted;
    }

    public void SmoothUpdatesOn() {
        m_bSmoothUpdates = true;
    }

    /**
     * @return seconds since the previous call (or since Start)
     */
    public double TimeElapsed() {
        long now = System.nanoTime();
        double elapsed = (now - m_LastTime) / 1e9;
        m_LastTime = now;
        if (!m_bSmoothUpdates) {
            return elapsed;
        }
        double usual = m_dUsualInterval;
        m_dUsualInterval = usual == 0 ? elapsed : 0.9 * usual + 0.1 * elapsed;
        if (usual > 0 && elapsed > MAX_STALL * usual) {
            return usual;
        }
        return elapsed;
    }

    /**
     * @return seconds since Start
     */
    public double CurrentTime() {
        return (System.nanoTime() - m_StartTime) / 1e9;
    }
}
