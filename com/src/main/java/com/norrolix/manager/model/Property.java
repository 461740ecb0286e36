/*
 * Turns numeric and string codes read from database metadata into localized labels for the
 * manager's screens, and holds the localized option arrays those screens offer. Every label comes
 * from Messages, and the static arrays and constants are built once when the class initializes, so
 * they keep the text resolved at that moment. Each lookup method either switches on a code or
 * indexes straight into one of the arrays. Unknown codes in the switch-based methods yield an
 * empty string, a fallback label or a placeholder, while the array-indexing methods throw on
 * out-of-range input. The timer formatter joins several localized fragments into one two-line
 * schedule description.
 */
package com.norrolix.manager.model;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 部分对象属性
 */
public class Property {
	// 定义约束过滤器中查询选项数组
	public final static String[] FILTER_ITEMS = new String[] { Messages.getMessage("manager.model.filter_constraint.name")};
	// 定义约束过滤器中查询方式数组
	public final static String[] FILTER_TYPES = new String[] { Messages.getMessage("manager.model.filter_constraint.contains"),
			Messages.getMessage("manager.model.filter_constraint.uncontains"), Messages.getMessage("manager.model.filter_constraint.equal")};
	// user中各种类型状态常量
	public final static String USER_TYPE_NAME_DBA = Messages.getMessage("manager.model.user.normal_user");
	public final static String USER_TYPE_NAME_AUDIT = Messages.getMessage("manager.model.user.audit_user");
	public final static String USER_TYPE_NAME_POLICY = Messages.getMessage("manager.model.user.policy_user");
	public final static String USER_TYPE_NAME_DBO = Messages.getMessage("manager.model.user.dbo_user");
	public final static String USER_TYPE_NAME_SYS = Messages.getMessage("manager.model.user.sys_user");

	/**
	 * Maps user type codes 0 to 4 onto the five label constants above in declaration order, so 2
	 * gives USER_TYPE_NAME_POLICY; any other code, negatives included, returns an empty string
	 * rather than null.
	 */
	public final static String getUserTypeName(int userType) {
		String userTypeName = null;
		switch (userType) {
		case 0: {
			userTypeName = USER_TYPE_NAME_DBA;
			break;
		}
		case 1: {
			userTypeName = USER_TYPE_NAME_AUDIT;
			break;
		}
		case 2: {
			userTypeName = USER_TYPE_NAME_POLICY;
			break;
		}
		case 3: {
			userTypeName = USER_TYPE_NAME_DBO;
			break;
		}
		case 4: {
			userTypeName = USER_TYPE_NAME_SYS;
			break;
		}
		default: {
			userTypeName = "";
			break;
		}
		}
		return userTypeName;
	}
	
	public final static String LT_DEF = "DEFAULT_LEXER";
	public final static String LT_CL = "CHINESE_LEXER";
	public final static String LT_CVL = "CHINESE_VGRAM_LEXER";
	public final static String LT_CFPL = "CHINESE_FP_LEXER";
	public final static String LT_EL = "ENGLISH_LEXER";
	/**
	 * No method in this class reads these numeric ids, and they are separate from the keyword
	 * strings; LT_ID_DEF and LT_ID_CL both hold 0, so an id of 0 matches two keywords.
	 */
	public final static int LT_ID_DEF = 0;
	public final static int LT_ID_CL = 0;
	public final static int LT_ID_CFPL = 1;
	public final static int LT_ID_EL = 2;
	public final static int LT_ID_CVL = 3;

	/**
	 * Maps each localized display name to its lexer keyword. A LinkedHashMap keeps iteration in
	 * insertion order: default, Chinese, Chinese vgram, Chinese FP, English. The map is public and
	 * mutable, and if two message keys resolved to the same text, the later put would replace the
	 * earlier entry.
	 */
	public final static Map<String, String> LEXER_MAP = new LinkedHashMap<String, String>();
	static {
		LEXER_MAP.put(Messages.getMessage("manager.model.context_index.default_lexer"), LT_DEF);
		LEXER_MAP.put(Messages.getMessage("manager.model.context_index.chinese_lexer"), LT_CL);
		LEXER_MAP.put(Messages.getMessage("manager.model.context_index.chinese_vgram_lexer"), LT_CVL);
		LEXER_MAP.put(Messages.getMessage("manager.model.context_index.chinese_fp_lexer"), LT_CFPL);
		LEXER_MAP.put(Messages.getMessage("manager.model.context_index.english_lexer"), LT_EL);
	}
	
