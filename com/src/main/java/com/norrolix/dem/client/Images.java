/*
 * Builds the URL of each icon image the client uses and stores it in a public static final String,
 * by joining a base URL taken once from the host page with a path under "images/". Many fields
 * have no file of their own and instead copy another field or an inherited constant such as OK,
 * RUN, ADD or WAITING, so several actions share one image and a change to the source field changes
 * all of its copies. getModuleImage picks one of these URLs for each DemModule value, or null
 * where none is given. getDisabledImage derives a greyed variant by putting "_disabled" before the
 * file extension, and this matches most of the X / X_DISABLED pairs declared here. Nothing is
 * reassigned after static initialization, so every field is fixed from the first time the class is
 * used.
 */
package com.norrolix.dem.client;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;

/**
 * Extends the shared Images class, so names used here without being declared, such as ERROR, OK,
 * OK_DISABLED, HELP, RUN, ADD, WAITING and WAITING_DISABLED, are inherited statics. By the
 * language's hiding rule, a field declared here with the same name as a superclass field shadows
 * that field for any code that reads it through this class.
 */
public class Images extends com.norrolix.common.gwt.gui.Images {
	
	/**
	 * PREFIX comes from a method call, so it is not a compile-time constant, and every field built
	 * from it is set at class initialization in textual order. For that reason a field that copies
	 * another must stay below its source: an unqualified forward reference will not compile, and a
	 * qualified one such as Images.X would read null. If the host page base URL is B, which GWT
	 * returns ending in a slash, PREFIX is B + "images/".
	 */
	public static final String PREFIX = GWT.getHostPageBaseURL()+"images/";
	/**
	 * The first group of literals carries a "common/" subfolder, so EXPAND_VERTIVAL resolves to B
	 * + "images/common/v_expanded.png". Most fields further down have no subfolder, and a few use
	 * "topo/" or "home/". The subfolder is therefore part of each literal, not of PREFIX.
	 */
	public static final String EXPAND_VERTIVAL = PREFIX+"common/v_expanded.png";
	public static final String COLLAPSE_VERTIVAL = PREFIX+"common/v_collapsed.png";
	public static final String EXPAND_HORIZONTAL = PREFIX+"common/h_expanded.png";
	public static final String COLLAPSE_HORIZONTAL = PREFIX+"common/h_collapsed.png";
	public static final String EXPAND = PREFIX+"common/expand.png";
	public static final String COLLAPSE = PREFIX+"common/collapse.png";
	/**
	 * The plain and disabled arrow follow the naming rule that getDisabledImage applies. Passing
	 * ARRAY_DOWN, which ends in "common/arrow_down.gif", returns a string ending in
	 * "common/arrow_down_disabled.gif", and this equals ARRAY_DOWN_DISABLED.
	 */
	public static final String ARRAY_DOWN = PREFIX+"common/arrow_down.gif";
	public static final String ARRAY_DOWN_DISABLED = PREFIX+"common/arrow_down_disabled.gif";
	public static final String CLOSE2 = PREFIX+"common/close2.png";
	
	public static final String CHECKED = PREFIX + "common/checked.png";
	public static final String UNCHECKED = PREFIX + "common/unchecked.png";
	
	public static final String LAYOUT = PREFIX + "common/layout.png";
	public static final String LAYOUT_H_2 = PREFIX + "common/layout_h_2.png";
	public static final String LAYOUT_V_2 = PREFIX + "common/layout_v_2.png";
	public static final String SHOWALL = PREFIX + "common/show_all.gif";
	public static final String HIDEALL = PREFIX + "common/hide_all.gif";
	public static final String DIRTY = PREFIX + "common/dirty.png";
	
	/**
	 * Many type and marker fields below copy one of these two: PERFORMANCE_TUNING_TYPE,
	 * INSPECT_DEFAULT_TASK, INSPECT_CUSTOM_TASK, DEPLOY_TYPE_CATEGORY, DEPLOY_TYPE, BATCH_TYPE,
	 * REPLACE_TYPE, DOT and HOLLOW_DOT. The literal set on these two lines therefore decides the
	 * bullet image for all of those fields.
	 */
	public static final String LI_2= PREFIX + "common/li_1.png";
	public static final String LI_1= PREFIX + "common/li_2.png";
	
	public static final String RESIZE = PREFIX + "common/resize.png";
	//file folder
	public static final String OPEN = PREFIX + "common/open.svg";
	/**
	 * getDisabledImage works on the file name, not the field name. FOLDER_UP is folder_ext.svg, so
	 * the derived name is folder_ext_disabled.svg, and that is the literal FOLDER_UP_DISABLED
	 * holds. FOLDER and FOLDER_ADD pair with their disabled forms in the same way.
	 */
	public static final String DIRECTORY = PREFIX + "folder_closed.svg";
	public static final String FOLDER = PREFIX+"folder_open.svg";
	public static final String FOLDER_DISABLED = PREFIX+"folder_open_disabled.svg";
	public static final String FOLDER_ADD = PREFIX+"folder_add.svg";
	public static final String FOLDER_ADD_DISABLED = PREFIX+"folder_add_disabled.svg";
	public static final String FOLDER_UP = PREFIX + "folder_ext.svg";
	public static final String FOLDER_UP_DISABLED = PREFIX+"folder_ext_disabled.svg";
	/**
	 * FILE and FILE_EXIST are .png files, while the typed file images below are .svg. Later,
	 * DCR_CFG copies FILE and TABLE_SPACE_FILE copies FILE_DBF, so those reuse these URLs rather
	 * than naming files of their own.
	 */
	public static final String FILE = PREFIX+"file.png";
	public static final String FILE_EXIST = PREFIX+"file_exist.png";
	public static final String FILE_INI = PREFIX + "file_ini.svg";
	public static final String FILE_SQL  = PREFIX + "file_sql.svg";
	public static final String FILE_SCRIPT =  PREFIX + "file_script.svg";
	public static final String FILE_LOG =  PREFIX + "file_log.svg";
	public static final String FILE_DBF = PREFIX+"file_dbf.svg";
	
