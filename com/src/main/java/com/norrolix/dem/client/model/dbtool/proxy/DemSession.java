/*
 * A connection session that is also a Site and carries a connect id plus lists of primary, standby
 * and database sites. It also holds a two-level map between standby and database ids. It only
 * stores what its setters receive, and the getters return those same list and map references, so
 * changes made through them are shared.
 */
package com.norrolix.dem.client.model.dbtool.proxy;

import java.util.List;
import java.util.Map;

public class DemSession extends Site{

	private static final long serialVersionUID = -6761115158995028055L;
	
	private long connectId;
	
	/**
	 * 主服务下的备服务列表
	 */
	private List<PsSite> psList;
	
	/**
	 * 数据库列表
	 */
	private List<Site> dbList;
	
	/**
	 * key1 PS信息构成的dbId，key2 DB信息构成的dbId
	 */
	private Map<String, Map<String, Integer>> psDbMap;
	
	/**
	 * 主服务信息列表
	 */
	private List<Site> msList;

	public long getConnectId() {
		return connectId;
	}

	public void setConnectId(long connectId) {
		this.connectId = connectId;
	}
	
	public List<PsSite> getPsList() {
		return psList;
	}

	public void setPsList(List<PsSite> psList) {
		this.psList = psList;
	}

	public List<Site> getDbList() {
		return dbList;
	}

	public void setDbList(List<Site> dbList) {
		this.dbList = dbList;
	}

	public Map<String, Map<String, Integer>> getPsDbMap() {
		return psDbMap;
	}

	public void setPsDbMap(Map<String, Map<String, Integer>> psDbMap) {
		this.psDbMap = psDbMap;
	}
	
	public List<Site> getMsList() {
		return msList;
	}
	
	public void setMsList(List<Site> msList) {
		this.msList = msList;
	}

}
