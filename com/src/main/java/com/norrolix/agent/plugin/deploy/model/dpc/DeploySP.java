/*
 * A DeployDpcEp variant that never supports or acts as shadow and reports mode 3 with the label
 * "SP".
 */
package com.norrolix.agent.plugin.deploy.model.dpc;

/**
 * 
* @ClassName: DeploySP 
* @Description: EP seperated raft的data节点，虚机型替代ep
 */
public class DeploySP extends DeployDpcEp {
	private static final long serialVersionUID = -6673974426021268884L;

	@Override
	public boolean supportShadow() {
		return false;
	}
	
	@Override
	public boolean isShadow() {
		return false;
	}
	
	@Override
	public int getEMppMode() {
		return 3;
	}
	
	@Override
	public String getEMppModeStr() {
		return "SP";
	}
}