	// 设置外键更新数组
	public final static String[] UPDATE_ACTIONS = new String[] { Messages.getMessage("manager.model.foreign_key.update_cascade"),
			Messages.getMessage("manager.model.foreign_key.set_null"),
			Messages.getMessage("manager.model.foreign_key.set_default")};// 不支持 no action
	// 设置外键删除数组
	public final static String[] DELETE_ACTIONS = new String[] { Messages.getMessage("manager.model.foreign_key.delete_cascade"),
			Messages.getMessage("manager.model.foreign_key.set_null"),
			Messages.getMessage("manager.model.foreign_key.set_default")};// 不支持 no action
	// 定义no action符号
	public final static String NO_ACTION_SYMBOL = Messages.getMessage("manager.model.foreign_key.no_action");

	/**
	 * 根据更新操作和删除操作常量取得常量所对应的操作名
	 * 
	 * @param referAction
	 *            外键操作常量
	 * @param doUpdateAction
	 *            true为更新操作，false为删除操作
	 * @return 操作名
	 */
	public static String getForeignKeyActionName(int referAction, boolean doUpdateAction) {
		// Starting from the no-action label means any code not matched below, such as 1, also
		// returns it.
		String actionName = NO_ACTION_SYMBOL;
		// The same code picks a position in either array; positions 1 and 2 use the same set-null
		// and set-default keys in both, so only position 0 (cascade) differs.
		String[] actions = doUpdateAction ? UPDATE_ACTIONS : DELETE_ACTIONS;

		// Codes are not contiguous: 0 maps to position 0, 2 to position 1, 4 to position 2, and 3
		// explicitly to no action. For example, referAction 2 with doUpdateAction false returns
		// DELETE_ACTIONS[1], the set-null label.
		switch (referAction) {
		case 0: {
			actionName = actions[0];
			break;
		}
		case 2: {
			actionName = actions[1];
			break;
		}
		case 3: {
			actionName = NO_ACTION_SYMBOL;
			break;
		}
		case 4: {
			actionName = actions[2];
			break;
		}
		default: {
			break;
		}
		}
		return actionName;
	}

	// 扩展方式
	public final static String[] EXTEND_TYPES = new String[] { Messages.getMessage("manager.model.table_space_file.default"),
			Messages.getMessage("manager.model.table_space_file.close"),
			Messages.getMessage("manager.model.table_space_file.open")};

	/**
	 * Indexes EXTEND_TYPES directly, so only 0, 1 and 2 are valid; any other value throws
	 * ArrayIndexOutOfBoundsException instead of returning a fallback.
	 */
	public static String getTableSpaceFileExtendType(int extendType) {
		return EXTEND_TYPES[extendType];
	};

	// 系统表空间管理的段是否设驻[" 关闭 ", " 开启 "]
	public final static String[] KEEP_TYPES = new String[] { Messages.getMessage("manager.model.table_space_file.close"),
			Messages.getMessage("manager.model.table_space_file.open")};

	/**
	 * Direct indexing again: 0 gives the close label, 1 the open label, and anything else throws.
	 */
	public static String getTableSpaceFileKeepType(int keepType) {
		return KEEP_TYPES[keepType];
	}

	// 临时表空间中的段回收设驻方式[" 关闭 ", " 开启 "]
	public final static String[] REUSE_TYPES = new String[] { Messages.getMessage("manager.model.table_space_file.close"),
			Messages.getMessage("manager.model.table_space_file.open")};

	public static String getTableSpaceFileReuseType(int reuseType) {
		return REUSE_TYPES[reuseType];
	}

	// agent名称
	public final static String AGENT_NAME = Messages.getMessage("manager.model.agent.agent");

