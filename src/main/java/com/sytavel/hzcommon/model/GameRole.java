/*
 * Plain holder for a role's id, name, level and server that getParams turns into a parameter map.
 * Equality compares those maps, so a subclass that adds entries in getParams is compared on them
 * too.
 */
package com.sytavel.hzcommon.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The game's role (character) as the game reports it.
 */
public class GameRole {
    public long roleId;
    /**
     * Strings start as "", but the setters accept null, and null is then put into the map as it
     * is.
     */
    public String rolename = "";
    public int level;
    public String server = "";

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * A new map on every call, so callers may add their own fields to it.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("roleId", roleId);
        params.put("rolename", rolename);
        params.put("level", level);
        params.put("server", server);
        return params;
    }

    @Override
    public boolean equals(Object obj) {
        // The exact-class check means a GameRole never equals a ReportRole, even when their shared
        // fields match.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // The roleId is boxed as a Long in both maps, so roleId 7 equals roleId 7 and the other
        // three entries decide.
        return getParams().equals(((GameRole) obj).getParams());
    }

    @Override
    public int hashCode() {
        // Only the base four fields are hashed, so ReportRoles differing only in serverName are
        // unequal but share a hash, which the equals and hashCode contract allows.
        return Objects.hash(roleId, rolename, level, server);
    }
}