	/**
	 * CONFIG_EDIT is copied by INI_MODIFY in the deploy group, so editing a config and modifying
	 * an ini file show the same image.
	 */
	public static final String CONFIG_EDIT=  PREFIX+"config_edit.svg";
	public static final String CONFIG = PREFIX+"config.svg";
	public static final String REFRESH_AUTO = PREFIX+"autorefresh.png";
	public static final String REFRESH_AUTO_DISABLED = PREFIX+"autorefresh_disabled.png";
	public static final String RETRIEVE = PREFIX+"retrieve.png";
	public static final String PROPERTY = PREFIX+"property.png";
	public static final String ADD_PROPS = PREFIX + "add_props.png";
	public static final String ADD_PROPS_DISABLED = PREFIX + "add_props_disabled.png";

	
	public static final String FILTER_CLEAR = PREFIX+"filter_clear.svg";
	public static final String FILTER_CLEAR_DISABLED = PREFIX+"filter_clear_disabled.svg";
	/**
	 * FILTER_APPLYED is a .png among .svg filter images, and this class declares no disabled form
	 * for it. getDisabledImage would still return a URL ending in "filter_applyed_disabled.png"
	 * without checking that such an image exists.
	 */
	public static final String FILTER_APPLYED = PREFIX+"filter_applyed.png";
	public static final String FILTER_FOLDER = PREFIX+"filter_folder.svg";
	
	public static final String CLOCK = PREFIX+"clock.png";
	
	/**
	 * ROLLBACK and ROLLBACK_DISABLED further down copy this pair, so the rollback action always
	 * shows the revert image in both states.
	 */
	public static final String REVERT = PREFIX+"revert.svg";
	public static final String REVERT_DISABLED = PREFIX+"revert_disabled.svg";
	
	public static final String REDO = PREFIX+"redo.png";
	public static final String REDO_DISABLED = PREFIX+"redo_disabled.png";
	
	public static final String UNDO = PREFIX+"undo.png";
	public static final String UNDO_DISABLED = PREFIX+"undo_disabled.png";
	
	public static final String OUTLINE = PREFIX+"outline.png";
	
	public static final String IMPORT = PREFIX+"import.png";
	public static final String IMPORT_DISABLED = PREFIX+"import_disabled.png";
	
	public static final String VIEW_CONTENT = PREFIX+"view_content.png";
	
	public static final String EXPORT = PREFIX+"export.png";
	public static final String EXPORT_DISABLED = PREFIX+"export_disabled.png";
	
	/**
	 * FAILURE has no path of its own. ERROR is not declared in this class, so FAILURE holds
	 * whatever URL the inherited ERROR gives, and it can differ from RUNTIME_ERR below, which
	 * names images/error.png directly.
	 */
	public static final String FAILURE = ERROR;
	
	//img toolbar
	public static final String SPACE = PREFIX+"blank.gif";
	
	public static final String HISTORY = PREFIX+"history.png";
	public static final String SEND = PREFIX+"send.svg";
	public static final String SEND_EMAIL = PREFIX+"send_email.png";
	public static final String MAIL = PREFIX+"mail.png";
	public static final String MAIL_OPENED = PREFIX+"mail_opened.png";
	public static final String MAIL_ALERT = PREFIX+"mail_alert.png";
	
	public static final String ALL = PREFIX+"all.svg";
	/**
	 * PROCESSED copies the inherited OK, which is the same value that COMMIT and SUBSCRIBE take
	 * later, so all three show one image.
	 */
	public static final String PROCESSED  = OK;
	public static final String ALL_PROCESSED = PREFIX+"all_processed.svg";
	public static final String NOT_PROCESSED = PREFIX + "not_processed.svg";
	
	
	public static final String DETAIL = PREFIX+"detail.svg";
	/**
	 * DETAIL_OVER copies DETAIL, so the hover state shows exactly the same image as the normal
	 * state.
	 */
	public static final String DETAIL_OVER = DETAIL;
	
	/**
	 * Images here names this class, but HELP is not declared in it, so the lookup reaches the
	 * inherited field. START likewise copies the inherited RUN.
	 */
	public static final String HOME_HELP_DOC = Images.HELP;
	public static final String START = RUN;
	
	//node
	public static final String NAIL = PREFIX+"nail.png";
	/**
	 * NODE_SET, NODE_FAIL, NODE_SUCC and NODE_RUNNING are the shared status images. The INSPECT_,
	 * DEPLOY_, BATCH_, DTS_, DTE_ and DTC_ status fields all copy them, so a new literal here
	 * changes every one of those fields at once.
	 */
	public static final String NODE = PREFIX+"node.png";
	public static final String NODE_DISABLED = PREFIX+"node_disabled.png";
	public static final String NODE_SET = PREFIX+"node_set.png";
	public static final String NODE_FAIL = PREFIX+"node_fail.png";
	public static final String NODE_SUCC = PREFIX+"node_succ.png";
	public static final String NODE_RUNNING = PREFIX+"node_running.png";
	
	//notify
	public static final String NOTIFY = PREFIX+"notify.svg";
	
	//alert
	public static final String ALERT = PREFIX+"alert.svg";
	/**
	 * The four numbered alert levels and the recover state each name a separate .svg file.
	 * AGENT_ALERT below copies the plain ALERT, and getModuleImage also returns ALERT for the
	 * ALERT module, not any of these level images.
	 */
	public static final String ALERT_LEVEL1 = PREFIX+"alert_level1.svg";
	public static final String ALERT_LEVEL2 = PREFIX+"alert_level2.svg";
	public static final String ALERT_LEVEL3 = PREFIX+"alert_level3.svg";
	public static final String ALERT_LEVEL4 = PREFIX+"alert_level4.svg";
	public static final String ALERT_LEVEL_RECOVER = PREFIX+"alert_level_recover.svg";
	public static final String ALERT_CONFIG = PREFIX+"alert_config.svg";
	public static final String ALERT_TEMPLATE = PREFIX+"alert_template.svg";
	
	//job
	public static final String JOB = PREFIX+"job.svg";
	
	//----------------------------------------------module-----------------------------------------------
	public static final String JOB_MANAGER = PREFIX+"job_manager.svg";
	/**
	 * getModuleImage returns this String field for the MANAGER module value; in that switch, the
	 * same identifier used as a case label means the enum constant.
	 */
	public static final String MANAGER = PREFIX+"manager.svg";
	public static final String MANAGER_CONNECTED = PREFIX+"manager_connected.png";
	public static final String MANAGER_DISCONNECTED = PREFIX+"manager_disconnected.png";
	/**
	 * CONNECT is copied by PROXY_CONNECTED and DDFS_DB_CONFIG, and DISCONNECT by
	 * PROXY_DISCONNECTED. The connect and disconnect pairs both follow the _disabled naming rule.
	 */
	public static final String CONNECT = PREFIX+"connect.svg";
	public static final String CONNECT_DISABLED = PREFIX+"connect_disabled.svg";
	
	public static final String DISCONNECT = PREFIX+"disconnect.svg";
	public static final String DISCONNECT_DISABLED = PREFIX+"disconnect_disabled.svg";
	public static final String CONNECT_INFO = PREFIX+"connect_info.svg";
	//message
	public static final String MESSAGE = PREFIX+"message.png";
	//result
	public static final String RESULT = PREFIX+"result.svg";
	//explain plan
	public static final String EXPLAIN_PLAN = PREFIX+"showplan.png";
	//fetch
	public static final String FETCH = PREFIX+"fetch.svg";
	public static final String FETCH_DISABLED = PREFIX+"fetch_disabled.svg";
	//fetch all
	public static final String FETCH_ALL = PREFIX+"fetch_all.svg";
	public static final String FETCH_ALL_DISABLED = PREFIX+"fetch_all_disabled.svg";
	
