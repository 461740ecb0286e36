package com.norrolix.dem.client.navigate.dbtool.node.manager;

/**
 * Database user types, the codes of User.getUserType and HttpSession.getDbSessionUserType
 * (named by CSQLUtil.getUserTypeName).
 */
public interface IUserType {

	/** 管理用户 */
	int DBA = 0;

	/** 审计用户 */
	int AUDITOR = 1;

	/** 安全用户 */
	int SSO = 2;

	/** 操作用户 */
	int DBO = 3;
}
