/*
 * Stores each new value in a ring buffer of the last samples values and returns their mean on
 * every Update. Because the buffer starts as zeros, early means are pulled towards zero until it
 * fills; with 4 samples, a first value of 8 gives 2.
 */
package lormeria.common.misc;

/**
 * Mean of the last samples values; the history starts filled with zero.
 */
public class Smoother<T extends Number> {

    private final double[] m_History;
    private int m_iNextUpdateSlot = 0;
    private final T m_ZeroValue;
    private T m_SmoothValue;

    public Smoother(int samples, T zero) {
        m_History = new double[samples];
        m_ZeroValue = zero;
        m_SmoothValue = zero;
    }

    public synchronized T Update(T value) {
        m_History[m_iNextUpdateSlot] = value.doubleValue();
        m_iNextUpdateSlot = (m_iNextUpdateSlot + 1) % m_History.length;
        double sum = 0;
        for (double d : m_History) {
            sum += d;
        }
        m_SmoothValue = fromDouble(sum / m_History.length);
        return m_SmoothValue;
    }

    public synchronized T getSmoothValue() {
        return m_SmoothValue;
    }

    @SuppressWarnings("unchecked")
    private T fromDouble(double d) {
        // Long results are rounded to the nearest whole number; any other type comes back as a
        // Double cast to T.
        if (m_ZeroValue instanceof Long) {
            return (T) Long.valueOf(Math.round(d));
        }
        return (T) Double.valueOf(d);
    }
}
