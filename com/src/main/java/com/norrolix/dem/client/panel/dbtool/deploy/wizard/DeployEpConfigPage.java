/*
 * Runs a wizard page where the user lays out database instances on the hosts chosen earlier. On
 * this page the user sets instance names, ports and work directories and, for some deployment
 * kinds, primary or standby roles. afterCurrentPageShow reconciles the saved hosts with the
 * current host selection and fills a tree table whose rows are each host followed by its
 * instances. In-table edits and the toolbar buttons then change those DeployMainframe and DeployEp
 * objects in place. beforeNextPageShow runs local checks, then an asynchronous server check of the
 * deploy directories and an OS lookup, and only after all of these builds the rule groups stored
 * on the shared metaData. Whether the wizard may advance is reported through the BooleanCallback
 * at the end of that chain, never by a return value.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.RightMouseDownEvent;
import com.smartgwt.client.widgets.events.RightMouseDownHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeployEpConfigPage extends BaseDeployPage {
	/**
	 * Tree table holding, for each host, a DeployMainframe row followed by its DeployEp rows, as
	 * flattened by refreshTable; because row types are mixed, most loops over its elements test
	 * instanceof first.
	 */
	protected CommonTreeTable epTable;
	protected TextItem deployNameItem;
	/**
	 * Created only in the last branch of createUpForm, so the group-name check in
	 * beforeNextPageShow runs only for that form layout.
	 */
	private TextItem groupNameItem;
	/**
	 * This field and configServiceItem are created in createToolStrip and stay null until it runs;
	 * the null checks before reading asServiceItem guard that.
	 */
	protected CheckboxItem asServiceItem;
	protected ButtonItem configServiceItem;
	/**
	 * Set by afterCurrentPageShow: true when at least one previously configured host survived
	 * reconciliation, false when default instances had to be generated.
	 */
	protected boolean hasConfig = false;
	
	/**
	 * Uses the default page name "page_ep_config".
	 */
	protected DeployEpConfigPage(DeployMetaData metaData) {
		this("page_ep_config",metaData);
	}
	
	protected DeployEpConfigPage(String pageName,DeployMetaData metaData) {
		super(pageName,metaData);
		setTitle("实例规划");
		setDescription("配置实例的主机分布,以及划分端口");
	}
	
	/**
	 * Saves the service checkbox into metaData before going back, so the choice survives leaving
	 * and re-entering the page.
	 */
	public void beforePreviousPageShow(BooleanCallback callback) {
		if(asServiceItem!=null)
			metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
		super.beforePreviousPageShow(callback);
	}
	
	/**
	 * Roles are edited only when this is true; it is false for metaData types 1 and 4 and whenever
	 * versionLargedmwatcher3_0 is true. The result drives column hiding, editing index shifts,
	 * default instance creation, role validation and group building.
	 */
	protected boolean needConfigEpType(){
		if(metaData.getType()==1 ||
				metaData.getType()==4 ||
				metaData.versionLargedmwatcher3_0())
			return false;
		return true;
	}
	
	public void beforeNextPageShow(final BooleanCallback callBack) {
		// Checks run in this order: deploy name, group name, host pruning, instance count, local
		// parameters, then the remote check; each failure calls callBack with false and returns,
		// so nothing after it runs.
		String deployName = null;
		deployName = CStringUtil.trimToEmpty(deployNameItem.getValueAsString());
		boolean flag = checkDeployName(deployName,epTable);
		if(!flag){callBack.execute(false);return;}
		metaData.setDeployName(deployName);
		if(asServiceItem!=null)
			metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
		// Captured before setDeployMainframes replaces the host list, so a change of isPs after
		// that call can be detected by the XOR below.
		boolean oldIsPs = metaData.isPs();
		// Group shell filled later by callBackAfterCheckRemote; its name comes from groupNameItem
		// when that field exists.
		final DeployGroup group = new DeployGroup();
		if(groupNameItem!=null){
			String groupName = CStringUtil.trimToEmpty(groupNameItem.getValueAsString());
			if(CStringUtil.isEmpty(groupName)){
				SimpleMessageDialog.openError("组名不能为空!");
				callBack.execute(false);
				return;
			}
			group.setGroupName(groupName);
		}
		final List<DeployMainframe> mainFrames = new ArrayList<DeployMainframe>();
		
		// Hosts with no instances are removed from the table and left out of the list saved to
		// metaData.
		for(Object tmpObj:epTable.getElements()){
			if(tmpObj instanceof DeployMainframe){
				if(((DeployMainframe)tmpObj).getEpList().size()==0)//主机上没有配置实例,则忽略
					epTable.removeElement(tmpObj);
				else
					mainFrames.add((DeployMainframe) tmpObj);
			}
		}
		metaData.setDeployMainframes(mainFrames);
		
		if(metaData.getType()==1||
				metaData.getType()==4){
			// In non-PS mode these metaData types need at least two instances in total across all
			// hosts.
			if((!metaData.isPs() && metaData.getDeployEps().size()<2)){
				SimpleMessageDialog.openError("MPP站点不能少于2个!");
				callBack.execute(false);
				return;
			}
			// When isPs flipped, every instance loses its group link and metaData's groups are
			// cleared, so no grouping built under the other mode is carried forward.
			if(oldIsPs ^ metaData.isPs()){//清除
				for(DeployMainframe mainframe:mainFrames){
					List<DeployEp> epList = mainframe.getEpList();
					for(DeployEp tmpEp:epList)
						tmpEp.setDeployGroup(null);
				}
				metaData.setDeployGroups(null);
			}
			if(!metaData.isPs()){
				metaData.setDmmonitor(null);
			}
		}

		// In-memory rules are checked first, so the server call is made only for a layout that
		// passes the name, duplicate, port and work-directory rules.
		flag = checkEpParamsForLocal(mainFrames,metaData.isPs());
		if(!flag){callBack.execute(false);return;}
		
		//提交服务器端检查
		checkEpParamsForRemote(metaData,metaData.isPs(),callBackAfterCheckRemote(callBack, deployName, mainFrames, group));
	}

	/**
	 * Continuation run after the remote check. On success it validates roles when needConfigEpType
	 * is true, then fills metaData's group list in one of two ways, or leaves it untouched for PS
	 * layouts without role configuration. It reports true at the end; a failed remote check passes
	 * false straight through.
	 */
	protected BooleanCallback callBackAfterCheckRemote(final BooleanCallback callBack, final String deployName,
			final List<DeployMainframe> mainFrames, final DeployGroup group) {
		return new BooleanCallback(){
			@Override
			public void execute(Boolean value) {
				if(value){
					// checkEpType shows its own error dialog, so only the callback result is
					// needed here.
					if(needConfigEpType() && !checkEpType(mainFrames)){
						callBack.execute(false);
						return;
					}
					
					//设置规则组
					List<DeployGroup> groups = new ArrayList<DeployGroup>();
					// With roles, every instance on every host joins the one shared group: type 1
					// becomes primary and all other types become standbys.
					for(DeployMainframe tmpMainframe:mainFrames){
						if(needConfigEpType()){
								for(DeployEp deployEp:tmpMainframe.getEpList()){
									if(deployEp.getEpType()==1)//主库
										group.setPrimaryEp(deployEp);
									else
										group.addStandbyEp(deployEp);
								}
						}else{
							// Without roles in non-PS mode, each instance is forced to primary and
							// gets its own group named from the running count; hosts holding 2 and
							// 1 instances give GRP1, GRP2 and GRP3.
							if(!metaData.isPs()){
								DeployGroup newGroup = null;
								for(DeployEp deployEp:tmpMainframe.getEpList()){
									deployEp.setEpType(DeployEp.EP_TYPE_PRIMARY);
									//单机的时候没有主备属性,单独增加规则组,非单机的情况有主库并且有唯一规则组,在后面添加
									newGroup = new DeployGroup();
									newGroup.setGroupName("GRP"+(groups.size()+1));
									newGroup.setPrimaryEp(deployEp);
									groups.add(newGroup);
								}
							}
						}
					}
					
					// The shared group is added once after the loop, so in the role case the list
					// has exactly that one entry.
					if(needConfigEpType()){
						groups.add(group);
						metaData.setDeployGroups(groups);
					}else if(!metaData.isPs()){
						metaData.setDeployGroups(groups);
					}
						
					callBack.execute(true);
				}
				else
					callBack.execute(false);
			}
		};
	}
	
	/**
	 * 是否允许实例名为空
	 */
	protected boolean allowNullInstName(DeployEp tmpEp) {
		// Returning false makes checkEpParamsForLocal validate every name. An override returning
		// true for an instance skips both the name rules and the duplicate check for it, though
		// its ports are still checked.
		return false;
	}

	/**
	 * Instance names must be unique across all hosts, because one map spans the whole loop, while
	 * ports only need to be unique within one host. The first failing rule shows its dialog and
	 * returns false.
	 */
	protected boolean checkEpParamsForLocal(List<DeployMainframe> mainframeList,boolean isPs){
		Map<String,DeployEp> instNameMap = new HashMap<>();//用于检查重复的实例名
		for(DeployMainframe tempMainframe:mainframeList){
			List<DeployEp> epList = tempMainframe.getEpList();
			for(DeployEp tmpEp:epList){
				if(!allowNullInstName(tmpEp)){
					if(!checkInstName(tmpEp.getInstName(),tempMainframe.isWin()))
						return false;
					// Example: "DM1" on host A and again on host B fails, and the message names
					// both hosts and the shared name.
					if(instNameMap.containsKey(tmpEp.getInstName())){
						DeployEp oldEp = instNameMap.get(tmpEp.getInstName());
						DeployMainframe oldMainframe = oldEp.getDeployMainframe();
						SimpleMessageDialog.openError(tempMainframe.getMainframe().getName()+"与"+oldMainframe.getMainframe().getName()+"存在相同的实例名称"+tmpEp.getInstName()+"!");
						return false;
					}
					instNameMap.put(tmpEp.getInstName(), tmpEp);
				}
				if(!checkEpPort(tempMainframe,isPs))
					return false;
			}
			if(!checkWorkSpace(tempMainframe))
				return false;
		}
		return true;
	}
	
	/**
	 * The ports and port-name arrays are matched by index, and a value of -1 is skipped. Example:
	 * instance X with PORT_NUM 5236 and instance Y with MAL_PORT 5236 on the same host give a
	 * conflict naming both; the same port on two different hosts passes, since the map is rebuilt
	 * per host.
	 */
	protected boolean checkEpPort(DeployMainframe deployMainFrame,boolean isPrimaryStandby){
		String deployMainFrameName = deployMainFrame.getMainframe().getName();
		Map<Integer,String> existPortMap = new HashMap<>();
		List<DeployEp> epList = deployMainFrame.getEpList();
		for(DeployEp tmpDmMppEp:epList){
			int[] ports = tmpDmMppEp.getPorts(isPrimaryStandby, metaData.versionLargedmwatcher3_0());
			String[] portNames = tmpDmMppEp.getPortParamNames(isPrimaryStandby, metaData.versionLargedmwatcher3_0());
			for(int i=0;i<ports.length;i++){
				int port = ports[i];
				if(port != -1 && !doCheckEpPort(deployMainFrameName, existPortMap, tmpDmMppEp.getInstName(), port, portNames[i]))
					return false;
			}
		}
		return true;
	}

	/**
	 * Trims the trailing separator from each work directory, then appends the deploy name. A
	 * trimmed directory "/opt/dm" with name "D1" gives "/opt/dm/D1", and a path still ending in a
	 * separator gets no second one. An empty deploy name leaves deployPath as it was.
	 */
	protected void setDeployPath(String deployName,List<DeployMainframe> mainframeList) {
		for(DeployMainframe tempMainframe:mainframeList){
			//去掉路径的尾部多余的/
			boolean isWin = tempMainframe.isWin();
			tempMainframe.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(tempMainframe.getWorkDirPath(),isWin));
			//设置部署路径
			if(CStringUtil.isNotEmpty(deployName))
			{
				String deployDirPath="";
				if(tempMainframe.getWorkDirPath().endsWith(CSystemUtil.getFileSeparator(isWin)))
					deployDirPath = tempMainframe.getWorkDirPath()+deployName;
				else
					deployDirPath = tempMainframe.getWorkDirPath()+CSystemUtil.getFileSeparator(isWin)+deployName;
				tempMainframe.setDeployPath(deployDirPath);
			}
		}
	}

	/**
	 * Deploy paths are set first so the hosts sent to the server carry them. The server returns
	 * the hosts whose deploy directory already holds files, and any such host fails the step with
	 * a listing. The method returns true at once; the real outcome arrives through the callback.
	 */
	protected boolean checkEpParamsForRemote(DeployMetaData metaData,boolean isPs,final BooleanCallback callback){
		String deployName = metaData.getDeployName();
		final List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		
		setDeployPath(deployName,mainframeList);
		
		dmagentService.checkDeployEpParamForRemote(mainframeList,isPs,metaData.getType(),metaData.isDeployAsService(), new AsyncCallback<List<DeployMainframe>>(){
			@Override
			public void onFailure(Throwable arg0) {
				SimpleMessageDialog.openError(arg0.getMessage(),arg0);
				callback.execute(false);
			}
			@Override
			public void onSuccess(List<DeployMainframe> notEmptyDeployMainframes) {
				if(notEmptyDeployMainframes!=null && notEmptyDeployMainframes.size()>0){
					StringBuffer str = new StringBuffer();
					str.append("以下目录存在文件:").append("<br/>");
					for(DeployMainframe mainframe:notEmptyDeployMainframes){
						str.append(CStringUtil.getHtmlBlankSpace(2)).append(mainframe.getHostDisplayName()+"目录"+mainframe.getDeployPath())
						.append("<br/>");
					}
					SimpleMessageDialog.openError(str.toString());
					callback.execute(false);
					return;
				}
				// Only when every directory is empty does it go on to the OS lookup, which
				// completes the callback.
				getOsInfo(mainframeList,callback);
			}
		});
		
		return true;
	}

	/**
	 * Host names are sent in list order, and the returned flags are applied by the same index, so
	 * the two lists must line up. A failed lookup still reports true and leaves the el7 flags
	 * unchanged.
	 */
	protected void getOsInfo(final List<DeployMainframe> mainframeList,
			final BooleanCallback callback) {
		List<String> hostList = new ArrayList<String>(mainframeList.size());
		for(DeployMainframe mf:mainframeList)
			hostList.add(mf.getHost());
		dmagentService.getEl7s(hostList, new AsyncCallback<List<Boolean>>(){

			@Override
			public void onFailure(Throwable arg0) {
				callback.execute(true);
			}

			@Override
			public void onSuccess(List<Boolean> elflags) {
				int i = 0;
				for(DeployMainframe mainframe:mainframeList){
					mainframe.setEl7(elflags.get(i));
					i++;
				}
				callback.execute(true);
			}
			
		});
	}

	/**
	 * Requires a non-empty value of at most 16 encoded bytes, so non-ASCII characters count more
	 * than once, that also passes CHtmlUtil.checkDeployName.
	 */
	protected boolean checkDeployName(String value, CommonTreeTable table) {
		if(CStringUtil.isEmpty(value)){
			SimpleMessageDialog.openError("部署名称不能为空!");
			return false;
		}
		if(value.getBytes().length>16){
			SimpleMessageDialog.openError("部署名称长度不能超过16!");
			return false;
		}
		if(!CHtmlUtil.checkDeployName(value)){
			SimpleMessageDialog.openError("部署名称只能由字母、数字、下划线组成,且不能以数字开头!");
			return false;
		}
		
		return true;
	}

	/**
	 * Counts characters rather than bytes, with a maximum of 16, then requires a valid directory
	 * name for the host's OS; Windows and other hosts get different messages.
	 */
	protected boolean checkInstName(String instName, boolean isWin) {
		if(CStringUtil.isEmpty(instName)){
			SimpleMessageDialog.openError("实例名不能为空!");
			return false;
		}
		if(instName.length()>16){
			SimpleMessageDialog.openError("实例名长度不能超过16个字符!");
			return false;
		}
		if(!CSystemUtil.isValidDirName(instName,isWin)){
			if(isWin)
				SimpleMessageDialog.openError("实例名不能包含特殊字符(|<>\\?*:/\\\\)!");
			else
				SimpleMessageDialog.openError("实例名不能包含特殊字符(/)!");
			return false;
		}
		
		return true;
	}
	
	/**
	 * The work directory must be non-empty and a valid path for the host's OS; both messages name
	 * the host.
	 */
	protected boolean checkWorkSpace(DeployMainframe tempMainframe) {
		//检查 工作路径
		String workDirPath = tempMainframe.getWorkDirPath();
		if(CStringUtil.isEmpty(workDirPath))
		{
			SimpleMessageDialog.openError(tempMainframe.getMainframe().getName()+"的工作目录不能为空!");
			return false;
		}
		if(!CSystemUtil.isValidPath(workDirPath,tempMainframe.isWin()))
		{
			SimpleMessageDialog.openError(tempMainframe.getMainframe().getName()+"的工作目录非法!");
			return false;
		}
		
		return true;
	}

	/**
	 * Stores each port with an "instance + port name" description so a later clash can name the
	 * first owner. The first occurrence wins, and a repeat reports the conflict without
	 * overwriting the entry.
	 */
	protected boolean doCheckEpPort(String deployMainFrameName,
			Map<Integer, String> existPortMap, String instanName, int port,String portName){
		String portDesc = instanName+"的"+portName;
		if(existPortMap.containsKey(port)){
			SimpleMessageDialog.openError(deployMainFrameName+"上的"+portDesc+
					"与"+existPortMap.get(port)+"冲突!");
			return false;
		}
		existPortMap.put(port, portDesc);
		return true;
	}

	/**
	 * Requires exactly one type 1 instance, at most 8 of type 3 and at most 8 of type 5. Each type
	 * 4 instance needs a source that is not itself, with at most 8 per source; any other type is
	 * rejected. Example: a ninth type 4 instance naming the same source fails, while eight on each
	 * of two sources pass.
	 */
	protected boolean checkEpType(List<DeployMainframe> mainframeList) {
		DeployEp primaryEp=null;
		List<DeployEp> realtimeEpList = new ArrayList<DeployEp>();
		List<DeployEp> asyncEpList = new ArrayList<DeployEp>();
		List<DeployEp> timelyEpList = new ArrayList<DeployEp>();
		int epCount = 0;
		List<String> noAsyncEpNames = new ArrayList<String>();
		Map<String,Integer> hostAsyncCountMap = new HashMap<String, Integer>();
		for(DeployMainframe tempMainframe:mainframeList){
			List<DeployEp> epList = tempMainframe.getEpList();
			for(DeployEp tmpEp:epList){
				epCount++;
				// Collects every instance name whatever its type; used afterwards to confirm that
				// each type 4 source exists.
				noAsyncEpNames.add(tmpEp.getInstName());
				switch(tmpEp.getEpType()){
				case 1://主库
					if(primaryEp==null)
						primaryEp = tmpEp;
					else{
						SimpleMessageDialog.openError("不能配置多个主库!");
						return false;
					}
					break;
				case 3://实时备库
					if(realtimeEpList.size()<8)
						realtimeEpList.add(tmpEp);
					else{
						SimpleMessageDialog.openError("不能配置超过8个实时备库!");
						return false;
					}
					break;
				case 4://异步备库
					if(CStringUtil.isEmpty(tmpEp.getHostEpName())){
						SimpleMessageDialog.openError("异步备库"+tmpEp.getInstName()+"需要配置源库!");
						return false;
					}
					if(tmpEp.getHostEpName().equals(tmpEp.getInstName())){
						SimpleMessageDialog.openError("异步备库"+tmpEp.getInstName()+"的源库不能为自己!");
						return false;						
					}
					// A new source starts at 0 and is then incremented, so the first standby for a
					// source counts as 1.
					if(hostAsyncCountMap.get(tmpEp.getHostEpName())==null)
						hostAsyncCountMap.put(tmpEp.getHostEpName(), 0);
					hostAsyncCountMap.put(tmpEp.getHostEpName(), hostAsyncCountMap.get(tmpEp.getHostEpName())+1);
					if(hostAsyncCountMap.get(tmpEp.getHostEpName())<=8)
						asyncEpList.add(tmpEp);
					else{
						SimpleMessageDialog.openError(tmpEp.getHostEpName()+"上不能配置超过8个异步备库!");
						return false;
					}
					break;
				case 5://即时备库
					if(timelyEpList.size()<8)
						timelyEpList.add(tmpEp);
					else{
						SimpleMessageDialog.openError("不能配置超过8个即时备库!");
						return false;
					}
					break;
				default:
					SimpleMessageDialog.openError("请配置实例"+tmpEp.getInstName()+"的类型!");
					return false;
				}
			}
		}
		
		if(primaryEp == null){
			SimpleMessageDialog.openWarning("没有配置主库!");
			return false;
		}
		if(epCount<1){
			SimpleMessageDialog.openWarning("数据守护节点不能少于1个!");
			return false;
		}
		
		//异步备库的源库必须存在
		for(DeployEp asyncEp:asyncEpList){
			// Checked after the loop because a source may sit on a later host than the standby
			// that names it.
			if(!noAsyncEpNames.contains(asyncEp.getHostEpName())){
				SimpleMessageDialog.openError("异步备库"+asyncEp.getInstName()+"对应的源库"+asyncEp.getHostEpName()+"不存在!");
				return false;
			}
		}
		return true;
	}


	/**
	 * Restores the deploy name, column visibility and service checkbox, then reconciles saved
	 * hosts with the current selection by host name. Kept hosts receive the fresh Mainframe object
	 * and unselected ones are removed. Defaults are created only when no configured host survives;
	 * otherwise newly selected hosts are not added here.
	 */
	public void afterCurrentPageShow() {
		if(CStringUtil.isNotEmpty(metaData.getDeployName()))
			deployNameItem.setValue(metaData.getDeployName());
		//根据部署类型，隐藏不需要显示的字段
		if(metaData.getType()==1){
			if(metaData.isPs()){
				metaData.setConfigArch(true);
				ListGridField[] fields = epTable.getAllFields();
				epTable.showFields(new ListGridField[]{fields[7],fields[8]});
			}else{
				metaData.setConfigArch(false);
				ListGridField[] fields = epTable.getAllFields();
				epTable.hideFields(new ListGridField[]{fields[7],fields[8]});
			}
		}
		if(metaData.getType()==4){
			ListGridField[] fields = epTable.getAllFields();
			epTable.hideFields(new ListGridField[]{fields[7],fields[8]});
		}
		if(asServiceItem!=null){
			asServiceItem.setValue(metaData.isDeployAsService());
			configServiceItem.enable();
		}
		
		//根据主机设置默认的实例配置
		List<Mainframe> dbAgentList = metaData.getSelectMainframes();
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		// LinkedHashMap keeps the selection order, which createDefaultEps follows. Entries are
		// removed as they are matched, so the leftovers are hosts with no saved configuration.
		Map<String,Mainframe> dbAgentMap = new LinkedHashMap<String,Mainframe>();
		for(Mainframe tmpDbAgent:dbAgentList)
		{
			dbAgentMap.put(tmpDbAgent.getName(),tmpDbAgent);
		}
		List<DeployMainframe> removeMainframeLsit = new ArrayList<DeployMainframe>();
		for(DeployMainframe tmpMainframe:mainframeList)
		{
			Mainframe tmpDbAgent = tmpMainframe.getMainframe();
			if(dbAgentMap.containsKey(tmpDbAgent.getName()))
			{
				//复用原来的实例配置
				Mainframe newDbAgent = dbAgentMap.remove(tmpDbAgent.getName());
				tmpMainframe.setMainframe(newDbAgent);
			}
			else{
				//去掉多余的实例
				removeMainframeLsit.add(tmpMainframe);
			}
		}
		// Removal happens after the loop so mainframeList is not modified while it is being
		// iterated.
		for(DeployMainframe tmpMainframe:removeMainframeLsit)
			mainframeList.remove(tmpMainframe);
		
		hasConfig = false;
		if(mainframeList.size()>=1)
		{
			refreshTable(mainframeList);
			hasConfig = true;
		}else{
			// mainframeList is empty in this branch, so the defaults are built from every selected
			// host.
			createDefaultEps(mainframeList, dbAgentMap);
			refreshTable(mainframeList);
			dbAgentMap.clear();
			dbAgentMap = null;
		}
	}

	/**
	 * Copies the saved deploy name, service settings and host list from an existing deployment
	 * into the current metaData; the host list replaces the current one rather than merging.
	 */
	protected void fillPage(DeployMetaData existMetaData){
		metaData.setDeployName(existMetaData.getDeployName());
		fillService(metaData, existMetaData);
		metaData.setDeployMainframes(existMetaData.getDeployMainframes());
	}

	/**
	 * Service name parts are copied only when the saved deployment was registered as a service.
	 * For metaData type 5 three more names are copied through DeployRacMetaData casts, so both
	 * objects must be of that class then.
	 */
	protected void fillService(DeployMetaData metaData, DeployMetaData existMetaData) {
		metaData.setDeployAsService(existMetaData.isDeployAsService());
		if(metaData.isDeployAsService()){
			metaData.setDmserverServiceInfixName(existMetaData.getDmserverServiceInfixName());
			metaData.setDmwatcherServiceInfixName(existMetaData.getDmwatcherServiceInfixName());
			metaData.setDmmonitorServicePostfixName(existMetaData.getDmmonitorServicePostfixName());
			metaData.setDmDCSServerServiceInfixName(existMetaData.getDmDCSServerServiceInfixName());
			metaData.setDmDCSServicePostfixName(existMetaData.getDmDCSServicePostfixName());
			metaData.setDmDRSServiceInfixName(existMetaData.getDmDRSServiceInfixName());
			metaData.setDmDRASServiceInfixName(existMetaData.getDmDRASServiceInfixName());
			metaData.setDmDSSServiceInfixName(existMetaData.getDmDSSServiceInfixName());
			metaData.setDmapServicePostfixName(existMetaData.getDmapServicePostfixName());
			metaData.setMpServiceInfixName(existMetaData.getMpServiceInfixName());
			metaData.setSpServiceInfixName(existMetaData.getSpServiceInfixName());
			metaData.setBpServiceInfixName(existMetaData.getBpServiceInfixName());
			if(metaData.getType()==5){
				((DeployRacMetaData)metaData).setDmcssServiceInfixName(((DeployRacMetaData)existMetaData).getDmcssServiceInfixName());
				((DeployRacMetaData)metaData).setDmasmSvrServiceInfixName(((DeployRacMetaData)existMetaData).getDmasmSvrServiceInfixName());
				((DeployRacMetaData)metaData).setDmcssMonitorServicePostfixName(((DeployRacMetaData)existMetaData).getDmcssMonitorServicePostfixName());
			}															
		}
	}
	
	/**
	 * Counts existing roles, then walks the remaining hosts in selection order, creating one host
	 * with one instance per entry. Without roles each instance gets type -1. With roles the first
	 * gets type 1, and later ones get type 5 if metaData type is 3, else type 3; the loop stops
	 * once a primary and a standby exist. Example: three hosts and a metaData type other than 3
	 * give host 1 a primary, host 2 a type 3 instance, and host 3 nothing.
	 */
	protected void createDefaultEps(List<DeployMainframe> mainframeList,Map<String, Mainframe> dbAgentMap) {
		int primaryEp = 0,timelyEp = 0,realtimeEp = 0;
		for(DeployMainframe tmpMainframe:mainframeList)
			for(DeployEp dmEp:tmpMainframe.getEpList())
			{
				if(dmEp.getEpType()==1)
					primaryEp++;
				else if(dmEp.getEpType()==5)
					timelyEp++;
				else if(dmEp.getEpType()==3)
					realtimeEp++;
			}
		for(Mainframe tmpDbAgent:dbAgentMap.values())
		{
			if(needConfigEpType() && primaryEp>0 && (timelyEp>0 || realtimeEp>0))
				break;
			DeployMainframe mainframe = metaData.createDeployMainframe(tmpDbAgent);
			if(!needConfigEpType())
			{
				addEp(mainframe,-1);
			}else{
				if(primaryEp==0)
				{
					addEp(mainframe,1);
					primaryEp++;
				}else{
					if(metaData.getType() == 3)
					{
						addEp(mainframe,5);
						timelyEp++;
					}else{
						addEp(mainframe,3);
						realtimeEp++;
					}
				}
			}
			mainframeList.add(mainframe);
		}
	}

	/**
	 * Flattens each host followed by its instances, replaces every row, and expands all nodes so
	 * the instances are visible.
	 */
	protected void refreshTable(List<DeployMainframe> mainframeList) {
		List<Object> elements = new ArrayList<Object>();
		for(DeployMainframe deployMainframe:mainframeList){
			elements.add(deployMainframe);
			elements.addAll(deployMainframe.getEpList());
		}
		epTable.setElements(elements.toArray());
		epTable.expandAll();
	}
	
	/**
	 * Delegates to metaData.createNewEp; -1 is the type used when roles are not configured.
	 */
	protected DeployEp addEp(DeployMainframe mainframe,int epType)
	{
		return metaData.createNewEp(mainframe, epType);
	}
	
	/**
	 * Adds the form, toolbar and table to the layout in that order. The deploy name spans one
	 * column for metaData type 1 and two otherwise, though createUpForm may reset it to one.
	 */
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form=new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setPadding(5);
		pageLayout.addMember(form);
		
		deployNameItem = new TextItem();
		deployNameItem.setTitle("部署名称");
		deployNameItem.setWidth("*");
		deployNameItem.setShowHintInField(true);
		deployNameItem.setHint("只能由字母、数字、下划线组成,且不能以数字开头");
		if(metaData.getType()==1)
			deployNameItem.setColSpan(1);
		else
			deployNameItem.setColSpan(2);
		
		createUpForm(form);
		
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		createToolStrip(toolStrip);
		pageLayout.addMember(toolStrip);
		
		epTable = createTable();
		epTable.setWidth100();
		epTable.setHeight100();
		epTable.setStyleName("borderLeftAndRight");
		epTable.addRightMouseDownHandler(new RightMouseDownHandler(){
			@Override
			public void onRightMouseDown(RightMouseDownEvent event) {
				epTable.selectElement(-1);
			}
		});
		pageLayout.addMember(epTable);
	}

	/**
	 * Has three layouts. Types 1 and 10 show only the deploy name. Under versionLargedmwatcher3_0
	 * or type 4 the name stands alone with span 1. Otherwise a group-name field defaulting to GRP1
	 * is added; this is the only place groupNameItem is created.
	 */
	public void createUpForm(DynamicForm form) {
		if(metaData.getType()==1 
				|| metaData.getType()==10){
			form.setFields(new FormItem[]{deployNameItem});
		}
		else{
			if(metaData.versionLargedmwatcher3_0() || metaData.getType()==4){
				deployNameItem.setColSpan(1);
				form.setFields(new FormItem[]{deployNameItem});
			}else{
				groupNameItem = new TextItem();
				groupNameItem.setTitle("组名");
				groupNameItem.setWidth("*");
				groupNameItem.setColSpan(2);
				groupNameItem.setValue("GRP1");
				form.setFields(new FormItem[]{deployNameItem,groupNameItem});
			}
		}
	}

	/**
	 * Columns 0 to 8 follow the header order, and the index cases below use those full positions;
	 * the two header sets differ only in column 7.
	 */
	protected CommonTreeTable createTable() {
		return new BaseDeployEpTable(this) {
			@Override
			protected String[] getColumnHeaders() {
				if(metaData.versionLargedmwatcher3_0())
					return new String[]{"主机","工作目录","实例名","实例类型","源库","PORT_NUM","MAL_PORT","MAL_INST_DW_PORT","MAL_DW_PORT"};
				return new String[]{"主机","工作目录","实例名","实例类型","源库","PORT_NUM","MAL_PORT","DW_PORT","MAL_DW_PORT"};
			}

			// The "*" width lets the work-directory column take the remaining space; column 7
			// widens to 130 under versionLargedmwatcher3_0, matching its longer header.
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
					case 0:
						value = 150;//主机
						break;
					case 1:
						value = "*";//工作目录
						break;
					case 2:
						value = 180;//实例名
						break;
					case 3:
					case 4:
						value = 120;//实例类型
						break;
					case 5:
					case 6:
						value = 100;
						break;
					case 7:
						if(metaData.versionLargedmwatcher3_0()){
							value = 130;
						}else
							value = 100;
						break;
					case 8:
						value = 100;
						break;
					default:
						value = super.getColumnWidthCommon(columnIndex);
						break;
				}
				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				switch (columnIndex) {
					case 0:
						value = Alignment.LEFT;
						break;
					case 1:
						value = Alignment.LEFT;
						break;
					case 2:
						value = Alignment.LEFT;
						break;
					case 3:
					case 4:
						value = Alignment.CENTER;
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						value = Alignment.RIGHT;
						break;					
					default:
						value = super.getColumnAlign(columnIndex);
						break;
				}
				return value;
			}

			// Host rows delegate to the base class. Instance rows map full column indexes to
			// DeployEp getters and return null for columns 0 and 1.
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element instanceof DeployEp) {
						DeployEp deployEp = (DeployEp) element;
						switch (columnIndex) {
						case 2:
							value = deployEp.getInstName();
							break;
						case 3:
							value = deployEp.getEpTypeStr();
							break;
						case 4:
							value = deployEp.getHostEpName();
							break;
						case 5:
							value = deployEp.getInstPort();
							break;
						case 6:
							value = deployEp.getMalPort();
							break;
						case 7:
							value = deployEp.getDwPort();
							break;
						case 8:
							value = deployEp.getMalDwPort();
							break;						
						default:
							break;
						}
				}else{
					value = super.getColumnText(element, columnIndex);
				}
				return value;
			}

			// Type and source columns are hidden without role configuration, which is why
			// canModify and modify shift incoming indexes.
			protected boolean getColumnHidden(int columnIndex) {
				if(!needConfigEpType() && (columnIndex==3||columnIndex==4))//实例类型不显示
					return true;
				return false;
			}

			// With the type columns hidden, an incoming index of 3 or more is shifted by 2, so
			// visible column 3 becomes 5 (PORT_NUM). Host rows may edit only the work directory.
			// Instance rows may edit the name, type and all four ports, and the source only for
			// type 4.
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if(!needConfigEpType() && columnIndex>=3)
					columnIndex+=2;//跳过实例类型和源库
				if (element instanceof DeployMainframe) {
					if(columnIndex==1)
						return true;
					else
						return false;
				} else if (element instanceof DeployEp) {
					if(columnIndex==2||columnIndex==3||columnIndex==5||columnIndex==6||columnIndex==7||columnIndex==8)
					{
						return true;
					}else if(((DeployEp)element).getEpType() == 4 && columnIndex==4){//异步备库可修改源库
						return true;
					}else{
						return false;
					}
				}else
					return false;
			}
			

			// Applies the same index shift as canModify, then one branch per column; a null value
			// is rejected with the column header in the message. Host row edits are not handled in
			// this method.
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (element instanceof DeployEp) {
					if(!needConfigEpType() && columnIndex>=3)
						columnIndex+=2;//跳过实例类型和源库
					DeployEp deployEp = (DeployEp) element;
					if(newValue==null)
					{
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"不能为空!");
						return;
					}
					String newText = newValue.toString();
					if(columnIndex == 2)
					{//实例名称
						newText = newText.trim();
						if(!checkInstName(newText,deployEp.getDeployMainframe().isWin()))
							return;
						//修改配置中实例名称,修改同实例中配置的异步备库对应的源库为新的名称
						Object[] elements = getElements();
						for(Object element1:elements){
							if(element1 instanceof DeployEp 
									&& ((DeployEp)element1).getEpType()==4 
									&& CStringUtil.isNotEmpty(((DeployEp)element1).getHostEpName()) 
									&& ((DeployEp)element1).getHostEpName().equals(deployEp.getInstName())){
								((DeployEp)element1).setHostEpName(newText);
								refreshElement(element1);
							}
						}
						
						deployEp.setInstName(newText);
						deployEp.setNativeInstName(newText);
					}
					else if(columnIndex == 3)//实例类型
					{
						// Switching to type 4 picks the first other instance in the table as
						// source when none is set; any other type clears the source.
						deployEp.setEpType(deployEp.getEpTypeByStr(newValue.toString()));
						if(deployEp.getEpType()==4){
							//不设置源库,默认为第一个库
							if(CStringUtil.isEmpty(deployEp.getHostEpName()))
							{
								for(Object el:getElements()){
									if(el!=element && el instanceof DeployEp)
									{
										deployEp.setHostEpName(((DeployEp) el).getInstName());
										break;
									}
								}
							}
						}else{
							deployEp.setHostEpName(null);
						}
					}
					else if(columnIndex == 4 ){
						deployEp.setHostEpName(newValue.toString());						
					} else if(columnIndex == 5) {//侦听端口
						int newDbPort  = -1;
						try {
							newDbPort = Integer.valueOf(newText);
						} catch (Exception e) {
							SimpleMessageDialog.openError("请输入有效的数值类型!");
							return;
						}
						// Ports are accepted from 1024 to 65534 inclusive, so 1023 and 65535 are
						// rejected. Non-numeric text fails in Integer.valueOf and shows the
						// numeric error, and the port keeps its old value in both cases. Columns 6
						// to 8 follow the same rules.
						if(newDbPort<1024 || newDbPort>65534)
						{
							SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"的有效值范围为1024-65534!");
							return;
						}
						deployEp.setInstPort(newDbPort);
					} else if(columnIndex == 6){//MAL侦听端口
						int newMalPort = -1;
						try {
							newMalPort = Integer.valueOf(newText);
						} catch (Exception e) {
							SimpleMessageDialog.openError("请输入有效的数值类型!");
							return;
						}
						if(newMalPort<1024 || newMalPort>65534)
						{
							SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"的有效值范围为1024-65534!");
							return;
						}
						deployEp.setMalPort(newMalPort);
					} else if(columnIndex == 7){//DW侦听端口
						int newInstTcpPort = -1;
						try {
							newInstTcpPort = Integer.valueOf(newText);
						} catch (Exception e) {
							SimpleMessageDialog.openError("请输入有效的数值类型!");
							return;
						}
						if(newInstTcpPort<1024 || newInstTcpPort>65534)
						{
							SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"的有效值范围为1024-65534!");
							return;
						}
						deployEp.setDwPort(newInstTcpPort);
					}else if(columnIndex == 8){//MAL_DW侦听端口
						int newDwTcpPort = -1;
						try {
							newDwTcpPort = Integer.valueOf(newText);
						} catch (Exception e) {
							SimpleMessageDialog.openError("请输入有效的数值类型!");
							return;
						}
						if(newDwTcpPort<1024 || newDwTcpPort>65534)
						{
							SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"的有效值范围为1024-65534!");
							return;
						}
						deployEp.setMalDwPort(newDwTcpPort);
					}
				}
			}

			// The type column gets a select of the supported type strings. The source column gets
			// a select of every other instance name from metaData; the LinkedHashMap keeps list
			// order and drops duplicate names. Other columns delegate, and for instance rows
			// without roles an index of 5 or more is reduced by 2 first.
			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				if(columnIndex==3)//实例类型
				{
					SelectItem epTypeItem = new SelectItem();
					epTypeItem.setShowTitle(false);
					epTypeItem.setAlign(com.smartgwt.client.types.Alignment.CENTER);
					epTypeItem.setColSpan(1);
					epTypeItem.setValueMap(metaData.supportEpTypeStrs(true));
					return epTypeItem;
				}
				else if(columnIndex==4)//源库
				{
					DeployEp deployEp = (DeployEp) element;
					SelectItem epHostNameItem = new SelectItem();
					epHostNameItem.setShowTitle(false);
					epHostNameItem.setAlign(com.smartgwt.client.types.Alignment.CENTER);
					epHostNameItem.setColSpan(1);
					List<DeployEp> allDeployEps = metaData.getDeployEps();
					//去掉自己
					LinkedHashMap<String,String> otherEpNameMap = new LinkedHashMap<String,String>();
					String hostName = deployEp.getHostEpName();
					for(DeployEp tempEp:allDeployEps)
					{
						if(tempEp!=deployEp){
							if(hostName==null){
								hostName = tempEp.getInstName();
							}
							otherEpNameMap.put(tempEp.getInstName(),tempEp.getInstName());
						}
					}
					epHostNameItem.setValueMap(otherEpNameMap);
					
					return epHostNameItem;
				}
				
				int newColumnIndex = columnIndex;
				if(element instanceof DeployEp&&!needConfigEpType() && columnIndex>=5)//跳过实例类型、源库
					newColumnIndex -=2;
				
				return super.getColumnEditor(element, newColumnIndex, rowNum, context);
			}

		};
	}

	/**
	 * Adds three buttons and, after the fill, the service checkbox and the script-name button;
	 * creating asServiceItem and configServiceItem here is what makes them non-null.
	 */
	protected void createToolStrip(ToolStrip toolStrip) {
		final CommonButton epConfigBtn = new CommonButton(1);
		epConfigBtn.setTitle("参数配置");
		epConfigBtn.setIcon(Images.CONFIG_EDIT);
		epConfigBtn.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				openEpParamConfigDialog();
			}
		});
		toolStrip.addMember(epConfigBtn);

		final CommonButton addEpBtn = new CommonButton(1);
		addEpBtn.setTitle("添加实例");
		addEpBtn.setIcon(Images.ADD);
		addEpBtn.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				//查找当前选中实例的主机
				DeployMainframe deployMainframe = null;
				// Target host is the selected host row, or, for a selected instance, the table's
				// host row with the same host string (null if none). If still none, and the table
				// holds one host and one host was selected, that host is used.
				Object[] objs = epTable.getSelectElements();
				if(objs!=null && objs.length>0){
					if(objs[0] instanceof DeployMainframe)
						deployMainframe = (DeployMainframe)objs[0];
					else if(objs[0] instanceof DeployEp){
						deployMainframe= ((DeployEp)objs[0]).getDeployMainframe();
						//确认是否存在该主机
						boolean exist = false;
						for(Object element:epTable.getElements()){
							if(element instanceof DeployMainframe 
									&& deployMainframe.getHost().equals(((DeployMainframe) element).getHost())){
								deployMainframe= (DeployMainframe) element;
								exist = true;
								break;
							}
						}
						if(!exist)
							deployMainframe = null;
					}
				}
				//没有选择页面树上的主机元素,并且只有一台主机
				if(deployMainframe==null){
					List<DeployMainframe> deployMainframes = new ArrayList<DeployMainframe>();
					for(Object element:epTable.getElements()){
						if(element instanceof DeployMainframe)
							deployMainframes.add((DeployMainframe)element);
					}
					if(deployMainframes.size()==1 && metaData.getSelectMainframes().size()==1){
						deployMainframe=deployMainframes.get(0);
					}
				}
				onAddEpButtonClick(deployMainframe);
			}
		});
		toolStrip.addMember(addEpBtn);
		
		final CommonButton delEpBtn = new CommonButton(1);
		delEpBtn.setTitle("刪除实例");
		delEpBtn.setIcon(Images.DELETE);
		delEpBtn.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				onDelEpButtonClick();
			}
		});
		toolStrip.addMember(delEpBtn);
		toolStrip.addFill();
		asServiceItem = new CheckboxItem();
		asServiceItem.setTitle("注册服务");
		asServiceItem.setTooltip("dmserver,dmwatcher,确认dmmonitor部署为服务");
		asServiceItem.setColSpan(1);
		asServiceItem.setWidth("60");
		asServiceItem.setStartRow(false);
		asServiceItem.setEndRow(false);
		asServiceItem.setShowTitle(false);
		// Checking the box only shows a notice about administrator rights on the remote agent; its
		// value is read when the page is left.
		asServiceItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if(asServiceItem.getValueAsBoolean())
					SimpleMessageDialog.openInformation("注册服务-远程代理需有系统管理员权限!");
			}
		});
		toolStrip.addFormItem(asServiceItem);
		
		configServiceItem = new ButtonItem();
		configServiceItem.setTitle("配置脚本名");
		configServiceItem.setColSpan(1);
		configServiceItem.setWidth("90");
		configServiceItem.setStartRow(false);
		configServiceItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				openConfigServiceDialog();
			}
		});
		toolStrip.addFormItem(configServiceItem);
		
	}

	/**
	 * The add dialog is used when roles are configured or no host is known; its callback adds a
	 * new host row if it created one, then the instance under that host. Otherwise an instance of
	 * type -1 is added directly to the chosen host.
	 */
	protected void onAddEpButtonClick(DeployMainframe selectedMainframe) {
		if(needConfigEpType()||selectedMainframe==null){
			Mainframe selectMainframe = null;
			if(selectedMainframe!=null)
				selectMainframe = selectedMainframe.getMainframe();
			DeployEpAddDialog dlg = new DeployEpAddDialog(metaData,selectMainframe,needConfigEpType()){
				@Override
				protected void afterNewEp(DeployEp newEp,boolean newDeployMainframe) {
					if(newDeployMainframe)
						epTable.addElement(newEp.getDeployMainframe());
					epTable.addElement(newEp,newEp.getDeployMainframe());
					epTable.expandAll();
				}			
			};
			dlg.draw();
		}else {
			epTable.addElement(addEp(selectedMainframe, -1), selectedMainframe);
			epTable.expandAll();
		}
	}

	/**
	 * Each selected instance is unlinked from its group and removed from its host and the table.
	 * Selection then moves to the host's first remaining instance, or to the host itself. Any
	 * instance whose source was the removed one gets the first other instance in the table as
	 * source, or null.
	 */
	protected void onDelEpButtonClick() {
		DeployEp removeEp=null;
		Object[] elements = epTable.getSelectElements();
		for(Object element:elements)
		{
			if(element instanceof DeployEp)
			{
				removeEp = (DeployEp)element;
				DeployMainframe mainframe = null;
				// RAC branch under versionLargedmwatcher3_0: the host is looked up in metaData by
				// host string. If the removed instance's RAC set has type 1, every other group
				// instance, RAC members included, is moved to that host and the group is dropped.
				// Otherwise only siblings in the same RAC set are moved, and the set is removed
				// from the group's standbys.
				if(element instanceof DeployRacEp && metaData.versionLargedmwatcher3_0()){
					List<DeployMainframe> deployMainframes = metaData.getDeployMainframes();
					for(DeployMainframe deployMainframe:deployMainframes){
						if(CStringUtil.equals(deployMainframe.getHost(), removeEp.getDeployMainframe().getHost())){
							mainframe = deployMainframe;
							break;
						}
					}
					removeEp.getDeployMainframe().removeEp(removeEp);
					if(removeEp.getDeployGroup()!=null){
						if(((DeployRacEp)removeEp).getRacEps().getEpType()==1){
							List<DeployEp> epList = removeEp.getDeployGroup().getAllEpList();
							for(DeployEp ep:epList){
								if(ep.getEpMode()==DeployEp.EP_MODE_RAC){
									List<DeployEp> racEps = ((DeployRacEps)ep).getEps();
									for(DeployEp racEp:racEps){
										if(racEp!=removeEp)
											racEp.setDeployMainframe(mainframe);
									}
								}else{
									if(ep!=removeEp)
										ep.setDeployMainframe(mainframe);
								}
							}
							metaData.getDeployGroups().remove(removeEp.getDeployGroup());
						}else{
							List<DeployEp> racEps = ((DeployRacEp)removeEp).getRacEps().getEps();
							for(DeployEp racEp:racEps){
								if(racEp!=removeEp)
									racEp.setDeployMainframe(mainframe);
							}
							removeEp.getDeployGroup().removeStandbyEp(((DeployRacEp)removeEp).getRacEps());
						}
					}
				
				}else{
					// Removing a type 1 instance drops its whole group from metaData; other types
					// are removed only as standbys.
					mainframe = removeEp.getDeployMainframe();
					if(removeEp.getDeployGroup()!=null){
						if(removeEp.getEpType()==1)
							metaData.getDeployGroups().remove(removeEp.getDeployGroup());
						else 
							removeEp.getDeployGroup().removeStandbyEp(removeEp);
					}
				}
				mainframe.removeEp(removeEp);
				epTable.removeElement(removeEp);
				if(mainframe.getEpList().size()>0)
					epTable.selectElement(mainframe.getEpList().get(0));
				else
					epTable.selectElement(mainframe);
				for(Object obj:epTable.getElements()){
					if(!obj.equals(removeEp)
							&& obj instanceof DeployEp
							&& CStringUtil.isNotEmpty(((DeployEp) obj).getHostEpName())
							&& ((DeployEp) obj).getHostEpName().equals(removeEp.getInstName())){
						((DeployEp)obj).setHostEpName(findHostEpName((DeployEp) obj));
					}
				}
			}
		}
	}

	/**
	 * After the dialog's own OK handling, all rows are refreshed so changed parameters are
	 * displayed.
	 */
	protected void openEpParamConfigDialog() {
		DeployEpParamConfigDialog dlg = new DeployEpParamConfigDialog(metaData){
			@Override
			protected void okPressed() {
				super.okPressed();
				epTable.refreshElements(epTable.getElements());
			}		
		};
		dlg.draw();
	}
	
	protected void openConfigServiceDialog(){
		DeployConfigServiceDialog dlg = new DeployConfigServiceDialog(metaData);
		dlg.draw();
	}

	/**
	 * Returns the first instance row in table order other than the given one; null when none
	 * exists.
	 */
	private String findHostEpName(DeployEp dmEp) {
		for(Object obj:epTable.getElements()){
			if(obj instanceof DeployEp && obj!=dmEp)
			{
				return ((DeployEp) obj).getInstName();
			}
		}
		return null;
	}

	/**
	 * MetaData type 1 in non-PS mode jumps straight to "page_data_prepare"; otherwise the base
	 * class decides.
	 */
	public IWizardPage getNextPage() {
		if(metaData.getType()==1 
				&& !metaData.isPs())
			return getWizard().getPage("page_data_prepare");
		
		return super.getNextPage();
	}
	
	public CommonTreeTable getEpTable() {
		return epTable;
	}
	
	public CheckboxItem getAsServiceItem() {
		return asServiceItem;
	}
	
}
