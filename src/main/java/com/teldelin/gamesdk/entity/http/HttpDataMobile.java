/*
 * Carries one user's account record as strings: identity, display name, phone, points, the login
 * and session tokens, group, login type, registration and password flags, real-name fields and an
 * operation type. Each field can be filled through the full constructor or through its own setter,
 * and read back through a matching getter. isReg turns the registration string into a boolean. The
 * three USER_TYPE constants give the string codes for formal, third-party and temporary users.
 */
package com.teldelin.gamesdk.entity.http;

import android.text.TextUtils;

public class HttpDataMobile {
    /**
     * These codes are strings, so compare them with equals or TextUtils.equals, not with ==.
     */
    public static final String USER_TYPE_FORMAL = "1";//正式用户
    public static final String USER_TYPE_THIRD = "2";//第三方用户
    public static final String USER_TYPE_TEMP = "3";//临时用户

    private String user_id;
    /**
     * user_name and mobile start empty and point starts as "0", but only the no-argument
     * constructor keeps these defaults.
     */
    private String user_name = "";
    private String mobile = "";
    private String point = "0";
    private String login_token;
    private String session_token;
    private String group;
    private String login_type;
    private String is_reg;
    /**
     * Defaults to "0" when the object is built without arguments.
     */
    private String is_set_password = "0";
    private String fcm;
    private String truename;//真实姓名
    private String idcard;//身份证号码
    private String opt_type;

    /**
     * Leaves every field without a default null, so a caller filling it through setters reads null
     * for anything it skipped.
     */
    public HttpDataMobile() {

    }

    /**
     * Assigns every argument as given, with no checks, so a null argument replaces the field's
     * default, for example point becomes null instead of "0".
     */
    public HttpDataMobile(String user_id, String user_name, String mobile, String point, String login_token, String session_token, String group, String login_type, String is_reg, String is_set_password, String fcm, String truename, String idcard, String opt_type) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.mobile = mobile;
        this.point = point;
        this.login_token = login_token;
        this.session_token = session_token;
        this.group = group;
        this.login_type = login_type;
        this.is_reg = is_reg;
        this.is_set_password = is_set_password;
        this.fcm = fcm;
        this.truename = truename;
        this.idcard = idcard;
        this.opt_type = opt_type;
    }

    public String getFcm() {
        return fcm;
    }

    public String getGroup() {
        return group;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIs_reg() {
        return is_reg;
    }

    public String getIs_set_password() {
        return is_set_password;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getLogin_type() {
        return login_type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpt_type() {
        return opt_type;
    }

    public String getPoint() {
        return point;
    }

    public String getSession_token() {
        return session_token;
    }

    public String getTruename() {
        return truename;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Only the exact string "1" counts as registered; a null is_reg, "0", "true" or " 1" all give
     * false.
     */
    public boolean isReg() {
        return TextUtils.equals(is_reg, "1");
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIs_reg(String is_reg) {
        this.is_reg = is_reg;
    }

    public void setIs_set_password(String is_set_password) {
        this.is_set_password = is_set_password;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpt_type(String opt_type) {
        this.opt_type = opt_type;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields, each quoted, with a null field shown as the word null.
        return "HttpDataMobile{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", point='" + point + '\'' +
                ", login_token='" + login_token + '\'' +
                ", session_token='" + session_token + '\'' +
                ", group='" + group + '\'' +
                ", login_type='" + login_type + '\'' +
                ", is_reg='" + is_reg + '\'' +
                ", is_set_password='" + is_set_password + '\'' +
                ", fcm='" + fcm + '\'' +
                ", truename='" + truename + '\'' +
                ", idcard='" + idcard + '\'' +
                ", opt_type='" + opt_type + '\'' +
                '}';
    }
}
