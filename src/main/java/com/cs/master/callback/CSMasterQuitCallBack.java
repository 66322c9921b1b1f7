/*
 * Outcome of a quit request: the player either left the game or cancelled.
 */
package com.cs.master.callback;

public interface CSMasterQuitCallBack {
    void quit();

    void cancel();
}
