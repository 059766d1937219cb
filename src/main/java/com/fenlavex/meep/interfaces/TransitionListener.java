/*
 * Callback told that a transition finished, with an int identifying its type.
 */
package com.fenlavex.meep.interfaces;

public interface TransitionListener {
    void transitionDone(int type);
}
