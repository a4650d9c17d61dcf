/*
 * Holds the settings for one body that moves in a physics world: its frame, shape, constraint
 * type, active area, fling and damping, plus links to its world, its author and its rigid body.
 * The nested Builder fills one new instance through the public setters and returns that same
 * instance from build(). Setting a settled constraint position also switches the constraint type
 * to the settled-point kind, so the order of calls decides which type stays. The accessors for
 * owner, body, link flag, hook position and bounds side are package-private, so only code in this
 * package can reach them.
 */
package com.oplus.physicsengine.engine;

import android.graphics.Rect;

import com.oplus.physicsengine.common.Vector2D;
import com.oplus.physicsengine.dynamics.Body;

/**
 * 运动体
 *
 */
public class Mover {
    /**
     * Default value of the constraint type field, kept until another type or a settled position is
     * set.
     */
    public static final int CONSTRAINT_TYPE_NO_LIMIT = 1;
    /**
     * 运动体与 View 的四边接触
     */
    public static final int CONSTRAINT_TYPE_ATTACH_ON_BOUNDS_SIDE = 2;
    /**
     * 运动体与 View 的四角接触
     */
    public static final int CONSTRAINT_TYPE_ATTACH_ON_CORNERS = 3;

    /**
     * 运动体的重心将收敛到特定坐标
     */
    public static final int CONSTRAINT_TYPE_ATTACH_ON_SETTLED_POINT = 4;

    /**
     * 可用于构造 Body 的基本形状
     */
    public enum BaseShape {
        /**
         * 矩形
         */
        RECTANGLE,
        /**
         * 圆形
         */
        CIRCLE,
    }

    /**
     * 所属的物理世界
     */
    private PhysicsWorld mOwner = null;
    /**
     * 所有者
     */
    private Object mAuthor = null;

    /**
     * 刚体
     */
    private Body mBody = null;

    /**
     * 运动范围
     */
    private Rect mFrame = new Rect();

    /**
     * 边框形状
     */
    private Mover.BaseShape mShape = Mover.BaseShape.RECTANGLE;

    /**
     * 运动体运动限制类型
     */
    private int mConstraintType = CONSTRAINT_TYPE_NO_LIMIT;

    /**
     * 碰撞边框的情况
     */
    private int mBoundsSide = 15;

    /**
     * 线性阻尼系数
     */
    private float mLinearDamping = -1f;

    /**
     * 有限定运动范围时 生效
     */
    private Rect mActiveRect = new Rect();

    /**
     * 是否支持 fling
     */
    private boolean mEnableFling = true;

    /**
     * 移动限制解除后，当前位移是否圆角框边
     */
    private boolean mEnableOverBounds = true;

    /**
     * 标识该 Mover 是否已经关联到 body 上
     */
    private boolean mHasLinkedToBody = false;

    /**
     * 收敛位置
     */
    private Vector2D mConstraintPosition;

    /**
     * 非移动过程中，记录固定位置坐标点 从而可以在布局变化时重新计算刚体位置
     */
    private final Vector2D mHookPosition = new Vector2D(0f, 0f);

    PhysicsWorld getOwner() {
        return mOwner;
    }

    void setOwner(PhysicsWorld owner) {
        mOwner = owner;
    }

    public Object getAuthor() {
        return mAuthor;
    }

    public void setAuthor(Object author) {
        mAuthor = author;
    }

    Body getBody() {
        return mBody;
    }

    public Rect getFrame() {
        return mFrame;
    }

    /**
     * Keeps the caller's Rect itself, not a copy, so later edits to that Rect change this mover's
     * frame.
     */
    public void setFrame(Rect frame) {
        mFrame = frame;
    }

    public void setBody(Body body) {
        mBody = body;
    }

    public BaseShape getShape() {
        return mShape;
    }

    public void setShape(BaseShape shape) {
        mShape = shape;
    }

    public int getConstraintType() {
        return mConstraintType;
    }

    public void setConstraintType(int constraintType) {
        mConstraintType = constraintType;
    }

    public Rect getActiveRect() {
        return mActiveRect;
    }

    /**
     * Like setFrame, this stores the given Rect reference, so the caller and this mover share one
     * object.
     */
    public void setActiveRect(Rect activeRect) {
        mActiveRect = activeRect;
    }

