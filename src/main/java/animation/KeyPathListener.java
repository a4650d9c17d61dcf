/*
 * Contract for objects that add matching key paths to an accumulator list and accept values to
 * apply for a renderer.
 */
package animation;

import render.Renderer;

import java.util.ArrayList;

public interface KeyPathListener {

    void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath);

    void setValue(Renderer renderer, Object value);
}
