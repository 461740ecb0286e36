/*
 * Base for deployment wizard pages that share one DeployMetaData object across pages. Page state
 * is written and read through the deploy RPC service, but only when the metadata says its config
 * needs saving; otherwise both steps finish at once. Subclasses fill in the edit form and restore
 * page fields through two no-op hooks, createEditForm and fillPage, which the tab-set builder and
 * loadConfig call. The class also provides a mainframe lookup that filters in two steps, an
 * editable table that links endpoints to DRS groups, and helpers that turn "KEY=value;..." strings
 * into maps and back.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDeployPage extends CommonConfigWizardPage{
	
	
	/**
	 * Shared with the anonymous table built by createEpDrsTable, which casts it to
	 * BaseDeployDDFSMetaData. That table therefore needs metadata of that subtype.
	 */
	public DeployMetaData metaData;
	
	/**
	 * Async RPC proxies made by GWT.create. Each page instance gets its own pair.
	 */
	protected IDMAgentServiceClientServiceAsync dmagentService = (IDMAgentServiceClientServiceAsync)GWT.create(IDMAgentServiceClientService.class);

	protected IDeployServiceAsync deployService = (IDeployServiceAsync)GWT.create(IDeployService.class);
	
	protected BaseDeployPage(String pageName, DeployMetaData metaData) {
		super(pageName);
		this.metaData = metaData;
	}

	/**
	 * Going back is never blocked: the callback is always run with true.
	 */
	@Override
	public void beforePreviousPageShow(final BooleanCallback callback) {
		callback.execute(true);
	}
	 
	@Override
	protected void doSavePage(AsyncCallback<Void> callBack) {
		if(metaData.isNeedSaveConfig()){
			deployService.writePage(metaData, this.getName(), callBack);
		}else{
			callBack.onSuccess(null);
		}
	}

	@Override
	protected void loadConfig(final BooleanCallback callBack) {
		if(metaData.isNeedSaveConfig()){
			deployService.fillPage(metaData, this.getName(), new AsyncCallback<DeployMetaData>() {
				
				@Override
				public void onSuccess(DeployMetaData result) {
					try {
						fillPage(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					callBack.execute(true);
				}
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openWarning(caught.getMessage());
					callBack.execute(true);
				}
			});
		}else{
			callBack.execute(true);
		}
	}
	
	/**
	 * Hook that receives the metadata returned by the fillPage RPC. The default does nothing.
	 */
	protected void fillPage(DeployMetaData existMetaData){
		
	}
	
	/**
	 * These number helpers only delegate to GUIUtil. The string variants pass false as the last
	 * argument.
	 */
	protected int getIntergerValue(TextItem numberItem, int min, int max){
		return GUIUtil.getIntergerValue(numberItem, min, max);
	}
	
	public int convertStrToInteger(String str, String name, int min, int max) {
		return GUIUtil.convertStrToInteger(str, name, min, max, false);
	}
	
	protected long getLongValue(TextItem numberItem, long min, long max){
		return GUIUtil.getLongValue(numberItem, min, max);
	}
	
	protected long convertStrToLong(String str, String name, long min, long max) {
		return GUIUtil.convertStrToLong(str, name, min, max, false);
	}
	
	protected long getLongValue(TextItem numberItem, long min, long max, boolean containZero){
		return GUIUtil.getLongValue(numberItem, min, max, containZero);
	}
 	
    /**
     * Comma padded with HTML non-breaking spaces, for joining values shown as HTML.
     */
    protected String getSeparatorStr(){
    	return "&nbsp;,&nbsp;";
    }
	
	/**
	 * The hint text is inserted into the div as is, so any markup in it is rendered.
	 */
	protected String getStyleHint(String hint) {
		StringBuilder sb = new StringBuilder("<div style=\"word-wrap:break-word;white-space:nowrap;\">");
		sb.append(hint);
		sb.append("</div>");
		return sb.toString();
	}
	
	protected StaticTextItem newHintItem(String hint){
		return GUIUtil.newHintItem(hint);
	}
	
	protected void createEditTabSet(VLayout pageLayout) {
		createEditTabSet(pageLayout, null);
	}
	
	/**
	 * A null height makes the tab set fill its parent's full height.
	 */
	protected void createEditTabSet(VLayout pageLayout, String height) {
		TabSet tabSet = new TabSet();
		tabSet.setWidth100();
		
		if(height == null){
			tabSet.setHeight100();
		}else{
			tabSet.setHeight(height);
		}
		
		tabSet.setStyleName("borderTop");
		tabSet.setCanEditTabTitles(false);
		
		createEditTab(tabSet);
		
		pageLayout.addMember(tabSet);
	}
	
	/**
	 * Builds a single edit tab whose full-size form is filled by the createEditForm hook before it
	 * becomes the tab's pane.
	 */
	private void createEditTab(TabSet tabSet) {
		Tab editTab = new Tab("编辑");
		editTab.setIcon(Images.EDIT, 16);
		
		
		DynamicForm editorForm = new DynamicForm();
		editorForm.setWidth100();
		editorForm.setHeight100(); 
		
		createEditForm(editorForm);

		editTab.setPane(editorForm);
		tabSet.setTabs(editTab);
	}

	protected void createEditForm(DynamicForm editorForm) {
		
	}
	
	protected void showFormItems(FormItem[] items, boolean show){
		if(show){
			for(FormItem item : items){
				item.show();
			}
		}else{
			for(FormItem item : items){
				item.hide();
			}
		}
	}
	
	/**
	 * The null is held in an Object variable so that the setValue(Object) overload is the one
	 * called.
	 */
	protected void setFormItemsValueAsNull(FormItem[] items){
		Object value = null;
		for( FormItem item : items){
			item.setValue(value);
		}
	}
	
	/**
	 * Works in two async steps. The first step fetches a page of mainframes and keeps only those
	 * with a non-empty outer IP that are alive. The second step asks the agent service which of
	 * those can be deployed to. For example, if 5 come back and 2 are dead, only 3 are sent on. A
	 * failure in either step goes straight to the caller's callback.
	 */
	protected void getMainframes( long pageSize, long pageNum, List<MainframeFilter> filters, int fillProps, final AsyncCallback<List<Mainframe>> callback){
       	deployService.getMainframes(pageSize, pageNum, filters,
       			fillProps, new AsyncCallback<List<Mainframe>>() {

			@Override
			public void onSuccess(List<Mainframe> mfList) {
				List<Mainframe> successMainframes = new ArrayList<Mainframe>();
				for(Mainframe mf : mfList){
					if(CStringUtil.isNotEmpty(mf.getMfInfo().getOuterIp()) && mf.isAlive()){
						successMainframes.add(mf);
					}
				}
				dmagentService.getCanDeployMainframe(successMainframes, new AsyncCallback<List<Mainframe>>() {
					
					@Override
					public void onSuccess(List<Mainframe> result) {
						callback.onSuccess(result);
					}
					
					@Override
					public void onFailure(Throwable caught) {
						callback.onFailure(caught);
					}
				});
			}

			@Override
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}
       	});

	}
	
	/**
	 * The table has four columns: instance, DRS group name, DS archive path, and an unnamed fourth
	 * column. Only columns 1 and 2 can be edited.
	 */
	protected CommonTable createEpDrsTable(){
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] {"实例", "DRS组名", "DS归档存放路径", ""};
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployEp ep = (DeployEp) element;
				
				String value = "";

				switch (columnIndex) {
				case 0:
					value = ep.getDisplayInstName(false, false, true);
					break;
				case 1:
					// Rows with no DRS group show an empty string in both group columns.
					if(ep.getDrsGroup() != null){
						value = ep.getDrsGroup().getGrpName();
					}
					break;
				case 2:
					if(ep.getDrsGroup() != null){
						value = ep.getDrsGroup().getDsArchPath();
					}
					break;
				default:
					break;
				}
				
				return value;
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 320;
				case 1:
					return 120;
				default:
					return "*";
				}
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0: case 1: case 2:
					return Alignment.LEFT;
				default:
					return super.getColumnAlign(columnIndex);
				}
			}
			
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if(columnIndex == 1 || columnIndex == 2){
					return true;
				}
				return false;
			}
			
			@Override
			protected void modify(Object element, final int columnIndex, Object newValue) {
				DeployEp ep = (DeployEp) element;
				if(newValue == null){
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"不能为空!");
					return;
				}
				String newText= newValue.toString();

				if(columnIndex == 1){
					List<DeployDRSGroup> drsGrpList = ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getDeployDrsGroups();
					for(DeployDRSGroup drsGrp : drsGrpList){
						if(newText.equals(drsGrp.getGrpName())){
							ep.setDrsGroup(drsGrp);
							break;
						}
					}
					// Refreshes the row so the path column shows the newly linked group's path.
					refreshElement(ep);
				}else if(columnIndex == 2){
					if(ep.getDrsGroup() == null){
						SimpleMessageDialog.openError("请先配置DRS组!");
						return;
					}
					ep.getDrsGroup().setDsArchPath(newText);
				}
				
				super.modify(element, columnIndex, newValue);
			}
			
			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}
			
			@Override
			protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				final DeployEp ep = (DeployEp) element;
				if(columnIndex == 1){
					SelectItem drsGroupItem = new SelectItem();
					
					drsGroupItem.setShowTitle(false);
					drsGroupItem.setAlign(Alignment.CENTER);
					drsGroupItem.setColSpan(1);
					
					LinkedHashMap<String, String> drsMap = new LinkedHashMap<String, String>();
					List<DeployDRSGroup> drsGrpList = ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getDeployDrsGroups();
					for(DeployDRSGroup drsGrp : drsGrpList){
						drsMap.put(drsGrp.getGrpName(), drsGrp.getGrpName());
					}
					drsGroupItem.setValueMap(drsMap);
					
					return drsGroupItem;
				}else if(columnIndex == 2){
					CanvasItem browseItem = new CanvasItem();
					
					browseItem.setShowTitle(false);
					
					final DynamicForm form = new DynamicForm();
					form.setWidth100();
					form.setMargin(0);
					form.setHeight(getCellHeight());
					form.setTitleAlign(Alignment.LEFT);
					form.setNumCols(2);
					form.setColWidths("*", "30");
					
					TextItem contentItem = new TextItem();
					contentItem.setShowTitle(false);
					contentItem.setWidth("*");
					contentItem.setColSpan(1);
					contentItem.setShowHintInField(true);
					contentItem.setHint("需保证组中所有drs都可以读写该目录!");
					final TextItem contentItem1 = contentItem;
					
					// The editor starts from the cell's current text, which is the group's archive
					// path or an empty string.
					Object title = getColumnText(element, columnIndex);
					if(title != null){
						contentItem.setValue(title.toString());
					}
					
					// Typing writes through to the shared group. All rows are refreshed because
					// other endpoints may use the same group.
					contentItem.addChangedHandler(new ChangedHandler() {
						
						@Override
						public void onChanged(ChangedEvent event) {
							if(ep.getDrsGroup() == null){
								return;
							}
							String value = contentItem1.getValueAsString();
							//向DRS组中同步该dsArchPath
							ep.getDrsGroup().setDsArchPath(value);
							refreshAllElements();
						}
					});
					
					ButtonItem imgButton = new ButtonItem();
					imgButton.setAlign(Alignment.CENTER);
					imgButton.setTitle("...");
					imgButton.setWidth(30);
					imgButton.setColSpan(1);
					imgButton.setStartRow(false);
					
					final TextItem contentItem2 = contentItem;

					imgButton.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							if(ep.getDrsGroup() == null){
								SimpleMessageDialog.openError("请先配置DRS组!");
								return;
							}
							
							// The browse dialog opens on the first DRS of the group. It uses the
							// host of that DRS's linked mainframe if there is one, and the DRS's
							// own host otherwise.
							final DeployDRS deployDRS = ep.getDrsGroup().getFirstDrs(false);
							if(deployDRS == null){
								SimpleMessageDialog.openError("请先配置DRS地址!");
								return;
							}
							
							RemoteFileDialog dlg = new RemoteFileDialog(deployDRS.getDeployMainframe() == null ? deployDRS.getHost() : deployDRS.getDeployMainframe().getHost(), 2) {
								@Override
								protected void initDialog() {
									super.initDialog();
									// The host field is enabled after the default setup, so the
									// user can browse another host.
									hostItem.setDisabled(false);
								}

								@Override
								protected void okPressed() {
									super.okPressed();
									RemoteFile[] remoteFiles = getSelectFiles();
									if (remoteFiles != null && remoteFiles.length > 0) {
										contentItem2.setValue(remoteFiles[0].getPath());
										// Firing ChangedEvent by hand runs the handler above, so a
										// chosen path updates the group just as typing would. Only
										// the first selected file is used.
										contentItem2.fireEvent(new ChangedEvent(contentItem2.getJsObj()));
										cancelEditing();
										refreshElement(ep);
									}
								}
							};
							dlg.draw();
						}
					});
					
					form.setFields(contentItem, imgButton);
					
					browseItem.setCanvas(form);
					
					return browseItem;
				}
				
				return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
			}
		};
	}
	
	/**
	 * Parses "a=1; b = 2" into {A=1, B=2}. Keys are trimmed and upper-cased, and values are
	 * trimmed. The split limit of 2 keeps later '=' in the value, so "k=v=w" gives K mapped to
	 * "v=w". Parts with no '=' or an empty key, such as "x" or "=5", are skipped. Empty input
	 * returns null, not an empty map. A repeated key keeps its last value.
	 */
	protected Map<String,String> convertStrToMap(String iniStr){
		if(CStringUtil.isEmpty(iniStr)){
			return null;
		}
		
		Map<String,String> modifyIniMap = new HashMap<String,String>();
		
		String[] inis = iniStr.split(";");
		
		String[] iniItem = null;  
		for(String ini : inis){
			iniItem = ini.split("=", 2);
			if(CStringUtil.isNotEmpty(iniItem[0].trim()) && iniItem.length == 2){
				modifyIniMap.put(iniItem[0].trim().toUpperCase(), iniItem[1] == null ? "" : iniItem[1].trim());
			}
		}
		
		return modifyIniMap;
	}
	
	/**
	 * Reverse of convertStrToMap: it joins entries as key=value with ';' between them and no
	 * trailing ';'. Entry order follows the map's iteration order. Keys are not upper-cased here.
	 * A null or empty map gives "".
	 */
	protected String convertMapToStr(Map<String,String> map){
		if(map == null || map.size() == 0){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		
		// The counter i leaves out the separator after the last entry.
		int i = 0;
		for(Map.Entry<String, String> entry : map.entrySet()){
			sb.append(entry.getKey()).append("=").append(entry.getValue());
			if(i != map.size() - 1){
				sb.append(";");
			}
			i++;
		}
		
		return sb.toString();
	}
	
	/**
	 * These overloads turn numeric limits into strings before passing them to GUIUtil.getHintStr.
	 */
	protected String getHintStr(int unit, int min, int max, String otherDesc){
		return GUIUtil.getHintStr(unit, String.valueOf(min), String.valueOf(max), otherDesc);
	}
	
	protected String getHintStr(int unit, long min, long max, String otherDesc){
		return GUIUtil.getHintStr(unit, String.valueOf(min), String.valueOf(max), null);
	}
	
	protected String getHintStr(int unit, int min, int max){
		return GUIUtil.getHintStr(unit, String.valueOf(min), String.valueOf(max), null);
	}
	
	protected String getHintStr(int unit, long min, long max){
		return GUIUtil.getHintStr(unit, String.valueOf(min), String.valueOf(max), null);
	}
	
	protected String getHintStr(int unit, String min, String max){
		return GUIUtil.getHintStr(unit, min, max, null);
	}
	
	/**
	 * Returns the first element that is a DeployEp and whose instance name matches, compared with
	 * CStringUtil.equals. Elements of other types are skipped. A null list or no match gives null.
	 */
	protected <T> T findEpByInstanceName(List<T> list, String instanceName) {
		if (list == null) return null;
		for (T t : list) {
			if (t instanceof DeployEp) {
				if (CStringUtil.equals(((DeployEp) t).getInstName(), instanceName)) return t;
			}
		}
		return null;
	}
}
