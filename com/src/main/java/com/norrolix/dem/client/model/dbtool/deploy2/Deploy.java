/*
 * Holds one cluster-management task record: its id, owner, kind of operation, selected hosts,
 * group or database, and the deploy parameters, plus whether it is running and the last executor
 * result. The deployType code drives three lookups, the notification model type, the title text
 * and the image key, so the five DEPLOY_TYPE constants and the switches in getNotifyModelType,
 * getDeployTitle and getDeployImage must stay in step. The inherited task hooks expose the numeric
 * id as the task id and the inherited name as both the description and the string form.
 */
package com.norrolix.dem.client.model.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 基本部署对象
 */
public class Deploy extends TaskNotify {

	private static final long serialVersionUID = -4100595331478476606L;

	/**
	 * Kind code for building a new cluster; it is also the field default, so a fresh object counts
	 * as a build task until setDeployType is called.
	 */
	public static final int DEPLOY_TYPE_DEPLOY = 1;

	/**
	 * 集群管理部署对象,管理集群的节点故障
	 */
	public static final int DEPLOY_TYPE_REDEPLOY = 2;

	/**
	 * 集群管理部署对象,卸载集群
	 */
	public static final int DEPLOY_TYPE_UNDEPLOY = 3;

	/**
	 * 集群管理部署对象,启停集群，启动集群，停止集群，生成集群启停脚本
	 */
	public static final int DEPLOY_TYPE_SS = 4;

	/**
	 * 集群管理部署对象,修改集群配置
	 */
	public static final int DEPLOY_TYPE_INI_MODIFY = 5;

	/**
	 * 编号
	 */
	private long id;

	/**
	 * 部署名称
	 */
	private String desc;

	/**
	 * 创建用户ID
	 */
	private long userId;

	/**
	 * 部署创建的时间
	 */
	private String gmtCreate;

	/**
	 * 部署方式 部署，维护
	 */
	private int deployType = DEPLOY_TYPE_DEPLOY;

	private long objectId;

	/**
	 * May stay null; getClusterTypeText then returns a fixed fallback label instead of calling
	 * getName.
	 */
	private ClusterType clusterType;
	/**
	 * 部署后，数据库是否可以运行
	 */
	private boolean runnable;
	/**
	 * 是否在执行部署操作
	 */
	private boolean running;

	/**
	 * 执行部署的后台执行对象ID
	 */
	private String runningExecuteId;

	/**
	 * 最后一次执行部署操作的结果
	 */
	private BaseExecutorMessageEvent lastExecuteResult;

	/**
	 * 选中主机的列表
	 */
	private List<Mainframe> selectMainframes;
	/**
	 * 创建部署使用的部署组
	 */
	private Group selectGroup;
	/**
	 * 重新部署使用的数据库
	 */
	private Database selectDb;

	/**
	 * 部署之后，proxy节点的参照数据表空间
	 */
	private Map<DeployRaft, List<Tablespace>> raftTsMap = Collections.emptyMap();

	/**
	 * 部署参数配置
	 */
	private BaseDeployMetaData metaData;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Overrides the inherited accessors so the owner id is kept in this class's own field.
	 */
	@Override
	public long getUserId() {
		return userId;
	}

	@Override
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public int getDeployType() {
		return deployType;
	}

