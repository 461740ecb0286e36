/*
 * Routes each POST request under this servlet's mapping to a processor object chosen by three
 * inputs: the module named by the path info, the required "action" parameter and the optional
 * "version" parameter. doPost calls getProcessor, which resolves the module through getModule and
 * hands the action and version to one lookup method per module family. That lookup builds a new
 * processor. doPost gives the processor this servlet and lets it handle the request and response.
 * Every lookup method accepts only version 1 and reports unknown actions or versions through
 * ApiException. Any failure along the way is turned into an encoded error response rather than
 * propagated.
 */
package com.norrolix.dem.server.servlet.api.v2;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.BaseServlet;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.DeleteAlertConfigs;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.DeleteAlertRuleGroups;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.GetAlertConfig;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.GetAlertConfigs;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.GetAlertHistories;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.GetAlertHistory;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.GetAlertNotifications;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.GetAlertRuleGroup;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.GetAlertRuleGroups;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.MarkAlertHistories;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.SetAlertEnable;
import com.norrolix.dem.server.servlet.api.v2.module.v1.audit.processor.GetAuditRecord;
import com.norrolix.dem.server.servlet.api.v2.module.v1.audit.processor.GetAuditRecords;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.AddNotificationUsers;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.DeleteBackupConfigs;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.DeleteBackupHistories;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.GetBackupConfig;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.GetBackupConfigs;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.GetBackupHistories;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.RemoveNotificationUsers;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.SetBackupConfigEnable;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.SetCustomNotifyEnable;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor.SetMailNotifyEnable;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor.CreateStartStopConfig;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor.DeleteStartStopConfigs;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor.GetExecute;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor.GetStartStopConfig;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor.GetStartStopConfigs;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor.StartCluster;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor.StopCluster;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor.StopExecute;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.DeleteInspectReports;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.DeleteInspects;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.GetInspect;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.GetInspectReport;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.GetInspectReports;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.GetInspects;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.SetInspectEnable;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.DeleteCluster;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.DeleteDatabase;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.DeleteMainframe;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.GetCluster;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.GetDatabase;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.GetDatabases;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.GetMainframe;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.GetMainframes;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.metric.GetMetricGroups;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.metric.GetMetrics;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.metric.GetTopMetricGroups;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.metric.GetTopMetrics;
import com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.processor.DeleteResourcePkgs;
import com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.processor.GetResourcePkg;
import com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.processor.GetResourcePkgs;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor.CreateRole;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor.DeleteRoles;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor.GetDemModules;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor.GetRole;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor.GetRoles;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor.ModifyRole;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor.Encrypt;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor.GetSYSConfig;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor.GetToken;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor.ModifySYSConfig;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.processor.GetSYSStatus;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.processor.DeleteUdScripts;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.processor.GetUdScript;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.processor.GetUdScripts;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.processor.DeleteUdSqls;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.processor.GetUdSql;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.processor.GetUdSqls;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor.CreateUser;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor.DeleteUsers;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor.GetUser;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor.GetUsers;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor.ModifyUser;
import com.norrolix.dem.shared.DemModule;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * api v2 servlet
 * 说明：/api/v2/***目录下的请求将由该servlet处理
 * 具体地址：
 * 1. /api/v2/deploy/**
 * 2. /api/v2/alert/**
 * 3. /api/v2/inspect/**
 * ....
 * 
 * 3. 更多
 * 
 * </pre>
 * 
 */
public class ApiV2Servlet extends BaseServlet {

   

   /**
    * Fixed serialization identifier for this servlet class, required because the servlet type is
    * Serializable; changing it makes previously serialized instances incompatible.
    */
   private static final long serialVersionUID = -4808340809511528988L;

   
    
