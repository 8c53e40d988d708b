/*
 * Adds serverName to the map that GameRole's getParams builds, so the base four keys remain and
 * equals compares serverName as well.
 */
package com.sytavel.hzcommon.model;

import java.util.Map;

/**
 * The role a game reports to its game server (HZPlatform.reportRole): a GameRole plus the server's name.
 */
public class ReportRole extends GameRole {
    public String serverName = "";

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        params.put("serverName", serverName);
        return params;
    }
}