	// 设置功能共有的警报param_type数组
	public final static String[] ALERT_TYPES = new String[] { Messages.getMessage("manager.model.alert.error_alert"),
			Messages.getMessage("manager.model.alert.event_alert")};

	// 设置错误警报错误类型数组
	public final static String[] ERROR_TYPES_ERROR = new String[] { Messages.getMessage("manager.model.alert.normal_error"),
			Messages.getMessage("manager.model.alert.start_error"), Messages.getMessage("manager.model.alert.system_error"),
			Messages.getMessage("manager.model.alert.configure_error"), Messages.getMessage("manager.model.alert.analyze_error"),
			Messages.getMessage("manager.model.alert.privilege_error"), Messages.getMessage("manager.model.alert.runtime_error"),
			Messages.getMessage("manager.model.alert.backup_restore_error"), Messages.getMessage("manager.model.alert.job_error"),
			Messages.getMessage("manager.model.alert.replication_error"), Messages.getMessage("manager.model.alert.other_error"),
			Messages.getMessage("manager.model.alert.set_error_code")};

	// 设置事件警报事件类型数组
	public final static String[] ERROR_TYPES_EVENT = new String[] { Messages.getMessage("manager.model.alert.ddl_event"),
			Messages.getMessage("manager.model.alert.grant_revoke_event"),
			Messages.getMessage("manager.model.alert.connect_disconnect_event"),
			Messages.getMessage("manager.model.alert.backup_restore_event")};

	public final static String[] SEND_TYPES = { Messages.getMessage("manager.model.job.job_execute_success"),
			Messages.getMessage("manager.model.job.job_execute_fail"), Messages.getMessage("manager.model.job.job_execute_over")};

	/**
	 * Positions here do not line up with the codes getStepTypeOptions accepts: position 1 is
	 * backup, while code 1 there returns an empty string and backup uses codes 5 and 6.
	 */
	public final static String[] TYPE_OPTIONS = { Messages.getMessage("manager.model.job_step.sql_script"),
			Messages.getMessage("manager.model.job_step.backup_database"),
			Messages.getMessage("manager.model.job_step.rebuild_database"),
			Messages.getMessage("manager.model.job_step.update_statistic"),
			Messages.getMessage("manager.model.job_step.dts") };

	public final static String[] ACTION_OPTIONS = { Messages.getMessage("manager.model.job_step.execute_next_step"),
			Messages.getMessage("manager.model.job_step.not_report_execute_success_end"),
			Messages.getMessage("manager.model.job_step.report_execute_success_end"),
			Messages.getMessage("manager.model.job_step.not_report_execute_success_next"),
			Messages.getMessage("manager.model.job_step.report_execute_success_next"),
			Messages.getMessage("manager.model.job_step.not_report_execute_fail_end"),
			Messages.getMessage("manager.model.job_step.report_execute_fail_end"),
			Messages.getMessage("manager.model.job_step.not_report_execute_fail_next"),
			Messages.getMessage("manager.model.job_step.report_execute_fail_next"),
			Messages.getMessage("manager.model.job_step.return_first_step_execute") };

	public final static String[] JOB_ACTIONS_TYPES={
		"PL/SQL_BLOCK",
		"STORED_PROCEDURE"
	};
	
