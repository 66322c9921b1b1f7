/*
 * Holds one string value as a serializable action attached to a menu item.
 */
package com.teldelin.gamesdk.entity.http;

import java.io.Serializable;

public class MenuAction implements Serializable {

    public String value;

    public MenuAction() {
    }

    public MenuAction(String value) {
        this.value = value;
    }
}
