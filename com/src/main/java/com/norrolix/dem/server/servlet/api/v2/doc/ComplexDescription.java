/*
 * Turns a documentation key for an API parameter into readable text that lists the parameter's
 * allowed values and what each one means. Each key is the "####" prefix, then a module name, then
 * "@", then a field name. getComplexDescription strips the prefix and reads the module name before
 * the "@" to pick one per-module helper. That helper compares the whole key against the constants
 * below and builds text from value/label pairs with ApiV2Util.getParamDesc, sometimes joining
 * several lists with "<br/>". No state is kept between calls, and every failed lookup ends in an
 * unchecked exception rather than an empty result.
 */
package com.norrolix.dem.server.servlet.api.v2.doc;

import com.norrolix.common.osservice.dm.log.DmLog;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.shared.DemModule;

/**
 * Holds the key constants and static lookups only; nothing here reads or writes instance state.
 */
public class ComplexDescription {

	/**
	 * Marks a description key. getComplexDescription removes it only to find the module, while
	 * every helper matches the key with the prefix still attached, so callers must pass a constant
	 * unchanged.
	 */
	public final static String COMPLEX_DESC_PREFIX = "####";
	
	//audit@status 审计状态
	public final static String AUDIT_STATUS = COMPLEX_DESC_PREFIX + "audit@status";
	//alert@req_param_enable 告警启用状态
	public final static String ALERT_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "alert@req_param_enable";
	//alert@custom_notify_req_param_enable 自定义通知启用状态
	public final static String ALERT_CUSTOM_NOTIFY_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "alert@custom_notify_req_param_enable";
	//alert@mail_notify_req_param_enable 邮箱通知启用状态
	public final static String ALERT_MAIL_NOTIFY_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "alert@mail_notify_req_param_enable";
	//alert@resource_type 告警应用资源类型
	public final static String ALERT_RESOURCE_TYPE = COMPLEX_DESC_PREFIX + "alert@resource_type";
	//resource@type  资源类型
	public final static String RESOURCE_TYPE = COMPLEX_DESC_PREFIX + "resource@type";
	//资源集群分类
	public final static String RESOURCE_CLUSTER_TYPE = COMPLEX_DESC_PREFIX + "resource@cluster_type";
	//resource@database_status 数据库状态
	public final static String RESOURCE_DATABASE_STATUS = COMPLEX_DESC_PREFIX + "resource@database_status";
	//resource@database_req_param_status 数据库状态(用于参数传递)
	public final static String RESOURCE_DATABASE_REQ_PARAM_STATUS = COMPLEX_DESC_PREFIX + "resource@database_req_param_status";
	//resource@mainframe_status 主机状态
	public final static String RESOURCE_MAINFRAME_STATUS = COMPLEX_DESC_PREFIX + "resource@mainframe_status";
	//resource@mainframe_req_param_status 主机状态(用于参数传递)
	public final static String RESOURCE_MAINFRAME_REQ_PARAM_STATUS = COMPLEX_DESC_PREFIX + "resource@mainframe_req_param_status";
	//resource@database_type 数据库类型
	public final static String RESOURCE_DATABASE_TYPE = COMPLEX_DESC_PREFIX + "resource@database_type";
	//查询对象类型
	public final static String RESOURCE_METRIC_GROUPS_REQ_PARAM_TYPE = COMPLEX_DESC_PREFIX + "resource@metric_groups_req_param_type";
	//查询对象子类型
	public final static String RESOURCE_METRIC_GROUPS_REQ_PARAM_SUB_TYPE = COMPLEX_DESC_PREFIX + "resource@metric_groups_req_param_sub_type";
	//resource@metric_type 监控对象资源类型
	public final static String RESOURCE_METRIC_TYPE = COMPLEX_DESC_PREFIX + "resource@metric_type";
	//resource@metric_sub_type 监控对象资源子类型
	public final static String RESOURCE_METRIC_SUB_TYPE = COMPLEX_DESC_PREFIX + "resource@metric_sub_type";
	//backup@req_param_enable 备份调度启用状态
	public final static String BACKUP_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "backup@req_param_enable";
	//backup@custom_notify_req_param_enable 自定义通知启用状态
	public final static String BACKUP_CUSTOM_NOTIFY_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "backup@custom_notify_req_param_enable";
	//backup@mail_notify_req_param_enable 邮箱通知启用状态
	public final static String BACKUP_MAIL_NOTIFY_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "backup@mail_notify_req_param_enable";
	//全量备份类型/增量备份类型
	public final static String BACKUP_SCHEDULE_TYPE = COMPLEX_DESC_PREFIX + "backup@schedule_type";
	//介质类型
	public final static String BACKUP_OPTION_DEVICE_TYPE = COMPLEX_DESC_PREFIX + "backup@option_device_type";
	//备份压缩级别
	public final static String BACKUP_OPTION_COMPRESS_LEVEL = COMPLEX_DESC_PREFIX + "backup@option_compress_level";
	//备份加密类型
	public final static String BACKUP_OPTION_ENCRYPT_TYPE = COMPLEX_DESC_PREFIX + "backup@option_encrypt_type";
	//backup@enable 备份启停用状态
	public final static String BACKUP_ENABLE = COMPLEX_DESC_PREFIX + "backup@enable";
	//inspect@req_param_enable 巡检调度启用状态
	public final static String INSPECT_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "inspect@req_param_enable";
	//inspect@custom_notify_req_param_enable 自定义通知启用状态
	public final static String INSPECT_CUSTOM_NOTIFY_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "inspect@custom_notify_req_param_enable";
	//inspect@mail_notify_req_param_enable 邮箱通知启用状态
	public final static String INSPECT_MAIL_NOTIFY_REQ_PARAM_ENABLE = COMPLEX_DESC_PREFIX + "inspect@mail_notify_req_param_enable";
	