    /**
     * Handles every API v2 POST in a single pass: first the lookup, then wiring, then processing.
     * The lookup itself raises errors for a bad URL, a missing action, an unknown action or an
     * unsupported version. Those errors, and anything the processor throws, all land in the same
     * catch below. A caller therefore sees either the processor's own output or a BaseResponse
     * error body, never a raw servlet exception from this method.
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // The steps must run in this order: the processor exists only after getProcessor succeeds,
        // and it receives the servlet before process runs so it can read servlet-level
        // environment. A fresh processor is created for each request, so nothing set on it here is
        // shared between concurrent requests handled by this one servlet instance.
        try{
            //根据请求的模块(module)，版本(version)， 具体操作(action)执行具体的操作
            AbstractProcessor processor = getProcessor(req);
            //给processor设置servlet，以便获取相关环境信息，如根路径等
            processor.setServlet(this);
            //具体处理
            processor.process(req, resp);
        }catch(final Throwable t){
            // Error path for any Throwable, including runtime errors such as a
            // NullPointerException inside a processor. The inner try exists because building or
            // writing the error response can itself fail. Any such second failure is swallowed
            // there, so doPost never rethrows.
            try{
                // Normalises whatever was caught into an ApiException, so the response below
                // always has an errCode and message to report, even for exceptions that did not
                // start as ApiException.
                ApiException apiException = ApiException.getApiExceptionForce(t);
                BaseResponse baseResp = new BaseResponse();
                // Fills the response data with the failure flag false plus the error code and
                // message taken from the normalised exception.
                BaseResponseData.initData(baseResp.respData, false, apiException.errCode, apiException.message);
                // Writes the error body onto the same response the processor may already have
                // used. If encoding throws, the empty catch drops it, and the client may get an
                // incomplete or empty reply with no error logged here.
                baseResp.encode(resp);
            }catch(Exception e){
                //什么都不做，如果抛异常，那么则静默即可
            }
        }
    }

    /**
     * 根据module+version_action获取对应的Processor
     * 
     * @param req
     * @return AbstractProcessor
     * @throws Exception
     */
    public AbstractProcessor getProcessor(HttpServletRequest req) throws Exception {
        // The module is resolved before any parameter is read, so a bad path fails with
        // URL_INVALID even when action and version are also wrong.
        DemModule module = getModule(req);
        // The action is read with the required flag set. It is later matched with a String switch,
        // which compares by equals, so matching is exact and case-sensitive: "getUsers" works,
        // "getusers" is reported as an invalid action.
        String action = BaseRequest.getRequestParameterStringValue(req, "action", true);
        // The version is optional. Integer.MIN_VALUE is treated as the "not supplied" result, so a
        // request without version gets version 1. A request with version=1 stays 1, and version=2
        // reaches the family lookup and is rejected there as VERSION_INVALID.
        int version = BaseRequest.getRequestParameterIntValue(req, "version", false);
        version = version == Integer.MIN_VALUE ? 1 : version;
        AbstractProcessor processor = null;
        // Chooses the lookup method by module. Each module family has its own action namespace, so
        // the same action text can select different processors. For example,
        // "addNotificationUsers" maps to a backup, inspect or alert class depending on the path.
        switch(module){
            case DEPLOY:
                processor = getDeployProcessor(action, version);
                break;
            case RESOURCE:
                processor = getResourceProcessor(action, version);
                break;
            case ALERT:
                processor = getAlertProcessor(action, version);
                break;
            case INSPECT:
                processor = getInspectProcessor(action, version);
                break;
            case BACKUP:
                processor = getBackupProcessor(action, version);
                break;
            case UD_SQL:
                processor = getUdSqlProcessor(action, version);
                break;
            case UD_SCRIPT:
                processor = getUdScriptProcessor(action, version);
                break;
            case RESOURCE_PKG:
                processor = getResourcePkgProcessor(action, version);
                break;
            case USER:
                processor = getUserProcessor(action, version);
                break;
            case ROLE:
                processor = getRoleProcessor(action, version);
                break;
            case AUDIT:
                processor = getAuditProcessor(action, version);
                break;
            case SYSCONFIG:
                processor = getSysconfigProcessor(action, version);
                break;
            case SYSSTAT:
                processor = getSYSStatProcessor(action, version);
                break;
            // DemModule constants without a case here get past getModule but are reported as
            // MODULE_DO_NOT_SUPPORT with the constant name, rather than URL_INVALID.
            default:
                ApiException.MODULE_DO_NOT_SUPPORT.throwException(new String[] {module.name()});
                break;
        }
        // If a reporting call returned instead of throwing, null would come back here, and
        // doPost's processor.setServlet call would fail inside the same catch, which still
        // produces an error response.
        return processor;
    }

    
    /**
     * v1版本
     * 
     * @param action
     * @param version
     * @return AbstractProcessor
     * @throws Exception
     */
    private AbstractProcessor getDeployProcessor(String action, int version) throws Exception {
        // Resolves deploy actions: start/stop configuration create, list, get and delete, cluster
        // start and stop, and execution query and stop. Every family lookup below follows this
        // same shape: start from null, accept only version 1, map exact action strings to new
        // instances, and report anything else.
        AbstractProcessor processor = null;
        // Only version 1 is accepted. Any other number, including 0 or a negative value sent
        // explicitly, goes to the VERSION_INVALID branch.
        if(version == 1){
            switch(action){
                case "createStartStopConfig":
                    processor = new CreateStartStopConfig();
                    break;
                case "getStartStopConfigs":
                    processor = new GetStartStopConfigs();
                    break;
                case "deleteStartStopConfigs":
                    processor = new DeleteStartStopConfigs();
                    break;
                case "startCluster":
                    processor = new StartCluster();
                    break;
                case "stopCluster":
                    processor = new StopCluster();
                    break;
                case "getExecute":
                    processor = new GetExecute();
                    break;
                case "stopExecute":
                    processor = new StopExecute();
                    break;
                case "getStartStopConfig":
                    processor = new GetStartStopConfig();
                    break;
                // Unmatched action text is reported through ACTION_INVALID with the action string
                // as its argument, so the error message can name what the client sent.
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{
            // The version is passed as text because the exception arguments are a String array.
            // For example, version 3 is reported as "3".
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }

    
    /**
     * v1版本
     * 
     * @param action
     * @param version
     * @return AbstractProcessor
     * @throws Exception
     */
    private AbstractProcessor getBackupProcessor(String action, int version) throws Exception {
        // Backup family, with ten actions over backup configurations, backup histories and
        // notification settings. Its notification processors are the ones imported by simple name
        // at the top of the file.
        AbstractProcessor processor = null;
        // Same version-1 gate as the deploy lookup; backup actions have no other version.
        if(version == 1){
            switch(action){
                case "getBackupConfigs":
                    processor = new GetBackupConfigs();
                    break;
                case "setBackupConfigEnable":
                    processor = new SetBackupConfigEnable();
                    break;
                case "getBackupHistories":
                    processor = new GetBackupHistories();
                    break;
                case "deleteBackupHistories":
                    processor = new DeleteBackupHistories();
                    break;
                case "addNotificationUsers":
                    processor = new AddNotificationUsers();
                    break;
                case "removeNotificationUsers":
                    processor = new RemoveNotificationUsers();
                    break;
                case "setCustomNotifyEnable":
                    processor = new SetCustomNotifyEnable();
                    break;
                case "setMailNotifyEnable":
                    processor = new SetMailNotifyEnable();
                    break;
                case "deleteBackupConfigs":
                    processor = new DeleteBackupConfigs();
                    break;
                case "getBackupConfig":
                    processor = new GetBackupConfig();
                	break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * v1版本
     * 
     * @param action
     * @param version
     * @return AbstractProcessor
     * @throws Exception
     */
    private AbstractProcessor getInspectProcessor(String action, int version) throws Exception {
        // Inspect family, covering inspections, their reports and per-inspection notification
        // settings; eleven actions in all.
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getInspects":
                    processor = new GetInspects();
                    break;
                case "deleteInspects":
                    processor = new DeleteInspects();
                    break;
                case "setInspectEnable":
                    processor = new SetInspectEnable();
                    break;
                case "getInspectReport":
                    processor = new GetInspectReport();
                    break;
                case "getInspectReports":
                    processor = new GetInspectReports();
                    break;
                case "deleteInspectReports":
                    processor = new DeleteInspectReports();
                    break;
                case "getInspect":
                    processor = new GetInspect();
                    break;
                // The notification classes are named with their full package because the simple
                // names are already bound by import to the backup package. A simple name here
                // would silently construct the backup processor instead of the inspect one.
                case "addNotificationUsers":
                    processor = new com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.AddNotificationUsers();
                    break;
                case "removeNotificationUsers":
                    processor = new com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.RemoveNotificationUsers();
                    break;
                case "setMailNotifyEnable":
                    processor = new com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.SetMailNotifyEnable();
                    break;
                case "setCustomNotifyEnable":
                    processor = new com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor.SetCustomNotifyEnable();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{ 
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * 获取udsql请求的processor
     * @param action
     * @param version
     * @return AbstractProcessor
     * @throws Exception
     */
    private AbstractProcessor getUdSqlProcessor(String action, int version) throws Exception {
        // User-defined SQL family, which supports listing, fetching one and deleting several. No
        // create or modify action is mapped, so such requests get ACTION_INVALID.
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "deleteUdSqls":
                    processor = new DeleteUdSqls();
                    break;
                case "getUdSql":
                    processor = new GetUdSql();
                    break;
                case "getUdSqls":
                    processor = new GetUdSqls();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * 获取udscript请求的processor
     * @param action
     * @param version
     * @return AbstractProcessor
     * @throws Exception
     */
    private AbstractProcessor getUdScriptProcessor(String action, int version) throws Exception {
        // User-defined script family, with the same three-action shape as the SQL lookup: list,
        // get one, delete several.
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getUdScripts":
                    processor = new GetUdScripts();
                    break;
                case "getUdScript":
                    processor = new GetUdScript();
                    break;
                case "deleteUdScripts":
                    processor = new DeleteUdScripts();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    
    /**
     * 获取相应的processor
     * @param action
     * @param version
     * @return AbstractProcessor
     * @throws Exception
     */
    private AbstractProcessor getResourcePkgProcessor(String action, int version) throws Exception {
        // Resource package family, again list, get one and delete several, all under version 1
        // only.
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getResourcePkg":
                    processor = new GetResourcePkg();
                    break;
                case "getResourcePkgs":
                    processor = new GetResourcePkgs();
                    break;
                case "deleteResourcePkgs":
                    processor = new DeleteResourcePkgs();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * Role family: list, get, create, modify and delete roles, plus getDemModules, which is
     * reached through the role module path rather than a module of its own.
     */
    private AbstractProcessor getRoleProcessor(String action, int version) throws Exception {
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getRoles":
                    processor = new GetRoles();
                    break;
                case "getRole":
                    processor = new GetRole();
                    break;
                case "getDemModules":
                    processor = new GetDemModules();
                    break;
                case "createRole":
                    processor = new CreateRole();
                    break;
                case "deleteRoles":
                    processor = new DeleteRoles();
                    break;
                case "modifyRole":
                    processor = new ModifyRole();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            } 
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * 获取审计信息的处理类
     * @param action
     * @param version
     * @return
     * @throws Exception
     */
    private AbstractProcessor getAuditProcessor(String action, int version) throws Exception {
        // Audit family, read-only: only the list and single-record actions are mapped, and any
        // other action is reported as invalid.
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getAuditRecords":
                    processor = new GetAuditRecords();
                    break;
                case "getAuditRecord":
                    processor = new GetAuditRecord();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            } 
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * System status family with a single action, so any action other than "getSYSStatus" produces
     * ACTION_INVALID.
     */
    private AbstractProcessor getSYSStatProcessor(String action, int version) throws Exception {
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getSYSStatus":
                    processor = new GetSYSStatus();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            } 
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * 获取v1版本的跟与告警相关的processor
     * 
     * @param action
     * @param version
     * @return
     * @throws Exception
     */
    private AbstractProcessor getAlertProcessor(String action, int version) throws Exception {
        // Alert family, covering alert notifications, alert histories (including marking them),
        // alert configurations, rule groups, enabling, and per-alert notification settings.
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getAlertNotifications":
                    processor = new GetAlertNotifications();
                    break;
                case "getAlertHistories":
                    processor = new GetAlertHistories();
                    break;
                case "getAlertHistory":
                    processor = new GetAlertHistory();
                    break;
                case "markAlertHistories":
                    processor = new MarkAlertHistories();
                    break;
                case "getAlertConfigs":
                    processor = new GetAlertConfigs();
                    break;
                case "getAlertRuleGroups":
                    processor = new GetAlertRuleGroups();
                    break;
                case "getAlertRuleGroup":
                    processor = new GetAlertRuleGroup();
                    break;
                case "getAlertConfig":
                    processor = new GetAlertConfig();
                    break;
                case "setAlertEnable":
                    processor = new SetAlertEnable();
                    break;
                case "deleteAlertConfigs":
                    processor = new DeleteAlertConfigs();
                    break;
                case "deleteAlertRuleGroups":
                    processor = new DeleteAlertRuleGroups();
                    break;
                // Fully qualified for the same reason as in the inspect lookup: the simple names
                // resolve to the backup package by import, and these four actions must build the
                // alert package's processors.
                case "addNotificationUsers":
                    processor = new com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.AddNotificationUsers();
                    break;
                case "removeNotificationUsers":
                    processor = new com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.RemoveNotificationUsers();
                    break;
                case "setCustomNotifyEnable":
                    processor = new com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.SetCustomNotifyEnable();
                    break;
                case "setMailNotifyEnable":
                    processor = new com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor.SetMailNotifyEnable();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * 获取v1版本的与资源相关processor
     * @param action
     * @param version
     * @return
     * @throws Exception
     */
    private AbstractProcessor getResourceProcessor(String action, int version) throws Exception {
        // Resource family for clusters, databases and mainframes, plus metric queries. The metric
        // processors come from a metric subpackage but share this family's action namespace and
        // version check.
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getCluster":
                    processor = new GetCluster();
                    break;
                case "getDatabase":
                    processor = new GetDatabase();
                    break;
                case "getDatabases":
                    processor = new GetDatabases();
                    break;
                case "getMetricGroups":
                    processor = new GetMetricGroups();
                    break;
                case "getMetrics":
                    processor = new GetMetrics();
                    break;
                case "getTopMetricGroups":
                    processor = new GetTopMetricGroups();
                    break;
                case "getTopMetrics":
                    processor = new GetTopMetrics();
                    break;
                case "getMainframe":
                    processor = new GetMainframe();
                    break;
                case "getMainframes":
                    processor = new GetMainframes();
                    break;
                // Delete actions for single databases, clusters and mainframes are mapped here
                // alongside the read actions. A delete is distinguished from a get only by the
                // action text.
                case "deleteDatabase":
                    processor = new DeleteDatabase();
                    break;
                case "deleteCluster":
                    processor = new DeleteCluster();
                    break;
                case "deleteMainframe":
                    processor = new DeleteMainframe();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * User family: list, get, create, modify and delete users, version 1 only.
     */
    private AbstractProcessor getUserProcessor(String action, int version) throws Exception {
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getUsers":
                    processor = new GetUsers();
                    break;
                case "getUser":
                    processor = new GetUser();
                    break;
                case "modifyUser":
                    processor = new ModifyUser();
                    break;
                case "deleteUsers":
                    processor = new DeleteUsers();
                    break;
                case "createUser":
                    processor = new CreateUser();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            }
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }
    
    /**
     * System configuration family: token retrieval, reading and modifying the system
     * configuration, and the "encrypt" action, each as its own processor class.
     */
    private AbstractProcessor getSysconfigProcessor(String action, int version) throws Exception {
        AbstractProcessor processor = null;
        if(version == 1){
            switch(action){
                case "getToken":
                    processor = new GetToken();
                    break;
                case "getSYSConfig":
                    processor = new GetSYSConfig();
                    break;
                case "modifySYSConfig":
                    processor = new ModifySYSConfig();
                    break;
                case "encrypt":
                    processor = new Encrypt();
                    break;
                default:
                    ApiException.ACTION_INVALID.throwException(new String[] {action});
                    break;
            } 
        }else{
            ApiException.VERSION_INVALID.throwException(new String[] {String.valueOf(version)});
        }
        return processor;
    }

    /**
    * 根据请求URL获取监控请求的模块
    * 
    * @param req
    * @return DemModule
    * @throws Exception
    */
    private DemModule getModule(HttpServletRequest req)
            throws Exception {
        // Path info is the part after the servlet mapping, for example "/deploy". trimToEmpty
        // turns a missing path into an empty string, so the substring below fails and is caught
        // instead of the null reaching further code.
        String servletPath = StringUtil.trimToEmpty(req.getPathInfo());
        
        DemModule module = null;
        try {
            // Drops the leading character and upper-cases the rest to match an enum constant:
            // "/deploy" gives DEPLOY and "/ud_sql" gives UD_SQL. Extra segments such as
            // "/deploy/x" give "DEPLOY/X", which matches no constant, and an empty path makes
            // substring throw. Both cases land in the catch.
            module = DemModule.valueOf(servletPath.substring(1).toUpperCase());
        }catch(Exception e){
            // Any lookup failure becomes URL_INVALID, carrying the untrimmed path info so the
            // error shows what the client actually requested.
            ApiException.URL_INVALID
                    .throwException(new String[] {req.getPathInfo()});
        }
        // Returned only after a successful enum lookup. The value can still be a module that
        // getProcessor does not support, which is reported there.
        return module;
    }
    
    
    /**
     * 通知不开启生效
     */
    @Override
    public void noticeSetAuditInfo() {
    }
 
    
}
