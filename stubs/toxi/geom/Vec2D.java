/*
 * Stand-in for the toxiclibs geometry library (toxi.geom), which is not served from Maven
 * Central: a 2D float vector with only the members this program calls.
 */
package toxi.geom;

public class Vec2D {

    public float x;
    public float y;

    public Vec2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float dot(Vec2D v) {
        return x * v.x + y * v.y;
    }

    @Override
    public String toString() {
        return "{x:" + x + ", y:" + y + "}";
    }
}
