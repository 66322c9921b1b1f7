/*
 * Describes one menu entry: its order number, key, title, icon, mode, image path, unread message
 * count and an attached action. Because it is Serializable, the whole entry can be serialized only
 * because its MenuAction field is Serializable too. Each field has a plain getter and setter, none
 * of which checks its input.
 */
package com.teldelin.gamesdk.entity.http;

import java.io.Serializable;

public class MenuItemEntity implements Serializable {

    /**
     * 排序号
     */
    private int itemIndex;
    private String key;
    /**
     * 标题
     */
    private String title;
    /**
     * 菜单图标
     */
    private String icon;
    private String mode;
    private String imgPath;
    /**
     * 消息数量
     */
    private int unreadCount = 0;

    /**
     * Null until setAction is called; toString leaves it out.
     */
    private MenuAction action;

    public String getKey() {
        return key;
    }

    /**
     * Stores any value as given; negative or repeated order numbers are not rejected.
     */
    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setAction(MenuAction action) {
        this.action = action;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    /**
     * No lower bound is enforced, so a negative count is kept as is.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public MenuAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        // Omits the action, so two items that differ only in their action print the same text.
        return "MenuItemEntity{" +
                "itemIndex=" + itemIndex +
                ", key='" + key + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", mode='" + mode + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", unreadCount=" + unreadCount +
                '}';
    }
}
