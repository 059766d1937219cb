/*
 * Callback receiving the x and y where a dragged object is released.
 */
package com.fenlavex.meep.interfaces;

public interface DragableListener {
    void releasedObject(float x, float y);
}
