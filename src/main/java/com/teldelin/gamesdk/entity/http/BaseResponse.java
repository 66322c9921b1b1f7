/*
 * Wraps a server reply as an error number, a message and a typed payload, and toString renders all
 * three on one line.
 */
package com.teldelin.gamesdk.entity.http;

public class BaseResponse<T> {
    private int errno;
    /**
     * Starts empty rather than null, so toString prints "msg=" with nothing after it when no
     * message was set.
     */
    private String msg = "";
    private T data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("errno=" + errno + " msg=" + msg);
        // The data part is appended only when a payload exists, so a null payload is never
        // dereferenced.
        if (data != null) {
            str.append(" data:" + data.toString());
        }
        return str.toString();
    }
}
