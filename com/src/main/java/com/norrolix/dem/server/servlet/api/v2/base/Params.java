/*
 * Collects the constants of a request protocol: request parameter names, result codes, protocol
 * versions, HTTP status codes, action names grouped by feature, and alert status and level
 * strings. The class has no methods or state, and other code reads these static final fields
 * directly. Each field is a compile-time constant, so Java copies its value into every class that
 * uses it, and changing a value here only takes effect after those classes are recompiled.
 */
package com.norrolix.dem.server.servlet.api.v2.base;

/**
 * 协议参数
 */
public class Params {

    /**
     * Parameter names are matched exactly as written, and Java string comparison is
     * case-sensitive, so "pageSize" and "pagesize" are different keys. The value sent under this
     * name is meant to be one of the ACTION_ strings further down.
     */
    public final static String REQ_PARAM_ACTION                 = "action";
    public final static String REQ_PARAM_VERSION                = "version";
    public final static String REQ_PARAM_TOKEN                  = "token";
    /**
     * The page size and page number are sent as two separate parameters, so a paged request needs
     * both names.
     */
    public final static String REQ_PARAM_PAGE_SIZE              = "pageSize";
    public final static String REQ_PARAM_PAGE_NUM               = "pageNum";
    /**
     * The single and plural forms differ only by a trailing "s" ("id" against "ids"), so a typo
     * quietly selects the other parameter instead of failing.
     */
    public final static String REQ_PARAM_ID                     = "id";
    public final static String REQ_PARAM_IDS                    = "ids";
    public final static String REQ_PARAM_ENABLE                 = "enable";
    /**
     * The constant is named SEARCH, but clients must send the parameter as "keyword", because only
     * the value counts on the wire.
     */
    public final static String REQ_PARAM_SEARCH                 = "keyword";
    public final static String REQ_PARAM_DEM_USER               = "demUser";
    public final static String REQ_PARAM_DEM_PWD                = "demPwd";
    public final static String REQ_PARAM_VALID_TIME             = "validTime";
    public final static String REQ_PARAM_CONTENT                = "content";
    public final static String REQ_PARAM_TYPE                   = "type";
    public final static String REQ_PARAM_SUBTYPE                = "subType";
    public final static String REQ_PARAM_START_TIME             = "startTime";
    public final static String REQ_PARAM_END_TIME               = "endTime";
    public final static String REQ_PARAM_METRIC_KEYS            = "metricKeys";
    /**
     * Only the parameter name is fixed here; which values of "compress" are accepted is decided by
     * the code that reads it.
     */
    public final static String REQ_PARAM_COMPRESS               = "compress";
    public final static String REQ_PARAM_STATUS                 = "status";
    public final static String REQ_PARAM_SOLVED                 = "solved";
    public final static String REQ_PARAM_RES_ID                 = "resourceId";
    public final static String REQ_PARAM_ALERT_ID               = "alertId";
    public final static String REQ_PARAM_ALERT_NAME             = "alertName";
    public final static String REQ_PARAM_RULE_NAME              = "ruleName";
    public final static String REQ_PARAM_RESOURCE_NAME          = "resourceName";
    public final static String REQ_PARAM_MESSAGE                = "message";
    /**
     * Holds the same string as REQ_PARAM_RES_ID_ARR, so both constants name one request parameter.
     * Changing one without the other would split them into two different parameters.
     */
    public final static String REQ_PARAM_RES_IDS                = "resourceIds";
    public final static String REQ_PARAM_USER_IDS               = "userIds";
    public final static String REQ_PARAM_INSPECT_ID             = "inspectId";
    public final static String REQ_PARAM_CONTAINS_CONTENT       = "containsContent";
    public final static String REQ_PARAM_BACKUP_ID              = "backupId";
    public final static String REQ_PARAM_MODE                   = "mode";
    public final static String REQ_PARAM_FORCE_KILL             = "forceKill";
    /**
     * Shares the value "resourceIds" with REQ_PARAM_RES_IDS, so reading either constant fetches
     * the same parameter.
     */
    public final static String REQ_PARAM_RES_ID_ARR             = "resourceIds";
    public final static String REQ_PARAM_CLUSTER_ID             = "clusterId";
    public final static String REQ_PARAM_NO_LOG                 = "noLog";
    public final static String REQ_PARAM_NAME                   = "name";
    public final static String REQ_PARAM_DESCRIPTION            = "description";
    public final static String REQ_PARAM_EXECUTE_ID             = "executeId";
    public final static String REQ_PARAM_ALERT_HISTORY_ID       = "alertHistoryId";
    public final static String REQ_PARAM_CREATOR_ID             = "creatorId";
    public final static String REQ_PARAM_CREATOR_NAME           = "creatorName";
    public final static String REQ_PARAM_START_STOP_ID          = "startStopId";
    public final static String REQ_PARAM_SCRIPT_CONTENT         = "scriptContent";
    public final static String REQ_PARAM_LOGIN_NAME             = "loginName";
    public final static String REQ_PARAM_EMAIL                  = "email";
    public final static String REQ_PARAM_PHONE                  = "phone";
    public final static String REQ_PARAM_SEX                    = "sex";
    public final static String REQ_PARAM_ROLE_ID                = "roleId";
    public final static String REQ_PARAM_MODULE                 = "module";
    public final static String REQ_PARAM_OPERATION              = "operation";
    /**
     * These login-related names are distinct from REQ_PARAM_IP and REQ_PARAM_NAME below, so
     * "loginIp" and "ip" are separate parameters.
     */
    public final static String REQ_PARAM_LOGIN_USER_ID          = "loginUserId";
    public final static String REQ_PARAM_LOGIN_USER_NAME        = "loginUserName";
    public final static String REQ_PARAM_LOGIN_IP               = "loginIp";
    public final static String REQ_PARAM_DB_USER                = "dbUser";
    public final static String REQ_PARAM_DATABASE               = "database";
    public final static String REQ_PARAM_INTERFACE_NAME         = "interfaceName";
    public final static String REQ_PARAM_SQL                    = "sql";
    public final static String REQ_PARAM_FILE_VERSION           = "fileVersion";
    public final static String REQ_PARAM_HOST_NAME              = "hostName";
    /**
     * This is the last request parameter name; the integer result, version and status codes
     * follow.
     */
    public final static String REQ_PARAM_IP                     = "ip";
    /**
     * 请求返回结果
     */
    public final static int    SUCCESSFUL       = 0;
    /**
     * The result codes 0 and 1 are separate from the HTTP status codes below, so a response can
     * carry HTTP 200 and still report FAILED.
     */
    public final static int    FAILED           = 1;

