/*
 * A wizard page for editing the settings written to dmmal.ini. It has six numeric text fields, a
 * compress-level selector and an editable table with one row per MAL node. afterCurrentPageShow
 * copies the shared DmMalIni model into the widgets. It then rebuilds the node list from the
 * deploy endpoints so the table matches them. beforeNextPageShow validates the fields against
 * fixed ranges, writes them back to the model and checks the node hosts before the wizard may
 * advance. The instIpMap is filled while nodes are rebuilt, and the IP dropdowns in the table's
 * cell editors read from it.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIniNode;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeployDmMalIniConfigPage extends BaseDeployPage{
	/**
	 * Widgets created in doCreatePageLayout; they are null until the layout has been built.
	 */
	protected TextItem malCheckIntervalItem;
	protected TextItem malConnFailIntervalItem;
	protected TextItem malLoginTimeoutItem;
	protected TextItem malBufSizeItem,malSysBufSizeItem;
	protected TextItem malVpoolSizeItem;
	protected SelectItem malCompressLevelItem;
	private CanvasItem malNodesItem;
	protected CommonTreeTable malNodeTable;
	
	/**
	 * Maps an instance name to the IP list of its mainframe. buildMalNodes refills it, and the
	 * MAL_HOST and MAL_INST_HOST editors read it to offer their choices.
	 */
	protected Map<String,List<MainframeIp>> instIpMap=new HashMap<String,List<MainframeIp>>();
	
	/**
	 * Registers the page in the wizard under the name used to look it up.
	 */
	protected DeployDmMalIniConfigPage(DeployMetaData metaData) {
		this("page_dmmal_ini_config",metaData);
	}
	
	protected DeployDmMalIniConfigPage(String name,DeployMetaData metaData) {
		super(name,metaData);
		this.setTitle("dmmal.ini配置");
		this.setDescription("配置dmmal.ini相关参数");
	}
	
	/**
	 * Both page-show hooks use this model, so a subclass can point the page at another DmMalIni by
	 * overriding it; fillPage does not use it.
	 */
	protected DmMalIni getDmMalIni(){
		return metaData.getCommonDmMalIni();
	}
	
	/**
	 * Each field is parsed within its own inclusive range, and getIntergerValue returns -1 on
	 * rejection. The first failure stops the chain with false, so the fields before it are already
	 * written to the model and the ones after it are not. For example, a check interval of 2000
	 * exceeds 1800, so nothing is stored and the wizard stays on this page.
	 */
	public void beforeNextPageShow(BooleanCallback callback){
		DmMalIni dmMalIni=getDmMalIni();
		int malCheckInterval=getIntergerValue(malCheckIntervalItem, 0,1800);
		if(malCheckInterval==-1){
			callback.execute(false);
			return;
		}
		dmMalIni.setMalCheckInterval(malCheckInterval);

		int malConnFailInterval=getIntergerValue(malConnFailIntervalItem, 2,1800);
		if(malConnFailInterval==-1){
			callback.execute(false);
			return;
		}
		dmMalIni.setMalConnFailInterval(malConnFailInterval);

		int malLoginTimeout=getIntergerValue(malLoginTimeoutItem,3,1800);
		if(malLoginTimeout==-1){
			callback.execute(false);
			return;
		}
		dmMalIni.setMalLoginTimeout(malLoginTimeout);
		
		int malBufSize=getIntergerValue(malBufSizeItem,0,500000);
		if(malBufSize==-1){
			callback.execute(false);
			return;
		}
		dmMalIni.setMalBufSize(malBufSize);

		int malSysBufSize=getIntergerValue(malSysBufSizeItem,0,500000);
		if(malSysBufSize==-1){
			callback.execute(false);
			return;
		}
		dmMalIni.setMalSysBufSize(malSysBufSize);
		
		int malVpoolSize=getIntergerValue(malVpoolSizeItem,1,500000);
		if(malVpoolSize==-1){
			callback.execute(false);
			return;
		}
		dmMalIni.setMalVpoolSize(malVpoolSize);

		// The select only offers keys 0 to 10, so the parse cannot fail once a level is chosen.
		dmMalIni.setMalCompressLevel(Integer.valueOf(malCompressLevelItem.getValueAsString()));
		if(!checkMalNodes()){
			callback.execute(false);
			return;
		}
		callback.execute(true);
	}

	/**
	 * Returns false at the first row whose MAL_HOST or MAL_INST_HOST is empty, after showing an
	 * error that names that row's instance.
	 */
	protected boolean checkMalNodes(){
		for(Object element:malNodeTable.getElements()){
			if(CStringUtil.isEmpty(((DmMalIniNode)element).getMalHost())){
				SimpleMessageDialog.openError(((DmMalIniNode)element).getMalInstName()+"的MAL_HOST不能为空!");
				return false;
			}
			if(CStringUtil.isEmpty(((DmMalIniNode)element).getMalInstHost())){
				SimpleMessageDialog.openError(((DmMalIniNode)element).getMalInstName()+"的MAL_INST_HOST不能为空!");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Decides whether the MAL_INST_DW_PORT column is visible, using the same version test that
	 * decides whether buildMalNodes fills that port.
	 */
	protected boolean supportInstDwPort(){
		return metaData.versionLargedmwatcher3_0();
	}
	
	/**
	 * Field index 5 is the MAL_DW_PORT column; it is shown only for PS deployments, matching
	 * buildMalNodes, which sets that port only in that case.
	 */
	public void afterCurrentPageShow(){
		if(metaData.isPs()){
			ListGridField[] fields=malNodeTable.getAllFields();
			malNodeTable.showFields(fields[5]);
		}else{
			ListGridField[] fields=malNodeTable.getAllFields();
			malNodeTable.hideFields(fields[5]);
		}
		DmMalIni dmMalIni=getDmMalIni();
		malCheckIntervalItem.setValue(dmMalIni.getMalCheckInterval());
		malConnFailIntervalItem.setValue(dmMalIni.getMalConnFailInterval());
		malLoginTimeoutItem.setValue(dmMalIni.getMalLoginTimeout());
		malBufSizeItem.setValue(dmMalIni.getMalBufSize());
		malSysBufSizeItem.setValue(dmMalIni.getMalSysBufSize());
		malVpoolSizeItem.setValue(dmMalIni.getMalVpoolSize());
		malCompressLevelItem.setValue(dmMalIni.getMalCompressLevel());
		
		// Must run before the table is filled, because it prunes and extends the node list and
		// rebuilds the IP map the cell editors need.
		buildMalNodes(dmMalIni,metaData);
		
		malNodeTable.setElements(dmMalIni.getMalNodeList().toArray(new DmMalIniNode[dmMalIni.getMalNodeList().size()]));
	}

	/**
	 * Copies every dmmal.ini setting, including the path, RAC id and node list, from an earlier
	 * deployment's model into the current one.
	 */
	protected void fillPage(DeployMetaData existMetaData){
		DmMalIni dmMalIni=metaData.getCommonDmMalIni();
		DmMalIni existDmMalIni=existMetaData.getCommonDmMalIni();
		dmMalIni.setMalBufSize(existDmMalIni.getMalBufSize());
		dmMalIni.setMalCheckInterval(existDmMalIni.getMalCheckInterval());
		dmMalIni.setMalCompressLevel(existDmMalIni.getMalCompressLevel());
		dmMalIni.setMalConnFailInterval(existDmMalIni.getMalConnFailInterval());
		dmMalIni.setMalIniPath(existDmMalIni.getMalIniPath());
		dmMalIni.setMalLoginTimeout(existDmMalIni.getMalLoginTimeout());
		dmMalIni.setMalSysBufSize(existDmMalIni.getMalSysBufSize());
		dmMalIni.setMalVpoolSize(existDmMalIni.getMalVpoolSize());
		dmMalIni.setRacId(existDmMalIni.getRacId());
		dmMalIni.setMalNodeList(existDmMalIni.getMalNodeList());
	}

	/**
	 * First pass: each existing node whose instance name matches a deploy endpoint gets its ports
	 * refreshed from that endpoint and its IP list recorded. A node with no match is queued for
	 * removal. The removals happen after the loop, which avoids changing the list while iterating
	 * over it.
	 */
	protected void buildMalNodes(DmMalIni dmMalIni,DeployMetaData metaData){
		instIpMap.clear();
		List<DmMalIniNode> nodeList=dmMalIni.getMalNodeList();
		List<DmMalIniNode> removeNodeList=new ArrayList<DmMalIniNode>();
		if(nodeList!=null&&nodeList.size()>0){
			boolean exist=false;
			for(DmMalIniNode node:nodeList){
				exist=false;
				List<DeployEp> allEpList=metaData.getDeployEps();
				for(DeployEp deployEp:allEpList){
					if(node.getMalInstName().equals(deployEp.getInstName())){
						node.setMalPort(String.valueOf(deployEp.getMalPort()));
						node.setMalInstPort(String.valueOf(deployEp.getInstPort()));
						if(metaData.versionLargedmwatcher3_0()){
							node.setMalInstDwPort(String.valueOf(deployEp.getDwPort()));
						}
						if(metaData.isPs()){
							node.setMalDwPort(deployEp.getMalDwPort()+"");
						}
						instIpMap.put(node.getMalInstName(), deployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList());
						exist=true;
						break;
					}
				}
				if(!exist){
					removeNodeList.add(node);
				}
			}
		}
		for(DmMalIniNode node:removeNodeList){
			nodeList.remove(node);
		}
		// Second pass: every endpoint that still lacks a node gets a new one. It takes the
		// mainframe's inner IP as MAL_HOST, the host as MAL_INST_HOST and a link magic of 0. Hosts
		// already on kept nodes are not overwritten.
		List<DeployEp> allEpList=metaData.getDeployEps();
		boolean exist=false;
		for(DeployEp deployEp:allEpList){
			exist=false;
			for(DmMalIniNode node:nodeList){
				if(node.getMalInstName().equals(deployEp.getInstName())){
					exist=true;
					break;
				}
			}
			if(!exist){
				DmMalIniNode malNode=new DmMalIniNode();
				malNode.setDmMalIni(dmMalIni);
				malNode.setMalInstName(deployEp.getInstName());
				malNode.setMalHost(deployEp.getDeployMainframe().getInnerIp());
				malNode.setMalPort(String.valueOf(deployEp.getMalPort()));
				malNode.setMalInstHost(deployEp.getDeployMainframe().getHost());
				malNode.setMalInstPort(String.valueOf(deployEp.getInstPort()));
				if(metaData.versionLargedmwatcher3_0()){
					malNode.setMalInstDwPort(String.valueOf(deployEp.getDwPort()));
				}
				malNode.setMalLinkMagic(0);
				if(metaData.isPs()){
					malNode.setMalDwPort(deployEp.getMalDwPort()+"");
				}
				instIpMap.put(malNode.getMalInstName(), deployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList());
				dmMalIni.getMalNodeList().add(malNode);
			}
		}
	}

	
	/**
	 * Three form columns hold a title, a field and a hint. Each hint shows the same minimum and
	 * maximum that beforeNextPageShow enforces, so the two must change together.
	 */
	protected void doCreatePageLayout(VLayout pageLayout){
		DynamicForm form=new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setPadding(5);
		form.setColWidths("10%","78%","12%");
		form.setOverflow(Overflow.HIDDEN);
		pageLayout.addMember(form);
		
		malCheckIntervalItem=new TextItem();
		malCheckIntervalItem.setTitle("MAL_CHECK_INTERVAL");
		malCheckIntervalItem.setColSpan(1);
		malCheckIntervalItem.setWidth("*");
		
		malConnFailIntervalItem=new TextItem();
		malConnFailIntervalItem.setTitle("MAL_CONN_FAIL_INTERVAL");
		malConnFailIntervalItem.setColSpan(1);
		malConnFailIntervalItem.setWidth("*");

		malLoginTimeoutItem=new TextItem();
		malLoginTimeoutItem.setTitle("MAL_LOGIN_TIMEOUT");
		malLoginTimeoutItem.setColSpan(1);
		malLoginTimeoutItem.setWidth("*");
		
		malBufSizeItem=new TextItem();
		malBufSizeItem.setTitle("MAL_BUF_SIZE");
		malBufSizeItem.setColSpan(1);
		malBufSizeItem.setWidth("*");
		
		malSysBufSizeItem=new TextItem();
		malSysBufSizeItem.setTitle("MAL_SYS_BUF_SIZE");
		malSysBufSizeItem.setColSpan(1);
		malSysBufSizeItem.setWidth("*");
		
		malVpoolSizeItem=new TextItem();
		malVpoolSizeItem.setTitle("MAL_VPOOL_SIZE");
		malVpoolSizeItem.setColSpan(1);
		malVpoolSizeItem.setWidth("*");
		
		malCompressLevelItem=new SelectItem();
		malCompressLevelItem.setTitle("MAL_COMPRESS_LEVEL");
		malCompressLevelItem.setColSpan(1);
		malCompressLevelItem.setWidth("*");
		LinkedHashMap<String,String> malCompressLevelMap=new LinkedHashMap<String,String>();
		// Keys are the levels as text; beforeNextPageShow parses the selected one back.
		for(int i=0;i<=10;i++){
			malCompressLevelMap.put(String.valueOf(i),i+"");
		}
		malCompressLevelItem.setValueMap(malCompressLevelMap);
		
		// The node table spans all three columns and takes the remaining height.
		malNodesItem=new CanvasItem();
		malNodesItem.setTitle("MAL节点");
		malNodesItem.setColSpan(3);
		malNodesItem.setWidth("*");
		malNodesItem.setTitleOrientation(TitleOrientation.TOP);
		malNodeTable=new CommonTreeTable(){
			protected String[] getColumnHeaders(){
				return new String[]{"MAL_INST_NAME","MAL_HOST"," MAL_PORT","MAL_INST_HOST","MAL_INST_PORT","MAL_DW_PORT"," MAL_INST_DW_PORT","MAL_LINK_MAGIC","MAL_TEMP_PATH"};
			}
			// Column 6 is MAL_INST_DW_PORT, hidden unless the version check in supportInstDwPort
			// passes.
			protected boolean getColumnHidden(int columnIndex){
				if(columnIndex==6){
					return !supportInstDwPort();
				}
				return super.getColumnHidden(columnIndex);
			}
			protected Object getColumnWidthCommon(int columnIndex) {
				switch(columnIndex){
				case 0:
				case 1:
				case 3:
				case 7:
					return 150;
				case 4:
					return 110;
				case 2:
				case 5:
					return 100;
				case 6:
					return 130;
				default:
					return "*";
				}
			}
			// Columns 1 to 7 all return right alignment; only 0 and 8 fall back to the default.
			protected Alignment getColumnAlign(int columnIndex) {
				if(columnIndex==2||columnIndex==4||columnIndex==5||columnIndex==6||columnIndex==7){
					return Alignment.RIGHT;
				}else if(columnIndex==1||columnIndex==3){
					return Alignment.RIGHT;
				}
				return super.getColumnAlign(columnIndex);
			}
			// Maps a model column index to a node property; the order matches getColumnHeaders.
			protected Object getColumnText(Object element, int columnIndex) {
				Object value=null;
				DmMalIniNode node=(DmMalIniNode)element;
				switch(columnIndex){
				case 0:
					value=node.getMalInstName();
					break;
				case 1:
					value=node.getMalHost();
					break;
				case 2:
					value=node.getMalPort();
					break;
				case 3:
					value=node.getMalInstHost();
					break;
				case 4:
					value=node.getMalInstPort();
					break;
				case 5:
					value=node.getMalDwPort();
					break;
				case 6:
					value=node.getMalInstDwPort();
					break;
				case 7:
					value=node.getMalLinkMagic();
					break;
				case 8:
					value=node.getMalTempPath();
				}
				return value;
			}
			// After the shift, only MAL_HOST, MAL_INST_HOST, MAL_LINK_MAGIC and MAL_TEMP_PATH are
			// editable. Example: with MAL_DW_PORT and MAL_INST_DW_PORT both hidden, visible column
			// 5 passes the fields[5] check and becomes 6, then passes the fields[6] check and
			// becomes 7, which is MAL_LINK_MAGIC.
			protected boolean canModify(Object element, int columnIndex) {
				// shift the visible column index past hidden columns to get the model column
				ListGridField[] fields=getAllFields();
				if(columnIndex>=3&&fields[3].getAttributeAsBoolean("hidden")){
					columnIndex++;
				}
				if(columnIndex>=4&&fields[4].getAttributeAsBoolean("hidden")){
					columnIndex++;
				}
				if(columnIndex>=5&&fields[5].getAttributeAsBoolean("hidden")){
					columnIndex++;
				}
				if(columnIndex>=6&&fields[6].getAttributeAsBoolean("hidden")){
					columnIndex++;
				}
				if(columnIndex==1||columnIndex==3||columnIndex==7||columnIndex==8){
					return true;
				}
				return false;
			}
			// A null value only shows an error naming the column and leaves the node unchanged.
			// MAL_TEMP_PATH is not stored here; its editor's blur handler saves it.
			protected void modify(final Object element, int columnIndex,final Object newValue) {
				// shift the visible column index past hidden columns to get the model column
				ListGridField[] fields=getAllFields();
				if(columnIndex>=3&&fields[3].getAttributeAsBoolean("hidden")){
					columnIndex++;
				}
				if(columnIndex>=4&&fields[4].getAttributeAsBoolean("hidden")){
					columnIndex++;
				}
				if(columnIndex>=5&&fields[5].getAttributeAsBoolean("hidden")){
					columnIndex++;
				}
				if(columnIndex>=6&&fields[6].getAttributeAsBoolean("hidden")){
					columnIndex++;
				}
				DmMalIniNode dmMalIniNode=(DmMalIniNode)element;
				if(newValue==null){
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"不能为空!");
					return;
				}
				if(columnIndex==1){
					dmMalIniNode.setMalHost(newValue.toString());
				}else if(columnIndex==3){
					dmMalIniNode.setMalInstHost(newValue.toString());
				}else if(columnIndex==7){
					// convertStrToInteger returns -1 for text outside 0 to 65535, and the old link
					// magic is then kept.
					int malLinkMagic=convertStrToInteger(newValue.toString(), getColumnHeaders()[columnIndex], 0, 65535);
					if(malLinkMagic!=-1){
						dmMalIniNode.setMalLinkMagic(malLinkMagic);
					}
				}
			}
			protected boolean canCustomizerEditor(){
				return true;
			}
			// Both host columns get a dropdown of the instance's mainframe IP names, taken from
			// instIpMap. Column 8 gets a text field plus a browse button.
			protected FormItem getColumnEditor(Object element,int columnIndex,int rowNum,ListGridEditorContext context){
				final DmMalIniNode node=(DmMalIniNode)element;
				if(columnIndex==1||columnIndex==3){
					SelectItem ipItem=new SelectItem();
					ipItem.setShowTitle(false);
					ipItem.setWidth("*");
					ipItem.setColSpan(1);
					LinkedHashMap<String,String> valueMap=new LinkedHashMap<String,String>();
					List<MainframeIp> mainframeIps=instIpMap.get(node.getMalInstName());
					for(MainframeIp mainframeIp:mainframeIps){
						valueMap.put(mainframeIp.getName(), mainframeIp.getName());
					}
					ipItem.setValueMap(valueMap);
					return ipItem;
				}else if(columnIndex==8){
					CanvasItem browseItem=new CanvasItem();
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
					Object title=getColumnText(element, columnIndex);
					if(title!=null){
						contentItem.setValue(title.toString());
					}
					// A blank or whitespace-only path is ignored, so clearing the field keeps the
					// previous temp path. A non-empty one is trimmed, saved and redrawn in the
					// row.
					contentItem.addBlurHandler(new EditorExitHandler(){
						public void onEditorExit(EditorExitEvent event) {
							String tempPath=CStringUtil.trimToEmpty(contentItem.getValueAsString());
							if(CStringUtil.isNotEmpty(tempPath)){
								node.setMalTempPath(tempPath);
								refreshElement(node);
							}
						}
					});
					contentItem.addKeyPressHandler(new KeyPressHandler(){
						public void onKeyPress(KeyPressEvent event) {
							// Enter is cancelled and editing ends. The blur handler, not the key
							// handler, decides whether the text is saved.
							if("enter".equalsIgnoreCase(event.getKeyName())){
								event.cancel();
								malNodeTable.cancelEditing();
							}
						}
					});
					ButtonItem imgButton=new ButtonItem();
					imgButton.setAlign(Alignment.CENTER);
					imgButton.setTitle("...");
					imgButton.setWidth(30);
					imgButton.setColSpan(1);
					imgButton.setStartRow(false);
					imgButton.addClickHandler(new ClickHandler(){
						public void onClick(ClickEvent event) {
							// Browses the remote files of the node's current MAL_HOST, so that
							// host should be set before browsing.
							RemoteFileDialog dlg=new RemoteFileDialog(node.getMalHost(),2){
								protected void okPressed(){
									super.okPressed();
									RemoteFile[] remoteFiles=getSelectFiles();
									// Only the first selected file is used. The exit event is
									// fired by hand so the blur handler stores the path before
									// editing is cancelled.
									if(remoteFiles!=null&&remoteFiles.length>0){
										contentItem.setValue(remoteFiles[0].getPath());
										contentItem.fireEvent(new EditorExitEvent(contentItem.getJsObj()));
										malNodeTable.cancelEditing();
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
		};
		malNodeTable.setWidth100();
		malNodeTable.setHeight("*");
		malNodesItem.setCanvas(malNodeTable);
		// Fields are listed in pairs so each hint sits to the right of its text item. The compress
		// level and the node table have no hint.
		form.setFields(malCheckIntervalItem,newHintItem(getHintStr(11,0,1800)),malConnFailIntervalItem,newHintItem(getHintStr(11,2,1800)),malLoginTimeoutItem,newHintItem(getHintStr(11,3,1800)),malBufSizeItem,newHintItem(getHintStr(1,0,500000)),malSysBufSizeItem,newHintItem(getHintStr(1,0,500000)),malVpoolSizeItem,newHintItem(getHintStr(1,1,500000)),malCompressLevelItem,malNodesItem);
	}
	
	/**
	 * For deployment type 1 the next page is the dmarch page: the PS variant for PS deployments,
	 * otherwise the MPP variant. Other types use the default next page.
	 */
	public IWizardPage getNextPage(){
		if(metaData.getType()==1){
			if(metaData.isPs()){
				return getWizard().getPage("page_dmarch_ini_config");
			}else{
				return getWizard().getPage("page_mpp_dmarch_ini_config");
			}
		}else{
			return super.getNextPage();
		}
	}
}
