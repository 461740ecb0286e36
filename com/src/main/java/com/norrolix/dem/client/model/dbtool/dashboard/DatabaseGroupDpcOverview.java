/*
 * Bundles the statistics, site list and raft list of a DPC database group into one serializable
 * object.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import java.io.Serializable;
import java.util.List;

/**
 * 数据库组DPC总览.
 * 
 */
public class DatabaseGroupDpcOverview implements Serializable {

	private static final long serialVersionUID = -4468958110496465242L;

	public DatabaseGroupDpcStat stat;
	public List<DatabaseGroupDpcSite> siteList;
	public List<DatabaseGroupDpcRaft> raftList;

}
