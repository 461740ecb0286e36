/*
 * Drives the data-preparation step of the deployment wizard, where the user either initialises a
 * new database or points at an existing one on a live host. doCreatePageLayout builds a radio
 * choice and two forms, and shows only the form that matches the choice. afterCurrentPageShow
 * restores saved values from the shared DeployMetaData and fills the host list by loading
 * mainframes into mainframeMap. beforeNextPageShow validates the visible form, writes the result
 * into metaData and reports through a BooleanCallback whether the wizard may advance; for an
 * existing database that answer only comes after remote calls that read dm.ini and check the work
 * directory.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExistDb;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 部署向导的数据准备页
 * 
 */
public class DeployDataPreparePage extends BaseDeployPage {
	/**
	 * Async RPC proxy created by GWT.create; it is used to read the database name from a remote
	 * dm.ini and to check a remote work directory.
	 */
	private IDMAgentServiceClientServiceAsync dmagentService = (IDMAgentServiceClientServiceAsync) GWT.create(IDMAgentServiceClientService.class);		
	private RadioGroupItem dbTypeItem;
	protected TextItem dbNameItem;
	
	/**
	 * Supplies the extra new-database form items; it both fills them from and validates them into
	 * a DeployDBInitParam.
	 */
	protected DeployDbInitItems deployDbInitItems;
	
	private SelectItem dbHostItem;
	private TextItem workSpaceItem;
	private ButtonItem browseWorkSpaceItem;
	private TextItem dbIniPathItem;
	private ButtonItem browseIniPathItem;
	private TextItem dbDcrIniPathItem;
	private ButtonItem browseDbDcrIniPathItem;
	private TextItem dbLoginUserItem;
	private CommonPasswordItem dbLoginPasswordItem;
	/**
	 * Live hosts keyed by outer IP, rebuilt on each successful host load in afterCurrentPageShow;
	 * the host change handler and beforeNextPageShow look hosts up here, so a host missing from it
	 * counts as unavailable.
	 */
	private Map<String, Mainframe> mainframeMap = new HashMap<String, Mainframe>();
	
