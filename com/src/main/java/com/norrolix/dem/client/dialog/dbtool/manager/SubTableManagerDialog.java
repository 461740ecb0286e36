/*
 * Builds a wizard dialog for changing one table's partitions. Depending on the table's type code
 * it shows pages for adding, dropping, splitting, merging and exchanging partitions, then always a
 * DDL page, and each page shows the original table DDL in a read-only viewer. The constructor
 * copies tablespace names, partition names and the DDL from the init parameter. createDialog
 * builds the pages, and initDialog fills them; each init method skips any page that was not built.
 * checkFields copies the widget values into plain request fields. buildDDL and okPressed send
 * those fields unchanged to the table service, so they send only what checkFields last stored.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonItemChoose;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.SubTableManagerDialogInitParameter;
import com.norrolix.dem.client.model.dbtool.manager.VertPartition;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.SubTables;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表管理-分区管理-向导
 */
public class SubTableManagerDialog extends DatabaseObjectDialog {
	
	// ==============添加分区==============
	private PartitionTable addTable;
	/**
	 * Read-only viewer for the original DDL on the add page; it is started by the form's draw
	 * handler.
	 */
	private CodeMirror addCM;

	// ==============删除分区==============
	private CommonItemChoose deleteItemChoose;
	/**
	 * Holds the table's current partition names. The user moves names from here into
	 * deleteRightTable, and checkFields reads only the right table.
	 */
	private CommonTable deleteLeftTable;
	private CommonTable deleteRightTable;
	private CodeMirror deleteCM;

	// ==============拆分分区==============
	private SelectItem splitPartNameSelectItem; // 待拆分分区名称
	/**
	 * Holds one row per constant expression and is kept in step with splitTable, which gets one
	 * more row than it once any row exists.
	 */
	private PartitionTable splitExpTable; // 常量表达式列表
	private PartitionTable splitTable; // 拆分后的分区列表
	private CodeMirror splitCM;

	// ==============合并分区==============
	private RadioGroupItem mergeGroupItem; // 是否合并
	/**
	 * A combo box, so a new name can be typed as well as picked; its choices are an empty entry
	 * followed by the partition names.
	 */
	private ComboBoxItem mergePartNameComboItem; // 新分区名称
	private SelectItem mergeFromNameSelectItem;
	private SelectItem mergeToNameSelectItem;
	/**
	 * Offers 1-based partition positions as strings; it is used instead of the name selectors in
	 * the third merge mode.
	 */
	private SelectItem mergeFromIdSelectItem; // 合并起始编号
	private SelectItem mergeToIdSelectItem;
	private CodeMirror mergeCM;

	// ==============交换分区==============
	private SelectItem exchangePartNameSelectItem; // 交换分区名
	private SelectItem exchangeSchemaNameSelectItem; // 交换表模式名
	private SelectItem exchangeTableNameSelectItem; // 交换表名
	private StaticTextItem exchangeTextItem; // 提示
	private CodeMirror exchangeCM;

	/**
	 * GWT.create builds the asynchronous RPC proxies; every call below returns through an
	 * AsyncCallback.
	 */
	private ITableServiceAsync tableService = GWT.create(ITableService.class);
	private ISchemaServiceAsync schemaService = GWT.create(ISchemaService.class);

	/**
	 * The table behind the tree node; its getDbType code decides which pages exist.
	 */
	private Table table;

	/**
	 * Index 0 holds a placeholder entry and the names follow in list order. For example, a list of
	 * two tablespaces gives an array of three.
	 */
	private String[] tsNamesWithDefault;
	private String[] htsNamesWithDefault;
	/**
	 * Existing partition names, used by the drop, split, merge and exchange pages. initMergePage
	 * reads its first element, so the merge page expects at least one partition.
	 */
	private List<String> partList;
	private String ddl;

	/**
	 * This field and the ones below make up the request that checkFields fills. A field whose page
	 * was not built, or whose check was skipped, keeps its earlier value, which may be null.
	 */
	private List<VertPartition> addPartitionList;
	private List<String> dropPartitionList;
	private String splitPartName;
	private List<String> splitExpList;
	private List<VertPartition> splitPartitionList;
	private String mergePartName;
	private String mergeFrom;
	private String mergeTo;
	/**
	 * True means mergeFrom and mergeTo hold partition names; false means they hold 1-based
	 * positions.
	 */
	private boolean mergeByPart = true;// 合并方式
	private String exchangePartName;
	private String exchangeSchemaName;
	private String exchangeTableName;

