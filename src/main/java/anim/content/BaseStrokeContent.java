/*
 * Strokes a layer's path contents with one shared paint whose opacity, width, dash pattern,
 * optional blur and optional drop shadow come from animations. The constructor turns each property
 * into an animation, registers it with the layer and listens to it, so a value change reaches
 * invalidate and repaints the drawable. setContents must run before drawing: it splits the sibling
 * path contents into ContentGroup entries, each tied to the trim path that governs it. draw
 * configures the paint once per call and then strokes each group, either whole or through
 * trimPath. The path, trimPathPath and PathMeasure fields are shared scratch buffers that each use
 * resets or replaces first.
 */
package anim.content;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import graphics.AnimationBase;
import graphics.ConstantDrawable;
import animation.DashPatternContent;
import animation.FloatAnimation;
import animation.IntegerAnimation;
import animation.InvalidationListener;

import callback.AnimationValueCallback;

import com.oplus.anim.i_2;
import com.oplus.anim.k_2;

import drawing.KeyPathUtils;
import drawing.PathUtils;

import java.util.ArrayList;
import java.util.List;

import keypath.KeyPath;

import layer.BaseLayer;

import app.ui.paint.ClampedPaint;

import property.ColorProperty;
import property.FloatProperty;

import support.L;

/**
 * Implements common stroke logic that can be shared between different stroke types.
 * <p>
 * 描边
 */
public abstract class BaseStrokeContent implements InvalidationListener, KeyPathElement, DrawingContent {

    /**
     * Scratch objects reused by getBounds, draw and trimPath; no value in them survives from one
     * call to the next.
     */
    public final PathMeasure pm = new PathMeasure();
    public final Path path = new Path();
    public final Path trimPathPath = new Path();
    public final RectF rect = new RectF();
    /**
     * PathContent、TrimPath分组
     *
     * @see ContentGroup
     */
    public final ArrayList<ContentGroup> contentGroups = new ArrayList<>();
    //画笔
    public final ClampedPaint paint = new ClampedPaint(Paint.ANTI_ALIAS_FLAG);
    //动画组件高斯模糊半径，当前的使用的动画属性高斯模糊半径
    public float lastBlurRadius = 0;

    public final i_2 lottieDrawable;
    public final BaseLayer baseLayer;
    /**
     * Refilled by applyDashPattern on each draw; its length equals the number of dash properties,
     * read as alternating dash and gap lengths.
     */
    public final float[] dashPatternValues;
    public final FloatAnimation dashPatternOffsetAnimation;
    public final ArrayList<AnimationBase> dashPatternAnimations;
    public final AnimationBase colorAnimation;
    public final FloatAnimation widthAnimation;

    /**
     * Set only through addValueCallback; while non-null its value becomes the paint's color filter
     * on every draw.
     */
    public ConstantDrawable colorFilterAnimation;
    /**
     * Comes from the layer's blur effect or from a blur callback; while null, draw leaves the mask
     * filter untouched.
     */
    public AnimationBase blurAnimation;
    /**
     * Created only when the layer has a drop shadow effect; the shadow callbacks in
     * addValueCallback do nothing while it is null.
     */
    public DashPatternContent dropShadowContent;

    public BaseStrokeContent(i_2 drawable, BaseLayer baseLayer, Paint.Cap cap, Paint.Join join,
                      float miterLimit, ColorProperty colorProperty,
                      FloatProperty widthProperty,
                      List<FloatProperty> dashPatternProperty, FloatProperty offsetProperty) {
        lottieDrawable = drawable;
        this.baseLayer = baseLayer;
        // Cap, join and miter limit are fixed for the life of the paint; the other stroke settings
        // are recomputed in draw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(miterLimit);
        colorAnimation = colorProperty.createAnimation();
        widthAnimation = (FloatAnimation) widthProperty.createAnimation();
        // Without an offset property, applyDashPattern uses an offset of 0.
        if (offsetProperty == null) {
            dashPatternOffsetAnimation = null;
        } else {
            dashPatternOffsetAnimation = (FloatAnimation) offsetProperty.createAnimation();
        }
        dashPatternAnimations = new ArrayList<>(dashPatternProperty.size());
        dashPatternValues = new float[dashPatternProperty.size()];
        for (int i = 0; i < dashPatternProperty.size(); i++) {
            dashPatternAnimations.add(dashPatternProperty.get(i).createAnimation());
        }
        // Every animation is registered with the layer and also gets this object as its listener,
        // so each value change ends in invalidate.
        baseLayer.addAnimation(colorAnimation);
        baseLayer.addAnimation(widthAnimation);
        for (int i = 0; i < dashPatternAnimations.size(); i++) {
            baseLayer.addAnimation(dashPatternAnimations.get(i));
        }
        if (dashPatternOffsetAnimation != null) {
            baseLayer.addAnimation(dashPatternOffsetAnimation);
        }
        colorAnimation.addUpdateListener(this);
        widthAnimation.addUpdateListener(this);
        for (int i = 0; i < dashPatternProperty.size(); i++) {
            dashPatternAnimations.get(i).addUpdateListener(this);
        }
        if (dashPatternOffsetAnimation != null) {
            dashPatternOffsetAnimation.addUpdateListener(this);
        }

        // Blur and drop shadow are optional and depend only on the layer's effects at construction
        // time.
        if (baseLayer.getBlurEffect() != null) {
            blurAnimation = ((FloatProperty) baseLayer.getBlurEffect().radius).createAnimation();
            blurAnimation.addUpdateListener(this);
            baseLayer.addAnimation(blurAnimation);
        }

        if (baseLayer.getDropShadowEffect() != null) {
            dropShadowContent = new DashPatternContent(this, baseLayer,
                    baseLayer.getDropShadowEffect());
        }
    }//BaseStrokeContent#BaseStrokeContent()

