/*
 * Callback with one method for each answer to a yes/no prompt.
 */
package com.fenlavex.meep.interfaces;

public interface ConfirmInterface {
    void yes();
    void no();
}