	//engine
	public static final String SERVER_ENGINE = PREFIX+"mainframe.png";

	/**
	 * AGENT_JOB and AGENT_ALERT copy JOB and ALERT, both declared above. Those two source fields
	 * must keep their place above this group for static initialization to give these fields a
	 * non-null value.
	 */
	public static final String AGENT = PREFIX+"agent.png";
	public static final String AGENT_OPERATOR = PREFIX+"operator.png";
	public static final String AGENT_JOB = JOB;
	public static final String AGENT_ALERT = ALERT;
	
	//-------------------------------------------------------------object-----------------------------------------
	public static final String SCHEMA = PREFIX+"schema.svg";
	/**
	 * TABLE, TABLE_EXTERNAL and the column images are .svg, while the view, constraint and index
	 * images are .png. A disabled form exists only where a field is declared for it;
	 * getDisabledImage alone does not prove a file is there.
	 */
	public static final String TABLE = PREFIX+"table.svg";
	public static final String TABLE_EXTERNAL = PREFIX+"table_external.svg";
	public static final String VIEW = PREFIX+"view.png";
	public static final String VIEW_DISABLED = PREFIX+"view_Disabled.png";
	public static final String VIEW_EXPIRED= PREFIX+"view_expired.png";
	public static final String VIEW_UPDATABLE = PREFIX+"view_updatable.png";
	public static final String VIEW_UPDATABLE_EXPIRED = PREFIX+"view_updatable_expired.png";
	public static final String MATERIALIZED_VIEW = PREFIX+"materialized_view.png";
	public static final String COLUMN = PREFIX+"column.svg";
	public static final String COLUMN_DISABLED = PREFIX+"column_disabled.svg";
	public static final String COLUMN_PRIMARYKEY = PREFIX+"column_primarykey.svg";
	public static final String COLUMN_ENCRYPT = PREFIX+"column_encrypt.svg";
	/**
	 * A column that is both a primary key and encrypted has its own file rather than a combination
	 * of the two images above, so each combination of flags needs its own field.
	 */
	public static final String COLUMN_PRIMARYKEY_ENCRYPT = PREFIX+"column_primarykey_encrypt.svg";
	public static final String COLUMN_VIRTUAL = PREFIX+"column_virtual.svg";
	public static final String PRIMARY_KEY = PREFIX+"primary_key.svg";
	public static final String PRIMARY_KEY_DISABLED = PREFIX+"primary_key_disabled.svg";
	public static final String FOREIGN_KEY = PREFIX+"foreign_key.svg";
	public static final String FOREIGN_KEY_DISABLED = PREFIX+"foreign_key_disabled.svg";
	public static final String CHECK_CONSTRAINT = PREFIX+"check_constraint.png";
	public static final String CHECK_CONSTRAINT_DISABLED = PREFIX+"check_constraint_disabled.png";
	public static final String UNIQUE_CONSTRAINT = PREFIX+"unique_constraint.png";
	public static final String UNIQUE_CONSTRAINT_DISABLED = PREFIX+"unique_constraint_disabled.png";
	public static final String INDEX = PREFIX+"index.png";
	public static final String INDEX_DISABLED = PREFIX+"index_disabled.png";
	
	public static final String PROCEDURE = PREFIX+"procedure.png";
	public static final String PROCEDURE_UNCOMPILED = PREFIX+"procedure_uncompiled.png";
	public static final String FUNCTION = PREFIX+"function.png";
	/**
	 * FUNCTION_INVALID names function_uncompiled.png, so the field word and the file word differ.
	 * CLASS_INVALID and class_uncompiled.png below follow the same split, as do
	 * PROCEDURE_UNCOMPILED and PACKAGE_UNCOMPILED.
	 */
	public static final String FUNCTION_INVALID = PREFIX+"function_uncompiled.png";
	
	//external function
	public static final String FUNCTION_EXTERNAL = PREFIX+"function_external.png";
	//C function
	public static final String FUNCTION_EXTERNAL_C = PREFIX+"function_external_c.png";
	//C# function
	public static final String FUNCTION_EXTERNAL_CS = PREFIX+"function_external_cs.png";
	//Java function
	public static final String FUNCTION_EXTERNAL_JAVA = PREFIX+"function_external_java.png";
	
	public static final String PROCEDURE_PARAMETER = PREFIX+"procedure_parameter.png";
	public static final String PROCEDURE_RETURN = PREFIX+"procedure_return.png";
	
	public static final String TRIGGER = PREFIX+"trigger.svg";
	public static final String TRIGGER_DISABLED = PREFIX+"trigger_disabled.svg";
	public static final String TRIGGER_INVALID = PREFIX+"trigger_invalid.svg";
	
	public static final String SEQUENCE = PREFIX+"sequence.svg";
	
	public static final String SYNONYM = PREFIX+"synonym.png";
	public static final String UD_OPERATOR = PREFIX+"ud_operator.png";
	public static final String CONTEXT_INDEX = PREFIX+"context_index.svg";
	
	public static final String DBLINK = PREFIX+"dblink.png";
	public static final String DBLINK_PUB = PREFIX+"dblink_pub.png";
	
	public static final String TIMER = PREFIX+"timer.png";
	public static final String TIMER_DISABLED = PREFIX+"timer_disabled.png";
	
	public static final String TOOL_PACKAGE = PREFIX+"tool_package.svg";
	public static final String TOOL_PACKAGE_DISABLED = PREFIX+"tool_package_disabled.svg";
	public static final String PACKAGE = PREFIX+"package.png";
	public static final String PACKAGE_UNCOMPILED = PREFIX+"package_uncompiled.png";
	
	//system pkg ;use tool package icon
	public static final String SYSTEM_PACKAGE = TOOL_PACKAGE;
	public static final String SYSTEM_PACKAGE_DISABLED = TOOL_PACKAGE_DISABLED;

	public static final String CLASS = PREFIX+"class.png";
	/**
	 * CLASS_JAVA copies CLASS, so Java classes and other classes show the same image.
	 */
	public static final String CLASS_JAVA = CLASS	;
	public static final String CLASS_INVALID=  PREFIX+"class_uncompiled.png";
	
	public static final String DOMAIN = PREFIX+"domain.png";
	
