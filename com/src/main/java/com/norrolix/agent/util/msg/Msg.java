/*
 * Message envelope exchanged by the agent. An integer type code tells which gathering, task or
 * status payload the body carries. The codes are grouped in numeric blocks by area. Each message
 * is stamped with a fixed version string and the agent id, and ReqMsg and RespMsg build on this
 * class.
 */
package com.norrolix.agent.util.msg;

import com.norrolix.agent.Agent;
import com.norrolix.common.util.msg.MSG;

public class Msg extends MSG {

	private static final long serialVersionUID = 618873556967064685L;

	/**
	 * Given by the no-type constructors of ReqMsg and RespMsg, and equal to the default of the
	 * type field.
	 */
	public static final int TYPE_NULL = -1;
	
	// 系统监控
	public static final int TYPE_GATHER_SYSTEM_CONFIG = 1;
	public static final int TYPE_GATHER_SYSTEM_STAT = 2;

	// 中间件监控
	public static final int TYPE_GATHER_MF_INFO = 10;
	public static final int TYPE_GATHER_MF_STAT = 12;
	public static final int TYPE_GATHER_MF_DISK = 13;
	public static final int TYPE_GATHER_MF_SCRIPT = 14;
	public static final int TYPE_GATHER_MF_SCRIPT_STAT = 15;
	public static final int TYPE_GATHER_MF_CORE_INFO = 16;
	public static final int TYPE_GATHER_MF_CORE = 17;

	// 数据库监控
	public static final int TYPE_GATHER_DB_INFO = 20;
	public static final int TYPE_GATHER_DB_STAT = 21;
	public static final int TYPE_GATHER_DB_TS = 22;
	public static final int TYPE_GATHER_DB_USER = 23;
	public static final int TYPE_GATHER_DB_DEADLOCK = 27;
	public static final int TYPE_GATHER_DB_UD_SQL_STAT = 28;
	public static final int TYPE_GATHER_DB_SESSION = 29;
	public static final int TYPE_GATHER_DB_EVENT = 30;
	public static final int TYPE_GATHER_DB_TABLE_STAT = 31;
	public static final int TYPE_GATHER_DB_AUDIT_RECORD = 32;
	public static final int TYPE_GATHER_DB_SERVER_LOG = 33;
	public static final int TYPE_GATHER_DB_RLOG = 34;
	public static final int TYPE_GATHER_DB_BACKUP_STAT = 35;
	public static final int TYPE_GATHER_DB_BACKUPSET_STAT = 37;
	public static final int TYPE_GATHER_DB_ARCH_STAT = 38;
	public static final int TYPE_GATHER_DB_SQL_LOG_FILE = 40;
	public static final int TYPE_GATHER_DB_SQL_LOG_VIEW = 41;
	public static final int TYPE_GATHER_DB_GROUP_DPC_STAT = 43;
	public static final int TYPE_GATHER_DB_GROUP_DSC_STAT = 45;
	public static final int TYPE_GATHER_DB_GROUP_MPP_STAT = 47;
	public static final int TYPE_GATHER_DB_GROUP_RW_STAT = 49;
	public static final int TYPE_GATHER_DB_GROUP_DW_STAT = 51;
	public static final int TYPE_GATHER_DB_INI_FILE = 52;
	public static final int TYPE_GATHER_DB_GROUP_DPC_SQL = 53;
	public static final int TYPE_GATHER_DB_GROUP_DPC_SQL_PLAN = 54;
	public static final int TYPE_GATHER_DB_GROUP_LIST = 55;
	public static final int TYPE_GATHER_DB_GROUP_DPC_SESSION = 56;
	public static final int TYPE_GATHER_DB_GROUP_DSC_SESSION = 57;
	public static final int TYPE_GATHER_DB_GROUP_MPP_SESSION = 58;
	public static final int TYPE_GATHER_DB_GROUP_RW_SESSION = 59;
	public static final int TYPE_GATHER_DB_GROUP_DW_SESSION = 60;
	public static final int TYPE_GATHER_DB_GROUP_MCOPY_STAT = 61;
	public static final int TYPE_GATHER_DB_GROUP_MCOPY_SESSION = 62;
	public static final int TYPE_GATHER_DB_LOCK = 63;
	public static final int TYPE_GATHER_DB_TRX_WAIT = 64;
	public static final int TYPE_GATHER_DB_DANGER_EVENT = 65;

