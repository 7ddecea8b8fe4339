/*
 * Stand-in for the toxiclibs geometry library (toxi.geom), which is not served from Maven
 * Central: a plane through a point with a normal, with only the members this program calls.
 */
package toxi.geom;

public class Plane {

    private final Vec3D point;
    private final Vec3D normal;

    public Plane(Vec3D point, Vec3D normal) {
        this.point = point;
        this.normal = normal.getNormalized();
    }

    /**
     * The foot of the perpendicular from v onto the plane.
     */
    public Vec3D getProjectedPoint(Vec3D v) {
        float d = v.sub(point).dot(normal);
        return v.sub(normal.scale(d));
    }
}
