/*
 * Builds the wizard page for reviewing and editing the ini parameters of each DRS instance. Groups
 * from the deploy metadata are flattened, each followed by its instances, into a tree table.
 * Selecting a row stores it in selectDeployEp and reloads the editor form from that instance's
 * DrsIni. Leaving a text field writes the value back through setParamValue when it passes the
 * range check, can copy it to every instance of the same group, and refreshes the affected rows.
 * The apply button copies chosen parameters to chosen instances in any group through a dialog, and
 * fillPage carries earlier settings over by instance name.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployApplyiniToOtherEpDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DrsIni;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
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
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Wizard page whose metadata must be a DeployDDFSMetaData; every read of the group list and of the
 * ps flag casts to that type, so other metadata fails with a ClassCastException.
 */
public class DeployDRSPage extends BaseDeployPage {

	private TextItem memoryPoolItem;
	private TextItem taskThreadNumItem;
	private TextItem localArchSizeItem;
	private TextItem localArchTotalSizeItem;
	private TextItem bakBufSizeItem;
	private TextItem rgnCacheSizeItem;
	private TextItem archSpaceLimitItem;
	private TextItem memoryExtentSizeItem;
	private TextItem memoryTargetSizeItem;

	private CanvasItem dmdrsItem;
	protected CommonTreeTable dmdrsTable;
	
	/**
	 * Table index of the row selected before the current one; -1 means nothing has been selected
	 * yet, and the selection handler skips saveEditItem in that case.
	 */
	protected int lastSelectIndexOfTable = -1 ;
	/**
	 * Currently selected table element. It can be a DeployDRSGroup row, a DeployDRS instance, or
	 * null, so every editing path checks instanceof DeployDRS before casting.
	 */
	protected Object selectDeployEp = null ;
	
	protected TextItem archFileSizeItem;
	protected TextItem localArchBufSizeItem;
	protected TextItem ehBufSizeItem;
	protected TextItem flushPageCopyNumItem;
	protected TextItem logQueueSizeItem;
	protected TextItem bakKeepPercentItem;
	protected TextItem compressModeItem;
	
	protected TextItem dfsSwitchTimesItem;
	protected TextItem dfsSwitchIntervalItem;
	protected TextItem dfsHbIntervalItem;
	protected TextItem dscSyncCheckItem;
	protected TextItem immediateResponseItem;
	
	/**
	 * When true, a field edit made on one instance is also written to the other instances of its
	 * group. The checkbox below starts from this value and writes back to it on each change.
	 */
	private boolean syncEditGoup = true ;
	private CheckboxItem syncEditGoupButton;
	private ButtonItem applyButton;

	/**
	 * DeployDRSPage 的构造方法
	 */
	public DeployDRSPage(DeployMetaData metaData) {
		// "page_drs" is the page key passed to the base wizard page together with the shared
		// metadata.
		super("page_drs", metaData);
		this.setTitle("DRS配置");
		this.setDescription("配置DRS相关信息");
	}

	/**
	 * 检查当前页是否通过验证
	 */
	public void beforeNextPageShow(BooleanCallback callback) {
		// Nothing on this page is validated here. Field values are range-checked as each editor is
		// left, so moving to the next page is always allowed.
		callback.execute(true);
	}

	/**
	 * 当前页显示过后执行的操作，通常用来初始化当前页上面的组件信息。
	 */
	public void afterCurrentPageShow() {
		// Rebuilds the table rows on every show, so it reflects any group changes made on earlier
		// pages. Each group is added first and then its instances, which is the order the tree
		// table needs in order to nest children under their parent id.
		List<DeployDRSGroup> groups = ((DeployDDFSMetaData)metaData).getDeployDRSGroupList() ;
		List<Object> elements  = new ArrayList<Object>() ;
		for (DeployDRSGroup group : groups) {
			elements.add(group) ;
			elements.addAll(group.getAllDrsList(true)) ;
		}
		dmdrsTable.setElements(elements.toArray());
		dmdrsTable.expandAll() ;
		// Index 1 is the first instance of the first group when that group has instances; if it
		// has none, index 1 is the next group row.
		if(elements.size() > 1) {
			//默认选择第一个组下的第一个实例项
			dmdrsTable.selectElement(1);
			// selectElement alone may not run the SelectionChangedHandler, so the event is fired
			// by hand to load the editor form for the preselected row.
			dmdrsTable.fireEvent(new SelectionEvent(dmdrsTable.getJsObj()));
		}
	} 

	/**
	 * 根据传入的metaData对象来设置当前页的信息。
	 * @param existMetaData metaData
	 */
	protected void fillPage(DeployMetaData existMetaData) {
		// Lets the base page copy its own data first; the rest only merges DRS settings from
		// existMetaData into the current groups.
		super.fillPage(existMetaData) ;
		// Collects every instance of the current cluster across all groups into one flat list for
		// matching.
		List<DeployDRSGroup> groups = ((DeployDDFSMetaData)metaData).getDeployDRSGroupList() ;
		List<DeployDRS> drsList = new ArrayList<DeployDRS>() ;
		for (DeployDRSGroup group : groups) {
			drsList.addAll(group.getAllDrsList(true)) ;
		}
		
		List<DeployDRSGroup> existGroups = ((DeployDDFSMetaData)existMetaData).getDeployDRSGroupList() ;
		List<DeployDRS> existDrsList = new ArrayList<DeployDRS>() ;
		for (DeployDRSGroup group : existGroups) {
			existDrsList.addAll(group.getAllDrsList(true)) ;
		}
		//将已部署的安装信息，更新参数到现有集群信息
		DeployDRS existDrs = null ;
		// Matches instances by instance name only. A current instance with no match keeps its
		// defaults. An existing instance with a null DrsIni copies only the auto-restart flag, so
		// the current instance's ini is never set to null.
		for (DeployDRS drs : drsList) {
			existDrs = findEpByInstanceName(existDrsList, drs.getInstName()) ;
			if(existDrs != null) {
				drs.setAutoRestart(existDrs.isAutoRestart());
				if(existDrs.getDrsIni() != null) {
					drs.setDrsIni(existDrs.getDrsIni());
				}
			}
		}
	}

	
	/**
	 * 创建当前页面布局
	 * 
	 * @param bodyLayout 当前页面的Body布局
	 */
	@Override
	protected void doCreatePageLayout(VLayout bodyLayout) {
		// Outer form with three columns at 11%, 76% and 13%. Its only field is the canvas item
		// holding the tree table; the parameter editor is added below it by createEditTabSet.
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT) ;
		form.setNumCols(3); //3列宽
		form.setPadding(5);
		form.setColWidths(new Object[] { "11%", "76%", "13%" }) ;
		form.setOverflow(Overflow.HIDDEN);
		bodyLayout.addMember(form);

