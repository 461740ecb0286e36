/*
 * Runs a tabbed SmartGWT dialog that creates or modifies a materialized view, keeping the tree
 * node's own MView in mview and the values being edited in tempMview. createDialog builds the
 * pages, and initDialog fills the widgets createDialog made, so it must run after it. checkFields
 * copies widget values into tempMview. buildDDL and okPressed send tempMview to the asynchronous
 * IMViewService, adding the original mview when modifying. After a successful save, resetMView
 * copies the server's result back into mview. An actionType of 1 takes the create path, which adds
 * the column and subquery editors, the BUILD selector and the storage page; any other value takes
 * the modify path, where those widgets are never created.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewNode;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 物化视图对话框
 */
public class MViewDialog extends DatabaseObjectDialog {

	/**
	 * General-page widgets; schemaNameItem is read-only, and viewNameItem is disabled in modify
	 * mode so the name cannot change there.
	 */
	private TextItem schemaNameItem;
	private CommonCaseTextItem viewNameItem;
	private TextItem commentItem;
	/**
	 * Both editors exist only in create mode and stay null otherwise, so every read of them is
	 * guarded by actionType == 1.
	 */
	private CodeMirror columnCodeMirror;
	private CodeMirror sqlQueryCodeMirror;
	
	private SelectItem buildItem;
	private SelectItem queryItem;
	private SelectItem refreshItem;
	/**
	 * Array positions encode the stored option: checkFields turns index 1 into build option 1 and
	 * index 2 into 2, and anything else, including the placeholder at index 0, into 0.
	 */
	private final String[] BUILD_OPTIONS = { "<--DEFAULT-->",
			"BUILD IMMEDIATE", "BUILD DEFERRED" };
	/**
	 * Same encoding as BUILD_OPTIONS; initDialog reverses it, so queryOpt 2 selects "DISABLE QUERY
	 * REWRITE" and an unknown code falls back to the placeholder.
	 */
	private final String[] QUERY_OPTIONS = { "<--DEFAULT-->",
			"ENABLE QUERY REWRITE", "DISABLE QUERY REWRITE" };
	/**
	 * Index 1 ("REFRESH") is the only value that unlocks the detailed refresh widgets; it maps to
	 * refreshOpt 1, "NEVER REFRESH" to 2, and the placeholder to 0.
	 */
	private final String[] REFRESH_OPTIONS = { "<--DEFAULT-->", "REFRESH",
			"NEVER REFRESH" };
	
	/**
	 * Each radio group sets one boolean flag per entry in checkFields, so the order of these
	 * entries decides which flag a choice sets.
	 */
	private final String[] REFRESH_ON = { "ON DEMAND", "ON COMMIT"};
	private final String[] REFRESH_WITH = { "WITH PRIMARY KEY", "WITH ROWID"};
	private final String[] REFRESH_TYPE = { "FAST", "COMPLETE", "FORCE"};
	private final String[] REFRESH_USING = { "DEFAULT", "TRUNCATE", "DELETE"};
	private RadioGroupItem refreshOnItem;
	private RadioGroupItem refreshWithItem;
	private RadioGroupItem refreshTypeItem;
	private RadioGroupItem refreshUsingItem;
	/**
	 * The start and next time rows each pair a text field with a "..." chooser button and an
	 * enable checkbox that locks or unlocks the other two.
	 */
	private TextItem refreshStartTimeItem;
	private Button startTimeChooseButton;
	private CheckboxItem startTimeEnableItem;
	
	private TextItem refreshNextTimeItem;
	private Button nextTimeChooseButton;
	private CheckboxItem nextTimeEnableItem;
	
	/**
	 * Storage widgets are created only in create mode; in modify mode they stay null, and
	 * checkFields reads them only inside its actionType == 1 block.
	 */
	private SelectItem tableSpaceItem;
	private TextItem initExtentsItem;
	private TextItem nextExtentsItem;
	private TextItem minExtentsItem;
	private TextItem fillFactorItem;
	private SelectItem compressItem;
	/**
	 * Compression choices map to option codes 1 to 4 by position plus one; only indices 2 and 3
	 * use compressColumnItem, and the other two clear and disable it.
	 */
	private final String[] COMPRESS_OPTIONS = { "<--DEFAULT-->", "压缩", "指定压缩列", "指定非压缩列" };
	private TextItem compressColumnItem;
	
	/**
	 * mview is the node's own object; tempMview collects the edited values that are sent to the
	 * service.
	 */
	private MView mview;
	private MView tempMview;
	private List<TableSpace> tsList;
	
