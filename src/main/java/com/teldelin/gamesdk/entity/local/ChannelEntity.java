/*
 * Records a package name together with an old and a new channel value. The accessors use camelCase
 * names over snake_case fields, and toString prints the fields under their snake_case names.
 */
package com.teldelin.gamesdk.entity.local;

public class ChannelEntity {
    /**
     * All three fields are null until their setters are called, since no constructor takes values.
     */
    private String old_channel;
    private String new_channel;
    private String pack_name;

    public String getOldChannel() {
        return old_channel;
    }

    public void setOldChannel(String oldChannel) {
        this.old_channel = oldChannel;
    }

    public String getNewChannel() {
        return new_channel;
    }

    public void setNewChannel(String newChannel) {
        this.new_channel = newChannel;
    }

    public String getPackName() {
        return pack_name;
    }

    public void setPackName(String packName) {
        this.pack_name = packName;
    }

    @Override
    public String toString() {
        return "ChannelEntity{" +
                "old_channel='" + old_channel + '\'' +
                ", new_channel='" + new_channel + '\'' +
                ", pack_name='" + pack_name + '\'' +
                '}';
    }
}