	/**
	 * 获得计划任务时间信息.
	 * @param timer 计划任务的时间设置
	 * @return 时间信息描述
	 */
	public static String getTimerInfomation(Timer timer) {
		// A null timer gives an empty description rather than throwing.
		if (timer == null)
			return "";
		StringBuilder desc = new StringBuilder();
		// The interval count is shown only when it is greater than 1, so a schedule repeating
		// every single period passes an empty string to the messages below.
		String intvStr = timer.getFreqenceInterval() > 1 ? String.valueOf(timer.getFreqenceInterval()) : "";
		int type = timer.getType();
		// The type chooses the frequency phrase. A type outside 1 to 9 appends nothing here, but
		// the time-of-day and duration parts below are still added.
		switch (type) {
		case 1: {
			// One-off schedules return at once with only the start date appended, skipping the
			// time-of-day and duration parts.
			return new StringBuilder(String.valueOf(Messages.getMessage("manager.model.timer.execute_once_execute_time"))).append(
						timer.getDuringStartDate()).toString();
		}
		case 2: {
			desc.append(Messages.getMessage("manager.model.timer.execute_daily_execute_time", intvStr));
			break;
		}
		case 3: {
			String weekday = "";
			int subInterval = timer.getFreqenceSubInterval();
			int day = 0;
			// 每一位对应一周中的一天，从周日开始
			for (int i = 1; i <= 7; i++) {
				// For weekly schedules the sub-interval is a weekday bitmask, and bit i-1 selects
				// day i in getChineseWeek numbering, so bit 0 is Sunday. Example: 34 is binary
				// 0100010, which sets bits 1 and 5 and gives days 2 and 6, so weekday becomes the
				// Monday label, a comma, then the Friday label.
				day = (subInterval >> (i - 1)) & 1;
				if (day == 1) {
					// The separator goes only before the second and later days, so a single day
					// has no stray comma.
					if (StringUtil.isNotEmpty(weekday))
						weekday+= ", " ;
					weekday+= getChineseWeek(i);
				}
			}
			desc.append(Messages.getMessage("manager.model.timer.execute_weekly_execute_time", intvStr, weekday));
			break;
		}
		case 4: {
			// For monthly-by-date schedules the sub-interval is the day of the month, printed as
			// the number followed by the localized day suffix.
			desc.append(Messages.getMessage("manager.model.timer.execute_mounthly_execute_time", intvStr, new StringBuilder(String
					.valueOf(timer.getFreqenceSubInterval())).append(Messages.getMessage("manager.model.timer.day")).toString()));
			break;
		}
		case 5: {
			// Cases 5 to 9 read the sub-interval as one weekday number from 1 to 7, paired with
			// the first, second, third, fourth or last week of the month; a number outside 1 to 7
			// leaves the weekday empty.
			desc.append(Messages.getMessage("manager.model.timer.execute_mounthly_first_week", intvStr, getChineseWeek(timer
					.getFreqenceSubInterval())));
			break;
		}
		case 6: {
			desc.append(Messages.getMessage("manager.model.timer.execute_mounthly_second_week", intvStr, getChineseWeek(timer
					.getFreqenceSubInterval())));
			break;
		}
		case 7: {
			desc.append(Messages.getMessage("manager.model.timer.execute_mounthly_third_week", intvStr, getChineseWeek(timer
					.getFreqenceSubInterval())));
			break;
		}
		case 8: {
			desc.append(Messages.getMessage("manager.model.timer.execute_mounthly_forth_week", intvStr, getChineseWeek(timer
					.getFreqenceSubInterval())));
			break;
		}
		case 9: {
			desc.append(Messages.getMessage("manager.model.timer.execute_mounthly_last_week", intvStr, getChineseWeek(timer
					.getFreqenceSubInterval())));
			break;
		}
		}
		// A minute interval of zero or less means a single run at the start time, which is shown
		// in quotes.
		if (timer.getFreqenceMinuteInterval() <= 0) {
			desc.append("\"").append(timer.getStartTime()).append("\"");
		} else if (timer.getFreqenceMinuteInterval() >= 60 && timer.getFreqenceMinuteInterval() % 60 == 0) {
			// Whole multiples of 60 are shown in hours: 120 passes 2 to the hour message, while 90
			// fails the modulo test and goes to the minute message below as 90.
			desc.append(Messages.getMessage("manager.model.timer.execute_daily_round_hour", timer.getStartTime(), timer.getEndTime(), timer
					.getFreqenceMinuteInterval() / 60));
		} else {
			desc.append(Messages.getMessage("manager.model.timer.execute_daily_round_minute", timer.getStartTime(), timer.getEndTime(), timer
					.getFreqenceMinuteInterval()));
		}
		desc.append(". ").append(StringUtil.LINE_SEPARATOR);
		// A null or empty end date means an open-ended range, so only the start date is shown.
		if (timer.getDuringEndDate() == null || timer.getDuringEndDate().equals("")) {
			desc.append(Messages.getMessage("manager.model.timer.duration_start", timer.getDuringStartDate()));
		} else {
			desc.append(Messages.getMessage("manager.model.timer.duration", timer.getDuringStartDate(), timer.getDuringEndDate()));
		}
		desc.append(". ");
		return desc.toString();
	}
	
