package com.norrolix.agent.plugin.upgrade.script;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.upgrade.UpgradePlugin;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.Arrays;

/**
 * Runs as a separate process after the old agent exits, replacing the files under the agent home
 * with the new ones. Each step stops the upgrade on failure, and only the first three can roll
 * back.
 */
public class Startup {
    private static Log log = LogFactory.getLog(Startup.class);

    public static void main(String[] args) {
        String iniFile = null;
        if (args != null && args.length > 0) {
            iniFile = args[0];
        }
        // waiting old agent exit
        MiscUtil.sleep(2000);

        // The ini file is optional. Without one, the agent is not started at the end unless
        // running under systemd.
        UpgradePlugin upgrade = new UpgradePlugin(iniFile);

        try {
            // 1.copy old agent files into tmp directory;
            upgrade.copyOldAgentToTmp(Agent.AGENT_HOME);
        } catch (Throwable e) {
            log.error(e);
            // Nothing has been deleted yet, so the rollback is told that neither the new files
            // were copied nor the old ones removed.
            upgrade.rollbackOldAgent(false, false, iniFile);
            return;
        }

        try {
            // 2.delete old agent files;
            upgrade.deleteOldAgent(Agent.AGENT_HOME);
        } catch (Throwable e) {
            log.error(e);
            // The old files may be partly deleted at this point, so the rollback must restore them
            // from the tmp copy.
            upgrade.rollbackOldAgent(false, true, iniFile);
            return;
        }

        try {
            // 3.copy new agent files into agent home directory;
            upgrade.copyNewAgentToDir(Agent.AGENT_HOME, UpgradePlugin.UPGRADE_ROOT_DIR);
        } catch (Throwable e) {
            log.error(e);
            // The new files may be partly copied over a deleted home, so both flags are set.
            upgrade.rollbackOldAgent(true, true, iniFile);
            return;
        }

        try {
            // 4.merge both agents' config file and restore;
            upgrade.mergeAgentConfig(UpgradePlugin.OLD_CONFIG_PATH, UpgradePlugin.NEW_CONFIG_PATH);
        } catch (Throwable e) {
            log.error(e);
            // there isn't rollback operation.
            return;
        }

        try {
            // 5.restart the agent;
            // 5.1.if running in systemd, remove env params then exit;
            if (UpgradePlugin.isUpgradeInSystemd()) {
                UpgradePlugin.removeAgentServiceEnvParams(Arrays.asList(new String[]{"UPGRADE_SCRIPT_PATH"}));
                // Exit code 99 is how the systemd path ends the process, after the upgrade
                // variable has been removed from the service environment.
                System.exit(99);
            }
            // 5.2.otherwise start the agent when an ini file is given;
            else {
                if (!StringUtil.isEmpty(iniFile)) {
                    upgrade.startAgent(Agent.AGENT_HOME);
                }
            }
        } catch (Throwable e) {
            log.error(e);
            // there isn't rollback operation.
            return;
        }
    }

}
