package lormeria.common.D2;

/**
 * 2x2 transformation matrix. A positive angle turns clockwise on screen (y grows downwards).
 */
public class C2DMatrix {

    private double _11 = 1, _12 = 0, _21 = 0, _22 = 1;

    /**
     * Adds a rotation by angle (radians) to the transformation.
     */
    public void Rotate(double angle) {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double m11 = cos * _11 - sin * _21;
        double m12 = cos * _12 - sin * _22;
        double m21 = sin * _11 + cos * _21;
        double m22 = sin * _12 + cos * _22;
        _11 = m11;
        _12 = m12;
        _21 = m21;
        _22 = m22;
    }

    /**
     * Transforms the vector in place.
     */
    public void TransformVector2Ds(Vector2D v) {
        double x = _11 * v.x + _12 * v.y;
        v.y = _21 * v.x + _22 * v.y;
        v.x = x;
    }
}
