/*
 * Describes one game a user has played, by user id, game id and game name. It also provides public
 * key-name strings: game_list, user_id, game_id, game_name, last_login_time and channel_info.
 * These constants are static but not final.
 */
package com.teldelin.gamesdk.entity.local;

public class GameListEntity {
    public static String KEY_GAME_LIST = "game_list";
    public static String KEY_USER_ID = "user_id";
    public static String KEY_GAME_ID = "game_id";
    public static String KEY_GAME_NAME = "game_name";
    public static String KEY_LAST_LOGIN_TIME = "last_login_time";
    public static String KEY_CHANNEL_INFO = "channel_info";
    /**
     * id and lastLoginTime have no setter and no constructor argument, so they stay 0 and show up
     * only in toString.
     */
    private int id;
    private String userId;    //用户id
    private String gameId;    //游戏id
    private String gameName;    //游戏名称
    private long lastLoginTime;    //最后一次登录时间

    public GameListEntity() {
    }

    public GameListEntity(String userId, String gameId, String gameName) {
        this.userId = userId;
        this.gameId = gameId;
        this.gameName = gameName;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    //返回当前时间
    public long getCurrentTime() {
        // Reads the system clock in milliseconds on each call instead of returning lastLoginTime,
        // which this class never sets.
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "GameListEntity{" +
                "id=" + id +
                ", user_id='" + userId + '\'' +
                ", game_id='" + gameId + '\'' +
                ", game_name='" + gameName + '\'' +
                ", last_login_time=" + lastLoginTime +
                '}';
    }
}
