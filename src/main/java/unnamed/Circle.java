/*
 * A point with a radius. intersects first requires lat and lon to be within z of the center on
 * each axis, then accepts when |z − radius| is at most 1 or at most radius. merge averages both
 * centers and radii.
 */
package unnamed;

public final class Circle extends Point2 {
    public final float radius;

    public Circle(final float x, final float y, final float radius) {
        super(x, y);
        this.radius = radius;
    }

    public boolean intersects(final float z, final float lat, final float lon) {
        if (Math.abs(lat - getY()) <= z && Math.abs(lon - getX()) <= z) {
            final float distance = Math.abs(z - radius);
            return (distance <= 1 || distance <= radius);
        }
        return false;
    }

    public Circle merge(final float lat, final float lon, final float radius) {
        final float newX = (getX() + lon) / 2;
        final float newY = (getY() + lat) / 2;
        final float newR = (this.radius + radius) / 2;
        return new Circle(newX, newY, newR);
    }

}