	//resource_pkg@type 资源包类型
	public final static String RESOURCE_PKG_TYPE = COMPLEX_DESC_PREFIX + "resource_pkg@type";
	//role@type 角色类型
	public final static String ROLE_TYPE = COMPLEX_DESC_PREFIX + "role@type";
	//role@permission_value 模块权限值
	public final static String ROLE_PERMISSION_VALUE = COMPLEX_DESC_PREFIX + "role@permission_value";
	//role@module_limited 是否有权限限制
	public final static String ROLE_MODULE_LIMITED = COMPLEX_DESC_PREFIX + "role@module_limited";
	//role@module_group 模块分组
	public final static String ROLE_MODULE_GROUP = COMPLEX_DESC_PREFIX + "role@module_group";
	//user@enable 用户启/禁用
	public final static String USER_ENABLE = COMPLEX_DESC_PREFIX + "user@enable";
	//user@type 用户类型
	public final static String USER_TYPE = COMPLEX_DESC_PREFIX + "user@type";
	//user@sex 用户性别
	public final static String USER_SEX = COMPLEX_DESC_PREFIX + "user@sex";
	//deploy@start_stop_status 部署集群状态
	public final static String DEPLOY_START_STOP_STATUS = COMPLEX_DESC_PREFIX + "deploy@start_stop_status";
	//deploy@start_stop_cluster_type 集群类型
	public final static String DEPLOY_START_STOP_CLUSTER_TYPE = COMPLEX_DESC_PREFIX + "deploy@start_stop_cluster_type";
	//deploy@start_stop_stop_mode 停止方式
	public final static String DEPLOY_START_STOP_STOP_MODE = COMPLEX_DESC_PREFIX + "deploy@start_stop_stop_mode";
	//deploy@start_stop_start_mode 启动方式
	public final static String DEPLOY_START_STOP_START_MODE = COMPLEX_DESC_PREFIX + "deploy@start_stop_start_mode";
	/**
	 * Deploy key whose answer is a plain sentence saying the resource IDs are separated by ','.
	 */
	public final static String DEPLOY_START_STOP_RESOURCE_ID_ARR = COMPLEX_DESC_PREFIX + "deploy@start_stop_resource_id_arr";
	/**
	 * Deploy key answered with log levels 0 to 3, each labelled with a DmLog text constant.
	 */
	public final static String DEPLOY_START_STOP_EXECUTE_LOG_LEVEL = COMPLEX_DESC_PREFIX + "deploy@start_stop_execute_log_level";
	/**
	 * Deploy key answered with the TaskStatus constants, each paired with a label.
	 */
	public final static String DEPLOY_START_STOP_EXECUTE_TASK_STATUS = COMPLEX_DESC_PREFIX + "deploy@start_stop_execute_task_status";
	
