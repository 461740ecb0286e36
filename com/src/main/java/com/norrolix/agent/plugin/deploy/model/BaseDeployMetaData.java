/*
 * Holds the identifiers shared by deploy-task models (deploy id, HTTP URL, execute id, cluster id
 * and deploying user id) and provides two static factories that build a concrete model. The string
 * factory builds undeploy, start-stop and ini-modify models directly. For any other operation it
 * parses the cluster string with ClusterType.parseFromString and hands the result to the
 * cluster-type factory, which picks the model class from the type bits. Both factories request a
 * fresh deploy id from CIDGenerator.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyMetaData;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.model.dbtool.deploy.DeployTypeCategory;

public class BaseDeployMetaData extends BaseModel {

	private static final long serialVersionUID = -4139457067119341317L;

	/**
	 * 按集群类型生成部署实体，部署ID自动生成
	 * 
	 * @param clusterType
	 * @param redeploy
	 * @return
	 */
	public static DeployMetaData createDeployMetaData(ClusterType clusterType, boolean redeploy) {
		String deployId = CIDGenerator.generateId();
		DeployMetaData metaData = null;
		int simpleType = clusterType.getType();
		// DPC, MCOPY and MPP are matched by exact value, but DSC is matched by its bit, so
		// combined kinds such as REALTIME+DSC (8+4=12) reach the DSC branch rather than the plain
		// REALTIME one.
		if (simpleType == ClusterType.TYPE_DPC) {
			metaData = new DeployDpcMetaData(deployId, clusterType, redeploy);
			
		} else if (simpleType == ClusterType.TYPE_MCOPY) {
			metaData = new DeployMcopyMetaData(deployId, clusterType, redeploy);
			
		} else if (simpleType == ClusterType.TYPE_MPP) {
			// With a category that is neither null nor DW_4_0, no branch assigns a model here or
			// in the DSC branch, and the method returns null.
			if(clusterType.getCategory() == null) {
				metaData = new DeployMetaData(deployId, clusterType, redeploy);
			}else if(clusterType.getCategory().equals(DeployTypeCategory.DW_4_0)) {
				metaData = new DeployMetaData(deployId, clusterType, redeploy);
				metaData.setDmWatchType(ClusterType.TYPE_MPP);
			}
		} else if ((simpleType & ClusterType.TYPE_DSC) == ClusterType.TYPE_DSC) {
			if(clusterType.getCategory() == null) {
				metaData = new DeployDscMetaData(deployId, clusterType, redeploy);
			}else if(clusterType.getCategory().equals(DeployTypeCategory.DW_4_0)) {
				metaData = new DeployDscMetaData(deployId, clusterType, redeploy);
				// Example: type 12 with DW_4_0 gives a DSC model with watch type REALTIME (8), and
				// type 20 (TIMELY+DSC) gives watch type TIMELY (16).
				if((simpleType & ClusterType.TYPE_REALTIME) == ClusterType.TYPE_REALTIME) {
					metaData.setDmWatchType(ClusterType.TYPE_REALTIME);
				}
				else if((simpleType & ClusterType.TYPE_TIMELY) == ClusterType.TYPE_TIMELY) {
					metaData.setDmWatchType(ClusterType.TYPE_TIMELY);
				}
			}
		} 
		else if (simpleType == ClusterType.TYPE_REALTIME) {
			metaData = new DeployMetaData(deployId, clusterType, redeploy);
			metaData.setDmWatchType(ClusterType.TYPE_REALTIME);
		}
		else if (simpleType == ClusterType.TYPE_TIMELY) {
			metaData = new DeployMetaData(deployId, clusterType, redeploy);
			metaData.setDmWatchType(ClusterType.TYPE_TIMELY);
		}
		else {
			// DB and any unlisted type value get a plain DeployMetaData with no watch type set.
			metaData = new DeployMetaData(deployId, clusterType, redeploy);
		}

		return metaData;
	}

	/**
	 * 按操作类型和集群类型生成部署实体，部署ID自动生成
	 * 
	 * @param deployTypeString
	 * @param clusterTypeString
	 * @return
	 */
	public static BaseDeployMetaData createDeployMetaData(String deployTypeString, String clusterTypeString) {
		BaseDeployMetaData metaData = null;
		String deployId = CIDGenerator.generateId();
		// Names are compared ignoring case. These three return before the cluster string is read,
		// so it is never parsed for them.
		if ("undeploy".equalsIgnoreCase(deployTypeString)) {
			metaData = new UndeployMetaData(deployId);
			return metaData;
		}
		if ("startstop".equalsIgnoreCase(deployTypeString)) {
			metaData = new StartStopMetaData(deployId);
			return metaData;
		}
		if ("inimodify".equalsIgnoreCase(deployTypeString)) {
			metaData = new IniModifyMetaData(deployId);
			return metaData;
		}

		// Every other operation, including a plain deploy, goes through the cluster-type factory,
		// with redeploy true only for "redeploy".
		boolean redeploy = "redeploy".equalsIgnoreCase(deployTypeString);
		// Throws a RuntimeException for any string outside the lowercase names
		// ClusterType.parseFromString lists.
		ClusterType clusterType = ClusterType.parseFromString(clusterTypeString);

		return createDeployMetaData(clusterType, redeploy);
	}

	public BaseDeployMetaData() {
		super();
	}

	public BaseDeployMetaData(String deployId) {
		super();
		this.deployId = deployId;
	}

	private String deployId;

	private String httpUrl;

	private String executeId;

	/**
	 * Starts as an empty string, unlike the other string fields, which start as null.
	 */
	private String clusterId = "";

	private long deployUserId;

	/**
	 * 部署的用户Id
	 */
	public long getDeployUserId() {
		return deployUserId;
	}

	public void setDeployUserId(long deployUserId) {
		this.deployUserId = deployUserId;
	}

	public String getDeployId() {
		return deployId;
	}

	public void setDeployId(String deployId) {
		this.deployId = deployId;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getExecuteId() {
		return executeId;
	}

	@XmlSet("executeId")
	public void setExecuteId(String executeId) {
		this.executeId = executeId;
	}

	public String getClusterId() {
		return clusterId;
	}

	@XmlSet("clusterId")
	public void setClusterId(String clusterId) {
		this.clusterId = clusterId;
	}

}