		dmdrsItem = new CanvasItem();
		dmdrsItem.setTitle("DRS配置");
		dmdrsItem.setColSpan(3); // 占3列宽
		dmdrsItem.setTitleOrientation(TitleOrientation.TOP);
		
		dmdrsTable = createTable(); 
		dmdrsTable.setFixedRecordHeights(false);
		dmdrsTable.setWrapCells(true);
		dmdrsTable.setWidth100();
		dmdrsTable.setHeight100();
		dmdrsTable.setStyleName("unBorderBottom");
		// The order in this handler matters. saveEditItem runs while selectDeployEp still points
		// at the previous row, then the new selection is read, the form is refilled, and only then
		// is the new index recorded.
		dmdrsTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				// On the first selection there is no earlier row whose edits need keeping.
				if (lastSelectIndexOfTable != -1) {
					//保存上一个选择对象的编辑项修改
					saveEditItem() ;
				}
				selectDeployEp = getSelectDeployEp() ;
				//选中项发生改变，刷新编辑面板数据
				selectionChanged();
				// Records the new row's position so the next selection change knows that an
				// earlier row existed.
				lastSelectIndexOfTable = dmdrsTable.getElementIndex(selectDeployEp);
			}
		});
		
		dmdrsItem.setCanvas(dmdrsTable);
		form.setFields(new FormItem[] { dmdrsItem });
		
		createEditTabSet(bodyLayout) ;
	}
	
	
	/**
	 * Registers a handler that runs when the user leaves a numeric field. It validates the text
	 * against min..max through getLongValue, compares it with the value stored in the selected
	 * instance's DrsIni, and writes it only when it is valid and different. containZero is passed
	 * to getLongValue together with the range; only ARCH_SPACE_LIMIT sets it to true.
	 */
	private void addTextItemEditorExitHandler(final TextItem textItem, final long min, final long max, final String paramName, final boolean containZero) {
		textItem.addBlurHandler(new EditorExitHandler() {
			public void onEditorExit(EditorExitEvent event) {
				// Group rows and an empty selection have no DrsIni, so leaving a field then does
				// nothing.
				if(selectDeployEp != null && selectDeployEp instanceof DeployDRS) {
					long value = getLongValue(textItem, min, max, containZero) ;
					// The stored value is turned into text and parsed as a long, so int and long
					// getters compare the same way. For example, a stored MEMORY_POOL of 100
					// becomes 100L.
					long oldValue = Long.parseLong(String.valueOf(getParamValue((DeployDRS) selectDeployEp, paramName)));
					// A result of -1 from getLongValue counts as rejected input. For example, with
					// MEMORY_POOL at 100, typing 200 (inside 8..900000) stores 200; retyping 100
					// or entering text that yields -1 puts 100 back into the field.
					if(value != -1 && value != oldValue) {
						setParamValue((DeployDRS) selectDeployEp, paramName, value);
						// Redraws the row so the parameter summary in the last column shows the
						// new value.
						dmdrsTable.refreshElement(selectDeployEp);
						if(syncEditGoup) {
							syncEditGroupEps(paramName,value);
						}
					} else {
						// Restores the stored value so the field never shows text that was not
						// saved.
						textItem.setValue(oldValue);
					}
				}
			}
		});
	}
	
	@Override
	protected void createEditForm(DynamicForm editorForm) {
		// Five columns: a 160-pixel title column, then flexible value columns with a 100-pixel one
		// between them. Every numeric field spans one column.
		editorForm.setMargin(5);
		editorForm.setNumCols(5);
		editorForm.setCellPadding(3);
		editorForm.setColWidths(new Object[] { 160, "*", 100, "*", "*" });
		
		memoryPoolItem = new TextItem();
		memoryPoolItem.setTitle("MEMORY_POOL");
		memoryPoolItem.setColSpan(1);
		memoryPoolItem.setWidth("*");
		// getHintStr receives a leading code followed by the same min and max that the exit
		// handler checks. The leading code varies between fields, and several pass -1.
		memoryPoolItem.setHint(getStyleHint(getHintStr(1, 8, 900000)));
		addTextItemEditorExitHandler(memoryPoolItem, 8, 900000, "MEMORY_POOL", false);
		
		taskThreadNumItem = new TextItem();
		taskThreadNumItem.setTitle("TASK_THREAD_NUM");
		taskThreadNumItem.setColSpan(1);
		taskThreadNumItem.setWidth("*");
		taskThreadNumItem.setHint(getStyleHint(getHintStr(21, 1, 1000)));
		addTextItemEditorExitHandler(taskThreadNumItem, 1, 1000, "TASK_THREAD_NUM", false);
		
		localArchSizeItem = new TextItem();
		localArchSizeItem.setTitle("LOCAL_ARCH_SIZE");
		localArchSizeItem.setColSpan(1);
		localArchSizeItem.setWidth("*");
		localArchSizeItem.setHint(getStyleHint(getHintStr(1, 100, 10000)));
		addTextItemEditorExitHandler(localArchSizeItem, 100, 10000, "LOCAL_ARCH_SIZE", false);
		
		localArchTotalSizeItem = new TextItem();
		localArchTotalSizeItem.setTitle("LOCAL_ARCH_TOTAL_SIZE");
		localArchTotalSizeItem.setColSpan(1);
		localArchTotalSizeItem.setWidth("*");
		localArchTotalSizeItem.setHint(getStyleHint(getHintStr(1, 100, 100000)));
		addTextItemEditorExitHandler(localArchTotalSizeItem, 100, 100000, "LOCAL_ARCH_TOTAL_SIZE", false);
		
		bakBufSizeItem = new TextItem();
		bakBufSizeItem.setTitle("BAK_BUF_SIZE");
		bakBufSizeItem.setColSpan(1);
		bakBufSizeItem.setWidth("*");
		bakBufSizeItem.setHint(getStyleHint(getHintStr(1, 10, 10240)));
		addTextItemEditorExitHandler(bakBufSizeItem, 10, 10240, "BAK_BUF_SIZE", false);
		
		rgnCacheSizeItem = new TextItem();
		rgnCacheSizeItem.setTitle("RGN_CACHE_SIZE");
		rgnCacheSizeItem.setColSpan(1);
		rgnCacheSizeItem.setWidth("*");
		rgnCacheSizeItem.setHint(getStyleHint(getHintStr(1, 8, 900000)));
		addTextItemEditorExitHandler(rgnCacheSizeItem, 8, 900000, "RGN_CACHE_SIZE", false);
	
		
		archSpaceLimitItem = new TextItem();
		archSpaceLimitItem.setTitle("ARCH_SPACE_LIMIT");
		archSpaceLimitItem.setColSpan(1);
		archSpaceLimitItem.setWidth("*");
		// The upper bound 4294967294 is above the int range, so this parameter and DFS_HB_INTERVAL
		// are passed and stored as long values.
		archSpaceLimitItem.setHint(getStyleHint(getHintStr(1, 1024L, 4294967294L)));
		// This is the only field that passes containZero as true to getLongValue.
		addTextItemEditorExitHandler(archSpaceLimitItem, 1024L, 4294967294L, "ARCH_SPACE_LIMIT", true);

		memoryExtentSizeItem = new TextItem();
		memoryExtentSizeItem.setTitle("MEMORY_EXTENT_SIZE");
		memoryExtentSizeItem.setColSpan(1);
		memoryExtentSizeItem.setWidth("*");
		memoryExtentSizeItem.setHint(getStyleHint(getHintStr(1, 1, 10240)));
		addTextItemEditorExitHandler(memoryExtentSizeItem, 1, 10240, "MEMORY_EXTENT_SIZE", false);
		
		memoryTargetSizeItem = new TextItem();
		memoryTargetSizeItem.setTitle("MEMORY_TARGET_SIZE");
		memoryTargetSizeItem.setColSpan(1);
		memoryTargetSizeItem.setWidth("*");
		memoryTargetSizeItem.setHint(getStyleHint(getHintStr(1, 0, 900000)));
		// MEMORY_TARGET_SIZE accepts 0 as its lower bound, unlike MEMORY_POOL, whose bound starts
		// at 8.
		addTextItemEditorExitHandler(memoryTargetSizeItem, 0, 900000, "MEMORY_TARGET_SIZE", false);
		
		archFileSizeItem = new TextItem();
		archFileSizeItem.setTitle("ARCH_FILE_SIZE");
		archFileSizeItem.setColSpan(1);
		archFileSizeItem.setWidth("*");
		archFileSizeItem.setHint(getStyleHint(getHintStr(1, 64, 2048)));
		addTextItemEditorExitHandler(archFileSizeItem, 64, 2048, "ARCH_FILE_SIZE", false);
		
		localArchBufSizeItem = new TextItem();
		localArchBufSizeItem.setTitle("LOCAL_ARCH_BUF_SIZE");
		localArchBufSizeItem.setColSpan(1);
		localArchBufSizeItem.setWidth("*");
		localArchBufSizeItem.setHint(getStyleHint(getHintStr(1, 2, 256)));
		addTextItemEditorExitHandler(localArchBufSizeItem, 2, 256, "LOCAL_ARCH_BUF_SIZE", false);
		
		ehBufSizeItem = new TextItem();
		ehBufSizeItem.setTitle("EH_BUF_SIZE");
		ehBufSizeItem.setColSpan(1);
		ehBufSizeItem.setWidth("*");
		ehBufSizeItem.setHint(getStyleHint(getHintStr(1, 2, 256)));
		addTextItemEditorExitHandler(ehBufSizeItem, 2, 256, "EH_BUF_SIZE", false);
		
		flushPageCopyNumItem = new TextItem();
		flushPageCopyNumItem.setTitle("FLUSH_PAGE_COPY_NUM");
		flushPageCopyNumItem.setColSpan(1);
		flushPageCopyNumItem.setWidth("*");
		// The hint and the check share the range 0..3; only the hint's leading code differs from
		// the first fields.
		flushPageCopyNumItem.setHint(getStyleHint(getHintStr(-1, 0, 3)));
		addTextItemEditorExitHandler(flushPageCopyNumItem, 0, 3, "FLUSH_PAGE_COPY_NUM", false);
		
		logQueueSizeItem = new TextItem();
		logQueueSizeItem.setTitle("LOG_QUEUE_SIZE");
		logQueueSizeItem.setColSpan(1);
		logQueueSizeItem.setWidth("*");
		logQueueSizeItem.setHint(getStyleHint(getHintStr(-1, 10, 9999)));
		addTextItemEditorExitHandler(logQueueSizeItem, 10, 9999, "LOG_QUEUE_SIZE", false);
		
		bakKeepPercentItem = new TextItem();
		bakKeepPercentItem.setTitle("BAK_KEEP_PERCENT");
		bakKeepPercentItem.setColSpan(1);
		bakKeepPercentItem.setWidth("*");
		bakKeepPercentItem.setHint(getStyleHint(getHintStr(-1, 0, 100)));
		addTextItemEditorExitHandler(bakKeepPercentItem, 0, 100, "BAK_KEEP_PERCENT", false);
		
		compressModeItem = new TextItem();
		compressModeItem.setTitle("COMPRESS_MODE");
		compressModeItem.setColSpan(1);
		compressModeItem.setWidth("*");
		compressModeItem.setHint(getStyleHint(getHintStr(-1, 0, 1)));
		addTextItemEditorExitHandler(compressModeItem, 0, 1, "COMPRESS_MODE", false);
		
		dfsSwitchTimesItem = new TextItem();
		dfsSwitchTimesItem.setTitle("DFS_SWITCH_TIMES");
		dfsSwitchTimesItem.setColSpan(1);
		dfsSwitchTimesItem.setWidth("*");
		dfsSwitchTimesItem.setHint(getStyleHint(getHintStr(22, 0, 100000)));
		addTextItemEditorExitHandler(dfsSwitchTimesItem, 0, 100000, "DFS_SWITCH_TIMES", false);
		
		dfsSwitchIntervalItem = new TextItem();
		dfsSwitchIntervalItem.setTitle("DFS_SWITCH_INTERVAL");
		dfsSwitchIntervalItem.setColSpan(1);
		dfsSwitchIntervalItem.setWidth("*");
		dfsSwitchIntervalItem.setHint(getStyleHint(getHintStr(12, 10, 100000)));
		addTextItemEditorExitHandler(dfsSwitchIntervalItem, 10, 100000, "DFS_SWITCH_INTERVAL", false);
		
		dfsHbIntervalItem = new TextItem();
		dfsHbIntervalItem.setTitle("DFS_HB_INTERVAL");
		dfsHbIntervalItem.setColSpan(1);
		dfsHbIntervalItem.setWidth("*");
		dfsHbIntervalItem.setHint(getStyleHint(getHintStr(11, 0L, 4294967294L)));
		addTextItemEditorExitHandler(dfsHbIntervalItem, 0L, 4294967294L, "DFS_HB_INTERVAL", false);
		
		dscSyncCheckItem = new TextItem();
		dscSyncCheckItem.setTitle("DSC_SYNC_CHECK");
		dscSyncCheckItem.setColSpan(1);
		dscSyncCheckItem.setWidth("*");
		dscSyncCheckItem.setHint(getStyleHint(getHintStr(-1, 0, 1)));
		addTextItemEditorExitHandler(dscSyncCheckItem, 0, 1, "DSC_SYNC_CHECK", false);
		
		immediateResponseItem = new TextItem();
		immediateResponseItem.setTitle("IMMEDIATE_RESPONSE");
		immediateResponseItem.setColSpan(1);
		immediateResponseItem.setWidth("*");
		immediateResponseItem.setHint(getStyleHint(getHintStr(-1, 0, 1)));
		addTextItemEditorExitHandler(immediateResponseItem, 0, 1, "IMMEDIATE_RESPONSE", false);
		
		syncEditGoupButton = new CheckboxItem() ;
		syncEditGoupButton.setTitle("同步修改同一组的其它实例") ;
		syncEditGoupButton.setAlign(Alignment.RIGHT) ;
		syncEditGoupButton.setWidth("*") ;
		syncEditGoupButton.setColSpan(2) ;
		syncEditGoupButton.setStartRow(true) ;
		syncEditGoupButton.setEndRow(false) ;
		syncEditGoupButton.setShowTitle(false) ;
		syncEditGoupButton.setValue(syncEditGoup) ;
		// Keeps syncEditGoup in step with the checkbox. The exit handlers read the field, not the
		// checkbox, when deciding whether to copy an edit to the group.
		syncEditGoupButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				syncEditGoup = syncEditGoupButton.getValueAsBoolean() ;
			}
		}) ;
		applyButton = new ButtonItem() ;
		applyButton.setTitle("应用到其它实例") ;
		applyButton.setAlign(Alignment.CENTER) ;
		applyButton.setWidth(100) ;
		applyButton.setColSpan(1) ;
		applyButton.setStartRow(false) ;
		applyButton.setEndRow(false) ;
		// Offers the selected instance's current values as candidates and every other instance in
		// the table, from all groups, as targets. The dialog then calls executeApply with the
		// entries the user picked.
		applyButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if(selectDeployEp != null && selectDeployEp instanceof DeployDRS) {
					List<DeployApplyIniParam> params = buildApplyParams((DeployDRS) selectDeployEp);
					List<DeployApplyEp> otherEps = getOtherDeployEps((DeployDRS) selectDeployEp) ;
					DeployApplyiniToOtherEpDialog dlg = new DeployApplyiniToOtherEpDialog(params,otherEps) {
						@Override
						protected void executeApply(List<DeployApplyEp> selectEpList, List<DeployApplyIniParam> selectParamList) {
							// Writes each chosen parameter to each chosen instance. For example,
							// two instances and three parameters give six setParamValue calls,
							// followed by one refresh of the two rows.
							for (DeployApplyEp selectEp : selectEpList) {
								for (DeployApplyIniParam param : selectParamList) {
									setParamValue((DeployDRS) selectEp, param.getParamName(), param.getParamValue());									
								}
							}
							dmdrsTable.refreshElements(selectEpList.toArray(new DeployEp[selectEpList.size()]));
						}
					};
					dlg.draw() ;
				}
			}
		});
		// The ps layout also lists DFS_SWITCH_TIMES and DFS_SWITCH_INTERVAL. The choice is made
		// once, when the form is built, from the metadata flag at that moment.
		if(dcsIsPs()) {
			//ps
			editorForm.setFields(new FormItem[] { memoryPoolItem, taskThreadNumItem,localArchSizeItem,localArchTotalSizeItem,bakBufSizeItem,rgnCacheSizeItem,
					archSpaceLimitItem,memoryExtentSizeItem,memoryTargetSizeItem,
					archFileSizeItem,localArchBufSizeItem,ehBufSizeItem,flushPageCopyNumItem,logQueueSizeItem,bakKeepPercentItem,compressModeItem,dfsHbIntervalItem,
				    dscSyncCheckItem,dfsSwitchTimesItem,dfsSwitchIntervalItem,immediateResponseItem, 
					syncEditGoupButton,applyButton });
		} else {
			//arch2
			editorForm.setFields(new FormItem[] { memoryPoolItem, taskThreadNumItem,localArchSizeItem,localArchTotalSizeItem,bakBufSizeItem,rgnCacheSizeItem,
					archSpaceLimitItem,memoryExtentSizeItem,memoryTargetSizeItem,
					archFileSizeItem,localArchBufSizeItem,ehBufSizeItem,flushPageCopyNumItem,logQueueSizeItem,bakKeepPercentItem,compressModeItem,dfsHbIntervalItem,
				    dscSyncCheckItem,
					immediateResponseItem, 
					syncEditGoupButton,applyButton });
			
		}
	}
	
	/**
	 * Returns every DeployDRS row except the one given, from all groups. Group rows are skipped by
	 * the instanceof test, and the given instance is excluded through equals rather than identity.
	 */
	protected List<DeployApplyEp> getOtherDeployEps(DeployEp ep) {
		List<DeployApplyEp> otherEps = new ArrayList<DeployApplyEp>() ;
		for (Object element : dmdrsTable.getElements()) {
			if(element.equals(ep)) 
				continue ;
			if (element instanceof DeployDRS) {
				 otherEps.add((DeployEp) element) ;
			}
		}
		return otherEps ;
	}
	
	
	/**
	 * Copies one parameter from the selected instance to the other members of its group, found
	 * through getDrsGroup. The selected instance is skipped by identity because it already holds
	 * the value. All rows of the group, including the selected one, are then refreshed.
	 */
	protected void syncEditGroupEps(String paramName, Object paramValue) {
		if (this.selectDeployEp instanceof DeployDRS) {
			List<DeployDRS> allEpList = ((DeployDRS)this.selectDeployEp).getDrsGroup().getAllDrsList(true) ;
			for (DeployDRS ep : allEpList) {
				if(ep == this.selectDeployEp) continue ;
				setParamValue(ep, paramName, paramValue);
			}
			dmdrsTable.refreshElements(allEpList.toArray(new DeployDRS[allEpList.size()]));
		}
	}
	
	/**
	 * Builds one entry per parameter holding its name, the instance's current value and the DrsIni
	 * setter name. The list always holds 19 entries, plus DFS_SWITCH_TIMES and DFS_SWITCH_INTERVAL
	 * in ps mode, for 21. It does not leave out parameters that the form hides for DRAS instances.
	 */
	private List<DeployApplyIniParam> buildApplyParams(DeployDRS deployDrs) {
		DrsIni drsIni = deployDrs.getDrsIni() ;
		List<DeployApplyIniParam> params = new ArrayList<DeployApplyIniParam>() ;
		
		DeployApplyIniParam param = null ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("MEMORY_POOL");
		param.setParamValue(drsIni.getMemoryPool());
		param.setSetMethodName("setMemoryPool");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("TASK_THREAD_NUM");
		param.setParamValue(drsIni.getTaskThreadNum());
		param.setSetMethodName("setTaskThreadNum");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("LOCAL_ARCH_SIZE");
		param.setParamValue(drsIni.getLocalArchSize());
		param.setSetMethodName("setLocalArchSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("LOCAL_ARCH_TOTAL_SIZE");
		param.setParamValue(drsIni.getLocalArchTotalSize());
		param.setSetMethodName("setLocalArchTotalSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("BAK_BUF_SIZE");
		param.setParamValue(drsIni.getBakBufSize());
		param.setSetMethodName("setBakBufSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("RGN_CACHE_SIZE");
		param.setParamValue(drsIni.getRgnCacheSize());
		param.setSetMethodName("setRgnCacheSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("ARCH_SPACE_LIMIT");
		param.setParamValue(drsIni.getArchSpaceLimit());
		param.setSetMethodName("setArchSpaceLimit");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("MEMORY_EXTENT_SIZE");
		param.setParamValue(drsIni.getMemoryExtentSize());
		param.setSetMethodName("setMemoryExtentSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("MEMORY_TARGET_SIZE");
		param.setParamValue(drsIni.getMemoryTargetSize());
		param.setSetMethodName("setMemoryTargetSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("ARCH_FILE_SIZE");
		param.setParamValue(drsIni.getArchFileSize());
		param.setSetMethodName("setArchFileSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("LOCAL_ARCH_BUF_SIZE");
		param.setParamValue(drsIni.getLocalArchBufSize());
		param.setSetMethodName("setLocalArchBufSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("EH_BUF_SIZE");
		param.setParamValue(drsIni.getEhBufSize());
		param.setSetMethodName("setEhBufSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("FLUSH_PAGE_COPY_NUM");
		param.setParamValue(drsIni.getFlushPageCopyNum());
		param.setSetMethodName("setFlushPageCopyNum");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("LOG_QUEUE_SIZE");
		param.setParamValue(drsIni.getLogQueueSize());
		param.setSetMethodName("setLogQueueSize");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("BAK_KEEP_PERCENT");
		param.setParamValue(drsIni.getBakKeepPercent());
		param.setSetMethodName("setBakKeepPercent");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("COMPRESS_MODE");
		param.setParamValue(drsIni.getCompressMode());
		param.setSetMethodName("setCompressMode");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("DFS_HB_INTERVAL");
		param.setParamValue(drsIni.getDfsHbInterval());
		param.setSetMethodName("setDfsHbInterval");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("DSC_SYNC_CHECK");
		param.setParamValue(drsIni.getDscSyncCheck());
		param.setSetMethodName("setDscSyncCheck");
		params.add(param) ;
		
		param = new DeployApplyIniParam() ;
		param.setParamName("IMMEDIATE_RESPONSE");
		param.setParamValue(drsIni.getImmediateResponse());
		param.setSetMethodName("setImmediateResponse");
		params.add(param) ;
		
		 // These two entries are added only in ps mode, matching the fields that createEditForm
		 // shows only then.
		 if(dcsIsPs()) {//ps
			 param = new DeployApplyIniParam() ;
				param.setParamName("DFS_SWITCH_TIMES");
				param.setParamValue(drsIni.getDfsSwitchTimes());
				param.setSetMethodName("setDfsSwitchTimes");
				params.add(param) ;
				
				param = new DeployApplyIniParam() ;
				param.setParamName("DFS_SWITCH_INTERVAL");
				param.setParamValue(drsIni.getDfsSwitchInterval());
				param.setSetMethodName("setDfsSwitchInterval");
				params.add(param) ;
		 }
		
		return params ;
	}
	
	/**
	 * Converts the value through toString before parsing, so it accepts a Long from the exit
	 * handlers as well as whatever the dialog returns. ARCH_SPACE_LIMIT, MEMORY_EXTENT_SIZE,
	 * MEMORY_TARGET_SIZE and DFS_HB_INTERVAL are parsed as long and the rest as int. An unknown
	 * name changes nothing, and text that does not parse throws NumberFormatException.
	 */
	protected void setParamValue(DeployDRS selectEp, String paramName,Object paramValue) {
		DrsIni drsIni = selectEp.getDrsIni() ;
		if(paramName.equals("MEMORY_POOL")) {
			drsIni.setMemoryPool(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("TASK_THREAD_NUM")) {
			drsIni.setTaskThreadNum(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("LOCAL_ARCH_SIZE")) {
			drsIni.setLocalArchSize(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("LOCAL_ARCH_TOTAL_SIZE")) {
			drsIni.setLocalArchTotalSize(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("BAK_BUF_SIZE")) {
			drsIni.setBakBufSize(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("RGN_CACHE_SIZE")) {
			drsIni.setRgnCacheSize(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("ARCH_SPACE_LIMIT")) {
			drsIni.setArchSpaceLimit(Long.parseLong(paramValue.toString()));
		} else if(paramName.equals("MEMORY_EXTENT_SIZE")) {
			drsIni.setMemoryExtentSize(Long.parseLong(paramValue.toString()));
		} else if(paramName.equals("MEMORY_TARGET_SIZE")) {
			drsIni.setMemoryTargetSize(Long.parseLong(paramValue.toString()));
		} else if(paramName.equals("ARCH_FILE_SIZE")) {
			drsIni.setArchFileSize(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("LOCAL_ARCH_BUF_SIZE")) {
			drsIni.setLocalArchBufSize(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("EH_BUF_SIZE")) {
			drsIni.setEhBufSize(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("FLUSH_PAGE_COPY_NUM")) {
			drsIni.setFlushPageCopyNum(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("LOG_QUEUE_SIZE")) {
			drsIni.setLogQueueSize(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("BAK_KEEP_PERCENT")) {
			drsIni.setBakKeepPercent(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("COMPRESS_MODE")) {
			drsIni.setCompressMode(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("DFS_HB_INTERVAL")) {
			drsIni.setDfsHbInterval(Long.parseLong(paramValue.toString()));
		} else if(paramName.equals("DSC_SYNC_CHECK")) {
			drsIni.setDscSyncCheck(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("DFS_SWITCH_TIMES")) {
			drsIni.setDfsSwitchTimes(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("DFS_SWITCH_INTERVAL")) {
			drsIni.setDfsSwitchInterval(Integer.parseInt(paramValue.toString()));
		} else if(paramName.equals("IMMEDIATE_RESPONSE")) {
			drsIni.setImmediateResponse(Integer.parseInt(paramValue.toString()));
		}
	}
	
	/**
	 * Returns the stored value boxed as an Object for the comparison in the exit handler.
	 * SYSTEM_PATH is answered here from the instance itself even though setParamValue has no
	 * matching branch. Any other unknown name returns null.
	 */
	protected Object getParamValue(DeployDRS selectEp, String paramName) {
		DrsIni drsIni = selectEp.getDrsIni() ;
		if(paramName.equals("SYSTEM_PATH")) {
			return selectEp.getSystemPath() ;
		} else if(paramName.equals("MEMORY_POOL")) {
			return drsIni.getMemoryPool() ;
		} else if(paramName.equals("TASK_THREAD_NUM")) {
			return drsIni.getTaskThreadNum() ;
		} else if(paramName.equals("LOCAL_ARCH_SIZE")) {
			return drsIni.getLocalArchSize() ;
		} else if(paramName.equals("LOCAL_ARCH_TOTAL_SIZE")) {
			return drsIni.getLocalArchTotalSize() ;
		} else if(paramName.equals("BAK_BUF_SIZE")) {
			return drsIni.getBakBufSize() ;
		} else if(paramName.equals("RGN_CACHE_SIZE")) {
			return drsIni.getRgnCacheSize() ;
		} else if(paramName.equals("ARCH_SPACE_LIMIT")) {
			return drsIni.getArchSpaceLimit() ;
		} else if(paramName.equals("MEMORY_EXTENT_SIZE")) {
			return drsIni.getMemoryExtentSize() ;
		} else if(paramName.equals("MEMORY_TARGET_SIZE")) {
			return drsIni.getMemoryTargetSize() ;
		} else if(paramName.equals("ARCH_FILE_SIZE")) {
			return drsIni.getArchFileSize() ;
		} else if(paramName.equals("LOCAL_ARCH_BUF_SIZE")) {
			return drsIni.getLocalArchBufSize() ;
		} else if(paramName.equals("EH_BUF_SIZE")) {
			return drsIni.getEhBufSize() ;
		} else if(paramName.equals("FLUSH_PAGE_COPY_NUM")) {
			return drsIni.getFlushPageCopyNum() ;
		} else if(paramName.equals("LOG_QUEUE_SIZE")) {
			return drsIni.getLogQueueSize() ;
		} else if(paramName.equals("BAK_KEEP_PERCENT")) {
			return drsIni.getBakKeepPercent() ;
		} else if(paramName.equals("COMPRESS_MODE")) {
			return drsIni.getCompressMode() ;
		} else if(paramName.equals("DFS_HB_INTERVAL")) {
			return drsIni.getDfsHbInterval() ;
		} else if(paramName.equals("DSC_SYNC_CHECK")) {
			return drsIni.getDscSyncCheck() ;
		} else if(paramName.equals("DFS_SWITCH_TIMES")) {
			return drsIni.getDfsSwitchTimes() ;
		} else if(paramName.equals("DFS_SWITCH_INTERVAL")) {
			return drsIni.getDfsSwitchInterval() ;
		} else if(paramName.equals("IMMEDIATE_RESPONSE")) {
			return drsIni.getImmediateResponse() ;
		}
		return null ;
	}
	
	protected boolean dcsIsPs() {
		// Reads the ps flag from the metadata. It decides both which fields the form holds and
		// which of them selectionChanged shows.
		return ((DeployDDFSMetaData)metaData).isDcsIsPs() ;
	}

	/**
	 * Refills the editor for the row in selectDeployEp. A DRAS instance gets a shorter field list,
	 * a plain DRS instance gets the full list, and in each case the two DFS_SWITCH fields appear
	 * only in ps mode. No selection blanks every field.
	 */
	private void selectionChanged() {
		// Typed as String so each setValue call below resolves to one overload; a bare null
		// literal would match several reference-type overloads of setValue.
		String nullStr = null;
		if(selectDeployEp != null) {
			// A selected group row fails this test and falls through with no else branch, so the
			// form keeps whatever the previous instance left in it.
			if (selectDeployEp instanceof DeployDRS) {
				DeployDRS drs = (DeployDRS) selectDeployEp;
				// DRAS is checked before the plain DRS branch because a DeployDRAS is also a
				// DeployDRS and would otherwise take the full-list path.
				if(drs instanceof DeployDRAS) {
					if(dcsIsPs()) {
						showFormItems(new FormItem[]{memoryPoolItem, taskThreadNumItem,
								archSpaceLimitItem,memoryExtentSizeItem,memoryTargetSizeItem,
								archFileSizeItem,logQueueSizeItem,dfsHbIntervalItem,
							    dfsSwitchTimesItem,dfsSwitchIntervalItem,immediateResponseItem, 
								syncEditGoupButton,applyButton}, true);
						// The DFS_SWITCH values are loaded only in ps mode, because the shared
						// block below never sets these two fields.
						dfsSwitchTimesItem.setValue(drs.getDrsIni().getDfsSwitchTimes());
						dfsSwitchIntervalItem.setValue(drs.getDrsIni().getDfsSwitchInterval());
					} else {
						showFormItems(new FormItem[]{memoryPoolItem, taskThreadNumItem,
								archSpaceLimitItem,memoryExtentSizeItem,memoryTargetSizeItem,
								archFileSizeItem,logQueueSizeItem,dfsHbIntervalItem,
							    immediateResponseItem, 
								syncEditGoupButton,applyButton}, true);
					}
				} else {
					if(dcsIsPs()) {
			    		showFormItems(new FormItem[]{memoryPoolItem,taskThreadNumItem,localArchSizeItem,
			    				localArchTotalSizeItem,bakBufSizeItem,rgnCacheSizeItem,archSpaceLimitItem,
			    				memoryExtentSizeItem,memoryTargetSizeItem,
			    				
								archFileSizeItem,localArchBufSizeItem,ehBufSizeItem,flushPageCopyNumItem,
			    				logQueueSizeItem,bakKeepPercentItem,compressModeItem,
			    				dfsHbIntervalItem,dscSyncCheckItem,
							    dfsSwitchTimesItem,dfsSwitchIntervalItem,immediateResponseItem, 
						    		syncEditGoupButton,applyButton},true);
			    		dfsSwitchTimesItem.setValue(drs.getDrsIni().getDfsSwitchTimes());
			    		dfsSwitchIntervalItem.setValue(drs.getDrsIni().getDfsSwitchInterval());
		    		} else {
		    			showFormItems(new FormItem[]{memoryPoolItem,taskThreadNumItem,localArchSizeItem,
			    				localArchTotalSizeItem,bakBufSizeItem,rgnCacheSizeItem,archSpaceLimitItem,
			    				memoryExtentSizeItem,memoryTargetSizeItem,
			    				
								archFileSizeItem,localArchBufSizeItem,ehBufSizeItem,flushPageCopyNumItem,
			    				logQueueSizeItem,bakKeepPercentItem,compressModeItem,
			    				dfsHbIntervalItem,dscSyncCheckItem,
							    immediateResponseItem, 
			    				syncEditGoupButton,applyButton},true);
		    		}
				}
				// Every field is filled, including ones not passed to showFormItems for a DRAS
				// instance, so values stay consistent whatever the layout shows.
				memoryPoolItem.setValue(drs.getDrsIni().getMemoryPool());
				taskThreadNumItem.setValue(drs.getDrsIni().getTaskThreadNum());
				localArchSizeItem.setValue(drs.getDrsIni().getLocalArchSize());
				localArchTotalSizeItem.setValue(drs.getDrsIni().getLocalArchTotalSize());
				bakBufSizeItem.setValue(drs.getDrsIni().getBakBufSize());
				rgnCacheSizeItem.setValue(drs.getDrsIni().getRgnCacheSize());
				archSpaceLimitItem.setValue(drs.getDrsIni().getArchSpaceLimit());
				memoryExtentSizeItem.setValue(drs.getDrsIni().getMemoryExtentSize());
				memoryTargetSizeItem.setValue(drs.getDrsIni().getMemoryTargetSize());
				archFileSizeItem.setValue(drs.getDrsIni().getArchFileSize());
				localArchBufSizeItem.setValue(drs.getDrsIni().getLocalArchBufSize());
				ehBufSizeItem.setValue(drs.getDrsIni().getEhBufSize());
				flushPageCopyNumItem.setValue(drs.getDrsIni().getFlushPageCopyNum());
				logQueueSizeItem.setValue(drs.getDrsIni().getLogQueueSize());
				bakKeepPercentItem.setValue(drs.getDrsIni().getBakKeepPercent());
				compressModeItem.setValue(drs.getDrsIni().getCompressMode());
				dfsHbIntervalItem.setValue(drs.getDrsIni().getDfsHbInterval());
				dscSyncCheckItem.setValue(drs.getDrsIni().getDscSyncCheck());
				immediateResponseItem.setValue(drs.getDrsIni().getImmediateResponse());
			}
		} else {
    		// Passes false for the whole field set when nothing is selected, the opposite flag
    		// from the instance branches, and then clears every value so nothing from the last
    		// instance remains.
    		showFormItems(new FormItem[]{memoryPoolItem,taskThreadNumItem,localArchSizeItem,
    				localArchTotalSizeItem,bakBufSizeItem,rgnCacheSizeItem,archSpaceLimitItem,
    				memoryExtentSizeItem,memoryTargetSizeItem,
    				archFileSizeItem,localArchBufSizeItem,ehBufSizeItem,flushPageCopyNumItem,logQueueSizeItem,
    				bakKeepPercentItem,compressModeItem,
    				dfsHbIntervalItem,dscSyncCheckItem,
    				dfsSwitchTimesItem,dfsSwitchIntervalItem,immediateResponseItem, 
    				syncEditGoupButton,applyButton},false);
    		dfsSwitchTimesItem.setValue(nullStr);
    		dfsSwitchIntervalItem.setValue(nullStr);
			memoryPoolItem.setValue(nullStr);
			taskThreadNumItem.setValue(nullStr);
			localArchSizeItem.setValue(nullStr);
			localArchTotalSizeItem.setValue(nullStr);
			bakBufSizeItem.setValue(nullStr);
			rgnCacheSizeItem.setValue(nullStr);
			archSpaceLimitItem.setValue(nullStr);
			memoryExtentSizeItem.setValue(nullStr);
			memoryTargetSizeItem.setValue(nullStr);
			archFileSizeItem.setValue(nullStr);
			localArchBufSizeItem.setValue(nullStr);
			ehBufSizeItem.setValue(nullStr);
			flushPageCopyNumItem.setValue(nullStr);
			logQueueSizeItem.setValue(nullStr);
			bakKeepPercentItem.setValue(nullStr);
			compressModeItem.setValue(nullStr);
			dfsHbIntervalItem.setValue(nullStr);
			dscSyncCheckItem.setValue(nullStr);
			immediateResponseItem.setValue(nullStr);
		}
	}
	
	
	/**
	 * Uses only the first selected element, so with a multi-row selection the editor follows
	 * whichever row the table lists first.
	 */
	protected Object getSelectDeployEp() {
		Object[] elements = dmdrsTable.getSelectElements() ;
		if(elements != null && elements.length > 0) {
			return elements[0] ;
		}
		return null ;
	}
	
	/**
	 * Called by the selection handler before the selection moves. This implementation returns true
	 * without doing anything else; the exit handlers have already written each change into the
	 * DrsIni.
	 */
	protected boolean saveEditItem() {
		return true ;
	}
	
	
	
	/**
	 * 
	 * <p>
	 * <B>方法名: </B>createTable
	 * </p>
	 * <p>
	 * <B>功能描述: </B>创建表格
	 * </p>
	 * <p>
	 * <B>返回类型：</B>CommonTreeTable
	 * </p>
	 */
	protected CommonTreeTable createTable() {
		// Anonymous tree table with five columns. Group rows fill only the first column, and
		// instance rows fill columns 1 to 4.
		return new CommonTreeTable(){

			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"组名","实例名", "类型", "自动重启(dmagent守护)",  "参数配置详情"};
			}

			@Override
			protected Object getColumnWidthCommon(int i) {
				// Columns 0 to 3 get fixed widths of 120, 120, 120 and 150; the parameter column
				// takes the rest through "*".
				Object value = null;
				switch (i) {
				case 0:
					value = 120;
					break;
				case 1:
					value = 120;
					break;
				case 2:
					value = 120;
					break;
				case 3:
					value = 150;
					break;
				default:
					value = "*";
				}
				return value;
			}
			@Override
			protected Alignment getColumnAlign(int i) {
				switch (i) {
				case 2:
					return Alignment.CENTER;
				case 3:
					return Alignment.CENTER;
				default :
					return Alignment.LEFT;
				}
			}
			@Override
			protected boolean getColumnEscapeHTML(int i) {
				// HTML escaping is off for every column because column 4 returns a div element
				// that has to be rendered, not shown as text.
				return false;
			}
			
			@Override
			protected String getColumnIdText(Object element) {
				// Groups and instances use different id prefixes, so a group and an instance with
				// the same getId value still get different row ids.
				if(element instanceof DeployDRSGroup) {
					DeployDRSGroup drsGroup = (DeployDRSGroup) element ;
					return "deploy_drs_group_"+drsGroup.getId() ;
				}
				DeployDRS drs = (DeployDRS) element ;
				return "deploy_drs_"+drs.getId() ;
			}

			/**
			 * 返回表格行数据的父节点ID，组节点没有父节点。<br>
			 * 父节点ID前缀必须与{@link #getColumnIdText(Object)}方法中组节点的ID前缀一致。
			 */
			@Override
			protected String getColumnParentIdText(Object element) {
				if(element instanceof DeployDRSGroup) {
					return null ;
				}
				DeployDRS drs = (DeployDRS) element ;
				// The parent id is built from the instance's own group, which is how the table
				// nests each instance under the group row added before it.
				return "deploy_drs_group_"+drs.getDrsGroup().getId() ;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Only the auto-restart column of instance rows can be edited; group rows and
				// every other column are read-only.
				if(columnIndex == 3 && element instanceof DeployDRS) {
					return true ;
				}
				return false;
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (element instanceof DeployDRS) {
					DeployDRS deployDRS = (DeployDRS) element;
					if(newValue == null) {
						// The error text starts with the column header, so clearing the
						// auto-restart cell names that column, and the stored flag stays
						// unchanged.
						SimpleMessageDialog.openError(new StringBuilder().append(getColumnHeaders()[columnIndex]).append("不能为空!").toString());
						return ;
					}
					String newText = newValue.toString() ;
					if(columnIndex == 3) {
						// Auto-restart becomes true only when the text equals strYN[0]; any other
						// text sets it to false.
						deployDRS.setAutoRestart(CStringUtil.strYN[0].equals(newText));
					}
				}
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String value = null;
				// Group rows answer only column 0 with the group name; every other column gets
				// null and stays blank.
				if (element instanceof DeployDRSGroup) {
					DeployDRSGroup drsGroup = (DeployDRSGroup) element;
					switch (columnIndex) {
					case 0:
						value = drsGroup.getGrpName() ;
						break ;
					default:
						break;
					}
				}else {
					DeployDRS drs = (DeployDRS) element;
					switch (columnIndex) {
					case 1:
						value = drs.getInstName() ;
						break;
					case 2:
						value = drs.getModeStr();
						break;
					case 3:
						// Shows the flag as one of the two strYN entries, the same two values
						// offered by the value map for this column.
						value = drs.isAutoRestart() ? CStringUtil.strYN[0] : CStringUtil.strYN[1];
						break;
					case 4:
						value = "<div style=\"word-wrap:break-word;\">";
						List<String[]> iniKeyValues = new ArrayList<String[]>() ;
						// 9: DRS, 11: DRAS
						if(drs.getEpType() == 9)
							iniKeyValues = drs.getDrsIniKeyValues();
						else if(drs.getEpType() == 11)
							iniKeyValues = ((DeployDRAS)drs).getDrasIniKeyValues();
						// Each pair is appended as key=value followed by the separator. For
						// example, pairs (A, 1) and (B, 2) give the div holding "A=1", separator,
						// "B=2", separator. Pairs with fewer than two entries are skipped, and an
						// instance of another type gets an empty div.
						for (String[] iniKeyValue : iniKeyValues) {
							if(iniKeyValue.length >= 2) {
								value += iniKeyValue[0];
								value += "=";
								value += iniKeyValue[1];
								value += getSeparatorStr() ;
							}
						}
						value += "</div>";
						break;
					default:
						break;
					}
				}
				return value;
			}

			@Override
			protected Object getColumnValueMap(int columnIndex) {
				if(columnIndex == 3) {
					// LinkedHashMap keeps insertion order, so strYN[0] is listed before strYN[1]
					// in the editor; each key maps to itself, so the stored text is the text
					// shown.
					LinkedHashMap<String,String> autoStartMap = new LinkedHashMap<String,String>();
					autoStartMap.put(CStringUtil.strYN[0], CStringUtil.strYN[0]);
					autoStartMap.put(CStringUtil.strYN[1], CStringUtil.strYN[1]);
					return autoStartMap;
				}
				// Every other column keeps the base table's value map.
				return super.getColumnValueMap(columnIndex);
			}
		};
	}
}
