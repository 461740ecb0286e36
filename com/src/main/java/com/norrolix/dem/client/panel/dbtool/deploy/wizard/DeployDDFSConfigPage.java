/*
 * Lets the user either deploy a new DFS or point the deployment at an existing one, using a radio
 * group that shows one of two layouts. The new-DFS layout is an embedded DeployDDFSEpPage that
 * shares the DDFS metadata taken from the wizard metadata. The existing-DFS layout is a form for
 * the DCS host and its backing database. doCreatePageLayout creates the fields and the embedded
 * page, so it has to run before fillPage, afterCurrentPageShow and beforeNextPageShow use them.
 * fillPage copies a saved deployment into the metadata, afterCurrentPageShow pushes it into the
 * widgets, and beforeNextPageShow validates the chosen mode before getNextPage routes onward.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDDFSEpPage;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * DFS配置页面类
 */
public class DeployDDFSConfigPage extends BaseDeployPage {

	/* 是否为新部署DDFS */
	private RadioGroupItem newDDFSGroupItem;

	/* 新部署DDFS界面对象 */
	private DeployDDFSEpPage deployDDFSEpPage;

	/* 已存在DCS所在主机字段对象 */
	private TextItem dcsHostItem;
	/* 已存在DCS后台数据库所在主机字段对象 */
	private TextItem dcsDbHostItem;
	/* 已存在DCS后台数据库端口号字段对象 */
	private TextItem dcsDbPortItem;
	/* 已存在DCS后台数据库用户名字段对象 */
	private TextItem dcsDbUserNameItem;
	/* 已存在DCS后台数据库密码字段对象 */
	private CommonPasswordItem dcsDbPasswordItem;

	/* 部署元数据 */
	private DeployDDFSMetaData ddfsMetaData;

	/* 部署服务 */
	private IDeployServiceAsync deployService = (IDeployServiceAsync) GWT
			.create(IDeployService.class);

