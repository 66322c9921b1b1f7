/*
 * CSMasterAsyTask calls onResponse with the body, or onCancel when the request failed.
 */
package com.cs.master.callback;

public interface CSMasterHttpCallBack {
    void onResponse(String response);

    void onCancel();
}
