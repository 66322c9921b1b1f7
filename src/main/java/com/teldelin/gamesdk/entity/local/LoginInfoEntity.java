/*
 * Holds one login's user id, name, mobile, category, ticket, game id and game name in public
 * fields with no accessors; toString prints them under snake_case labels.
 */
package com.teldelin.gamesdk.entity.local;

public class LoginInfoEntity {
    /**
     * Every field starts null and is read or written directly by callers.
     */
    public String userId;
    public String userName;
    public String mobile;
    public String category;
    public String ticket;
    public String gameId;
    public String gameName;

    @Override
    public String toString() {
        return "LoginInfoEntity{" +
                "user_id='" + userId + '\'' +
                ", user_name='" + userName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", category='" + category + '\'' +
                ", ticket='" + ticket + '\'' +
                ", game_id='" + gameId + '\'' +
                ", game_name='" + gameName + '\'' +
                '}';
    }
}
