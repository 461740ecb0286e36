/*
 * Holds one import or export task record and exposes it through TaskNotify. Its fields carry the
 * direction and the scope, which is one of the IMP_EXP_TYPE constants. They also hold the object
 * list and options, the command, the connection host, port and login name, the dump and log file
 * paths, and finished and canceled flags. The last three overrides derive the task id, a notify
 * type code and a short description from these fields.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.manager.model.ExpOption;

public class ImpExp extends TaskNotify{

	private static final long serialVersionUID = 8102869272838664645L;
	// 导入导出类型 1-库; 2-用户; 3-模式; 4-表
	public static final int IMP_EXP_TYPE_FULL = 1;
	public static final int IMP_EXP_TYPE_USERS = 2;
	public static final int IMP_EXP_TYPE_SCHEMAS = 3;
	public static final int IMP_EXP_TYPE_TABLES = 4;

	private long id;
	private long userId;
	/**
	 * True for an export, false for an import; getNotifyModelType turns this into 3 or 2.
	 */
	private boolean exp;
	private int impExpType;
	private ExpOption expOption;
	/**
	 * Object list kept as one string; getTaskDesc shows at most its first 100 characters.
	 */
	private String impExpObjs;
	private String gmtCreate;
	private String gmtModify;
	private boolean finished;
	private String cmd;
	// 连接信息
	private String dbSessionHost;
	private String dbSessionPort;
	private String dbSessionLoginName;
	// 导出文件及日志文件路径
	private String dmpFile;
	private String logFile;
	// 已经被取消
	private boolean canceled;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getUserId() {
		return userId;
	}

	@Override
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isExp() {
		return exp;
	}

	public void setExp(boolean exp) {
		this.exp = exp;
	}

	public int getImpExpType() {
		return impExpType;
	}

	public void setImpExpType(int impExpType) {
		this.impExpType = impExpType;
	}

	public ExpOption getExpOption() {
		return expOption;
	}

	public void setExpOption(ExpOption expOption) {
		this.expOption = expOption;
	}

	public String getImpExpObjs() {
		return impExpObjs;
	}

	public void setImpExpObjs(String impExpObjs) {
		this.impExpObjs = impExpObjs;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	@Override
	public String getGmtModify() {
		return gmtModify;
	}

	@Override
	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getDbSessionHost() {
		return dbSessionHost;
	}

	public void setDbSessionHost(String dbSessionHost) {
		this.dbSessionHost = dbSessionHost;
	}

	public String getDbSessionPort() {
		return dbSessionPort;
	}

	public void setDbSessionPort(String dbSessionPort) {
		this.dbSessionPort = dbSessionPort;
	}

	public String getDbSessionLoginName() {
		return dbSessionLoginName;
	}

	public void setDbSessionLoginName(String dbSessionLoginName) {
		this.dbSessionLoginName = dbSessionLoginName;
	}

	/**
	 * Maps impExpType to its label. Any value other than 1 to 4, including the default 0, gives an
	 * empty string, and getTaskDesc then starts with a space.
	 */
	public String getImpExpTypeStr() {
		switch (impExpType) {
		case ImpExp.IMP_EXP_TYPE_FULL:
			return "库";
		case ImpExp.IMP_EXP_TYPE_USERS:
			return "用户";
		case ImpExp.IMP_EXP_TYPE_SCHEMAS:
			return "模式";
		case ImpExp.IMP_EXP_TYPE_TABLES:
			return "表";
		default:
			return "";
		}
	}

	public String getDmpFile() {
		return dmpFile;
	}

	public void setDmpFile(String dmpFile) {
		this.dmpFile = dmpFile;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Decimal text of id: for example, 42 becomes "42", and an unset id gives "0".
	 */
	@Override
	public String getTaskId() {
		return String.valueOf(getId());
	}

	@Override
	public int getNotifyModelType() {
		return isExp() ? 3 : 2;
	}

	/**
	 * Joins the scope label, a space and the object list cut to 100 characters. For type 4 and a
	 * 250-character list, the result is "表 " plus the list's first 100 characters; a null list
	 * gives just "表 ".
	 */
	@Override
	public String getTaskDesc() {
		return getImpExpTypeStr() + " "
				+ (getImpExpObjs() == null ? "" : (getImpExpObjs().length() > 100 ? getImpExpObjs().substring(0, 100) : getImpExpObjs()));
	}
}