	/**
	 * One RPC proxy shared by every instance of the dialog.
	 */
	private static final IMViewServiceAsync mviewService = (IMViewServiceAsync) GWT
			.create(IMViewService.class);

	public MViewDialog(int actionType, MViewNode mviewNode, List<TableSpace> tsList) {
		super(actionType, mviewNode);
		this.mview = (MView) mviewNode.getNodeObject();
		this.tsList = tsList;
		// In create mode tempMview is the node object itself, so checkFields writes straight into
		// it.
		if (actionType == 1) {
			this.tempMview = mview;
		} else {
			// In modify mode only id, name and schema are copied; checkFields fills every other
			// setting before the service calls, which then receive both the edited copy and the
			// original.
			this.tempMview = new MView();
			this.tempMview.setId(mview.getId());
			this.tempMview.setName(mview.getName());
			this.tempMview.setSchema(mview.getSchema());
		}
	}

	@Override
	protected String getDialogImg() {
		return Images.MATERIALIZED_VIEW;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "物化视图";
	}

	@Override
	protected void createDialog() {
		// Page order fixes the indices passed to selectPage: 0 is general, 1 is refresh, and 2 is
		// storage, which exists only in create mode, the only path that selects it.
		addGeneralPage();
		addRefreshPage();
		if (actionType == 1)
			addStoragePage();
		addDDLPage();
	}
	
	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		
		schemaNameItem = new TextItem();
		schemaNameItem.setTitle("模式名");
		schemaNameItem.setWrapTitle(false);
		schemaNameItem.setWidth("100%");
		schemaNameItem.setDisabled(true);
		
		// The item's mode argument follows the add-double-quote preference: 1 when quoting is off,
		// 0 when it is on.
		viewNameItem = new CommonCaseTextItem(
				!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		viewNameItem.setTitle("视图名");
		viewNameItem.setWrapTitle(false);
		viewNameItem.setWidth("100%");
		
		commentItem = new TextItem();
		commentItem.setTitle("注释");
		commentItem.setWrapTitle(false);
		commentItem.setWidth("100%");
		
		if (actionType == 1) {
			columnCodeMirror = new CodeMirror(CIDGenerator.generate());
			columnCodeMirror.setTitle("列");
			columnCodeMirror.setColSpan(2);
			columnCodeMirror.setWidth("100%");
			columnCodeMirror.setHeight("100%");
			columnCodeMirror.setTitleOrientation(TitleOrientation.TOP);
			
			sqlQueryCodeMirror = new CodeMirror(CIDGenerator.generate());
			sqlQueryCodeMirror.setTitle("子查询");
			sqlQueryCodeMirror.setColSpan(2);
			sqlQueryCodeMirror.setWidth("100%");
			sqlQueryCodeMirror.setHeight("100%");
			sqlQueryCodeMirror.setTitleOrientation(TitleOrientation.TOP);
			
			putFormAndCodeMirror(generalForm, columnCodeMirror, sqlQueryCodeMirror);
			
			generalForm.setFields(new FormItem[] { schemaNameItem, viewNameItem, commentItem,
					columnCodeMirror, sqlQueryCodeMirror });
			
			// The editors can only be initialised with onLoad once the form is drawn; each is then
			// seeded with a comment placeholder, and checkFields rejects the subquery placeholder
			// as empty.
			generalForm.addDrawHandler(new DrawHandler() {
				public void onDraw(DrawEvent event) {
					if (columnCodeMirror != null) {
						columnCodeMirror.onLoad();
						if (MViewDialog.this.actionType == 1)
							columnCodeMirror.setText("/*视图的列名, 格式为(<列名>{, <列名>}),此处为可选*/\n");
					}
					if (sqlQueryCodeMirror != null) {
						sqlQueryCodeMirror.onLoad();
						if (MViewDialog.this.actionType == 1)
							sqlQueryCodeMirror.setText("/*<查询说明>*/\n");
					}
				}
			});
		} else {
			generalForm.setFields(new FormItem[] { schemaNameItem, viewNameItem, commentItem });
		}
	}
	
