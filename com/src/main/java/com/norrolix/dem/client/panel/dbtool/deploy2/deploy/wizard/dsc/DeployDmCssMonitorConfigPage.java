/*
 * Wizard page that lets the user choose whether to deploy the dmcssm monitor, on which deployed
 * host and workspace, with which log limits, and whether to start it. doCreatePageLayout builds
 * the form widgets and must run before the other methods, which all read those fields. Each time
 * the page is shown, afterCurrentPageShow rebuilds deployMainframeMap from the metadata's deploy
 * hosts, drops hosts reported as not alive, fills the host list and restores the form from any
 * monitor already in the metadata. deployMainframeMap is shared by the host change handler and
 * beforeNextPageShow. beforeNextPageShow checks the input, asks the agent service about the
 * workspace when one is given, and stores a new DeployDmCssMonitor in the metadata, or null when
 * the monitor is not wanted.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDmCssMonitor;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmCssmIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIni;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.CommonDeployPage;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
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

/** @brief DMCSSM配置页 */
public class DeployDmCssMonitorConfigPage extends CommonDeployPage
{
	/** 部署监视器 */
	private CheckboxItem  deployCssMonitorItem;
	/** 所在主机 */
	protected SelectItem   cssmMainframeItem;
	/** 工作空间 */
	private TextItem   cssmWorkSpaceItem;
	/** 浏览工作空间 */
	private ButtonItem browseWorkSpaceItem;
	/** cssm启动 */
	private CheckboxItem  startCssmItem;

	/** 日志路径 */
	protected TextItem   cssmLogPathItem;
	/** 浏览日志路径 */
	protected ButtonItem browseCssmLogPathItem;
	/** 单个日志文件大小 */
	protected TextItem   cssmLogFileSizeItem;
	/** 日志总空间大小 */
	protected TextItem   cssmLogSpaceLimitItem;

	/** 部署主机 */
	private Map<String, DeployMainframe> deployMainframeMap = new HashMap<String, DeployMainframe>();

	/**
	 * @brief 构造函数
	 * @param deploy 部署
	 */
	public DeployDmCssMonitorConfigPage(Deploy deploy) {
		// Registers the page under its id with the shared deploy object; title and description are
		// only display text.
		super("page_dmcssm_config", deploy);

		setTitle("监视器dmcssm配置");
		setDescription("配置监视器dmcssm相关属性");
	}