    /**
     * 协议版本
     */
    public final static int    VERSION_1        = 1;
    /**
     * Versions are int values, so a version received as text has to be turned into a number before
     * it can be compared with these.
     */
    public final static int    VERSION_2        = 2;

    /**
     * HTTP请求状态码
     */
    public final static int    HTTP_STATUS_200  = 200;
    /**
     * These follow the standard HTTP meanings: 400 bad request, 401 unauthorized, 403 forbidden,
     * 404 not found and 500 internal server error.
     */
    public final static int    HTTP_STATUS_400  = 400;
    public final static int    HTTP_STATUS_401  = 401;
    public final static int    HTTP_STATUS_403  = 403;
    public final static int    HTTP_STATUS_404  = 404;
    public final static int    HTTP_STATUS_500  = 500;

    /**
     * 请求Action
     * Main
     */
    public final static String ACTION_GET_MAINFRAMES                        = "getMainframes";
    /**
     * Again the list and single-item actions differ only by the trailing "s" in "getMainframes"
     * and "getMainframe".
     */
    public final static String ACTION_GET_MAINFRAME                         = "getMainframe";
    public final static String ACTION_DELETE_MAINFRAME                      = "deleteMainframe";
    /**
     * 请求Action
     * Database
     */
    public final static String ACTION_GET_DATABASES                         = "getDatabases";
    public final static String ACTION_GET_DATABASE                          = "getDatabase";
    /**
     * The cluster actions are grouped with the database ones and use the REQ_PARAM_CLUSTER_ID name
     * declared above.
     */
    public final static String ACTION_GET_CLUSTER                           = "getCluster";
    public final static String ACTION_DELETE_DATABASE                       = "deleteDatabase";
    public final static String ACTION_DELETE_CLUSTER                        = "deleteCluster";
    /**
     * 请求Action
     * Metric
     */
    public final static String ACTION_GET_METRIC_GROUPS                     = "getMetricGroups";
    public final static String ACTION_GET_TOP_METRIC_GROUPS                 = "getTopMetricGroups";
    public final static String ACTION_GET_METRICS                           = "getMetrics";
    public final static String ACTION_GET_TOP_METRICS                       = "getTopMetrics";
    /**
     * 请求Action
     * Alert
     */
    public final static String ACTION_DELETE_ALERT_CONFIGS                  = "deleteAlertConfigs";
    /**
     * As in the other groups, the plural form ends in "s" ("getAlertConfigs" against
     * "getAlertConfig").
     */
    public final static String ACTION_GET_ALERT_CONFIG                      = "getAlertConfig";
    public final static String ACTION_GET_ALERT_CONFIGS                     = "getAlertConfigs";
    public final static String ACTION_GET_ALERT_HISTORIES                   = "getAlertHistories";
    public final static String ACTION_GET_ALERT_HISTORY                     = "getAlertHistory";
    public final static String ACTION_GET_ALERT_NOTIFICATIONS               = "getAlertNotifications";
    public final static String ACTION_SET_ALERT_ENABLE                      = "setAlertEnable";
    /**
     * The value has no alert prefix, and the same string "setMailNotifyEnable" is reused by the
     * backup and inspect mail-notify constants. The string alone therefore cannot tell these three
     * apart, and a single switch could not hold two of them as case labels.
     */
    public final static String ACTION_SET_ALERT_MAIL_NOTIFY_ENABLE          = "setMailNotifyEnable";
    public final static String ACTION_SET_ALERT_CUSTOM_NOTIFY_ENABLE        = "setCustomNotifyEnable";
    /**
     * "addNotificationUsers" is also the value of the backup and inspect add-users constants, and
     * the same holds for the matching remove action below.
     */
    public final static String ACTION_ADD_ALERT_NOTIFY_USERS                = "addNotificationUsers";
    public final static String ACTION_REMOVE_ALERT_NOTIFY_USERS             = "removeNotificationUsers";
    public final static String ACTION_GET_ALERT_RULE_GROUPS                 = "getAlertRuleGroups";
    public final static String ACTION_GET_ALERT_RULE_GROUP                  = "getAlertRuleGroup";
    public final static String ACTION_DELETE_ALERT_RULE_GROUPS              = "deleteAlertRuleGroups";
    /**
     * 请求Action
     * User and AuditRecord
     */
    public final static String ACTION_GET_USERS                             = "getUsers";
    public final static String ACTION_GET_USER                              = "getUser";
    public final static String ACTION_CREATE_USER                           = "createUser";
    public final static String ACTION_DELETE_USERS                          = "deleteUsers";
    public final static String ACTION_MODIFY_USER                           = "modifyUser";
    public final static String ACTION_GET_TOKEN                             = "getToken";
    public final static String ACTION_ENCRYPT                               = "encrypt";
    /**
     * The uppercase "SYS" is part of the value, and matching is case-sensitive, so it must be sent
     * exactly as "getSYSConfig".
     */
    public final static String ACTION_GET_SYS_CONFIG                        = "getSYSConfig";
    public final static String ACTION_MODIFY_SYS_CONFIG                     = "modifySYSConfig";
    /**
     * The constant name ends in STAT, but the value is "getSYSStatus", and the value is what a
     * request must carry.
     */
    public final static String ACTION_GET_SYS_STAT                          = "getSYSStatus";
    public final static String ACTION_GET_AUDIT_RECORDS                     = "getAuditRecords";
    public final static String ACTION_GET_AUDIT_RECORD                      = "getAuditRecord";
    /**
     * 请求Action
     * Role
     */
    public final static String ACTION_CREATE_ROLE                           = "createRole";
    public final static String ACTION_DELETE_ROLES                          = "deleteRoles";
    public final static String ACTION_GET_ROLE                              = "getRole";
    public final static String ACTION_GET_ROLES                             = "getRoles";
    public final static String ACTION_MODIFY_ROLE                           = "modifyRole";
    /**
     * This action sits in the role group, but its value contains neither "role" nor "Role".
     */
    public final static String ACTION_GET_DEM_MODULES                       = "getDemModules";
    /**
     * 请求Action
     * RP
     */
    public final static String ACTION_DELETE_RESOURCE_PKGS                  = "deleteResourcePkgs";
    public final static String ACTION_GET_RESOURCE_PKG                      = "getResourcePkg";
    public final static String ACTION_GET_RESOURCE_PKGS                     = "getResourcePkgs";
    /**
     * 请求Action
     * BACKUP
     */
    public final static String ACTION_DELETE_BACKUP_CONFIGS                 = "deleteBackupConfigs";
    public final static String ACTION_GET_BACKUP_CONFIG                     = "getBackupConfig";
    public final static String ACTION_GET_BACKUP_CONFIGS                    = "getBackupConfigs";
    public final static String ACTION_SET_BACKUP_CONFIG_ENABLE              = "setBackupConfigEnable";
    /**
     * Same string as ACTION_ADD_ALERT_NOTIFY_USERS and ACTION_ADD_INSPECT_NOTIFY_USERS, so these
     * three equal constants cannot appear together as case labels in one switch.
     */
    public final static String ACTION_ADD_BACKUP_CONFIG_NOTIFY_USERS        = "addNotificationUsers";
    public final static String ACTION_REMOVE_BACKUP_CONFIG_NOTIFY_USERS     = "removeNotificationUsers";
    public final static String ACTION_GET_BACKUP_HISTORIES                  = "getBackupHistories";
    /**
     * The backup configs and the backup histories each have their own delete action, so removing
     * configs does not name the histories.
     */
    public final static String ACTION_DELETE_BACKUP_HISTORIES               = "deleteBackupHistories";
    /**
     * 更新备份通知设置邮件
     */
    public final static String ACTION_SET_BACKUP_MAIL_NOTIFY_ENABLE         = "setMailNotifyEnable";
    /**
     * Reuses "setCustomNotifyEnable" from the alert group, just as the backup mail constant above
     * reuses the alert mail value.
     */
    public final static String ACTION_SET_BACKUP_CUSTOM_NOTIFY_ENABLE       = "setCustomNotifyEnable";
    /**
     * Although it sits under the backup notify comment, its value refers to alert histories, and
     * no other constant here has the same value.
     */
    public final static String ACTION_MARK_ALERT_HISTORIES                  = "markAlertHistories";

