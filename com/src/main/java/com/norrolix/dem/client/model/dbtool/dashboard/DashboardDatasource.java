/*
 * Describes one dashboard data source. It holds connection details, a standby flag, a display
 * status, and the kind of data to collect as one of the DATA_TYPE_ constants. Depending on that
 * kind it also carries a SQL text or a process start command. getName and toString build an
 * ip:port label for display, and canSelected rejects standby sources and the MP and BP types.
 * getAliveStatus returns the status either raw or wrapped in colored markup by StyleUtil. reset
 * copies every field except aliveStatus from another instance.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;

import java.io.Serializable;

/**
 * 联机大盘的数据源.
 * 
 */
public class DashboardDatasource implements Serializable {

	private static final long serialVersionUID = 2306558345361808334L;
	/**主机性能:主机CPU使用率. */
	public static final String DATA_TYPE_MF_CPU="主机CPU使用率";
	/**主机性能:主机内存使用率. */
	public static final String DATA_TYPE_MF_MEM="主机内存使用率";
	/**主机性能:主机磁盘读写速率. */
	public static final String DATA_TYPE_MF_FIO="主机磁盘读写速率";
	/**主机性能:主机网络读写速率. */
	public static final String DATA_TYPE_MF_NIO="主机网络读写速率";
	/**主机性能:主机磁盘空间使用. */
	public static final String DATA_TYPE_MF_DISK="主机磁盘空间使用";
	/**进程性能:进程CPU使用率. */
	public static final String DATA_TYPE_PROCESS_CPU="进程CPU使用率";
	/**进程性能:进程内存使用率. */
	public static final String DATA_TYPE_PROCESS_MEM="进程内存使用率";
	/**进程性能:进程磁盘读写速率. */
	public static final String DATA_TYPE_PROCESS_FIO="进程磁盘读写速率";
	/**进程性能:进程虚存使用 */
	public static final String DATA_TYPE_PROCESS_MEMOCCUPY="进程虚存使用";
	/**数据库性能:数据库CPU使用率. */
	public static final String DATA_TYPE_DB_CPU="数据库CPU使用率";
	/**数据库性能:数据库内存使用率. */
	public static final String DATA_TYPE_DB_MEM="数据库内存使用率";
	/**数据库性能:数据库磁盘读写速率. */
	public static final String DATA_TYPE_DB_FIO="数据库磁盘读写速率";
	/**数据库性能:数据库网络读写速率. */
	public static final String DATA_TYPE_DB_NIO="数据库网络读写速率";
	/**数据库性能:数据库自定义SQL. */
	public static final String DATA_TYPE_DB_SQL="数据库自定义SQL";
	
	/*************数据库信息*********************/
	/**用户名. */
	public String userName;
	/**密码. */
	public String password;
	/** IP. */
	public String ip;
	/** 端口. */
	public String port;
	/** 自定义连接参数. */
	public String connParams;
	/** 类型. */
	public String type;
	/**存活状态.默认未知*/
	public String aliveStatus = "未知";
	/**是否备库. */
	public boolean isStandby;
	/*************数据限制*********************/
	/**数据类型:默认数据库自定义SQL. */
	public String dataType=DATA_TYPE_DB_SQL;
	/**自定义SQL. */
	public String sql;
	/**进程启动命令. */
	public String processStartCmd;

	/**
	 * 获得数据库名称.
	 * @return ip:port,ip为空时返回空字符串
	 */
	public String getName() {
		// Example: ip h with port p gives h:p. With an empty port only h is returned. With an
		// empty ip the result is empty even when port is set.
		if (CStringUtil.isEmpty(ip)) {
			return "";
		}
		if (CStringUtil.isEmpty(port)) {
			return ip;
		}
		return ip + ":" + port;
	}

	/**
	 * 是否可选择.
	 */
	public boolean canSelected() {
		// 备库
		if (this.isStandby) {
			// The standby check runs first, so a standby source is rejected whatever its type.
			return false;
		}
		// 其他为空,DW为空
		if (CStringUtil.isEmpty(this.type)) {
			// An empty type is accepted before the MP and BP checks are reached.
			return true;
		}
		// MP
		if (CStringUtil.equals("MP", this.type)) {
			return false;
		}
		// BP
		if (CStringUtil.equals("BP", this.type)) {
			return false;
		}
		// Any non-empty type other than MP and BP is selectable.
		return true;
	}

	/**
	 * 获得存活状态.
	 * 
	 * @param styled 是否带样式
	 */
	public String getAliveStatus(boolean styled) {
		// Unstyled callers get the stored status string unchanged.
		if (!styled) {
			return aliveStatus;
		}
		// This default color applies to every status except the two literals matched below.
		String color = "#82B366";
		// A switch on a String throws NullPointerException when aliveStatus is null. The field
		// starts non-null, and reset does not overwrite it.
		switch (aliveStatus) {
		case "失败":
			color = "#B85450";
			break;
		case "未知":
			color = "#FFB366";
			break;
		}
		return StyleUtil.cusColorString(color, null, aliveStatus, true, true, false, "30px");
	}

	/**
	 * 重置信息.
	 * 
	 * @param source
	 */
	public void reset(DashboardDatasource source) {
		// 基本信息
		this.userName = source.userName;
		// aliveStatus is deliberately left out of this copy, so this instance keeps its own
		// status.
		this.password = source.password;
		this.ip = source.ip;
		this.port = source.port;
		this.connParams = source.connParams;
		this.type = source.type;
		this.isStandby = source.isStandby;
		// 数据信息
		this.dataType = source.dataType;
		this.sql = source.sql;
		this.processStartCmd = source.processStartCmd;
	}

	/**
	 * 前台显示获得名称.信息为空的为空字符串
	 */
	@Override
	public String toString() {
		// Display code receives the same label as getName, which is empty when ip is empty.
		return getName();
	}

}
