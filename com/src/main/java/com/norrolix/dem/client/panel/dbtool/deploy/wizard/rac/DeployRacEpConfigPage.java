/*
 * Provides the wizard page for laying out a shared-disk cluster: a form of shared-disk and ASM
 * settings above a tree table of hosts and their instances. Change handlers on the raw-device, ASM
 * and password checkboxes switch other items and the two ASM table columns on and off, and other
 * methods fire those handlers again to bring the display back in line after values are set in
 * code. afterCurrentPageShow loads the saved DeployRacMetaData into the form, and
 * checkEpParamsForLocal validates the form and writes it back. checkEpParamsForRemote then has the
 * agent service check the deploy directories and, when raw devices are used, read and sort the
 * device list before getOsInfo goes on. When isOnDDFS is set, every shared-disk and ASM item stays
 * hidden and the wizard moves to a different next page.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.DeployRacConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.DeployRacEpParamConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployEpConfigPage;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeployRacEpConfigPage extends DeployEpConfigPage{
	/**
	 * Holds one of two kinds of value, chosen by hasRawItem: an absolute raw-device directory, or
	 * the bare name of a simulated shared-disk directory that buildShareDiskPath joins under the
	 * work directory and deploy name.
	 */
	protected TextItem shareDiskItem;
	protected ButtonItem browseShareDiskItem;
	protected StaticTextItem shareDiskHintItem;
	protected CheckboxItem useAsmItem;
	protected CheckboxItem hasRawItem;
	/**
	 * Holds the ASM password masked, while asmShowPasswordItem holds it as plain text. Only one of
	 * them is visible at a time, as chosen by showPasswordItem, and the value is copied into the
	 * other item each time that checkbox changes.
	 */
	protected CommonPasswordItem  asmPasswordItem;
	protected TextItem  asmShowPasswordItem;
	protected CheckboxItem showPasswordItem;
	
	/**
	 * Default for the simulated case: a relative directory name, so it has no separator and passes
	 * the directory-name check in checkShareDisk.
	 */
	protected static final String DEFAULT_SHARE_DISK_ONE="asmdisks";
	/**
	 * Default used when raw devices exist. onEpChanged also falls back to it when a value is
	 * neither absolute nor contains a drive colon.
	 */
	protected static final String DEFAULT_SHARE_DISK="/dev/raw";
	public DeployRacEpConfigPage(DeployMetaData metaData) {
		super(metaData);
	}
	/**
	 * Lets a subclass register this page under a page name of its own.
	 */
	protected DeployRacEpConfigPage(String pageName,DeployMetaData metaData) {
		super(pageName,metaData);
	}
	@Override
	public void createUpForm(final DynamicForm form) {
		// Outside DDFS, the name item takes a single column and ends its row, so the checkboxes
		// start on a fresh row of the three-column layout.
		if(!((DeployRacMetaData)metaData).isOnDDFS()) {
			deployNameItem.setColSpan(1);
			deployNameItem.setEndRow(true);
			form.setColWidths("150", "*","*");
		}
		shareDiskItem=new TextItem();
		shareDiskItem.setTitle("共享磁盘目录");
		shareDiskItem.setWidth("*");
		shareDiskItem.setColSpan(1);
		// The hint shows the full path derived from this value, so it is rebuilt after every edit.
		shareDiskItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				refreshShareDiskHint();
			}
		});
		
		shareDiskHintItem =newHintItem("");
		
		browseShareDiskItem=new ButtonItem();
		browseShareDiskItem.setTitle("浏览裸设备目录划分");
		browseShareDiskItem.setWidth(120);
		browseShareDiskItem.setColSpan(1);
		browseShareDiskItem.setStartRow(false);
		browseShareDiskItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Browsing needs a non-empty directory and at least one host that already has an
				// instance. The directory is listed on the first such host in table order.
				String shareDisk = CStringUtil.trimToEmpty(shareDiskItem.getValueAsString());
				if(CStringUtil.isEmpty(shareDisk)){
					SimpleMessageDialog.openError("裸设备目录为空,无法浏览!");
					return ;
				}
				
				DeployMainframe mainframe = getBrowseDeployMainframe();
				if(mainframe == null){
					SimpleMessageDialog.openError("请先配置实例!");
					return;
				}
				RemoteRawFileDialog dlg=new RemoteRawFileDialog(mainframe.getHost(), shareDisk);
				dlg.draw();
			}
		});
		// The hint path contains the deploy name, so renaming the deployment has to rebuild the
		// hint as well.
		deployNameItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				refreshShareDiskHint();
			}
		});
		useAsmItem=new CheckboxItem();
		useAsmItem.setTitle("使用ASM");
		useAsmItem.setColSpan(1);
		useAsmItem.setShowTitle(false);
		useAsmItem.setEndRow(false);
		
		useAsmItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// When ASM is on, table columns 5 and 6 are shown along with exactly one of the
				// two password items, picked by showPasswordItem. When ASM is off, all three
				// password items are hidden.
				if(useAsmItem.getValueAsBoolean()){
					showAsmFields(true);
					showPasswordItem.show();
					if(showPasswordItem.getValueAsBoolean()){
						asmPasswordItem.show();
						asmShowPasswordItem.hide();
					}else{
						asmShowPasswordItem.show();
						asmPasswordItem.hide();
					}
				}else{
					showAsmFields(false);
					showPasswordItem.hide();
					asmPasswordItem.hide();
					asmShowPasswordItem.hide();
				}
			}
		});
		hasRawItem=new CheckboxItem();
		hasRawItem.setTitle("存在裸设备");
		hasRawItem.setColSpan(1);
		hasRawItem.setShowTitle(false);
		hasRawItem.setEndRow(true);
		
		hasRawItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Switching the raw flag overwrites whatever directory was typed with the matching
				// default. Clearing the flag also forces ASM on, because checkShareDisk rejects a
				// simulated disk without ASM.
				boolean hasRaw=hasRawItem.getValueAsBoolean();
				if(hasRaw){
					shareDiskItem.setValue(DEFAULT_SHARE_DISK);
					shareDiskItem.setTitle("裸设备目录");
					browseShareDiskItem.show();
					shareDiskHintItem.hide();
				}else{
					shareDiskItem.setValue(DEFAULT_SHARE_DISK_ONE);
					shareDiskItem.setTitle("(模拟)共享磁盘目录");
					browseShareDiskItem.hide();
					shareDiskHintItem.show();
					useAsmItem.setValue(true);
				}
				// Fires the ASM handler so that the item visibility follows the value forced just
				// above.
				useAsmItem.fireEvent(new ChangedEvent(useAsmItem.getJsObj()));
				refreshShareDiskHint();
			}
		});
		asmPasswordItem=new CommonPasswordItem();
		asmPasswordItem.setTitle("ASM登录密码");
		
		asmPasswordItem.setColSpan(1);
		asmPasswordItem.setWidth("*");
		
		asmShowPasswordItem=new TextItem();
		asmShowPasswordItem.setTitle("ASM登录密码");
		
		asmShowPasswordItem.setColSpan(1);
		asmShowPasswordItem.setWidth("*");
		
		showPasswordItem=new CheckboxItem();
		showPasswordItem.setTitle("密文显示");
		showPasswordItem.setStartRow(false);
		showPasswordItem.setShowTitle(false);
		showPasswordItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// When checked, the masked item is shown. The metadata stores the opposite flag
				// (see afterCurrentPageShow and checkEpParamsForLocal), so a stored false means
				// masked.
				if(showPasswordItem.getValueAsBoolean()){
					asmPasswordItem.show();
					asmShowPasswordItem.hide();
					asmPasswordItem.setValue(asmShowPasswordItem.getValue());
				}else{
					asmPasswordItem.hide();
					asmShowPasswordItem.show();
					asmShowPasswordItem.setValue(asmPasswordItem.getValue());
				}
			}
		});
		// The order of this array fixes the form layout; the row starts and ends set on each item
		// depend on it.
		form.setFields(new FormItem[] { this.deployNameItem,useAsmItem,hasRawItem, shareDiskItem,shareDiskHintItem,browseShareDiskItem, 
				asmPasswordItem,asmShowPasswordItem,showPasswordItem
				});
		
		// Runs the toggle once so that only one of the two password items is visible from the
		// start.
		showPasswordItem.fireEvent(new ChangedEvent(showPasswordItem.getJsObj()));
	}

	/**
	 * Returns the first host in table order that has at least one instance, or null if the table
	 * is empty or no host has an instance yet.
	 */
	protected DeployMainframe getBrowseDeployMainframe() {
		Object[] elements = this.epTable.getElements();
		DeployMainframe mainframe=null;
		if (elements != null) {
			for (Object element : elements) {
				if(element instanceof DeployMainframe&& 
						((DeployMainframe) element).getEpList().size()>0 ){
					mainframe=(DeployMainframe) element;
					break;
				}
			}
		}
		return mainframe;
	}
	
	
	/**
	 * Indexes 5 and 6 are the ASM MAL_PORT and ASM DCR_EP_PORT headers from createTable.
	 * Reordering those headers means changing these indexes and the index shift in modify.
	 */
	protected void  showAsmFields(boolean show){
		if(show){
			epTable.showFields(new ListGridField[] {epTable.getAllFields()[5],epTable.getAllFields()[6]});
		}else{
			epTable.hideFields(new ListGridField[] {epTable.getAllFields()[5],epTable.getAllFields()[6]});
		}
	}
	
	/**
	 * Falls back to the deploy name stored in the metadata while the form item is empty.
	 */
	private String getDeployName(){
		String deployName= deployNameItem.getValueAsString();
		if(CStringUtil.isEmpty(deployName)){
			deployName=this.metaData.getDeployName();
		}
		return deployName;
	}
	
	@Override
	public void afterCurrentPageShow() {
		// On DDFS none of the shared-disk or ASM settings apply, so every related item and both
		// ASM columns are hidden.
		if(((DeployRacMetaData)metaData).isOnDDFS()) {
			shareDiskItem.hide();
			shareDiskHintItem.hide();
			browseShareDiskItem.hide();
			
			useAsmItem.hide();
			hasRawItem.hide();
			asmPasswordItem.hide();
			asmShowPasswordItem.hide();
			showPasswordItem.hide();
			
			showAsmFields(false);
		}else {
			shareDiskItem.show();
			shareDiskHintItem.show();
			browseShareDiskItem.show();
			
			useAsmItem.show();
			hasRawItem.show();
			
			asmPasswordItem.show();
			asmShowPasswordItem.show();
			showPasswordItem.show();
			
			showAsmFields(true);
			
			// show() above makes both password items visible, so the handlers are fired again to
			// put back the visibility that depends on the checkboxes.
			useAsmItem.fireEvent(new ChangedEvent(useAsmItem.getJsObj()));
			hasRawItem.fireEvent(new ChangedEvent(hasRawItem.getJsObj()));
		}
		
		this.asServiceItem.setTooltip("dmserver,dmcss,dmasm,dmcss监视器部署为服务");
		
		if(((DeployRacMetaData)metaData).isOnDDFS()) {
			super.afterCurrentPageShow();
		}else {
			// Restores the saved password into both items so that either view shows it.
			if(CStringUtil.isNotEmpty(((DeployRacMetaData)metaData).getAsmPassword())){
				asmPasswordItem.setValue(((DeployRacMetaData)metaData).getAsmPassword());
				asmShowPasswordItem.setValue(((DeployRacMetaData)metaData).getAsmPassword());
			}
			// The stored flag is the opposite of the checkbox state, as described at the toggle
			// handler.
			showPasswordItem.setValue(!((DeployRacMetaData)metaData).isShowAsmPassword());
			showPasswordItem.fireEvent(new ChangedEvent(showPasswordItem.getJsObj()));
			
			useAsmItem.setValue(((DeployRacMetaData)metaData).isUseAsm());
			hasRawItem.setValue(((DeployRacMetaData)metaData).isHasRaw());
			
			// a single Windows host cannot use raw devices, so simulate the shared disk with ASM
			if(metaData.getSelectMainframes().size()==1 &&
					metaData.getSelectMainframes().get(0).getMfInfo().getOs()==1){
				useAsmItem.setValue(true);
				hasRawItem.setValue(false);
				((DeployRacMetaData)metaData).setUseAsm(true);
				((DeployRacMetaData)metaData).setHasRaw(false);
			}
			// Fired again after the values loaded from the metadata (and the single-host
			// override), since setValue alone leaves the dependent items as they were.
			useAsmItem.fireEvent(new ChangedEvent(useAsmItem.getJsObj()));
			hasRawItem.fireEvent(new ChangedEvent(hasRawItem.getJsObj()));
			
			
			// In the simulated case, the short name is shown: the stored name if there is one,
			// otherwise the stored full path with the prefix workDir+sep+deployName+sep stripped
			// off. Example: "/opt/dm/db1/asmdisks" with work dir "/opt/dm", separator "/" and name
			// "db1" gives prefix "/opt/dm/db1/" and the name "asmdisks".
			if(((DeployRacMetaData)metaData).getShareDisk()!=null){
				if(!((DeployRacMetaData)metaData).isHasRaw()){
					if(CStringUtil.isNotEmpty(((DeployRacMetaData)metaData).getShareDiskName())){
						shareDiskItem.setValue(((DeployRacMetaData)metaData).getShareDiskName());
					}else{
						String shareDisk=((DeployRacMetaData)metaData).getShareDisk();
						String preDir= metaData.getDeployMainframes().get(0).getWorkDirPath()
								+metaData.getDeployMainframes().get(0).getFileSeparator()
								+metaData.getDeployName()
								+metaData.getDeployMainframes().get(0).getFileSeparator();
						String shareDiskName=shareDisk.substring(shareDisk.indexOf(preDir)+preDir.length());
						shareDiskItem.setValue(shareDiskName);
					}
				}else{
					shareDiskItem.setValue(((DeployRacMetaData)metaData).getShareDisk());
				}
			}else{
				if(((DeployRacMetaData)metaData).isHasRaw()){
					shareDiskItem.setValue(DEFAULT_SHARE_DISK);
				}else{
					shareDiskItem.setValue(DEFAULT_SHARE_DISK_ONE);
				}
			}
			// Fires the directory item's handler so the hint is rebuilt from the value just set.
			shareDiskItem.fireEvent(new ChangedEvent(shareDiskItem.getJsObj()));
			
			super.afterCurrentPageShow();
		
			// Runs after the superclass has filled the table, so the hint can use the work
			// directory of a host that now has instances.
			refreshShareDiskHint();
		}
	}
	
	/**
	 * Copies the cluster-specific settings from saved metadata. The ASM password and its display
	 * flag are copied only when ASM was in use.
	 */
	protected void fillPage(DeployMetaData existMetaData) {
		super.fillPage(existMetaData);
		((DeployRacMetaData)metaData).setOnDDFS(((DeployRacMetaData)existMetaData).isOnDDFS());
		((DeployRacMetaData)metaData).setUseAsm(((DeployRacMetaData)existMetaData).isUseAsm());
		((DeployRacMetaData)metaData).setHasRaw(((DeployRacMetaData)existMetaData).isHasRaw());
		
		((DeployRacMetaData)metaData).setShareDisk(((DeployRacMetaData)existMetaData).getShareDisk());
		((DeployRacMetaData)metaData).setShareDiskName(((DeployRacMetaData)existMetaData).getShareDiskName());
		
		if(((DeployRacMetaData)metaData).isUseAsm()){
			((DeployRacMetaData)metaData).setAsmPassword(((DeployRacMetaData)existMetaData).getAsmPassword());
			((DeployRacMetaData)metaData).setShowAsmPassword(((DeployRacMetaData)existMetaData).isShowAsmPassword());
		}
	}
	
	/**
	 * Builds a nine-column table. On host rows only the work directory (column 1) can be edited;
	 * on instance rows the name and every port (columns 2–8) can be edited.
	 */
	protected CommonTreeTable createTable(){
		BaseDeployEpTable epTable=new BaseDeployEpTable(this) {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "主机", "工作目录", "实例名", "PORT_NUM", "MAL_PORT", "ASM MAL_PORT", "ASM DCR_EP_PORT", "CSS DCR_EP_PORT", "DCR_CHECK_PORT"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex)
				{
					case 0:
						value=150;
						break;
					case 1:
						value="*";
						break;
					case 2:
						value=160;
						break;
					case 3:
						value = 80;
						break;
					case 4:
						value = 75;
						break;
					case 5:
						value = 110;
						break;
					case 6:
						value = 120;
						break;
					case 7:
						value = 120;
						break;
					case 8:
						value = 120;
						break;
					default: value= super.getColumnWidthCommon(columnIndex);break;
				}
				
				return value;
			} 
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				switch (columnIndex)
				{
					case 0:
						value= Alignment.LEFT;break;
					case 1:
					case 2:
						value= Alignment.CENTER;break;
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						value= Alignment.RIGHT;break;
					default: value= super.getColumnAlign(columnIndex);break;
				}
				return value; 
			} 
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element instanceof DeployEp) {
					DeployRacEp deployEp = (DeployRacEp)element;
					switch (columnIndex) {
						case 2:
							value = deployEp.getInstName();
							break;
						case 3:
							value = deployEp.getInstPort();
							break;
						case 4:
							value =deployEp.getMalPort();
							break;
						case 5:
							value =  deployEp.getAsmMalPort();
							break;
						case 6:
							value =  deployEp.getAsmDcrEpPort();
							break;
						case 7:
							value =  deployEp.getCssDcrEpPort();
							break;
						case 8:
							value =  deployEp.getDcrCheckPort();
							break;
						default: 
							break;
					}
				}else{
					value=super.getColumnText(element, columnIndex);
				}

				return value;
			}
			
			// Not annotated as an override. Host rows accept only column 1, instance rows accept
			// columns 2 to 8, and any other kind of row is read-only.
			protected boolean canModify(Object element, int columnIndex) {
				if (element instanceof DeployMainframe){
					if(columnIndex == 1){
						return true;
					}
					return false;
				}else if(element instanceof DeployEp){
					if(columnIndex == 2 || columnIndex == 3 || columnIndex == 4||columnIndex ==5 || 
							columnIndex ==6||columnIndex == 7 || columnIndex ==8){
						return true;
					}
					return false;
				}
				return false;
			}
	
			// Validates the edited cell and writes it to the instance: a trimmed, OS-checked name
			// for column 2, or a port for columns 3 to 8. An invalid value shows an error and
			// leaves the model unchanged.
			protected void modify(Object element, int columnIndex, Object newValue) {
				if(element instanceof DeployRacEp){
					// the ASM columns are hidden, so the visible index is shifted past them
					if(columnIndex>=5&& ( (!Boolean.FALSE.equals(useAsmItem.getVisible())&&!useAsmItem.getValueAsBoolean())|| 
							((DeployRacMetaData)DeployRacEpConfigPage.this.metaData).isOnDDFS())){
						// Example: with ASM hidden, visible column 5 is CSS DCR_EP_PORT, so the
						// index becomes 7. The shift applies when the ASM checkbox is not
						// explicitly hidden and is unchecked, or on DDFS.
						columnIndex+=2;
					}
					DeployRacEp  deployEp = (DeployRacEp)element;
					// An empty cell is rejected, and the message is built from the header of the
					// shifted column.
					if (newValue == null) {
						String message = new StringBuilder().append(getColumnHeaders()[columnIndex]).append("不能为空!").toString();
						SimpleMessageDialog.openError(message);
						return;
					}
					String newText = newValue.toString();
	
					// Name rules depend on the host's OS. Both the instance name and the native
					// name get the new value.
					if (columnIndex == 2) {
						newText = newText.trim();
						if (!checkInstName(newText, deployEp.getDeployMainframe().isWin()))
							return;
						deployEp.setInstName(newText);
						deployEp.setNativeInstName(newText);
					} else if ((columnIndex == 3)||(columnIndex == 4) ||(columnIndex ==5)||
							(columnIndex ==6)||(columnIndex == 7) ||(columnIndex ==8)) {
						// A value that cannot be parsed (for example "abc") is rejected before the
						// range check.
						int newPort = -1;
						try
						{
							newPort = Integer.valueOf(newText);
						} catch (Exception e) {
							SimpleMessageDialog.openError("请输入有效的数值类型!");
							return;
						}
						// The accepted range is 1024–65534 inclusive: 1024 passes, while 80 or
						// 65535 is rejected.
						if ((newPort < 1024) || (newPort > 65534)) {
							String message = new StringBuilder().append(getColumnHeaders()[columnIndex]).append("的有效值范围为1024-65534!").toString();
							SimpleMessageDialog.openError(message);
							return;
						}
						
						if (columnIndex == 3)
							deployEp.setInstPort(newPort);
						else if (columnIndex == 4)
							deployEp.setMalPort(newPort);
						else if(columnIndex ==5){
							deployEp.setAsmMalPort(newPort);
						}else if(columnIndex ==6){
							deployEp.setAsmDcrEpPort(newPort);
						}else if(columnIndex ==7){
							deployEp.setCssDcrEpPort(newPort);
						}else if(columnIndex ==8){
							deployEp.setDcrCheckPort(newPort);
						}
					}
				}
			}
		};
		
		return epTable;
	}
	/**
	 * With a host selected, a default instance is added under it straight away. Otherwise a dialog
	 * creates the instance, and its host row is added first when the dialog reports that the host
	 * is new.
	 */
	protected void onAddEpButtonClick(DeployMainframe selectedMainframe) {
		if (selectedMainframe != null) {
			epTable.addElement(addEp(selectedMainframe, -1),selectedMainframe); 
			epTable.expandAll();
			onEpChanged();
		}else {
			Mainframe selectMainframe=null;
			DeployEpAddDialog dlg=new DeployEpAddDialog(this.metaData, selectMainframe, false) {
				
				@Override
				protected void afterNewEp(DeployEp newEp,boolean newDeployMainframe) {
					if(newDeployMainframe){
						epTable.addElement(newEp.getDeployMainframe());
					}
					epTable.addElement(newEp, newEp.getDeployMainframe());
					epTable.expandAll();
					onEpChanged();
				}
			};
			dlg.draw();
		}
	}

	/**
	 * Only instance rows in the selection are removed; selected host rows are skipped. After each
	 * removal, the selection moves to the host's first remaining instance, or to the host itself
	 * when it has none left.
	 */
	protected void onDelEpButtonClick() {
		Object[] elements = epTable.getSelectElements();
		DeployEp removeEp=null;
		for (Object element : elements) {
			if (element instanceof DeployEp) {
				removeEp = (DeployEp) element;
				DeployMainframe mainframe = removeEp.getDeployMainframe();
				mainframe.removeEp(removeEp);
				epTable.removeElement(removeEp);
				
				if(mainframe.getEpList().size()>0){
					epTable.selectElement(mainframe.getEpList().get(0));
				}else{
					epTable.selectElement(mainframe);
				}
			}
		}
		onEpChanged();
	}
	
	/**
	 * Adjusts the shared-disk default only when more than one host was chosen. If all instances
	 * sit on one host with two or more of them, the simulated default and its hint are set. If
	 * they are spread over several hosts (or none), a relative value such as "asmdisks" is
	 * replaced by "/dev/raw" and the hint is cleared.
	 */
	private void onEpChanged(){
		Object[] elements = epTable.getElements();
		List<DeployMainframe> mainframes=new ArrayList<DeployMainframe>();
		for (Object element : elements) {
			if (element instanceof DeployMainframe) {
				 if(((DeployMainframe) element).getEpList().size()>0){
					 mainframes.add((DeployMainframe) element);
				 }
			}
		}
		if(metaData.getSelectMainframes().size()>1){
			if(mainframes.size()==1){
				if(mainframes.get(0).getEpList().size()>=2){
					shareDiskItem.setValue(DEFAULT_SHARE_DISK_ONE);
					shareDiskHintItem.setValue(((DeployRacMetaData)metaData).
							buildShareDiskPath(mainframes.get(0).getWorkDirPath(), getDeployName(), mainframes.get(0).getFileSeparator(),  shareDiskItem.getValueAsString(),true));
				}
			}else{
				if((!CStringUtil.trimToEmpty(shareDiskItem.getValueAsString()).startsWith("/"))&& (!CStringUtil.trimToEmpty(shareDiskItem.getValueAsString()).contains(":"))){
					shareDiskItem.setValue(DEFAULT_SHARE_DISK);
					shareDiskHintItem.setValue("");
				}
			}
		}
	}

	/**
	 * Checks each host on its own, so the same port on two hosts is allowed. The port list depends
	 * on the primary/standby flag and on ASM use, entries of -1 are skipped, and the first clash
	 * reported by doCheckEpPort stops the check.
	 */
	protected boolean checkEpPort(DeployMainframe deployMainFrame, boolean isPrimaryStandby) {
		Map<Integer, String> existPortMap = new HashMap<Integer, String>();
		List<DeployEp> epList = deployMainFrame.getEpList();
		String deployMainFrameName = deployMainFrame.getMainframe().getName();
		
		for (DeployEp tmpDmMppEp : epList) {
			int[] ports =  tmpDmMppEp.getPorts(isPrimaryStandby,((DeployRacMetaData)metaData).isUseAsm());
			String[] portNames = tmpDmMppEp.getPortParamNames(isPrimaryStandby,((DeployRacMetaData)metaData).isUseAsm());
			for (int i = 0; i < ports.length; i++) {
				int port = ports[i];
				if (port == -1)
					continue;
				 
				if (!doCheckEpPort(deployMainFrameName, existPortMap, tmpDmMppEp.getInstName(), port, portNames[i]))
					return false;
			}	
		}
		return true;
	}
	
	/**
	 * 检验数据库实例参数是否符合要求  
	 * @param mainframeList 选中的创建实例的机器
	 * @param isPs  是否是主备
	 * @return 参数是否符合要求
	 */
	protected boolean checkEpParamsForLocal(List<DeployMainframe> mainframeList,boolean isPs){
		
		// Instances are counted over all hosts and the total must be between 2 and 16 inclusive.
		int epCount=0;
		for(DeployMainframe tempMainframe:mainframeList){
			epCount+=tempMainframe.getEpList().size();
		}
		if(epCount<2){
			SimpleMessageDialog.openError("目前DMDSC最少支持2个实例!");
			return false;
		}
		if(epCount>16){
			SimpleMessageDialog.openError("目前DMDSC最多支持16个实例!");
			return false;
		}
		
		// On DDFS, ASM and raw devices are switched off and any raw-file assignment is reset.
		if(((DeployRacMetaData)metaData).isOnDDFS()) {
			((DeployRacMetaData)metaData).setUseAsm(false);
			((DeployRacMetaData)metaData).setHasRaw(false);
			((DeployRacMetaData)metaData).resetRawFiles();
		}else {
			boolean useAsm=useAsmItem.getValueAsBoolean();
			boolean oldHasRaw=((DeployRacMetaData)metaData).isHasRaw();
			boolean hasRaw=hasRawItem.getValueAsBoolean();
			
			
			if(useAsm){
				TextItem passwordItem=null;
				((DeployRacMetaData)metaData).setShowAsmPassword(!showPasswordItem.getValueAsBoolean());
				// The password is read from whichever of the two items is currently visible.
				if(showPasswordItem.getValueAsBoolean()){
					passwordItem=asmPasswordItem;
				}else{
					passwordItem=asmShowPasswordItem;
				}
				String asmPassword= CStringUtil.trimToEmpty(passwordItem.getValueAsString());
				boolean check=checkAsmPassword(asmPassword,passwordItem.getTitle());
				if(!check){
					passwordItem.focusInItem();
					return false;
				}
				((DeployRacMetaData)metaData).setAsmPassword(asmPassword);
			}
		
			String shareDisk =CStringUtil.trimToEmpty(shareDiskItem.getValueAsString());
			boolean check=checkShareDisk(shareDisk,shareDiskItem.getTitle(),hasRaw,useAsm,mainframeList);
			if(!check){
				return false;
			}
			
			((DeployRacMetaData)metaData).setShareDiskName(null);
			// For a simulated disk, the full path is built under the first host's work directory.
			// A change of path invalidates the earlier raw-file assignment.
			if(!hasRaw){
				String oldShareDisk=((DeployRacMetaData)metaData).getShareDisk();
				((DeployRacMetaData)metaData).setShareDisk(((DeployRacMetaData)metaData).buildShareDiskPath(mainframeList.get(0).getWorkDirPath(), 
						getDeployName(), mainframeList.get(0).getFileSeparator(),  shareDiskItem.getValueAsString(),false));
				((DeployRacMetaData)metaData).setShareDiskName(shareDiskItem.getValueAsString());
				if(!CStringUtil.equals(((DeployRacMetaData)metaData).getShareDisk(),oldShareDisk)){
					((DeployRacMetaData)metaData).resetRawFiles();
				}
			}
			
			((DeployRacMetaData)metaData).setUseAsm(useAsm);
			((DeployRacMetaData)metaData).setHasRaw(hasRaw);
			// XOR: resets the raw-file assignment whenever the raw flag differs from the saved
			// value, in either direction.
			if(oldHasRaw^hasRaw)
				((DeployRacMetaData)metaData).resetRawFiles();
		}
		// The superclass runs its own checks only after the cluster-specific ones pass and the
		// metadata has been updated.
		return super.checkEpParamsForLocal(mainframeList, isPs);
	}
	
	/**
	 * The caller trims the password first. It is rejected when empty, when it contains a space, or
	 * when longer than 48 characters (exactly 48 passes). The length case shows a warning but
	 * still returns false.
	 */
	protected boolean checkAsmPassword(String asmPassword,String displyTitle){
		if (CStringUtil.isEmpty(asmPassword)){
			SimpleMessageDialog.openError(new StringBuilder().append(displyTitle).append("不能为空!").toString());
			return false;
		}else if(asmPassword.indexOf(" ")!=-1){
			SimpleMessageDialog.openError(new StringBuilder().append(displyTitle).append("不能包含空格!").toString());
			return false;
		}else if(asmPassword.length()>48){
			SimpleMessageDialog.openWarning(new StringBuilder().append(displyTitle).append("长度不得多于48位").toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Rules are checked in this order: not empty; several hosts require raw devices; no raw
	 * devices requires ASM; a simulated name must be a valid directory name for the first host's
	 * OS. Raw-device paths are not name-checked.
	 */
	protected boolean checkShareDisk(String shareDisk,String displayTitle,boolean hasRaw,boolean useAsm,List<DeployMainframe> mainframeList){
		if (CStringUtil.isEmpty(shareDisk)){
			SimpleMessageDialog.openError(new StringBuilder().append(displayTitle).append("不能为空!").toString());
			return false;
		}else if((mainframeList.size()>1)&&(!hasRaw)){
			SimpleMessageDialog.openError("实例分布在多个主机上,必须存在裸设备作为共享磁盘!");
			return false;
		}else if((!hasRaw)&&(!useAsm)){
			SimpleMessageDialog.openError("不存在裸设备,模拟共享磁盘需要使用ASM!");
			return false;
		}else if((!hasRaw)&&(!CSystemUtil.isValidDirName(shareDisk, mainframeList.get(0).isWin()))){
			SimpleMessageDialog.openError(displayTitle+(mainframeList.get(0).isWin()?"不能包含特殊字符(|<>\\?*:/\\\\)!":
				"不能包含特殊字符(/)!"));
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the trimmed directory text as typed, which checkEpParamsForRemote sends to the
	 * agent.
	 */
	protected String getNewShareDisk(DeployMetaData metaData){
		String newShareDisk = CStringUtil.trimToEmpty(shareDiskItem.getValueAsString());
		return newShareDisk;
	}
	
	/**
	 * Example: work dir "/opt/dm" or "/opt/dm/" with deploy name "db1" both give "/opt/dm/db1",
	 * because a separator is added only when one is missing.
	 */
	protected String getDeployDirPath(DeployMainframe tempMainframe,DeployMetaData racMetaData){
		String deployName = racMetaData.getDeployName();
	    boolean isWin = tempMainframe.isWin();
	    if (tempMainframe.getWorkDirPath().endsWith(CSystemUtil.getFileSeparator(isWin)))
		   return new StringBuilder().append(tempMainframe.getWorkDirPath()).append(deployName).toString();
		else
		   return new StringBuilder().append(tempMainframe.getWorkDirPath()).append(CSystemUtil.getFileSeparator(isWin)).append(deployName).toString();
	}
	
	/**
	 * Always returns true at once. The real result reaches callback asynchronously, with false on
	 * any failure. Work and deploy paths are normalised first, because the agent checks them on
	 * each host.
	 */
	protected boolean checkEpParamsForRemote(final DeployMetaData metaData,boolean isPs, final BooleanCallback callback) {
		final List<DeployMainframe> mainframeList=metaData.getDeployMainframes();
		for(DeployMainframe tempMainframe:mainframeList){
			boolean isWin=tempMainframe.isWin();
			tempMainframe.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(tempMainframe.getWorkDirPath(), isWin));
			tempMainframe.setDeployPath(getDeployDirPath(tempMainframe, metaData));
		}
		
		final String newShareDisk=getNewShareDisk(metaData);
		dmagentService.checkDeployRacEpParamForRemote(mainframeList,
				((DeployRacMetaData)metaData).isUseAsm(),((DeployRacMetaData)metaData).isHasRaw(),newShareDisk, new AsyncCallback<List<DeployMainframe>>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage(), caught);
				callback.execute(false);
			}

			public void onSuccess(List<DeployMainframe> notEmptyDeployMainframes) {
				// The agent returns the hosts whose deploy directory already holds files. Any such
				// host stops the check, and the message lists them all.
				if ((notEmptyDeployMainframes != null) && (notEmptyDeployMainframes.size() > 0)) {
					StringBuffer message = new StringBuffer();
					message.append("以下目录存在文件:").append("<br/>");
					for (DeployMainframe mainframe : notEmptyDeployMainframes) {
						message.append(CStringUtil.getHtmlBlankSpace(2))
							.append(new StringBuilder().append(mainframe.getHostDisplayName()).append("目录")
							.append(mainframe.getDeployPath()).toString())
							.append("<br/>");
					}
					SimpleMessageDialog.openError(message.toString());
					callback.execute(false);
					return;
				}
				
				// With raw devices, the device list is read from the first host only, and the
				// wizard continues only inside the nested callback.
				if(((DeployRacMetaData)metaData).isHasRaw()){
					final String oldShareDisk=((DeployRacMetaData)metaData).getShareDisk();
					dmagentService.getRawFiles(mainframeList.get(0).getHost(), newShareDisk, 
							new AsyncCallback<Map<RemoteFile,RemoteFile[]>>() {

						@Override
						public void onFailure(Throwable t) {
							SimpleMessageDialog.openError("读取共享磁盘失败", t);
							callback.execute(false);
						}

						@Override
						public void onSuccess(Map<RemoteFile, RemoteFile[]> fileMap) {
							// Exactly one directory entry is expected. A null device array counts
							// as an empty directory, and ASM needs at least four devices.
							if(fileMap.size()!=1){
								SimpleMessageDialog.openError(new StringBuilder().append("裸设备目录(").append(newShareDisk).append(")为空!").toString());
								callback.execute(false);
								return;
							}else{
								RemoteFile[] values = fileMap.get(fileMap.keySet().iterator().next());
								if(values==null){
									SimpleMessageDialog.openError(new StringBuilder().append("裸设备目录(").append(newShareDisk).append(")为空!").toString());
									callback.execute(false);
									return;
								}
								if(((DeployRacMetaData)metaData).isUseAsm()&&values.length<4){
									SimpleMessageDialog.openError(new StringBuilder().append("DMASM方式搭建裸设备目录")
											.append(newShareDisk).append("至少需要4块裸设备 !").toString());
									callback.execute(false);
									return;
								}
								((DeployRacMetaData)metaData).setShareDisk(newShareDisk);
								// Sorts the devices by ascending size, giving a stable order for
								// comparing with and assigning the devices.
								Arrays.sort(values, new  Comparator<RemoteFile>() {
									@Override
									public int compare(RemoteFile o1, RemoteFile o2) {
										if(o1.getLength()<o2.getLength())
											return -1;
										else if(o1.getLength()>o2.getLength())
											return 1;
										else
											return 0;
									}
								});
								// The stored devices are replaced and their assignment reset if
								// the directory changed, the count differs, or any old device has
								// no new one with the same path and size. Otherwise the earlier
								// assignment is kept.
								if(!CStringUtil.equals(oldShareDisk, newShareDisk)) {
									((DeployRacMetaData)metaData).setRawFiles(values);
									((DeployRacMetaData)metaData).resetRawFiles();
								}else {
									RemoteFile[] oldFiles=((DeployRacMetaData)metaData).getRawFiles();
									if(oldFiles==null||oldFiles.length!=values.length) {
										((DeployRacMetaData)metaData).setRawFiles(values);
										((DeployRacMetaData)metaData).resetRawFiles();
									}else {
										boolean find=false;
										for(RemoteFile oldFile: oldFiles) {
											find=false;
											for(RemoteFile newFile:values)
												if(CStringUtil.equals(oldFile.getPath(), newFile.getPath())&&
													oldFile.getLength()==newFile.getLength()){
													find=true;
													break;
												}
											if(!find) {
												((DeployRacMetaData)metaData).setRawFiles(values);
												((DeployRacMetaData)metaData).resetRawFiles();
												break;
											}
										}
									}
								}
							}
							// Both branches finish through getOsInfo, which receives the final
							// callback.
							getOsInfo(mainframeList,callback);
						}
					});
					// Returns here so that getOsInfo is not called twice while the raw-device read
					// is still pending.
					return;
				}else{
					getOsInfo(mainframeList,callback);
				}
			}
		});
		
		return true;
	}
	
	@Override
	protected BooleanCallback callBackAfterCheckRemote(final BooleanCallback callBack,
			final String deployName,final List<DeployMainframe> mainFrames,final DeployGroup group) {
		// On success, instances are numbered from 0 across hosts in list order (hosts with 2 and 1
		// instances give 0, 1, 2), and deploy paths are rebuilt. With raw devices and ASM, the
		// user is asked whether to format the devices; only the "是" button sets the clear flag.
		return new BooleanCallback() {
			public void execute(Boolean value) {
				if (value) {
					int epSeqNo=0;
					for (DeployMainframe tmpMainframe : mainFrames){
						List<DeployEp> epList = tmpMainframe.getEpList();
						for(DeployEp ep:epList){
							((DeployRacEp)ep).setEpSeqNo(epSeqNo);
							epSeqNo++;
						}
					}
					for (DeployMainframe tmpMainframe : mainFrames){
						tmpMainframe.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(tmpMainframe.getWorkDirPath(), tmpMainframe.isWin()));
						tmpMainframe.setDeployPath(new StringBuilder().append(tmpMainframe.getWorkDirPath()).append(tmpMainframe.getFileSeparator()).append(deployName).toString());
					}
					if(((DeployRacMetaData)metaData).isHasRaw()&&((DeployRacMetaData)metaData).isUseAsm()){
						SimpleMessageDialog.openQuestion(new StringBuilder().append("是否使用DMASM将").append(((DeployRacMetaData)metaData).getShareDisk()).append("下所有裸设备格式化为ASM Disk?").toString(), 
								new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
							
							@Override
							public void onButtonClick(String buttonId) {
								((DeployRacMetaData)metaData).setClearShareDisks(buttonId.equals("是"));
								callBack.execute(true);
							}
						});
						
					}else{
						((DeployRacMetaData)metaData).setClearShareDisks(false);
						callBack.execute(true);
					}
				}else{
					callBack.execute(false);
				}
			}
		};
	}
	
	@Override
	protected void createDefaultEps(List<DeployMainframe> mainframeList,
			Map<String, Mainframe> dbAgentMap) {
		// Adds one instance per agent, stopping once 16 are reached. A single agent gets two
		// instances so that the 2-instance minimum in checkEpParamsForLocal is met.
		int instCount=0;
		for (Mainframe tmpDbAgent : dbAgentMap.values()) {
			if(instCount >=16){
				break;
			}
			DeployMainframe mainframe = metaData.createDeployMainframe(tmpDbAgent);
			addEp(mainframe, -1);
			instCount ++;
			mainframeList.add(mainframe);
			if(dbAgentMap.values().size()==1){
				addEp(mainframe, -1);
				instCount ++;
			}
		}
	}

	/**
	 * The parameter dialog can change instance values and work directories, so after OK the table
	 * rows and the hint are refreshed.
	 */
	protected void openEpParamConfigDialog() {
		DeployRacEpParamConfigDialog dlg = new DeployRacEpParamConfigDialog(metaData) {
			@Override
			protected void okPressed() {
				super.okPressed();
				epTable.refreshElements(epTable.getElements());
				refreshShareDiskHint();
			}
		};
		dlg.draw();
	}
	
	
	/**
	 * Does nothing with raw devices or while the directory item is explicitly hidden. Otherwise
	 * the hint uses the first host with instances, or, if there is none, the default work
	 * directory for the OS of the first selected host.
	 */
	protected void refreshShareDiskHint(){
		if(hasRawItem.getValueAsBoolean()){
			return ;
		}
	    if(Boolean.FALSE.equals(shareDiskItem.getVisible())){
	    	return ;
	    }
		DeployMainframe mainframe = getBrowseDeployMainframe();
		if(mainframe==null){
			boolean isWin = metaData.getSelectMainframes().get(0).getMfInfo().getOs()==1;
			shareDiskHintItem.setValue(((DeployRacMetaData)metaData).buildShareDiskPath((isWin?metaData.getDeployEpInitParams().getWinWorkDirPath():
				metaData.getDeployEpInitParams().getLinuxWorkDirPath()), getDeployName(),CSystemUtil.getFileSeparator(isWin), shareDiskItem.getValueAsString(),true));
		}else{
			shareDiskHintItem.setValue(((DeployRacMetaData)metaData).buildShareDiskPath(mainframe.getWorkDirPath(), getDeployName(), 
					mainframe.getFileSeparator(),  shareDiskItem.getValueAsString(), true));
		}
	}
	
	@Override
	protected void openConfigServiceDialog() {
		DeployRacConfigServiceDialog dlg = new DeployRacConfigServiceDialog(metaData, true,true);
		dlg.draw();
	}
	
	/**
	 * DDFS deployments continue to the DDFS configuration page; all others go to the DCR
	 * configuration page.
	 */
	@Override
	public IWizardPage getNextPage() {
		if(metaData instanceof BaseDeployDDFSMetaData && ((BaseDeployDDFSMetaData)metaData).isOnDDFS()) {
			return getWizard().getPage("page_ddfs_config");
		}else {
			return getWizard().getPage("page_dmdcr_cfg_ini_config");
		}
	}
}
