/*
 * Shared constants: display labels for cluster kinds, the three patch-upload mode codes and the
 * host operating-system flag strings.
 */
package com.norrolix.agent.plugin.deploy.model;

public class DeployConstant {

	/**
	 * The first three labels equal the names ClusterType.getClusterTypeName gives for DSC, DPC and
	 * MPP with no category.
	 */
	public static final String DMRAC = "共享存储";
	public static final String DMDPC = "分布式";
	public static final String MPP = "大规模并行处理";
	public static final String DFS = "DFS";
	public static final String DMRAC_DFS = "DMTDD";
	public static final String DCSDB = "DCS后台库";
	
	
	//补丁包上传方式  1-统一上传,2-单独上传,3-已上传过
	public static final int UPLOAD_TYPE_SAME = 1;
	public static final int UPLOAD_TYPE_SELF = 2;
	public static final int UPLOAD_TYPE_EXIST = 3;
	
	//主机操作系统标志
	public static final String SAME_OS_HOST_FLAG_WIN = "win";
	public static final String SAME_OS_HOST_FLAG_LINUX = "linux";
	
}
