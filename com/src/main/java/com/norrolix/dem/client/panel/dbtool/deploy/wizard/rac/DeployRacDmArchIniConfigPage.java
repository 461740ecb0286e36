/*
 * Wizard page for a clustered deployment that sets up, for each instance, its local archive and
 * one remote archive entry per other instance, all shown as rows of a tree table. Each row is an
 * ArchDeployEp that pairs a DeployEp with a local/remote flag and an index into that instance's
 * remote entry array. afterCurrentPageShow builds the rows, selecting a row decides which editor
 * fields show, and the edit handlers write into the DmArchIni of the selected row. Two optional
 * checkboxes switch archiving and the remote rows on or off. beforeNextPageShow copies their state
 * into the metadata and passes each row's DeployEp to configDmArchIni.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployApplyiniToOtherEpDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmArchIniConfigPage;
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
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeployRacDmArchIniConfigPage extends DeployDmArchIniConfigPage{
	
	/**
	 * One table row. With forRemoteArch false it stands for the instance's own archive, and seq is
	 * -1 as created on this page; with it true, seq indexes getRemoteDmArchInis() of the same
	 * DeployEp. Both name getters return the owning instance's name, so remote rows are listed
	 * under that instance's name in the apply dialog.
	 */
	public class ArchDeployEp implements DeployApplyEp {
		private boolean forRemoteArch;
		private DeployEp deployEp;
		private int seq;
		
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
		public String getApplyEpName() {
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
	
	/**
	 * Created only when supportConfigOption returns true; otherwise it stays null, and
	 * afterCurrentPageShow and beforeNextPageShow check for that.
	 */
	private CheckboxItem configArchItem;
	protected TextItem archIncomingPathItem;
	protected ButtonItem browseArchIncomingPathItem;
	protected CheckboxItem useDefaultArchIncomingPathItem;
	/**
	 * The first selected table row, set by the table's selection handler together with the
	 * inherited selectDeployEp, which always holds this row's DeployEp or null.
	 */
	protected ArchDeployEp selectArchDeployEp;
	private CheckboxItem configRemoteArchItem;
	private SelectItem archLocalShareItem;
	
	public DeployRacDmArchIniConfigPage(String name,DeployMetaData metaData){
		super(name, metaData);
    	setDescription("配置每个实例的本地和远程归档相关参数");
	}
	public DeployRacDmArchIniConfigPage(DeployMetaData metaData){
		super(metaData);
    	setDescription("配置每个实例的本地和远程归档相关参数");
	}
	@Override
	protected void doCreatePageLayout(VLayout pageLayout){
		// A subclass that returns false from supportConfigOption gets no checkbox form, and both
		// options are then treated as on in beforeNextPageShow.
		if (supportConfigOption() == true) {
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight(35);
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(2);
			form.setPadding(5);
			form.setOverflow(Overflow.HIDDEN);
			pageLayout.addMember(form);
			configArchItem = new CheckboxItem();
			configArchItem.setTitle("配置归档");
			configArchItem.setColSpan(1);
			configArchItem.setWidth("*");
			configArchItem.setShowTitle(false);
			configArchItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					metaData.setConfigArch(configArchItem.getValueAsBoolean());
					// Turning archiving off disables the table, the remote checkbox, the editor
					// and the global form together, so no archive value can be edited while it is
					// off.
					if (configArchItem.getValueAsBoolean() == true) {
						dmArchiniTable.enable();
						configRemoteArchItem.enable();
						editorForm.enable();
						if (globalForm != null) {
							globalForm.enable();
							enableGlobalItems();
						}
					}else{
						dmArchiniTable.disable();
						configRemoteArchItem.disable();
						editorForm.disable();
						if (globalForm != null) {
							globalForm.disable();
							disableGlobalItems();
						}
					}
				}
			});
			configRemoteArchItem = new CheckboxItem();
			configRemoteArchItem.setTitle("配置远程归档");
			configRemoteArchItem.setColSpan(1);
			configRemoteArchItem.setWidth("*");
			configRemoteArchItem.setShowTitle(false);
			configRemoteArchItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// The old flag is read before it is overwritten so that remote rows are
					// generated only on a switch from off to on; firing the event again while it
					// is already on copies the rows without duplicating them.
					boolean oldConfigRemoteArch = ((DeployRacMetaData)metaData).isConfigRemoteArch();
					((DeployRacMetaData)metaData).setConfigRemoteArch(configRemoteArchItem.getValueAsBoolean());
					if (configRemoteArchItem.getValueAsBoolean() == true ) {
						List<ArchDeployEp> archDeployEps = new ArrayList<DeployRacDmArchIniConfigPage.ArchDeployEp>();
						// Only local rows can be present when the flag was off, so each is
						// followed by its remote rows. Example: instances A, B and C, where A's
						// remote array is [B, C]: the rows become A, A→B (seq 0), A→C (seq 1),
						// then B with its own remote rows.
						for(Object element:dmArchiniTable.getElements()){
							ArchDeployEp archDeployEp = (ArchDeployEp) element;
							archDeployEps.add(archDeployEp);
							if (oldConfigRemoteArch != true) {
								List<DeployEp> allEps = metaData.getDeployEps();
								for (DeployEp deployEp : allEps) {
									if (deployEp.getId().equals(archDeployEp.getDeployEp().getId())) {
										continue;
									}
									// remoteIndex becomes the position of the remote entry whose
									// ARCH_DEST equals that instance's name; the remote arrays are
									// expected to have been built by createRemoteDmArchIni in
									// afterCurrentPageShow.
									int remoteIndex = 0;
									for (DmArchIni remoteArchIni: archDeployEp.getDeployEp().getDmArchIni().getRemoteDmArchInis()) {
										if (remoteArchIni.getArchDest().equals(deployEp.getInstName())) {
											break;
										}
										remoteIndex++;
									}
									archDeployEps.add(createArchDeployEp(archDeployEp.getDeployEp(), remoteIndex,true));
								}
							}
						}
						dmArchiniTable.setElements(archDeployEps.toArray(new ArchDeployEp[archDeployEps.size()]));
					}else{
						// Switching remote archiving off keeps only the local rows; the remote
						// entries themselves stay on each DmArchIni.
						List<ArchDeployEp> archDeployEps = new ArrayList<DeployRacDmArchIniConfigPage.ArchDeployEp>();
						for(Object element:dmArchiniTable.getElements()){
							ArchDeployEp archDeployEp = (ArchDeployEp) element;
							if (archDeployEp.isForRemoteArch() != true ) {
								archDeployEps.add(archDeployEp);
							}
						}
						dmArchiniTable.setElements(archDeployEps.toArray(new ArchDeployEp[archDeployEps.size()]));
					}
				}
			});
			form.setFields(configArchItem,configRemoteArchItem);
		}
		super.doCreatePageLayout(pageLayout);
	}
	protected boolean supportConfigOption(){
		return true;
	}
	
	@Override
	protected List<FormItem> createGlobalItems() {
		List<FormItem> items = super.createGlobalItems();
		// ARCH_LOCAL_SHARE is offered only for clustered metadata; for any other metadata the
		// inherited items are returned unchanged.
		if (!(metaData instanceof DeployRacMetaData)) {
			return items;
		}
		archLocalShareItem = new SelectItem();
		archLocalShareItem.setTitle("ARCH_LOCAL_SHARE");
		archLocalShareItem.setColSpan(1);
		archLocalShareItem.setWidth("*");
		archLocalShareItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// With the value 1 and no ASM, an error is shown, but the value is still stored on
				// the common DmArchIni below. The value map holds only "0" and "1", so
				// Integer.valueOf parses one of those.
				if (metaData instanceof DeployRacMetaData 
						&& ((DeployRacMetaData)metaData).isUseAsm() != true
						&& Integer.valueOf(archLocalShareItem.getValueAsString()) == 1) {
					SimpleMessageDialog.openError("archLocalShare=1时归档需要放在ASM上");
		    	}
				metaData.getCommonDmArchIni().setArchLocalShare(Integer.valueOf(archLocalShareItem.getValueAsString()));
			}
		});
		LinkedHashMap<String, String> archLocalShareMap = new LinkedHashMap<String, String>();
		archLocalShareMap.put("0", "0");
		archLocalShareMap.put("1", "1");
		archLocalShareItem.setValueMap(archLocalShareMap );
		items.add(archLocalShareItem);
		return items;
	}

	@Override
	protected void enableGlobalItems() {
		super.enableGlobalItems();
		// archLocalShareItem is null when createGlobalItems returned early, so the enable and
		// disable overrides check for that.
		if (archLocalShareItem != null) {
			archLocalShareItem.enable();
		}
	}
	
	@Override
	protected void disableGlobalItems() {
		super.disableGlobalItems();
		if (archLocalShareItem != null) {
			archLocalShareItem.disable();
		}
	}
	
	@Override
	protected CommonTreeTable createTable() {
		CommonTreeTable table = new CommonTreeTable(){
			@Override
			protected String[] getColumnHeaders() {
				return new String []{"实例名","归档类型","参数配置详情"};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 80;
					break;
				case 1:
					value = 160;
					break;
				default:
					value = "*";
					break;
				}
				return value;
			}
			
			@Override
		    protected Alignment getColumnAlign(final int columnIndex) {
		        switch (columnIndex) {
		            
		            case 0:
		            	return Alignment.LEFT;
		            default:
		            	return Alignment.LEFT;
		        }
		    }			
			@Override
	        protected boolean getColumnEscapeHTML(final int columnIndex) {
				// Columns 0 and 2 are not HTML-escaped so that the div markup built for the
				// details column renders as a wrapping block.
				switch (columnIndex) {
					case 0: 
					case 2:
						return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				ArchDeployEp archDeployEp = (ArchDeployEp)element;
				DeployEp deployEp = archDeployEp.getDeployEp();
				DmArchIni dmArchIni;
				// A remote row reads the seq-th remote entry of its instance, and a local row
				// reads the instance's own DmArchIni.
				if (archDeployEp.isForRemoteArch()){
					dmArchIni = deployEp.getDmArchIni().getRemoteDmArchInis()[archDeployEp.getSeq()];
				}else{
					dmArchIni = deployEp.getDmArchIni();
				}
				
				switch (columnIndex) {
				case 0:
					// Remote rows leave the name cell empty so they read as sub-rows of the local
					// row above them.
					if (archDeployEp.isForRemoteArch() != true) {
						value = deployEp.getInstName();
					}
					break;
				case 1:
					value = dmArchIni.getArchType();break;
				case 2:
					// Example output: "ARCH_DEST=X", the separator, "ARCH_FILE_SIZE=…", and so on
					// up to ARCH_FLUSH_BUF_SIZE, with ",ARCH_INCOMING_PATH=…" appended only for a
					// remote row whose incoming path is not empty.
					value = "<div style=\"word-wrap:break-word;\">";
					value += "ARCH_DEST=" + dmArchIni.getArchDest()+ getSeparatorStr();
					value += "ARCH_FILE_SIZE=" + dmArchIni.getArchFileSize() + getSeparatorStr();
					value += "ARCH_SPACE_LIMIT=" + dmArchIni.getArchSpaceLimit() + getSeparatorStr();
					value += "ARCH_FLUSH_BUF_SIZE=" + dmArchIni.getArchFlushBufSize() ;
					if (archDeployEp.isForRemoteArch() 
							&& CStringUtil.isNotEmpty(dmArchIni.getArchIncomingPath())) {
						value += ",ARCH_INCOMING_PATH=" + dmArchIni.getArchIncomingPath();
					}
				
					value += "</div>";
					break;
				}
				return value;
			}
			
		};
		table.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				Object[] elements = dmArchiniTable.getSelectElements();
				// Only the first selected element counts; with nothing selected both selections
				// are cleared before selectionChanged refreshes the editor.
				if (elements != null && elements.length > 0) {
					selectArchDeployEp = (ArchDeployEp)elements[0];
					selectDeployEp = selectArchDeployEp.getDeployEp();
				}else{
					selectArchDeployEp = null;
					selectDeployEp = null;
				}
				selectionChanged();
			}
		});
		return table;
	}
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// When the checkboxes were never created, both archiving and remote archiving count as on.
		metaData.setConfigArch(configArchItem == null ? true : configArchItem.getValueAsBoolean());
		((DeployRacMetaData)metaData).setConfigRemoteArch(configRemoteArchItem == null ? true : configRemoteArchItem.getValueAsBoolean());
		if (metaData.isConfigArch() == true) {
			// When remote rows are listed, one DeployEp appears in several rows, so
			// configDmArchIni runs once per row and therefore several times for the same instance.
			for(Object element:dmArchiniTable.getElements()){
				metaData.configDmArchIni(((ArchDeployEp)element).getDeployEp());
			}
		}
		// The callback always gets true, so this page never blocks moving to the next page.
		callback.execute(true);
	}
	
	@Override
	protected boolean saveEditItem() {
		// Firing the exit event first runs the incoming path handler, so a path still being typed
		// is checked and stored before the inherited save runs.
		if (archIncomingPathItem != null) {
			archIncomingPathItem.fireEvent(new EditorExitEvent(archIncomingPathItem.getJsObj())); 
		}
		return super.saveEditItem();
	}
	
	@Override
	protected List<FormItem> createEditItems() {
		List<FormItem> items = super.createEditItems();
		archIncomingPathItem = new TextItem();
		archIncomingPathItem.setTitle("ARCH_INCOMING_PATH"); 
		archIncomingPathItem.setColSpan(1);
		archIncomingPathItem.setWidth("*");
		archIncomingPathItem.addBlurHandler(new EditorExitHandler() {
			
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// The entered path is trimmed; an empty result raises an error and puts the stored
				// value back in the field, and a non-empty one is written to the selected entry,
				// after which the row is redrawn.
				if (selectDeployEp == null) {
					return;
				}
				
				String archIncomingPath = CStringUtil.trimToEmpty(archIncomingPathItem.getValueAsString());
				if (CStringUtil.isEmpty(archIncomingPath)) {
					SimpleMessageDialog.openError("ARCH_INCOMING_PATH不能为空!");
					archIncomingPathItem.setValue(getDmArchIni().getArchIncomingPath());
					return;
				}
				getDmArchIni().setArchIncomingPath(archIncomingPath);
				refreshEp(); 
			}
		});
		items.add(archIncomingPathItem);
		
		browseArchIncomingPathItem = new ButtonItem();
		browseArchIncomingPathItem.setTitle("浏览...");
		browseArchIncomingPathItem.setWrapTitle(false);
		browseArchIncomingPathItem.setColSpan(1);
		browseArchIncomingPathItem.setStartRow(false);
		browseArchIncomingPathItem.setEndRow(false);
		browseArchIncomingPathItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (selectDeployEp == null) {
					return;
				}
				// Opens a remote file browser on the host of the selected instance's main frame;
				// the first picked file's path becomes the incoming path.
				RemoteFileDialog dlg = new RemoteFileDialog(
						selectDeployEp.getDeployMainframe().getHost(),
						2) {
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null
								&& remoteFiles.length > 0) {
							archIncomingPathItem.setValue(remoteFiles[0]
									.getPath());
							// An EditorExitEvent is fired so that the exit handler checks and
							// stores the picked folder.
							archIncomingPathItem.fireEvent(new EditorExitEvent(
									archIncomingPathItem.getJsObj()));
						}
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
				
				// Checking "use default" locks the text field and the browse button; the flag is
				// stored on the selected entry, and when it is set the field shows the default
				// path derived from that entry's ARCH_DEST.
				if (useDefaultArchIncomingPathItem.getValueAsBoolean()) {
					archIncomingPathItem.setDisabled(true);
					browseArchIncomingPathItem.setDisabled(true);
				} else {
					archIncomingPathItem.setDisabled(false);
					browseArchIncomingPathItem.setDisabled(false);
				}
				if (selectDeployEp == null) {
					return;
				}
				getDmArchIni().setDefaultArchIncomingPath(
						useDefaultArchIncomingPathItem.getValueAsBoolean());
				if (getDmArchIni().isDefaultArchIncomingPath()) {
					archIncomingPathItem.setValue(selectDeployEp
							.getDefaultArchIncomingPath(getDmArchIni().getArchDest()));
				}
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
	 * Returns null when no row is given; the remote branch relies on seq being a valid index into
	 * the instance's remote array.
	 */
	private DmArchIni doGetDmArchIni(ArchDeployEp ep){
		if (ep != null 
				&& ep.isForRemoteArch()){
			return ep.getDeployEp().getDmArchIni().getRemoteDmArchInis()[ep.getSeq()];
		}else if (ep != null 
				&& ep.getDeployEp() != null) {
			return ep.getDeployEp().getDmArchIni();
		}
		return null;
	}

	protected void refreshEp(){
		// Redraws only the selected row so its details column shows the edited values.
		dmArchiniTable.refreshElement(selectArchDeployEp);
	}
	
	@Override
	protected void selectionChanged() {
		String nullStr = null;
		if (selectDeployEp != null){
			// Remote rows edit the incoming path instead of the destination, which is fixed to the
			// peer's instance name, so the two field groups are swapped.
			if (selectArchDeployEp.isForRemoteArch()) {
				editorForm.hideItem(archDestItem.getName());
				editorForm.hideItem(browseArchDestItem.getName());
				editorForm.hideItem(useDefaultArchDestItem.getName());
				
				editorForm.showItem(archIncomingPathItem.getName());
				editorForm.showItem(browseArchIncomingPathItem.getName());
				editorForm.showItem(useDefaultArchIncomingPathItem.getName());
				DmArchIni dmArchIni = selectDeployEp.getDmArchIni().getRemoteDmArchInis()[selectArchDeployEp.getSeq()];
				archIncomingPathItem.setValue(dmArchIni.getArchIncomingPath());
				useDefaultArchIncomingPathItem.setValue(dmArchIni.isDefaultArchIncomingPath());
				// The changed event is fired by hand so the checkbox handler applies the locked or
				// unlocked state to the path field and the browse button for the new row.
				useDefaultArchIncomingPathItem.fireEvent(new ChangedEvent(useDefaultArchIncomingPathItem.getJsObj()));
			}else{
				editorForm.showItem(archDestItem.getName());
				editorForm.showItem(browseArchDestItem.getName());
				editorForm.showItem(useDefaultArchDestItem.getName());
				editorForm.hideItem(archIncomingPathItem.getName());
				editorForm.hideItem(browseArchIncomingPathItem.getName());
				editorForm.hideItem(useDefaultArchIncomingPathItem.getName());
			}
		}else if (selectDeployEp == null) {
			// With no selection the incoming path fields are cleared; nullStr is a typed null that
			// picks the String overload of setValue.
			archIncomingPathItem.setValue(nullStr);
			useDefaultArchIncomingPathItem.setValue(nullStr);
		}
		super.selectionChanged();
	}
	
	@Override
	public void afterCurrentPageShow() {
		// The timer fields of the inherited editor are always hidden on this page.
		editorForm.hideItem(archTimerNameItem.getName());
		editorForm.hideItem(timerConifgItem.getName());
		if (configArchItem != null) {
			configArchItem.setValue(metaData.isConfigArch());
			// Firing the changed event runs the handler for the restored value, which applies the
			// enabled state; the remote handler here works on the old table contents, which are
			// rebuilt below.
			configArchItem.fireEvent(new ChangedEvent(configArchItem.getJsObj()));
		}
		if (configRemoteArchItem != null ) {
			configRemoteArchItem.setValue(((DeployRacMetaData)metaData).isConfigRemoteArch());
			configRemoteArchItem.fireEvent(new ChangedEvent(configRemoteArchItem.getJsObj()));
		}
		initGroupItem();
		List<DeployEp> allEps = metaData.getDeployEps();
		List<ArchDeployEp> archDeployEps = new ArrayList<DeployRacDmArchIniConfigPage.ArchDeployEp>();
		for(DeployEp deployEp:allEps){
			// Instances that use the default archive path get their ARCH_DEST recomputed each time
			// the page is shown.
			if (deployEp.getDmArchIni().isDefaultArchPath() == true) {
				deployEp.getDmArchIni().setArchDest(deployEp.getDefaultArchDest());
			}
			
			// A local row gets seq -1; createRemoteDmArchIni must run before the remote rows are
			// added, because it sets the array whose length they read.
			archDeployEps.add(createArchDeployEp(deployEp, -1, false));
			createRemoteDmArchIni(deployEp,allEps);
			if (((DeployRacMetaData)metaData).isConfigRemoteArch()) {
				for (int i = 0; i < deployEp.getDmArchIni().getRemoteDmArchInis().length; i++) {
					archDeployEps.add(createArchDeployEp(deployEp, i, true));
				}
			}
		}
		dmArchiniTable.setElements(archDeployEps.toArray(new ArchDeployEp[archDeployEps.size()]));
		// The first row is selected and a selection event is fired so the editor is filled without
		// a click.
		if (allEps.size() > 0) {
			dmArchiniTable.selectElement(0);
			dmArchiniTable.fireEvent(new SelectionEvent(
					dmArchiniTable.getJsObj()));
		}
	}
	
	/**
	 * 初始化公共配置项
	 */
	protected void initGroupItem(){
		super.initGroupItem();
		if (archLocalShareItem != null) {
			// A stored ARCH_LOCAL_SHARE of -1 is shown as 0.
			archLocalShareItem.setValue(metaData.getCommonDmArchIni().getArchLocalShare() == -1 ? 0 :
				metaData.getCommonDmArchIni().getArchLocalShare());
		}
	}

	/**
	 * Makes sure the instance has exactly one remote entry for each other instance. On the first
	 * call it allocates allEps.size() - 1 slots in list order, so for instances A, B and C, B gets
	 * [A, C]. Later calls keep surviving entries in their old order and append entries for
	 * instances that were added.
	 */
	protected void createRemoteDmArchIni(DeployEp deployEp,List<DeployEp> allEps){
		//如果没有远程归档则创建
		if (deployEp.getDmArchIni().getRemoteDmArchInis() == null) {
			deployEp.getDmArchIni().setRemoteDmArchInis(new DmArchIni[allEps.size() - 1]);
			int i = 0;
			for (DeployEp deployEp1: allEps){
				//跳过本地归档
				if (deployEp.getId().equals(deployEp1.getId())) {
					continue;
				}
				deployEp.getDmArchIni().getRemoteDmArchInis()[i] = new DmArchIni();
				deployEp.getDmArchIni().getRemoteDmArchInis()[i].setArchType(DmArchIni.ARCH_TYPE_REMOTE);
				deployEp.getDmArchIni().getRemoteDmArchInis()[i].setArchDest(deployEp1.getInstName());
				// A new DmArchIni's default incoming-path flag decides whether its path is filled
				// in from the instance's default for that peer.
				if (deployEp.getDmArchIni().getRemoteDmArchInis()[i].isDefaultArchIncomingPath()) {
					deployEp.getDmArchIni().getRemoteDmArchInis()[i]
							.setArchIncomingPath(deployEp.getDefaultArchIncomingPath(deployEp1.getInstName()));
				}
				i++;
			}
			return;
		}
		//新的归档目的
		List<DmArchIni> newRemoteDmArchInis = new ArrayList<DmArchIni>();
		boolean find = false;
		//判断老配置里的归档方式是否还存在
		for (DmArchIni remoteDmArchIni : deployEp.getDmArchIni().getRemoteDmArchInis()) {
			find = false;
			for (DeployEp deployEp1 : allEps) {
				//跳过本地归档
				if (deployEp.getId().equals(deployEp1.getId())) {
					continue;
				}
				if (CStringUtil.equals(remoteDmArchIni.getArchDest(), deployEp1.getInstName())) {
					find = true;
					break;
				}
			}
			if (find == true) {
				newRemoteDmArchInis.add(remoteDmArchIni);
			}
		}
		//判断是否增加了新的归档目的
		for (DeployEp deployEp1 : allEps) {
			find = false;
			//跳过本地归档
			if (deployEp.getId().equals(deployEp1.getId())) {
				continue;
			}
			for (DmArchIni remoteDmArchIni : newRemoteDmArchInis) {
				if (remoteDmArchIni.getArchDest().equals(deployEp1.getInstName())) {
					find = true;
					break;
				}
			}
			if (find != true) {
				DmArchIni remoteDmArchIni = new DmArchIni();
				remoteDmArchIni.setArchType(DmArchIni.ARCH_TYPE_REMOTE);
				remoteDmArchIni.setArchDest(deployEp1.getInstName());
				if (remoteDmArchIni.isDefaultArchIncomingPath()) {
					remoteDmArchIni
							.setArchIncomingPath(deployEp.getDefaultArchIncomingPath(deployEp1.getInstName()));
				}
				newRemoteDmArchInis.add(remoteDmArchIni);
			}
			deployEp.getDmArchIni().setRemoteDmArchInis(newRemoteDmArchInis.toArray(new DmArchIni[0]));
		}
	}
	
	/**
	 * seq is -1 for local rows and an index into the remote array for remote rows; remote is
	 * stored as forRemoteArch.
	 */
	protected ArchDeployEp createArchDeployEp(DeployEp deployEp,int seq,boolean remote){
		ArchDeployEp archDeployEp = new ArchDeployEp();
		archDeployEp.setDeployEp(deployEp);
		archDeployEp.setForRemoteArch(remote);
		archDeployEp.setSeq(seq);
		return archDeployEp;
	}
	
	@Override
	protected void apply() {
		// The parameters offered come from the selected row's entry and the selected instance's
		// timer.
		if (selectDeployEp == null) {
			return;
		}
		List<DeployApplyIniParam> params = buildDmArchiniParams(getDmArchIni(),selectDeployEp.getTimer());
		List<DeployApplyEp> otherEps = new ArrayList<DeployApplyEp>();
		
		for(Object element:dmArchiniTable.getElements()){
			// The XOR keeps only rows of the same kind as the selection: both local or both
			// remote. For example, selecting A→B offers A→C and B→A, but not B's local row.
			if (element.equals(selectArchDeployEp) != true 
					&& (((ArchDeployEp)element).isForRemoteArch() ^ selectArchDeployEp.isForRemoteArch()) != true
					) {
				otherEps.add((ArchDeployEp)element);
			}
		}
		
		DeployApplyiniToOtherEpDialog dlg = new DeployApplyiniToOtherEpDialog(params,otherEps){
			@Override
			protected void executeApply(List<DeployApplyEp> selectEpList,
					List<DeployApplyIniParam> selectParamList) {
				// Each chosen parameter is written into the entry of each chosen row, whether
				// local or remote, and then only those rows are redrawn.
				for(DeployApplyEp selectEp:selectEpList){
					for(DeployApplyIniParam param:selectParamList){
						setParamValue(((ArchDeployEp)selectEp).getDeployEp(),doGetDmArchIni((ArchDeployEp)selectEp),param);
					}
				}
				dmArchiniTable.refreshElements(selectEpList.toArray(new ArchDeployEp[selectEpList.size()]));
			}
		};
		dlg.draw();
	}
}
