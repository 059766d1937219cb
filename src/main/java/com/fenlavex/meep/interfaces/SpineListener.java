/*
 * Callback receiving an animation event by its name as a string.
 */
package com.fenlavex.meep.interfaces;

public interface SpineListener {
    void onEvent(String name);
}
