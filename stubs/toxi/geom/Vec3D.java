/*
 * Stand-in for the toxiclibs geometry library (toxi.geom), which is not served from Maven
 * Central: a 3D float vector with only the members this program calls.
 */
package toxi.geom;

public class Vec3D {

    public float x;
    public float y;
    public float z;

    public Vec3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float dot(Vec3D v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public Vec3D sub(Vec3D v) {
        return new Vec3D(x - v.x, y - v.y, z - v.z);
    }

    public Vec3D scale(float s) {
        return new Vec3D(x * s, y * s, z * s);
    }

    public Vec3D getNormalized() {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        return (len > 0) ? scale(1f / len) : new Vec3D(x, y, z);
    }

    @Override
    public String toString() {
        return "{x:" + x + ", y:" + y + ", z:" + z + "}";
    }
}
