/*
 * Builds a wizard page that lets the user choose whether to deploy a dmmonitor, pick a live host
 * and workspace, and set its log parameters. doCreatePageLayout builds the form and fills
 * defaults. afterCurrentPageShow restores any monitor saved in metaData and then fetches hosts
 * asynchronously to fill the host select and mainframeMap. beforeNextPageShow validates the
 * fields, asks dmagentService whether the remote directory is usable, runs checkMonitorParaItem to
 * build the ini, and stores the monitor in the shared metaData. Hosts must be fetched before
 * validation, because the IP chosen in the select is turned back into a Mainframe through
 * mainframeMap.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMonitorIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMonitorIniNode;
import com.norrolix.dem.client.model.dma.Mainframe;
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

public class DeployDmMonitorConfigPage extends BaseDeployPage{
    private CheckboxItem deployMonitorItem;
    protected SelectItem monitorMainframeItem;
    private TextItem monitorWorkSpaceItem;
    private ButtonItem browseWorkSpaceItem;

    
    /**
     * Holds the string keys "1" or "0"; its changed handler keeps startMonitorItem in step with
     * the chosen mode.
     */
    private SelectItem monDwConfirmItem;
    private TextItem monLogPathItem;
    private ButtonItem browseMonLogPathItem;
    private TextItem monLogIntervalItem;
    private TextItem monLogFileSizeItem;
    private TextItem monLogSpaceLimitItem;
    
    private CheckboxItem startMonitorItem; 
    

    /**
     * Keyed by outer IP and rebuilt on each successful host fetch; the host select's changed
     * handler and beforeNextPageShow both use it to turn the selected IP back into a Mainframe.
     */
    private Map<String,Mainframe> mainframeMap=new HashMap<>();
    
	/**
	 * The name is passed to the base page as the page identifier; the one-argument constructor
	 * supplies the fixed name used by the wizard.
	 */
	protected DeployDmMonitorConfigPage(String name,DeployMetaData metaData) {
		super(name,metaData);
		setTitle("监视器dmmonitor配置");
		setDescription("配置监视器dmmonitor相关属性");
		
	}
	
    protected DeployDmMonitorConfigPage(DeployMetaData metaData) {
        this("page_dmmonitor_config", metaData);
    }
    

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// When the checkbox is unchecked, the else branch stores null so later pages see no
		// monitor to deploy.
		boolean deploy=deployMonitorItem.getValueAsBoolean();
		if(deploy) {
            String ip=CStringUtil.trimToEmpty(monitorMainframeItem.getValueAsString());
            if(CStringUtil.isEmpty(ip)) {
                SimpleMessageDialog.openError("监视器主机不能为空!");
                callback.execute(false);
                return ;
            }
            // Looks up the Mainframe from the map filled by the last successful host fetch in
            // afterCurrentPageShow.
            Mainframe mainframe=mainframeMap.get(ip);
            
            final DeployMainframe deployMainframe = new DeployMainframe();
            deployMainframe.setMainframe(mainframe);

            final String workspace = CStringUtil.trimToEmpty(monitorWorkSpaceItem.getValueAsString());
            if(CStringUtil.isEmpty(workspace)) {
                SimpleMessageDialog.openError("监视器工作空间不能为空!");
                callback.execute(false);
                return ;
            }
            // The path is checked against the rules of the host's platform, as reported by
            // deployMainframe.isWin.
            boolean valid = CSystemUtil.isValidPath(workspace, deployMainframe.isWin());
            if (!valid){
                SimpleMessageDialog.openError( "监视器工作空间路径无效!");
                callback.execute(false);
                return;
            }

            // The deploy path is the workspace plus the host's separator plus the deploy name,
            // e.g. workspace "/opt/ws" with separator "/" and deploy name "dm1" gives
            // "/opt/ws/dm1".
            String deployPath = workspace+deployMainframe.getFileSeparator()+metaData.getDeployName();
            // The callback runs only inside onFailure or onSuccess, so the wizard waits for the
            // remote directory check before moving on.
            dmagentService.checkDeployMainframe(deployMainframe.getHost(), workspace, deployPath, new AsyncCallback<Boolean>(){
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError(caught.getMessage());
                    callback.execute(false);
                }
                @Override
                public void onSuccess(Boolean canWrite) {
                    if (!canWrite){
                        SimpleMessageDialog.openError(deployMainframe.getHostDisplayName() + "工作目录(" + workspace + ")不可用!");
                        callback.execute(false);
                        return;
                    }

                    // The paths are recorded only after the remote check passes, so this page
                    // stores a monitor only after its directory has been accepted.
                    deployMainframe.setWorkDirPath(workspace);
                    deployMainframe.setDeployPath(deployPath);
                    DeployDmMonitor monitor=metaData.createDeployDmMonitor();
                    monitor.setDeployMainframe(deployMainframe);
                    
                    // If a parameter is invalid, the page returns false before setDmmonitor, so
                    // metaData keeps whatever monitor it held before.
                    if(!checkMonitorParaItem(monitor)) {
                        callback.execute(false);
                        return ;
                    }
                    monitor.setNeedStart(startMonitorItem.getValueAsBoolean());
                    metaData.setDmmonitor(monitor);
                    callback.execute(true);
    
                }
            });
		}else {
			metaData.setDmmonitor(null);
			callback.execute(true);
		}
	}
	
	/**
	 * Builds a new DmMonitorIni from the form. It stops at the first invalid value, after showing
	 * an error, and returns false. On success it fills one node per deploy group and attaches the
	 * ini to the given monitor.
	 */
	protected boolean checkMonitorParaItem(DeployDmMonitor monitor) {
	    DmMonitorIni dmMonitorIni=new DmMonitorIni();
	    
        // The select's value map uses the keys 1 and 0 as text, so the parse relies on the value
        // having been set from that map or from initMonitorParaItem.
        dmMonitorIni.setMonDwConfirm(Integer.valueOf(monDwConfirmItem.getValueAsString()));
	    String value=CStringUtil.trimToEmpty(monLogIntervalItem.getValueAsString());
	    // -1 is the fallback for text that does not parse; it lies outside every accepted range,
	    // so blank or non-numeric input fails the check below. For example, "abc" gives -1 and is
	    // rejected, "1" is accepted, "4" is rejected and "5" is accepted.
	    int logInterval=-1;
	    try {
	        logInterval=Integer.valueOf(value);
	    }catch(Exception e) {}
	        if(logInterval!=0&&logInterval!=1&&(logInterval<5||logInterval>3600)) {
	            SimpleMessageDialog.openError( "记录日志的时间间隔值必须为0,1或者5~3600!");
	            return false;
	        }
	    dmMonitorIni.setLogInterval(logInterval);
	    // The field is read with bounds 16 to 2048; a result of -1 is treated as a failure and
	    // ends the check.
	    int logFileSize=getIntergerValue(monLogFileSizeItem, 16, 2048);
	    if(logFileSize==-1) {
	        return false;
	    }
	    dmMonitorIni.setLogFileSize(logFileSize);
        value=CStringUtil.trimToEmpty(monLogSpaceLimitItem.getValueAsString());
        // Same -1 fallback as the interval: "0" is accepted, "255" is rejected and "256" is
        // accepted.
        int logSpaceLimit=-1;
        try {
            logSpaceLimit=Integer.valueOf(value);
        }catch(Exception e) {}
            if(logSpaceLimit!=0&&(logSpaceLimit<256||logSpaceLimit>4096)) {
                SimpleMessageDialog.openError( "日志总空间大小值必须为0或者256~4096!");
                return false;
            }
        dmMonitorIni.setLogSpaceLimit(logSpaceLimit);
        
        // A blank log path is stored as null rather than as an empty string.
        value=CStringUtil.trimToEmpty(monLogPathItem.getValueAsString());
        if(CStringUtil.isNotEmpty(value)) {
            dmMonitorIni.setLogPath(value);
        }else {
            dmMonitorIni.setLogPath(null);
        }
        // The node list starts empty, and one node is then added per deploy group, in group order.
        dmMonitorIni.getMonNodeList().clear();
        List<DeployGroup> groups=metaData.getDeployGroups();
        DmMonitorIniNode node=null;
        for(DeployGroup group:groups) {
            node=new DmMonitorIniNode();
            node.setGroupName(group.getGroupName());
            // The OGUID is stored as its string form, built by concatenation with an empty string.
            node.setMonInstOguid(group.getOguid()+"");
            List<DeployEp> allEps=group.getAllEpList();
            for(DeployEp dmEp:allEps) {
                // A RAC entry becomes a single list item joining each member's MAL host and DW
                // port with "/", e.g. members hostA:5236 and hostB:5236 give
                // "hostA:5236/hostB:5236".
                if(dmEp instanceof DeployRacEps) {
                    List<DeployEp> racEPs=((DeployRacEps)dmEp).getEps();
                    StringBuffer dwIp=new StringBuffer();
                    for(int i=0;i<racEPs.size();i++) {
                        // MAL hosts are resolved against the node list of the common MAL ini in
                        // metaData.
                        dwIp.append(racEPs.get(i).getMalHost(metaData.getCommonDmMalIni().getMalNodeList())+":"+racEPs.get(i).getMalDwPort());
                        if(i!=racEPs.size()-1) {
                            dwIp.append("/");
                        }
                    }
                    node.getMonDwIps().add(dwIp.toString());
                }else {
                    // A single endpoint contributes one "host:port" item.
                    node.getMonDwIps().add(dmEp.getMalHost(metaData.getCommonDmMalIni().getMalNodeList())+":"+dmEp.getMalDwPort());
                }
            }
            dmMonitorIni.getMonNodeList().add(node);
        }
        monitor.setDmmonitorIni(dmMonitorIni);
        return true;
	}
	
	/**
	 * Copies a saved monitor's ini values into the fields, or fills the defaults 1, 1, 64 and 0
	 * when monitor is null. If any deploy endpoint has a watch ini with DW mode 1, the saved ini's
	 * mode is forced to 1 first, which changes the monitor's own ini object.
	 */
	protected void initMonitorParaItem(DeployDmMonitor monitor) {
	    if(monitor!=null) {
            DmMonitorIni dmmonitorIni=monitor.getDmmonitorIni();
            List<DeployEp> allEps=metaData.getDeployEps();
            for(DeployEp deployEp:allEps) {
                if(deployEp.getDmWatchIni()!=null&&deployEp.getDmWatchIni().getDwMode()==1) {
                    dmmonitorIni.setMonDwConfirm(1);
                    break;
                }
            }
            monDwConfirmItem.setValue(dmmonitorIni.getMonDwConfirm());
	        // setValue alone does not run the changed handler, so the event is fired by hand to
	        // sync startMonitorItem with the mode.
	        monDwConfirmItem.fireEvent(new ChangedEvent(monDwConfirmItem.getJsObj() ));
	        monLogPathItem.setValue(dmmonitorIni.getLogPath());
	        monLogIntervalItem.setValue(dmmonitorIni.getLogInterval());
	        monLogFileSizeItem.setValue(dmmonitorIni.getLogFileSize());
	        monLogSpaceLimitItem.setValue(dmmonitorIni.getLogSpaceLimit());
	    }else {
            // The default mode 1, through the fired changed handler, also checks startMonitorItem.
            monDwConfirmItem.setValue(1);
            monDwConfirmItem.fireEvent(new ChangedEvent(monDwConfirmItem.getJsObj() ));
	        monLogIntervalItem.setValue(1);
	        monLogFileSizeItem.setValue(64);
	        monLogSpaceLimitItem.setValue(0);
	    }
	}
	
	
	@Override
	public void afterCurrentPageShow() {
	    // Declared final so the host-fetch callback below can read it.
	    final DeployDmMonitor monitor=metaData.getDmmonitor();
	    if(monitor!=null) {
	        deployMonitorItem.setValue(true);
	        initMonitorParaItem(monitor);
	        // Set after initMonitorParaItem, because the mode's changed handler resets this
	        // checkbox; this order keeps the saved start choice.
	        startMonitorItem.setValue(monitor.isNeedStart());
	    }else {
	        deployMonitorItem.setValue(false);
	    }
        // Fired so the checkbox handler enables or disables the other fields to match the restored
        // value.
        deployMonitorItem.fireEvent(new ChangedEvent(deployMonitorItem.getJsObj() ));
        
        
		// Host loading is asynchronous, so the host select and mainframeMap stay empty until
		// onSuccess runs.
		getMainframes(0L,0L,null,Mainframe.PROP_NULL,new AsyncCallback<List<Mainframe>>() {

			@Override
			public void onSuccess(List<Mainframe> mfList) {
				mainframeMap.clear();
				LinkedHashMap<String,String> hostMap=new LinkedHashMap<>();
				for(Mainframe mf:mfList) {
					// Only alive hosts with a non-empty outer IP are offered; the IP serves as
					// both key and display text.
					if(CStringUtil.isNotEmpty(mf.getMfInfo().getOuterIp())&&mf.isAlive()) { //过滤出可部署监视器的主机
						hostMap.put(mf.getMfInfo().getOuterIp(), mf.getMfInfo().getOuterIp());
						mainframeMap.put(mf.getMfInfo().getOuterIp(),mf);
					}
				}
				monitorMainframeItem.setValueMap(hostMap);
				if(monitor!=null) {
		            DeployMainframe deployMainframe=monitor.getDeployMainframe();
		            // A saved host is restored only if it is still in the fetched list; its
		            // Mainframe is refreshed from the map. Otherwise host and workspace are
		            // cleared, and the user must choose again.
		            if(deployMainframe!=null&&mainframeMap.get(deployMainframe.getHost())!=null) {
		                deployMainframe.setMainframe(mainframeMap.get(deployMainframe.getHost()));
		                monitorMainframeItem.setValue(deployMainframe.getHost());
		                monitorWorkSpaceItem.setValue(deployMainframe.getWorkDirPath());
		            }else {
		                String nullStr=null;
		                monitorMainframeItem.setValue(nullStr);
		                monitorWorkSpaceItem.setValue(nullStr);
		            }
		            
	            }else {
			        // For a new monitor the select defaults to its first host, and the changed
			        // event is fired so the host handler can fill the default workspace.
			        monitorMainframeItem.setDefaultToFirstOption(true);
			        monitorMainframeItem.fireEvent(new ChangedEvent(monitorMainframeItem.getJsObj() ));
			    }
			}

			@Override
			public void onFailure(Throwable caught) {
		         // On failure the map is not cleared, and the error is shown as a hint inside the
		         // host field.
		         monitorMainframeItem.setHint("获取主机失败!");
                 monitorMainframeItem.setShowHintInField(true);
			}
			
		});
	}

	@Override
	protected void fillPage(DeployMetaData existMetaData) {
	    super.fillPage(existMetaData);
        metaData.setDmmonitor(existMetaData.getDmmonitor());
	}
	
   @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        DynamicForm form=new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        // The five columns let the full-width checkboxes span a row, while host, workspace and
        // browse share one row.
        form.setNumCols(5);
        form.setPadding(5);
        form.setOverflow(Overflow.HIDDEN);
        pageLayout.addMember(form);
        
        List<FormItem> items=new ArrayList<>();

        // The parameter items are built before the checkbox handler, which captures this list to
        // enable or disable them together.
        List<FormItem> monitorParamItems=getMonitorParamItems();
        deployMonitorItem=new CheckboxItem();
        deployMonitorItem.setTitle("是否部署监视器");
        deployMonitorItem.setWrapTitle(false);
        deployMonitorItem.setColSpan(5);
        deployMonitorItem.setWidth("*");
        deployMonitorItem.setShowTitle(false);
        deployMonitorItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
               // Toggles every field on the page except this checkbox.
               if(deployMonitorItem.getValueAsBoolean()) {
                   monitorMainframeItem.enable();
                   monitorWorkSpaceItem.enable();
                   browseWorkSpaceItem.enable();
                   for(FormItem item:monitorParamItems) {
                       item.enable();
                   }
                   startMonitorItem.enable();
                }else {
                   monitorMainframeItem.disable();
                   monitorWorkSpaceItem.disable();
                   browseWorkSpaceItem.disable();
                   for(FormItem item:monitorParamItems) {
                       item.disable();
                   }
                   startMonitorItem.disable();
               }
            }
        });
        items.add(deployMonitorItem);
        
        
        monitorMainframeItem=new SelectItem();
        monitorMainframeItem.setTitle("监视器主机");
        monitorMainframeItem.setWrapTitle(false);
        monitorMainframeItem.setColSpan(1);
        monitorMainframeItem.setWidth("*");
        monitorMainframeItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Choosing a host overwrites the workspace with metaData's default path for that
                // host, replacing any edit the user made.
                String ip=CStringUtil.trimToEmpty(monitorMainframeItem.getValueAsString());
                if(CStringUtil.isNotEmpty(ip)) {
                    Mainframe mainframe=mainframeMap.get(ip);
                    monitorWorkSpaceItem.setValue(metaData.getDefaultWorkDirPath(mainframe));
                }
            }
        });
        items.add(monitorMainframeItem);
        
        monitorWorkSpaceItem=new TextItem();
        monitorWorkSpaceItem.setTitle("监视器工作空间");
        monitorWorkSpaceItem.setWrapTitle(false);
        monitorWorkSpaceItem.setColSpan(1);
        monitorWorkSpaceItem.setWidth("*");
        items.add(monitorWorkSpaceItem);
        
        
        browseWorkSpaceItem=new ButtonItem();
        browseWorkSpaceItem.setTitle("浏览");
        browseWorkSpaceItem.setColSpan(1);
        browseWorkSpaceItem.setWidth("60");
        browseWorkSpaceItem.setStartRow(false);
        browseWorkSpaceItem.setEndRow(false);
        browseWorkSpaceItem.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The dialog browses the host currently selected in monitorMainframeItem; only the
                // first selected entry's path is used.
                RemoteFileDialog dlg = new RemoteFileDialog(monitorMainframeItem.getValueAsString(),2){
                    @Override
                    protected void okPressed(){
                        super.okPressed();
                        RemoteFile[] remoteFiles = getSelectFiles();
                        if (remoteFiles!=null && remoteFiles.length>0){
                            monitorWorkSpaceItem.setValue(remoteFiles[0].getPath());
                        }
                    }
                };
                dlg.draw();
            }
        });
        items.add(browseWorkSpaceItem);
        
        
        items.addAll(monitorParamItems);
        
        startMonitorItem=new CheckboxItem();
        startMonitorItem.setTitle("启动监视器");
        startMonitorItem.setWrapTitle(false);
        startMonitorItem.setColSpan(5);
        startMonitorItem.setWidth("*");
        startMonitorItem.setShowTitle(false);
        items.add(startMonitorItem);
        
        // The order of items sets the layout order in the form.
        form.setFields(items.toArray(new FormItem[items.size()]));
        
        // Runs last because the mode's fired changed handler writes to startMonitorItem, which
        // must already exist; afterCurrentPageShow later replaces these defaults when a saved
        // monitor exists.
        initMonitorParaItem(null); 
    }



    
    /**
     * Creates the mode, log path, interval, file size and space-limit fields, assigning them to
     * this page's fields as a side effect, and returns them in layout order with a hint item after
     * each numeric field. The caller enables, disables and places them as a group.
     */
    protected List<FormItem> getMonitorParamItems() {
        List<FormItem> items=new ArrayList<>();
        
        monDwConfirmItem=new SelectItem();
        monDwConfirmItem.setTitle("监视器模式");
        monDwConfirmItem.setWrapTitle(false);
        monDwConfirmItem.setColSpan(3);
        monDwConfirmItem.setWidth("*");
        LinkedHashMap<String,String> monDwConfirmMap=new LinkedHashMap<>();
        monDwConfirmMap.put("1","确认监视器");
        monDwConfirmMap.put("0","普通监视器");
        monDwConfirmItem.setValueMap(monDwConfirmMap);
        monDwConfirmItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Parses the "1" or "0" key from the value map; mode 1 checks start, any other
                // value unchecks it.
                if(Integer.valueOf(monDwConfirmItem.getValueAsString())==1) {
                    startMonitorItem.setValue(true);
                }else {
                    startMonitorItem.setValue(false);
                }
            }
        });
        items.add(monDwConfirmItem);
        
        monLogPathItem=new TextItem();
        monLogPathItem.setTitle("日志文件路径");
        monLogPathItem.setWrapTitle(false);
        monLogPathItem.setColSpan(3);
        monLogPathItem.setWidth("*");
        items.add(monLogPathItem);
        
        
        browseMonLogPathItem=new ButtonItem();
        browseMonLogPathItem.setTitle("浏览");
        browseMonLogPathItem.setColSpan(1);
        browseMonLogPathItem.setWidth("60");
        browseMonLogPathItem.setStartRow(false);
        browseMonLogPathItem.setEndRow(false);
        browseMonLogPathItem.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Like the workspace browser, this opens on the currently selected host and copies
                // the first selected path into the log path field.
                RemoteFileDialog dlg = new RemoteFileDialog(monitorMainframeItem.getValueAsString(),2){
                    @Override
                    protected void okPressed(){
                        super.okPressed();
                        RemoteFile[] remoteFiles = getSelectFiles();
                        if (remoteFiles!=null && remoteFiles.length>0){
                            monLogPathItem.setValue(remoteFiles[0].getPath());
                        }
                    }
                };
                dlg.draw();
            }
        });
        items.add(browseMonLogPathItem);
        
        
        monLogIntervalItem=new TextItem();
        monLogIntervalItem.setTitle("记录日志的时间间隔");
        monLogIntervalItem.setWrapTitle(false);
        monLogIntervalItem.setColSpan(3);
        monLogIntervalItem.setWidth("*");
        items.add(monLogIntervalItem);
        // The hint shows the same range that checkMonitorParaItem enforces: 5 to 3600, with 0 and
        // 1 also allowed.
        items.add(newHintItem(getHintStr(11, 5, 3600,"0,1")));
        
        monLogFileSizeItem=new TextItem();
        monLogFileSizeItem.setTitle("单个日志文件大小");
        monLogFileSizeItem.setWrapTitle(false);
        monLogFileSizeItem.setColSpan(3);
        monLogFileSizeItem.setWidth("*");
        items.add(monLogFileSizeItem);
        // The hint bounds 16 to 2048 match those passed to getIntergerValue during validation.
        items.add(newHintItem(getHintStr(1, 16, 2048)));
        
        
        monLogSpaceLimitItem=new TextItem();
        monLogSpaceLimitItem.setTitle("日志总空间大小");
        monLogSpaceLimitItem.setWrapTitle(false);
        monLogSpaceLimitItem.setColSpan(3);
        monLogSpaceLimitItem.setWidth("*");
        items.add(monLogSpaceLimitItem);
        // The hint bounds 256 to 4096, plus the extra value 0, match the space-limit check in
        // checkMonitorParaItem.
        items.add(newHintItem(getHintStr(1, 256, 4096,"0")));
        
        return items;
    }
	

}
