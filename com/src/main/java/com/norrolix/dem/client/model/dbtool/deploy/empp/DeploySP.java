/*
 * EMpp endpoint for mode 3, labelled SP, adding no ports or ini keys of its own.
 */
package com.norrolix.dem.client.model.dbtool.deploy.empp;

public class DeploySP extends DeployEMppEp {

	private static final long serialVersionUID = -6673974426021268884L;

	@Override
	public int getEMppMode() {
		
		return 3;
	}

	@Override
	public String getEMppModeStr() {
		
		return "SP"; //$NON-NLS-1$
	}
	
	
}
