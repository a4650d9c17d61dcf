/*
 * Scroller contract: start a timed scroll or a bounded fling, poll computeScrollOffset for the
 * current position and velocity, read or move the final positions, tune friction, deceleration and
 * interpolator, abort, and signal when a horizontal or vertical edge is reached.
 */
package app.snap;

import android.view.animation.Interpolator;

public interface ScrollerCompat {
    void abortAnimation();

    boolean computeScrollOffset();

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);

    float getCurrVelocity();

    int getCurrX();

    int getCurrY();

    int getFinalX();

    int getFinalY();

    float getFriction();

    boolean isFinished();

    void notifyHorizontalEdgeReached(int startX, int finalX, int overX);

    void notifyVerticalEdgeReached(int startY, int finalY, int overY);

    void setDeceleration(float deceleration);

    void setFinalX(int newX);

    void setFriction(float friction);

    void setInterpolator(Interpolator interpolator);

    void startScroll(int startX, int startY, int dx, int dy, int duration);
}