    /**
     * Returns the description for a key or throws. For example, "####resource_pkg@type" becomes
     * "resource_pkg@type" after the prefix is stripped. The "@" is at index 12, so the module text
     * "resource_pkg" upper-cases to RESOURCE_PKG, and getResourcePkgComplexDescription returns the
     * package type list. A null name fails at startsWith.
     */
    public static String getComplexDescription(String name) {
        
        // The prefix is optional for routing. However, "resource@type" without it still reaches
        // the resource helper, matches no constant there, and ends in the "desc is empty!"
        // exception.
        String tmpName = name;  
        if (name.startsWith(COMPLEX_DESC_PREFIX)) {
            tmpName = name.substring(COMPLEX_DESC_PREFIX.length());
        }
        // Only the first "@" counts. In "user@sex" it sits at index 4, giving module "user";
        // anything after it is left for the helper to match.
        int index = tmpName.indexOf("@");
        if (index == -1) {
            throw new RuntimeException("failed to get module in name!");
        }
        
        // The module text is upper-cased so lower-case keys map onto enum names. An unknown name
        // such as "foo" makes the enum's valueOf throw IllegalArgumentException before the switch
        // is reached.
        String moduleStr = StringUtil.trimToEmpty(tmpName.substring(0, index));
        DemModule module = DemModule.valueOf(moduleStr.toUpperCase());
        if(module == null) {
            throw new RuntimeException("failed to get module!");
        }
        
        String desc = "";
        // Each case passes the original name, prefix included, not tmpName, because the helpers
        // compare against the full constants.
        switch(module) {
        case ALERT:
            desc = getAlertComplexDescription(name);
            break;
        case AUDIT:
            desc = getAuditComplexDescription(name);
            break;
        case BACKUP:
            desc = getBackupComplexDescription(name);
            break;
        case INSPECT:
            desc = getInspectComplexDescription(name);
            break;
        case RESOURCE:
            desc = getResourceComplexDescription(name);
            break;
        case RESOURCE_PKG:
            desc = getResourcePkgComplexDescription(name);
            break;
        case ROLE:
            desc = getRoleComplexDescription(name);
            break;
        case USER:
            desc = getUserComplexDescription(name);
            break;
        case DEPLOY:
            desc = getDeployComplexDescription(name);
            break;
        default:break;
        }
        // An empty result covers both a module with no case here and a field the chosen helper
        // does not know. Either way the caller gets an exception, never an empty description.
        if(StringUtil.isEmpty(desc)) {
            throw new RuntimeException("desc is empty!");
        }
        return desc;
    }
    