	/**
	 * 构造函数
	 * 
	 * @param metaData
	 *            部署元数据
	 */
	protected DeployDDFSConfigPage(DeployMetaData metaData) {
		super("page_ddfs_config", metaData);// 调用父类构造函数必须放在最前面
		setTitle("DFS配置");
		setDescription("DFS配置,可以是新部署DFS,也可以指定已存在的DFS");

		// The cast needs metaData to be a BaseDeployDDFSMetaData; any other DeployMetaData subtype
		// throws ClassCastException here. The reference kept in this field is later handed to the
		// embedded new-DFS page.
		ddfsMetaData = ((BaseDeployDDFSMetaData) metaData).getDdfsMetaData();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// Every path must answer the callback. Validation failures pass false after showing an
		// error, and the service reply passes true or false. In new-DFS mode the embedded page is
		// left to answer it.
		final DeployDDFS ddfs = ((BaseDeployDDFSMetaData) metaData)
				.getDeployDDFS();
		// dfs路径为/DMDeploy/部署名
		ddfs.setDfsPath("/DMDeploy/" + metaData.getDeployName());

		// The radio group's value map holds only "true" and "false", so the parse yields one of the
		// two modes; every later branch on this page keys off the value stored here.
		ddfs.setNewDDFS(Boolean.valueOf(newDDFSGroupItem.getValueAsString()));

		if (!ddfs.isNewDDFS()) { // 已经存在DDFS
			// 清空DDFS元数据下的大主机列表
			getDdfsMetaData().getDeployMainframes().clear();
			// 已存在DCS所在主机
			String dcsHost = dcsHostItem.getValueAsString();
			// 数据非空判断
			if (CStringUtil.isEmpty(dcsHost)) {
				SimpleMessageDialog.openError(dcsHostItem.getTitle() + "不能为空!");
				callback.execute(false);
				return;
			}
			// 数据合法性判断
			if (!CHtmlUtil.checkIP(dcsHost)) {
				SimpleMessageDialog.openError(dcsHostItem.getTitle() + "不合法!");
				callback.execute(false);
				return;
			}
			// Each value is written to ddfs as soon as it passes its own checks. A later failure
			// therefore leaves the earlier fields already stored in the metadata.
			ddfs.setExistDcsHost(dcsHost);
			// 已存在DCS后台数据库所在主机
			String dcsDbHost = dcsDbHostItem.getValueAsString();
			// 数据非空判断
			if (CStringUtil.isEmpty(dcsDbHost)) {
				SimpleMessageDialog
						.openError(dcsDbHostItem.getTitle() + "不能为空!");
				callback.execute(false);
				return;
			}
			// 数据合法性判断
			if (!CHtmlUtil.checkIP(dcsDbHost)) {
				SimpleMessageDialog.openError(dcsDbHostItem.getTitle() + "不合法!");
				callback.execute(false);
				return;
			}
			ddfs.setExistDcsDbHost(dcsDbHost);
			// 已存在DCS后台数据库端口号
			String dcsDbPort = dcsDbPortItem.getValueAsString();
			// 数据非空判断
			if (CStringUtil.isEmpty(dcsDbPort)) {
				SimpleMessageDialog
						.openError(dcsDbPortItem.getTitle() + "不能为空!");
				callback.execute(false);
				return;
			}
			// 数据合法性判断
			int newPort = -1;
			try {
				// The key filter admits digits only, but a long digit run still overflows int and
				// lands in the catch below.
				newPort = Integer.valueOf(dcsDbPort);
			} catch (Exception e) {
				SimpleMessageDialog.openError("请输入有效的数值类型!");
				callback.execute(false);
				return;
			}
			// Both ends are inclusive: 1024 and 65534 pass, while 1023 and 65535 are rejected.
			if ((newPort < 1024) || (newPort > 65534)) {
				SimpleMessageDialog.openError(dcsDbPortItem.getTitle()
						+ "的有效值范围为1024-65534!");
				callback.execute(false);
				return;
			}
			ddfs.setExistDcsDbPort(newPort);
			// 已存在DCS后台数据库用户名
			String userName = dcsDbUserNameItem.getValueAsString();
			// 数据非空判断
			if (CStringUtil.isEmpty(userName)) {
				SimpleMessageDialog.openError(dcsDbUserNameItem.getTitle()
						+ "不能为空!");
				// Only the user name and password failures move focus into the field; the host and
				// port errors just show the message.
				dcsDbUserNameItem.focusInItem();
				callback.execute(false);
				return;
			}
			ddfs.setExistDcsDbUserName(userName);
			// 已存在DCS后台数据库密码
			String password = dcsDbPasswordItem.getValueAsString();
			// 数据非空判断
			if (CStringUtil.isEmpty(password)) {
				SimpleMessageDialog.openError(dcsDbPasswordItem.getTitle()
						+ "不能为空!");
				dcsDbPasswordItem.focusInItem();
				callback.execute(false);
				return;
			}
			ddfs.setExistDcsDbPassword(password);
			// 根据上面获取的DCS配置信息,获取已存在的DDFS信息
			deployService.getExitDdfs(ddfs, new AsyncCallback<DeployDDFS>() {
				public void onSuccess(DeployDDFS result) {
					// 设置DCS端口号
					ddfs.setExistDcsPort(result.getDeployDcsPort());
					ddfs.setMaxGreatNum(result.getMaxGreatNum());
					ddfs.setMaxMicroNum(result.getMaxMicroNum());
					// 设置DCS已经存在的DRS组
					ddfs.setExistDrsGroups(result.getDeployDrsGroups());
					ddfs.setPageSize(result.getPageSize());
					ddfs.setExistGreadFd(result.isExistGreadFd());
					ddfs.setExistMicroFd(result.isExistMicroFd());

					callback.execute(true);
				}

				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("获取已存在DFS信息失败!", t);
					callback.execute(false);
				}
			});
		} else { // 新建立DDFS
			// 使用部署名作为DDFS部署名,并填充到DDFS元数据
			String deployName = metaData.getDeployName();
			// The embedded page hides its own deploy name field, so the wizard's deploy name is
			// pushed into the shared DDFS metadata before it validates.
			getDdfsMetaData().setDeployName(deployName);

			// 下页前方法
			deployDDFSEpPage.beforeNextPageShow(callback);
		}
	}

	/**
	 * Runs each time the page is shown and moves values held in the metadata back onto the
	 * widgets, including those copied in by fillPage.
	 */
	@Override
	public void afterCurrentPageShow() {
		// 获取DDFS信息
		DeployDDFS ddfs = ((BaseDeployDDFSMetaData) metaData).getDeployDDFS();
		// 是否新部署DFS
		newDDFSGroupItem.setValue(ddfs.isNewDDFS());
		// 由新部署DDFS触发显示isNewDDFS标签页
		newDDFSGroupItem.setValue(ddfs.isNewDDFS());
		// Setting the value alone does not run the changed handler, so the event is fired by hand
		// to show the layout matching the restored mode.
		newDDFSGroupItem
				.fireEvent(new ChangedEvent(newDDFSGroupItem.getJsObj()));
		// 恢复DDFS配置
		if (CStringUtil.isNotEmpty(ddfs.getExistDcsDbHost())) {
			// Restoring is gated on a stored database host, so metadata that never had an
			// existing-DFS setup leaves the form fields untouched.
			dcsHostItem.setValue(ddfs.getDeployDcsHost());
			dcsDbHostItem.setValue(ddfs.getExistDcsDbHost());
			dcsDbPortItem.setValue(ddfs.getExistDcsDbPort());
			dcsDbUserNameItem.setValue(ddfs.getExistDcsDbUserName());
			dcsDbPasswordItem.setValue(ddfs.getExistDcsDbPassword());
		}

		// DDFS部署页
		deployDDFSEpPage.afterCurrentPageShow();
	}

	/**
	 * Takes over a previously saved deployment; existMetaData must also be a
	 * BaseDeployDDFSMetaData. Values land in the metadata only, and afterCurrentPageShow later
	 * puts them on screen.
	 */
	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		DeployDDFS ddfs = ((BaseDeployDDFSMetaData) metaData).getDeployDDFS();
		DeployDDFS existDdfs = ((BaseDeployDDFSMetaData) existMetaData)
				.getDeployDDFS();
		// The mode is copied first because it decides which half of the saved settings is taken
		// over.
		ddfs.setNewDDFS(existDdfs.isNewDDFS());
		if (ddfs.isNewDDFS()) {
			// 部署DDFS页填充元数据
			DeployDDFSMetaData existDdfsMetaData = existDdfs.getDdfsMetaData();
			// The saved DDFS metadata comes from the saved DeployDDFS, and the embedded page fills
			// it into the metadata object it shares with this page.
			deployDDFSEpPage.fillPage(existDdfsMetaData);
		} else {
			// 已存在DCS
			ddfs.setExistDcsDbHost(existDdfs.getExistDcsDbHost());
			ddfs.setExistDcsDbPassword(existDdfs.getExistDcsDbPassword());
			ddfs.setExistDcsDbPort(existDdfs.getExistDcsDbPort());
			ddfs.setExistDcsDbUserName(existDdfs.getExistDcsDbUserName());
			ddfs.setExistDcsHost(existDdfs.getDeployDcsHost());
		}
	}

	/**
	 * Builds the radio form on top with the two layouts stacked below it. The changed handler
	 * captures both layouts as final locals, which is why they are declared final.
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(1);
		form.setCellPadding(10);

		newDDFSGroupItem = new RadioGroupItem();
		newDDFSGroupItem.setShowTitle(false);
		newDDFSGroupItem.setWidth("*");
		newDDFSGroupItem.setVertical(false);
		LinkedHashMap<String, String> dbValueMap = new LinkedHashMap<String, String>();
		dbValueMap.put("true", "新部署DFS");
		dbValueMap.put("false", "已存在的DFS");

		newDDFSGroupItem.setValueMap(dbValueMap);
		// With the default value true, a page shown for the first time starts in new-DFS mode.
		newDDFSGroupItem.setDefaultValue(true);

		form.setFields(newDDFSGroupItem);
		pageLayout.addMember(form);

		// 新部署DDFS布局
		final VLayout newDDFSLayout = new VLayout();
		newDDFSLayout.setHeight100();
		newDDFSLayout.setWidth100();
		createNewDDFSLayout(newDDFSLayout);
		pageLayout.addMember(newDDFSLayout);

		// 已存在DDFS布局
		final VLayout existDDFSLayout = new VLayout();
		existDDFSLayout.setHeight100();
		existDDFSLayout.setWidth100();
		createExistDDFSLayout(existDDFSLayout);
		pageLayout.addMember(existDDFSLayout);

		// Only one of the two layouts is shown at a time, following the radio value.
		newDDFSGroupItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// Boolean.valueOf yields true only for "true" ignoring case, so a null or unset
				// value shows the existing-DFS layout.
				if (Boolean.valueOf(newDDFSGroupItem.getValueAsString())) {
					newDDFSLayout.show();
					existDDFSLayout.hide();
				} else {
					newDDFSLayout.hide();
					existDDFSLayout.show();
				}
			}
		});

		// 由新部署DDFS触发显示isNewDDFS标签页
		newDDFSGroupItem.fireEvent(new ChangedEvent(newDDFSGroupItem
				.getJsObj()));
	}

	/**
	 * The embedded page is an anonymous subclass that overrides two hooks. It hides the deploy
	 * name and derives each mainframe's deploy path under a ddfs subdirectory.
	 */
	protected void createNewDDFSLayout(VLayout newDbLayout) {
		// The embedded page shares this page's DDFS metadata object, so its edits land directly in
		// the wizard's metadata.
		deployDDFSEpPage = new DeployDDFSEpPage(ddfsMetaData) {
			@Override
			public void afterCurrentPageShow() {
				// 隐藏部署名
				deployNameItem.hide();
				super.afterCurrentPageShow();
			}

			@Override
			protected void setDeployPath(String deployName,
					List<DeployMainframe> mainframeList) {
				// 部署目录默认为工作目录/部署名/ddfs
				for (DeployMainframe tempMainframe : mainframeList) {
					// The separator is chosen per mainframe, so each path uses the separator of
					// the host it is on.
					boolean isWin = tempMainframe.isWin();
					// 去除末尾的路径分隔符
					tempMainframe.setWorkDirPath(CSystemUtil
							.removeEndSeparatorOfPath(
									tempMainframe.getWorkDirPath(), isWin));

					// With an empty deploy name each mainframe keeps its previous deploy path.
					if (CStringUtil.isNotEmpty(deployName)) {
						String deployDirPath = "";
						// If the trimmed work path still ends with a separator, the separator is
						// not added a second time.
						if (tempMainframe.getWorkDirPath().endsWith(
								CSystemUtil.getFileSeparator(isWin))) {
							deployDirPath = tempMainframe.getWorkDirPath()
									+ deployName
									+ CSystemUtil.getFileSeparator(isWin)
									+ "ddfs";
						} else {
							// Example: work directory /home/dm and name D1 give /home/dm/D1/ddfs
							// on Linux; Windows uses its own separator.
							deployDirPath = tempMainframe.getWorkDirPath()
									+ CSystemUtil.getFileSeparator(isWin)
									+ deployName
									+ CSystemUtil.getFileSeparator(isWin)
									+ "ddfs";
						}
						tempMainframe.setDeployPath(deployDirPath);
					}
				}
			}
		};

		// DDFS部署页
		deployDDFSEpPage.doCreatePageLayout(newDbLayout);
	}

	/**
	 * 创建已存在DFS配置布局
	 * 
	 * @param existDbLayout
	 */
	private void createExistDDFSLayout(VLayout existDbLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(5);
		form.setPadding(5);
		form.setColWidths("12%", "*", "9%", "*", "6%");
		existDbLayout.addMember(form);
		form.setGroupTitle("已存在DFS信息配置");
		form.setStyleName("unBorderBottom");

		// 已存在DCS所在主机
		dcsHostItem = new TextItem();
		dcsHostItem.setTitle("DCS所在主机");
		dcsHostItem.setWidth("*");
		dcsHostItem.setColSpan(2);
		// 已存在DCS后台数据库所在主机
		dcsDbHostItem = new TextItem();
		dcsDbHostItem.setTitle("DCS后台库所在主机");
		dcsDbHostItem.setWidth("*");
		dcsDbHostItem.setColSpan(2);
		// 已存在DCS后台数据库端口号
		dcsDbPortItem = new TextItem();
		dcsDbPortItem.setTitle("DCS后台库端口号");
		dcsDbPortItem.setWidth("*");
		dcsDbPortItem.setColSpan(2);
		// Restricts typed characters to digits. Emptiness, int overflow and the port range are
		// still checked in beforeNextPageShow.
		dcsDbPortItem.setKeyPressFilter("[0-9]");
		// 已存在DCS后台数据库用户名
		dcsDbUserNameItem = new TextItem();
		dcsDbUserNameItem.setTitle("DCS后台库用户名");
		dcsDbUserNameItem.setWidth("*");
		dcsDbUserNameItem.setColSpan(2);
		// 已存在DCS后台数据库密码
		dcsDbPasswordItem = new CommonPasswordItem();
		dcsDbPasswordItem.setTitle("DCS后台库密码");
		dcsDbPasswordItem.setWidth("*");
		dcsDbPasswordItem.setColSpan(2);

		form.setFields(dcsHostItem, dcsDbHostItem, dcsDbPortItem,
				dcsDbUserNameItem, dcsDbPasswordItem);
	}

	/**
	 * Returns the same object the embedded page edits, so changes made there are visible through
	 * this getter.
	 */
	public DeployDDFSMetaData getDdfsMetaData() {
		return ddfsMetaData;
	}

	/**
	 * Replaces only this page's reference. The embedded page keeps the object it was constructed
	 * with.
	 */
	public void setDdfsMetaData(DeployDDFSMetaData ddfsMetaData) {
		this.ddfsMetaData = ddfsMetaData;
	}

	/**
	 * needNewDDFS is checked first, so page_dcs is chosen whatever the type. Otherwise types 5, 9
	 * and 4 each select a fixed page, and any other type falls back to the base class.
	 */
	@Override
	public IWizardPage getNextPage() {
		// 下页
		if (((BaseDeployDDFSMetaData) metaData).needNewDDFS()) {
			return getWizard().getPage("page_dcs");
		} else if (metaData.getType() == 5) {
			return getWizard().getPage("page_dmdcr_cfg_ini_config");
		} else if (metaData.getType() == 9) {
			return getWizard().getPage("page_db_on_ddfs");
		} else if (metaData.getType() == 4) {
			return getWizard().getPage("page_data_prepare");
		} else {
			return super.getNextPage();
		}
	}

}