	//----------------------space-----------------------------------
	public static final String TABLE_SPACE = PREFIX+"table_space.svg";		
    /**
     * TABLE_SPACE_OFFLINE resolves to table_space_disabled.svg, which is exactly what
     * getDisabledImage returns for TABLE_SPACE. The resource-offline and corrupt states are
     * separate files that cannot be derived.
     */
    public static final String TABLE_SPACE_OFFLINE = PREFIX+"table_space_disabled.svg";
    public static final String TABLE_SPACE_RES_OFFLINE = PREFIX+"table_space_res_offline.svg";
    public static final String TABLE_SPACE_CORRUPT = PREFIX+"table_space_corrupt.svg";
	/**
	 * TABLE_SPACE_FILE copies FILE_DBF, so table space data files and .dbf files show one image.
	 */
	public static final String TABLE_SPACE_FILE = Images.FILE_DBF;
	
	//alias
	public static final String ALIAS = PREFIX+"alias.png";
	public static final String CONTEXT = PREFIX+"context.png";
	
	//--------------------------------------------------------------preference--------------------------
	public static final String NEW = ADD;
	
	
	public static final String ENV_INIT = PREFIX+"env_init.png";
	public static final String ENV_CLEAR = PREFIX+"env_clear.png";
	public static final String ENV_EDIT = PREFIX+"env_edit.png";
	
	/**
	 * VIEW_HISTORY and HISTORY both resolve to history.png but are separate fields. Changing one
	 * literal leaves the other pointing at the old file.
	 */
	public static final String VIEW_HISTORY = PREFIX+"history.png";
	public static final String CLEAR_HISTORY= PREFIX+"clear_history.png";
	public static final String TOGGLE_ROW = PREFIX+"toggle_row.png";
	public static final String TOGGLE_ROW_DISABLED = PREFIX+"toggle_row_disabled.png";
	
	//-----------------------------------------------------------login----------------------------
	public static final String USER_LOCKED = PREFIX+"user_locked.svg";
	
	
	//-----------------------------------------------------------views----------------------------
	public static final String PROFILE = PREFIX+"profile.svg";
	public static final String AUDIT = PREFIX+"audit.svg";
	public static final String AUDIT_RULE = PREFIX+"audit_rule.svg";
	/**
	 * AUDIT_SQL_SEQ names file_sql.png, which is a different file from FILE_SQL (file_sql.svg),
	 * the image getModuleImage returns for UD_SQL.
	 */
	public static final String AUDIT_SQL_SEQ = PREFIX+"file_sql.png";
	
	
	public static final String POLICY = PREFIX+"policy.png";
	public static final String LEVEL = PREFIX+"level.png";
	public static final String RANGE = PREFIX+"range.png";
	public static final String GROUP = PREFIX+"group.png";
	public static final String LABEL = PREFIX+"securityreport.png";
	public static final String TABLE_POLICY = PREFIX+"table_policy.png";
	public static final String USER_POLICY = PREFIX+"user_policy.png";
	
	public static final String CREATE_NODE = PREFIX+"node_create.png";
	public static final String TRUNCATE_NODE= PREFIX+"node_truncate.png";
	
	public static final String LOCK = PREFIX+"lock.png";
	public static final String LOCK_OPEN = PREFIX+"lock_open.png";
	public static final String CUSTOM_TYPE = PREFIX+"type.png";
	public static final String CUSTOM_TYPE_UNCOMPILED=  PREFIX+"type_uncompiled.png";
	
	public static final String ISQL = PREFIX +"isql.svg";
	//just alias ISQL
	public static final String SQL = ISQL;
	/**
	 * SQL_DISABLED is isql_disabled.svg, which equals getDisabledImage(ISQL). Because SQL copies
	 * ISQL, it also equals getDisabledImage(SQL).
	 */
	public static final String SQL_DISABLED = PREFIX +"isql_disabled.svg";
	public static final String SQL_GROUP = PREFIX+"script_group.png";
	/**
	 * Images.PREFIX is the same field as the bare PREFIX used elsewhere, so these two URLs are
	 * built exactly like their neighbours.
	 */
	public static final String OBJECT_CHOOSE = Images.PREFIX+"choose.png";
	public static final String OBJECT_CHOOSE_DISABLED = Images.PREFIX+"choose_disabled.png";
	
	
	//--------------------------------------------------------debug--------------------------
	public static final String DEBUG = PREFIX +"debug.svg";
	public static final String DEBUG_DISABLED = PREFIX +"debug_disabled.svg";
	
	public static final String CONSOLE_VIEW = PREFIX+"console_view.png";
	//message view
	public static final String MESSAGE_VIEW = MESSAGE;
	
	public static final String STACK = PREFIX+"run.png";
	public static final String STACK_VIEW = PREFIX+"stack_view.png";
	public static final String VARIABLE_VIEW = PREFIX+"variable_view.png";
	//ISQL
	public static final String COMMIT = OK;
	/**
	 * Commit and subscribe both copy the inherited OK and OK_DISABLED pair, so a change to that
	 * pair in the superclass changes both actions together.
	 */
	public static final String COMMIT_DISABLED = OK_DISABLED;
	public static final String SUBSCRIBE = OK;
	public static final String SUBSCRIBE_DISABLED = OK_DISABLED;

	public static final String ROLLBACK = REVERT;
	public static final String ROLLBACK_DISABLED =REVERT_DISABLED;
	
	/**
	 * SHOWPLAN resolves to the same showplan.png as EXPLAIN_PLAN above, through a separate
	 * literal. SHOWPLAN_DISABLED equals getDisabledImage(SHOWPLAN).
	 */
	public static final String SHOWPLAN = PREFIX + "showplan.png";
	public static final String SHOWPLAN_DISABLED = PREFIX + "showplan_disabled.png";
	
	public static final String AUTOTRACE = PREFIX + "trace.png";
	public static final String AUTOTRACE_DISABLED = PREFIX + "trace_disabled.png";
	
	public static final String FLASHBACK = PREFIX + "flashback.png";
	public static final String FLASHBACK_DISABLED = PREFIX + "flashback_disabled.png";
	
	public static final String SELECT_MESSAGE_BUTTON = PREFIX + "select_message_button.png";
	public static final String PRE_COMPILE_ERROR = PREFIX + "error_tsk.png";
	public static final String RUN_ALL_EDITOR = PREFIX + "run_all_editor.png";
	public static final String RUN_BULK_DISABLED = PREFIX + "run_bulk_disabled.png";
	public static final String RUN_BULK = PREFIX + "run_bulk.png";
	public static final String RUN_STEP_DISABLED = PREFIX + "run_step_disabled.png";
	public static final String RUN_STEP = PREFIX + "run_step.png";
	public static final String RUN_SCRIPT = PREFIX + "run_script.png";
	public static final String RUN_SCRIPT_DISABLED = PREFIX + "run_script_disabled.png";
	