	/**
	 * This and the next two helpers cast metaData to DeployDscMetaData, so this page only works
	 * when the wizard's metadata is of that type.
	 */
	protected DeployDmCssMonitor  createDeployDmCssMonitor(){
		return ((DeployDscMetaData)metaData).createDeployDmCssMonitor();
	}
	protected void setCssMonitor(DeployDmCssMonitor cssm){
		((DeployDscMetaData)metaData).setCssMonitor(cssm);
	}
	protected DeployDmCssMonitor getCssMonitor(){
		return ((DeployDscMetaData)metaData).getCssMonitor();
	}
	/**
	 * Every path calls callback exactly once, with true to leave the page and false to stay. With
	 * a workspace set, the call happens later, from the async result, after this method has
	 * returned.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		boolean deploy = deployCssMonitorItem.getValueAsBoolean();
		// Clearing the monitor here means a monitor stored on an earlier visit is not carried
		// forward once the box is unchecked.
		if (!deploy) {
			setCssMonitor(null);
			callback.execute(true);
			return;
		}

		String ip = CStringUtil.trimToEmpty(cssmMainframeItem.getValueAsString());
		if (CStringUtil.isEmpty(ip)) {
			SimpleMessageDialog.openError("监视器主机不能为空!");
			callback.execute(false);
			return;
		}
		// The key is the outer IP. An IP that is no longer in the map gives null here, and the
		// page then stays and shows an error.
		final DeployMainframe deployMainframe = deployMainframeMap.get(ip);
		if (deployMainframe == null) {
			SimpleMessageDialog.openError("监视器主机不可用!");
			callback.execute(false);
			return;
		}
		final String workspace = CStringUtil.trimToEmpty(cssmWorkSpaceItem.getValueAsString());
		// No workspace means no remote check, and workDirPath is left unset on the monitor, so the
		// host's default workspace applies, as the field hint says.
		if (CStringUtil.isEmpty(workspace)) {
			//使用默认路径
			DeployDmCssMonitor cssm = createDeployDmCssMonitor();
			cssm.setDeployMainframe(deployMainframe);
			if(!checkMonitorParaItem(cssm)){
				callback.execute(false);
				return;
			}
			cssm.setNeedStart(startCssmItem.getValueAsBoolean());
			setCssMonitor(cssm);

			callback.execute(true);
			return;
		}
		// The path syntax is checked against the host's OS family, since Windows and other systems
		// accept different path forms.
		boolean valid = CSystemUtil.isValidPath(workspace, deployMainframe.isWin());
		if (!valid) {
			SimpleMessageDialog.openError("监视器工作空间路径无效!");
			callback.execute(false);
			return;
		}
		// The target directory is the workspace plus the deploy name, e.g. workspace /opt/dm and
		// deploy name dsc give /opt/dm/dsc on a non-Windows host.
		String deployPath = workspace + deployMainframe.getFileSeparator() + metaData.getDeployName();
		dmagentService.checkDeployMainframe(deployMainframe.getOuterIp(), workspace, deployPath, new AsyncCallback<Boolean>()
		{
			@Override
			public void onFailure(Throwable throwable) {
				SimpleMessageDialog.openError(throwable.getMessage());
				callback.execute(false);
			}

			@Override
			public void onSuccess(Boolean canWrite) {
				// A false result keeps the user on the page with the host name and workspace in
				// the error.
				if (!canWrite) {
					SimpleMessageDialog.openError(deployMainframe.getName()+"工作目录("+workspace+")不可用!");
					callback.execute(false);
					return;
				}
				// Built the same way as the default-workspace branch, except that the chosen
				// workspace is recorded.
				DeployDmCssMonitor cssm = createDeployDmCssMonitor();
				cssm.setDeployMainframe(deployMainframe);
				cssm.setWorkDirPath(workspace);
				if(!checkMonitorParaItem(cssm)){
					callback.execute(false);
					return;
				}
				cssm.setNeedStart(startCssmItem.getValueAsBoolean());
				setCssMonitor(cssm);

				callback.execute(true);
				return;
			}
		});
	}

	/**
	 * Copies the log fields into the monitor's ini and returns false at the first invalid value.
	 * Earlier settings stay written to the ini, but callers then do not store the monitor.
	 */
	protected boolean checkMonitorParaItem(DeployDmCssMonitor cssm){
		DmCssmIni dmCssmIni = (DmCssmIni)cssm.getIni();
		int logFileSize = getIntergerValue(cssmLogFileSizeItem, 16, 2048);
		// -1 from getIntergerValue means the size was rejected; this method shows no message of
		// its own for that case.
		if (logFileSize == -1) {
			return false;
		}
		dmCssmIni.setCssmLogFileSize(logFileSize);
		String value = CStringUtil.trimToEmpty(cssmLogSpaceLimitItem.getValueAsString());
		int logSpaceLimit = -1;
		// Text that is not a number leaves -1, which fails the range check below.
		try {
			logSpaceLimit = Integer.valueOf(value);
		} catch (Exception e) {
		}
		// Only 0 or 256 to 4096 pass: "0" and "300" are accepted, while "128" and "abc" are
		// rejected.
		if (logSpaceLimit != 0 && (logSpaceLimit < 256 || logSpaceLimit > 4096)) {
			SimpleMessageDialog.openError("日志总空间大小值必须为0或者256~4096!");
			return false;
		}
		dmCssmIni.setCssmLogSpaceLimt(logSpaceLimit);
		value = CStringUtil.trimToEmpty(cssmLogPathItem.getValueAsString());
		// An empty log path is stored as null rather than an empty string.
		if (CStringUtil.isNotEmpty(value)) {
			dmCssmIni.setCssmLogPath(value);
		} else {
			dmCssmIni.setCssmLogPath(null);
		}

		
		// The CSS IP list and the oguid come from the DSC metadata, not from this page; the oguid
		// is turned into text by string concatenation.
		DmDcrCfgIni dmDcrCfgIni = ((DeployDscMetaData)metaData).getDmDcrCfgIni();
		dmCssmIni.setCssmCssIps(((DeployDscMetaData)metaData).getCssmIps());
		dmCssmIni.setCssmOguid(dmDcrCfgIni.getDcrOguid() + "");
		return true;
	}