    public boolean isEnableFling() {
        return mEnableFling;
    }

    public void setEnableFling(boolean enableFling) {
        mEnableFling = enableFling;
    }

    boolean isLinkedToBody() {
        return mHasLinkedToBody;
    }

    void setLinkedToBody(boolean hasLinkedToBody) {
        mHasLinkedToBody = hasLinkedToBody;
    }

    Vector2D getHookPosition() {
        return mHookPosition;
    }

    /**
     * Writes into the existing final vector instead of replacing it, so a vector returned earlier
     * by getHookPosition shows the new coordinates.
     */
    void setHookPosition(float x, float y) {
        mHookPosition.set(x, y);
    }

    public void setLinearDamping(float linearDamping) {
        mLinearDamping = linearDamping;
    }

    public float getLinearDamping() {
        return mLinearDamping;
    }

    /**
     * 设置刚体结束位置
     *
     * @param x 刚体结束位置 X 坐标
     * @param y 刚体结束位置 Y 坐标
     */
    public void setSettledConstraintPosition(float x, float y) {
        // A fresh vector is made on each call, so one returned earlier by
        // getSettledConstraintPosition keeps the old coordinates.
        mConstraintPosition = new Vector2D(x, y);
        // Supplying a settled point always selects the settled-point constraint; calling
        // setConstraintType afterwards replaces this choice.
        mConstraintType = CONSTRAINT_TYPE_ATTACH_ON_SETTLED_POINT;
    }

    /**
     * Returns null until setSettledConstraintPosition has been called, because the field has no
     * initial value.
     */
    public Vector2D getSettledConstraintPosition() {
        return mConstraintPosition;
    }

    public void setBoundsSide(int boundsSide) {
        mBoundsSide = boundsSide;
    }

    /**
     * Returns 15 unless setBoundsSide was called; toString prints it through
     * Bound.boundsSideToString.
     */
    int getBoundsSide() {
        return mBoundsSide;
    }

    @Override
    public String toString() {
        // The appended hashCode lets two movers with equal settings be told apart in logs.
        return "Mover{" +
                "author=" + mAuthor +
                ", body=" + mBody +
                ", frame=" + mFrame +
                ", shape=" + mShape +
                ", constraintType=" + mConstraintType +
                ", linearDamping=" + mLinearDamping +
                ", activeRect=" + mActiveRect +
                ", enableFling=" + mEnableFling +
                ", enableOverBounds=" + mEnableOverBounds +
                ", hasLinkedToBody=" + mHasLinkedToBody +
                ", constraintPosition=" + mConstraintPosition +
                ", hookPosition=" + mHookPosition +
                ", boundsSide=" + Bound.boundsSideToString(mBoundsSide) +
                "}@" + hashCode();
    }

    /**
     * Each builder wraps exactly one Mover, created in its constructor, and every setter writes
     * straight into it.
     */
    public static final class Builder {
        private final Mover mMover;

        public Builder() {
            mMover = new Mover();
        }

        public Builder setAuthor(Object user) {
            mMover.setAuthor(user);
            return this;
        }

        public Builder setFrame(Rect rect) {
            mMover.setFrame(rect);
            return this;
        }

        public Builder setShape(BaseShape shape) {
            mMover.setShape(shape);
            return this;
        }

        public Builder setConstraintType(int type) {
            mMover.setConstraintType(type);
            return this;
        }

        public Builder setActiveRect(Rect rect) {
            mMover.setActiveRect(rect);
            return this;
        }

        public Builder setEnableFling(boolean enable) {
            mMover.setEnableFling(enable);
            return this;
        }

        /**
         * Stored as the mover's linear damping; when never called, the value stays at -1.
         */
        public Builder setLinearDampingRatio(float ratio) {
            mMover.setLinearDamping(ratio);
            return this;
        }

        /**
         * If setConstraintType is chained after this call, it overrides the settled-point type
         * that this call sets.
         */
        public Builder setSettledConstraintPosition(float x, float y) {
            mMover.setSettledConstraintPosition(x, y);
            return this;
        }

        public Builder setBoundsSide(int boundsSide) {
            mMover.setBoundsSide(boundsSide);
            return this;
        }

        /**
         * Returns the same instance every time, so calling setters after build() still changes a
         * mover that was already handed out.
         */
        public Mover build() {
            return mMover;
        }
    }
}