	//debug
	public static final String STEPIN = PREFIX + "step_in.png";
	public static final String STEPIN_DISABLED = PREFIX + "step_in_disabled.png";
	
	public static final String STEPOVER = PREFIX + "step_over.png";
	public static final String STEPOVER_DISABLED = PREFIX + "step_over_disabled.png";
	
	public static final String STEPRETURN = PREFIX + "step_return.png";
	public static final String STEPRETURN_DISABLED = PREFIX + "step_return_disabled.png";
	
	public static final String CONTINUE = PREFIX + "run_continue.png";
	public static final String CONTINUE_DISABLED = PREFIX + "run_continue_disabled.png";
	
	/**
	 * The pause pair copies the inherited WAITING and WAITING_DISABLED, so pausing the debugger
	 * shows the same images as the inherited waiting state.
	 */
	public static final String PAUSE = Images.WAITING;
	public static final String PAUSE_DISABLED = Images.WAITING_DISABLED;
	
	
	//--------------------------------------breakpoint--------------------
	public static final String  SKIPALL = PREFIX + "breakpoint_no_enable_skip.png";
	public static final String  BREAKPOINT_VIEW = PREFIX + "breakpoint_view.png";
	
	/**
	 * Breakpoint file names follow breakpoint_<first>_<second>_<third>. The first part is stack,
	 * debug or no, the second is enable, disable or no, and the third is no or skip. Each field
	 * names one such combination, and the literal is the only link between field and file.
	 */
	public static final String  BREAKPOINT_STACK_NO_NO = PREFIX + "breakpoint_stack_no_no.png";
	public static final String  BREAKPOINT_DEBUG_NO_NO = PREFIX + "breakpoint_debug_no_no.png";
	
	public static final String  BREAKPOINT_STACK_ENABLE_NO = PREFIX + "breakpoint_stack_enable_no.png";
	public static final String  BREAKPOINT_STACK_ENABLE_SKIP = PREFIX + "breakpoint_stack_enable_skip.png";
	public static final String  BREAKPOINT_STACK_DISABLE_NO = PREFIX + "breakpoint_stack_disable_no.png";
	public static final String  BREAKPOINT_STACK_DISABLE_SKIP = PREFIX + "breakpoint_stack_disable_skip.png";
	
	public static final String  BREAKPOINT_DEBUG_ENABLE_NO = PREFIX + "breakpoint_debug_enable_no.png";
	public static final String  BREAKPOINT_DEBUG_DISABLE_NO = PREFIX + "breakpoint_debug_disable_no.png";
	public static final String  BREAKPOINT_DEBUG_ENABLE_SKIP = PREFIX + "breakpoint_debug_enable_skip.png";
	
	public static final String  BREAKPOINT_NO_ENABLE_NO = PREFIX + "breakpoint_no_enable_no.png";
	/**
	 * BREAKPOINT_NO_ENABLE_SKIP copies SKIPALL, which already names breakpoint_no_enable_skip.png.
	 * It must therefore stay below SKIPALL.
	 */
	public static final String  BREAKPOINT_NO_ENABLE_SKIP = SKIPALL;
	
	public static final String  BREAKPOINT_DEBUG_DISABLE_SKIP= PREFIX + "breakpoint_debug_disable_skip.png";
	public static final String  BREAKPOINT_NO_DISABLE_NO= PREFIX + "breakpoint_no_disable_no.png";
	public static final String  BREAKPOINT_NO_DISABLE_SKIP= PREFIX + "breakpoint_no_disable_skip.png";
	
	//monitor
	public static final String MONITOR = PREFIX + "monitor.png";
	
	/**
	 * The connected and disconnected monitor images are separate files, not derived from MONITOR.
	 * TOPO_MONITOR_DISABLED below, monitor_disabled.png, is what getDisabledImage(MONITOR)
	 * returns.
	 */
	public static final String MONITOR_CONNECTED = PREFIX + "monitor_connected.png";
	public static final String MONITOR_DISCONNECTED = PREFIX + "monitor_disconnected.png";
	
	public static final String THREAD = PREFIX + "thread.png";
	public static final String SESSION = PREFIX + "session.png";
	public static final String TRANSACTION = PREFIX + "transaction.png";
	
	//redo
	public static final String RECOVER_STATUS = PREFIX + "recoverStatus.png";
	public static final String RAPPLY_LOG = PREFIX + "rapplyLog.png";
	public static final String ASM = PREFIX + "asm.png";
	public static final String ASM_DISABLED = PREFIX + "asm_disabled.png";
	
	//dcr
	public static final String DCR_CFG = FILE;
	/**
	 * RUNTIME_ERR names images/error.png through its own literal and does not copy the inherited
	 * ERROR that FAILURE uses.
	 */
	public static final String RUNTIME_ERR = PREFIX + "error.png";
	//misc
	public static final String BUFFER = PREFIX + "buffer.png";
	public static final String CACHE = PREFIX + "cache.png";
	public static final String MEMORY = PREFIX + "memory.png";
	public static final String EVENT = PREFIX + "event.png";
	
	public static final String SQLSTAT = PREFIX + "sqlstat.png";
	public static final String SQLSTAT_DISABLED = PREFIX + "sqlstat_disabled.png";

	public static final String VSPLIT_SNAP = PREFIX + "vsplit_snap.png";
	public static final String DISK = PREFIX + "disk.png";
	public static final String CHART_LINE = PREFIX + "chart_line.png";
	
	//巡检优化
	public static final String PERFORMANCE_TUNING_TYPE = LI_1;
	public static final String INDEX_OPTIMIZE = PREFIX + "index_optimize.svg";
	
	public static final String INSPECT_DB = PREFIX + "inspect_db.svg";
	public static final String INSPECT = PREFIX + "inspect.svg";
	/**
	 * The inspect status fields copy the NODE_ status images, and the two task kinds copy the LI_
	 * bullets. None of them adds a file.
	 */
	public static final String INSPECT_RUNNING = NODE_RUNNING;
	public static final String INSPECT_SUCCESS = NODE_SUCC;
	public static final String INSPECT_FAIL = NODE_FAIL;
	public static final String INSPECT_SET = NODE_SET;
	public static final String INSPECT_DEFAULT_TASK = LI_2;
	public static final String INSPECT_CUSTOM_TASK = LI_1;
	
	
	//ddp
	public static final String DEPLOY_CATALOG = PREFIX+"deploy_catalog.svg";
	/**
	 * BASE_DEPLOY names db_group.png, while DB_GROUP below, which getModuleImage returns for
	 * DEPLOY1, is db_group.svg; these are two different files.
	 */
	public static final String BASE_DEPLOY = PREFIX+"db_group.png";
	/**
	 * DEPLOY copies DEPLOY_CATALOG, and getModuleImage returns this value for the DEPLOY module.
	 */
	public static final String DEPLOY = DEPLOY_CATALOG;
	public static final String REDEPLOY = PREFIX+"redeploy.svg";
	public static final String UNDEPLOY = PREFIX+"uninstall.svg";
	public static final String START_STOP = PREFIX+"on_off.png";
	/**
	 * INI_MODIFY reuses CONFIG_EDIT, and the four deploy states reuse the shared NODE_ status
	 * images declared above.
	 */
	public static final String INI_MODIFY = CONFIG_EDIT;
	public static final String DEPLOY_SET = NODE_SET;
	public static final String DEPLOY_RUNNING = NODE_RUNNING;
	public static final String DEPLOY_SUCCESS = NODE_SUCC;
	public static final String DEPLOY_FAIL = NODE_FAIL;
	public static final String DEPLOY_TYPE_CATEGORY = LI_2;
	public static final String DEPLOY_TYPE=  LI_1;
	
