package com.norrolix.monitor.dao;

import com.norrolix.manager.model.Table;
import com.norrolix.monitor.model.Counter;
import com.norrolix.monitor.model.MPPHost;
import com.norrolix.monitor.model.MPPSite;
import com.norrolix.monitor.model.MPPSiteInfo;

import java.util.HashMap;
import java.util.List;

/**
 * MPP cluster queries for sites, site states, hosts and per-site record counts, plus conversion
 * between site ids and site names.
 */
public interface IMPPMonitorDao {
	/**
	 * 获取SiteList
	 *
	 * @return 由MPPSite对象组成的List对象
	 */
	public List<MPPSite> getSites();

	/**
	 * get mppsite status list;
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getSiteState();

	/**
	 * get dynasty site info ;
	 * @return List<MPPSiteInfo>
	 */
	public List<MPPSiteInfo> getSiteInfo();
	/**
	 * get mpphosts list;
	 * @return List<MPPHost>
	 */
	public List<MPPHost> getMppHosts();

	/**
	 * 根据站点名称获取记录条数
	 *
	 * @param table
	 * @return List<Counter>
	 */
	public List<Counter> getRecordCountBySite(Table table, List<Counter> counters);
	
	/**
	 * 根据站点Id获取站点名称
	 * 
	 * @param siteId
	 *            站点Id
	 * @return 站点名称
	 */
	public String getSiteNameById(String siteId);
	
	/**
	 * 根据站点名称获得站点Id
	 *
	 * @param siteName
	 * @return
	 */
	public String getSiteIdByName(String siteName);

	/**
	 * 获得连接的site Id
	 *
	 * @return
	 */
	public String getSelfSiteId();
}