	private void addRefreshPage() {
		DynamicForm refreshForm = newPage("刷新");
		// With five columns, each select (title plus colSpan 4) and each untitled radio row
		// (colSpan 5) fills a full row, while the time rows place field, button and checkbox side
		// by side.
		refreshForm.setNumCols(5);
		refreshForm.setOverflow(Overflow.HIDDEN);
		refreshForm.setColWidths(new Object[] { "*", 350, 30, 5, "*" });

		if (actionType == 1) {
			buildItem = new SelectItem();
			buildItem.setColSpan(4);
			buildItem.setTitle("BUILD选项");
			buildItem.setWrapTitle(false);
			buildItem.setWidth("100%");
		}
		
		queryItem = new SelectItem();
		queryItem.setColSpan(4);
		queryItem.setTitle("QUERY选项");
		queryItem.setWrapTitle(false);
		queryItem.setWidth("100%");
		
		refreshItem = new SelectItem();
		refreshItem.setColSpan(4);
		refreshItem.setTitle("REFRESH选项");
		refreshItem.setWrapTitle(false);
		refreshItem.setWidth("100%");
		
		refreshOnItem = new RadioGroupItem();
		refreshOnItem.setTextAlign(Alignment.CENTER);
		refreshOnItem.setColSpan(5);
		refreshOnItem.setShowTitle(false);
		refreshOnItem.setWidth("100%");
		refreshOnItem.setVertical(false);
		
		refreshWithItem = new RadioGroupItem();
		refreshWithItem.setTextAlign(Alignment.CENTER);
		refreshWithItem.setColSpan(5);
		refreshWithItem.setShowTitle(false);
		refreshWithItem.setWidth("100%");
		refreshWithItem.setVertical(false);
		
		refreshTypeItem = new RadioGroupItem();
		refreshTypeItem.setTextAlign(Alignment.CENTER);
		refreshTypeItem.setColSpan(5);
		refreshTypeItem.setShowTitle(false);
		refreshTypeItem.setWidth("100%");
		refreshTypeItem.setVertical(false);
		
		refreshUsingItem = new RadioGroupItem();
		refreshUsingItem.setTextAlign(Alignment.CENTER);
		refreshUsingItem.setColSpan(5);
		refreshUsingItem.setShowTitle(false);
		refreshUsingItem.setWidth("100%");
		refreshUsingItem.setVertical(false);
		
		refreshStartTimeItem = new TextItem();
		refreshStartTimeItem.setColSpan(1);
		refreshStartTimeItem.setTitle("起始时间");
		refreshStartTimeItem.setWrapTitle(false);
		refreshStartTimeItem.setWidth("100%");
		
		startTimeChooseButton = new Button("...");
		startTimeChooseButton.setWidth(30);
		CanvasItem startTimeChooseItem = new CanvasItem();
		startTimeChooseItem.setWidth("*");
		startTimeChooseItem.setHeight(25);
		startTimeChooseItem.setShowTitle(false);
		startTimeChooseItem.setColSpan(1);
		startTimeChooseItem.setCanvas(startTimeChooseButton);
		
		startTimeEnableItem = new CheckboxItem();
		startTimeEnableItem.setColSpan(1);
		startTimeEnableItem.setTitle("启用");
		startTimeEnableItem.setWrapTitle(false);
		startTimeEnableItem.setWidth("100%");
		
		refreshNextTimeItem = new TextItem();
		refreshNextTimeItem.setColSpan(1);
		refreshNextTimeItem.setTitle("下次时间");
		refreshNextTimeItem.setWrapTitle(false);
		refreshNextTimeItem.setWidth("100%");
		
		nextTimeChooseButton = new Button("...");
		nextTimeChooseButton.setWidth(30);
		CanvasItem nextTimeChooseItem = new CanvasItem();
		nextTimeChooseItem.setWidth("*");
		nextTimeChooseItem.setHeight(25);
		nextTimeChooseItem.setShowTitle(false);
		nextTimeChooseItem.setColSpan(1);
		nextTimeChooseItem.setCanvas(nextTimeChooseButton);
		
		nextTimeEnableItem = new CheckboxItem();
		nextTimeEnableItem.setColSpan(1);
		nextTimeEnableItem.setTitle("启用");
		nextTimeEnableItem.setWrapTitle(false);
		nextTimeEnableItem.setWidth("100%");
		
		// The BUILD selector exists only in create mode, so the two field lists differ by that one
		// leading item.
		if (actionType == 1) {
			refreshForm.setFields(new FormItem[] { buildItem, queryItem, refreshItem, refreshOnItem,
					refreshWithItem, refreshTypeItem,
					refreshUsingItem,refreshStartTimeItem,startTimeChooseItem,startTimeEnableItem,
					refreshNextTimeItem,nextTimeChooseItem, nextTimeEnableItem });
		} else {
			refreshForm.setFields(new FormItem[] { queryItem, refreshItem, refreshOnItem,
					refreshWithItem, refreshTypeItem,
					refreshUsingItem,refreshStartTimeItem, startTimeChooseItem, startTimeEnableItem,
					refreshNextTimeItem, nextTimeChooseItem, nextTimeEnableItem });
		}
		
		
		// Detailed refresh widgets follow the selection; for example, choosing "NEVER REFRESH" or
		// the placeholder disables them all, and "refresh" in any letter case enables them.
		refreshItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setRefreshCompEnable(CStringUtil.equalsIgnoreCase(
						refreshItem.getValueAsString(), REFRESH_OPTIONS[1]));
			}
		});
		
		// 起始时间启用复选框
		startTimeEnableItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The checkbox locks the text field and its chooser button together, so a disabled
				// time cannot be typed or picked.
				boolean enable = startTimeEnableItem.getValueAsBoolean();
				if(enable){
					refreshStartTimeItem.enable();
					startTimeChooseButton.enable();
				}else{
					refreshStartTimeItem.disable();
					startTimeChooseButton.disable();
					
				}
				
			}
		});
		// 下次时间启用复选框
		nextTimeEnableItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				boolean enable = nextTimeEnableItem.getValueAsBoolean();
				if(enable){
					refreshNextTimeItem.enable();
					nextTimeChooseButton.enable();
				}else{
					refreshNextTimeItem.disable();
					nextTimeChooseButton.disable();
				}
			}
		});
		
		startTimeChooseButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The date-time dialog receives the start-time text item as its target.
				DateTimeDialog dialog = new DateTimeDialog(actionType, refreshStartTimeItem);
				dialog.draw();
			}
		});
		
		nextTimeChooseButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Same as the start-time chooser, but targeting the next-time field.
				DateTimeDialog dialog = new DateTimeDialog(actionType, refreshNextTimeItem);
				dialog.draw();
			}
		});
	}
	
	/**
	 * When enabling, each time field and button still follows its own checkbox, so turning on
	 * refresh never unlocks an unchecked time; when disabling, everything is locked, including
	 * both checkboxes.
	 */
	private void setRefreshCompEnable(boolean enabled) {
		if (enabled) {
			refreshOnItem.enable();
			refreshWithItem.enable();
			refreshTypeItem.enable();
			refreshUsingItem.enable();
			startTimeEnableItem.enable();
			nextTimeEnableItem.enable();
			if(startTimeEnableItem.getValueAsBoolean()){
				refreshStartTimeItem.enable();
				startTimeChooseButton.enable();
			}else{
				refreshStartTimeItem.disable();
				startTimeChooseButton.disable();
			}
			if(nextTimeEnableItem.getValueAsBoolean()){
				refreshNextTimeItem.enable();
				nextTimeChooseButton.enable();
			}else{
				refreshNextTimeItem.disable();
				nextTimeChooseButton.disable();
			}
			
		} else {
			refreshOnItem.disable();
			refreshWithItem.disable();
			refreshTypeItem.disable();
			refreshUsingItem.disable();
			refreshStartTimeItem.disable();
			startTimeChooseButton.disable();
			startTimeEnableItem.disable();
			refreshNextTimeItem.disable();
			nextTimeChooseButton.disable();
			nextTimeEnableItem.disable();
		}
	}
	
	private void addStoragePage() {
		DynamicForm storageForm = newPage("存储");
		storageForm.setColWidths(new Object[] { "*", 420, "*" });
		storageForm.setNumCols(3);

		tableSpaceItem = new SelectItem();
		// Tablespace names in the drop-down are HTML-escaped when shown.
		tableSpaceItem.setAttribute("escapeHTML", true);
		tableSpaceItem.setColSpan(2);
		tableSpaceItem.setTitle("表空间设置");
		tableSpaceItem.setWrapTitle(false);
		tableSpaceItem.setWidth("100%");

		initExtentsItem = new TextItem();
		initExtentsItem.setTitle("初始分配簇");
		initExtentsItem.setWrapTitle(false);
		initExtentsItem.setWidth("100%");
		initExtentsItem.setHint("<nobr>(1~256)</nobr>");
		// Only digit keys are accepted; checkFields later only requires the value to be non-empty.
		initExtentsItem.setKeyPressFilter("[0-9]");

		nextExtentsItem = new TextItem();
		nextExtentsItem.setTitle("下次分配簇");
		nextExtentsItem.setWrapTitle(false);
		nextExtentsItem.setWidth("100%");
		nextExtentsItem.setHint("<nobr>(1~256)</nobr>");
		nextExtentsItem.setKeyPressFilter("[0-9]");

		minExtentsItem = new TextItem();
		minExtentsItem.setTitle("最小分配簇");
		minExtentsItem.setWrapTitle(false);
		minExtentsItem.setWidth("100%");
		minExtentsItem.setHint("<nobr>(1~256)</nobr>");
		minExtentsItem.setKeyPressFilter("[0-9]");

		fillFactorItem = new TextItem();
		fillFactorItem.setTitle("填充比例");
		fillFactorItem.setWrapTitle(false);
		fillFactorItem.setWidth("100%");
		fillFactorItem.setHint("<nobr>(0~100)</nobr>");
		fillFactorItem.setKeyPressFilter("[0-9]");

		compressItem = new SelectItem();
		compressItem.setColSpan(2);
		compressItem.setTitle("压缩列设定");
		compressItem.setWrapTitle(false);
		compressItem.setWidth("100%");

		compressColumnItem = new TextItem();
		compressColumnItem.setColSpan(2);
		compressColumnItem.setTitle("设定压缩列");
		compressColumnItem.setWrapTitle(false);
		compressColumnItem.setWidth("100%");

		storageForm.setFields(new FormItem[] { tableSpaceItem, initExtentsItem, nextExtentsItem,
				minExtentsItem, fillFactorItem, compressItem, compressColumnItem });

		compressItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The placeholder and plain compression need no column list, so any typed list is
				// cleared and the field locked; the two column-specific choices unlock it.
				if (CStringUtil.equalsIgnoreCase(compressItem.getValueAsString(),
						COMPRESS_OPTIONS[0])
						|| CStringUtil.equalsIgnoreCase(compressItem
								.getValueAsString(), COMPRESS_OPTIONS[1])) {
					compressColumnItem.setValue("");
					compressColumnItem.setDisabled(true);
				} else {
					compressColumnItem.setDisabled(false);
				}
			}
		});
	}
	
	@Override
	protected void initDialog() {
		// Value maps are set here rather than in the page builders, so the pages show no choices
		// until initDialog has run.
		schemaNameItem.setValue(mview.getSchemaName());
		queryItem.setValueMap(QUERY_OPTIONS);
		refreshItem.setValueMap(REFRESH_OPTIONS);
		refreshOnItem.setValueMap(REFRESH_ON);
		refreshWithItem.setValueMap(REFRESH_WITH);
		refreshTypeItem.setValueMap(REFRESH_TYPE);
		refreshUsingItem.setValueMap(REFRESH_USING);
		
		// Create-mode defaults are extents 1, fill factor 0, ON DEMAND, WITH PRIMARY KEY, FORCE
		// and DEFAULT; refresh starts at its placeholder, so the detail widgets begin disabled.
		if (actionType == 1) {
			buildItem.setValueMap(BUILD_OPTIONS);
			tableSpaceItem.setValueMap(TableSpace.getTsNames(tsList, true));
			initExtentsItem.setValue(1);
			nextExtentsItem.setValue(1);
			minExtentsItem.setValue(1);
			fillFactorItem.setValue(0);
			compressItem.setValueMap(COMPRESS_OPTIONS);
			compressColumnItem.setDisabled(true);
			
			buildItem.setDefaultToFirstOption(true);
			queryItem.setDefaultToFirstOption(true);
			refreshItem.setDefaultToFirstOption(true);
			
			refreshOnItem.setDefaultValue(REFRESH_ON[0]);
			refreshWithItem.setDefaultValue(REFRESH_WITH[0]);
			refreshTypeItem.setDefaultValue(REFRESH_TYPE[2]);
			refreshUsingItem.setDefaultValue(REFRESH_USING[0]);
			
			tableSpaceItem.setDefaultToFirstOption(true);
			compressItem.setDefaultToFirstOption(true);
			setRefreshCompEnable(false);
		} else {
			viewNameItem.setValue(mview.getName());
			viewNameItem.setDisabled(true);
			commentItem.setValue(mview.getComment());
			
			// Reverses the query encoding used in checkFields: 1 selects ENABLE, 2 selects
			// DISABLE, and any other code shows the placeholder.
			switch (mview.getQueryOpt()) {
			case 1:
				queryItem.setValue(QUERY_OPTIONS[1]);
				break;
			case 2:
				queryItem.setValue(QUERY_OPTIONS[2]);
				break;
			default:
				queryItem.setValue(QUERY_OPTIONS[0]);
			}
			
			switch (mview.getRefreshOpt()) {
			case 1:
				refreshItem.setValue(REFRESH_OPTIONS[1]);
				// Details are restored only when refreshOpt is 1; for example, isRefreshFast false
				// and isRefreshComplete true selects COMPLETE, and both false falls through to
				// FORCE.
				refreshOnItem.setValue(mview.isRefreshDemand() ? REFRESH_ON[0] : REFRESH_ON[1]);
				refreshWithItem.setValue(mview.isRefreshWithPrimarykey() ? REFRESH_WITH[0] : REFRESH_WITH[1]);
				refreshTypeItem.setValue(mview.isRefreshFast() ? REFRESH_TYPE[0] : (mview.isRefreshComplete() ? REFRESH_TYPE[1] : REFRESH_TYPE[2]));
				refreshUsingItem.setValue(mview.isRefreshDefault() ? REFRESH_USING[0] : (mview.isRefreshTruncate() ? REFRESH_USING[1] : REFRESH_USING[2]));
				break;
			case 2:
				refreshItem.setValue(REFRESH_OPTIONS[2]);
				break;
			default:
				refreshItem.setValue(REFRESH_OPTIONS[0]);
			}
			
			// A checkbox is ticked only when its expression is non-empty; for example, an empty
			// sexp leaves the start time unticked but still copies the empty text.
			startTimeEnableItem.setValue(!CStringUtil.isEmpty(mview.getSexp()));
			refreshStartTimeItem.setValue(mview.getSexp());
			nextTimeEnableItem.setValue(!CStringUtil.isEmpty(mview.getNexp()));
			refreshNextTimeItem.setValue(mview.getNexp());
			
			// This runs after the checkboxes are set because setRefreshCompEnable reads their
			// values to decide whether the time fields unlock.
			setRefreshCompEnable(CStringUtil.equalsIgnoreCase(
					refreshItem.getValueAsString(), REFRESH_OPTIONS[1]));
		}
	}

	@Override
	protected void buildDDL() {
		// In create mode the quoting preference is copied into tempMview before the request; the
		// modify request sends both the edited copy and the original.
		if (actionType == 1) {
			tempMview.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			mviewService.buildMViewCreateDDL(httpSession, tempMview, new AsyncCallback<List<String>>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				@Override
				public void onSuccess(List<String> result) {
					StringBuilder sql = new StringBuilder();
					// Statements are joined with a blank line after each; for example, ["A", "B"]
					// becomes "A\n\nB\n\n", and an empty list gives an empty DDL.
					for (String tsql : result) {
						sql.append(tsql);
						sql.append("\n");
						sql.append("\n");
					}
					setDDL(sql.toString());
				}
			});
		} else {
			mviewService.buildMViewModifyDDL(httpSession, tempMview, mview, new AsyncCallback<List<String>>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				@Override
				public void onSuccess(List<String> result) {
					StringBuilder sql = new StringBuilder();
					for (String tsql : result) {
						sql.append(tsql);
						sql.append("\n");
						sql.append("\n");
					}
					setDDL(sql.toString());
				}
			});
		}
	}

	@Override
	protected void okPressed() {
		if (actionType == 1) {
			tempMview.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			// On failure the dialog is re-enabled so the user can retry; on success resetMView
			// runs before addNewNode, so the node's MView already holds the server's values.
			mviewService.createMView(
					httpSession, tempMview, new AsyncCallback<MView>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建视图失败", caught);
					enableDialog();
				}

				@Override
				public void onSuccess(MView result) {
					resetMView(result);
					addNewNode();
					destroy();
				}
			});
		} else {
			// A successful modify refreshes the existing tree node instead of adding one, then
			// closes the dialog.
			mviewService.modifyMView(
					httpSession, tempMview, mview, new AsyncCallback<MView>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("修改视图失败", caught);
							enableDialog();
						}
						
						@Override
						public void onSuccess(MView result) {
							resetMView(result);
							dbObjectTreeNode.refresh();
							destroy();
						}
					});
		}
	}
	
	@Override
	protected boolean checkFields(boolean check) {
		String val;
		
		val = CStringUtil.trimToEmpty(viewNameItem.getValueAsString());
		if (check && CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("视图名不能为空");
			selectPage(0);
			viewNameItem.focusInItem();
			return false;
		}
		
		tempMview.setName(val);
		
		val = CStringUtil.trimToEmpty(commentItem.getValueAsString());
		tempMview.setComment(val); // 注释无需验证
		
		if (actionType == 1) {
			val = CStringUtil.trimToEmpty(columnCodeMirror.getText());
			tempMview.setColumn(val);
			
			val = CStringUtil.trimToEmpty(sqlQueryCodeMirror.getText());
			// A subquery that still equals the seeded placeholder after trimming counts as empty.
			if (check && (CStringUtil.isEmpty(val)
					|| CStringUtil.equals(val, "/*<查询说明>*/"))) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("子查询不能为空");
				selectPage(0);
				sqlQueryCodeMirror.focusInItem();
				return false;
			}
			
			tempMview.setSubquery(val);

			if (CStringUtil.equalsIgnoreCase(buildItem.getValueAsString(),
					BUILD_OPTIONS[1])) {
				tempMview.setBuildOpt(1);
			} else if (CStringUtil.equalsIgnoreCase(buildItem
					.getValueAsString(), BUILD_OPTIONS[2])) {
				tempMview.setBuildOpt(2);
			} else {
				tempMview.setBuildOpt(0);
			}
		}

		if (CStringUtil.equalsIgnoreCase(queryItem.getValueAsString(),
				QUERY_OPTIONS[1])) {
			tempMview.setQueryOpt(1);
		} else if (CStringUtil.equalsIgnoreCase(queryItem.getValueAsString(),
				QUERY_OPTIONS[2])) {
			tempMview.setQueryOpt(2);
		} else {
			tempMview.setQueryOpt(0);
		}

		if (CStringUtil.equalsIgnoreCase(refreshItem.getValueAsString(),
				REFRESH_OPTIONS[1])) {
			tempMview.setRefreshOpt(1);
		} else if (CStringUtil.equalsIgnoreCase(refreshItem.getValueAsString(),
				REFRESH_OPTIONS[2])) {
			tempMview.setRefreshOpt(2);
		} else {
			tempMview.setRefreshOpt(0);
		}
		
		// Both flags come from one radio group; for example, "ON COMMIT" gives demand false and
		// commit true, and an unset group leaves both false.
		tempMview.setRefreshDemand(CStringUtil.equalsIgnoreCase(refreshOnItem
				.getValueAsString(), REFRESH_ON[0]));
		tempMview.setRefreshCommit(CStringUtil.equalsIgnoreCase(refreshOnItem
				.getValueAsString(), REFRESH_ON[1]));
		
		tempMview.setRefreshWithPrimarykey(CStringUtil.equalsIgnoreCase(refreshWithItem
				.getValueAsString(), REFRESH_WITH[0]));
		tempMview.setRefreshWithRowid(CStringUtil.equalsIgnoreCase(refreshWithItem
				.getValueAsString(), REFRESH_WITH[1]));
		
		tempMview.setRefreshFast(CStringUtil.equalsIgnoreCase(refreshTypeItem.getValueAsString(), 
				REFRESH_TYPE[0]));
		tempMview.setRefreshComplete(CStringUtil.equalsIgnoreCase(refreshTypeItem.getValueAsString(), 
				REFRESH_TYPE[1]));
		tempMview.setRefreshForce(CStringUtil.equalsIgnoreCase(refreshTypeItem.getValueAsString(), 
				REFRESH_TYPE[2]));
		
		tempMview.setRefreshDefault(CStringUtil.equalsIgnoreCase(refreshUsingItem.getValueAsString(),
				REFRESH_USING[0]));
		tempMview.setRefreshTruncate(CStringUtil.equalsIgnoreCase(refreshUsingItem.getValueAsString(),
				REFRESH_USING[1]));
		tempMview.setRefreshDelete(CStringUtil.equalsIgnoreCase(refreshUsingItem.getValueAsString(),
				REFRESH_USING[2]));
		
		// A disabled time is stored as an empty string, so a previously stored expression is
		// cleared rather than kept.
		if(startTimeEnableItem.getValueAsBoolean()){
			val = CStringUtil.trimToEmpty(refreshStartTimeItem.getValueAsString());
			if (check && CStringUtil.isEmpty(val)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("起始时间不能为空");
				selectPage(1);
				refreshStartTimeItem.focusInItem();
				return false;
			}
			tempMview.setSexp(val);
		}else{
			tempMview.setSexp("");
		}
		
		if(nextTimeEnableItem.getValueAsBoolean()){
			val = CStringUtil.trimToEmpty(refreshNextTimeItem.getValueAsString());
			if (check && CStringUtil.isEmpty(val)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("下次时间不能为空");
				selectPage(1);
				refreshNextTimeItem.focusInItem();
				return false;
			}
			tempMview.setNexp(val);
		}else{
			tempMview.setNexp("");
		}
		
		if (actionType == 1) {
			List<TableSpace> tsList = new ArrayList<TableSpace>();
			// The placeholder or no selection yields an empty tablespace list; otherwise the list
			// holds the single chosen name.
			if (tableSpaceItem.getValueAsString() != null
					&& !CStringUtil.equalsIgnoreCase(tableSpaceItem.getValueAsString(), "<--DEFAULT-->"))
				tsList.add(new TableSpace(tableSpaceItem.getValueAsString()));
			tempMview.setTableSpaceList(tsList);
			tempMview.setIniExtents(CStringUtil
					.trimToEmpty(initExtentsItem.getValueAsString()));
			if (check && CStringUtil.isEmpty(tempMview.getIniExtents())) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("初始分配簇数不能为空!");
				selectPage(2);
				initExtentsItem.focusInItem();
				return false;
			}
			tempMview.setNextExtents(CStringUtil
					.trimToEmpty(nextExtentsItem.getValueAsString()));
			if (check && CStringUtil.isEmpty(tempMview.getNextExtents())) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("下次分配簇数不能为空!");
				selectPage(2);
				nextExtentsItem.focusInItem();
				return false;
			}
			tempMview.setMinExtents(CStringUtil
					.trimToEmpty(minExtentsItem.getValueAsString()));
			if (check && CStringUtil.isEmpty(tempMview.getMinExtents())) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("最小分配簇数不能为空!");
				selectPage(2);
				minExtentsItem.focusInItem();
				return false;
			}
			tempMview.setFillFactor(CStringUtil
					.trimToEmpty(fillFactorItem.getValueAsString()));
			if (check && CStringUtil.isEmpty(tempMview.getFillFactor())) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("填充比例不能为空!");
				selectPage(2);
				fillFactorItem.focusInItem();
				return false;
			}
			
			// The compression code is the choice's position plus one; for example, "指定非压缩列" (index
			// 3) sets 4, and its column list must be non-empty when checking.
			if (CStringUtil.equalsIgnoreCase(compressItem
					.getValueAsString(), COMPRESS_OPTIONS[1])) {
				tempMview.setCompressOption(2);
			} else if (CStringUtil.equalsIgnoreCase(compressItem
					.getValueAsString(), COMPRESS_OPTIONS[2])) {
				tempMview.setCompressOption(3);
				tempMview.setCompressColumnList(
						CStringUtil.trimToEmpty(
							compressColumnItem.getValueAsString()));
				if (check && CStringUtil.isEmpty(tempMview.getCompressColumnList())) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("压缩列不能为空!");
					selectPage(2);
					compressColumnItem.focusInItem();
					return false;
				}
			} else if (CStringUtil.equalsIgnoreCase(compressItem
					.getValueAsString(), COMPRESS_OPTIONS[3])) {
				tempMview.setCompressOption(4);
				tempMview.setCompressColumnList(
						CStringUtil.trimToEmpty(
								compressColumnItem.getValueAsString()));
				if (check && CStringUtil.isEmpty(tempMview.getCompressColumnList())) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("非压缩列不能为空!");
					selectPage(2);
					compressColumnItem.focusInItem();
					return false;
				}
			} else {
				tempMview.setCompressOption(1);
			}
		}

		return true;
	}
	
	/**
	 * Copies the listed properties from the server's result into the node's object; in create mode
	 * mview and tempMview are the same object.
	 */
	private void resetMView(MView tmview) {
		mview.setId(tmview.getId());
		mview.setName(tmview.getName());
		mview.setComment(tmview.getComment());
		mview.setBody(tmview.getBody());
		mview.setDefinition(tmview.getDefinition());
		mview.setCreateDate(tmview.getCreateDate());
		mview.setBuildOpt(tmview.getBuildOpt());
		mview.setColumn(tmview.getColumn());
		mview.setLastRefreshTime(tmview.getLastRefreshTime());
		mview.setLastRefreshType(tmview.getLastRefreshType());
		mview.setNexp(tmview.getNexp());
		mview.setQueryOpt(tmview.getQueryOpt());
		mview.setRefreshCommit(tmview.isRefreshCommit());
		mview.setRefreshComplete(tmview.isRefreshComplete());
		mview.setRefreshDemand(tmview.isRefreshDemand());
		mview.setRefreshFast(tmview.isRefreshFast());
		mview.setRefreshForce(tmview.isRefreshForce());
		mview.setRefreshOpt(tmview.getRefreshOpt());
		mview.setRefreshWithPrimarykey(tmview.isRefreshWithPrimarykey());
		mview.setRefreshWithRowid(tmview.isRefreshWithRowid());
		mview.setSexp(tmview.getSexp());
		mview.setSubquery(tmview.getSubquery());
	}
}
