/*
 * Starts the whole agent from one ini. After the ini is loaded, doStart writes a pid file and
 * starts the AP, gather, service and upgrade plugins, each only when its switch is on; upgrade
 * also needs a positive check frequency. It then blocks in a console loop on standard input until
 * "exit" is typed. Each sub-plugin's start logs and swallows its own failure, so one failing
 * plugin does not stop the others.
 */
package com.norrolix.agent.plugin;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.ap.ApPlugin;
import com.norrolix.agent.plugin.gather.GatherPlugin;
import com.norrolix.agent.plugin.service.ServicePlugin;
import com.norrolix.agent.plugin.upgrade.UpgradePlugin;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.Scanner;

public class AggregatePlugin extends AbstractPlugin {

  public AggregatePlugin() {
    super(Type.AGGREGATE);
  }

  @Override
  public boolean init(String[] args) {
    // Takes the ini path from the first argument, unlike the base class, and does no length check.
    return this.loadIni(args[0]);
  }

  @Override
  protected void doStart() throws Exception {
    ProcessUtil.createPidFile("agent.pid.file");
    if (Agent.config.ap_enable.value) {
      ApPlugin ap = new ApPlugin();
      ap.start();
    }
    if (Agent.config.gather_enable.value) {
      GatherPlugin collect = new GatherPlugin();
      collect.start();
    }
    if (Agent.config.service_enable.value) {
      ServicePlugin service = new ServicePlugin();
      service.start();
    }
    if (Agent.config.upgrade_enable.value && Agent.config.upgrade_version_check_freq.value > 0) {
      // Receives the canonical ini path stored by loadIni.
      UpgradePlugin upgrade = new UpgradePlugin(Agent.ini);
      upgrade.start();
    }

    System.out.println("System is ready.");
    this.console();
  }

  /**
   * Commands are trimmed and matched case-insensitively. After a read failure, such as closed
   * input, the loop waits ten seconds, and after a blank line half a second, so it does not spin.
   */
  public void console() {
    Scanner scanner = new Scanner(System.in);
    while (true) {
      String line = null;
      try {
        line = StringUtil.trimToEmpty(scanner.nextLine());
      } catch (Exception e) {
        MiscUtil.sleep(10000);
      }
      if (StringUtil.isEmpty(line)) {
        MiscUtil.sleep(500);
        continue;
      }

      switch (line.toLowerCase()) {
        case "config":
          System.out.println(Agent.config);
          break;
        case "id":
          System.out.println("id: " + Agent.id);
          break;
        case "exit":
          MiscUtil.close(scanner);
          return;
        default:
          System.out.println("Invalid command, support commands: [id | config | exit]!");
      }
    }

  }

}