	/**
	 * These database codes sit apart from the 20–65 block. Codes are not contiguous, so a new
	 * constant must be checked against every existing value to stay unique.
	 */
	public static final int TYPE_GATHER_DB_BACKUP = 95;
	public static final int TYPE_GATHER_DB_TABLE = 96;
	public static final int TYPE_GATHER_DB_UD_SQL = 97;
	public static final int TYPE_GATHER_DB_LIST = 98;
	public static final int TYPE_GATHER_DB_INCREMENT = 100;

	/**
	 * Process codes 120–121 and upgrade codes 130–131 lie between the database block and the shell
	 * code 160.
	 */
	public static final int TYPE_GATHER_PROCESS_LIST = 120;
	public static final int TYPE_GATHER_PROCESS_STAT = 121;

	public static final int TYPE_UPGRADE_CHECK_VERSION = 130;
	public static final int TYPE_UPGRADE_DOWNLOAD = 131;

	// 服务器管理
	public static final int TYPE_SERVICE_SHELL_EXEC = 160;

	// 构建出参数
	public static final int TYPE_BUILD_OUT_PARAM = 170;

	// 查询审计日志
	public static final int TYPE_SQL_LOG = 400;
	public static final int TYPE_SQL_EXECUTE_STATUS = 401;

	// 命令行日志
	public static final int TYPE_COMMAND_LOG = 500;
	public static final int TYPE_COMMAND_EXECUTE_STATUS = 501;

	// 文本替换
	public static final int TYPE_REPLACE_LOG = 601;
	public static final int TYPE_REPLACE_EXECUTE_STATUS = 602;

	// 巡检
	public static final int TYPE_INSPECT_TASK_UPDATE = 700;
	/**
	 * Chained from 700: ADD_TASKS is 701 and EXECUTE_UPDATE is 702, so changing the base shifts
	 * both.
	 */
	public static final int TYPE_INSPECT_ADD_TASKS = TYPE_INSPECT_TASK_UPDATE+1;
	public static final int TYPE_INSPECT_EXECUTE_UPDATE = TYPE_INSPECT_ADD_TASKS+1;

	// 部署
	public static final int TYPE_DEPLOY_TASK_UPDATE = 800;
	/**
	 * Chained from 800: ADD_TASKS is 801, EXECUTE_UPDATE is 802 and LOG_UPDATE is 803.
	 */
	public static final int TYPE_DEPLOY_ADD_TASKS = TYPE_DEPLOY_TASK_UPDATE+1;
	public static final int TYPE_DEPLOY_EXECUTE_UPDATE = TYPE_DEPLOY_ADD_TASKS+1;
	public static final int TYPE_DEPLOY_LOG_UPDATE = TYPE_DEPLOY_EXECUTE_UPDATE+1;
	/**
	 * These two offset from EXECUTE_UPDATE, not from the constant just before them: 802+2 = 804
	 * and 802+3 = 805, which follow LOG_UPDATE at 803 without overlap.
	 */
	public static final int TYPE_DEPLOY_AUTO_START = TYPE_DEPLOY_EXECUTE_UPDATE+2;
	public static final int TYPE_DEPLOY_SUPPRESS_AUTO_RESTART = TYPE_DEPLOY_EXECUTE_UPDATE+3;


	/**
	 * SSH codes pair a log message with an execution status, like the SQL, command and replace
	 * groups above.
	 */
	public static final int TYPE_SSH_LOG = 900;
	public static final int TYPE_SSH_EXECUTE_STATUS = 901;
	
	// 现场取证
	public static final int TYPE_STACK_TASK_EXECUTE_STATUS = 1000;
	public static final int TYPE_STACK_EXECUTE_STATUS = 1001;
	
	// 服务器日志
	public static final int TYPE_SERVERLOG_TASK_EXECUTE_STATUS = 1100;  // 服务器日志采集任务状态
	public static final int TYPE_SERVERLOG_EXECUTE_STATUS = 1101;  // 服务器日志采集状态
	
	/**
	 * Overwritten by every constructor; -1 equals TYPE_NULL.
	 */
	public int type = -1;
	public String version = "7.0.3";
	/**
	 * Read from Agent.id when each instance is created, so a message keeps the value current at
	 * that moment.
	 */
	public String agentId = Agent.id;

	/**
	 * Hands body to the MSG constructor, then sets type; version and agentId come from their field
	 * initializers, which run after super returns and before this assignment.
	 */
	public Msg(int type, Object body) {
		super(body);
		this.type = type;
	}
}