    /**
     * START
     */
    public final static String ACTION_CREATE_START_STOP_CONFIG              = "createStartStopConfig";
    public final static String ACTION_DELETE_START_STOP_CONFIGS             = "deleteStartStopConfigs";
    public final static String ACTION_GET_START_STOP_CONFIG                 = "getStartStopConfig";
    public final static String ACTION_GET_START_STOP_CONFIGS                = "getStartStopConfigs";
    /**
     * Start and stop come as a pair, and the execute actions below use the REQ_PARAM_EXECUTE_ID
     * name declared above.
     */
    public final static String ACTION_START_CLUSTER                         = "startCluster";
    public final static String ACTION_STOP_CLUSTER                          = "stopCluster";
    public final static String ACTION_GET_EXECUTE                           = "getExecute";
    public final static String ACTION_STOP_EXECUTE                          = "stopExecute";

    /**
     * INSPECT
     */
    public final static String ACTION_GET_INSPECT                           = "getInspect";
    public final static String ACTION_GET_INSPECTS                          = "getInspects";
    public final static String ACTION_DELETE_INSPECTS                       = "deleteInspects";
    /**
     * This enable action has its own value, unlike the shared notify-enable strings further down.
     */
    public final static String ACTION_SET_INSPECT_ENABLE                    = "setInspectEnable";

