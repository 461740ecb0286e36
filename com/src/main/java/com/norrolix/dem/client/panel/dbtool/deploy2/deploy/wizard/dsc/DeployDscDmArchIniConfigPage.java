/*
 * Edits DM archive settings for a DSC deployment in a table of rows. Each deploy endpoint gets a
 * local-archive row. When remote archiving is switched on, the endpoint also gets one row per
 * remote archive entry, with one such entry for each other endpoint. A row is an ArchDeployEp: it
 * points at its DeployEp, and its seq picks an entry in that endpoint's remote DmArchIni array (-1
 * for the local row). afterCurrentPageShow reconciles the remote entries and rebuilds the rows.
 * Selecting a row first saves the previous row's edits, then switches the editor between
 * local-archive fields and incoming-path fields; every edit writes into the DmArchIni that
 * getDmArchIni resolves. beforeNextPageShow copies the checkbox flags into the metadata and calls
 * configDmArchIni for each row.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.Timer;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.common.gui.DirtyTextItem;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployDmArchIniConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeployDscDmArchIniConfigPage extends DeployDmArchIniConfigPage {
	/**
	 * Read from the metadata in afterCurrentPageShow; together with ARCH_LOCAL_SHARE == 1 it
	 * selects the ASM form of the default archive and incoming paths.
	 */
	private boolean useAsm;
    protected DirtyTextItem archIncomingPathItem;
	protected ButtonItem browseArchIncomingPathItem;
	protected CheckboxItem useDefaultArchIncomingPathItem;
	/**
	 * Row selected in the table; the selection handler sets it together with the inherited
	 * selectDeployEp, which holds the row's endpoint.
	 */
	protected ArchDeployEp selectArchDeployEp;
	
	/**
	 * Created only when supportConfigOption returns true, so every later use checks it for null.
	 */
	private CheckboxItem configRemoteArchItem;
	/**
	 * Created only for DSC metadata that is not flagged ordinary; null otherwise.
	 */
	private SelectItem archLocalShareItem;
	
	public DeployDscDmArchIniConfigPage(String pageName, Deploy deploy) {
		super(pageName,deploy);
		setDescription("配置每个实例的本地和远程归档相关参数");
	}
	
    public DeployDscDmArchIniConfigPage(Deploy deploy) {
		super(deploy);
		setDescription("配置每个实例的本地和远程归档相关参数");
	}
    
    
    @Override
    protected DynamicForm creatConfigArchFrom(){
    	// The base form is reused; the remote-archive checkbox is added only when
    	// supportConfigOption allows it.
    	DynamicForm form =  super.creatConfigArchFrom();
    	if(this.supportConfigOption()){
	    	configRemoteArchItem =  new CheckboxItem();
	    	configRemoteArchItem.setTitle("配置远程归档");
	    	configRemoteArchItem.setColSpan(1);
	    	configRemoteArchItem.setWidth("*");
	    	configRemoteArchItem.setShowTitle(false);
	    	configRemoteArchItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// The old flag is read before it is overwritten, so remote rows are added only
					// on a false-to-true switch and not a second time.
					boolean oldConfigRemoteArch = ((DeployDscMetaData)metaData).isConfigRemoteArch();
					((DeployDscMetaData)metaData).setConfigRemoteArch(configRemoteArchItem.getValueAsBoolean());
					if(configRemoteArchItem.getValueAsBoolean()){
						List<ArchDeployEp> archDeployEps = new ArrayList<ArchDeployEp>();
				    	// Rows are rebuilt in order, each existing row followed by its new remote
				    	// rows; with endpoints A, B and C the table becomes A, A→B, A→C, B, B→A,
				    	// B→C, C, C→A, C→B.
				    	for (Object element : dmArchiniTable.getElements()) {
				    		ArchDeployEp archDeployEp = (ArchDeployEp)element;
				    		archDeployEps.add(archDeployEp);
				    		
				    		
				    		if(!oldConfigRemoteArch){
					    		List<DeployEp> allEps = metaData.getDeployEps();
					    		for(DeployEp deployEp:allEps){
					    			// An endpoint never archives remotely to itself.
					    			if(deployEp.getId().equals(archDeployEp.getDeployEp().getId())){
					    				continue;
					    			}
					    			// index counts the remote entries before the one whose
					    			// ARCH_DEST equals the other endpoint's instance name; for
					    			// remote entries [B, C] and endpoint C it ends at 1, which
					    			// becomes the row's seq.
					    			int index = 0;
					    			for(DmArchIni remoteArchIni:archDeployEp.getDeployEp().getDmArchIni().getRemoteDmArchInis()){
					    				if(remoteArchIni.getArchDest().equals(deployEp.getInstName())){
					    					break;
					    				}
					    				index++;
					    			}
									archDeployEps.add(createArchDeployEp(archDeployEp.getDeployEp(), index, true));
								}
				    		}
						}
				    	dmArchiniTable.setElements(archDeployEps.toArray(new ArchDeployEp[archDeployEps.size()]));
				    
					}else{
						List<ArchDeployEp> archDeployEps = new ArrayList<ArchDeployEp>();
						for (Object element : dmArchiniTable.getElements()) {
							ArchDeployEp archDeployEp = (ArchDeployEp)element;
							// Switching off only drops the remote rows from the table; the remote
							// DmArchIni entries stay in the model.
							if(!archDeployEp.isForRemoteArch()){
								archDeployEps.add(archDeployEp);
							}
						}
				    	dmArchiniTable.setElements(archDeployEps.toArray(new ArchDeployEp[archDeployEps.size()]));
					}
				}
			});
	        // setFields replaces the form's field list, so the base configArchItem is passed again
	        // next to the new checkbox.
	        form.setFields(new FormItem[] {configArchItem,  configRemoteArchItem});
	        
    	}
        return form;
    }
    
    /**
     * Subclasses can return false to leave the remote-archive checkbox out of the form.
     */
    protected boolean supportConfigOption(){
    	return true;
    }
    
    @Override
    protected List<FormItem> createGlobalItems() {
    	List<FormItem> items = super.createGlobalItems();
    	// The shared-archive selector only exists for non-ordinary DSC metadata.
    	if(metaData instanceof DeployDscMetaData && !((DeployDscMetaData)metaData).isOrdinaryMetaData() ){
	       	archLocalShareItem = new SelectItem();
	       	archLocalShareItem.setTitle("ARCH_LOCAL_SHARE");
	       	archLocalShareItem.setColSpan(1);
	       	archLocalShareItem.setWidth("*");
	       	archLocalShareItem.addChangedHandler(new ChangedHandler() {
	   			@Override
	   			public void onChanged(ChangedEvent event) {
	   				// The value map holds only the keys 0 and 1, so the parse gives one of those
	   				// integers.
	   				int value = Integer.valueOf(archLocalShareItem.getValueAsString());
	   				// Sharing (1) is refused when archives are not on ASM; the item is reset to 0
	   				// and the model is left unchanged.
	   				if(metaData instanceof DeployDscMetaData && !useAsm && value == 1 ){
	   					SimpleMessageDialog.openError("ARCH_LOCAL_SHARE=1时归档需要放在ASM上");
	   					archLocalShareItem.setValue(0);
	   					return;
	   				}
	   				// The value goes to every endpoint's local ini and to all of its remote inis.
	   				for(DeployEp ep:metaData.getDeployEps()){
	   					ep.getDmArchIni().setArchLocalShare(value);
	   					// Only paths still on their default are recomputed; paths the user entered
	   					// are kept.
	   					if(ep.getDmArchIni().isDefaultArchPath()){
	   						ep.getDmArchIni().setArchDest(((DeployDscEp)ep).getDefaultArchDest(useAsm && value == 1));
	   					}
	   					for(DmArchIni remoteIni:ep.getDmArchIni().getRemoteDmArchInis()){
	   						remoteIni.setArchLocalShare(value);
	   						if(remoteIni.isDefaultArchIncomingPath()){
		       					remoteIni.setArchIncomingPath( ((DeployDscEp)ep).getDefaultArchIncomingPath(remoteIni.getArchDest(),useAsm && value == 1));
		       				}
	   					}
		       			
	   				}
	   				
	   				// Re-runs the change handlers of the two use-default checkboxes; for a
	   				// selected remote row with the default on, the incoming-path handler rewrites
	   				// the path in the model and in the field.
	   				useDefaultArchDestItem.fireEvent(new ChangedEvent(useDefaultArchDestItem.getJsObj()));
	   				useDefaultArchIncomingPathItem.fireEvent(new ChangedEvent(useDefaultArchIncomingPathItem.getJsObj()));
	   				dmArchiniTable.refreshAllElements();
	   			}
	    	});
	       	// Keys and labels are the strings "0" and "1", which the change handler parses back to
	       	// int.
	       	LinkedHashMap<String, String> archLocalShareMap =  new LinkedHashMap<String, String>();
			archLocalShareMap.put("0", "0");
			archLocalShareMap.put("1", "1");
			archLocalShareItem.setValueMap(archLocalShareMap);
	       	items.add(archLocalShareItem);
    	}
    	return items;
    }
    
    @Override
    protected void enableGlobalItems() {
    	super.enableGlobalItems();
    	// Both items may be absent, depending on supportConfigOption and the metadata type.
    	if(configRemoteArchItem != null){
    		configRemoteArchItem.enable();
    	}
    	if(archLocalShareItem != null){
    		archLocalShareItem.enable();
    	}
    }
    @Override
    protected void disableGlobalItems() {
    	super.disableGlobalItems();
    	if(configRemoteArchItem != null){
    		configRemoteArchItem.disable();
    	}
    	if(archLocalShareItem != null){
    		archLocalShareItem.disable();
    	}
    }

	@Override
	protected CommonTreeTable createTable() {
		CommonTreeTable table = new CommonTreeTable() {
	        @Override
	        protected Object getColumnText(Object element, int columnIndex) {
	        	ArchDeployEp archDeployEp = (ArchDeployEp)element;
	        	DeployEp deployEp = archDeployEp.getDeployEp();
	        	// Remote rows read the seq-th remote ini of their endpoint; local rows read the
	        	// endpoint's own ini.
	        	DmArchIni dmArchIni = archDeployEp.isForRemoteArch() ? deployEp.getDmArchIni().getRemoteDmArchInis()[archDeployEp.getSeq()] : deployEp.getDmArchIni();
	            switch (columnIndex) {
	            case 0:
	            	// Remote rows leave the instance column blank, so they read as children of the
	            	// local row above them.
	            	return archDeployEp.isForRemoteArch() ? null : deployEp.getInstName();
	            case 1:
	            	return dmArchIni.getArchType();
	            case 2: {
	                // Column 2 is an HTML div that wraps long text; getColumnEscapeHTML turns
	                // escaping off for it.
	                String value = "<div style=\"word-wrap:break-word;\">";
	                value += "ARCH_DEST="+dmArchIni.getArchDest()+getSeparatorStr();
	                value += "ARCH_FILE_SIZE="+dmArchIni.getArchFileSize()+getSeparatorStr()+"ARCH_SPACE_LIMIT="+dmArchIni.getArchSpaceLimit()+getSeparatorStr()+"ARCH_FLUSH_BUF_SIZE="+dmArchIni.getArchFlushBufSize();
	                // ARCH_INCOMING_PATH appears only on remote rows and only when it is not
	                // empty.
	                if(archDeployEp.isForRemoteArch() && CStringUtil.isNotEmpty(dmArchIni.getArchIncomingPath())){
	                	value += ",ARCH_INCOMING_PATH=" + dmArchIni.getArchIncomingPath();
	                }
	                // Custom parameters are joined with ";" and shown in parentheses.
	                if(dmArchIni.getModifyIniValueMap() != null && dmArchIni.getModifyIniValueMap().size() >0){
	                	value += ",自定义参数=(" + CStringUtil.convertMapToStr(dmArchIni.getModifyIniValueMap(), ";")+ ")";
	                }
	                value += "</div>";
	                return value;
	            }
	            default:
	                return null;
	            }
	        }
	        @Override
	        protected boolean getColumnEscapeHTML(int columnIndex) {
	        	// Columns 0 and 2 return their text unescaped; the other columns keep the base
	        	// behaviour.
	        	if(columnIndex != 0 && columnIndex != 2){
	        		return super.getColumnEscapeHTML(columnIndex);
	        	}
	            return false;
	        }
	        @Override
	        protected String[] getColumnHeaders() {
	            return new String[] { "实例名", "归档类型" , "参数配置详情"};
	        }
	        @Override
	        protected Alignment getColumnAlign(int columnIndex) {
	            switch (columnIndex) {
	            case 0:
	            	return Alignment.LEFT;
	            default:
	            	return Alignment.LEFT;
	            }
	        }
	     	@Override
	        protected Object getColumnWidthCommon(int columnIndex) {
	            switch (columnIndex) {
	            case 0:
	            	// Fixed widths for the name and type columns; the details column takes the
	            	// rest.
	            	return 80;
	            case 1:
	            	return 160;
	            default: return "*";
	            }
	        }
	    };
	    table.addSelectionChangedHandler(new SelectionChangedHandler() {
			
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				// The previous row's edits are saved before selectArchDeployEp is overwritten,
				// because saveEditItem resolves its target ini through that field.
				if(selectArchDeployEp != null){
					saveEditItem();
				} 
				Object[] elements =  dmArchiniTable.getSelectElements();
				if (elements != null && elements.length > 0) {
					// Only the first selected element is used.
					selectArchDeployEp = (ArchDeployEp)elements[0];
					selectDeployEp = selectArchDeployEp.getDeployEp();
				}
				else {
					selectArchDeployEp =null;
					selectDeployEp = null;
				}
				// Runs after both selection fields are set, because selectionChanged reads both to
				// decide which editor items to show.
				selectionChanged();
			}
		});
	    return table;
	}
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// An absent checkbox counts as checked, for both the local and the remote flag.
		metaData.setConfigArch(configArchItem == null || configArchItem.getValueAsBoolean());
		((DeployDscMetaData)metaData).setConfigRemoteArch(configRemoteArchItem == null || configRemoteArchItem.getValueAsBoolean());
		if(metaData.isConfigArch()){
	    	for (Object element : dmArchiniTable.getElements()) {
	    		// Local and remote rows of an endpoint share one DeployEp, so an endpoint is
	    		// passed once per row; with three endpoints and remote archiving on, each is
	    		// passed three times.
	    		metaData.configDmArchIni(((ArchDeployEp)element).getDeployEp() );
			}
		}
        callback.execute(true);
	}
    @Override
    protected boolean saveEditItem() {
    	// For a remote row, firing EditorExitEvent on the four editable fields runs their exit
    	// handlers, which commit the field values into the remote ini. Requires selectArchDeployEp
    	// to be non-null, as the selection handler checks.
    	if(selectArchDeployEp.isForRemoteArch()){
    		archFileSizeItem.fireEvent(new EditorExitEvent(archFileSizeItem.getJsObj()));
    		archSpaceLimitItem.fireEvent(new EditorExitEvent(archSpaceLimitItem.getJsObj()));
    		archFlushBufSizeItem.fireEvent(new EditorExitEvent(archFlushBufSizeItem.getJsObj()));
    		archIncomingPathItem.fireEvent(new EditorExitEvent(archIncomingPathItem.getJsObj()));
    	}else{
    		super.saveEditItem();
    	}
    	// Returns true on both paths; failures show up only as dialogs inside the exit handlers.
    	return true;
    }
    
    @Override
    protected List<FormItem> createEditItems() {
    	List<FormItem> items = super.createEditItems();
    	
    	archIncomingPathItem = new DirtyTextItem();
		archIncomingPathItem.setTitle("ARCH_INCOMING_PATH");
		archIncomingPathItem.setColSpan(1);
		archIncomingPathItem.setWidth("*");
		archIncomingPathItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// Only a selected remote row has an incoming path to store.
				if(selectDeployEp ==  null || selectArchDeployEp == null || !selectArchDeployEp.isForRemoteArch()){
					return;
				}
				String archIncomingPath = CStringUtil.trimToEmpty(archIncomingPathItem.getValueAsString());
	       		// A blank or whitespace-only path is rejected and the field is restored from the
	       		// model.
	       		if(CStringUtil.isEmpty(archIncomingPath)){
	       			SimpleMessageDialog.openError("ARCH_INCOMING_PATH不能为空!");
	       			archIncomingPathItem.setValue(getDmArchIni().getArchIncomingPath());
	       			return;
	       		}
	       		// The trimmed value is stored, and only the selected row is redrawn.
	       		getDmArchIni().setArchIncomingPath(archIncomingPath);
	       		refreshEp();
			}
		});
		items.add(archIncomingPathItem);
		
    	
    	
		browseArchIncomingPathItem = new ButtonItem();
		browseArchIncomingPathItem.setTitle("浏览");
		browseArchIncomingPathItem.setWrapTitle(false);
		browseArchIncomingPathItem.setColSpan(1);
		browseArchIncomingPathItem.setWidth(60);
		browseArchIncomingPathItem.setStartRow(false);
		browseArchIncomingPathItem.setEndRow(false);
		browseArchIncomingPathItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if(selectDeployEp ==  null || selectArchDeployEp == null || !selectArchDeployEp.isForRemoteArch()){
					return;
				}
				// The file browser opens against the outer IP of the selected endpoint's
				// mainframe.
				RemoteFileDialog dlg = new RemoteFileDialog(selectDeployEp.getDeployMainframe().getOuterIp(), 2){
					@Override
					protected void okPressed() {
						super.okPressed();
					  	RemoteFile[] remoteFiles = getSelectFiles();
		        		if(remoteFiles == null || remoteFiles.length <= 0){
		                    return;
		                }
		        		// Only the first chosen file is used; an empty selection leaves the field
		        		// unchanged.
		        		archIncomingPathItem.setValue(remoteFiles[0].getPath());
		        		archIncomingPathItem.fireEvent(new ChangedEvent(archIncomingPathItem.getJsObj()));
					}
				};
				dlg.draw();
			}
		});
		items.add(browseArchIncomingPathItem);
		
		useDefaultArchIncomingPathItem = new CheckboxItem();
		useDefaultArchIncomingPathItem.setTitle("使用默认值");
		useDefaultArchIncomingPathItem.setColSpan(1);
		useDefaultArchIncomingPathItem.setStartRow(false);
		useDefaultArchIncomingPathItem.setEndRow(false);
		useDefaultArchIncomingPathItem.setShowTitle(false);
		useDefaultArchIncomingPathItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The enabled state follows the checkbox before the row guard, so it stays
				// consistent even when no remote row is selected.
				if(useDefaultArchIncomingPathItem.getValueAsBoolean()){
		    		archIncomingPathItem.setDisabled(true);
		    		browseArchIncomingPathItem.setDisabled(true);
		    	}else{
		    		archIncomingPathItem.setDisabled(false);
		    		browseArchIncomingPathItem.setDisabled(false);
		    	}
				if(selectDeployEp ==  null || selectArchDeployEp == null || !selectArchDeployEp.isForRemoteArch()){
					return;
				}
				DmArchIni dmarchIni = getDmArchIni();
	    		dmarchIni.setDefaultArchIncomingPath(useDefaultArchIncomingPathItem.getValueAsBoolean());
	    		if(dmarchIni.isDefaultArchIncomingPath()){
	    			// The default depends on the remote ARCH_DEST (the other instance name) and on
	    			// whether ASM sharing is active for this ini.
	    			String defaultArchIncomingPath = ((DeployDscEp)selectDeployEp).getDefaultArchIncomingPath(dmarchIni.getArchDest(),useAsm && dmarchIni.getArchLocalShare() == 1);
	    			dmarchIni.setArchIncomingPath(defaultArchIncomingPath);
	    			archIncomingPathItem.setValue(defaultArchIncomingPath);
	    		}
	    		refreshEp();
			}
		});
		items.add(useDefaultArchIncomingPathItem);
		return items;
    }

    @Override
    protected DmArchIni getDmArchIni(){
    	return doGetDmArchIni(selectArchDeployEp);
    }
    
    /**
     * Returns the seq-th remote ini for remote rows, the endpoint's own ini for local rows, and
     * null when there is no row or endpoint.
     */
    protected DmArchIni doGetDmArchIni(ArchDeployEp ep){
    	if(ep != null && ep.isForRemoteArch() ){
    		return ep.getDeployEp().getDmArchIni().getRemoteDmArchInis()[ep.getSeq()];
    	}else if(ep != null && ep.getDeployEp() != null){
    		return ep.getDeployEp().getDmArchIni();
    	}
    	return null;
    }
    @Override
    protected void refreshEp() {
    	// Redraws only the selected row; apply refreshes several rows itself.
    	dmArchiniTable.refreshElement(selectArchDeployEp);
    }
    
    @Override
    protected void selectionChanged() {
    	// A String-typed null selects the String overload of setValue, which a bare null literal
    	// would leave ambiguous.
    	String nullStr = null;
		if(selectDeployEp != null){
			// Remote rows hide the local destination and custom-parameter items and show the
			// incoming-path items; local rows do the reverse.
			if(selectArchDeployEp.isForRemoteArch()){
	    		editorForm.hideItem(archDestItem.getName());
	    		editorForm.hideItem(browseArchDestItem.getName());
	    		editorForm.hideItem(useDefaultArchDestItem.getName());
	    		editorForm.hideItem(customIniParamItem.getName());
	    		editorForm.hideItem(customIniParamButton.getName());
	    		
	    		editorForm.showItem(archIncomingPathItem.getName());
	    		editorForm.showItem(browseArchIncomingPathItem.getName());
	    		editorForm.showItem(useDefaultArchIncomingPathItem.getName());
	    		
	    		DmArchIni dmArchIni = selectDeployEp.getDmArchIni().getRemoteDmArchInis()[selectArchDeployEp.getSeq()];
	    		archIncomingPathItem.setValue(dmArchIni.getArchIncomingPath());
	    		useDefaultArchIncomingPathItem.setValue(dmArchIni.isDefaultArchIncomingPath());
	    		// Firing the change runs the checkbox handler, so the text field and browse button
	    		// get enabled or disabled to match.
	    		useDefaultArchIncomingPathItem.fireEvent(new ChangedEvent(useDefaultArchIncomingPathItem.getJsObj()));
			}else{
	    		editorForm.showItem(archDestItem.getName());
	    		editorForm.showItem(browseArchDestItem.getName());
	    		editorForm.showItem(useDefaultArchDestItem.getName());
	    		editorForm.showItem(customIniParamItem.getName());
	    		editorForm.showItem(customIniParamButton.getName());
	    		
	    		editorForm.hideItem(archIncomingPathItem.getName());
	    		editorForm.hideItem(browseArchIncomingPathItem.getName());
	    		editorForm.hideItem(useDefaultArchIncomingPathItem.getName());
			}
    	}else{
    		archIncomingPathItem.setValue(nullStr);
    		useDefaultArchIncomingPathItem.setValue(nullStr);
    	}
		super.selectionChanged();
	}
    
    @Override
    public void afterCurrentPageShow() {
    	// Cleared first, so the selection fired below does not save into a row from an earlier
    	// visit.
    	this.selectDeployEp = null;
    	this.selectArchDeployEp = null;
    	// Must be set before createRemoteDmArchIni below, which uses it to compute default
    	// incoming paths.
    	useAsm = ((DeployDscMetaData)metaData).isAsm();
    	editorForm.hideItem(archTimerNameItem.getName());
    	editorForm.hideItem(timerConifgItem.getName());
    	if(configArchItem != null){
	    	configArchItem.setValue(metaData.isConfigArch());
	    	// The remote checkbox handler fired just below acts on whatever rows the table holds
	    	// at that moment; the setElements call further down replaces them all.
	    	configArchItem.fireEvent(new ChangedEvent(configArchItem.getJsObj()));
    	}
    	if(configRemoteArchItem != null){
	    	configRemoteArchItem.setValue(((DeployDscMetaData)metaData).isConfigRemoteArch());
	    	configRemoteArchItem.fireEvent(new ChangedEvent(configRemoteArchItem.getJsObj()));
    	}
    	this.initGroupItem();
    	List<DeployEp> allEps = metaData.getDeployEps();
    	List<ArchDeployEp> archDeployEps =  new ArrayList<ArchDeployEp>();
    	for(DeployEp deployEp:allEps){
    		// The local default path is recomputed through getDefaultArchDest with no arguments,
    		// before the rows are built.
    		if(deployEp.getDmArchIni().isDefaultArchPath()){
    			deployEp.getDmArchIni().setArchDest(deployEp.getDefaultArchDest());
    		}
    		archDeployEps.add(createArchDeployEp(deployEp,-1,false));
    		
    		// Remote entries are reconciled before their rows are created, so each seq below is a
    		// valid index into the current array.
    		this.createRemoteDmArchIni(deployEp, allEps);
    		if(((DeployDscMetaData)metaData).isConfigRemoteArch() ){
	    		// One row per remote entry, with seq equal to its position in the array.
	    		for(int i=0;i<deployEp.getDmArchIni().getRemoteDmArchInis().length;i++){
	    			archDeployEps.add(createArchDeployEp(deployEp,i,true));
	    		}
	    	}
    	}
    	dmArchiniTable.setElements(archDeployEps.toArray());
        if (allEps.size() > 0) {
        	// Selecting the first row and firing SelectionEvent loads that row into the editor;
        	// with no endpoints the table stays empty.
        	dmArchiniTable.selectElement(0);
        	dmArchiniTable.fireEvent(new SelectionEvent(dmArchiniTable.getJsObj()));
        }
    }
    
    @Override
    protected void initGroupItem() {
    	super.initGroupItem();
    	if(archLocalShareItem != null){
    		// Shows the first endpoint's value, since the selector writes one value to every
    		// endpoint; requires at least one endpoint.
    		archLocalShareItem.setValue(metaData.getDeployEps().get(0).getDmArchIni().getArchLocalShare());
    	}
    }
    
   /**
    * On first use, builds one remote entry for each other endpoint, in list order. Later calls
    * keep the entries whose ARCH_DEST still names another endpoint and append entries for
    * endpoints that have none; existing [B, X] for A with endpoints A, B, C becomes [B, C].
    */
   protected void createRemoteDmArchIni(DeployEp deployEp,List<DeployEp> allEps){
	   if(deployEp.getDmArchIni().getRemoteDmArchInis() == null){
			// The size n-1 assumes the endpoint itself is in allEps once, matched by id.
			deployEp.getDmArchIni().setRemoteDmArchInis(new DmArchIni[allEps.size()-1]);
			int i = 0;
			for(DeployEp otherEp:allEps){
				if(deployEp.getId().equals(otherEp.getId())){
					continue;
				}
				DmArchIni remoteArchIni = new DmArchIni();
				deployEp.getDmArchIni().getRemoteDmArchInis()[i] = remoteArchIni;
				remoteArchIni.setArchType(DmArchIni.ARCH_TYPE_REMOTE);
				remoteArchIni.setArchDest(otherEp.getInstName());
				// Whether the default applies comes from a fresh DmArchIni's initial flag and
				// share value.
				if(remoteArchIni.isDefaultArchIncomingPath()){
					remoteArchIni.setArchIncomingPath( ((DeployDscEp)deployEp).getDefaultArchIncomingPath(otherEp.getInstName(),useAsm && remoteArchIni.getArchLocalShare() == 1));
				}
				i++;
			}
			return ;
		}
		List<DmArchIni> newRemoteDmArchInis = new ArrayList<DmArchIni>();
		boolean find = false;
		
		for(DmArchIni remoteDmArchIni : deployEp.getDmArchIni().getRemoteDmArchInis()){
			find = false;
			for(DeployEp deployEp1:allEps){
				if(deployEp.getId().equals(deployEp1.getId())){
					continue;
				}
				if(CStringUtil.equals(remoteDmArchIni.getArchDest(), deployEp1.getInstName())){
					find = true;
					break;
				}
			}
			if(find){
				newRemoteDmArchInis.add(remoteDmArchIni);
			}
		}
		for(DeployEp deployEp1:allEps){
			find = false;
			if(deployEp.getId().equals(deployEp1.getId())){
				continue;
			}
			for(DmArchIni remoteDmArchIni:newRemoteDmArchInis){
				if(remoteDmArchIni.getArchDest().equals(deployEp1.getInstName())){
					find = true;
					break;
				}
			}
			if(!find){
				DmArchIni remoteDmArchIni = new DmArchIni();
				remoteDmArchIni.setArchType(DmArchIni.ARCH_TYPE_REMOTE);
				remoteDmArchIni.setArchDest(deployEp1.getInstName());
				if(remoteDmArchIni.isDefaultArchIncomingPath()){
					remoteDmArchIni.setArchIncomingPath( ((DeployDscEp)deployEp).getDefaultArchIncomingPath(deployEp1.getInstName(),useAsm && remoteDmArchIni.getArchLocalShare() == 1));
				}
				newRemoteDmArchInis.add(remoteDmArchIni);
			}
			// The array is written back on each pass, so after the last endpoint it holds the full
			// reconciled list.
			deployEp.getDmArchIni().setRemoteDmArchInis(newRemoteDmArchInis.toArray(new DmArchIni[0]));
		}
		
	}
   /**
    * Local rows are created with seq -1 and remote rows with their index into the remote array.
    */
   protected ArchDeployEp createArchDeployEp(DeployEp deployEp,int seq,boolean remote){
		ArchDeployEp archDeployEp = new ArchDeployEp();
		archDeployEp.setDeployEp(deployEp);
		archDeployEp.setForRemoteArch(remote);
		archDeployEp.setSeq(seq);
		return archDeployEp;
	}
    

    @Override
    protected List<DeployApplyKVParam> buildDmArchiniParams(DmArchIni dmArchIni,Timer timer) {
    	List<DeployApplyKVParam> params = super.buildDmArchiniParams(dmArchIni, timer);
    	// Remote inis get an extra ARCH_INCOMING_PATH parameter; a default path is shown as the
    	// placeholder "<默认值>", which setParamValue turns back into a computed default.
    	if(dmArchIni.getArchType().equals(DmArchIni.ARCH_TYPE_REMOTE)){
    		DeployApplyKVParam param = new DeployApplyKVParam();
    		param.setParamName("ARCH_INCOMING_PATH");
    		param.setParamValue(dmArchIni.isDefaultArchIncomingPath() ? "<默认值>" : dmArchIni.getArchIncomingPath());
    		param.setDefaultChecked(dmArchIni.isDefaultArchIncomingPath());
    		// The dirty state comes from the edit field, not from the ini.
    		param.setDirty(archIncomingPathItem.isDirty());
    		params.add(param);
    	}
    	return params;
    }
    
    @Override
    protected void apply() {
    	// With no selection there is nothing to copy from.
    	if(selectDeployEp == null){
    		return ;
    	}
        List<DeployApplyKVParam> params = buildDmArchiniParams(getDmArchIni(), selectDeployEp.getTimer());
        List<DeployApplicable> otherEps = new ArrayList<DeployApplicable>();
        for (Object element : dmArchiniTable.getElements()) {
            // The XOR skips rows of the other kind, so parameters copy only local to local or
            // remote to remote; for a selected remote row A→B, the targets are all other remote
            // rows.
            if (element.equals(selectArchDeployEp)||  ((ArchDeployEp)element).isForRemoteArch()  ^ selectArchDeployEp.isForRemoteArch()) continue;
            otherEps.add((ArchDeployEp)element);
        }
        DeployApplyParamToOtherDialog dlg = new DeployApplyParamToOtherDialog(params, otherEps) {

			@Override
			protected void executeApply(List<DeployApplicable> selectEpList, List<DeployApplyKVParam> selectParamList) {
				for(DeployApplicable selectEp: selectEpList){
					for(DeployApplyKVParam param:selectParamList){
						// Each target row writes into its own ini, resolved by doGetDmArchIni, not
						// the selected row's ini.
						DeployDscDmArchIniConfigPage.this.setParamValue(((ArchDeployEp)selectEp).getDeployEp(),  DeployDscDmArchIniConfigPage.this.doGetDmArchIni((ArchDeployEp)selectEp), param);
	        		}
				}
				// Only the changed rows are redrawn.
				dmArchiniTable.refreshElements(selectEpList.toArray(new ArchDeployEp[selectEpList.size()]));
			}
        };
        dlg.draw();
    }
    
    /**
     * Table row and apply-dialog target; the apply and filter names are both the endpoint's
     * instance name, so an endpoint's local and remote rows show the same name.
     */
    public class ArchDeployEp implements DeployApplicable{
    	private boolean forRemoteArch;
    	private DeployEp deployEp;
    	/**
    	 * -1 for local rows, otherwise an index into the endpoint's remote DmArchIni array.
    	 */
    	private int seq;//远程归档顺序
		public boolean isForRemoteArch() {
			return forRemoteArch;
		}
		public void setForRemoteArch(boolean forRemoteArch) {
			this.forRemoteArch = forRemoteArch;
		}
		public DeployEp getDeployEp() {
			return deployEp;
		}
		public void setDeployEp(DeployEp deployEp) {
			this.deployEp = deployEp;
		}
		@Override
		public String getApplyName() {
			return deployEp.getInstName();
		}
		@Override
		public String getFilterName() {
			return deployEp.getInstName();
		}
		public int getSeq() {
			return seq;
		}
		public void setSeq(int seq) {
			this.seq = seq;
		}
    }
    
   

    @Override
    protected void setParamValue(DeployEp selectEp,DmArchIni dmArchIni, DeployApplyKVParam param) {
        if (param.getParamName().equals("ARCH_INCOMING_PATH")) {
        	// The placeholder switches the ini back to its default, recomputed from its ARCH_DEST
        	// and the ASM sharing state.
        	if( param.getParamValue().equals("<默认值>")){
        		dmArchIni.setDefaultArchIncomingPath(true);
        		dmArchIni.setArchIncomingPath( ((DeployDscEp)selectEp).getDefaultArchIncomingPath(dmArchIni.getArchDest(),useAsm && dmArchIni.getArchLocalShare() == 1));
        	}else{
        		dmArchIni.setDefaultArchIncomingPath(false);
        		dmArchIni.setArchIncomingPath((String)param.getParamValue());
        	}
        	
        }else{
        	super.setParamValue(selectEp,dmArchIni, param);
        }
    }

	@Override
	protected String getDefaultArchDest() {
		// A remote ini's default destination is its own ARCH_DEST (the other instance name); a
		// local ini's default depends on ASM sharing.
		if(selectDeployEp instanceof DeployDscEp ){
			DmArchIni dmarchIni = getDmArchIni();
			if(DmArchIni.ARCH_TYPE_REMOTE.equals(dmarchIni.getArchType())){
				return dmarchIni.getArchDest();
			}else{
				return ((DeployDscEp)selectDeployEp).getDefaultArchDest(useAsm && dmarchIni.getArchLocalShare() == 1);
			}
		}else{
			return super.getDefaultArchDest();
		}
	}
   
   
}
