/*
 * submitUserInfo sends the constant's name, such as LEVEL_UP, as the action parameter.
 */
package com.cs.master.contacts;

/**
 * 上报角色信息时的游戏行为
 */
public enum CSMasterGameAction {
    CREATE_ROLE, ENTER_SERVER, LEVEL_UP
}