	public void setDeployType(int deployType) {
		this.deployType = deployType;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public ClusterType getClusterType() {
		return clusterType;
	}

	public void setClusterType(ClusterType clusterType) {
		this.clusterType = clusterType;
	}

	public boolean isRunnable() {
		return runnable;
	}

	public void setRunnable(boolean runnable) {
		this.runnable = runnable;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public String getRunningExecuteId() {
		return runningExecuteId;
	}

	public void setRunningExecuteId(String runningExecuteId) {
		this.runningExecuteId = runningExecuteId;
	}

	public BaseExecutorMessageEvent getLastExecuteResult() {
		return lastExecuteResult;
	}

	public void setLastExecuteResult(BaseExecutorMessageEvent lastExecuteResult) {
		this.lastExecuteResult = lastExecuteResult;
	}

	public List<Mainframe> getSelectMainframes() {
		return selectMainframes;
	}

	public void setSelectMainframes(List<Mainframe> selectMainframes) {
		this.selectMainframes = selectMainframes;
	}

	public Group getSelectGroup() {
		return selectGroup;
	}

	public void setSelectGroup(Group selectGroup) {
		this.selectGroup = selectGroup;
	}

	public Database getSelectDb() {
		return selectDb;
	}

	public void setSelectDb(Database selectDb) {
		this.selectDb = selectDb;
	}

	/**
	 * Starts as the shared immutable empty map, so callers get an empty map rather than null until
	 * setRaftTsMap runs; calling put on that default throws UnsupportedOperationException, so
	 * replace the whole map through the setter.
	 */
	public Map<DeployRaft, List<Tablespace>> getRaftTsMap() {
		return raftTsMap;
	}

	public void setRaftTsMap(Map<DeployRaft, List<Tablespace>> raftTsMap) {
		this.raftTsMap = raftTsMap;
	}

	public BaseDeployMetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(BaseDeployMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * Returns the cluster type's name, or the fixed fallback text when no type is set, so display
	 * code never dereferences a null type.
	 */
	public String getClusterTypeText() {
		return clusterType == null ? "其他" : clusterType.getName();
	}

	/**
	 * The task id is the numeric id as decimal text, e.g. id 42 gives "42"; an object whose id was
	 * never set gives "0".
	 */
	@Override
	public String getTaskId() {
		return String.valueOf(getId());
	}

	/**
	 * 各部署方式对应的通知消息类型
	 */
	@Override
	public int getNotifyModelType() {
		// Each of the five kind codes maps to its own message type, 14 to 18 in declaration order;
		// any other code, including 0, falls back to 14, the same as a build task. A new kind
		// needs a case here as well as in getDeployTitle and getDeployImage.
		switch (deployType) {
		case Deploy.DEPLOY_TYPE_DEPLOY:
			return 14;
		case Deploy.DEPLOY_TYPE_REDEPLOY:
			return 15;
		case Deploy.DEPLOY_TYPE_UNDEPLOY:
			return 16;
		case Deploy.DEPLOY_TYPE_SS:
			return 17;
		case Deploy.DEPLOY_TYPE_INI_MODIFY:
			return 18;
		default:
			return 14;
		}
	}

	/**
	 * Description and toString both use the name inherited from TaskNotify, not the desc field.
	 */
	@Override
	public String getTaskDesc() {
		return this.getName();
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Static so a caption can be picked from a bare kind code before any object exists; codes
	 * outside 1 to 5 get the generic management caption.
	 */
	public static String getDeployTitle(int deployType) {
		switch (deployType) {
		case Deploy.DEPLOY_TYPE_DEPLOY:
			return "集群搭建";
		case Deploy.DEPLOY_TYPE_REDEPLOY:
			return "集群维护";
		case Deploy.DEPLOY_TYPE_UNDEPLOY:
			return "集群卸载";
		case Deploy.DEPLOY_TYPE_SS:
			return "集群启停";
		case Deploy.DEPLOY_TYPE_INI_MODIFY:
			return "集群配置";
		default:
			return "集群管理";
		}
	}

	/**
	 * Picks the image key per kind code, with BASE_DEPLOY for codes outside 1 to 5.
	 */
	public static String getDeployImage(int deployType) {
		switch (deployType) {
		case Deploy.DEPLOY_TYPE_DEPLOY:
			return Images.DEPLOY;
		case Deploy.DEPLOY_TYPE_REDEPLOY:
			return Images.REDEPLOY;
		case Deploy.DEPLOY_TYPE_UNDEPLOY:
			return Images.UNDEPLOY;
		case Deploy.DEPLOY_TYPE_SS:
			return Images.START_STOP;
		case Deploy.DEPLOY_TYPE_INI_MODIFY:
			return Images.INI_MODIFY;
		default:
			return Images.BASE_DEPLOY;
		}
	}

}
