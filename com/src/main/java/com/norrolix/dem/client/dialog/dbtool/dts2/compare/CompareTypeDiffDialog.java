/*
 * Subclass of CompareResultDetailDialog that passes every constructor argument through and returns
 * the parent's title unchanged, so it behaves like its parent.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;

public class CompareTypeDiffDialog extends CompareResultDetailDialog{

	public CompareTypeDiffDialog(DtsShowableTask task, long pluginId,int tableDefineResult,int tableDataResult) {
		super(task, pluginId,tableDefineResult,tableDataResult);
	}
	@Override
	public String getDialogTitle(){
		return super.getDialogTitle();
	}
	
}