	public SubTableManagerDialog(ToolTreeNode dbObjectTreeNode, SubTableManagerDialogInitParameter initParameter) {
		super(0, dbObjectTreeNode);
		table = ((SubTables) this.dbObject).getTable();
		List<TableSpace> tsList = initParameter.getTsList();
		// The size is one larger than the list to make room for the leading placeholder.
		tsNamesWithDefault = new String[tsList.size() + 1];
		tsNamesWithDefault[0] = "<--DEFAULT-->";
		for (int i = 1; i <= tsList.size(); i++) {
			tsNamesWithDefault[i] = tsList.get(i - 1).getName();
		}

		List<HugeTableSpace> htsList = initParameter.getHtsList();
		htsNamesWithDefault = new String[htsList.size() + 1];
		htsNamesWithDefault[0] = "<--DEFAULT-->";
		for (int i = 1; i <= htsList.size(); i++) {
			htsNamesWithDefault[i] = htsList.get(i - 1).getName();
		}
		partList = initParameter.getPartList();
		ddl = initParameter.getDdl();
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return "\u5206\u533a\u7ba1\u7406";
	}

	@Override
	protected String getDialogImg() {
		return Images.TABLE;
	}

	/**
	 * Type codes without a case here get only the DDL page. The page indices that checkFields
	 * passes to selectPage (0 add, 2 split, 3 merge, 4 exchange) follow the order of case 6, so
	 * reordering these calls must be matched there.
	 */
	@Override
	protected void createDialog() {
		// 按表的类型决定显示哪些页面
		switch (table.getDbType()) {
		case 6:
			addAddPage();
			addDropPage();
			addSplitPage();
			addMergePage();
			addExchangePage();
			break;
		case 8:
			addAddPage();
			break;
		case 11:
			addAddPage();
			addDropPage();
			addExchangePage();
			break;
		case 24:
		case 28:
			addExchangePage();
			break;
		}
		addDDLPage();
	}

