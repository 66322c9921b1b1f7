/*
 * Immutable role report. submitUserInfo sends roleId, roleName and roleLevel under role_ keys, and
 * zoneId and zoneName as server_id and server_name.
 */
package com.cs.master.entity.user;

/**
 * 游戏上报的角色信息
 */
public class CSMasterPlatformSubUserInfo {
    private String roleId;
    private String roleName;
    /**
     * Held as text rather than a number, and sent exactly as given.
     */
    private String roleLevel;
    private String zoneId;
    private String zoneName;

    public CSMasterPlatformSubUserInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }
}