	/**
	 * Fills the form from an existing monitor, or resets it to defaults: log file size 64, space
	 * limit 0 and start enabled.
	 */
	protected void initCssmParaItem(DeployDmCssMonitor cssm) {
		if (cssm != null) {
			cssmMainframeItem.setValue(cssm.getDeployMainframe().getOuterIp());
			// The change event is fired by hand so the host handler refreshes the workspace hint
			// for the restored host.
			cssmMainframeItem.fireEvent(new ChangedEvent(cssmMainframeItem.getJsObj()));
			cssmWorkSpaceItem.setValue(cssm.getWorkDirPath(true));
			DmCssmIni dmCssmIni = (DmCssmIni) cssm.getIni();
			cssmLogPathItem.setValue(dmCssmIni.getCssmLogPath());
			cssmLogFileSizeItem.setValue(dmCssmIni.getCssmLogFileSize());
			cssmLogSpaceLimitItem.setValue(dmCssmIni.getCssmLogSpaceLimt());
			startCssmItem.setValue(cssm.isNeedStart());
		} else {
			// A String-typed variable picks the setValue(String) overload, which a bare null
			// literal could not pick among the overloads.
			String nullStr = null;
			cssmMainframeItem.setValue(nullStr);
			cssmWorkSpaceItem.setValue(nullStr);
			cssmLogPathItem.setValue(nullStr);
			cssmLogFileSizeItem.setValue(64);
			cssmLogSpaceLimitItem.setValue(0);
			startCssmItem.setValue(true);
		}
	}

	/**
	 * Syncs the checkbox with the stored monitor, then loads hosts asynchronously and restores the
	 * rest of the form only when that load succeeds.
	 */
	@Override
	public void afterCurrentPageShow() {
		final DeployDmCssMonitor cssm = getCssMonitor();
		if (cssm != null) {
			deployCssMonitorItem.setValue(true);
		} else {
			deployCssMonitorItem.setValue(false);
		}
		// Firing the change applies the checkbox state, enabling or disabling every monitor field.
		deployCssMonitorItem.fireEvent(new ChangedEvent(deployCssMonitorItem.getJsObj()));

		//更新主机列表
		getMainframes(0L, 0L, null, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>()
		{
			// Only the deploy hosts become choices. A deploy host with no matching mainframe in
			// the list stays selectable, while one reported as not alive is removed.
			@Override
			public void onSuccess(List<Mainframe> mfList) {
				//只列出部署的主机列表
				List<DeployMainframe> deployMainframeList = metaData.getDeployMainframes();
				// The map is rebuilt on every showing, and hosts without an outer IP are left out
				// because the IP is the key.
				deployMainframeMap.clear();
				for (DeployMainframe deployMainframe : deployMainframeList) {
					if (CStringUtil.isNotEmpty(deployMainframe.getOuterIp())) {
						deployMainframeMap.put(deployMainframe.getOuterIp(), deployMainframe);
					}
				}

				for (Mainframe mf : mfList) {
					if (CStringUtil.isEmpty(mf.getMfInfo().getOuterIp())){
						continue;
					}
					if (!deployMainframeMap.containsKey(mf.getMfInfo().getOuterIp())) {
						continue;
					}
					if (!mf.isAlive()) {
						deployMainframeMap.remove(mf.getMfInfo().getOuterIp());
					} else {
						fillDeployMainframe(deployMainframeMap.get(mf.getMfInfo().getOuterIp()), mf);
					}
				}
				// Label and value are both the outer IP. The order follows HashMap iteration, so
				// it is not tied to the deploy list order.
				LinkedHashMap<String, String> hostMap = new LinkedHashMap<String, String>();
				for (DeployMainframe deployMainframe : deployMainframeMap.values()) {
					hostMap.put(deployMainframe.getOuterIp(), deployMainframe.getOuterIp());
				}
				cssmMainframeItem.setValueMap(hostMap);
				// Runs after the value map is set, so a saved host IP can show as a selected
				// choice.
				initCssmParaItem(cssm);
			}

			// On failure only a hint is shown. The map keeps its earlier content and the form is
			// not restored from the stored monitor.
			@Override
			public void onFailure(Throwable caught) {
				cssmMainframeItem.setHint("获取主机失败!");
				cssmMainframeItem.setShowHintInField(true);
			}
		});
	}

