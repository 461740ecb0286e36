/*
 * Extends the generic data-prepare wizard page for cluster (DMDSC) deployment with a tree table of
 * database files grouped under each cluster. A nested init-ini config page creates the file rows,
 * recomputes data paths and validates files, and its table getter is wired back to this page's
 * dbFileTable field. createNewDbLayout builds the form and the table. afterCurrentPageShow
 * rebuilds the rows from metadata each time the page appears. beforeNextPageShow chains the
 * base-class validation, a raw-device check through the agent service, and a log-file and log-disk
 * capacity check; each stage reaches the caller's callback with false on the first failure.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmInitIni;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.client.model.dbtool.deploy.rac.ShareDisk;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDataPreparePage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmInitIniConfigPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployDwV3DataPreparePage extends DeployDataPreparePage{


	
	/**
	 * Tree table whose roots are DeployRacEps rows with DbFile and EpDbFile rows beneath them; it
	 * stays null until createNewDbLayout assigns it.
	 */
	DeployDmInitIniConfigPage.DBFileTable dbFileTable;


	/**
	 * Its getdbFileTable override returns this page's dbFileTable, so calls made through it before
	 * createNewDbLayout runs would get null.
	 */
	DeployDwV3DmInitIniConfigPage deployDwV3DmInitIniConfigPage ;
	
	/**
	 * Form item that hosts dbFileTable; the checkbox below toggles whether it is visible.
	 */
	CanvasItem racConfigItem;
	CheckboxItem racConfigCheckItem;
	
	/**
	 * Async RPC proxy, used only to ask the agent whether the raw-device file paths exist.
	 */
	protected IDMAgentServiceClientServiceAsync dmagentService;
	public DeployDwV3DataPreparePage(DeployMetaData metaData){
		super(metaData);
		dmagentService = GWT.create(IDMAgentServiceClientService.class);
		
		// The anonymous subclass reads the outer field when it is called, not when it is built, so
		// it sees the table assigned later in createNewDbLayout.
		deployDwV3DmInitIniConfigPage = new DeployDwV3DmInitIniConfigPage(metaData){
			@Override
			protected CommonTreeTable getdbFileTable(){
				return DeployDwV3DataPreparePage.this.dbFileTable;
			}
		};
	}
	
	
	

	
	/**
	 * Searches every group's endpoints for the first one whose id equals id and casts it to
	 * DeployRacEps, returning null when none matches. The callers in beforeNextPageShow
	 * dereference the result directly, so they rely on each racId in the table matching an
	 * endpoint.
	 */
	protected DeployRacMetaData getDeployRacMetaDataByRacId(String id){
		List<DeployGroup> deployGroups = metaData.getDeployGroups();
		List<DeployEp> epList = null;
		for(DeployGroup deployGroup : deployGroups){
			epList = deployGroup.getAllEpList();
			for(DeployEp ep:epList){
				if(ep.getId().equals(id)){
					return ((DeployRacEps)ep).getMetaData();
				}
			}
		}
		return null;
	}
	@Override
	protected void createNewDbLayout(VLayout newDbLayout) {
		
		// Eight-column form; the checkbox and table items below each span all eight columns and
		// start their own rows.
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(8);
		form.setColWidths(new Object[]{"100","*","*","80","*","*","*","*"});
		newDbLayout.addMember(form);

		form.setGroupTitle("初始化库参数配置");
		form.setStyleName("unBorderBottom");

		
		dbNameItem = new TextItem();
		dbNameItem.setTitle("数据库名");
		dbNameItem.setWrapTitle(false);
		dbNameItem.setColSpan(14);
		dbNameItem.setWidth("*");
		// On each edit, pushes the new name into every cluster's common init ini. Where the
		// cluster has a named data disk group, it asks the config page to rebuild data file paths
		// from the database name and group name, then redraws the table. dbFileTable is assigned
		// further down, but always before any change event can fire.
		dbNameItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
				for(DeployRacEps deployEp : racEpsList){
					DeployRacMetaData racMetaData = deployEp.getMetaData();
					racMetaData.getCommonDmInitIni().setDbName(dbNameItem.getValueAsString());
					DiskGroup dataGroup = racMetaData.getDataDiskGroup();
					if(dataGroup != null && dataGroup.getGroupName() != null){
						deployDwV3DmInitIniConfigPage.refreshDataPath(racMetaData, dbNameItem.getValueAsString(), dataGroup.getGroupName(), null, dbFileTable.getElements());
					}
					dbFileTable.refreshAllElements();
					
				}

			}
	    });

		// Column 0 shows the DMDSC name; the remaining columns are delegated to the base table shifted by one.
		dbFileTable =  deployDwV3DmInitIniConfigPage. new DBFileTable(){
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"DMDSC名称","文件类型","文件位置","文件大小"};
			}
			
			// Column 0 is fixed at 100; every other column asks the base table for the column one
			// to its left, e.g. "文件位置" at index 2 uses base column 1.
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				
				case 0:
					return 100;
				default:
					return super.getColumnWidthCommon(columnIndex - 1);
				}
			}
			
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if(columnIndex == 0){
					return Alignment.LEFT;
				}
				return super.getColumnAlign(columnIndex - 1);
			}
			
			// Cluster rows show only their instance name, in column 0, and leave the other cells
			// empty. All other rows go to the base table with the index shifted by one.
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				if (element instanceof DeployRacEps) {
					Object value = null;
					DeployRacEps racEps = (DeployRacEps) element;
					switch (columnIndex) {

					case 0:
						value = racEps.getInstName();
						break;

					default:
						break;
					}
					return value;
				}
				return super.getColumnText(element, columnIndex-1);
			}
				
				
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				return super.getColumnEscapeHTML(columnIndex - 1);
			}
			
			// The cluster-name column is never editable; edits elsewhere follow the shifted base
			// column.
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if(columnIndex == 0){
					return false;
				}
				return super.canModify(element, columnIndex-1);
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				
				super.modify(element, columnIndex-1, newValue);
			}
			
			
			// Row ids carry a prefix for each row kind, so a cluster, a DbFile and an EpDbFile
			// sharing the same getId never collide, e.g. cluster "7" becomes "deploy_rac_7". Any
			// other element gets "".
			@Override
			protected String getColumnIdText(Object element) {
				if (element instanceof DeployRacEps) {
					DeployRacEps deployEp = (DeployRacEps) element;
					return "deploy_rac_"+deployEp.getId();
				}else if (element instanceof DeployDmInitIniConfigPage.DbFile) {
					DeployDmInitIniConfigPage.DbFile dbFile = (DeployDmInitIniConfigPage.DbFile) element;
					return "deploy_rac_dbfile_"+dbFile.getId();
				}else if (element instanceof DeployDmInitIniConfigPage.EpDbFile) {
					DeployDmInitIniConfigPage.EpDbFile epDbFile = (DeployDmInitIniConfigPage.EpDbFile) element;
					return "deploy_rac_ep_dbfile_"+epDbFile.getId();
				}
				return "";
			}
			// Builds the tree. Cluster rows are roots. A DbFile hangs under its cluster through
			// racId, which is why afterCurrentPageShow stamps racId on each DbFile. An EpDbFile
			// nests under its parent EpDbFile when there is one, else under its parent DbFile.
			@Override
			protected String getColumnParentIdText(Object element) {
				if (element instanceof DeployRacEps) {
					return null;
				}else if (element instanceof DeployDmInitIniConfigPage.DbFile) {
					DeployDmInitIniConfigPage.DbFile dbFile = (DeployDmInitIniConfigPage.DbFile) element;
					return "deploy_rac_"+dbFile.getRacId();
				}else if (element instanceof DeployDmInitIniConfigPage.EpDbFile) {
					DeployDmInitIniConfigPage.EpDbFile epDbFile = (DeployDmInitIniConfigPage.EpDbFile) element;
					if(epDbFile.getParentEpDbFile()!= null){
						return "deploy_rac_ep_dbfile_"+epDbFile.getParentEpDbFile().getId();
					}else{
						return "deploy_rac_dbfile_"+epDbFile.getParentDbFile().getId();
					}
					
				}
				
				return "";
			}
			
			// Only DbFile rows resolve cluster metadata, by looking up their racId.
			@Override
			protected DeployRacMetaData getDeployRacMetadata(Object element) {
				if( element instanceof DeployDmInitIniConfigPage.DbFile){
					return getDeployRacMetaDataByRacId(((DeployDmInitIniConfigPage.DbFile)element).getRacId());
				}
				return null;
			}
		};
		

		
		dbFileTable.setWidth100();
		dbFileTable.setHeight100();
		dbFileTable.setStyleName("borderLeftAndRight");
		
		// Field order: database name, the base init items laid out over 8 columns, the toggle
		// checkbox, then the table canvas.
		List<FormItem> items = new ArrayList<FormItem>();
		items.add(dbNameItem);
	
		
		
		items.addAll(deployDbInitItems.getItems(8));
		
		racConfigCheckItem = new CheckboxItem();
		racConfigCheckItem.setColSpan(8);
		racConfigCheckItem.setWidth("*");
		racConfigCheckItem.setStartRow(true);
		racConfigCheckItem.setShowTitle(false);
		racConfigCheckItem.setTitle("DMDSC初始化配置>>");
		
		items.add(racConfigCheckItem);
		
		
		racConfigItem = new CanvasItem();
		racConfigItem.setColSpan(8);
		racConfigItem.setWidth("*");
		racConfigItem.setStartRow(true);
		racConfigItem.setCanvas(dbFileTable);
		racConfigItem.setShowTitle(false);
		items.add(racConfigItem);
		
		// A checked box shows the table and drops the ">>" marker from the title. An unchecked box
		// hides the table and restores the marker.
		racConfigCheckItem.addChangedHandler(new ChangedHandler(){

			@Override
			public void onChanged(ChangedEvent event) {
				if(racConfigCheckItem.getValueAsBoolean()){
					racConfigCheckItem.setTitle("DMDSC初始化配置");
					racConfigItem.show();
				}else{
					racConfigCheckItem.setTitle("DMDSC初始化配置>>");
					racConfigItem.hide();
				}
				
			}
		});
		form.setFields(items.toArray(new FormItem[items.size()]));
	
	}
	
	@Override
	public void afterCurrentPageShow() {
		// Rebuilds the rows from scratch on each show. For each cluster, it copies a non-empty
		// database name from the init params into the common ini, adds the cluster row, then adds
		// the rows from createDbFiles. Each DbFile among them gets the cluster's id, which the
		// tree parent links and the metadata lookups depend on.
		List<Object> dbFileElements = new ArrayList<Object>();
		List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
		List<DeployRacEps> useAsmRacEpsList = new ArrayList<DeployRacEps>();
		DeployRacMetaData racMetaData = null;
		boolean existRac = false;
		for(DeployRacEps ep : racEpsList){
	
			existRac = true;
				
			racMetaData = ep.getMetaData();
			DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
			if(CStringUtil.isNotEmpty(dbInitParam.getDbName())){
				racMetaData.getCommonDmInitIni().setDbName(dbInitParam.getDbName());
			}
			if(racMetaData.isUseAsm()){
				useAsmRacEpsList.add(ep);
			}		
			
			dbFileElements.add(ep);
			List<Object> elements = deployDwV3DmInitIniConfigPage.createDbFiles(racMetaData);

			for(Object element : elements ){
				if(element instanceof DeployDmInitIniConfigPage.DbFile){
					((DeployDmInitIniConfigPage.DbFile)element).setRacId(ep.getId());
				}
			}
			dbFileElements.addAll(elements);
	      
			
		}
		
		// With no clusters, both items are hidden. Otherwise the box is reset to unchecked, and a
		// ChangedEvent is fired by hand so the handler collapses the table and restores the title;
		// setValue alone does not run it.
		if(!existRac){
			racConfigCheckItem.hide();
			racConfigItem.hide();
		}else{
			racConfigCheckItem.show();
			racConfigCheckItem.setValue(false);
			racConfigCheckItem.fireEvent(new ChangedEvent(racConfigCheckItem.getJsObj()));
		}
					
		// The rows are set and expanded before super.afterCurrentPageShow runs.
		dbFileTable.setElements(dbFileElements.toArray(new Object[0]));
		dbFileTable.expandAll();
		super.afterCurrentPageShow();
		
	}
	
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		
		// Runs after the base page's validation; a false result from it ends the chain at once.
		BooleanCallback superCallback = new BooleanCallback(){

			@Override
			public void execute(Boolean value) {
				if(!value){
					callback.execute(false);
					return;
				}
				
				// When no new database is being initialized, the file and log checks are skipped
				// and the page passes.
				if(!metaData.isInitNewDb()){
					callback.execute(true);
					return;
				}
				// Final stage. For each cluster endpoint, it copies the database name, DCR path,
				// sequence number and default system path into the endpoint's init ini, and
				// validates its log file. It also counts the endpoint's log paths. Every endpoint
				// is cast to DeployRacEp.
				BooleanCallback checkRawFileCallback = new BooleanCallback() {
		
					@Override
					public void execute(Boolean check) {				
						if(!check){
							callback.execute(false);
							return ;
						}
						
						List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
						DeployRacMetaData racMetaData = null;
						List<String> errRacNames = new ArrayList<String>();
						for(DeployRacEps ep : racEpsList){
								
							racMetaData = ep.getMetaData();
							DmInitIni commondmInitIni = racMetaData.getCommonDmInitIni();
							List<DeployEp> allDeployEps = racMetaData.getDeployEps();						
							int logFileCount = 0;
							for(DeployEp deployEp : allDeployEps){
								deployEp.setDbName(commondmInitIni.getDbName());
								DeployRacEp racEp = (DeployRacEp)deployEp;
								if(!deployDwV3DmInitIniConfigPage.checkLogFile(racEp,racMetaData,true)){
									callback.execute(false);
									return;
								}
								racEp.getDmInitIni().setDbName(commondmInitIni.getDbName());
								racEp.getDmInitIni().setDcrPath(racEp.getDmDcrIni().getDmDcrPath());
								racEp.getDmInitIni().setDcrSeqno(racEp.getEpSeqNo());
								racEp.getDmInitIni().setSystemPath(racMetaData.getDefaultSystemPath(racEp.getConfPath()));
								if(racEp.getDmInitIni().getLogPaths() != null){
									logFileCount +=  racEp.getDmInitIni().getLogPaths().size();
								}
								
								
							}					
							
							// Example: log size 256 and two endpoints with two log paths each
							// gives 4 × 256 = 1024, so the summed disk sizes must reach 1034 or
							// the cluster's name is listed.
							int totalLogFileSize = commondmInitIni.getLogSize()*logFileCount;
							
							DiskGroup logDiskGroup = racMetaData.getLogDiskGroup();
							int logDiskSize = 0;
							for(ShareDisk logShareDisk : logDiskGroup.getDisks()){
								logDiskSize +=  logShareDisk.getSize();
							}
							if(logDiskSize < (totalLogFileSize + 10)){//10M大小用于其他一些
								
								errRacNames.add(ep.getInstName());
							}
						}
						
						// Joins the failing names, e.g. ["a","b"] → "a,b," → "a,b". The confirm
						// dialog continues only when the clicked button id equals "确定"; any other
						// button yields false.
						if(errRacNames.size()>0){
							String errRacNameStr = "";
							for(String errRacName : errRacNames){
								errRacNameStr += errRacName;
								errRacNameStr += ",";
							}
							errRacNameStr = errRacNameStr.substring(0,errRacNameStr.length()-1);
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm("以下DMDSC日志磁盘组大小小于日志文件大小总和:<br/>"+errRacNameStr+"<br/>部署可能会报错,是否继续?",new SimpleMessageDialog.CallBack() {
								
								@Override
								public void onButtonClick(String buttonId) {
									if("确定".equals(buttonId)){
										callback.execute(true);
									}else{
										callback.execute(false);
									}
								}
							});
							
							return;
						}
						callback.execute(true);
					}
				};
				
				// Collects raw-device file paths per cluster id, in table order. Cluster rows,
				// clusters without raw devices, clusters using ASM, and empty paths are skipped.
				// Each remaining file must pass checkDbFile against all rows, or the chain ends
				// with false.
				Map<String,List<String>> rawFilesMap = new LinkedHashMap<String, List<String>>();
				if(dbFileTable != null){
					Object elements[] = dbFileTable.getElements();
					for(Object element : elements){
						
						String filePath = null;
						String racId = null;
						if(element instanceof DeployRacEps){
							continue;
						}
						if( element instanceof DeployDmInitIniConfigPage.DbFile){
							filePath = ((DeployDmInitIniConfigPage.DbFile)element).getFilePath();
						
							racId = ((DeployDmInitIniConfigPage.DbFile)element).getRacId();
						}else if( element instanceof DeployDmInitIniConfigPage.EpDbFile){
							filePath = ((DeployDmInitIniConfigPage.EpDbFile)element).getFilePath();
							DeployDmInitIniConfigPage.DbFile parentDbFile = deployDwV3DmInitIniConfigPage.getParentDbFile((DeployDmInitIniConfigPage.EpDbFile)element);

							racId = parentDbFile.getRacId();
							
						}
						
						if(!getDeployRacMetaDataByRacId(racId).isHasRaw() || getDeployRacMetaDataByRacId(racId).isUseAsm()){
							continue;
						}
						
						if(!CStringUtil.isNotEmpty(filePath)){
							continue;
						}
						if(!deployDwV3DmInitIniConfigPage.checkDbFile(element,elements,getDeployRacMetaDataByRacId(racId),true)){
							callback.execute(false);
							return;
						}
						
						if(rawFilesMap.get(racId) == null){
							rawFilesMap.put(racId, new ArrayList<String>());
						}
						rawFilesMap.get(racId).add(filePath);
						
					}
				}
					
				
				// Ids with empty lists are collected first and removed afterwards, because
				// removing keys while iterating keySet would break the iteration.
				Set<String> racIdSet = rawFilesMap.keySet();
				List<String> needRemoveRacIds = new ArrayList<String>();
				for(String racId : racIdSet){
					if(rawFilesMap.get(racId) != null && rawFilesMap.get(racId).size() == 0){
						needRemoveRacIds.add(racId);
					}
				}
				
				for(String needRemoveRacId : needRemoveRacIds){
					rawFilesMap.remove(needRemoveRacId);
				}
				
				
				
				
				// Re-keys the paths by cluster metadata for the service call. Success with true
				// moves on to the log check; false or an RPC failure shows an error and ends with
				// false. With no raw paths at all, the log check runs directly.
				if(rawFilesMap.size()>0){
				
					Map<DeployRacMetaData,List<String>> metaDataRawFilesMap = new LinkedHashMap<DeployRacMetaData,List<String>>();
					for(Map.Entry<String,List<String>> rawFiles : rawFilesMap.entrySet()){
						metaDataRawFilesMap.put(getDeployRacMetaDataByRacId(rawFiles.getKey()), rawFiles.getValue());
					}
					dmagentService.existRawFiles(metaDataRawFilesMap, new AsyncCallback<Boolean>() {
					
						@Override
						public void onSuccess(Boolean check) {
							if(check){
								checkRawFileCallback.execute(true);
							}else{
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("共享磁盘位置不正确!");
								checkRawFileCallback.execute(false);
							}
						}
					
						@Override
						public void onFailure(Throwable t) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("共享磁盘位置不正确!",t);		
							checkRawFileCallback.execute(false);
						}
					});
				}else{
					checkRawFileCallback.execute(true);
				}	
				
				
			}

			
		};
		// Starts the chain: the base class validates first and then calls superCallback with its
		// result.
		super.beforeNextPageShow(superCallback);
	}
}
