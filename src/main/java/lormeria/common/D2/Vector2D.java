package lormeria.common.D2;

import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;
import lormeria.net.Serialize;

/**
 * 2D vector. The y axis points down the screen, so "clockwise" means clockwise as seen on screen.
 */
public class Vector2D implements Serialize {

    private static final double EPSILON = 1e-8;
    /**
     * compress keeps positions in tenths of a unit.
     */
    private static final double COMPRESS_SCALE = 10.0;

    public double x;
    public double y;

    public Vector2D() {
        this(0, 0);
    }

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D(Vector2D v) {
        this(v.x, v.y);
    }

    public void add(Vector2D v) {
        x += v.x;
        y += v.y;
    }

    public double Length() {
        return Math.sqrt(LengthSq());
    }

    public double LengthSq() {
        return x * x + y * y;
    }

    public double Dot(Vector2D v) {
        return x * v.x + y * v.y;
    }

    /**
     * +1 when v is clockwise of this vector on screen, -1 otherwise.
     */
    public int Sign(Vector2D v) {
        return x * v.y - y * v.x > 0 ? 1 : -1;
    }

    public Vector2D Perp() {
        return new Vector2D(-y, x);
    }

    /**
     * Normalizes in place and returns this; a zero vector stays zero.
     */
    public Vector2D normalize() {
        double length = Length();
        if (length > EPSILON) {
            x /= length;
            y /= length;
        }
        return this;
    }

    /**
     * Scales down to max when longer.
     */
    public void Truncate(double max) {
        if (Length() > max) {
            normalize();
            x *= max;
            y *= max;
        }
    }

    /**
     * Scales up to min when shorter.
     */
    public void Prolong(double min) {
        if (Length() < min) {
            normalize();
            x *= min;
            y *= min;
        }
    }

    public boolean isEqual(Vector2D v) {
        return Math.abs(x - v.x) < EPSILON && Math.abs(y - v.y) < EPSILON;
    }

    public static Vector2D add(Vector2D a, Vector2D b) {
        return new Vector2D(a.x + b.x, a.y + b.y);
    }

    public static Vector2D sub(Vector2D a, Vector2D b) {
        return new Vector2D(a.x - b.x, a.y - b.y);
    }

    public static Vector2D mul(Vector2D v, double d) {
        return new Vector2D(v.x * d, v.y * d);
    }

    public static Vector2D div(Vector2D v, double d) {
        return new Vector2D(v.x / d, v.y / d);
    }

    public static double Vec2DDistanceSq(Vector2D a, Vector2D b) {
        return sub(a, b).LengthSq();
    }

    public static Vector2D Vec2DNormalize(Vector2D v) {
        return new Vector2D(v).normalize();
    }

    /**
     * Treats the world as a toroid: a position past an edge moves to the opposite edge.
     *
     * @return whether pos was changed
     */
    public static boolean WrapAround(Vector2D pos, int maxX, int maxY) {
        boolean wrapped = false;
        if (pos.x > maxX) {
            pos.x = 0;
            wrapped = true;
        } else if (pos.x < 0) {
            pos.x = maxX;
            wrapped = true;
        }
        if (pos.y > maxY) {
            pos.y = 0;
            wrapped = true;
        } else if (pos.y < 0) {
            pos.y = maxY;
            wrapped = true;
        }
        return wrapped;
    }

    /**
     * Fixed-size form of a position: two shorts in tenths of a unit.
     */
    public byte[] compress() {
        ByteWritter bc = new ByteWritter();
        bc.add((short) Math.round(x * COMPRESS_SCALE));
        bc.add((short) Math.round(y * COMPRESS_SCALE));
        return bc.toArray();
    }

    public static Vector2D uncompress(ByteReader br) {
        double cx = br.getShort() / COMPRESS_SCALE;
        return new Vector2D(cx, br.getShort() / COMPRESS_SCALE);
    }

    @Override
    public byte[] serialize() {
        ByteWritter bc = new ByteWritter();
        bc.add((float) x);
        bc.add((float) y);
        return bc.toArray();
    }

    public Vector2D(ByteReader br) {
        x = br.getFloat();
        y = br.getFloat();
    }
}
