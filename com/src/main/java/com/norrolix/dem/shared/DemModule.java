/*
 * Enumerates the functional modules that access rights are granted on. Each constant has a group
 * number, a display title, a description and a flag saying whether access to it is checked.
 * DemPermission uses the group to choose which whole-group privilege applies, and it lets any
 * module whose flag is false through. contains tests a name without throwing.
 */
package com.norrolix.dem.shared;

public enum DemModule {
	// 基础模块，所有权限都具有
	BASE(0, "基础模块", "系统基本操作", false),
	// 管理模块
	MANAGER(0, "对象管理", "数据库交互、对象管理、数据查询", true),
	// 监视器
	MONITOR(0, "数据库监视器", "监视数据库的活动和性能情况", true),
	// SQL编辑器
	ISQL(0, "SQL编辑器", "SQL语句编辑、格式化、语法提示、执行结果查看等", true),
	// 调试器
	DEBUG(0, "SQL调试器", "SQL语句调试，堆栈、变量、消息等中间结果的查看", true),
	// 部署 V1
	DEPLOY1(0, "集群部署-V1", "快速部署各种类型的数据库集群系统", false),
	// 部署 V2
	DEPLOY(0, "集群管理", "部署管理各种类型的数据库集群系统", true),
	// 数据库对象移植、迁移
	DTS(0, "数据迁移", "数据库对象及数据的迁移、评估与对比", true),
	// 网关
	PROXY(0, "网关管理", "数据库访问的网关工具", true),
	// 巡查
	INSPECT_DB(0, "联机巡检", "通过直连的方式对数据库的主动巡检操作", true),
	// 批量执行
	BATCH(0, "批量执行", "批量SQL、SHELL命令执行", true),
	// 联机大盘
	DASHBOARD(0, "联机大盘", "数据库、主机信息的实时监控", true),
	// 升级
	REPLACE(0, "升级管理", "数据库服务器及通用的文件替换", true),
	// WUHAN_AI
	WUHAN_AI(0, "WUHAN_AI", "", false),
	// 资源监控
	RESOURCE(0, "资源监控", "管理、查看资源监控信息", true),
	// 告警
	ALERT(0, "告警配置", "管理、查看资源监控的告警配置", true),
	// 自动巡检
	INSPECT(0, "自动巡检", "数据库的定时自动巡检", true),
	// 备份调度
	BACKUP(0, "备份调度", "数据库的定时自动备份", true),
	// SQL
	UD_SQL(0, "自定义SQL", "管理、查看自定义SQL", true),
	// 脚本
	UD_SCRIPT(0, "自定义脚本", "管理、查看自定义脚本", true),
	// 资源包
	RESOURCE_PKG(0, "资源包", "管理、查看资源包", true),

	// 冒烟测试结果
	SMOKE(0, "冒烟结果", "系统冒烟结果", false),

	// 系统安全页面模块
	USER(1, "用户管理", "系统用户管理", true),
	ROLE(1, "角色管理", "系统角色管理", true),
	AUDIT(1, "审计信息", "用户操作审计", true),
	SYSCONFIG(1, "系统配置", "系统相关属性配置", true),
	SYSSTAT(1, "系统状态", "系统运行状态", true),
	/**
	 * The semicolon ends the constant list, so new modules go above it. Any group value other than
	 * GROUP_SYS is treated as ordinary by DemPermission.
	 */
	;
	// 模块组：管理员模块：1
	public static final int GROUP_SYS = 1;
	public String title, desc;
	public int group;
	// 此权限模块是否受权限控制
	public boolean limited;

	private DemModule(int group, String title, String desc, boolean limited) {
		this.group = group;
		this.title = title;
		this.desc = desc;
		this.limited = limited;
	}

	public boolean limited() {
		return limited;
	}

	/**
	 * valueOf throws for unknown names, and the catch turns that into false. The match is
	 * case-sensitive, so "BASE" gives true and "base" gives false.
	 */
	public static boolean contains(final String name) {
		try {
			if (DemModule.valueOf(name) != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

}