    /**
     * Alert keys. The three enable keys share one true/false text, and the resource type key gets
     * the database kind list.
     */
    private static String getAlertComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.ALERT_REQ_PARAM_ENABLE) || 
                StringUtil.equals(name, ComplexDescription.ALERT_MAIL_NOTIFY_REQ_PARAM_ENABLE) ||
                StringUtil.equals(name, ComplexDescription.ALERT_CUSTOM_NOTIFY_REQ_PARAM_ENABLE)) {
            // The same true/false pairs are written out again in the user, inspect and backup
            // helpers. Rewording them here leaves those texts unchanged.
            desc = ApiV2Util.getParamDesc("启/禁用状态，取值范围:", new String[] { "true", "启用" },
                    new String[] { "false", "禁用" });
        } else if (StringUtil.equals(name, ComplexDescription.ALERT_RESOURCE_TYPE)) {
            desc = ApiV2Util.getParamDesc("告警应用资源类型，取值范围:", new String[] { "DB", "一般数据库" },
                    new String[] { "SP", "SP数据库" }, new String[] { "MP", "MP数据库" },
                    new String[] { "SP", "SP数据库" });
        }
        return desc;
    }
    

    /**
     * User keys. Enable and sex use string values, while type uses the integers 1 and 2 wrapped as
     * Objects. getParamDesc is given both forms across this class.
     */
    private static String getUserComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.USER_ENABLE)) {
            desc = ApiV2Util.getParamDesc("用户启/禁用状态，取值范围:", 
                    new String[]{"true", "启用"}, new String[]{"false", "禁用"});
        } else if(StringUtil.equals(name, ComplexDescription.USER_SEX)) {
            desc = ApiV2Util.getParamDesc("用户性别，取值范围:", 
                    new String[]{"男", "男性用户"}, new String[]{"女", "女性用户"});
        } else if(StringUtil.equals(name, ComplexDescription.USER_TYPE)) {
            // The heading here is just "类型:", without the range wording the other headings carry,
            // so the rendered text differs in that respect.
            desc = ApiV2Util.getParamDesc("类型:", 
                    new Object[]{1, "系统内置的用户"}, new Object[]{2, "用户定义的用户"});
        }
        return desc;
    }

    /**
     * Deploy keys, checked in turn; the first match wins, and an unmatched key returns "" for the
     * caller to reject.
     */
    private static String getDeployComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.DEPLOY_START_STOP_STATUS)) {
            // Status codes run from 0 to 3 and are passed as Integer objects, paired with their
            // labels.
            desc = ApiV2Util.getParamDesc("状态，取值范围:", 
                    new Object[]{0, "配置状态"}, new Object[]{1, "运行中"}, 
                    new Object[]{2, "成功"}, new Object[]{3, "失败"});
            
        }else if(StringUtil.equals(name, ComplexDescription.DEPLOY_START_STOP_CLUSTER_TYPE)) {
            desc = ApiV2Util.getParamDesc("集群类型，取值范围:", 
                    new Object[]{"DPC", "分布式集群"}, new Object[]{"DSC", "共享存储集群"},
                    new Object[]{"DW", "数据守护结群"}, new Object[]{"RW", "读写分离集群"});
        }else if(StringUtil.equals(name, ComplexDescription.DEPLOY_START_STOP_STOP_MODE)) {
            desc = ApiV2Util.getParamDesc("停止方式，取值范围:", 
                    new Object[]{0, "进程"}, new Object[]{1, "服务"});
        }
        else if(StringUtil.equals(name, ComplexDescription.DEPLOY_START_STOP_START_MODE)) {
            desc = ApiV2Util.getParamDesc("启动方式，取值范围:", 
                    new Object[]{0, "进程"}, new Object[]{1, "服务"});
        }
        else if(StringUtil.equals(name, ComplexDescription.DEPLOY_START_STOP_RESOURCE_ID_ARR)) {
            // Built as a plain sentence without getParamDesc, because the parameter is a free-form
            // list of IDs rather than a choice from fixed values.
            desc = "资源ID列表，使用','间隔。";
        }
        else if(StringUtil.equals(name, ComplexDescription.DEPLOY_START_STOP_EXECUTE_LOG_LEVEL)) {
            // The casts make the values Byte objects rather than Integer. The labels come from
            // DmLog constants, so this text follows whatever DmLog defines.
            desc = ApiV2Util.getParamDesc("日志级别，取值范围:", 
                    new Object[] {(byte)0,DmLog.LOG_LEVEL_INFO_TEXT},new Object[] {(byte)1,DmLog.LOG_LEVEL_WARNING_TEXT},
                    new Object[] {(byte)2,DmLog.LOG_LEVEL_ERROR_TEXT},new Object[] {(byte)3,DmLog.LOG_LEVEL_FATAL_TEXT});
        }
        else if(StringUtil.equals(name, ComplexDescription.DEPLOY_START_STOP_EXECUTE_TASK_STATUS)) {
            // The values are the TaskStatus constants themselves, so the text shows them however
            // getParamDesc renders those objects. Reordering these pairs changes the order in the
            // docs.
            desc = ApiV2Util.getParamDesc("任务状态，取值范围:", 
                    new Object[] {TaskStatus.CANCELED,"取消"},new Object[] {TaskStatus.CANCELING,"取消中"},
                    new Object[] {TaskStatus.ERROR,"错误"},new Object[] {TaskStatus.FINISHED,"完成"}, 
                    new Object[] {TaskStatus.RUNNING,"运行中"},new Object[] {TaskStatus.WAITING,"等待中"});
        }
        return desc;
    }
    
    /**
     * Role keys: role type, module permission value, whether a module is access-limited, and
     * module group.
     */
    private static String getRoleComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.ROLE_TYPE)) {
            desc = ApiV2Util.getParamDesc("类型，取值范围:", 
                    new Object[]{1, "系统内置的角色"}, new Object[]{2, "用户定义的角色"});
        }else if(StringUtil.equals(name, ComplexDescription.ROLE_PERMISSION_VALUE)) {
            // Only the three permission values 0, 3 and 7 are listed, in ascending order.
            desc = ApiV2Util.getParamDesc("模块权限列表，权限取值范围:", 
                    new Object[]{0, "无权限"}, new Object[]{3, "读权限"},new Object[]{7,"读写权限"});
        }else if(StringUtil.equals(name, ComplexDescription.ROLE_MODULE_LIMITED)) {
            // The module-limited text explains the two cases: true means the user's role settings
            // decide access, and false means every user may use the module.
            desc = ApiV2Util.getParamDesc("是否有权限限制，取值范围:", 
                    new Object[]{"true", "有权限限制，根据用户角色权限设置判断用户是否有该模块使用权限"}, 
                    new Object[]{"false", "没有权限限制，所有用户都可使用该模块"});
        }else if(StringUtil.equals(name, ComplexDescription.ROLE_MODULE_GROUP)) {
            // Group 1 is listed before 0, so the system management group appears first.
            desc = ApiV2Util.getParamDesc("模块分组，取值范围:", 
                    new Object[]{1, "系统管理模块组"}, new Object[]{0,"其它模块组"});
        }
        return desc;
    }
    
    /**
     * Resource package types. Code 0, "other", is listed after 1 to 3.
     */
    private static String getResourcePkgComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.RESOURCE_PKG_TYPE)) {
            desc = ApiV2Util.getParamDesc("类型，取值范围:", 
                    new Object[]{1, "DM安装包"}, new Object[]{2, "DM服务器"},new Object[]{3,"AGENT代理"},new Object[]{0,"其他"});
        }
        return desc;
    }
    
    /**
     * Inspect keys. The scheduling enable key has its own heading, while the mail and custom
     * notify keys share one generic heading.
     */
    private static String getInspectComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.INSPECT_REQ_PARAM_ENABLE)) {
            desc = ApiV2Util.getParamDesc("自动巡检启/禁用状态，取值范围:", new String[] { "true", "启用" },
                    new String[] { "false", "禁用" });
        } else if (StringUtil.equals(name, ComplexDescription.INSPECT_MAIL_NOTIFY_REQ_PARAM_ENABLE)
                || StringUtil.equals(name, ComplexDescription.INSPECT_CUSTOM_NOTIFY_REQ_PARAM_ENABLE)) {
            desc = ApiV2Util.getParamDesc("启/禁用状态，取值范围:", new String[] { "true", "启用" },
                    new String[] { "false", "禁用" });
        }
        return desc;
    }
    
    /**
     * Backup keys. Some branches return at once and others fall through to the last return. Both
     * paths hand back the text they built, so the caller sees no difference.
     */
    private static String getBackupComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.BACKUP_REQ_PARAM_ENABLE)) {
            desc = ApiV2Util.getParamDesc("备份调度启/禁用状态，取值范围:", new String[] { "true", "启用" },
                    new String[] { "false", "禁用" });
        } else if (StringUtil.equals(name, ComplexDescription.BACKUP_MAIL_NOTIFY_REQ_PARAM_ENABLE)
                || StringUtil.equals(name, ComplexDescription.BACKUP_CUSTOM_NOTIFY_REQ_PARAM_ENABLE)) {
            desc = ApiV2Util.getParamDesc("启/禁用状态，取值范围:", new String[] { "true", "启用" },
                    new String[] { "false", "禁用" });
        } else if (StringUtil.equals(name, ComplexDescription.BACKUP_SCHEDULE_TYPE)) {
            // Schedule type joins two lists with "<br/>". Both lists use the codes "1" and "2", so
            // a value only means something together with whether the backup is full or
            // incremental.
            StringBuilder sb = new StringBuilder();
            sb.append(ApiV2Util.getParamDesc("全量备份类型，取值范围:",new String[]{"1", "全库备份"},
                    new String[]{"2", "数据库克隆"}));
            sb.append ("<br/>");
            sb.append(ApiV2Util.getParamDesc("增量备份类型，取值范围:",new String[]{"1", "差异增量备份"},
                    new String[]{"2", "累积增量备份"}));
            return sb.toString();
        } else if (StringUtil.equals(name, ComplexDescription.BACKUP_OPTION_DEVICE_TYPE)) {
            // String.valueOf(1) yields "1", which keeps these values as strings like the other
            // backup lists.
            desc = ApiV2Util.getParamDesc("介质类型，取值范围:",new String[]{String.valueOf(1), "磁盘"},
                    new String[]{String.valueOf(2), "磁带"});
            return desc;
        }else if(StringUtil.equals(name, ComplexDescription.BACKUP_OPTION_COMPRESS_LEVEL)) {
            StringBuilder sb = new StringBuilder();
            // The range 0 to 9 is written out as text instead of ten pairs. It states that 0 is
            // the default level and 1 means no compression.
            sb.append("压缩级别，取值范围:0~9，0为默认压缩级别，1为不压缩");
            return sb.toString();
        }else if(StringUtil.equals(name, ComplexDescription.BACKUP_OPTION_ENCRYPT_TYPE)) {
            // Encryption codes 0 to 2 are given as strings, in the same way as the device type
            // list.
            desc = ApiV2Util.getParamDesc("加密类型，取值范围:",new String[]{String.valueOf(0), "不加密"},
                    new String[]{String.valueOf(1), "简单口令加密"},
                    new String[]{String.valueOf(2), "完全数据加密"});
            return desc;
        }else if (StringUtil.equals(name, ComplexDescription.BACKUP_ENABLE)) {
            desc = ApiV2Util.getParamDesc("启/禁用状态，取值范围:", new String[] { "true", "启用" },
                    new String[] { "false", "禁用" });
        }
        return desc;
    }
    
    
    /**
     * Resource keys, the largest helper. Several branches build multi-part text, and an unmatched
     * key returns "".
     */
    private static String getResourceComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.RESOURCE_TYPE)) {
            desc = ApiV2Util.getParamDesc("资源类型，取值范围:", 
                    new String[]{"MF", "主机"}, new String[]{"DB", "数据库"});
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_METRIC_GROUPS_REQ_PARAM_TYPE)) {
            desc = ApiV2Util.getParamDesc("查询对象类型，取值范围:", 
                    new String[]{"MF", "主机"}, new String[]{"DB", "数据库"},
                    new String[]{"CLUSTER", "集群"});
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_METRIC_GROUPS_REQ_PARAM_SUB_TYPE)) {
            // Sub-type text has three parts separated by "<br/>": a note that it applies only to
            // DB and CLUSTER queries, the DB node list, and the cluster list from
            // getClusterTypeDesc.
            StringBuilder sb = new StringBuilder();
            sb.append("查询对象子类型，仅当查询类型为DB,CLUSTER有效。").append("<br/>");
            sb.append(ApiV2Util.getParamDesc("当查询对象类型为DB时，取值范围:", 
                    new String[]{"DB", "单机节点"}, new String[]{"BP", "BP节点"},
                    new String[]{"SP", "SP节点"}, new String[]{"MP", "MP节点"})).append("<br/>");
            // getClusterTypeDesc supplies the rows, each a {code, label} pair, so this list
            // follows any change made there.
            sb.append(ApiV2Util.getParamDesc("当查询对象类型为CLUSTER时，取值范围:", getClusterTypeDesc()));
            desc = sb.toString();
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_CLUSTER_TYPE)) {
            desc = ApiV2Util.getParamDesc("类型，取值范围:", 
                    new String[]{"MF", "主机"}, new String[]{"DB", "数据库"}, new String[]{"CLUSTER", "集群"});
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_DATABASE_STATUS)) {
            desc = ApiV2Util.getParamDesc("状态，取值范围:", 
                    new String[]{"success", "成功"}, new String[]{"fail", "失败"}, new String[]{"unknown", "未知"});
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_DATABASE_REQ_PARAM_STATUS)) {
            // The request-parameter status keys differ from the plain status keys only in a
            // heading that allows several values joined by ','. The value lists match: three
            // values for databases and two for hosts.
            desc =  ApiV2Util.getParamDesc("状态，可查询多个状态，以','间隔，取值范围:",
                    new String[]{"success", "成功"}, new String[]{"fail", "失败"}, new String[]{"unknown", "未知"});
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_MAINFRAME_STATUS)) {
            desc = ApiV2Util.getParamDesc("状态，取值范围:", 
                    new String[]{"success", "成功"}, new String[]{"unknown", "未知"});
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_MAINFRAME_REQ_PARAM_STATUS)) {
            desc =  ApiV2Util.getParamDesc("主机状态，可查询多个状态，以','间隔，取值范围:",
                    new String[]{"success", "成功"}, new String[]{"unknown", "未知"});
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_DATABASE_TYPE)) {
            // The database type list comes from getDBTypeDesc, so it follows any edit there.
            desc =  ApiV2Util.getParamDesc("类型，取值范围:",getDBTypeDesc());
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_METRIC_TYPE)) {
            desc =  ApiV2Util.getParamDesc("监控对象类型，取值范围:",
                    new String[]{"MF", "主机"}, new String[]{"DB", "数据库"}, new String[]{"CLUSTER", "集群"});
        }else if(StringUtil.equals(name, ComplexDescription.RESOURCE_METRIC_SUB_TYPE)) {
            // Metric sub-type text joins a database kind list and an inline cluster list with
            // "<br/>". The cluster list is separate from getClusterTypeDesc, so editing one does
            // not change the other.
            StringBuilder sb = new StringBuilder();
            sb.append(ApiV2Util.getParamDesc("数据库类型，取值范围:",
                    new String[]{"DB", "一般数据库"}, new String[]{"SP", "SP数据库"},
                    new String[]{"MP", "MP数据库"}, new String[]{"SP", "SP数据库"})).append("<br/>");
            sb.append(ApiV2Util.getParamDesc("集群类型，取值范围:",
                    new String[]{"DPC", "DPC集群"}, new String[]{"DSC", "DSC集群"},
                    new String[]{"DW", "DW集群"}, new String[]{"RW", "RW集群"},
                    new String[]{"MPP", "MPP集群"}, new String[]{"MCOPY", "MCOPY集群"}
                    ));
            desc = sb.toString();
        }
        return desc;
    }
    
    /**
     * Returns a new String[][] on each call, typed as Object[][], with one {code, label} row per
     * cluster type. Callers may change the result without affecting later calls. Storing a
     * non-String into it throws ArrayStoreException, because the runtime type is String[][].
     */
    public static Object[][] getClusterTypeDesc(){
        return new String[][] 
                {
                {"DPC","分布式集群"},
                {"DSC","共享存储集群"},
                {"DW","数据守护集群"},
                {"MPP","MPP集群"},
                {"RW","读写分离集群"},
                {"MCOPY","MCOPY集群"},
            };
    }
    
    /**
     * Same shape and behaviour as getClusterTypeDesc, with one {code, label} row per database node
     * type.
     */
    public static Object[][] getDBTypeDesc(){
        return new String[][] 
                {
            {"DB","数据库节点"},
            {"MP","MP节点"},
            {"SP","SP节点"},
            {"BP","BP节点"},
            {"ASM","ASM节点"},
            {"CSS","CSS节点"},
            {"WATCHER","WATCHER节点"}
                };
    }
    
    /**
     * Audit keys: only the status key is known, with "0" and "1" as string values.
     */
    private static String getAuditComplexDescription(String name) {
        String desc = "";
        if(StringUtil.equals(name, ComplexDescription.AUDIT_STATUS)) {
            desc = ApiV2Util.getParamDesc("状态，取值范围:", new String[] { String.valueOf(0), "成功" },
                    new String[] { String.valueOf(1), "失败" });
        }
        return desc;
    }
}
