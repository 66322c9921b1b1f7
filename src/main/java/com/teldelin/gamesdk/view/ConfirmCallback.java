/*
 * One callback that a ConfirmDialog calls, passing itself, when one of its buttons is pressed.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;

public interface ConfirmCallback {
    void onConfirm(Dialog dialog);
}
