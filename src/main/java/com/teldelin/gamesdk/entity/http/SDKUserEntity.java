/*
 * Pairs a username with a password, fixed at construction because the class has no setters.
 */
package com.teldelin.gamesdk.entity.http;

public class SDKUserEntity {
    private String username;
    private String password;

    /**
     * Stores both values exactly as passed; null is accepted and returned by the getters.
     */
    public SDKUserEntity(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "SDKUserEntity{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