	//batch
	public static final String BATCH_SET = NODE_SET;
	public static final String BATCH_RUNNING = NODE_RUNNING;
	public static final String BATCH_SUCCESS = NODE_SUCC;
	public static final String BATCH_FAIL = NODE_FAIL;
	public static final String BATCH = PREFIX + "batch.svg";
	public static final String BATCH_TYPE = LI_1;
	
	public static final String DTS = PREFIX+"dts.svg";
	public static final String DB_TO_DB = PREFIX+"db_to_db.png";
	public static final String DB_TO_FILE = PREFIX+"db_to_file.png";
	public static final String FILE_TO_DB = PREFIX+"file_to_db.png";
	/**
	 * TRANSFORM copies DTS, which is also the image getModuleImage returns for the DTS module.
	 */
	public static final String TRANSFORM = DTS;
	public static final String SOURCE_DB = PREFIX+"sourceDB.png";
	public static final String DEST_DB = PREFIX+"destDB.png";
	

	public static final String DTS_RUNNING = NODE_RUNNING;
	public static final String DTS_SUCC = NODE_SUCC;
	public static final String DTS_FAIL = NODE_FAIL;
	public static final String DTS_SET = NODE_SET;
	public static final String PREVIEW = PREFIX+"preview.svg";
	
	
	public static final String PROGRAM = PREFIX+"program.png";
	public static final String SCHEDULE = PREFIX+"schedule.png";	
	
	
	public static final String PROXY= PREFIX+"proxy.svg";
	/**
	 * The proxy connection states reuse the general connect and disconnect images, not
	 * proxy-specific files.
	 */
	public static final String PROXY_CONNECTED = CONNECT;
	public static final String PROXY_DISCONNECTED = DISCONNECT;
	public static final String PROXY_SITE = PREFIX+"proxy_site.png";
	public static final String PROXY_SITE_STOP = PREFIX+"proxy_site_stop.png";
	public static final String PROXY_CONFIG_TEMPLATE = PREFIX+"script.png";
	
	public static final String DTE= PREFIX+"dte.svg";
	public static final String DTE_RUNNING = NODE_RUNNING;
	public static final String DTE_SUCC = NODE_SUCC;
	public static final String DTE_FAIL = NODE_FAIL;
	public static final String DTE_SET = NODE_SET;
	
	public static final String DTC= PREFIX+"compare.svg";
	public static final String DTC_RUNNING = NODE_RUNNING;
	public static final String DTC_SUCC = NODE_SUCC;
	public static final String DTC_FAIL = NODE_FAIL;
	public static final String DTC_SET = NODE_SET;
	/**
	 * The five comparison result images are files of their own, unlike DTC_RUNNING through
	 * DTC_SET, which copy the shared node status images.
	 */
	public static final String DTC_DIFF = PREFIX+"diff.png";
	public static final String DTC_SAME = PREFIX+"same.png";
	public static final String DTC_UNKNOWN = PREFIX+"unknown.png";
	public static final String DTC_ONLY_SOURCE = PREFIX+"only_source.png";
	public static final String DTC_ONLY_DEST = PREFIX+"only_dest.png";
	
	public static final String PERCENT =PREFIX+"percent.png";
	public static final String GRAPH = PREFIX+"graph.png";
	
	public static final String REPLACE = PREFIX + "replace.svg";
	public static final String REPLACE_TYPE =  LI_1;
	
	public static final String DASHBOARD = PREFIX+"dashboard.svg";
	public static final String DASHBOARD_DISABLED = PREFIX+"dashboard_disabled.svg";
	
	//wuhan ai
	public static final String RESOURCE_PKG = PREFIX+"resource_pkg.svg";
	public static final String APPLY = PREFIX+"apply.svg";
	public static final String RESOURCES_ITEM_ADD = PREFIX + "resources_item_add.png";
	
	/**
	 * RESOURCES is copied by WUHAN_AI_NODE and returned by getModuleImage for the RESOURCE module.
	 */
	public static final String RESOURCES= PREFIX+"resources.svg";
	public static final String DATABASE= PREFIX+"database.svg";
	/**
	 * Database, mainframe and process each have a status, status_fail and status_unknown image
	 * that differ only by suffix. getDisabledImage adds only "_disabled", so the fail and unknown
	 * forms can be reached only through these fields.
	 */
	public static final String DATABASE_STATUS= PREFIX+"database_status.svg";
	public static final String DATABASE_STATUS_FAIL= PREFIX+"database_status_fail.svg";
	public static final String DATABASE_STATUS_UNKNOWN= PREFIX+"database_status_unknown.svg";
	public static final String DATABASE_RUN_LOG= PREFIX+"log.png";
	public static final String DATABASE_TRANS_LOG= PREFIX+"log_trans.png";
	/**
	 * MAINFRAME is mainframe.svg, while SERVER_ENGINE above is mainframe.png, so the two fields
	 * name different files.
	 */
	public static final String MAINFRAME= PREFIX+"mainframe.svg";
	public static final String MAINFRAME_STATUS= PREFIX+"mainframe_status.svg";
	public static final String MAINFRAME_STATUS_FAIL= PREFIX+"mainframe_status_fail.svg";
	public static final String MAINFRAME_STATUS_UNKNOWN= PREFIX+"mainframe_status_unknown.svg";
	public static final String DB_GROUP= PREFIX+"db_group.svg";
	public static final String DWMON= PREFIX+"cmd.svg";
	public static final String USER_DEFINED= PREFIX+"user_defined.svg";
	public static final String PROCESS= PREFIX+"process.svg";
	public static final String PROCESS_STATUS= PREFIX+"process_status.svg";
	public static final String PROCESS_STATUS_FAIL= PREFIX+"process_status_fail.svg";
	public static final String PROCESS_STATUS_UNKNOWN= PREFIX+"process_status_unknown.svg";
	public static final String CORE= PREFIX+"core.svg";
	