	/** 添加分区 */
	private void addAddPage() {
		DynamicForm addForm = newPage("\u6dfb\u52a0\u5206\u533a");
		addForm.setTitleOrientation(TitleOrientation.TOP);
		addForm.setNumCols(1);

		// The first argument is 3 for type 11 and 1 for every other type; PartitionTable decides
		// what that changes.
		addTable = new PartitionTable((table.getDbType() == 11) ? 3 : 1, tsNamesWithDefault, htsNamesWithDefault);
		AbstractAction addPartAction = new AbstractAction() {

			@Override
			public void run() {
				// Appends an empty row for the user to fill; checkFields later rejects rows that
				// lack a name or an expression.
				addTable.addPartition(null);
			}

			@Override
			public String getActionName() {
				return "\u6dfb\u52a0";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

		};
		// Combines the custom add action with the table's own delete, up and down actions.
		VLayout addTableLayout = addTable.getActionLayout("\u65b0\u52a0\u5206\u533a\u5217\u8868", addPartAction, addTable.deleteElementAction, addTable.upElementAction, addTable.downElementAction);
		CanvasItem addTableCanvasItem = new CanvasItem();
		addTableCanvasItem.setShowTitle(false);
		addTableCanvasItem.setColSpan(1);
		addTableCanvasItem.setWidth("*");
		addTableCanvasItem.setHeight("*");
		addTableCanvasItem.setCanvas(addTableLayout);

		addCM = new CodeMirror(CIDGenerator.generate());
		addCM.setTitle("\u539f\u59cb\u8868\u5b9a\u4e49");
		addCM.setColSpan(1);
		addCM.setWidth("*");
		addCM.setHeight("*");
		addCM.setReadOnly(true);

		addForm.setItems(new FormItem[] { addTableCanvasItem, addCM });
		// The viewer is started only when the form is drawn, not when it is built.
		addForm.addDrawHandler(new DrawHandler() {
			@Override
			public void onDraw(DrawEvent event) {
				addCM.onLoad();
			}
		});
		putFormAndCodeMirror(addForm, addCM);
	}

	/** 删除分区 */
	private void addDropPage() {
		DynamicForm deleteForm = newPage("\u5220\u9664\u5206\u533a");
		deleteForm.setTitleOrientation(TitleOrientation.TOP);
		deleteForm.setNumCols(1);

		deleteLeftTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "\u5206\u533a" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			}

		};
		deleteRightTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "\u5f85\u5220\u9664\u5206\u533a" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			}
		};
		// Pairs the two tables into a chooser. The up and down buttons are hidden, so the order of
		// the drop list follows the order in which names were moved.
		deleteItemChoose = new CommonItemChoose() {

			@Override
			protected CommonTable getLeftTable() {
				return deleteLeftTable;
			}

			@Override
			protected CommonTable getRightTable() {
				return deleteRightTable;
			}

			@Override
			protected boolean showUpAndDownButton() {
				return false;
			}
		};
		CanvasItem chooseCanvasItem = new CanvasItem();
		chooseCanvasItem.setTitle("\u6307\u5b9a\u5f85\u5220\u9664\u5206\u533a");
		chooseCanvasItem.setColSpan(1);
		chooseCanvasItem.setWidth("*");
		chooseCanvasItem.setHeight("*");
		chooseCanvasItem.setCanvas(deleteItemChoose);

		deleteCM = new CodeMirror(CIDGenerator.generate());
		deleteCM.setTitle("\u539f\u59cb\u8868\u5b9a\u4e49");
		deleteCM.setColSpan(1);
		deleteCM.setWidth("*");
		deleteCM.setHeight("*");
		deleteCM.setReadOnly(true);

		deleteForm.setItems(new FormItem[] { chooseCanvasItem, deleteCM });
		deleteForm.addDrawHandler(new DrawHandler() {
			@Override
			public void onDraw(DrawEvent event) {
				deleteCM.onLoad();
			}
		});
		putFormAndCodeMirror(deleteForm, deleteCM);
	}

	/** 拆分分区 */
	private void addSplitPage() {
		DynamicForm splitForm = newPage("\u62c6\u5206\u5206\u533a");
		splitForm.setTitleOrientation(TitleOrientation.TOP);
		splitForm.setNumCols(2);
		splitForm.setColWidths(new Object[] { 60, "*" });

		splitPartNameSelectItem = new SelectItem();
		// The escapeHTML attribute makes partition names show as literal text rather than markup.
		splitPartNameSelectItem.setAttribute("escapeHTML", true);
		splitPartNameSelectItem.setColSpan(1);
		splitPartNameSelectItem.setTitleOrientation(TitleOrientation.LEFT);
		splitPartNameSelectItem.setTitle("\u5206\u533a\u540d");
		splitPartNameSelectItem.setWidth("*");
		// Because initSplitPage puts an empty entry first, defaulting to the first option starts
		// with no partition chosen.
		splitPartNameSelectItem.setDefaultToFirstOption(true);

		AbstractAction addExpAction = new AbstractAction() {

			@Override
			public String getActionName() {
				return "\u6dfb\u52a0";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

			@Override
			public void run() {
				splitExpTable.addPartition(null);
				splitTable.addPartition(null);
				// Keeps at least two split rows. Starting empty, the first add gives 1 expression
				// and 2 partitions, and the next gives 2 and 3.
				if (splitTable.getElementCount() == 1) {// 新增的拆分分区要有两个
					splitTable.addPartition(null);
				}
			}

		};
		AbstractAction deleteExpAction = new AbstractAction() {

			@Override
			public String getActionName() {
				return "\u5220\u9664";
			}

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}

			@Override
			public void run() {
				// Returns without changes when no expression is selected, so the two tables stay
				// in step.
				if (splitExpTable.getSelectElements() == null || splitExpTable.getSelectElements().length <= 0)
					return;
				splitExpTable.deletePartition();
				// Always removes the last split row, whichever expression was deleted.
				splitTable.selectElement(splitTable.getElementCount() - 1);
				splitTable.deletePartition();
				// Undoes the pair added with the first expression. For example, 1 expression and 2
				// rows become 0 and 1, and then this step removes the remaining row.
				if (splitTable.getElementCount() == 1) {// 保证两个拆分分区
					splitTable.selectElement(splitTable.getElementCount() - 1);
					splitTable.deletePartition();
				}
			}
		};

		splitExpTable = new PartitionTable(5, tsNamesWithDefault, htsNamesWithDefault);
		VLayout expTableLayout = splitExpTable.getActionLayout("\u8868\u8fbe\u5f0f", addExpAction, deleteExpAction);
		CanvasItem expTableCanvasItem = new CanvasItem();
		expTableCanvasItem.setShowTitle(false);
		expTableCanvasItem.setColSpan(2);
		expTableCanvasItem.setWidth("*");
		expTableCanvasItem.setHeight("*");
		expTableCanvasItem.setCanvas(expTableLayout);

		splitTable = new PartitionTable(2, tsNamesWithDefault, htsNamesWithDefault);
		VLayout tableLayout = splitTable.getActionLayout("\u5206\u533a\u9879");
		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setHeight("*");
		tableCanvasItem.setCanvas(tableLayout);

		splitCM = new CodeMirror(CIDGenerator.generate());
		splitCM.setTitle("\u539f\u59cb\u8868\u5b9a\u4e49");
		splitCM.setColSpan(2);
		splitCM.setWidth("*");
		splitCM.setHeight("*");
		splitCM.setReadOnly(true);

		splitForm.setItems(new FormItem[] { splitPartNameSelectItem, expTableCanvasItem, tableCanvasItem, splitCM });
		// An empty partition choice disables both tables. initSplitPage fires this handler once,
		// so the tables start disabled.
		splitPartNameSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (CStringUtil.isEmpty(splitPartNameSelectItem.getValueAsString())) {
					splitExpTable.disable();
					splitTable.disable();
				} else {
					splitExpTable.enable();
					splitTable.enable();
				}
			}
		});
		splitForm.addDrawHandler(new DrawHandler() {
			@Override
			public void onDraw(DrawEvent event) {
				splitCM.onLoad();
			}
		});
		putFormAndCodeMirror(splitForm, splitCM);
	}

	/** 合并分区 */
	private void addMergePage() {
		DynamicForm mergeForm = newPage("\u5408\u5e76\u5206\u533a");
		mergeForm.setNumCols(3);
		mergeForm.setColWidths(new Object[] { 80, "*", "*" });

		mergeGroupItem = new RadioGroupItem();
		mergeGroupItem.setVertical(false);
		mergeGroupItem.setTitle("\u5408\u5e76\u65b9\u5f0f");
		mergeGroupItem.setColSpan(2);
		mergeGroupItem.setWidth("*");
		// The first value is the initial choice; the change handler enables widgets according to
		// which of the three values is selected.
		mergeGroupItem.setValueMap(new String[] { "\u4e0d\u5408\u5e76", "\u6309\u5206\u533a\u5408\u5e76", "\u6309\u7f16\u53f7\u5408\u5e76" });
		mergeGroupItem.setValue("\u4e0d\u5408\u5e76");

		mergePartNameComboItem = new ComboBoxItem();
		mergePartNameComboItem.setTitle("\u65b0\u5206\u533a\u540d");
		mergePartNameComboItem.setColSpan(2);
		mergePartNameComboItem.setWidth("*");
		mergePartNameComboItem.setDefaultToFirstOption(true);

		mergeFromNameSelectItem = new SelectItem();
		mergeFromNameSelectItem.setAttribute("escapeHTML", true);
		mergeFromNameSelectItem.setTitle("\u5408\u5e76\u5206\u533a");
		mergeFromNameSelectItem.setColSpan(1);
		mergeFromNameSelectItem.setWidth("*");
		mergeFromNameSelectItem.setDefaultToFirstOption(true);

		mergeToNameSelectItem = new SelectItem();
		mergeToNameSelectItem.setAttribute("escapeHTML", true);
		mergeToNameSelectItem.setShowTitle(false);
		mergeToNameSelectItem.setColSpan(1);
		mergeToNameSelectItem.setWidth("*");
		mergeToNameSelectItem.setDefaultToFirstOption(true);

		mergeFromIdSelectItem = new SelectItem();
		mergeFromIdSelectItem.setAttribute("escapeHTML", true);
		mergeFromIdSelectItem.setTitle("\u5408\u5e76\u7f16\u53f7");
		mergeFromIdSelectItem.setColSpan(1);
		mergeFromIdSelectItem.setWidth("*");
		mergeFromIdSelectItem.setDefaultToFirstOption(true);

		mergeToIdSelectItem = new SelectItem();
		mergeToIdSelectItem.setAttribute("escapeHTML", true);
		mergeToIdSelectItem.setShowTitle(false);
		mergeToIdSelectItem.setColSpan(1);
		mergeToIdSelectItem.setWidth("*");
		mergeToIdSelectItem.setDefaultToFirstOption(true);

		mergeCM = new CodeMirror(CIDGenerator.generate());
		mergeCM.setTitle("\u539f\u59cb\u8868\u5b9a\u4e49");
		mergeCM.setTitleOrientation(TitleOrientation.TOP);
		mergeCM.setColSpan(3);
		mergeCM.setWidth("*");
		mergeCM.setReadOnly(true);

		mergeForm.setItems(new FormItem[] { mergeGroupItem, mergePartNameComboItem, mergeFromNameSelectItem, mergeToNameSelectItem, mergeFromIdSelectItem, mergeToIdSelectItem, mergeCM });
		// First value disables every merge input. Second enables the new name and the from/to name
		// selectors. Third enables the new name and the from/to position selectors.
		mergeGroupItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String groupValue = mergeGroupItem.getValueAsString();
				if (CStringUtil.equals(groupValue, "\u4e0d\u5408\u5e76")) {
					mergePartNameComboItem.disable();
					mergeFromNameSelectItem.disable();
					mergeToNameSelectItem.disable();
					mergeFromIdSelectItem.disable();
					mergeToIdSelectItem.disable();
				} else if (CStringUtil.equals(groupValue, "\u6309\u5206\u533a\u5408\u5e76")) {
					mergePartNameComboItem.enable();
					mergeFromNameSelectItem.enable();
					mergeToNameSelectItem.enable();
					mergeFromIdSelectItem.disable();
					mergeToIdSelectItem.disable();
				} else if (CStringUtil.equals(groupValue, "\u6309\u7f16\u53f7\u5408\u5e76")) {
					mergePartNameComboItem.enable();
					mergeFromNameSelectItem.disable();
					mergeToNameSelectItem.disable();
					mergeFromIdSelectItem.enable();
					mergeToIdSelectItem.enable();
				}
			}
		});
		mergeForm.addDrawHandler(new DrawHandler() {
			@Override
			public void onDraw(DrawEvent event) {
				mergeCM.onLoad();
			}
		});
		putFormAndCodeMirror(mergeForm, mergeCM);
	}

	/** 交换分区 */
	private void addExchangePage() {
		DynamicForm exchangeForm = newPage("\u4ea4\u6362\u5206\u533a");
		exchangeForm.setNumCols(4);
		exchangeForm.setColWidths(new Object[] { 60, "*", 60, "*" });

		exchangePartNameSelectItem = new SelectItem();
		exchangePartNameSelectItem.setAttribute("escapeHTML", true);
		exchangePartNameSelectItem.setTitle("\u5206\u533a\u540d");
		exchangePartNameSelectItem.setColSpan(3);
		exchangePartNameSelectItem.setWidth("*");

		exchangeSchemaNameSelectItem = new SelectItem();
		exchangeSchemaNameSelectItem.setAttribute("escapeHTML", true);
		exchangeSchemaNameSelectItem.setTitle("\u6a21\u5f0f\u540d");
		exchangeSchemaNameSelectItem.setColSpan(1);
		exchangeSchemaNameSelectItem.setWidth("*");
		exchangeSchemaNameSelectItem.setDefaultToFirstOption(true);

		exchangeTableNameSelectItem = new SelectItem();
		exchangeTableNameSelectItem.setAttribute("escapeHTML", true);
		exchangeTableNameSelectItem.setTitle("\u8868\u540d");
		exchangeTableNameSelectItem.setColSpan(1);
		exchangeTableNameSelectItem.setWidth("*");
		exchangeTableNameSelectItem.setDefaultToFirstOption(true);

		exchangeTextItem = new StaticTextItem();
		exchangeTextItem.setShowTitle(false);
		exchangeTextItem.setColSpan(4);
		exchangeTextItem.setValue(StyleUtil.colorString("\u6ce8:\u4e0e\u5206\u533a\u8868\u8fdb\u884c\u6570\u636e\u4ea4\u6362\u7684\u666e\u901a\u8868\u5fc5\u987b\u8ddf\u5206\u533a\u8868\u540c\u6784(\u62e5\u6709\u76f8\u540c\u7684\u5217\u548c\u7d22\u5f15)\u3002", "#B85450"));

		exchangeCM = new CodeMirror(CIDGenerator.generate());
		exchangeCM.setTitle("\u539f\u59cb\u8868\u5b9a\u4e49");
		exchangeCM.setTitleOrientation(TitleOrientation.TOP);
		exchangeCM.setColSpan(4);
		exchangeCM.setWidth("*");
		exchangeCM.setReadOnly(true);

		exchangeForm.setItems(new FormItem[] { exchangePartNameSelectItem, exchangeSchemaNameSelectItem, exchangeTableNameSelectItem, exchangeTextItem, exchangeCM });
		// The schema selector, table selector and note are usable only while an exchange partition
		// is chosen.
		exchangePartNameSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (CStringUtil.isEmpty(exchangePartNameSelectItem.getValueAsString())) {
					exchangeSchemaNameSelectItem.disable();
					exchangeTableNameSelectItem.disable();
					exchangeTextItem.disable();
				} else {
					exchangeSchemaNameSelectItem.enable();
					exchangeTableNameSelectItem.enable();
					exchangeTextItem.enable();
				}
			}
		});
		// A new schema reloads the table choices through resetExchangeDbobj.
		exchangeSchemaNameSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetExchangeDbobj();
			}
		});
		exchangeForm.addDrawHandler(new DrawHandler() {
			@Override
			public void onDraw(DrawEvent event) {
				exchangeCM.onLoad();
			}
		});
		putFormAndCodeMirror(exchangeForm, exchangeCM);
	}

	/**
	 * Runs the base initialization first, then fills each page; each init method checks its page's
	 * field for null because createDialog may not have built that page.
	 */
	@Override
	protected void initDialog() {
		super.initDialog();
		initAddPage();
		initDropPage();
		initSplitPage();
		initMergePage();
		initExchange();
	}

	private void initAddPage() {
		if (addCM != null) {
			addCM.setText(ddl);
		}
	}

	private void initDropPage() {
		if (deleteLeftTable != null) {
			// All existing partitions start on the left side, and the right side, which is the
			// drop list, starts empty.
			deleteLeftTable.setElements(partList.toArray(new String[0]));
			deleteCM.setText(ddl);
		}
	}

	private void initSplitPage() {
		if (splitPartNameSelectItem != null) {
			List<String> tempPartList = new ArrayList<String>();
			// The leading empty entry lets the user choose no split, which makes checkFields skip
			// the split checks.
			tempPartList.add("");
			tempPartList.addAll(partList);
			splitPartNameSelectItem.setValueMap(tempPartList.toArray(new String[0]));
			// Setting a value map from code does not fire ChangedHandler, so the event is fired by
			// hand to apply the disabled state for the empty default.
			splitPartNameSelectItem.fireEvent(new ChangedEvent(splitPartNameSelectItem.getJsObj()));
			splitCM.setText(ddl);
		}
	}

	private void initMergePage() {
		if (mergePartNameComboItem != null) {
			List<String> tempPartList = new ArrayList<String>();
			tempPartList.add("");
			tempPartList.addAll(partList);
			mergePartNameComboItem.setValueMap(tempPartList.toArray(new String[0]));

			int subPartCount = partList.size();
			mergeFromNameSelectItem.setValueMap(partList.toArray(new String[0]));
			mergeToNameSelectItem.setValueMap(partList.toArray(new String[0]));
			// Defaults the range to the first two partitions. With [P1, P2, P3] the from selector
			// shows P1 and the to selector P2; with a single partition both show P1.
			mergeToNameSelectItem.setValue(partList.get((subPartCount > 1) ? 1 : 0));

			List<String> idList = new ArrayList<String>();
			for (int i = 1; i <= subPartCount; i++) {
				idList.add(String.valueOf(i));
			}
			mergeFromIdSelectItem.setValueMap(idList.toArray(new String[0]));
			mergeToIdSelectItem.setValueMap(idList.toArray(new String[0]));
			// Mirrors the name defaults by position: with three partitions the choices are "1",
			// "2" and "3", with "1" as from and "2" as to.
			mergeToIdSelectItem.setValue(String.valueOf((subPartCount > 1) ? 2 : 1));

			mergeCM.setText(ddl);
			// Fired by hand so the initial radio value disables all five merge inputs.
			mergeGroupItem.fireEvent(new ChangedEvent(mergeGroupItem.getJsObj()));
		}
	}

	private void initExchange() {
		if (exchangePartNameSelectItem != null) {
			List<String> tempPartList = new ArrayList<String>();
			tempPartList.add("");
			tempPartList.addAll(partList);
			exchangePartNameSelectItem.setValueMap(tempPartList.toArray(new String[0]));
			exchangePartNameSelectItem.fireEvent(new ChangedEvent(exchangePartNameSelectItem.getJsObj()));

			// Loads the schema and table choices once when the page opens.
			resetExchangeDbobj();
			exchangeCM.setText(ddl);
		}
	}

	/**
	 * When no schema is selected, fetches all schema names, selects the session's database user,
	 * and then fetches that schema's tables; otherwise fetches the selected schema's tables
	 * directly. Setting the schema from code does not fire its change handler, so this does not
	 * call itself again.
	 */
	private void resetExchangeDbobj() {
		if (CStringUtil.isEmpty(exchangeSchemaNameSelectItem.getValueAsString())) {
			schemaService.getSchemaNames(httpSession, new AsyncCallback<List<String>>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("\u6a21\u5f0f\u5217\u8868\u83b7\u53d6\u5931\u8d25!", caught);
				}

				@Override
				public void onSuccess(List<String> result) {
					exchangeSchemaNameSelectItem.setValueMap(result.toArray(new String[0]));
					exchangeSchemaNameSelectItem.setValue(httpSession.getDbSessionUserName());

					tableService.getTableNames(httpSession, httpSession.getDbSessionUserName(), 2, new AsyncCallback<List<String>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("\u8868\u5217\u8868\u83b7\u53d6\u5931\u8d25!", caught);
						}

						@Override
						public void onSuccess(List<String> result) {
							// A null or empty result clears the table choices and sets an empty
							// value, which checkFields rejects if an exchange partition is chosen.
							if (result != null && result.size() > 0) {
								exchangeTableNameSelectItem.setValueMap(result.toArray(new String[0]));
								exchangeTableNameSelectItem.setValue(result.get(0));
							} else {
								exchangeTableNameSelectItem.setValueMap(new String[0]);
								exchangeTableNameSelectItem.setValue("");
							}
						}
					});
				}
			});
		} else {
			tableService.getTableNames(httpSession, exchangeSchemaNameSelectItem.getValueAsString(), 2, new AsyncCallback<List<String>>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("\u8868\u5217\u8868\u83b7\u53d6\u5931\u8d25!", caught);
				}

				@Override
				public void onSuccess(List<String> result) {
					if (result != null && result.size() > 0) {
						exchangeTableNameSelectItem.setValueMap(result.toArray(new String[0]));
						exchangeTableNameSelectItem.setValue(result.get(0));
					} else {
						exchangeTableNameSelectItem.setValueMap(new String[0]);
						exchangeTableNameSelectItem.setValue("");
					}
				}
			});
		}
	}

	/**
	 * Sends the request fields and joins the returned statements, each followed by a blank line.
	 * For example, ["A", "B"] becomes "A\n\nB\n\n".
	 */
	@Override
	protected void buildDDL() {
		tableService.buildPartitionManager(httpSession, table, addPartitionList, dropPartitionList, splitPartName, splitExpList, splitPartitionList, mergePartName, mergeFrom, mergeTo, mergeByPart, exchangePartName, exchangeSchemaName, exchangeTableName, new AsyncCallback<List<String>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("DDL\u8bed\u53e5\u83b7\u53d6\u5931\u8d25!", caught);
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

	/**
	 * Runs the same request as buildDDL. On failure it shows the error and enables the dialog
	 * again so the user can retry; on success it closes the dialog.
	 */
	@Override
	protected void okPressed() {
		tableService.managerPartition(httpSession, table, addPartitionList, dropPartitionList, splitPartName, splitExpList, splitPartitionList, mergePartName, mergeFrom, mergeTo, mergeByPart, exchangePartName, exchangeSchemaName, exchangeTableName, new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("\u5206\u533a\u7ba1\u7406\u5931\u8d25!", caught);
				enableDialog();
			}

			@Override
			public void onSuccess(Void result) {
				destroy();
			}
		});

	}

	/**
	 * Checks the built pages in order and stops at the first problem, showing a message, switching
	 * to that page and selecting or focusing the bad input. It returns true only when every built
	 * page passes, and the request fields are then set for the service calls.
	 */
	@Override
	protected boolean checkFields(boolean check) {
		if (addTable != null) {
			// The list is rebuilt on each call, and every added row must have both a name and an
			// expression.
			addPartitionList = new ArrayList<VertPartition>();
			for (Object obj : addTable.getElements()) {
				VertPartition model = (VertPartition) obj;
				if (CStringUtil.isEmpty(model.getName()) || CStringUtil.isEmpty(model.getExp())) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u5206\u533a\u540d\u548c\u8868\u8fbe\u5f0f\u4e0d\u80fd\u4e3a\u7a7a!");
					selectPage(0);
					addTable.selectElement(model);
					return false;
				}
				addPartitionList.add(model);
			}
		}

		if (deleteRightTable != null) {
			dropPartitionList = new ArrayList<String>();
			// With nothing chosen for dropping, the request carries an empty list rather than
			// null.
			if (deleteRightTable.getElementCount() > 0) {
				for (Object obj : deleteRightTable.getElements()) {
					dropPartitionList.add(obj.toString());
				}
			}
		}

		if (splitPartNameSelectItem != null) {
			splitPartName = splitPartNameSelectItem.getValueAsString();
			// The split checks run only when a partition is chosen. They require at least one
			// expression, a non-empty expression in every row and a name on every split row.
			if (CStringUtil.isNotEmpty(splitPartName)) {
				if (splitExpTable.getElementCount() == 0) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u8868\u8fbe\u5f0f\u5217\u8868\u4e0d\u80fd\u4e3a\u7a7a!");
					selectPage(2);
					return false;
				}
				splitExpList = new ArrayList<String>();
				for (Object obj : splitExpTable.getElements()) {
					VertPartition model = (VertPartition) obj;
					if (CStringUtil.isEmpty(model.getExp())) {
						com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u5e38\u91cf\u8868\u8fbe\u5f0f\u4e0d\u80fd\u4e3a\u7a7a!");
						selectPage(2);
						splitExpTable.selectElement(model);
						return false;
					}
					splitExpList.add(model.getExp());
				}
				splitPartitionList = new ArrayList<VertPartition>();
				for (Object obj : splitTable.getElements()) {
					VertPartition model = (VertPartition) obj;
					if (CStringUtil.isEmpty(model.getName())) {
						com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u5206\u533a\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
						selectPage(2);
						splitTable.selectElement(model);
						return false;
					}
					splitPartitionList.add(model);
				}
			}
		}

		if (mergeGroupItem != null) {
			// Any value except the first turns on merging. The new name is trimmed and must not be
			// empty; the second value then reads names and the third reads positions.
			if (!CStringUtil.equals(mergeGroupItem.getValueAsString(), "\u4e0d\u5408\u5e76")) {
				mergePartName = CStringUtil.trimToEmpty(mergePartNameComboItem.getValueAsString());
				if (CStringUtil.isEmpty(mergePartName)) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u65b0\u5206\u533a\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
					selectPage(3);
					mergePartNameComboItem.focusInItem();
					return false;
				}
				if (CStringUtil.equals(mergeGroupItem.getValueAsString(), "\u6309\u5206\u533a\u5408\u5e76")) {
					mergeByPart = true;
					mergeFrom = CStringUtil.trimToEmpty(mergeFromNameSelectItem.getValueAsString());
					mergeTo = CStringUtil.trimToEmpty(mergeToNameSelectItem.getValueAsString());
				} else {
					mergeByPart = false;
					mergeFrom = CStringUtil.trimToEmpty(mergeFromIdSelectItem.getValueAsString());
					mergeTo = CStringUtil.trimToEmpty(mergeToIdSelectItem.getValueAsString());
				}
				if (CStringUtil.isEmpty(mergeFrom)) {
					// A disabled name selector means position mode, so the message and focus go to
					// the position selector.
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(mergeFromNameSelectItem.isDisabled() ? "\u5408\u5e76\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a!" : "\u5408\u5e76\u5206\u533a\u4e0d\u80fd\u4e3a\u7a7a!");
					selectPage(3);
					if (mergeFromNameSelectItem.isDisabled()) {
						mergeFromIdSelectItem.focusInItem();
					} else {
						mergeFromNameSelectItem.focusInItem();
					}
					return false;
				}
				if (CStringUtil.isEmpty(mergeTo)) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(mergeToNameSelectItem.isDisabled() ? "\u5408\u5e76\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a!" : "\u5408\u5e76\u5206\u533a\u4e0d\u80fd\u4e3a\u7a7a!");
					selectPage(3);
					if (mergeToNameSelectItem.isDisabled()) {
						mergeToIdSelectItem.focusInItem();
					} else {
						mergeToNameSelectItem.focusInItem();
					}
					return false;
				}
			} else {
				// An empty name in the request stands for no merge; mergeFrom and mergeTo keep
				// whatever they held before.
				mergePartName = "";
			}
		}

		if (exchangePartNameSelectItem != null) {
			exchangePartName = exchangePartNameSelectItem.getValueAsString();
			// Exchange values are read only when a partition is chosen. The schema is taken as it
			// stands, and the table name must not be empty.
			if (CStringUtil.isNotEmpty(exchangePartName)) {
				exchangeSchemaName = exchangeSchemaNameSelectItem.getValueAsString();
				exchangeTableName = exchangeTableNameSelectItem.getValueAsString();
				if (CStringUtil.isEmpty(exchangeTableName)) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u8868\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
					selectPage(4);
					exchangeTableNameSelectItem.focusInItem();
					return false;
				}
			}
		}

		return true;
	}

}
