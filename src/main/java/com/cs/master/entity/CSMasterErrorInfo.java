/*
 * Immutable error pair passed to onFailed: Answer uses code -1 for network or parse failures, and
 * otherwise the server's status.
 */
package com.cs.master.entity;

public class CSMasterErrorInfo {
    private int code;
    private String msg;

    public CSMasterErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
