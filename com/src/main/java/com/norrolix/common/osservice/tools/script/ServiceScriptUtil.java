/*
 * Command-line entry point that installs, deletes, checks or writes an OS service script for one
 * component type. main reads the type and tools home from the system properties "type" and
 * "tools.home" and stops with a message if either is invalid. It then builds the matching
 * BaseServiceScript and dispatches on the first argument. The static type and toolsHome fields are
 * set by main and read by the helpers, so main must set them before getServiceScript runs.
 */
package com.norrolix.common.osservice.tools.script;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.tools.script.type.AgentServiceScript;
import com.norrolix.common.osservice.tools.script.type.BaseServiceScript;
import com.norrolix.common.osservice.tools.script.type.DmServiceScript;
import com.norrolix.common.osservice.tools.script.type.GatewayServiceScript;
import com.norrolix.common.osservice.tools.script.type.ProxyServiceScript;
import com.norrolix.common.util.StringUtil;

/**
 * starting script 工具
 *
 */
public class ServiceScriptUtil {
    private static Log log = LogFactory.getLog(ServiceScriptUtil.class);

    /**
     * starting script 参数： 组件类型
     */
    public final static String TYPE = "type";

    /**
     * starting script 参数： 组件工具home目录
     */
    public final static String TOOLS_HOME = "tools.home";

    /**
     * starting script 参数： 服务名
     */
    public final static String SERVICE_NAME = "service.name";

    public static final String DM = "dm";
    public static final String PROXY = "proxy";
    public static final String GATEWAY = "gateway";
    public static final String AGENT = "dmagent";

    public static final String ACTION_INSTALL = "install";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_HELP = "help";
    public static final String ACTION_EXIST = "exist";
    public static final String ACTION_WRITE = "write";

    /**
     * 类型
     */
    public static String type = "";

    /**
     * 工具路径
     */
    public static String toolsHome = "";


    public static void main(String[] args) {
        type = StringUtil.trimToEmpty(System.getProperty(TYPE));
        if (!checkType())
            return;
        toolsHome = StringUtil.trimToEmpty(System.getProperty(TOOLS_HOME));
        if (!checkToolsHome())
            return;
        BaseServiceScript baseServiceScript = getServiceScript();

        // With no arguments only the help text is printed, and the type and tools home are never
        // passed to the script.
        if (args == null || args.length == 0) {
            baseServiceScript.printHelp();
            return;
        }
        //赋值
        baseServiceScript.setType(type);
        baseServiceScript.setToolsHome(toolsHome);

        String action = StringUtil.trimToEmpty(args[0]);
        // If install or delete throws, the error is logged and main returns without calling
        // System.exit; an action that matches none of the five names does nothing.
        if (action.equals(ACTION_INSTALL)) {
            try {
                baseServiceScript.install();
                System.out.println("installation the service" + (StringUtil.isEmpty(baseServiceScript.getServiceName()) ? ""
                        : " " + baseServiceScript.getServiceName()) + " completed.");
            } catch (Exception e) {
                log.error("failed to create the service!", e);
                return;
            }
        } else if (action.equals(ACTION_HELP)) {
            baseServiceScript.printHelp();
        } else if (action.equals(ACTION_DELETE)) {
            // Only these three types read a service name from the second argument; for dmagent no
            // name is set here, so the script keeps whatever name it already holds.
            if (type.equalsIgnoreCase(PROXY) || type.equalsIgnoreCase(GATEWAY) || type.equalsIgnoreCase(DM)) { //多系统服务
                String serviceName = StringUtil.trimToEmpty(args[1]); //传输serviceName参数
                baseServiceScript.setServiceName(serviceName);
            }
            try {
                baseServiceScript.delete();
                System.out.println("delete the service" + (StringUtil.isEmpty(baseServiceScript.getServiceName()) ? ""
                        : " " + baseServiceScript.getServiceName()) + " completed.");
            } catch (Exception e) {
                log.error("failed to delete the service!", e);
                return;
            }
        } else if (action.equals(ACTION_EXIST)) {
            // The exit status gives the result to the calling shell: 0 if the service exists, 1 if
            // it does not, and 2 if the lookup throws.
            String serviceName = StringUtil.trimToEmpty(args[1]);
            try {
                boolean exist = OsServiceUtil.isExistOsService(serviceName);
                System.exit(exist ? 0 : 1);
            } catch (Exception e) {
                log.error("failed to find the service(" + serviceName + ")!", e);
                System.exit(2);
            }
        } else if(action.equals(ACTION_WRITE)) {
            // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" counts
            // as false; args[2] is the target path, and any failure exits with status 3.
            String isWindwos = StringUtil.trimToEmpty(args[1]);
            String targetFilePath = StringUtil.trimToEmpty(args[2]);
            try {
                baseServiceScript.writeServiceScriptFile(Boolean.valueOf(isWindwos), targetFilePath);
            }catch (Exception e) {
                e.printStackTrace();
                System.exit(3);
            }
        }


    }

    /**
     * Returns a script for each of the four names that checkType accepts, so it gives null only
     * for a type that did not pass that check.
     */
    private static BaseServiceScript getServiceScript() {
        if (type.equals(AGENT)) {
            AgentServiceScript agentScriptService = new AgentServiceScript();
            return agentScriptService;
        }else if (type.equals(PROXY)) {
            ProxyServiceScript proxyScriptService = new ProxyServiceScript();
            return proxyScriptService;
        } else if (type.equals(DM)) {
            DmServiceScript dmScriptService = new DmServiceScript();
            return dmScriptService;
        } else if (type.equals(GATEWAY)) {
            GatewayServiceScript gatewayServiceScript = new GatewayServiceScript();
            return gatewayServiceScript;
        }
        return null;
    }

    private static boolean checkType() {
        if (!type.equals(AGENT) && !type.equals(PROXY) && !type.equals(DM) && !type.equals(GATEWAY)) {
            System.out.println("unknown type.");
            return false;
        }
        return true;
    }

    private static boolean checkToolsHome() {
        if (StringUtil.isEmpty(toolsHome)) {
            System.out.println("script file's path can be not empty!");
            return false;
        }
        return true;
    }
}
