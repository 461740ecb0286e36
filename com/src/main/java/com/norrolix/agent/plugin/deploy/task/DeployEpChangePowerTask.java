/*
 * Tightens permissions on remote deployment directories for a list of endpoints, calling the agent
 * once per distinct directory on each host. For every endpoint it handles the host's deploy path
 * and then, if one is set, the endpoint's own deploy path. A map keyed by outer IP and RMI port
 * lets it skip paths already handled earlier in the same call. Rollback does nothing.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 端点权限修改
 *
 *
 */
public class DeployEpChangePowerTask extends BaseDeployTask {
	private List<DeployEp> deployEps;

	public DeployEpChangePowerTask(List<DeployEp> deployEps) {
		this.deployEps = deployEps;
	}
	
	@Override
	public String getTaskName() {
		return "修改部署目录权限";
	}
	
	@Override
	protected boolean doService() throws Throwable {
		changePower(deployEps);
		return true;
	}

	/**
	 * Returns true at once for a null or empty list. Any agent failure propagates and stops the
	 * loop, leaving earlier paths already changed. Example: two endpoints on host A:9000 that
	 * share one mainframe path get that path changed only for the first.
	 */
	public static boolean changePower(List<DeployEp> deployEps) throws Exception {
		if (deployEps == null || deployEps.size() == 0) {
			return true;
		}
		//通过map记录主机部署过的目录
		Map<String, List<String>> pathMap = new HashMap<String, List<String>>();
		for (int i = 0; i < deployEps.size(); i++) {
			DeployEp ep = deployEps.get(i);
			DeployMainframe mf = ep.getDeployMainframe();
			// The key combines IP and port, so two agents on one IP are tracked separately.
			String ipAndPort = mf.getOuterIp() + ":" + mf.getRmiPort();
			if (!isExistPath(pathMap, ipAndPort, mf.getDeployPath())) {
				DMAgentClient.chmodXXXToFileWithDeployUmask(mf.getOuterIp(), mf.getRmiPort(), mf.getDeployPath(),  "g-?", true);
				DMAgentClient.chmodXXXToFileWithDeployUmask(mf.getOuterIp(), mf.getRmiPort(), mf.getDeployPath(),  "o-?", true);
			}

			if (StringUtil.isNotEmpty(ep.getDeployPath()) && !isExistPath(pathMap, ipAndPort, ep.getDeployPath())) {
				DMAgentClient.chmodXXXToFileWithDeployUmask(mf.getOuterIp(), mf.getRmiPort(), ep.getDeployPath(), "g-?", true);
				DMAgentClient.chmodXXXToFileWithDeployUmask(mf.getOuterIp(), mf.getRmiPort(), ep.getDeployPath(), "o-?", true);
			}
		}
		return true;
	}
	
	/**
	 * 判断路径是否已经存在，不存在时记录该路径
	 * @param pathMap
	 * @param ipAndPort
	 * @param path
	 */
	private static boolean isExistPath(Map<String, List<String>> pathMap,String ipAndPort, String path) {
		List<String> pathList = pathMap.get(ipAndPort);
		// A host seen for the first time records the path and reports it as new, so the caller
		// acts on it exactly once.
		if (pathList == null) {
			pathList = new ArrayList<String>();
			pathList.add(path);
			pathMap.put(ipAndPort, pathList);
		} else {
			if (pathList.contains(path)) {
				return true;
			} else {
				pathList.add(path);
				return false;
			}
		}
		return false;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}

	//在部署了一个组后最终执行
	public boolean isFinal() {
		return true;
	}
}
