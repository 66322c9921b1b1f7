/*
 * Single-method listener that reports a pay-switch decision as an integer code.
 */
package com.cs.master.callback;

public interface CSMasterSwitchPayCallBack {
    /**
     * 1 切换支付, 2 不切换
     */
    void onSwitch(int code);
}