    /**
     * The inspect report actions use values distinct from the inspect config actions above, so
     * configs and reports are addressed separately.
     */
    public final static String ACTION_GET_INSPECT_REPORT                    = "getInspectReport";
    public final static String ACTION_GET_INSPECT_REPORTS                   = "getInspectReports";
    public final static String ACTION_DELETE_INSPECT_REPORTS                = "deleteInspectReports";

    /**
     * 更新巡检通知设置
     */
    public final static String ACTION_ADD_INSPECT_NOTIFY_USERS              = "addNotificationUsers";
    /**
     * The remove and mail-enable values here duplicate the alert and backup constants of the same
     * kind.
     */
    public final static String ACTION_REMOVE_INSPECT_NOTIFY_USERS           = "removeNotificationUsers";
    public final static String ACTION_SET_INSPECT_MAIL_NOTIFY_ENABLE        = "setMailNotifyEnable";
    public final static String ACTION_SET_INSPECT_CUSTOM_NOTIFY_ENABLE      = "setCustomNotifyEnable";

    /**
     * UD SQL
     */
    public final static String ACTION_GET_UD_SQL                            = "getUdSql";
    /**
     * The list and single forms differ only by a trailing "s", the same pattern as the other
     * groups.
     */
    public final static String ACTION_GET_UD_SQLS                           = "getUdSqls";
    public final static String ACTION_DELETE_UD_SQLS                        = "deleteUdSqls";

    /**
     * UD SCRIPT
     */
    public final static String ACTION_GET_UD_SCRIPT                            = "getUdScript";
    /**
     * The script actions follow the same get, list and delete pattern as the SQL group above.
     */
    public final static String ACTION_GET_UD_SCRIPTS                           = "getUdScripts";
    public final static String ACTION_DELETE_UD_SCRIPTS                        = "deleteUdScripts";


    /**
     * Alert状态值
     */
    public final static String RES_PARAM_STATUS_SUCC                        = "success";
    /**
     * The status strings are lowercase, and any comparison with them is case-sensitive.
     */
    public final static String RES_PARAM_STATUS_FAIL                        = "fail";
    public final static String RES_PARAM_STATUS_UNKNOWN                     = "unknown";

    /**
     * Alert级别
     */
    public final static String RES_PARAM_LEVEL_FATAL                        = "fatal";
    /**
     * The levels are plain strings, so no ordering or severity ranking between them can be derived
     * from these constants themselves.
     */
    public final static String RES_PARAM_LEVEL_CRITICAL                     = "critical";
    public final static String RES_PARAM_LEVEL_INFO                         = "info";
    public final static String RES_PARAM_LEVEL_TRIVIAL                      = "trivial";
    /**
     * "recover" is declared alongside the severity levels, so code that handles levels has this
     * value to deal with as well.
     */
    public final static String RES_PARAM_LEVEL_RECOVER                      = "recover";
}
