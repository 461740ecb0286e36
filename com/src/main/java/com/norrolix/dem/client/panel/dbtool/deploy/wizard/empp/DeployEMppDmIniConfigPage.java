/*
 * Chooses the page after the EMpp ini settings. Archive configuration follows only when there are
 * two or more MPs or some BP raft group has more than one EP.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.empp;

import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployRaft;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmIniConfigPage;

import java.util.List;

public class DeployEMppDmIniConfigPage extends DeployDmIniConfigPage {

	public DeployEMppDmIniConfigPage(DeployMetaData metaData) {
		super(metaData);
	}
	protected String getSyncEditGoupTitle(){
		return "同步修改其它实例";
	}
	@Override
	public IWizardPage getNextPage() {
		boolean existMcopy=((DeployEMppMetaData)metaData).getMpList().size()>1;
		if(!existMcopy){
			List<DeployRaft> list=((DeployEMppMetaData)metaData).getBpRaftList();
			for(DeployRaft raft:list){
				if(raft.getEpList().size()>1){
					existMcopy=true;
					break;
				}
			}
		}
		// When archiving applies, the configArch flag is set before the inherited next page is
		// returned. Otherwise the wizard jumps straight to the page registered as
		// page_upload_server.
		if(existMcopy){
			metaData.setConfigArch(true);
			return super.getNextPage();
		}else{
			return getWizard().getPage("page_upload_server");
		}
	}

}
