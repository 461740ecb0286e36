/*
 * Adds an instance to a DDFS deployment. initDialog counts the existing eps of three DDFS types
 * and fills the type selector from the metadata's supported types. It then preselects a default
 * type based on those counts and the isDcsIsPs flag. Finally it lists the metadata's selected
 * mainframes and highlights the one passed in, if any.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.ddfs;

import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpAddDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * DDFS集群的实例添加对话框
 */
public class DeployDDFSEpAddDialog extends DeployEpAddDialog {

	public DeployDDFSEpAddDialog(DeployMetaData metaData, Mainframe selectMainframe) {
		super(metaData, selectMainframe, true);
	}

	@Override
	protected String getDialogTitle() {
		return "添加实例";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void initDialog() {
		int dssEpCount = 0;
		int dcsEpCount = 0;
		int dcsDbEpCount = 0;
		List<DeployEp> allEpList = metaData.getDeployEps();

		// Only the DCS, DCS_DB and DSS types are counted; all other ep types fall to default and
		// are ignored.
		for (DeployEp tmpEp : allEpList) {
			switch (tmpEp.getEpType()) {
			case DeployDDFSEp.EP_TYPE_DCS:
				dcsEpCount++;
				break;

			case DeployDDFSEp.EP_TYPE_DCS_DB:
				dcsDbEpCount++;
				break;

			case DeployDDFSEp.EP_TYPE_DSS:
				dssEpCount++;
				break;

			default:
				break;
			}
		}

		LinkedHashMap<String, String> valueMap = ((DeployDDFSMetaData) metaData)
				.supportEpTypes(!((DeployDDFSMetaData) metaData).isDcsIsPs(), true);
		if (((DeployDDFSMetaData) metaData).isDcsIsPs()) {
			// The selector values come from a LinkedHashMap. If "8" is already a key, put replaces
			// its label and keeps its position; otherwise the entry is appended at the end.
			valueMap.put("8", "DCS及" + metaData.getEpTypeStr(8));
		}
		epTypeSelectItem.setValueMap(valueMap);

		//DCS优先，其次DCS后台库
		if (!((DeployDDFSMetaData) metaData).isDcsIsPs() && dcsEpCount == 0) {
			epTypeSelectItem.setValue(7);
		} else if (dcsDbEpCount == 0) {
			epTypeSelectItem.setValue(8);
		} else if (dssEpCount < 100) {
			//DSS
			epTypeSelectItem.setValue(6);
		} else {
			epTypeSelectItem.setValue(9);
		}

		mfTable.setElements(metaData.getSelectMainframes().toArray());
		// A null mainframe leaves the table with no selection.
		if (selectMainframe != null) {
			// 选中传入的主机
			mfTable.selectElement(selectMainframe);
		}
	}
}
