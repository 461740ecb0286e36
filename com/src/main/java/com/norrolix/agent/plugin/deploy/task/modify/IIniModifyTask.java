/*
 * Exposes the ini model a modify task works on and whether it runs online.
 */
package com.norrolix.agent.plugin.deploy.task.modify;

import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;

public interface IIniModifyTask {

    public IniModifyEpIni getIni();

    public boolean isOnline();

}