	public static final String SCATTER =PREFIX+"scatter.png";
	public static final String SCATTER_DISABLED =PREFIX+"scatter_disabled.png";
	public static final String SERVICE =PREFIX+"service.png";
	
	public static final String INIT =PREFIX+"init.gif";
	public static final String SORT =PREFIX+"sort.png";
	public static final String SORT_CHECKED =PREFIX+"sort_checked.png";
	
	public static final String BACKUP =PREFIX+"backup.svg";
	/**
	 * BACKUP_FULL, BACKUP_BTREE, BACKUP_TABLE and BACKUP_ARCHIVE all copy BACKUP. Among the backup
	 * kinds, only BACKUP_INCREMENT names its own file.
	 */
	public static final String BACKUP_FULL = BACKUP;
	public static final String BACKUP_INCREMENT = PREFIX+"backup_increment.svg";
	public static final String BACKUP_BTREE = BACKUP;
	public static final String BACKUP_TABLE = BACKUP;
	public static final String BACKUP_ARCHIVE = BACKUP;
	public static final String BACKUP_SET_WORK_DIRECTORY = PREFIX+"set_bak_work_directory.png";
	public static final String BACKUP_DEF_WORK_DIRECTORY = PREFIX+"def_bak_work_directory.png";
	/**
	 * The backup history images are separate .svg files and do not reuse BACKUP or
	 * BACKUP_INCREMENT.
	 */
	public static final String BACKUP_HISTORY_FULL = PREFIX+"backup_full.svg";
	public static final String BACKUP_HISTORY_FULL_UP = PREFIX+"backup_full_up.svg";
	public static final String BACKUP_HISTORY_INCR = PREFIX+"backup_incr.svg";
	public static final String BACKUP_HISTORY_INCR_DOWN = PREFIX+"backup_incr_down.svg";
	public static final String BACKUP_HISTORY_INCR_UP_DOWN = PREFIX+"backup_incr_up_down.svg";
	
	public static final String  TOPO = PREFIX + "topo.png";
	public static final String  DDFS_DB_CONFIG = CONNECT;
	/**
	 * DDFS_FILE names folder_open.png, which is not FOLDER's folder_open.svg; the two differ only
	 * in extension.
	 */
	public static final String  DDFS_FILE = PREFIX + "folder_open.png";
	
	//ddfs topo pngs
	public static final String DSS=PREFIX+"topo/dss.png";
	/**
	 * These literals carry a "topo/" subfolder, so DSS resolves to B + "images/topo/dss.png".
	 */
	public static final String P_DRS=PREFIX+"topo/p_drs.png";
	public static final String S_DRS=PREFIX+"topo/s_drs.png";
	public static final String DCS=PREFIX+"topo/dcs.png";
	public static final String DS=PREFIX+"topo/ds.png";
	
	public static final String TOPO_WARNING = PREFIX+"topo/warning.png";
	public static final String TOPO_RUNNING = PREFIX+"topo/running.png";
	public static final String TOPO_STOP = PREFIX+"topo/stop.png";
	
	/**
	 * TOPO_DATABASE copies DATABASE (database.svg), while TOPO_DATABASE_DISABLED names
	 * topo_database_disabled.png. getDisabledImage(TOPO_DATABASE) therefore gives
	 * database_disabled.svg, and the topology disabled image is reachable only through its field.
	 */
	public static final String TOPO_DATABASE = DATABASE;
	public static final String TOPO_DATABASE_DISABLED = PREFIX+"topo_database_disabled.png";
	public static final String TOPO_STANDBY_DATABASE = PREFIX+"topo_database_standby.png";
	
	public static final String TOPO_WATCHER = PREFIX+"topo_watcher.png";
	public static final String TOPO_WATCHER_DISABLED = PREFIX+"topo_watcher_disabled.png";
	
	public static final String TOPO_MONITOR = MONITOR;
	public static final String TOPO_MONITOR_DISABLED = PREFIX+"monitor_disabled.png";
	
	/**
	 * The topology ASM pair copies ASM and ASM_DISABLED, which already follow the _disabled naming
	 * rule.
	 */
	public static final String TOPO_ASM = ASM;
	public static final String TOPO_ASM_DISABLED = ASM_DISABLED;
	
	public static final String WUHAN_AI = PREFIX+"wuhan_ai.png";
	public static final String WUHAN_AI_NODE = RESOURCES;
	
	/**
	 * getModuleImage returns USERS for the USER module and STAT for SYSSTAT. ROLE and SYSCONFIG
	 * are returned for module values of the same name.
	 */
	public static final String USERS = PREFIX+"users.svg";
	public static final String ROLE = PREFIX+"role.svg";
	public static final String ROLE_DISABLED = PREFIX+"role_disabled.svg";
	public static final String STAT = PREFIX+"stat.svg";
	public static final String SYSCONFIG = PREFIX+"sysconfig.svg";
	
	public static final String SYSMANAGER = PREFIX+"sysmanager.svg";
	public static final String NET_CONFIG = PREFIX+"net_config.png";
	public static final String UPGRADE = PREFIX + "upgrade.png";
	/**
	 * PREFERENCE copies ENV_EDIT, so preferences and environment editing share one image.
	 */
	public static final String PREFERENCE = ENV_EDIT;
	
	//middle bar
	public static final String DATABASE_LOGO = PREFIX+"home/database_logo.png";
	
	//left bar
	public static final String DEM_LOGO = PREFIX+"home/logo.svg";
	/**
	 * These literals carry a "home/" subfolder, and the logo is .svg while the titled logo is
	 * .png.
	 */
	public static final String DEM_LOGO_WITH_TITLE = PREFIX+"home/logo_with_title.png";
	
	public static final String THEME = PREFIX+"theme.svg";
	public static final String HOME = PREFIX+"home.png";
	public static final String HOME_DISABLED = PREFIX+"home_disabled.png";
	
	
	//user & logout
	public static final String USER = PREFIX+"user.svg";
	public static final String LOGOUT = PREFIX+"logout.svg";
	
	
	//boolean
	public static final String CHECKBOX_CHECKED = PREFIX + "checkbox_checked.gif";
	/**
	 * CHECKBOX_UNCHECKED_DISABLE equals getDisabledImage(CHECKBOX_UNCHECKED). No disabled form of
	 * CHECKBOX_CHECKED is declared here.
	 */
	public static final String CHECKBOX_UNCHECKED = PREFIX + "checkbox_unchecked.gif";
	public static final String CHECKBOX_UNCHECKED_DISABLE= PREFIX + "checkbox_unchecked_disabled.gif";
	
