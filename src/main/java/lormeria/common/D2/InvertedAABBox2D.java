package lormeria.common.D2;

/**
 * Axis aligned bounding box with the y axis pointing down.
 */
public class InvertedAABBox2D {

    private final Vector2D m_vTopLeft;
    private final Vector2D m_vBottomRight;

    public InvertedAABBox2D(Vector2D topLeft, Vector2D bottomRight) {
        m_vTopLeft = new Vector2D(topLeft);
        m_vBottomRight = new Vector2D(bottomRight);
    }
}