	/**
	 * Converts 1 to 7 into localized weekday names from Sunday to Saturday, the same numbering the
	 * weekly bitmask uses; any other number gives an empty string.
	 */
	private static String getChineseWeek(int i) {
		switch (i) {
		case 1: {
			return Messages.getMessage("manager.model.timer.sunday");
		}
		case 2: {
			return Messages.getMessage("manager.model.timer.monday");
		}
		case 3: {
			return Messages.getMessage("manager.model.timer.tuesday");
		}
		case 4: {
			return Messages.getMessage("manager.model.timer.wednesday");
		}
		case 5: {
			return Messages.getMessage("manager.model.timer.thursday");
		}
		case 6: {
			return Messages.getMessage("manager.model.timer.friday");
		}
		case 7: {
			return Messages.getMessage("manager.model.timer.saturday");
		}
		}
		return "";
	}

	/**
	 * The literal-first equals is case-sensitive and handles null, so null or lower-case input
	 * falls through to an empty string.
	 */
	public final static String getInstanceModeText(String instanceMode) {
		if ("NORMAL".equals(instanceMode)) 
			return Messages.getMessage("manager.model.database.normal");
		else if ("PRIMARY".equals(instanceMode)) 
			return Messages.getMessage("manager.model.database.primary");
		else if ("STANDBY".equals(instanceMode)) 
			return Messages.getMessage("manager.model.database.standby");
		return "";
	}
	
	/**
	 * Only these six exact, upper-case status names are recognized; anything else, including null,
	 * gives an empty string.
	 */
	public final static String getInstanceStatusText(String instanceStatus) {
		if ("INSTALL".equals(instanceStatus)) 
			return Messages.getMessage("manager.model.database.install");
		else if ("STARTUP".equals(instanceStatus)) 
			return Messages.getMessage("manager.model.database.startup");
		else if ("MOUNT".equals(instanceStatus)) 
			return Messages.getMessage("manager.model.database.mount");
		else if ("OPEN".equals(instanceStatus))
			return Messages.getMessage("manager.model.database.open");
		else if ("SUSPEND".equals(instanceStatus)) 
			return Messages.getMessage("manager.model.database.suspend");
		else if ("SHUTDOWN".equals(instanceStatus)) 
			return Messages.getMessage("manager.model.database.shutdown");
		return "";
	}
	
	/**
	 * Only 1 and 2 have labels; every other value returns the literal placeholder <--DEFAULT-->
	 * rather than an empty string.
	 */
	public static String getBackupsetTraceLevelText(int traceLevel) {
		switch (traceLevel) {
			case 1 : return Messages.getMessage("manager.model.backupset.trace_level_undo");
			case 2 : return Messages.getMessage("manager.model.backupset.trace_level_do");
		}
		return "<--DEFAULT-->";
	}
	
	/**
	 * Same fallback rule as the trace level: only 1 and 2 are mapped, and everything else gets
	 * <--DEFAULT-->.
	 */
	public static String getBackupsetDeviceTypeText(int deviceType) {
		switch (deviceType) {
			case 1 : return Messages.getMessage("manager.model.backupset.device_type_disk");
			case 2 : return Messages.getMessage("manager.model.backupset.device_type_tape");
		}
		return "<--DEFAULT-->";
	}
	
	/**
	 * Two codes, 5 and 6, share the backup label, and 1 has no case, so it returns an empty string
	 * like any unknown code.
	 */
	public static String getStepTypeOptions(int type) {
		switch (type) {
    		case 0: return Messages.getMessage("manager.model.job_step.sql_script");  			  
    		case 5:
    		case 6: 
    			 return Messages.getMessage("manager.model.job_step.backup_database");
    		case 2: return Messages.getMessage("manager.model.job_step.rebuild_database");  
    		case 3: return Messages.getMessage("manager.model.job_step.update_statistic");
    		case 4: return Messages.getMessage("manager.model.job_step.dts");	
		}
		return "";
	}
}
