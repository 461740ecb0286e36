/*
 * Declares persistence for DTS modes, their plugin type and their configuration files, plus the
 * inherited ITaskDao operations. It also looks up the execute id running for a mode type on a
 * given host.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

public interface IDtsConfigDao2 extends ITaskDao {
	public List<Long> getNotifytUserIds(String executeId);

	public long createDtsMode(DtsMode mode);

	/**
	 * Takes the old mode first and the new mode second, the reverse of the new-then-old order of
	 * modifyDeploy in the deploy DAOs.
	 */
	public void modifyDtsMode(DtsMode oldMode, DtsMode newMode);

	public void deleteDtsMode(DtsMode mode);

	public Collection<DtsMode> getDtsModes(List<DtsFilter> filters);

	/**
	 * Returns a long keyed by mode type and host, while the inherited ITaskDao.getRunningExecuteId
	 * returns a String keyed by execute id and class.
	 */
	public long getRunningExecuteId(DtsModeType modeType, String host);

	public void savePluginType(DtsMode plugin, int pluginId, String version);

	/**
	 * 保存配置文件。
	 * 
	 * @param modeType
	 * @param pluginId
	 * @param version
	 * @param deleteFlag
	 * @throws Exception
	 */
	public void saveConfigFile(DtsModeType modeType, String pluginId, String version, boolean deleteFlag) throws Exception;

	/**
	 * 获取配置文件输入流
	 * 
	 * @param modeType
	 * @param executeId
	 * @param isPart
	 * @return
	 * @throws Exception
	 */
	public InputStream getConfigFile(DtsModeType modeType, String executeId, boolean isPart) throws Exception;
}