	/**
	 * @brief 创建页面布局
	 * @param pageLayout 页面布局
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// Five columns leave room for title, field and browse button on each row. The checkboxes
		// span all five columns.
		form.setNumCols(5);
		form.setPadding(5);
		form.setOverflow(Overflow.HIDDEN);
		pageLayout.addMember(form);

		List<FormItem> items = new ArrayList<FormItem>();
		
		// Built before the checkbox so its handler can capture this list; subclasses may override
		// it to supply other parameter items.
		final List<FormItem> monitorParamItems = getMonitorParamItems();
		//页面参数控件
		deployCssMonitorItem = new CheckboxItem();
		deployCssMonitorItem.setTitle("是否部署监视器");
		deployCssMonitorItem.setWrapTitle(false);
		deployCssMonitorItem.setColSpan(5);
		deployCssMonitorItem.setWidth("*");
		deployCssMonitorItem.setShowTitle(false);
		deployCssMonitorItem.addChangedHandler(new ChangedHandler(){
			@Override
			public void onChanged(ChangedEvent event) {
				if(deployCssMonitorItem.getValueAsBoolean()){
					cssmMainframeItem.enable();
					cssmWorkSpaceItem.enable();
					browseWorkSpaceItem.enable();
					for(FormItem item :monitorParamItems){
						item.enable();
					}
					startCssmItem.enable();
				}else{
					cssmMainframeItem.disable();
					cssmWorkSpaceItem.disable();
					browseWorkSpaceItem.disable();
					for(FormItem item :monitorParamItems){
						item.disable();
					}
					startCssmItem.disable();
				}
			}
		});
		items.add(deployCssMonitorItem);
		//监视器主机
		cssmMainframeItem = new SelectItem();
		cssmMainframeItem.setTitle("监视器主机");
		cssmMainframeItem.setWrapTitle(false);
		cssmMainframeItem.setColSpan(1);
		cssmMainframeItem.setWidth("*");
		// Updates the workspace hint to the host's default work dir; an IP missing from the map
		// leaves the previous hint.
		cssmMainframeItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event) {
				String ip = CStringUtil.trimToEmpty(cssmMainframeItem.getValueAsString());
				if (CStringUtil.isNotEmpty(ip)) {
					DeployMainframe deployMainframe = deployMainframeMap.get(ip);
					if (deployMainframe == null) {
						return;
					}
					cssmWorkSpaceItem.setHint("不配置则为主机工作空间:" + metaData.getDefaultWorkDirPath(deployMainframe.getOuterIp(), deployMainframe.getOs()));
				}
			}
		});
		items.add(cssmMainframeItem);
		//监视器工作空间
		cssmWorkSpaceItem = new TextItem();
		cssmWorkSpaceItem.setTitle("监视器工作空间");
		cssmWorkSpaceItem.setWrapTitle(false);
		cssmWorkSpaceItem.setColSpan(1);
		cssmWorkSpaceItem.setWidth("*");
		cssmWorkSpaceItem.setShowHintInField(true);
		cssmWorkSpaceItem.setHint("不配置则为主机工作空间！");
		items.add(cssmWorkSpaceItem);
		//浏览工作空间
		browseWorkSpaceItem = new ButtonItem();
		browseWorkSpaceItem.setTitle("浏览");
		browseWorkSpaceItem.setColSpan(1);
		browseWorkSpaceItem.setWidth("60");
		browseWorkSpaceItem.setStartRow(false);
		browseWorkSpaceItem.setEndRow(false);
		browseWorkSpaceItem.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event) {
				// The dialog browses the selected host. Only the first selected entry is used, and
				// an empty selection leaves the field as it was.
				RemoteFileDialog dlg = new RemoteFileDialog(cssmMainframeItem.getValueAsString(), 2)
				{
					@Override
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles == null || remoteFiles.length < 1) {
							return;
						}
						cssmWorkSpaceItem.setValue(remoteFiles[0].getPath());
					}
				};
				dlg.draw();
			}
		});
		items.add(browseWorkSpaceItem);
		
		// The log parameter rows sit between the workspace row and the start checkbox.
		items.addAll(monitorParamItems);
		
		//启动cssm
		startCssmItem = new CheckboxItem();
		startCssmItem.setTitle("启动监视器");
		startCssmItem.setWrapTitle(false);
		startCssmItem.setColSpan(5);
		startCssmItem.setWidth("*");
		startCssmItem.setShowTitle(false);
		items.add(startCssmItem);
		form.setFields(items.toArray(new FormItem[items.size()]));
		// Puts the default values in place before the page is first shown.
		initCssmParaItem(null);
	}
	
	/**
	 * Creates and assigns the log path, file size and space limit fields, each size followed by a
	 * hint row. The hint ranges, 16 to 2048 and 256 to 4096 or 0, match the checks in
	 * checkMonitorParaItem.
	 */
	protected List<FormItem> getMonitorParamItems(){
		List<FormItem> items = new ArrayList<FormItem>();
		//日志文件路径
		cssmLogPathItem = new TextItem();
		cssmLogPathItem.setTitle("日志文件路径");
		cssmLogPathItem.setWrapTitle(false);
		cssmLogPathItem.setColSpan(3);
		cssmLogPathItem.setWidth("*");
		items.add(cssmLogPathItem);
		//浏览日志路径
		browseCssmLogPathItem = new ButtonItem();
		browseCssmLogPathItem.setTitle("浏览");
		browseCssmLogPathItem.setColSpan(1);
		browseCssmLogPathItem.setWidth("60");
		browseCssmLogPathItem.setStartRow(false);
		browseCssmLogPathItem.setEndRow(false);
		browseCssmLogPathItem.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event) {
				RemoteFileDialog dlg = new RemoteFileDialog(cssmMainframeItem.getValueAsString(), 2)
				{
					@Override
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles == null || remoteFiles.length < 1) {
							return;
						}
						cssmLogPathItem.setValue(remoteFiles[0].getPath());
					}
				};
				dlg.draw();
			}
		});
		items.add(browseCssmLogPathItem);
		//单个日志文件大小
		cssmLogFileSizeItem = new TextItem();
		cssmLogFileSizeItem.setTitle("单个日志文件大小");
		cssmLogFileSizeItem.setWrapTitle(false);
		cssmLogFileSizeItem.setColSpan(3);
		cssmLogFileSizeItem.setWidth("*");
		items.add(cssmLogFileSizeItem);
		items.add(newHintItem(getHintStr(1, 16, 2048)));
		//日志总大小文件大小
		cssmLogSpaceLimitItem = new TextItem();
		cssmLogSpaceLimitItem.setTitle("日志总空间大小");
		cssmLogSpaceLimitItem.setWrapTitle(false);
		cssmLogSpaceLimitItem.setColSpan(3);
		cssmLogSpaceLimitItem.setWidth("*");
		items.add(cssmLogSpaceLimitItem);
		items.add(newHintItem(getHintStr(1, 256, 4096, "0")));
		return items;
	}
}
