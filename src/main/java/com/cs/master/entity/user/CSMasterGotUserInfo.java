/*
 * Verified user record that onGotUserInfo fills from the login reply and keeps as the latest user.
 */
package com.cs.master.entity.user;

/**
 * 聚合服务器返回的用户信息
 */
public class CSMasterGotUserInfo {
    private String userName;
    /**
     * Required in the reply; if it is missing, the whole login parse fails.
     */
    private String session_id;
    private String register_time;
    /**
     * Comes from optDouble narrowed to float, and is 0 when the reply omits money.
     */
    private float monney;
    /**
     * 0 when the reply omits pay_times.
     */
    private int pay_times;

    public CSMasterGotUserInfo(String userName, String session_id, String register_time, float monney, int pay_times) {
        this.userName = userName;
        this.session_id = session_id;
        this.register_time = register_time;
        this.monney = monney;
        this.pay_times = pay_times;
    }

    public String getUserName() {
        return userName;
    }

    public String getSession_id() {
        return session_id;
    }

    /**
     * 注册时间(秒)
     */
    public String getRegister_time() {
        return register_time;
    }

    /**
     * 累计充值金额
     */
    public float getMonney() {
        return monney;
    }

    public int getPay_times() {
        return pay_times;
    }
}
