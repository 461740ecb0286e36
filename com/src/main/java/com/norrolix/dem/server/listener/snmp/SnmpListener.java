/*
 * Starts a background thread when the web application starts and stops it when the application
 * shuts down. The thread polls the snmp_enable setting and acts only when it differs from the last
 * value seen. A switch to enabled builds the agent on all local addresses at the configured UDP
 * port, or at 161 when none is set, and runs it. A switch to disabled stops the agent.
 */
package com.norrolix.dem.server.listener.snmp;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.listener.AbstractListenerThread;
import com.norrolix.dem.shared.DEM;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SnmpListener implements ServletContextListener {

    private SnmpAgent snmpAgent;
    private SnmpControlThread snmpControlThread;

    /**
     * Poll interval in milliseconds: 5000, that is five seconds.
     */
    private static final int SNMP_CHECK_FREQ = 1000 * 5;

    private static final String SNMP_UDP_ADDRESS = "0.0.0.0/";

    private static final String SNMP_UDP_PORT = "161";

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        if (snmpControlThread != null) {
            snmpControlThread.doStop();
        }
        MiscUtil.waitThreadDead(snmpControlThread, 1000);
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        snmpControlThread = new SnmpControlThread();
        snmpControlThread.start();
    }

    class SnmpControlThread extends AbstractListenerThread {

        private Log log = LogFactory.getLog(SnmpControlThread.class);
        private boolean oldSnmpFlag = false;

        public SnmpControlThread() {
            super();
        }

        @Override
        public String getThreadName() {
            return "DMThread-" + SnmpControlThread.class.getSimpleName();
        }

        @Override
        public void doRun() {
            // While the setting is unchanged, a call only sleeps for SNMP_CHECK_FREQ; an interrupt
            // during the sleep sets the stop flag.
            if (oldSnmpFlag == DEM.config.snmp_enable.value.booleanValue()) {
                try {
                    Thread.sleep(SNMP_CHECK_FREQ);
                } catch (InterruptedException e) {
                    setStopFlag(true);
                }
                return;
            }
            if (!oldSnmpFlag) {
                try {
                    String port = DEM.config.snmp_udp_port.value;
                    if (StringUtil.isEmpty(port)) {
                        port = SNMP_UDP_PORT;
                    }
                    // If creating the agent fails, the error is logged and the agent is not run.
                    snmpAgent = SnmpAgent.getInstance(SNMP_UDP_ADDRESS + port);
                    log.info("snmp agent successfully started.");
                    snmpAgent.run();
                } catch (Exception e) {
                    snmpAgent = null;
                    log.error("snmp agent start error!", e);
                }
            }
            else if (snmpAgent != null) {
                log.info("snmp agent successfully stopped.");
                snmpAgent.stop();
            }
            // The flag is recorded even after a failed start, so another start is tried only once
            // the setting is switched off and then on again.
            oldSnmpFlag = DEM.config.snmp_enable.value;
        }

        @Override
        protected void setStopFlag(boolean b) {
            super.setStopFlag(b);
            // Stopping the thread also stops the agent, unless getAgentState reports 30.
            if (snmpAgent != null && snmpAgent.getAgentState() != 30) {
                snmpAgent.stop();
            }
        }
    }
}
