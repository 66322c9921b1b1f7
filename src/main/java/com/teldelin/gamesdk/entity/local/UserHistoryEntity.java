/*
 * Describes one remembered account: its user id, name, mobile, category and login ticket. It also
 * provides public key-name strings such as user_history, temp, ticket and last_login_time. The
 * fields start as empty strings, and after construction only userId and ticket can be changed.
 */
package com.teldelin.gamesdk.entity.local;

public class UserHistoryEntity {
    public static String KEY_USER_HISTORY = "user_history";
    public static String KEY_USER_ID = "user_id";
    public static String KEY_USER_NAME = "user_name";
    /**
     * KEY_MOBILE and KEY_MOBILE_FIELD hold the same string "mobile", and KEY_USER_NAME and
     * KEY_USER_NAME_FIELD both hold "user_name", so each pair yields the same key.
     */
    public static String KEY_MOBILE = "mobile";
    public static String KEY_CATEGORY = "category";
    public static String KEY_TEMP = "temp";
    public static String KEY_MOBILE_FIELD = "mobile";
    public static String KEY_USER_NAME_FIELD = "user_name";
    public static String KEY_TICKET = "ticket";
    public static String KEY_LAST_LOGIN_TIME = "last_login_time";

    /**
     * id has no setter and no constructor argument, so it stays 0 and appears only in toString.
     */
    private int id;
    private String userId = "";            //用户id
    private String userName = "";
    private String mobile = "";    //手机号
    private String category = "";
    private String ticket = "";        //登录票据

    public UserHistoryEntity() {
    }

    /**
     * Assigns each argument as given, so a null argument replaces the empty-string default with
     * null.
     */
    public UserHistoryEntity(String userId, String userName, String mobile, String category, String ticket) {
        this.userId = userId;
        this.userName = userName;
        this.mobile = mobile;
        this.category = category;
        this.ticket = ticket;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCategory() {
        return category;
    }

    public String getTicket() {
        return ticket;
    }

    //返回当前时间
    public long getCurrentTime() {
        // Returns the system clock in milliseconds at each call; the class stores no timestamp of
        // its own.
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Leaves out userName, so two entries that differ only in name print the same text.
        return "UserHistoryEntity{" +
                "id=" + id +
                ", user_id='" + userId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", category='" + category + '\'' +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
