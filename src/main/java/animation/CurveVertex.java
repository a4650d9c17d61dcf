/*
 * Stores one vertex of a cubic curve together with its two control points, each as a mutable
 * PointF. The no-argument form starts all three at the origin, and toString prints the vertex
 * first, then both control points, to two decimals.
 */
package animation;

import android.graphics.PointF;

public final class CurveVertex {

    public final PointF controlPoint1;


    public final PointF controlPoint2;


    public final PointF vertex;

    public CurveVertex() {
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
        this.vertex = new PointF();
    }

    /**
     * Keeps the given points by reference, so later changes to them show through this vertex.
     */
    public CurveVertex(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        super();
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }

    @Override
    public final String toString() {
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", vertex.x, vertex.y, controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y);
    }
}
