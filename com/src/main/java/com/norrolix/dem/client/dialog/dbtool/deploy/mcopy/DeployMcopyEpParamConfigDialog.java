/*
 * Extends the base endpoint parameter dialog with one more optional initial value, the
 * XMAL_PORT_NUM start port, which works like the base checkbox-and-text pairs. createFormItems
 * builds this pair and returns every item in layout order. initDialog fills the text from the
 * shared init parameter. checkFields validates the port only while the checkbox is ticked, and
 * okPressed stores the parsed port into the init parameter before the base commit. applyParams
 * then gives each endpoint of each mainframe its own port, working out from the stored start
 * value, and also calls the base applyParams.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.mcopy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyEp;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyEpInitParam;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Declaration
 * mcopy集群部署存实例参数配置对话框
 */
public class DeployMcopyEpParamConfigDialog extends DeployEpParamConfigDialog{
	
	/**
	 * The ticked state decides whether the port text is editable, validated, saved in okPressed
	 * and applied in applyParams.
	 */
	protected CheckboxItem xmalInitPortButton;
	protected TextItem xmalInitPortText;
	
	
	public DeployMcopyEpParamConfigDialog(DeployMetaData metaData) {
		super(metaData);
	}
	
	
	protected List<FormItem> createFormItems(){
		super.createFormItems();
		
		xmalInitPortButton = new CheckboxItem();
		xmalInitPortButton.setTitle("XMAL_PORT_NUM初始值");
		xmalInitPortButton.setShowTitle(false);
		xmalInitPortButton.setStartRow(true);
		xmalInitPortButton.setEndRow(false);
		// Enables the text only while the box is ticked; allSelect fires this same handler, so
		// bulk selection keeps the text in step with the box.
		xmalInitPortButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(xmalInitPortButton.getValueAsBoolean()){
					xmalInitPortText.enable();
				}
				else{
					xmalInitPortText.disable();
				}
			}
		});
		xmalInitPortText = new TextItem();
		xmalInitPortText.setShowTitle(false);
		xmalInitPortText.setWidth("*");
		xmalInitPortText.setColSpan(1);
		
		// 顺序非常重要
		List<FormItem> items = new ArrayList<FormItem>();
		items.add(winWorkDirButton);
		items.add(winWorkDirText);
		items.add(browseWinDirButton);
		items.add(linuxWorkDirButton);
		items.add(linuxWorkDirText);
		items.add(browseLinuxDirButton);
		items.add(siteNamePrefixButton);
		items.add(siteNamePrefixText);
		items.add(dbInitPortButton);
		items.add(dbInitPortText);
		// Appended after the database port pair; the checkbox does not end its row, so the text
		// item can sit beside it.
		items.add(xmalInitPortButton);
		items.add(xmalInitPortText);
		return items;
	}
	
	
	protected void initDialog(){
		super.initDialog();
		
		DeployMcopyEpInitParam epInitParam = (DeployMcopyEpInitParam)getDeployEpInitParam();
		// Guarded because the item exists only after createFormItems has run.
		if(xmalInitPortText != null){
			xmalInitPortText.setValue(epInitParam.getXmalInitPort());
		}
		
	}
	
	
	protected void allSelect(boolean allSelect){
		super.allSelect(allSelect);
		
		if(xmalInitPortButton != null){
			xmalInitPortButton.setValue(allSelect);
			// setValue does not fire the changed handler by itself, so the event is fired here to
			// enable or disable the text to match.
			xmalInitPortButton.fireEvent(new ChangedEvent(xmalInitPortButton.getJsObj()));
		}
	}
	
	
	/**
	 * 效验初始参数复选框是否全都没有选中
	 * @return
	 */
	protected boolean checkNoSelect(){
		// Returns true only when all the base pairs are unticked and this checkbox exists and is
		// unticked; a null checkbox gives false.
		if(super.checkNoSelect()){
			if(xmalInitPortButton != null && !xmalInitPortButton.getValueAsBoolean()){
				return true;
			}
		}
		return false;
	}


	protected boolean checkFields(){
		if(!super.checkFields()){
			return false;
		}
		
		if(xmalInitPortButton != null && xmalInitPortButton.getValueAsBoolean()){
			// The value is trimmed before the checks, so " 5236 " passes. "abc" fails parsing, and
			// 80 or 65535 fail the 1024 to 65534 range check.
			String value = CStringUtil.trimToEmpty(xmalInitPortText.getValueAsString());
			if(CStringUtil.isEmpty(value)){
				SimpleMessageDialog.openError(xmalInitPortButton.getTitle() + "不能为空!");
				return false;
			}
			int apInitPort = -1;
			try{
				apInitPort = Integer.valueOf(value);
			}
			catch(Exception e){
				SimpleMessageDialog.openError(xmalInitPortButton.getTitle() + "必须为有效的数值!");
				return false;
			}
			if(apInitPort < 1024 || apInitPort > 65534){
				SimpleMessageDialog.openError(xmalInitPortButton.getTitle() + "的有效值范围为1024~65534!");
				return false;
			}
		}
		
		return true;
	}


	protected void okPressed(){
		DeployMcopyEpInitParam epInitParam = (DeployMcopyEpInitParam) getDeployEpInitParam();
		if (xmalInitPortButton != null && xmalInitPortButton.getValueAsBoolean()) {
			// Written before super.okPressed so the base commit sees the new start port; when the
			// box is unticked, the previous value is kept.
			epInitParam.setXmalInitPort(Integer.valueOf(CStringUtil.trimToEmpty(xmalInitPortText.getValueAsString())));
		}
		
		super.okPressed();
	}
	
	
	/**
	 * 应用参数设置
	 */
	protected void applyParams(){
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();

		DeployMcopyEpInitParam dmEpInitParams = (DeployMcopyEpInitParam) getDeployEpInitParam();

		// 自动分配数据不允许重复
		Set<Integer> apInitPortSet = new HashSet<Integer>();
				
		// The set is shared across all mainframes, so no two endpoints in the deployment get the
		// same port. Every endpoint is cast to DeployMcopyEp.
		for(DeployMainframe mainframe : mainframeList){
			List<DeployEp> epList = mainframe.getEpList();
			for(int i=0;i<epList.size();i++){
				DeployEp deployEp = epList.get(i);
				if (xmalInitPortButton != null && xmalInitPortButton.getValueAsBoolean()) {
					boolean isAscPort = true;
					int apInitPort = dmEpInitParams.getXmalInitPort();
					// Each endpoint restarts at the stored start and steps past ports already
					// taken. A start of 5236 gives 5236, 5237, 5238 in visiting order. Past 65534
					// the walk turns downward: with a start of 65534 the second endpoint tries
					// 65535, comes back to 65534 and gets 65533.
					while (apInitPortSet.contains(apInitPort)) {
						apInitPort += isAscPort ? 1 : -1;
						if (apInitPort > 65534) {
							isAscPort = false;
							apInitPort += isAscPort ? 1 : -1;
						}
					}
					apInitPortSet.add(apInitPort);
					((DeployMcopyEp)deployEp).setXmalPortNum(apInitPort);
				}
			}
			// Runs once per mainframe, after that mainframe's endpoints have their ports.
			super.applyParams();
		}
	}
	
}