	/**
	 * The tree table expand and collapse images copy EXPAND and COLLAPSE, which live under
	 * common/.
	 */
	public static final String TREE_TABLE_EXPAND= EXPAND;
	public static final String TREE_TABLE_COLLAPSE = COLLAPSE;
	
	public static final String TEMPLATE = PREFIX+"template.png";
	
	//html template
	public static final String LAYOUT_CONFIG = PREFIX + "layout_config.png";
	
	//designer
	public static final String DOT = LI_2;
	/**
	 * DOT and HOLLOW_DOT copy LI_2 and LI_1, so designer markers share the bullet images.
	 */
	public static final String HOLLOW_DOT = LI_1;
	
	/**
	 * Each designer tool below pairs a file with its _disabled sibling, so getDisabledImage on the
	 * plain field returns the same string as the declared disabled field.
	 */
	public static final String ZOOM_IN = PREFIX + "zoom_in.png";
	public static final String ZOOM_IN_DISABLED = PREFIX + "zoom_in_disabled.png";
	
	public static final String ZOOM_OUT = PREFIX + "zoom_out.png";
	public static final String ZOOM_OUT_DISABLED = PREFIX + "zoom_out_disabled.png";
	
	public static final String H_SPACE_INCR = PREFIX + "h_space_incr.png";
	public static final String H_SPACE_INCR_DISABLED = PREFIX + "h_space_incr_disabled.png";
	
	public static final String H_SPACE_DECR = PREFIX + "h_space_decr.png";
	public static final String H_SPACE_DECR_DISABLED = PREFIX + "h_space_decr_disabled.png";
	
	public static final String V_SPACE_INCR = PREFIX + "v_space_incr.png";
	public static final String V_SPACE_INCR_DISABLED = PREFIX + "v_space_incr_disabled.png";
	public static final String V_SPACE_DECR = PREFIX + "v_space_decr.png";
	public static final String V_SPACE_DECR_DISABLED = PREFIX + "v_space_decr_disabled.png";
	
	public static final String ROTATION_CLOCKWISE = PREFIX + "rotation_clockwise.png";
	public static final String ROTATION_COUNTER_CLOCKWISE = PREFIX + "rotation_counter_clockwise.png";
	
	public static final String LINE_CURVE = PREFIX + "line_curve.png";
	public static final String LINE_CURVE_DISABLED = PREFIX + "line_curve_disabled.png";
	
	public static final String LINE_STRAIGHT = PREFIX + "line_straight.png";
	public static final String LINE_STRAIGHT_DISABLED = PREFIX + "line_straight_disabled.png";
	
	/**
	 * UPLOAD_FILE_DISABLED is file_upload_disabled.gif, which is exactly
	 * getDisabledImage(UPLOAD_FILE2) even though the two field names do not match.
	 */
	public static final String UPLOAD_FILE2 = PREFIX+"file_upload.gif";
	public static final String UPLOAD_FILE_DISABLED = PREFIX+"file_upload_disabled.gif";
	
	public static final String KEY = PREFIX + "key.svg";

	public static final String CONNECTOR_END = PREFIX + "connector_end.gif";
	

    public static final String TABLE_GROUP_OPENED = PREFIX + "group_opened.gif";
    public static final String TABLE_GROUP_CLOSED = PREFIX + "group_closed.gif";
    
    public static final String REPORT = PREFIX + "report.svg";
	
	/**
	 * Switches over a DemModule. The case labels are enum constants, while the identifiers after
	 * return, such as MANAGER, MONITOR, ISQL and DEBUG, are the String fields of this class. By
	 * the language's switch rules, a null module throws NullPointerException. BASE and every value
	 * without a case return null, so callers must handle a null URL.
	 */
	public static String getModuleImage(DemModule module){
		switch(module){
		case BASE:
			return null;
		case MANAGER:
			return MANAGER;
		case MONITOR:
			return MONITOR;
		case ISQL:
			return ISQL;
		case DEBUG:
			return DEBUG;
		// DEPLOY1 gets DB_GROUP (db_group.svg), while DEPLOY gets DEPLOY, which copies
		// DEPLOY_CATALOG, so the two deploy modules show different images.
		case DEPLOY1:
			return DB_GROUP;
		case DEPLOY:
			return DEPLOY;
		case DTS:
			return DTS;
		case PROXY:
			return PROXY;
		case INSPECT_DB:
			return INSPECT_DB;
		case BATCH:
			return BATCH;
		case DASHBOARD:
			return DASHBOARD;
		case REPLACE:
			return REPLACE;
		case WUHAN_AI:
			return WUHAN_AI;
		case RESOURCE:
			return RESOURCES;
		case ALERT:
			return ALERT;
		case INSPECT:
			return INSPECT;
		case BACKUP:
			return BACKUP;
		// The user-defined SQL and script modules return the typed file images FILE_SQL and
		// FILE_SCRIPT.
		case UD_SQL:
			return FILE_SQL;
		case UD_SCRIPT:
			return FILE_SCRIPT;
		case RESOURCE_PKG:
			return RESOURCE_PKG;
			
		// SMOKE returns the TRIGGER object image, USER returns the plural USERS field, and SYSSTAT
		// returns STAT. Here the case name and the field name differ.
		case SMOKE:
			return TRIGGER;
		case USER:
			return USERS;
		case ROLE:
			return ROLE;
		case AUDIT:
			return AUDIT;
		case SYSCONFIG:
			return SYSCONFIG;
		case SYSSTAT:
			return STAT;
		
		// Any DemModule value without a case here returns null, the same result as BASE.
		default:
			return null;
	 }	
	
}
	
	/**
	 * search for disabled icon;
	 */
	public static String getDisabledImage(String icon){
		// If CStringUtil.isEmpty reports the input as empty, the method returns the same reference
		// it was given and appends no suffix.
		if(CStringUtil.isEmpty(icon))
			return icon;
		// lastIndexOf finds the final dot, so dots earlier in the URL are skipped whenever the
		// file name has an extension. For B + "images/connect.svg", extIndex is the position of
		// the dot before "svg".
		int extIndex  = icon.lastIndexOf(".");
		
		// An icon with no dot anywhere is returned unchanged, with no "_disabled" added.
		if(extIndex == -1)
			return icon;
		// ext keeps the dot, for example ".svg", so the join that follows puts it straight after
		// "_disabled" with no extra dot.
		String ext = icon.substring(extIndex );
		
		//拼接 disabled 的图片 icon
		String disabledIcon = icon.substring(0,extIndex)+"_disabled"+ext;
		
		// B + "images/connect.svg" becomes B + "images/connect_disabled.svg", which equals
		// CONNECT_DISABLED. The method builds only a name and never checks that an image exists
		// under it.
		return disabledIcon;
		
	}
}