    @Override
    public final void invalidate() {
        lottieDrawable.invalidateSelf();
    }//BaseStrokeContent#invalidate()

    @Override
    public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Trim path individually applies to all previous path content added since the last path. In
        // other words, given CDE where C and E are paths and D is a trim path, C and E will be trimmed.
        // Two distinct groups of contents should be made
        TrimPath trimPathBefore = null;
        // Walking backwards and overwriting on each match leaves the type-2 trim path with the
        // lowest index in contentsBefore.
        for (int i = contentsBefore.size() - 1; i >= 0; i--) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPath && ((TrimPath) content).type == 2) {
                trimPathBefore = (TrimPath) content;
            }
        }
        if (trimPathBefore != null) {
            trimPathBefore.addUpdateListener(this);
        }

        ContentGroup currentContentGroup = null;
        // Walking contentsAfter from the end, path contents collect into the current group until a
        // type-2 trim path closes it and opens a new one. For [P1, T, P2] this yields a group of
        // P2 under trimPathBefore, then a group of P1 under T. Trim paths of other types are
        // ignored.
        for (int i = contentsAfter.size() - 1; i >= 0; i--) {
            Content content = contentsAfter.get(i);

            if (content instanceof TrimPath && ((TrimPath) content).type == 2) {
                if (currentContentGroup != null) {
                    contentGroups.add(currentContentGroup);
                }
                //ContentGroup包含TrimPath 和 PathContent集合
                currentContentGroup = new ContentGroup((TrimPath) content);
                ((TrimPath) content).addUpdateListener(this);
            } else if (content instanceof PathContent) {
                if (currentContentGroup == null) {
                    // Paths reached before any trim path take trimPathBefore, which may be null,
                    // and such a group is stroked untrimmed.
                    currentContentGroup = new ContentGroup(trimPathBefore);
                }
                currentContentGroup.contents.add((PathContent) content);
            }
        }

        if (currentContentGroup != null) {
            contentGroups.add(currentContentGroup);
        }
    }//BaseStrokeContent#setContents()

    @Override
    public void addValueCallback(AnimationValueCallback callback, Object property) {
        // Property keys are matched by identity, and each routes the callback to a single
        // animation; unmatched keys are ignored.
        if (property == k_2.d) {
            colorAnimation.setValueCallback(callback);
        } else if (property == k_2.s) {
            widthAnimation.setValueCallback(callback);
        } else if (property == k_2.K) {
            // The old color filter animation leaves the layer before it is replaced, and a null
            // callback removes the filter.
            if (colorFilterAnimation != null) {
                baseLayer.removeAnimation(colorFilterAnimation);
            }

            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ConstantDrawable(callback, null);
                colorFilterAnimation.addUpdateListener(this);
                baseLayer.addAnimation(colorFilterAnimation);
            }
        } else if (property == k_2.j) {
            // An existing blur animation just takes the new callback; otherwise a callback-driven
            // one is created and wired like the others.
            if (blurAnimation != null) {
                blurAnimation.setValueCallback(callback);
            } else {
                blurAnimation = new ConstantDrawable(callback, null);
                blurAnimation.addUpdateListener(this);
                baseLayer.addAnimation(blurAnimation);
            }
        } else if (property == k_2.e && dropShadowContent != null) {
            dropShadowContent.shadowOffsetX.setValueCallback(callback);
        } else if (property == k_2.G && dropShadowContent != null) {
            dropShadowContent.setShadowDirectionCallback(callback);
        } else if (property == k_2.H && dropShadowContent != null) {
            dropShadowContent.shadowDistance.setValueCallback(callback);
        } else if (property == k_2.I && dropShadowContent != null) {
            dropShadowContent.shadowRadius.setValueCallback(callback);
        } else if (property == k_2.J && dropShadowContent != null) {
            dropShadowContent.shadowColor.setValueCallback(callback);
        }
    }//BaseStrokeContent#addValueCallback()

    @Override
    public final void
    resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator,
                   KeyPath currentPartialKeyPath) {
        KeyPathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }//BaseStrokeContent#resolveKeyPath()

    @Override
    public final void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Bounds are the union of every group's paths in parent space, padded by half the width
        // and then one more pixel.
        path.reset();
        for (int i = 0; i < contentGroups.size(); i++) {
            final ContentGroup contentGroup = contentGroups.get(i);
            for (int j = 0; j < contentGroup.contents.size(); j++) {
                path.addPath(contentGroup.contents.get(j).getPath(), parentMatrix);
            }
        }
        path.computeBounds(rect, false);

        float width = widthAnimation.getFloatValue();

        // Add padding for the stroke width.
        rect.set(rect.left - width / 2f, rect.top - width / 2f,
                rect.right + width / 2f, rect.bottom + width / 2f);
        outBounds.set(rect);

        // Add padding for anti-aliasing
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);

        L.endSection();
    }//BaseStrokeContent#getBounds()

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Maps the origin and a second distant point through the matrix; equal x or equal y means
        // an axis collapsed, so nothing is drawn.
        float[] pts = (float[]) PathUtils.POINTS_CACHE.get();
        pts[0] = 0;
        pts[1] = 0;
        pts[2] = 37394.73f;
        pts[3] = 39575.234f;
        parentMatrix.mapPoints(pts);
        if (pts[0] == pts[2] || pts[1] == pts[3]) {
            // When a layer is scaled to 0, the matrix post scale is not invertible. This could probably
            // be handled more numerically stable.
            L.endSection();
            return;
        }

        IntegerAnimation colorIntAnimation = (IntegerAnimation) colorAnimation;
        // Combines the parent alpha with the color animation's value read as a percentage: parent
        // 128 and value 100 give 128, parent 255 and value 50 give 127.
        int alpha = (int) ((parentAlpha / 255f * colorIntAnimation.getIntValue(
                colorIntAnimation.getCurrentKeyframe(),
                colorIntAnimation.getInterpolatedCurrentKeyframeProgress()) / 100f) * 255);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));

        // The animated width is in layer units, so it is multiplied by the matrix scale to get
        // screen pixels.
        paint.setStrokeWidth(widthAnimation.getFloatValue() * PathUtils.getScale(parentMatrix));

        if (paint.getStrokeWidth() <= 0) {
            // Android draws a hairline stroke when it should be drawn at 1px.
            L.endSection();
            return;
        }
        applyDashPattern(parentMatrix);
        if (colorFilterAnimation != null) {
            paint.setColorFilter((ColorFilter) colorFilterAnimation.getValue());
        }
        if (blurAnimation != null) {
            float radius = (Float) blurAnimation.getValue();

            // A zero radius clears the mask; a nonzero one is applied only when it differs from
            // the last radius this stroke used.
            if (radius == 0f) {
                paint.setMaskFilter(null);
            } else if (radius != lastBlurRadius) {
                // The layer caches the last created blur filter together with its radius.
                BlurMaskFilter blurFilter;
                // The layer's cached filter is reused when its radius matches; otherwise a new one
                // built with half the radius (8 gives 4) replaces the cache.
                if (baseLayer.blurMaskFilterRadius == radius) {
                    blurFilter = baseLayer.blurMaskFilter;
                } else {
                    blurFilter = baseLayer.blurMaskFilter = new BlurMaskFilter(radius / 2f, BlurMaskFilter.Blur.NORMAL);
                    baseLayer.blurMaskFilterRadius = radius;
                }
                paint.setMaskFilter(blurFilter);
            }
            lastBlurRadius = radius;
        }

        if (dropShadowContent != null) {
            dropShadowContent.applyToPaint(paint);
        }

        // Each group is drawn with the same configured paint; trimmed groups go through trimPath
        // and the others are stroked as one combined path.
        for (int i = 0; i < contentGroups.size(); i++) {
            ContentGroup contentGroup = contentGroups.get(i);
            if (contentGroup.trimPath != null) {
                trimPath(canvas, contentGroup, parentMatrix);
            } else {
                path.reset();

                // Paths are added from the last content to the first, the same order trimPath uses
                // when measuring.
                for (int j = contentGroup.contents.size() - 1; j >= 0; j--) {
                    path.addPath(contentGroup.contents.get(j).getPath(), parentMatrix);
                }
                L.endSection();
                canvas.drawPath(path, paint);
                L.endSection();
            }
        }

        L.endSection();
    }//BaseStrokeContent#draw()

    /**
     * Rebuilds the dash effect from the current animation values; with no dash properties the
     * paint's path effect is left as it is.
     */
    private void applyDashPattern(Matrix parentMatrix) {
        //是否存在虚线效果
        if (dashPatternAnimations.isEmpty()) {
            L.endSection();
            return;
        }

        float scale = PathUtils.getScale(parentMatrix);
        for (int i = 0; i < dashPatternAnimations.size(); i++) {
            // Even indices are dashes and odd indices are gaps.
            dashPatternValues[i] = (Float) dashPatternAnimations.get(i).getValue();
            // Dash lengths below 1 and gap lengths below 0.1 are raised to those minimums
            if (i % 2 == 0) {
                if (dashPatternValues[i] < 1f) {
                    dashPatternValues[i] = 1f;
                }
            } else {
                if (dashPatternValues[i] < 0.1f) {
                    dashPatternValues[i] = 0.1f;
                }
            }
            // Scaling comes after clamping, so with scale 2 the values 0.5 and 0.05 become 1 and
            // 0.1 and then 2 and 0.2.
            dashPatternValues[i] *= scale;
        }

        float dashOffset = dashPatternOffsetAnimation == null
                ? 0f
                : (((Float) dashPatternOffsetAnimation.getValue()) * scale);
        // A new DashPathEffect is built on every call, because the values and offset can change
        // each frame.
        paint.setPathEffect(new DashPathEffect(dashPatternValues, dashOffset));

        L.endSection();
    }//BaseStrokeContent#applyDashPattern()

    private void trimPath(Canvas canvas, ContentGroup contentGroup, Matrix parentMatrix) {
        path.reset();
        for (int i = contentGroup.contents.size() - 1; i >= 0; i--) {
            path.addPath(contentGroup.contents.get(i).getPath(), parentMatrix);
        }

        // Start and end are percentages mapped to 0..1, and the offset is in degrees, with 360
        // being one full length.
        float start = (Float) contentGroup.trimPath.start.getValue() / 100f;
        float end = (Float) contentGroup.trimPath.end.getValue() / 100f;
        float offset = (Float) contentGroup.trimPath.offset.getValue() / 360f;
        // A span of nearly the whole path skips measuring and strokes the combined path directly.
        if (start < 0.01f && end > 0.99f) {
            canvas.drawPath(path, paint);
            L.endSection();
            return;
        }

        pm.setPath(path, false);

        // Total length sums every contour of the combined path, not only the first.
        float totalLength = pm.getLength();
        while (pm.nextContour()) {
            totalLength += pm.getLength();
        }
        float offsetLength = totalLength * offset;
        float startLength = totalLength * start + offsetLength;
        // The cap keeps the visible span one unit shorter than the whole path. Total 100, start
        // 0.8, end 1 and offset 36 degrees give offset 10, start 90 and end 110.
        float endLength = Math.min(totalLength * end + offsetLength, startLength + totalLength - 1);
        float currentLength = 0;
        // Each content is measured on its own, and currentLength tracks where it starts within the
        // total length.
        for (int i = contentGroup.contents.size() - 1; i >= 0; i--) {
            trimPathPath.set(contentGroup.contents.get(i).getPath());
            trimPathPath.transform(parentMatrix);
            pm.setPath(trimPathPath, false);
            float length = pm.getLength();

            // This segment overlaps the part of the span that wraps past the total. In the example
            // above, a first content of length 50 draws from 0 to 10/50, which is its first 20
            // percent.
            if (endLength > totalLength && endLength - totalLength < currentLength + length
                    && currentLength < endLength - totalLength) {
                // Draw the segment when the end is greater than the length which wraps around to the
                // beginning.
                float x = endLength - totalLength;

                PathUtils.applyTrimPath(trimPathPath,
                        startLength > totalLength ? (startLength - totalLength) / length : 0,
                        Math.min(x / length, 1), 0);
                canvas.drawPath(trimPathPath, paint);

                currentLength += length;
                continue;
            } else if (currentLength + length < startLength || currentLength > endLength) {
                // Do nothing
            } else if (currentLength + length <= endLength && startLength < currentLength) {
                canvas.drawPath(trimPathPath, paint);
            } else {
                // The span cuts this segment, so only the covered fraction is drawn. In the
                // example, a second content of length 50 starting at 50 draws from (90 - 50)/50 =
                // 0.8 to 1.
                PathUtils.applyTrimPath(trimPathPath,
                        startLength < currentLength ? 0 : (startLength - currentLength) / length,
                        endLength > currentLength + length ? 1
                                : (endLength - currentLength) / length,
                        0);
                canvas.drawPath(trimPathPath, paint);
            }
            currentLength += length;
        }
        L.endSection();
    }//BaseStrokeContent#trimPath()

}
