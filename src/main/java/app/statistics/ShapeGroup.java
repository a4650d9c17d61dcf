/*
 * Wraps a list of keyframe items as a content model. createAnimation picks a path animation when
 * the first item is static and a shape animation otherwise. isStatic holds only for a single
 * static item. addToPath reads the same list as trim paths and applies each one to a Path.
 */
package app.statistics;

import android.graphics.Path;

import anim.content.TrimPath;

import pathutil.PathHelper;

import model.ContentModel;

import graphics.AnimationBase;
import graphics.PathKeyframeAnimation;
import graphics.ShapeKeyframeAnimation;

import frame.FrameContext;

import java.util.ArrayList;
import java.util.List;

public final class ShapeGroup implements ContentModel {

    public final List items;

    public ShapeGroup(ArrayList items) {
        super();
        this.items = items;
    }

    public ShapeGroup() {
        super();
        this.items = new ArrayList();
    }

    @Override
    public final AnimationBase createAnimation() {
        List item = this.items;
        // Assumes a non-empty list, since get(0) throws on an empty one.
        if (((FrameContext) item.get(0)).isStatic()) {
            return new PathKeyframeAnimation(1, item);
        }
        return new ShapeKeyframeAnimation(item);
    }

    @Override
    public final List getKeyframes() {
        return this.items;
    }

    @Override
    public final boolean isStatic() {
        List item = this.items;
        // A list of two or more items is never static, even if each item is.
        return item.size() == 1 && ((FrameContext) item.get(0)).isStatic();
    }

    // Applies every visible trim path to the path, last one first.
    public final void addToPath(Path path) {
        List item = this.items;
        for (int i = item.size(); --i >= 0;) {
            TrimPath trimPath = (TrimPath) item.get(i);
            // Null entries and hidden trim paths are skipped.
            if (trimPath != null && !trimPath.hidden) {
                // Start and end are scaled from percent to 0..1 and offset from degrees to turns.
                // For example, start 25, end 75 and offset 90 become 0.25, 0.75 and 0.25.
                PathHelper.applyTrimPath(path, trimPath.start.getFloatValue() / 100.0F, trimPath.end.getFloatValue() / 100.0F, trimPath.offset.getFloatValue() / 360.0F);
            }
        }
    }
}