	protected DeployDataPreparePage(DeployMetaData metaData) {
		super("page_data_prepare", metaData);
		this.setTitle("数据准备");
		this.setDescription("准备实例的数据,可以是新初始化的数据,也可以通过备份还原已有库的数据");
		// The init items are tied to this deployment's id and are built here, before
		// doCreatePageLayout asks them for their form items.
		this.deployDbInitItems = new DeployDbInitItems(metaData.getDeployId());
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// The radio values are "true" (a new library) and "false", parsed back to a boolean.
		metaData.setInitNewDb(Boolean.valueOf(dbTypeItem.getValueAsString()));
	
		// Stays empty on the existing-database path, where the database name comes back
		// asynchronously from dm.ini instead.
		String dbName = "";
		if (metaData.isInitNewDb()) {
			// Choosing a new database drops any existing-database data left over from an earlier
			// pass through this page.
			metaData.setDeployExistDb(null);
			DeployDBInitParam deployDbInitParam = metaData.getDeployDbInitParam();
			
			dbName = CStringUtil.trimToEmpty(dbNameItem.getValueAsString());
			if (CStringUtil.isEmpty(dbName)) {
				SimpleMessageDialog.openError("数据库名不能为空!");
				dbNameItem.focusInItem();
				callback.execute(false);
				return;
			}
			// The name is trimmed first, so a name of 130 characters with two trailing spaces
			// becomes 128 characters and passes this check.
			if (dbName.length() > 128) {
				SimpleMessageDialog.openError("数据库名长度不能超过128个字符!");
				dbNameItem.focusInItem();
				callback.execute(false);
				return;
			}
			deployDbInitParam.setDbName(dbName);
			
			// checkItems is expected to show its own error; this method only reports failure to
			// the wizard.
			if (!deployDbInitItems.checkItems(deployDbInitParam)) {
				callback.execute(false);
				return;
			} 
			// Row 0 of the user/password table gives the login account; an empty password there
			// falls back to the literal SYSDBA.
			metaData.setLoginUserName(deployDbInitParam.getUserPasswords()[0][0]);
			if (CStringUtil.isEmpty(deployDbInitParam.getUserPasswords()[0][1])) {
				metaData.setLoginPassword("SYSDBA");
			} else {
				metaData.setLoginPassword(deployDbInitParam.getUserPasswords()[0][1]);
			}
			
			//修改部署端点参数
			List<DeployEp> allDeployEps = metaData.getDeployEps();
			// Every deploy endpoint is given the same database name, so later pages see one
			// consistent name.
			for (DeployEp deployEp : allDeployEps) {
				deployEp.setDbName(dbName);
			}
			callback.execute(true);
			return;
		}
		
		// From here the existing-database form is validated field by field; each failure shows a
		// message, focuses the field, answers false and stops.
		final DeployExistDb existDb = new DeployExistDb();
		String dbHost = CStringUtil.trimToEmpty(dbHostItem.getValueAsString());
		if (CStringUtil.isEmpty(dbHost)) {
			SimpleMessageDialog.openError("已存在库的主机不能为空!");
			dbHostItem.focusInItem();
			callback.execute(false);
			return;
		}
		
		// The trimmed IP is a key of mainframeMap, so a host that was offline or had no outer IP
		// at load time is rejected here.
		final Mainframe mainframe = mainframeMap.get(dbHost);
		if (mainframe == null) {
			SimpleMessageDialog.openError("已存在库的主机不可用!");
			dbHostItem.focusInItem();
			callback.execute(false);
			return;
		}
		final DeployMainframe deployMainframe = new DeployMainframe();
		deployMainframe.setMainframe(mainframe);
		
		existDb.setDeployMainframe(deployMainframe);
		String dbIniPath = CStringUtil.trimToEmpty(dbIniPathItem.getValueAsString());
		if (CStringUtil.isEmpty(dbIniPath)) {
			SimpleMessageDialog.openError("已存在库的ini路径不能为空!");
			dbIniPathItem.focusInItem();
			callback.execute(false);
			return;
		}
		// Only the dm.ini path is required; the dmdcr.ini path is stored just when it is given.
		existDb.setDbIniPath(dbIniPath);

		String dbDcrIniPath = CStringUtil.trimToEmpty(dbDcrIniPathItem.getValueAsString());
		if (CStringUtil.isNotEmpty(dbDcrIniPath)) {
			existDb.setDbDcrIniPath(dbDcrIniPath);
		}
		// The existing-database record is attached before the login fields are checked, so a later
		// failure still leaves it in metaData.
		metaData.setDeployExistDb(existDb);
		
		String userName = CStringUtil.trimToEmpty(dbLoginUserItem.getValueAsString());
		if (CStringUtil.isEmpty(userName)) {
			SimpleMessageDialog.openError("已存在库的登录用户名不能为空!");
			dbLoginUserItem.focusInItem();
			callback.execute(false);
			return;
		}
		metaData.setLoginUserName(userName);
		
		String password = CStringUtil.trimToEmpty(dbLoginPasswordItem.getValueAsString());
		if (CStringUtil.isEmpty(password)) {
			SimpleMessageDialog.openError("已存在库的登录密码不能为空!");
			dbLoginPasswordItem.focusInItem();
			callback.execute(false);
			return;
		}
		metaData.setLoginPassword(password);
		
		
		// Validation ends asynchronously: the wizard hears the result only inside these callbacks,
		// and any error or empty answer leads to false.
		this.dmagentService.getDbNameFromDmini(deployMainframe.getHost(), dbIniPath, new AsyncCallback<String>() {
			
			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("读取dm.ini出错", t);
				callback.execute(false);
			}
			
			@Override
			public void onSuccess(final String instanceName) {
				if (CStringUtil.isEmpty(instanceName)) {
					SimpleMessageDialog.openError("无法读取到数据库名!");
					callback.execute(false);
					return;
				}
				
				// The database name read from dm.ini replaces any name in the init parameters, so
				// both paths leave metaData holding the real name.
				if (DeployDataPreparePage.this.metaData.getDeployDbInitParam() != null) {
					DeployDataPreparePage.this.metaData.getDeployDbInitParam().setDbName(instanceName);
				}
				
				// If the host is already one of the deployment's mainframes, its configured work
				// directory is reused and the remote directory check is skipped.
				String workSpace = getWorkSpace(deployMainframe.getMainframe());
				if (CStringUtil.isNotEmpty(workSpace)) {
					deployMainframe.setWorkDirPath(workSpace);
					
					//修改部署端点参数
					List<DeployEp> allDeployEps = metaData.getDeployEps();
					for (DeployEp deployEp : allDeployEps) {
						deployEp.setDbName(instanceName);
					}
					callback.execute(true);
					return;
				}
				
				String workspace = CStringUtil.trimToEmpty(workSpaceItem.getValueAsString());
				if (CStringUtil.isEmpty(workspace)) {
					SimpleMessageDialog.openError("已存在库工作空间不能为空!");
					callback.execute(false);
					return;
				}
				
				// The path is checked against Windows or non-Windows rules depending on the host's
				// platform.
				boolean valid = CSystemUtil.isValidPath(workspace, deployMainframe.isWin());
				if (!valid) {
					SimpleMessageDialog.openError("已存在库工作空间路径无效!");
					callback.execute(false);
					return;
				}
				
				final String finalWorkspace = workspace;
				// The deploy path is the workspace plus the host's separator plus the deployment
				// name, e.g. /opt/dm, / and demo give /opt/dm/demo.
				final String deployPath = workspace 
						+ deployMainframe.getFileSeparator() + DeployDataPreparePage.this.metaData.getDeployName();
				// The host must accept both the workspace and the derived deploy path before
				// either is stored on the DeployMainframe.
				dmagentService.checkDeployMainframe(deployMainframe.getHost(), finalWorkspace, 
						deployPath, new AsyncCallback<Boolean>() {
					
					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError(t.getMessage());
						callback.execute(false);
					}
					
					@Override
					public void onSuccess(Boolean check) {
						if (!check) {
							SimpleMessageDialog.openError(deployMainframe.getHostDisplayName() + "工作目录(" + finalWorkspace + ")不可用!");
							callback.execute(false);
							return;
						}
						
						deployMainframe.setWorkDirPath(finalWorkspace);
						deployMainframe.setDeployPath(deployPath);
						
						//修改部署端点参数
						List<DeployEp> allDeployEps = DeployDataPreparePage.this.metaData.getDeployEps();
						for (DeployEp deployEp : allDeployEps) {
							deployEp.setDbName(instanceName);
						}
						
						callback.execute(true);
					}
				});
			}
		});
	}

	@Override
	public void afterCurrentPageShow() {
		// Restoring the radio value does not trigger the changed handler, so it is fired by hand
		// to show the matching form.
		dbTypeItem.setValue(metaData.isInitNewDb());
		//手动调用一次,保证界面效果
		dbTypeItem.fireEvent(new ChangedEvent(dbTypeItem.getJsObj()));
		DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
		// The saved init parameters are read without a null check, so metaData must already hold a
		// DeployDBInitParam here.
		if (CStringUtil.isNotEmpty(dbInitParam.getDbName())) {
			dbNameItem.setValue(dbInitParam.getDbName()); 
		}
		deployDbInitItems.fillItems(dbInitParam);
		
		// Fetches the mainframes and fills the host list; until this returns, the host list and
		// mainframeMap stay as before.
		getMainframes(0L, 0L, null, 
			Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {

				@Override
				public void onSuccess(List<Mainframe> mfList) {
					mainframeMap.clear();
					LinkedHashMap<String, String> hostMap = new LinkedHashMap<String, String>();
					for (Mainframe mf : mfList) {
						// Only live hosts with an outer IP are offered; two mainframes with the
						// same IP keep just the later one.
						if (CStringUtil.isEmpty(mf.getMfInfo().getOuterIp()) || !mf.isAlive()) {
							continue;
						}
						hostMap.put(mf.getMfInfo().getOuterIp(), mf.getMfInfo().getOuterIp());
						mainframeMap.put(mf.getMfInfo().getOuterIp(), mf);
					}
					// The shown value and the stored value are both the outer IP, which is also
					// the key used later in mainframeMap.
					dbHostItem.setValueMap(hostMap);
					
					DeployExistDb existDb = metaData.getDeployExistDb();
					if (existDb != null && existDb.getDeployMainframe() != null ) {
						dbHostItem.setValue(existDb.getDeployMainframe().getHost());
						// Firing the host change first lets the handler apply its default
						// workspace, which the saved work directory below then overrides.
						dbHostItem.fireEvent(new ChangedEvent(dbHostItem.getJsObj()));
						if (CStringUtil.isNotEmpty(existDb.getDeployMainframe().getWorkDirPath())) {
							workSpaceItem.setValue(existDb.getDeployMainframe().getWorkDirPath());
						} else {
							// A saved record without a work directory clears both the host and the
							// workspace, so the user must pick them again.
							String nullStr = null;
							dbHostItem.setValue(nullStr);
							workSpaceItem.setValue(nullStr);
						}
						dbIniPathItem.setValue(existDb.getDbIniPath());
						dbDcrIniPathItem.setValue(existDb.getDbDcrIniPath());
						dbLoginUserItem.setValue(metaData.getLoginUserName());
						dbLoginPasswordItem.setValue(metaData.getLoginPassword());
					} else {
						// With no saved existing database, the first live host is preselected and
						// its change handler fills the workspace.
						dbHostItem.setDefaultToFirstOption(true);
						dbHostItem.fireEvent(new ChangedEvent(dbHostItem.getJsObj()));
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					dbHostItem.setHint("获取主机失败!");
					dbHostItem.setShowHintInField(true);
				}} );
	}
	
	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		super.fillPage(existMetaData);
		this.metaData.setInitNewDb(existMetaData.isInitNewDb());
		
		if (this.metaData.isInitNewDb()) {
			this.metaData.setDeployDbInitParam(existMetaData.getDeployDbInitParam());
		} else {
			this.metaData.setDeployExistDb(existMetaData.getDeployExistDb());
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// A single column keeps the radio group on its own row above both forms.
		form.setNumCols(1);
		form.setCellPadding(10);
		
		dbTypeItem = new RadioGroupItem();
		dbTypeItem.setShowTitle(false);
		dbTypeItem.setWidth("*");
		dbTypeItem.setVertical(false);
		LinkedHashMap<String, String> dbValueMap = new LinkedHashMap<String, String>();
		dbValueMap.put("true", "初始化新库");
		dbValueMap.put("false", "使用已存在的库");
		dbTypeItem.setValueMap(dbValueMap);
		dbTypeItem.setDefaultValue(true);
		form.setFields(dbTypeItem);
		
		pageLayout.addMember(form);
		
		// Both forms are added to the page, and the changed handler below shows one and hides the
		// other.
		final VLayout newDbLayout = new VLayout();
		newDbLayout.setHeight100();
		newDbLayout.setWidth100();
		createNewDbLayout(newDbLayout);
		pageLayout.addMember(newDbLayout);
		
		final VLayout existDbLayout = new VLayout();
		existDbLayout.setHeight100();
		existDbLayout.setWidth100();
		createExistDbLayout(existDbLayout);
		pageLayout.addMember(existDbLayout);

		dbTypeItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if (Boolean.valueOf(dbTypeItem.getValueAsString())) {
					newDbLayout.show();
					existDbLayout.hide();
				} else {
					newDbLayout.hide();
					existDbLayout.show();
				}
			}
		});
		
		// Fired once so that the first layout matches the default value true, which means the
		// new-database form is visible.
		dbTypeItem.fireEvent(new ChangedEvent(dbTypeItem.getJsObj()));
	}
	
	protected void createNewDbLayout(VLayout newDbLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// Eight columns: the database name spans six, and the init items are laid out for the same
		// column count.
		form.setNumCols(8);
		//100,*,*,80,*,*,*,*
		form.setColWidths("100","*","*","80","*","*","*","*");
		form.setCellPadding(5);
		newDbLayout.addMember(form);
		
		form.setGroupTitle("初始化库参数配置");
		form.setStyleName("unBorderBottom");
		
		dbNameItem = new TextItem();
		dbNameItem.setTitle("数据库名");
		dbNameItem.setWrapTitle(false);
		dbNameItem.setColSpan(6);
		dbNameItem.setWidth("*");
		
		List<FormItem> items = new ArrayList<FormItem>();
		items.add(dbNameItem);
		items.addAll(deployDbInitItems.getItems(8));
		form.setFields(items.toArray(new FormItem[items.size()]));
	}
	
	private void createExistDbLayout(VLayout existDbLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// Five columns hold the label, field, label, field and browse button pattern used by the
		// rows below.
		form.setNumCols(5);
		form.setPadding(5);
		//12%,*,9%,*,6%
		form.setColWidths("12%","*","9%","*","6%");
		existDbLayout.addMember(form);
		
		form.setGroupTitle("已存在库信息配置");
		form.setStyleName("unBorderBottom");
		
		//第一行
		dbHostItem = new SelectItem();
		dbHostItem.setTitle("库所在的主机");
		dbHostItem.setWrapTitle(false);
		dbHostItem.setColSpan(1);
		dbHostItem.setWidth("*");
		// Picks the workspace for the chosen host: a work directory already configured for that
		// host is shown and locked, otherwise the field is unlocked and given the platform default
		// from the endpoint init parameters.
		dbHostItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				String ip = CStringUtil.trimToEmpty(dbHostItem.getValueAsString());
				if (CStringUtil.isNotEmpty(ip)) {
					Mainframe mainframe = mainframeMap.get(ip);
					if (mainframe == null) {
						return;
					}
					// getWorkSpace needs a non-null mainframe. A restored host that is no longer
					// live is not in mainframeMap, so it is skipped above.
					String workSpace = getWorkSpace(mainframe);
					if (CStringUtil.isEmpty(workSpace)) {
						workSpaceItem.enable();
						browseWorkSpaceItem.enable();
						//1: Windows
						if (mainframe.getMfInfo().getOs() == 1) {
							workSpaceItem.setValue(metaData.getDeployEpInitParams().getWinWorkDirPath());
						} else {
							workSpaceItem.setValue(metaData.getDeployEpInitParams().getLinuxWorkDirPath());
						}
					} else {
						workSpaceItem.setValue(workSpace);
						workSpaceItem.disable();
						browseWorkSpaceItem.disable();
					}
				}
			}
		});
		
		workSpaceItem = new TextItem();
		workSpaceItem.setTitle("已存在库工作空间");
		workSpaceItem.setWrapTitle(false);
		workSpaceItem.setColSpan(1);
		workSpaceItem.setWidth("*");
		
		browseWorkSpaceItem = new ButtonItem();
		browseWorkSpaceItem.setTitle("浏览");
		browseWorkSpaceItem.setColSpan(1);
		browseWorkSpaceItem.setStartRow(false);
		browseWorkSpaceItem.setEndRow(false);
		browseWorkSpaceItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Opens a remote file browser on the selected host; on OK the first selected
				// entry's path goes into the workspace field, and an empty selection changes
				// nothing.
				RemoteFileDialog dlg = new RemoteFileDialog(dbHostItem.getValueAsString(), 2) {
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							workSpaceItem.setValue(remoteFiles[0].getPath());
						}
					};
				};
				dlg.draw();
				
			}
		});

		//第二行
		dbIniPathItem = new TextItem();
		dbIniPathItem.setTitle("库的dm.ini路径");
		dbIniPathItem.setWrapTitle(false);
		dbIniPathItem.setColSpan(3);
		dbIniPathItem.setWidth("*");
		
		browseIniPathItem = new ButtonItem();
		browseIniPathItem.setTitle("浏览");
		browseIniPathItem.setColSpan(1);
		browseIniPathItem.setStartRow(false);
		browseIniPathItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Same pattern as the workspace browser, but it fills the dm.ini path field.
				RemoteFileDialog dlg = new RemoteFileDialog(dbHostItem.getValueAsString(), 1) {
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							dbIniPathItem.setValue(remoteFiles[0].getPath());
						}
					};
				};
				dlg.draw();
				
			}
		});
		
		//第三行
		dbDcrIniPathItem = new TextItem();
		dbDcrIniPathItem.setTitle("库的dmdcr.ini路径");
		dbDcrIniPathItem.setWrapTitle(false);
		dbDcrIniPathItem.setColSpan(3);
		dbDcrIniPathItem.setWidth("*");
		
		browseDbDcrIniPathItem = new ButtonItem();
		browseDbDcrIniPathItem.setTitle("浏览");
		browseDbDcrIniPathItem.setColSpan(1);
		browseDbDcrIniPathItem.setStartRow(false);
		browseDbDcrIniPathItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Same pattern again, filling the dmdcr.ini path field.
				RemoteFileDialog dlg = new RemoteFileDialog(dbHostItem.getValueAsString(), 1) {
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							dbDcrIniPathItem.setValue(remoteFiles[0].getPath());
						}
					};
				};
				dlg.draw();
				
			}
		});
		
		//第四行
		dbLoginUserItem = new TextItem();
		dbLoginUserItem.setTitle("库的登录用户名");
		dbLoginUserItem.setWrapTitle(false);
		dbLoginUserItem.setColSpan(1);
		dbLoginUserItem.setWidth("*");
		
		dbLoginPasswordItem = new CommonPasswordItem();
		dbLoginPasswordItem.setTitle("库的登录密码");
		dbLoginPasswordItem.setWrapTitle(false);
		dbLoginPasswordItem.setColSpan(1);
		dbLoginPasswordItem.setWidth("*");
		
		form.setFields(new FormItem[] {
				dbHostItem,workSpaceItem,browseWorkSpaceItem,
				dbIniPathItem,browseIniPathItem,
				dbDcrIniPathItem,browseDbDcrIniPathItem,
				dbLoginUserItem,dbLoginPasswordItem});
	}
	
	/**
	 * Matches by id against the deployment's mainframes and returns the first match's work
	 * directory; it returns null when there is no match, e.g. a host with id 7 that is not among
	 * the deployment's mainframes gives null.
	 */
	private String getWorkSpace(Mainframe mainframe) {
		for (DeployMainframe tmpMainframe : metaData.getDeployMainframes()) {
			if (tmpMainframe.getMainframe().getId().equals(mainframe.getId())) {
				return tmpMainframe.getWorkDirPath();
			}
		}
		return null;
	}

	@Override
	public IWizardPage getNextPage() {
		// For type 1 deployments that are not PS, the wizard goes to the dmmal.ini configuration
		// page; every other case takes the default next page.
		if (metaData.getType() == 1) {
			if (metaData.isPs()) {
				return super.getNextPage();
			} 
			return getWizard().getPage("page_dmmal_ini_config");
		}
		
		return super.getNextPage();
	}
}
