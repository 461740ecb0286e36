/*
 * Drives a deployment wizard page that edits the dminit.ini settings of a clustered database: the
 * database name, the shared disk groups used when ASM is on, and a tree of database files that
 * includes each instance's log files. afterCurrentPageShow loads both tree tables from the
 * DeployRacMetaData held by the base page. Edits made in the tables write straight back into that
 * metadata's common DmInitIni and into each instance's own DmInitIni. beforeNextPageShow validates
 * disk groups and file paths, asks the agent service whether collected raw paths exist, then
 * copies the final values into every instance. Each page registers itself in a static map under a
 * generated id so the javascript links rendered in the file table reach it through addRacEpLog and
 * removeRacEpLog. doCreatePageLayout must run before afterCurrentPageShow, because the latter uses
 * the tables and form items it builds.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.DeployRacDbInitParamConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmInitIni;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.client.model.dbtool.deploy.rac.ShareDisk;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDdfsDbInitPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployDmInitIniConfigPage extends BaseDdfsDbInitPage{

	static {
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.addRacEpLog = $entry(function(a0, a1, a2) { @com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmInitIniConfigPage::addRacEpLog(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(a0, a1, a2); });
		$wnd.removeRacEpLog = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmInitIniConfigPage::removeRacEpLog(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
	}-*/;

	/**
	 * The name is only written into the common DmInitIni after validation in beforeNextPageShow;
	 * editing it also rewrites the data file paths through its changed handler.
	 */
	private TextItem dbNameItem;
	/**
	 * While this box is unchecked the extra init parameters are dropped from metadata, both when
	 * it is unchecked and again when the page is left.
	 */
	private CheckboxItem moreIniConfigCheckItem;
	/**
	 * Enabled only while the checkbox is checked; it starts disabled.
	 */
	private ButtonItem moreIniConfigButtonItem;
	
	/**
	 * Tree of DbFile rows with EpDbFile children, rebuilt from metadata by createDbFiles each time
	 * the page is shown, so rows are not kept between showings.
	 */
	protected CommonTreeTable dbFileTable;
	 
	/**
	 * Shown only in ASM mode; otherwise it is hidden and its height is set to 0%.
	 */
	protected DynamicForm diskGroupForm;
	/**
	 * Holds each DiskGroup row followed by its ShareDisk rows; parent ids built in
	 * getColumnParentIdText nest the disks under their group.
	 */
	protected CommonTreeTable diskGroupTable;
	
	/**
	 * Its height is derived from the file table height in afterCurrentPageShow.
	 */
	private DynamicForm dminitForm;
	
	/**
	 * Key of this page in deployDmInitIniConfigPageMap; it is embedded in the generated javascript
	 * links so the static handlers can find the page again.
	 */
	private String pageId;
	
	/**
	 * Margin added to logSize*logFileCount when sizing a single log disk; with log size 256 and 4
	 * log files the disk gets 256*4+64=1088.
	 */
	protected static final int LOG_FILE_SIZE_EXT=64;
	
	protected IDMAgentServiceClientServiceAsync dmagentService = GWT
	.create(IDMAgentServiceClientService.class);
	
	/**
	 * Compared with getBytes().length, so the limit is a byte count rather than a character count;
	 * multibyte characters use it up faster.
	 */
	protected static final int MAX_GROUP_NAME_LEN=32;
	/**
	 * Entries are added in the constructor and removed only in destroy; a page that is never
	 * destroyed stays reachable here. The initial capacity of 32 only sizes the table.
	 */
	public static Map<String,DeployDmInitIniConfigPage> deployDmInitIniConfigPageMap=new HashMap<String, DeployDmInitIniConfigPage>(32);
	/**
	 * Registers the page under a fresh id before anything can render links that refer to it.
	 */
	public DeployDmInitIniConfigPage(DeployMetaData metaData) {
		super("page_dminit_ini_config", metaData);
		pageId=CIDGenerator.generate();
		deployDmInitIniConfigPageMap.put(pageId, this);
		super.setTitle("dminit.ini配置");
		super.setDescription("配置dminit.ini相关参数及生成的相关配置文件自定义修改");
	}
	
	/**
	 * Removes the registry entry first so the javascript handlers can no longer reach a destroyed
	 * page.
	 */
	@Override
	public void destroy() {
		deployDmInitIniConfigPageMap.remove(pageId);
		super.destroy();
	}
	/**
	 * Runs in two phases. The first validates the disk group table (ASM) or the file table (raw
	 * without ASM) and collects raw paths; the second, checkRawFileCallback, validates the name
	 * and log files and copies values into every instance. Callback receives true only when both
	 * phases pass, and it is called exactly once on every path, either directly, from the async
	 * service reply or from the confirm dialog.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback){
		// Phase two; value is false when the raw path check already failed, and then it simply
		// passes false on.
		final BooleanCallback checkRawFileCallback=new BooleanCallback() {
			public void execute(Boolean value) {
				if (value){
					DmInitIni commondmInitIni=((DeployRacMetaData)metaData).getCommonDmInitIni();
					// The name is trimmed, so a value of only spaces counts as empty.
					String value1=CStringUtil.trimToEmpty(dbNameItem.getValueAsString());
					if (CStringUtil.isEmpty(value1)){
						SimpleMessageDialog.openError("数据库名不能为空!");
						dbNameItem.focusInItem();
						callback.execute(false);
						return;
					}
					// Names of 1 to 128 characters pass; 129 or more are refused and focus returns
					// to the field.
					if (value1.length()>128){
						SimpleMessageDialog.openError("数据库名长度不能超过128个字符!");
						dbNameItem.focusInItem();
						callback.execute(false);
						return;					
					}
					// Stored before checkDdfs, so a later failure still leaves the trimmed name in
					// the common ini.
					commondmInitIni.setDbName(value1);
					if (!checkDdfs()){
						callback.execute(false);
						return;					
					}
					// With the extra-parameters box unchecked, any parameters set earlier through
					// the dialog are discarded here.
					if (!moreIniConfigCheckItem.getValueAsBoolean()){
						metaData.setDeployDbInitParam(null);
					}
					// The common ini gets the default system path for a null conf path, while each
					// instance below gets one derived from its own conf path.
					commondmInitIni.setSystemPath(((DeployRacMetaData)metaData).getDefaultSystemPath(null));
					commondmInitIni.setAutoOverwrite(1);
					
					// Counts log paths over all instances to size the log disk group below.
					int logFileCount=0;
					List<DeployEp> allDeployEps=metaData.getDeployEps();
					for (DeployEp deployEp:allDeployEps){
						deployEp.setDbName(commondmInitIni.getDbName());
						DeployRacEp racEp=(DeployRacEp)deployEp;
						// Log count rules are checked only off DDFS, where createDbFiles builds
						// log rows at all.
						if (!((DeployRacMetaData)metaData).isOnDDFS()){
							if (!checkLogFile(racEp,(DeployRacMetaData)metaData, false)){
								callback.execute(false);
								return;
							}	
						}
						
						racEp.getDmInitIni().setDbName(commondmInitIni.getDbName());
						// Each instance's ini points at its own DCR path and uses its endpoint
						// sequence number as DCR seqno.
						racEp.getDmInitIni().setDcrPath(racEp.getDmDcrIni().getDmDcrPath());
						racEp.getDmInitIni().setDcrSeqno(racEp.getEpSeqNo());
						racEp.getDmInitIni().setSystemPath(((DeployRacMetaData)metaData).getDefaultSystemPath(racEp.getConfPath()));
						// Instances with a null log list add nothing to the count.
						if (racEp.getDmInitIni().getLogPaths()!=null){
							logFileCount+=racEp.getDmInitIni().getLogPaths().size();
						}
					}
					// With log size 256 and 6 log files the total is 1536.
					int totalLogFileSize=commondmInitIni.getLogSize()*logFileCount;
					DiskGroup logDiskGroup=((DeployRacMetaData)metaData).getLogDiskGroup();
					int logDiskSize=0;
					// Sums the sizes of every disk in the log group, whatever their number.
					for (ShareDisk logShareDisk:logDiskGroup.getDisks()){
						logDiskSize+=logShareDisk.getSize();
					}					
					// Only in ASM mode, and with a margin of 10: a log disk of 1500 against
					// 256*6+10=1546 opens a confirm dialog, while 1546 or more passes straight
					// through.
					if (((DeployRacMetaData)metaData).isUseAsm()
							&& logDiskSize<totalLogFileSize+10){
						SimpleMessageDialog.openConfirm("日志磁盘组大小("+logDiskSize+")小于日志文件大小总和("+commondmInitIni.getLogSize()+"*"+logFileCount+"+10),部署可能会报错,是否继续?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
							@Override
							public void onButtonClick(String identifier) {
								// Only the confirm button label counts as acceptance; any other
								// identifier rejects the page change.
								if ("确定".equals(identifier)){
									callback.execute(true);
								}else{
									callback.execute(false);
								}
							}
						});
						// Returns so the callback runs only once, from the dialog.
						return;
					}					
					callback.execute(true);
					return;
				}else{
					callback.execute(false);
				}
			}
		};
		// Paths collected here are sent to the agent in a single existRawFiles call.
		final List<String> rawFiles=new ArrayList<String>();
		// In ASM mode every group and each of its disks must pass; the first failure shows its
		// message and stops the page change.
		if (((DeployRacMetaData)metaData).isUseAsm()){
			Object[] elements=diskGroupTable.getElements();
			for (Object element:elements){
				if (element instanceof DiskGroup){	
					DiskGroup group=(DiskGroup)element;
					if (!checkDiskGroup(group,(DeployRacMetaData)metaData,false)){
						callback.execute(false);
						return;
					}
					for (ShareDisk disk:group.getDisks()){
						if (!checkShareDisk(disk,group,elements,(DeployRacMetaData)metaData,false)){
							callback.execute(false);
							return;							
						}
						rawFiles.add(disk.getDiskPath());
					}
				}
			}
			// ASM without raw keeps the validation but skips the remote existence check.
			if (!((DeployRacMetaData)metaData).isHasRaw()){
				rawFiles.clear();
			}
		}
		// Raw without ASM checks the file table instead: each row must have a path distinct from
		// other rows, and only non-empty paths are sent for checking.
		if (((DeployRacMetaData)metaData).isHasRaw() && !((DeployRacMetaData)metaData).isUseAsm()){
			Object[] elements=dbFileTable.getElements();
			for (Object element:elements){
				if (!checkDbFile(element,elements,(DeployRacMetaData)metaData,false)){
					callback.execute(false);
					return;								
				}
				if (element instanceof DbFile){
					if (CStringUtil.isNotEmpty(((DbFile)element).getFilePath())){
						rawFiles.add(((DbFile)element).getFilePath());
					}
				}else if (element instanceof EpDbFile){
					if (CStringUtil.isNotEmpty(((EpDbFile)element).getFilePath())){
						rawFiles.add(((EpDbFile)element).getFilePath());
					}					
				}
			}
		}
		// The existence check asks only the host of the first mainframe; a false reply and a
		// failed call both show the same error and fail phase two.
		if (rawFiles.size()>0){
			dmagentService.existRawFiles(metaData.getDeployMainframes().get(0).getHost(),rawFiles, new AsyncCallback<Boolean>(){
				public void onSuccess(Boolean result) {
					if (result){
						checkRawFileCallback.execute(true);
					}else{
						SimpleMessageDialog.openError("共享磁盘位置不正确!");
						checkRawFileCallback.execute(false);
					}
				}
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("共享磁盘位置不正确!",caught);
					checkRawFileCallback.execute(false);
				}
				
			});
		}else{
			// Nothing to check remotely, so phase two runs synchronously.
			checkRawFileCallback.execute(true);
		}
	}
	
	/**
	 * Zero log paths are allowed, exactly one is refused, two to ten pass, and more than ten are
	 * refused; containRacName prefixes the deployment name to the message.
	 */
	public boolean checkLogFile(DeployRacEp racEp,DeployRacMetaData metaData,boolean containRacName){
		String racName="";
		if (containRacName){
			racName=metaData.getDeployName()+" ";
		}
		// Only the count is checked here; duplicates within one instance are stopped when a path
		// is edited in DBFileTable.modify.
		if (racEp.getDmInitIni().getLogPaths().size()>0
				&& racEp.getDmInitIni().getLogPaths().size()<2){
			SimpleMessageDialog.openError(racName +racEp.getInstName()+"的LOG_PATH可以不指定，如果指定，必须指定两个及以上!");
			return false;				
		}							
		if (racEp.getDmInitIni().getLogPaths().size()>10){
			SimpleMessageDialog.openError(racName +racEp.getInstName()+"的LOG_PATH最多只能配置10个,"+racEp.getInstName()+"已配置了"+racEp.getDmInitIni().getLogPaths().size()+"个LOG_PATH!");
			return false;				
		}
		return true;			
	}
	/**
	 * Returns false on the first other row with the same non-empty path under the same racId,
	 * naming both rows in the error. EpDbFile rows take their racId from their header DbFile via
	 * getParentDbFile. Rows with an empty path, and elements of other types, always pass. Called
	 * once per row, a whole-table check compares every pair.
	 */
	public boolean checkDbFile(Object element,Object[] elements,DeployRacMetaData metaData,boolean containRacName ){
		String racName="";
		if (containRacName){
			racName=metaData.getDeployName()+" ";
		}		
		if (element instanceof DbFile){
			if (CStringUtil.isNotEmpty(((DbFile)element).getFilePath())){
				for (Object other:elements){
					// equals is not overridden in DbFile or EpDbFile, so this skips only the row
					// itself.
					if (!element.equals(other)){
						if (other instanceof DbFile 
								&& CStringUtil.isNotEmpty(((DbFile)other).getFilePath())
								&& ((DbFile)other).getFilePath().equals(((DbFile)element).getFilePath())
								&& CStringUtil.equals(((DbFile)element).getRacId(),((DbFile)other).getRacId())){
							SimpleMessageDialog.openError(racName +((DbFile)element).getFileTypeStr()+"与"+((DbFile)other).getFileTypeStr()+"文件位置"+((DbFile)element).getFilePath()+"相同!");
							return false;					
						}else if (other instanceof EpDbFile 
								&& CStringUtil.isNotEmpty(((EpDbFile)other).getFilePath())
								&& ((EpDbFile)other).getFilePath().equals(((DbFile)element).getFilePath())
								&& CStringUtil.equals(((DbFile)element).getRacId(),getParentDbFile(((EpDbFile)other)).getRacId())){
							SimpleMessageDialog.openError(racName +((DbFile)element).getFileTypeStr()+"与"+((EpDbFile)other).getDesc()+"文件位置"+((DbFile)element).getFilePath()+"相同!");
							return false;								
						}	
					}
				}
				return true;
			}
		}else if (element instanceof EpDbFile){
			if (CStringUtil.isNotEmpty(((EpDbFile)element).getFilePath())){
				for (Object other:elements){
					if (!element.equals(other)){
						if (other instanceof DbFile
								&& CStringUtil.isNotEmpty(((DbFile)other).getFilePath())
								&& ((DbFile)other).getFilePath().equals(((EpDbFile)element).getFilePath())
								&& CStringUtil.equals(getParentDbFile(((EpDbFile)element)).getRacId(),((DbFile)other).getRacId())){
							SimpleMessageDialog.openError(racName +((EpDbFile)element).getDesc()+"与"+((DbFile)other).getFileTypeStr()+"文件位置"+((EpDbFile)element).getFilePath()+"相同!");
							return false;										
						}else if (other instanceof EpDbFile
								&& CStringUtil.isNotEmpty(((EpDbFile)other).getFilePath())
								&& ((EpDbFile)other).getFilePath().equals(((EpDbFile)element).getFilePath())
								&& CStringUtil.equals(getParentDbFile(((EpDbFile)element)).getRacId(),getParentDbFile(((EpDbFile)other)).getRacId())){
							SimpleMessageDialog.openError(racName +((EpDbFile)element).getDesc()+"与"+((EpDbFile)other).getDesc()+"文件位置"+((EpDbFile)element).getFilePath()+"相同!");
							return false;								
						}						
					}
				}
				return true;
			}			
		}
		return true;
	}
	
	/**
	 * A first-level log row points straight at its header DbFile; a deeper row points at the
	 * first-level row, whose header is one step further up. The tree built by createDbFiles is
	 * never deeper than that.
	 */
	public DbFile getParentDbFile(EpDbFile epDbFile){
		DbFile parentDbFile=epDbFile.getParentDbFile();
		if (parentDbFile==null){
			parentDbFile=epDbFile.getParentEpDbFile().getParentDbFile();
		}
		return parentDbFile;
	}
	
	/**
	 * Checks, in order, a non-empty name, a name of at most MAX_GROUP_NAME_LEN bytes, and at least
	 * one disk; only the first failure is reported.
	 */
	protected boolean checkDiskGroup(DiskGroup group,DeployRacMetaData metaData,boolean containRacName){
		String racName="";
		if (containRacName){
			racName=metaData.getDeployName()+" ";
		}			
		String groupName=group.getGroupName();
		if (CStringUtil.isEmpty(groupName)){
			SimpleMessageDialog.openError(racName +group.getTypeStr()+"名不能为空!");
			return false;					
		}
		if (groupName.getBytes().length>MAX_GROUP_NAME_LEN){
			SimpleMessageDialog.openError(racName +group.getTypeStr()+"名长度不能超过"+MAX_GROUP_NAME_LEN+"!");
			return false;								
		}
		if (group.getDisks().size()==0){
			SimpleMessageDialog.openError(racName +group.getTypeStr()+"没有指定共享磁盘位置!");
			return false;								
		}
		return true;
	}
	
	/**
	 * Checks, in order, that the path is non-empty, lies under the share disk directory, differs
	 * from DCR_VTD_PATH and from the first instance's DMDCR_PATH, is unique within its group, and
	 * is not used by any other group. It stops at the first failure.
	 */
	protected boolean checkShareDisk(ShareDisk disk,DiskGroup group,Object[] elements,DeployRacMetaData metaData,boolean containRacName){
		String racName="";
		if (containRacName){
			racName=metaData.getDeployName()+" ";
		}	
		
		if (CStringUtil.isEmpty(disk.getDiskPath())){
			SimpleMessageDialog.openError(racName +group.getTypeStr()+"指定的共享磁盘位置不能为空!");
			return false;
		}else if (!metaData.checkPathOnShareDisk(disk.getDiskPath())){
			SimpleMessageDialog.openError(racName +group.getTypeStr()+"指定的共享磁盘位置必须在共享磁盘目录"+metaData.getShareDisk()+"上!");
			return false;
		}else if (CStringUtil.equals(disk.getDiskPath(),metaData.getDmDcrCfgIni().getDcrVtdPath())){
			SimpleMessageDialog.openError(racName +group.getTypeStr()+"指定的共享磁盘位置"+disk.getDiskPath()+"不能与dmdcr_cfg.ini中DCR_VTD_PATH配置相同!");
			return false;											
		}else if (CStringUtil.equals(disk.getDiskPath(),((DeployRacEp)metaData.getDeployEps().get(0)).getDmDcrIni().getDmDcrPath())){
			SimpleMessageDialog.openError(racName +group.getTypeStr()+"指定的共享磁盘位置"+disk.getDiskPath()+"不能与dmdcr.ini中DMDCR_PATH配置相同!");
			return false;							
		}
		// Disks are matched by equals against every other disk of the same group, so a path
		// entered twice in one group is refused.
		for (ShareDisk tempDisk:group.getDisks()){
			if (!disk.equals(tempDisk)){
				if (CStringUtil.equals(disk.getDiskPath(),tempDisk.getDiskPath())){
					SimpleMessageDialog.openError(racName +group.getTypeStr()+"指定的2个相同的共享磁盘位置"+disk.getDiskPath()+"!");
					return false;												
				}
			}
		}
		// elements is the whole disk group table, so disks of every other group are compared as
		// well.
		for (Object otherElement:elements){
			if (!group.equals(otherElement)){
				if (otherElement instanceof DiskGroup){
					for (ShareDisk  otherDisk:((DiskGroup)otherElement).getDisks()){
						if (CStringUtil.equals(disk.getDiskPath(),otherDisk.getDiskPath())){
							SimpleMessageDialog.openError(racName +group.getTypeStr()+"指定共享磁盘位置"+disk.getDiskPath()+"不能与"+((DiskGroup)otherElement).getTypeStr()+"的共享磁盘位置相同!");
							return false;												
						}						
					}
				}
			}				
		}
		return true;		
	}
	
	/**
	 * Fills the disk group table in ASM mode, always rebuilds the file table from metadata, sizes
	 * the forms, then hands over to initDdfs.
	 */
	public void afterCurrentPageShow(){
		if (((DeployRacMetaData)metaData).isUseAsm()){
			diskGroupForm.show();
			if (!((DeployRacMetaData)metaData).isHasRaw()){
				// Column 3 is the size column: shown for ASM without raw, hidden when raw disks
				// are used.
				diskGroupTable.showFields(new ListGridField[]{diskGroupTable.getAllFields()[3]});
			}else{
				diskGroupTable.hideFields(new ListGridField[]{diskGroupTable.getAllFields()[3]});
			}
			diskGroupForm.setHeight(200);
	        List<Object> elements=new ArrayList<Object>();
	        DiskGroup logDiskGroup=((DeployRacMetaData)metaData).getLogDiskGroup();
	        elements.add(logDiskGroup);
	        // An empty log group gets one default disk whose size -1 marks it as not yet sized.
	        if (logDiskGroup.getDisks()==null
	        		||logDiskGroup.getDisks().size()==0){
	        	ShareDisk disk=new ShareDisk();
	        	disk.setSize(-1);
	        	disk.setDiskPath(((DeployRacMetaData)metaData).getDefaultLogAsmDisk());
	        	logDiskGroup.addShareDisk(disk);
	        }
	        for (ShareDisk disk:logDiskGroup.getDisks()){
	        	elements.add(disk);
	        }
	        // Only a single disk still marked -1 is sized automatically. Instances without an ini
	        // or log list count as 2 files: three such instances with log size 256 give
	        // 256*6+64=1600.
	        if (logDiskGroup.getDisks().size()==1
	        		&& logDiskGroup.getDisks().get(0).getSize()==-1){
	        	int logFileCount=0;
	        	List<DeployEp> allEps=metaData.getDeployEps();
	        	for (DeployEp ep:allEps){
	        		if (((DeployRacEp)ep).getDmInitIni()!=null
	        				&& ((DeployRacEp)ep).getDmInitIni().getLogPaths()!=null){
	        			logFileCount+=((DeployRacEp)ep).getDmInitIni().getLogPaths().size();
	        		}else{
	        			logFileCount+=2;
	        		}
	        	}
	        	logDiskGroup.getDisks().get(0).setSize(((DeployRacMetaData)metaData).getCommonDmInitIni().getLogSize()*logFileCount+LOG_FILE_SIZE_EXT);
	        }
	        DiskGroup dataDiskGroup=((DeployRacMetaData)metaData).getDataDiskGroup();
	        elements.add(dataDiskGroup);	   
	        // An empty data group gets one default disk; its size is not set here.
	        if (dataDiskGroup.getDisks()==null
	        		||dataDiskGroup.getDisks().size()==0){
	        	ShareDisk disk=new ShareDisk();
	        	disk.setDiskPath(((DeployRacMetaData)metaData).getDefaultDataAsmDisk());
	        	dataDiskGroup.addShareDisk(disk);
	        }	
	        for (ShareDisk disk:dataDiskGroup.getDisks()){
	        	elements.add(disk);
	        }
	        // Groups are added before their disks so each disk's parent row already exists.
	        diskGroupTable.setElements(elements.toArray(new Object[elements.size()]));
	        diskGroupTable.expandAll();		
		}else{
			diskGroupForm.hide();
			diskGroupForm.setHeight("0%");
		}
		DmInitIni dmInitIni=((DeployRacMetaData)metaData).getCommonDmInitIni();
		dbNameItem.setValue(dmInitIni.getDbName());
		// Rebuilding also runs initDmInitIni on the metadata through createDbFiles.
		List<Object> elements = createDbFiles((DeployRacMetaData)metaData);
		dbFileTable.setElements(elements.toArray(new Object[0]));
		// 28 pixels per row, capped at 300: 8 rows give 224 and 12 rows give 336, which is cut to
		// 300.
		int height = 28*elements.size();
		height = height > 300 ? 300:height;
		dbFileTable.setHeight(height);
        dbFileTable.expandAll();
        // The extra 124 pixels leave room for the other rows of the form around the table.
        dminitForm.setHeight(dbFileTable.getHeight()+84+40);
        initDdfs();		
	}
	

	/**
	 * Keeps the group names of existMetaData and moves its disk objects into the current groups;
	 * they are shared, not copied, so resetting each path to the default also shows through
	 * existMetaData. Sizes are kept.
	 */
	protected void fillDiskGroup(DeployRacMetaData metaData,DeployRacMetaData existMetaData){
		metaData.getLogDiskGroup().clearShareDisk();
		metaData.getLogDiskGroup().setGroupName(existMetaData.getLogDiskGroup().getGroupName());
		if (existMetaData.getLogDiskGroup().getDisks()!=null){
			for (ShareDisk disk:existMetaData.getLogDiskGroup().getDisks()){
				metaData.getLogDiskGroup().addShareDisk(disk);
				disk.setDiskPath(metaData.getDefaultLogAsmDisk());
			}	
		}	
		metaData.getDataDiskGroup().clearShareDisk();
		metaData.getDataDiskGroup().setGroupName(existMetaData.getDataDiskGroup().getGroupName());
		if (existMetaData.getDataDiskGroup().getDisks()!=null){
			for (ShareDisk disk:existMetaData.getDataDiskGroup().getDisks()){
				metaData.getDataDiskGroup().addShareDisk(disk);
				disk.setDiskPath(metaData.getDefaultDataAsmDisk());
			}
		}
	}
	
	/**
	 * Restores settings from an earlier deployment: disk groups only in ASM mode, the common ini
	 * object by reference, and each instance's ini matched by instance name. Instances with no
	 * match keep their own ini.
	 */
	protected void fillPage(DeployMetaData existMetaData){
		super.fillPage(existMetaData);
		if (((DeployRacMetaData)metaData).isUseAsm()){
			fillDiskGroup((DeployRacMetaData)metaData,((DeployRacMetaData)existMetaData));
		}		
		((DeployRacMetaData)metaData).setCommonDmInitIni(((DeployRacMetaData)existMetaData).getCommonDmInitIni());
		List<DeployEp> allEps=metaData.getDeployEps();
		List<DeployEp> allExistEps=existMetaData.getDeployEps();
		for (DeployEp ep:allEps){
			DeployEp existEp=findEpByInstanceName(allExistEps, ep.getInstName());
			if (existEp!=null){
				((DeployRacEp)ep).setDmInitIni(((DeployRacEp)existEp).getDmInitIni());
			}
		}
	}	

	/**
	 * Returns rows in a fixed order: MAIN, SYSTEM, ROLL, CTL, HUGE, then, off DDFS, a LOG header
	 * with per-instance log rows. Only MAIN, SYSTEM, ROLL and LOG have an editable size. Each
	 * instance's first log path hangs under the header and later paths hang under that first row,
	 * so paths a, b, c give a under LOG and b and c under a.
	 */
	public List<Object> createDbFiles(DeployRacMetaData metaData){
		metaData.initDmInitIni();
		DmInitIni dmInitIni=metaData.getCommonDmInitIni();
		List<DeployEp> allEps=metaData.getDeployEps();
		List<Object> elements=new ArrayList<Object>();
		DbFile file=null;
		
		file=new DbFile();
		file.setFileType(DbFile.FILE_TYPE_MAIN);
		file.setFilePath(dmInitIni.getMain());
		file.setCanEditSize(true);
		file.setFileSize(dmInitIni.getMainSize());
		elements.add(file);		


		file=new DbFile();
		file.setFileType(DbFile.FILE_TYPE_SYSTEM);
		file.setFilePath(dmInitIni.getSystem());
		file.setCanEditSize(true);
		file.setFileSize(dmInitIni.getSystemSize());
		elements.add(file);		

		
		file=new DbFile();
		file.setFileType(DbFile.FILE_TYPE_ROLL);
		file.setFilePath(dmInitIni.getRoll());
		file.setCanEditSize(true);
		file.setFileSize(dmInitIni.getRollSize());			
		elements.add(file);		
		

		file=new DbFile();
		file.setFileType(DbFile.FILE_TYPE_CTL);
		file.setFilePath(dmInitIni.getCtlPath());
		file.setCanEditSize(false);
		elements.add(file);	
		

		file=new DbFile();
		file.setFileType(DbFile.FILE_TYPE_HUGE);
		file.setFilePath(dmInitIni.getHugePath());
		file.setCanEditSize(false);	
		elements.add(file);	
		
		// On DDFS no log rows are created at all.
		if (!metaData.isOnDDFS()){
			file=new DbFile();
			file.setFileType(DbFile.FILE_TYPE_LOG);
			file.setFileSize(dmInitIni.getLogSize());
			file.setCanEditSize(true);	
			elements.add(file);	
			for (DeployEp ep:allEps){
				DmInitIni epDmInitIni=((DeployRacEp)ep).getDmInitIni();
				EpDbFile firstEpLogFile=null;
				// An instance with an empty log list gets no row, and so no add or remove link
				// either.
				for (String logPath:epDmInitIni.getLogPaths()){
					if (firstEpLogFile==null){
						firstEpLogFile=new EpDbFile();
						firstEpLogFile.setFileType(EpDbFile.FILE_TYPE_LOG);
						firstEpLogFile.setEp(ep);
						firstEpLogFile.setFilePath(logPath);
						firstEpLogFile.setParentDbFile(file);
						// The header keeps its first-level children; getDesc and getParentDbFile
						// walk the opposite way.
						file.getChildEpDbFiles().add(firstEpLogFile);
						elements.add(firstEpLogFile);	
					}else{
						EpDbFile epLogile=new EpDbFile();
						epLogile.setFileType(EpDbFile.FILE_TYPE_LOG);
						epLogile.setEp(ep);
						epLogile.setFilePath(logPath);
						epLogile.setParentEpDbFile(firstEpLogFile);
						firstEpLogFile.getChildEpDbFiles().add(epLogile);
						elements.add(epLogile);	
					}
					
				}
			}				
		}
		return elements;
	}

	

	/**
	 * Builds the disk group form first, then the init form; the disk group form is shown or hidden
	 * later, in afterCurrentPageShow.
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout){
		
		diskGroupForm=new DynamicForm();
		diskGroupForm.setWidth100();
		diskGroupForm.setHeight100();
		diskGroupForm.setCellPadding(0);
		diskGroupForm.setNumCols(1);
		CanvasItem item=new CanvasItem();
		item.setTitleOrientation(TitleOrientation.TOP);
		item.setColSpan(1);
		item.setTitle("磁盘组配置");
		item.setWidth("*");
		item.setHeight("*");
		diskGroupTable=createDiskGroupTable();
		diskGroupTable.setWidth100();
		diskGroupTable.setHeight100();
		item.setCanvas(diskGroupTable);
		diskGroupForm.setFields(item);
		pageLayout.addMember(diskGroupForm);	
		
		createDminitLayout(pageLayout);
	}
	
	/**
	 * Adds the init form, then a two-column form with the EP DRS table, then the custom ini form,
	 * in that order on the page.
	 */
	protected void createDminitLayout(VLayout pageLayout){
		dminitForm = new DynamicForm();
		dminitForm.setWidth100();
		dminitForm.setHeight("*");
		dminitForm.setTitleAlign(Alignment.LEFT);
		dminitForm.setNumCols(4);
		dminitForm.setCellPadding(5);
		dminitForm.setGroupTitle("初始化库参数配置");
		dminitForm.setIsGroup(true);
		dminitForm.setStyleName("unBorderBottom");
		pageLayout.addMember(dminitForm);

		dbNameItem = new TextItem();
		dbNameItem.setTitle("数据库名");
		dbNameItem.setColSpan(3);
		dbNameItem.setWidth("*");
		// The data group (type 2) row exists only after afterCurrentPageShow filled the table in
		// ASM mode; without it no path is rewritten.
		dbNameItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				Object[] elements=diskGroupTable.getElements();
				String dataGroupName=null;
				for (Object element:elements){
					if (element instanceof DiskGroup
							&&((DiskGroup)element).getType()==2){
						dataGroupName=((DiskGroup)element).getGroupName();
					}
				}
				if (dataGroupName!=null){
					// A null racId rewrites the matching rows of every racId.
					refreshDataPath((DeployRacMetaData)metaData, dbNameItem.getValueAsString(),dataGroupName,null,dbFileTable.getElements());
					dbFileTable.refreshAllElements();
				}
			}
		});				
		CanvasItem dataFileItem = createDbFileItem();
		dataFileItem.setTitle("数据库文件");
		dataFileItem.setTitleOrientation(TitleOrientation.TOP);
		dataFileItem.setColSpan(4);
		dataFileItem.setWidth("*");
		dataFileItem.setHeight("*");
		
		final CanvasItem moreItem = new CanvasItem();
		moreItem.setStartRow(true);
		moreItem.setEndRow(true);
		moreItem.setShowTitle(false);
		moreItem.setColSpan(4);
        
        DynamicForm form4 = new DynamicForm();
        form4.setCellPadding(0);
        form4.setColWidths(10, "*");
        
        moreIniConfigCheckItem = new CheckboxItem();
        moreIniConfigCheckItem.setTitle("");
        moreIniConfigCheckItem.setShowLabel(false);
        moreIniConfigCheckItem.setShowTitle(false);
        moreIniConfigCheckItem.setStartRow(true);
        moreIniConfigCheckItem.setEndRow(false);
        // Checking the box enables the button and fires a click on it, so the parameter dialog
        // opens at once; unchecking drops the parameters.
        moreIniConfigCheckItem.addChangedHandler(new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
		        if (moreIniConfigCheckItem.getValueAsBoolean()){
		        	moreIniConfigButtonItem.enable();
		        	moreIniConfigButtonItem.fireEvent(new ClickEvent(moreIniConfigButtonItem.getJsObj()));
		        }else{
		        	moreIniConfigButtonItem.disable();
		        	metaData.setDeployDbInitParam(null);
		        }
			}
		});
        this.moreIniConfigButtonItem = new ButtonItem();
        moreIniConfigButtonItem.setTitle("更多参数配置>>");
        moreIniConfigButtonItem.setShowTitle(false);   
        moreIniConfigButtonItem.setStartRow(false);
        moreIniConfigButtonItem.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				new DeployRacDbInitParamConfigDialog(metaData).draw();
			}
        });
        moreIniConfigButtonItem.disable();        
        form4.setFields(moreIniConfigCheckItem,moreIniConfigButtonItem);
		moreItem.setCanvas(form4);   
        // Order sets the layout: name, the DDFS items built by the base page, the file table, then
        // the checkbox and button row.
        List<FormItem> items=new ArrayList<FormItem>();
        items.add(dbNameItem);
        items.addAll(createDfsIniInitItems(1));
        items.add(dataFileItem);
        items.add(moreItem);
        dminitForm.setFields(items.toArray(new FormItem[items.size()]));
        
		
		DynamicForm form = new DynamicForm();
		form.setNumCols(2);
		form.setCellPadding(5);
		form.setColWidths(160, "*");	
		form.setTitleAlign(Alignment.LEFT);
		CanvasItem epDrsItem=createEpDrsTableItem(2);
		form.setFields(epDrsItem);
		pageLayout.addMember(form);			
		pageLayout.addMember(createCustomIniForm());
	}
	
	/**
	 * Rebuilds the MAIN, SYSTEM, ROLL and CTL paths in the common ini from the parent path,
	 * separator and dbName, then copies them into the matching DbFile rows. HUGE and LOG rows are
	 * left alone. Raw mode without ASM keeps user-chosen paths and returns at once.
	 */
	public void refreshDataPath(DeployRacMetaData metaData ,String dbName,String newGroupName,String racId,Object[] dbFiles){
		if (metaData.isHasRaw()&&!metaData.isUseAsm()){
			return;
		}		
		DmInitIni dmInitIni=metaData.getCommonDmInitIni();
		// The system path is reset to the default for an empty conf path on every refresh.
		dmInitIni.setSystemPath(metaData.getDefaultSystemPath(""));
		// Paths take the form parent, separator, dbName, separator, file name. With parent
		// "+DATA", separator "/" and dbName "NORROLIX", main becomes "+DATA/NORROLIX/main.dbf". racId
		// null updates rows of every racId.
		dmInitIni.setMain(metaData.getParentPath()+metaData.getShareDiskFileSepartor()+dbName+metaData.getShareDiskFileSepartor()+"main.dbf");
		dmInitIni.setSystem(metaData.getParentPath()+metaData.getShareDiskFileSepartor()+dbName+metaData.getShareDiskFileSepartor()+"system.dbf");
		dmInitIni.setRoll(metaData.getParentPath()+metaData.getShareDiskFileSepartor()+dbName+metaData.getShareDiskFileSepartor()+"roll.dbf");
		dmInitIni.setCtlPath(metaData.getParentPath()+metaData.getShareDiskFileSepartor()+dbName+metaData.getShareDiskFileSepartor()+"dm.ctl");
		// The caller must refresh the table afterwards to show the new paths.
		for (Object el:dbFiles){
			if (el instanceof DbFile
					&&(racId==null||racId.equals(((DbFile)el).getRacId()))){
			    DbFile dbFile=(DbFile)el;
			    if (dbFile.getFileType()==DbFile.FILE_TYPE_MAIN){
			    	dbFile.setFilePath(dmInitIni.getMain());
			    }else if (dbFile.getFileType()==DbFile.FILE_TYPE_SYSTEM){
			    	dbFile.setFilePath(dmInitIni.getSystem());
			    }else if (dbFile.getFileType()==DbFile.FILE_TYPE_ROLL){
			    	dbFile.setFilePath(dmInitIni.getRoll());
			    }else if (dbFile.getFileType()==DbFile.FILE_TYPE_CTL){
			    	dbFile.setFilePath(dmInitIni.getCtlPath());
			    }
			}
		}
	}	
	
	/**
	 * Swaps a leading "+oldGroupName" for "+newGroupName" in every instance's log list and in the
	 * matching log rows, then refreshes the table. With old LOG and new REDO, "+LOG/a.log" becomes
	 * "+REDO/a.log". The racId filter applies only to the table rows; the instance lists are
	 * updated for every instance.
	 */
	private void refreshLogPath(DeployRacMetaData metaData,String oldGroupName,String newGroupName,String racId){
		if (metaData.isHasRaw()&&!metaData.isUseAsm()){
			return;
		}		
		List<DeployEp> allEps=metaData.getDeployEps();
		DmInitIni dmInitIni=null;
		for (DeployEp ep:allEps){
				dmInitIni=((DeployRacEp)ep).getDmInitIni();
				int len=dmInitIni.getLogPaths().size();
				for (int i=0;i<len;i++){
					String logPath=dmInitIni.getLogPaths().get(i);
					if (logPath.startsWith("+"+oldGroupName)){
						((DeployRacEp)ep).getDmInitIni().getLogPaths().set(i, logPath.replaceFirst("\\+"+oldGroupName, "+"+newGroupName));
					}
				}
		}
		for (Object el:dbFileTable.getElements()){
			if (el instanceof EpDbFile){
		    	EpDbFile dbFile=(EpDbFile)el;
		    	// The racId comes from the header: directly for first-level rows and through the
		    	// first-level row for deeper ones.
		    	String dbFileRacId="";
		    	if (dbFile.getParentDbFile()!=null){
		    		dbFileRacId=dbFile.getParentDbFile().getRacId();
		    	}else if (dbFile.getParentEpDbFile()!=null){
		    		dbFileRacId=dbFile.getParentEpDbFile().getParentDbFile().getRacId();
		    	}
		    	if (dbFile.getFileType()==EpDbFile.FILE_TYPE_LOG
		    			&& CStringUtil.isNotEmpty(dbFile.getFilePath())
					&&(racId==null||racId.equals(dbFileRacId))
					&& dbFile.getFilePath().startsWith("+"+oldGroupName)){
		    		
					dbFile.setFilePath(dbFile.getFilePath().replaceFirst("\\+"+oldGroupName, "+"+newGroupName));
		    	}
			}
		}	
		dbFileTable.refreshAllElements();
	}
	/**
	 * Subclasses can supply a different table; doCreatePageLayout uses whatever this returns.
	 */
	protected CommonTreeTable createDiskGroupTable(){
		return new DiskGroupTable();
	}
	
	/**
	 * Five columns: group type, group name, disk path, disk size, and an action column used for
	 * adding and removing disks.
	 */
	public class DiskGroupTable extends CommonTreeTable{

		@Override
		protected String[] getColumnHeaders() {
			return new String[]{
					"磁盘组类型",
					"磁盘组名称",
					"共享磁盘位置",
					"文件大小("+GUIUtil.getUnitStr(1)+")",
					""               
			};		
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex){
			switch (columnIndex) {
				case 0:
					return 200;
				case 1:
					return 200;
				case 2:
					return "*";
				case 3:
					return 80;
				case 4:
					return 40;
				default:
					return "*";
			}	
		}
		
	    protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex==0){
				return Alignment.LEFT;
			}else if (columnIndex==1||columnIndex==2){
				return Alignment.LEFT;
			}else if (columnIndex==3){
				return Alignment.RIGHT;
			}else if (columnIndex==4){
				return Alignment.CENTER;
			}
			return super.getColumnAlign(columnIndex);
		}

		/**
		 * Group rows fill only columns 0 and 1 and disk rows only 2 and 3; every other cell is
		 * null.
		 */
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			String value=null;
			if (element instanceof DiskGroup){
				DiskGroup diskGroup=(DiskGroup)element;
				switch (columnIndex) {
					case 0:
						value=diskGroup.getTypeStr();
						break;
					case 1:
						value=diskGroup.getGroupName();
						break;
				}
			}else if(element instanceof  ShareDisk){
				ShareDisk shareDisk=(ShareDisk)element;
				switch (columnIndex) {
					case 2:
						value=shareDisk.getDiskPath();
						break;
					case 3:
						value=shareDisk.getSize()+"";
						break;
					default:break;
				}				
			}
			return value;
		}

		/**
		 * Column 0 is rendered as HTML; the other columns follow the base table.
		 */
		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			if (columnIndex==0){
				return false;
			}
			return super.getColumnEscapeHTML(columnIndex);
		}
		
		
		/**
		 * Group names are editable on group rows, disk sizes on disk rows, and disk paths only on
		 * disk rows when raw disks are in use.
		 */
		protected boolean canModify(Object element, int columnIndex) {
			if (columnIndex==1){
				return element instanceof DiskGroup;
			}else if (columnIndex==2){
				if (getDeployRacMetadata(element).isHasRaw()
						&& element instanceof ShareDisk){
					return true;
				}else{
					return false;
				}
			}else if (columnIndex==3){
				return element instanceof ShareDisk;
			}
			return false;
		}
		/**
		 * An empty or null value is refused with an error. A group name longer than
		 * MAX_GROUP_NAME_LEN bytes is refused. A changed name of a type 2 group rewrites data
		 * paths, while any other group type rewrites log paths from the old prefix to the new one.
		 * A size is parsed with a minimum of 1024, and a result of -1 leaves the size unchanged.
		 */
		protected void modify(Object element, int columnIndex, Object newValue){
			if (newValue!=null&& !CStringUtil.isEmpty(newValue.toString())){
				if (columnIndex==1
						&& element instanceof  DiskGroup){
					DiskGroup group=(DiskGroup)element;
					if (newValue.toString().getBytes().length>MAX_GROUP_NAME_LEN){
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] +"长度不能超过"+MAX_GROUP_NAME_LEN+"!");	
						return;
					}
					String oldGroupName=group.getGroupName();
					group.setGroupName(newValue.toString());
					// Renaming to the same name skips the path rewrite.
					if (!CStringUtil.equals(oldGroupName, group.getGroupName())){
						if (group.getType()==2){
							refreshDataPath(getDeployRacMetadata(element), dbNameItem.getValueAsString(),group.getGroupName(),group.getRacId(),dbFileTable.getElements());
							dbFileTable.refreshAllElements();
						}else {
							refreshLogPath(getDeployRacMetadata(element), oldGroupName,group.getGroupName(),group.getRacId());
						}			
					}		
				}else if (columnIndex==3
						&& element instanceof ShareDisk){
					int diskSize=convertStrToInteger(newValue.toString(),getColumnHeaders()[columnIndex],1024, Integer.MAX_VALUE);
					if (diskSize==-1){
						return;
					}
					ShareDisk disk=(ShareDisk)element;
					disk.setSize(diskSize);
				}			    	
			}else{
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] +"不能为空!");	
			}
		}

		/**
		 * Group and disk ids share one namespace in the tree, so distinct prefixes keep them
		 * apart; getColumnParentIdText builds the same group id for a disk's parent.
		 */
		@Override
		protected String getColumnIdText(Object element) {
			if (element instanceof DiskGroup){
				DiskGroup diskGroup=(DiskGroup)element;
				return "deploy_rac_diskGroup_"+diskGroup.getId();
			}else if (element instanceof  ShareDisk){
				ShareDisk shareDisk=(ShareDisk)element;
				return "deploy_rac_shareDisk_"+shareDisk.getId();
			}
			return "";
		}	

		@Override
		protected String getColumnParentIdText(Object element) {
			if (element instanceof DiskGroup){
				return null;
			}else if (element instanceof  ShareDisk){
				ShareDisk shareDisk=(ShareDisk)element;
				return "deploy_rac_diskGroup_"+shareDisk.getDiskGroup().getId();
			}
			return "";
		}
		
		protected boolean showColumnAction(){
			return true;
		}
		/**
		 * Row actions appear only with raw disks, on disk rows, in column 4. Add browses the share
		 * disk directory on the first mainframe's host and appends a disk for the first selected
		 * file; remove drops the disk from both its group and the table.
		 */
		protected AbstractAction[] getColumnActions(final Object element, int columnIndex){
			if (element instanceof DeployRacEps){
				return super.getColumnActions(element, columnIndex);
			}else if (getDeployRacMetadata(element).isHasRaw() && !(element instanceof DiskGroup)){
				if (columnIndex==4){
					final ShareDisk shareDisk=(ShareDisk)element;
					AbstractAction addShareDiskAction=new AbstractAction(){
						public String getActionImage() {
							return Images.ADD;
						}
						public String getActionName() {
							return "添加共享磁盘";
						}
						public void run() {
							RemoteRawFileDialog dlg=new RemoteRawFileDialog(getDeployRacMetadata(element).getDeployMainframes().get(0).getHost(),getDeployRacMetadata(element).getShareDisk()){
								@Override
								protected void okPressed() {
									super.okPressed();
									RemoteFile[] remoteFiles=getSelectFiles();
									if (remoteFiles!=null
											&&remoteFiles.length>0){
										ShareDisk disk=new ShareDisk();
										disk.setDiskPath(remoteFiles[0].getPath());
										shareDisk.getDiskGroup().addShareDisk(disk);	
										diskGroupTable.addElement(disk, shareDisk.getDiskGroup());
										diskGroupTable.expandAll();
									}
								}     	
							};            
							dlg.draw();
						}				
					};
					AbstractAction removeShareDiskAction=new AbstractAction(){
						public String getActionImage() {
							return Images.CANCEL;
						}
						public String getActionName() {
							return "移除共享磁盘";
						}
						public void run() {
							// The last disk of a group cannot be removed, so a group edited here
							// always keeps at least one disk.
							if (shareDisk.getDiskGroup().getDisks().size()==1){
								SimpleMessageDialog.openError("仅存在一个共享磁盘，无法移除!");	
							}else{
								shareDisk.getDiskGroup().removeShareDisk(shareDisk);
								diskGroupTable.removeElement(shareDisk);
							}
						}				
					};										
					return  new AbstractAction[]{addShareDiskAction,removeShareDiskAction};
				}
			}	
			return super.getColumnActions(element, columnIndex);
		}		
		protected boolean canCustomizerEditor(){
			return true;
		}
		/**
		 * Disk path cells get a text field plus a browse button; other cells use the base editor.
		 */
		protected FormItem getColumnEditor(final Object element,final int columnIndex,int rowNum, ListGridEditorContext context){
			if (element instanceof ShareDisk
					&& columnIndex==2){
				final ShareDisk shareDisk=(ShareDisk)element;
				final CanvasItem browseItem=new CanvasItem();
				browseItem.setShowTitle(false);
				final DynamicForm form=new DynamicForm();
				form.setWidth100();
				form.setMargin(0);
				form.setHeight(getCellHeight());
				form.setTitleAlign(Alignment.LEFT);
				form.setNumCols(2);
				form.setColWidths("*","30");
				
				final TextItem contentItem=new TextItem();
				contentItem.setShowTitle(false);	
				contentItem.setWidth("*");
				contentItem.setColSpan(1);
				Object title=getColumnText(element,columnIndex);
				if (null!=title){
					contentItem.setValue(title.toString());
				}
				contentItem.addChangedHandler(new ChangedHandler(){
					public void onChanged(ChangedEvent event) {
						// The trimmed text must be non-empty and lie under the share disk
						// directory; otherwise an error is shown and the disk keeps its old path.
						String workdir=CStringUtil.trimToEmpty(contentItem.getValueAsString());
				    	if (CStringUtil.isEmpty(workdir)){
				    		SimpleMessageDialog.openError("共享磁盘不能为空!");		
				    		return;
				    	}else if (!getDeployRacMetadata(element).checkPathOnShareDisk(workdir)){
				    		SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] +"必须在共享磁盘目录"+getDeployRacMetadata(element).getShareDisk()+"下!");
				    		return;
				    	}
				    	shareDisk.setDiskPath(workdir);	
				    	refreshElement(shareDisk);
					}
				});
				ButtonItem imgButton=new ButtonItem();
		        imgButton.setAlign(Alignment.CENTER);
		        imgButton.setTitle("...");
		        imgButton.setWidth(30);
		        imgButton.setColSpan(1);
		        imgButton.setStartRow(false);  
		        imgButton.addClickHandler(new ClickHandler(){     
					public void onClick(ClickEvent event){
						RemoteRawFileDialog dlg=new RemoteRawFileDialog(getDeployRacMetadata(element).getDeployMainframes().get(0).getHost(),getDeployRacMetadata(element).getShareDisk()){
							@Override
							protected void okPressed() {
								super.okPressed();
								RemoteFile[] remoteFiles=getSelectFiles();
								if (remoteFiles!=null
										&&remoteFiles.length>0){
									// Setting the value and firing ChangedEvent sends a browsed
									// path through the same validation as typed text.
									contentItem.setValue(remoteFiles[0].getPath()); 
									contentItem.fireEvent(new ChangedEvent(contentItem.getJsObj()));
								}
							}     	
						};            
						dlg.draw();
					}
		        });	
				form.setFields(contentItem,imgButton);	
				browseItem.setCanvas(form);
				return browseItem;
			}
			return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
		}
		
		
		  /**
		   * The element is ignored; every row maps to this page's metadata.
		   */
		  protected DeployRacMetaData getDeployRacMetadata(Object element){
		    	return (DeployRacMetaData)metaData;
		    }		
	}
	
	/**
	 * The id is ignored and this page's metadata is returned for any value.
	 */
	protected DeployRacMetaData getDeployRacMetaDataByRacId(String id){
		return (DeployRacMetaData)metaData;
	}
	/**
	 * The height chosen here depends on ASM mode when the layout is built; afterCurrentPageShow
	 * later sets an explicit height from the row count.
	 */
	private CanvasItem createDbFileItem(){
		dbFileTable=new DBFileTable();
		dbFileTable.setWidth100();
		dbFileTable.setHeight("*");
		if (((DeployRacMetaData)metaData).isUseAsm()){
			dbFileTable.setHeight100();
		}else{
			dbFileTable.setHeight(300);
		}
		CanvasItem fileItem=new CanvasItem();
		fileItem.setCanvas(dbFileTable);
		return fileItem;
	}
	
	protected CommonTreeTable getdbFileTable(){
		return this.dbFileTable;
	}
	
	/**
	 * Called from the add link in the file table; pageID selects the page from the registry.
	 */
	public static void addRacEpLog(String pageID, String racId, String instName){
		DeployDmInitIniConfigPage deployDmInitIniConfigPage = deployDmInitIniConfigPageMap.get(pageID);
		deployDmInitIniConfigPage.doAddRacEpLog(racId, instName);
	}
	/**
	 * Adds a log path for the named instance. If its first-level log row is empty it fills that
	 * row, otherwise it adds a deeper row under it. In both cases the path is appended to the
	 * instance's log list and the single log disk is resized. In raw mode without ASM, the
	 * existing row paths are collected first so newRawFile can pick a name not yet used.
	 */
	private void doAddRacEpLog(String racId,String instName){
		DeployRacMetaData racMetaData=getDeployRacMetaDataByRacId(racId);
		List<String> rawNames=new ArrayList<String>();
		Object[] elemments=this.getdbFileTable().getElements();
		if (racMetaData.isHasRaw()&&!racMetaData.isUseAsm()){
			for (Object element:elemments){
				if (element instanceof DbFile
						&& ((DbFile)element).getFilePath()!=null){
					rawNames.add(((DbFile)element).getFilePath());
					continue;
				}
				if (element instanceof EpDbFile
						&&  ((EpDbFile)element).getFileType()!=EpDbFile.FILE_TYPE_SYSTEM_PATH
						&& ((EpDbFile)element).getFilePath()!=null){
					rawNames.add(((EpDbFile)element).getFilePath());
					continue;
				}				
			}
		}
		for (Object element:elemments){
			// Only the instance's first-level log row matches here, since deeper rows have no
			// parentDbFile.
			if (element instanceof EpDbFile
				&& ((EpDbFile)element).getFileType()==EpDbFile.FILE_TYPE_LOG
				&& ((EpDbFile)element).getEp().getInstName().equals(instName)
				&& ((EpDbFile)element).getParentDbFile()!=null){
				EpDbFile epDbFile=(EpDbFile)element;
				if (CStringUtil.isEmpty(epDbFile.getFilePath())){
					// Tries counter 1, 2, … until the default path is not among the row's own path
					// or its children's paths: if paths for 1 and 2 exist, 3 is used.
					if (!racMetaData.isHasRaw()||racMetaData.isUseAsm()){
						Set<String> existLogPahts=new HashSet<String>();
						existLogPahts.add(epDbFile.getFilePath());
						for (EpDbFile childEpDbFile:epDbFile.getChildEpDbFiles()) {
							existLogPahts.add(childEpDbFile.getFilePath());
						}
						 
						int epCount=1;
						String logFile=racMetaData.getDefaultLogPath(epDbFile.getEp().getInstName(), epCount, null);
						while(existLogPahts.contains(logFile)){
							epCount++;
							logFile=racMetaData.getDefaultLogPath(epDbFile.getEp().getInstName(), epCount, null);
							
						}
						epDbFile.setFilePath(logFile);
					}else{
						String newRawFile=racMetaData.newRawFile(rawNames,512);
						epDbFile.setFilePath(racMetaData.getDefaultLogPath(epDbFile.getEp().getInstName(), 0,newRawFile));
					}					
					// The first-level row is reused, not added, so only its cell is redrawn.
					this.getdbFileTable().refreshElement(element);	
					((DeployRacEp)((EpDbFile)element).getEp()).getDmInitIni().getLogPaths().add(epDbFile.getFilePath());
				}else{
					EpDbFile newEpLogile=new EpDbFile();
					newEpLogile.setFileType(EpDbFile.FILE_TYPE_LOG);
					newEpLogile.setEp(epDbFile.getEp());
					if (!racMetaData.isHasRaw()||racMetaData.isUseAsm()){
						Set<String> existLogPahts=new HashSet<String>();
						existLogPahts.add(epDbFile.getFilePath());
						for (EpDbFile childEpDbFile:epDbFile.getChildEpDbFiles()) {
							existLogPahts.add(childEpDbFile.getFilePath());
						}
						 
						int epCount=1;
						String logFile=racMetaData.getDefaultLogPath(epDbFile.getEp().getInstName(), epCount, null);
						while(existLogPahts.contains(logFile)){
							epCount++;
							logFile=racMetaData.getDefaultLogPath(epDbFile.getEp().getInstName(), epCount, null);
							
						}
						newEpLogile.setFilePath(logFile);
					}else{
						String newRawFile=racMetaData.newRawFile(rawNames,512);
						// Keeps rawNames current with the name just taken.
						rawNames.add(newRawFile);
						newEpLogile.setFilePath(racMetaData.getDefaultLogPath(epDbFile.getEp().getInstName(), 0,newRawFile));
					}
					newEpLogile.setParentEpDbFile(epDbFile);
					epDbFile.getChildEpDbFiles().add(newEpLogile);
					this.getdbFileTable().addElement(newEpLogile,epDbFile);
					((DeployRacEp)((EpDbFile)element).getEp()).getDmInitIni().getLogPaths().add(newEpLogile.getFilePath());
				}
				// Recounts log paths over all instances, so the log disk size follows every add.
				int logFileCount=0;
				List<DeployEp> allEps=racMetaData.getDeployEps();
				for (DeployEp ep:allEps){
					if (((DeployRacEp)ep).getDmInitIni()!=null
	        				&& ((DeployRacEp)ep).getDmInitIni().getLogPaths()!=null){
	        			logFileCount+=((DeployRacEp)ep).getDmInitIni().getLogPaths().size();
	        		}
				}
				refreshLogDiskGroupDisk(racMetaData.getCommonDmInitIni().getLogSize(),logFileCount);
			}
		}
	}	
	/**
	 * Called from the remove link; there is no racId argument, so only the instance name selects
	 * rows.
	 */
	public static void removeRacEpLog(String pageID, String instName){
		DeployDmInitIniConfigPage deployDmInitIniConfigPage = deployDmInitIniConfigPageMap.get(pageID);
		deployDmInitIniConfigPage.doRemoveRacEpLog(instName);
	}
	/**
	 * Works on the current table selection and keeps only log rows of the named instance; with
	 * none selected, or none matching, it shows an error. A first-level row is blanked rather than
	 * removed, so its add and remove links stay available; deeper rows are removed from their
	 * parent and from the table. Each path leaves the instance's list by value, which removes the
	 * first equal entry.
	 */
	private void doRemoveRacEpLog(String instName){
		Object[] elements=this.getdbFileTable().getSelectElements();
		if (elements==null
				||elements.length==0){
			SimpleMessageDialog.openError("请选择实例"+instName+"要删除的日志文件!");
			return;
		}
		List<Object> removeElements=new ArrayList<Object>();
		for (Object element:elements){
			if (element instanceof EpDbFile && ((EpDbFile)element).getFileType()==EpDbFile.FILE_TYPE_LOG && ((EpDbFile)element).getEp().getInstName().equals(instName)){
				removeElements.add(element);
			}
		}
		if (removeElements.size()==0){
			SimpleMessageDialog.openError("请选择实例"+instName+"要删除的日志文件!");
			return;
		}
		for (Object element:removeElements){
			((DeployRacEp)((EpDbFile)element).getEp()).getDmInitIni().getLogPaths().remove(((EpDbFile)element).getFilePath());
			if (((EpDbFile)element).getParentDbFile()!=null){
				((EpDbFile)element).setFilePath(null);
				this.getdbFileTable().refreshElement(element);	
			}else{
				((EpDbFile)element).getParentEpDbFile().getChildEpDbFiles().remove((EpDbFile)element);
				this.getdbFileTable().removeElement(element);
			}
		}

	}	
	/**
	 * Row for a shared database file or the log header; fileType takes one of the FILE_TYPE
	 * constants, which are separate from those of EpDbFile.
	 */
	public class DbFile {
		public static final int FILE_TYPE_MAIN=1;
		public static final int FILE_TYPE_SYSTEM=2;
		public static final int FILE_TYPE_ROLL=3;
		public static final int FILE_TYPE_CTL=4;
		public static final int FILE_TYPE_LOG=5;
		public static final int FILE_TYPE_HUGE=6;
		public static final int FILE_TYPE_SYSTEM_PATH=7;
		
		private String filePath;
		private int fileType;
		private int fileSize;
		private boolean canEditSize;
		/**
		 * Only the LOG header receives children, from createDbFiles.
		 */
		private List<EpDbFile> childEpDbFiles=new ArrayList<EpDbFile>();
		private String id;
		private String racId;
		
		
		public String getId() {
			return id;
		}
		/**
		 * The generated id makes each row's tree id unique even when paths repeat.
		 */
		public DbFile(){
			id=CIDGenerator.generate();
		}
		
		
		/**
		 * An unknown type gives an empty label.
		 */
		public String getFileTypeStr(){
			switch (fileType) {
				case FILE_TYPE_MAIN:return "MAIN表空间";
				case FILE_TYPE_SYSTEM:return "SYSTEM表空间";
				case FILE_TYPE_ROLL:return "ROLL表空间";
				case FILE_TYPE_CTL:return "DM.CTL控制文件";
				case FILE_TYPE_LOG:return "日志文件";
				case FILE_TYPE_HUGE:return "huge表空间";
				case FILE_TYPE_SYSTEM_PATH:return "数据库目录";
				default:return "";
			}
		}
		public String getFilePath() {
			return filePath;
		}
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
		public int getFileType() {
			return fileType;
		}
		public void setFileType(int fileType) {
			this.fileType = fileType;
		}
		public int getFileSize() {
			return fileSize;
		}
		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}
		public boolean isCanEditSize() {
			return canEditSize;
		}
		public void setCanEditSize(boolean canEditSize) {
			this.canEditSize = canEditSize;
		}
		public List<EpDbFile> getChildEpDbFiles() {
			return childEpDbFiles;
		}	
		public String getRacId() {
			return racId;
		}
		public void setRacId(String racId) {
			this.racId = racId;
		}
		
		
	}
	
	/**
	 * Row for one instance's log path. A first-level row sets parentDbFile and a deeper row sets
	 * parentEpDbFile; code here expects exactly one of the two.
	 */
	public class EpDbFile{
		/**
		 * LOG is 1 here but 5 in DbFile, so a type must be compared with the constant of its own
		 * row class.
		 */
		public static final int FILE_TYPE_LOG=1;
		public static final int FILE_TYPE_SYSTEM_PATH=2;
		
		private String filePath;
		private int fileType;
		private DeployEp ep;
		private DbFile parentDbFile;
		private String id;
		private List<EpDbFile> childEpDbFiles=new ArrayList<EpDbFile>();
		private EpDbFile parentEpDbFile;
		/**
		 * A deeper row takes its label from the header of its first-level parent.
		 */
		public String getDesc(){
			if (parentEpDbFile!=null){
				return ep.getInstName()+"的"+parentEpDbFile.getParentDbFile().getFileTypeStr();
			}else{
				return ep.getInstName()+"的"+parentDbFile.getFileTypeStr();
			}
		}
		public EpDbFile(){
			id=CIDGenerator.generate();
		}
		public String getId() {
			return id;
		}
		public String getFilePath() {
			return filePath;
		}
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
		public int getFileType() {
			return fileType;
		}
		public void setFileType(int fileType) {
			this.fileType = fileType;
		}
		public DeployEp getEp() {
			return ep;
		}
		public void setEp(DeployEp ep) {
			this.ep = ep;
		}
		public DbFile getParentDbFile() {
			return parentDbFile;
		}
		public void setParentDbFile(DbFile parentDbFile) {
			this.parentDbFile = parentDbFile;
		}
		public EpDbFile getParentEpDbFile() {
			return parentEpDbFile;
		}
		public void setParentEpDbFile(EpDbFile parentEpDbFile) {
			this.parentEpDbFile = parentEpDbFile;
		}
		public List<EpDbFile> getChildEpDbFiles() {
			return childEpDbFiles;
		}	
	}
	
	/**
	 * Three columns: file type or instance, file path, and size.
	 */
	public class DBFileTable extends CommonTreeTable{

		@Override
		protected String[] getColumnHeaders() {
			return new String[]{
					"文件类型",
					"文件位置",
					"文件大小"
			};		
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex){
			switch (columnIndex) {
				case 0:
					return 200;
				case 1:
					return "*";
				case 2:
					return 150;
				default:
					return "*";
			}	
		}
	    protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex==0){
				return Alignment.LEFT;
			}else if (columnIndex==1){
				return Alignment.LEFT;
			}else if (columnIndex==2){
				return Alignment.RIGHT;
			}
			return super.getColumnAlign(columnIndex);
		}
	    
		/**
		 * First-level instance rows show the instance name in column 0, and log rows add the add
		 * and remove links; deeper rows leave column 0 empty. Size is shown only for DbFile rows
		 * with an editable size.
		 */
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			String value=null;
			if (element instanceof DbFile){
				DbFile dbFile=(DbFile)element;
				switch (columnIndex) {
					case 0:
						value=dbFile.getFileTypeStr();
						break;
					case 1:
						value=dbFile.getFilePath();
						break;
					case 2:
						if (dbFile.isCanEditSize()){
							value=dbFile.getFileSize()+"";
						}
						break;						
				}
			}else if (element instanceof EpDbFile){
				EpDbFile epFile=(EpDbFile)element;
				switch (columnIndex) {
					case 0:
						if (epFile.getParentEpDbFile()==null){
							value=epFile.getEp().getInstName();
							if (epFile.getFileType()==EpDbFile.FILE_TYPE_LOG){
								value=epFile.getEp().getInstName();
								
								// The link calls the window function exported in the static block
								// with this page's id, the header's racId and the instance name,
								// each inside single quotes.
								value+=CStringUtil.getHtmlBlankSpace(2)+"<a href=\"javascript:addRacEpLog('"+pageId+"','"+epFile.getParentDbFile().getRacId()+"','"+epFile.getEp().getInstName()+"')\">"
								+"<img src=\""
								+ Images.ADD + "\" width=\"" + 16 + "\" height=\"16\"/>"	    	
								+"</a>";
								value+=CStringUtil.getHtmlBlankSpace(2)+"<a href=\"javascript:removeRacEpLog('"+pageId+"','"+epFile.getEp().getInstName()+"')\">"
								+"<img src=\""
								+ Images.CANCEL + "\" width=\"" + 16 + "\" height=\"16\"/>"	    	
								+"</a>";										
							}
						}
						break;
					case 1:
						value=epFile.getFilePath();
						break;					
				}				
			}

			return value;
		}


		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			if (columnIndex==0){
				return false;
			}
			return super.getColumnEscapeHTML(columnIndex);
		}
		/**
		 * Paths are editable on every EpDbFile row and on DbFile rows other than LOG and
		 * SYSTEM_PATH; sizes only on DbFile rows flagged as editable.
		 */
		@Override
		protected boolean canModify(Object element, int columnIndex) {
			if (columnIndex==1){
				if (element instanceof DbFile){
					DbFile dbFile=(DbFile)element;
					return dbFile.getFileType()!=DbFile.FILE_TYPE_LOG && dbFile.getFileType()!=DbFile.FILE_TYPE_SYSTEM_PATH;
				}
				return true;
			}else if (columnIndex==2){
				if (element instanceof DbFile){
					DbFile dbFile=(DbFile)element;
					return dbFile.isCanEditSize();
				}
				return false;
			}
			return false;
		}
		/**
		 * Path edits on DbFile rows are mirrored into the matching field of the common ini. Path
		 * edits on log rows update the instance's log list, and a system path row updates the
		 * instance's system path. Size edits parse with a minimum of 64 and mirror into the common
		 * ini.
		 */
		protected void modify(Object element, int columnIndex, Object newValue){
			if (columnIndex==1){
				if (element instanceof DbFile){
					DbFile dbFile=(DbFile)element;
					dbFile.setFilePath(newValue==null?null:newValue.toString());
			    	DmInitIni commonDmInitIni=getDeployRacMetadata(element).getCommonDmInitIni();
			    	switch (dbFile.getFileType()) {
						case DbFile.FILE_TYPE_MAIN:
							commonDmInitIni.setMain(dbFile.getFilePath());
							break;
						case DbFile.FILE_TYPE_SYSTEM:
							commonDmInitIni.setSystem(dbFile.getFilePath());
							break;
						case DbFile.FILE_TYPE_ROLL:
							commonDmInitIni.setRoll(dbFile.getFilePath());
							break;		
						case DbFile.FILE_TYPE_CTL	:
							commonDmInitIni.setCtlPath(dbFile.getFilePath());	
							break;	
						case DbFile.FILE_TYPE_HUGE	:
							commonDmInitIni.setHugePath(dbFile.getFilePath());							
							break;
					}
				}else{
					EpDbFile dbFile=(EpDbFile)element;
					DeployRacEp deploEp=(DeployRacEp)dbFile.getEp();
					switch (dbFile.getFileType()) {
						case EpDbFile.FILE_TYPE_LOG:
							// A null value removes the old path from the instance's list and
							// returns without clearing the row.
							if (newValue==null){
								deploEp.getDmInitIni().getLogPaths().remove(dbFile.getFilePath());
								return;
							}
							// Re-entering the same path changes nothing.
							if (CStringUtil.equals(dbFile.getFilePath(),newValue.toString())){
								return;
							}
							// sameLog becomes 2 as soon as the new path already appears in this
							// instance's list, which refuses the edit.
							int sameLog=1;
							for (String logFile:deploEp.getDmInitIni().getLogPaths()){
								if (logFile.equals(newValue.toString())){
									sameLog++;
									break;									
								}
							}
							if (sameLog>1){
								SimpleMessageDialog.openError(deploEp.getInstName()+getColumnHeaders()[columnIndex] + "已存在相同的路径!");	
								return;
							}
							// A first row cleared by removal has no list entry, so the new path
							// is added to the list.
							if (dbFile.getFilePath()==null){
								deploEp.getDmInitIni().getLogPaths().add(newValue.toString());
							}
							// Replaces the first list entry equal to the old path; when the old
							// path was null, the value just added above is left alone.
							for (int i=0;i<deploEp.getDmInitIni().getLogPaths().size();i++){
								if (deploEp.getDmInitIni().getLogPaths().get(i).equals(dbFile.getFilePath())){
									deploEp.getDmInitIni().getLogPaths().set(i, newValue.toString());
									break;
								}								
							}
							dbFile.setFilePath(newValue.toString());
							break;	
						case EpDbFile.FILE_TYPE_SYSTEM_PATH	:
					    	if (newValue==null){
					    		SimpleMessageDialog.openError(deploEp.getInstName()+getColumnHeaders()[columnIndex] + "不能为空!");	
					    		return;
					    	}
							dbFile.setFilePath(newValue.toString());
							deploEp.getDmInitIni().setSystemPath(dbFile.getFilePath());
							break;							
						}
				}
			}else if (columnIndex==2){
				DbFile dbFile=(DbFile)element;
				int size=convertStrToInteger(newValue.toString(),getColumnHeaders()[columnIndex],64, Integer.MAX_VALUE);
				if (size==-1){
					return;
				}
				dbFile.setFileSize(size);
		    	DmInitIni commonDmInitIni=getDeployRacMetadata(element).getCommonDmInitIni();		    	
		    	switch (dbFile.getFileType()) {
					case DbFile.FILE_TYPE_MAIN:
						commonDmInitIni.setMainSize(dbFile.getFileSize());
						break;
					case DbFile.FILE_TYPE_SYSTEM:
						commonDmInitIni.setSystemSize(dbFile.getFileSize());
						break;
					case DbFile.FILE_TYPE_ROLL:
						commonDmInitIni.setRollSize(dbFile.getFileSize());
						break;			
					// Changing the log size also resizes the single log disk from the current log
					// count.
					case DbFile.FILE_TYPE_LOG:
						commonDmInitIni.setLogSize(dbFile.getFileSize());
						int logFileCount=0;
						List<DeployEp> allEps=getDeployRacMetadata(element).getDeployEps();
						for (DeployEp ep:allEps){
							if (((DeployRacEp)ep).getDmInitIni()!=null
		        				&& ((DeployRacEp)ep).getDmInitIni().getLogPaths()!=null){
								logFileCount+=((DeployRacEp)ep).getDmInitIni().getLogPaths().size();
							}							
						}
						refreshLogDiskGroupDisk(dbFile.getFileSize(),logFileCount);
						break;						
				}
			}			
		}

		/**
		 * Distinct prefixes keep DbFile and EpDbFile ids apart in one tree; getColumnParentIdText
		 * builds the same ids for parents.
		 */
		@Override
		protected String getColumnIdText(Object element) {
			if (element instanceof DbFile){
				DbFile dbFile=(DbFile)element;
				return "deploy_rac_dbfile_"+dbFile.getId();
			}else if (element instanceof EpDbFile){
				EpDbFile epDbFile=(EpDbFile)element;
				return "deploy_rac_ep_dbfile_"+epDbFile.getId();
			}
			return "";
		}	

		/**
		 * A deeper log row hangs under its first-level row, which in turn hangs under its header.
		 */
		@Override
		protected String getColumnParentIdText(Object element) {
			if (element instanceof DbFile){
				return null;
			}else if (element instanceof EpDbFile){
				EpDbFile epDbFile=(EpDbFile)element;
				if (epDbFile.getParentEpDbFile()!=null){
					return "deploy_rac_ep_dbfile_"+epDbFile.getParentEpDbFile().getId();
				}else{
					return "deploy_rac_dbfile_"+epDbFile.getParentDbFile().getId();
				}
			}
			return "";
		}	
		  protected DeployRacMetaData getDeployRacMetadata(Object element){
		    	return (DeployRacMetaData)metaData;
		    }			
	}
	
	/**
	 * Resizes the log group (type 1) only when it has exactly one disk, to
	 * logFileSize*logFileCount+LOG_FILE_SIZE_EXT: 256 with 5 files gives 1344. A group of several
	 * disks keeps the sizes the user entered. The loop stops at the first log group, and nothing
	 * happens before the disk group table exists.
	 */
	protected void refreshLogDiskGroupDisk(int logFileSize,int logFileCount){
		if (diskGroupTable!=null){
			Object[] elements=diskGroupTable.getElements();
			for (Object element:elements){
				if (element instanceof DiskGroup
						&&((DiskGroup)element).getType()==1){
					if (((DiskGroup)element).getDisks().size()==1){
						((DiskGroup)element).getDisks().get(0).setSize(logFileSize*logFileCount+LOG_FILE_SIZE_EXT);
						diskGroupTable.refreshElement(((DiskGroup)element).getDisks().get(0));
					}
					break;
				}
			}			
		}
	}
}
