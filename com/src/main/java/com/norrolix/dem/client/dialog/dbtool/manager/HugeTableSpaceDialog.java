/*
 * A dialog for creating or changing a huge table space. It has a general page with the name, an
 * editable list of paths and, on servers that support them, copy number and copy strategy fields,
 * followed by a DDL page. checkFields copies the form into hugeTs and rebuilds pathList from the
 * table. buildDDL and okPressed send hugeTs and pathList to the table space service
 * asynchronously, so they match the form only after checkFields has run. When actionType is 1 the
 * dialog creates a new space; any other value modifies an existing one.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonNumberTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.HugeTableSpaceNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.HugeTableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HugeTableSpaceDialog extends DatabaseObjectDialog {

	private CommonCaseTextItem nameTextItem;
	private CommonTable pathTable;
	private AbstractAction addAction;
	private AbstractAction delAction;
	private CommonButton addButton;
	private CommonButton delButton;
	/**
	 * Node object taken from the tree node and changed in place by checkFields; the same instance
	 * is sent to every service call.
	 */
	private HugeTableSpace hugeTs;
	/**
	 * At first this holds the existing paths passed in, which are shown only in edit mode;
	 * checkFields replaces it with the table contents.
	 */
	private List<HugeTableSpacePath> pathList;
	/**
	 * Both copy items stay null unless supportCopyNum held when the dialog was built, so later
	 * code tests copyNumItem for null before using either one.
	 */
	private TextItem copyNumItem;
	private SelectItem copyStrategyItem;

	private ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);

	public HugeTableSpaceDialog(int actionType, HugeTableSpaceNode htsNode, List<HugeTableSpacePath> pathList) {
		super(actionType, htsNode);
		hugeTs = (HugeTableSpace) htsNode.getNodeObject();
		this.pathList = pathList;
	}

	protected String getDatabaseObjectTypeName() {
		return "大表空间";
	}

	protected void createDialog() {

		final DynamicForm generalForm = newPage("常规");

		// Passes 1 when the add-double-quote preference is off and 0 when it is on.
		nameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		nameTextItem.setColSpan(2);
		nameTextItem.setTitle("大表空间名");
		nameTextItem.setWrapTitle(false);
		nameTextItem.setWidth("100%");

		pathTable = new CommonTable() {

			protected String[] getColumnHeaders() {
				return new String[] { "路径", "类型" };
			}

			// The type column has a fixed width of 100 and the path column fills the rest.
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 1) {
					return 100;
				} else {
					return "*";
				}
			}

			protected com.smartgwt.client.types.Alignment getColumnAlign(int columnIndex) {
				return columnIndex == 1 ? com.smartgwt.client.types.Alignment.CENTER
						: com.smartgwt.client.types.Alignment.LEFT;
			}

			protected String getColumnText(Object element, int columnIndex) {
				HugeTableSpacePath fgPath = (HugeTableSpacePath) element;
				if (columnIndex == 1) {
					// isTemp marks rows added in this dialog, as opposed to paths already defined
					// on the server.
					return fgPath.isTemp() ? "新增" : "已有";
				} else {
					return fgPath.getName();
				}
			}

			protected void modify(Object element, int column, Object newValue) {
				// Null becomes empty and whitespace is trimmed, so a blank entry is stored as ""
				// and checkFields rejects it.
				final String value = newValue == null ? "" : CStringUtil.trimToEmpty(newValue.toString());
				HugeTableSpacePath dfPath = (HugeTableSpacePath) element;
				dfPath.setName(value);
			}

			// Only the path cell of a new row can be edited; existing paths cannot be renamed.
			protected boolean canModify(Object element, int columnIndex) {
				if (columnIndex == 0) {
					return ((HugeTableSpacePath) element).isTemp();
				} else {
					return false;
				}
			}
		};

		pathTable.setWidth100();
		pathTable.setHeight100();
		pathTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				// Delete is enabled when at least one selected row is new, even if existing rows
				// are also selected; run then removes only the new ones.
				boolean canDel = false;
				Object[] elements = pathTable.getSelectElements();
				for (java.lang.Object element : elements) {
					if (((HugeTableSpacePath) element).isTemp()) {
						canDel = true;
						break;
					}
				}

				if (canDel) {
					delButton.enable();
				} else {
					delButton.disable();
				}
			}
		});

		addAction = new AbstractAction() {

			@Override
			public void run() {
				// A new row starts with an empty name and is selected so the user can type into
				// it; if it is left empty, checkFields fails.
				HugeTableSpacePath path = new HugeTableSpacePath();
				path.setName("");
				path.setTemp(true);

				pathTable.addElement(path);
				pathTable.selectElement(path);
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}
		};

		delAction = new AbstractAction() {

			@Override
			public void run() {
				Object[] selectElements = pathTable.getSelectElements();
				if (selectElements == null || selectElements.length == 0) {
					return;
				}

				// The first selected element's index is read before any removal, and selection
				// then moves to the row above it. For example, a selection at index 3 leads to
				// index 2 being selected, and one at index 0 leads to index 0.
				int idx = pathTable.getElementIndex(selectElements[0]);

				for (Object element : selectElements) {
					if (((HugeTableSpacePath) element).isTemp()) {
						pathTable.removeElement(element);
					}
				}

				if (idx - 1 < 0) {
					pathTable.selectElement(0);
				} else {
					pathTable.selectElement(idx - 1);
				}
			}

			@Override
			public String getActionName() {
				return "删除";
			}

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}
		};

		VLayout pathLayout = pathTable.getActionLayout("", addAction, delAction);

		pathLayout.setWidth100();
		pathLayout.setHeight100();

		addButton = pathTable.getActionButton(addAction);
		delButton = pathTable.getActionButton(delAction);
		// Starts disabled because no row is selected yet.
		delButton.disable();

		CanvasItem pathItem = new CanvasItem();

		pathItem.setWidth("*");
		pathItem.setShowTitle(false);
		pathItem.setColSpan(2);
		pathItem.setCanvas(pathLayout);

		if (supportCopyNum()) {
			copyNumItem = new CommonNumberTextItem();
			copyNumItem.setColSpan(2);
			copyNumItem.setTitle("副本数");
			copyNumItem.setWrapTitle(false);
			copyNumItem.setWidth("100%");

			copyStrategyItem = new SelectItem();
			copyStrategyItem.setColSpan(2);
			copyStrategyItem.setTitle("副本策略");
			copyStrategyItem.setWrapTitle(false);
			copyStrategyItem.setWidth("100%");

			LinkedHashMap<String, String> copyStrategyValueMapForSelect = new LinkedHashMap<>();
			// The empty entry lets the user leave the strategy unset.
			copyStrategyValueMapForSelect.put("", "");
			copyStrategyValueMapForSelect.put("GREAT", "GREAT");
			copyStrategyValueMapForSelect.put("MICRO", "MICRO");
			copyStrategyItem.setValueMap(copyStrategyValueMapForSelect);

			generalForm.setFields(new FormItem[] { nameTextItem, pathItem, copyNumItem, copyStrategyItem });
		} else {
			generalForm.setFields(new FormItem[] { nameTextItem, pathItem });
		}

		addDDLPage();
	}

	/**
	 * Returns false when there is no session or database; otherwise the server version must pass
	 * CStringUtil.versionSupport with the given thresholds.
	 */
	private boolean supportCopyNum() {
		Database db = httpSession != null ? httpSession.getDatabase() : null;
		if (db != null && CStringUtil.versionSupport(db.getServerVersion(), 8, 114711L)) {
			return true;
		}
		return false;
	}

	protected void initDialog() {

		// In create mode the form starts empty. In edit mode the name and copy fields are filled
		// and locked, while the path table still allows adding new paths.
		if (actionType == 1) {
			return;
		}

		nameTextItem.setValue(hugeTs.getName());
		nameTextItem.setDisabled(true);

		pathTable.setElements(pathList.toArray());
		if (copyNumItem != null) {
			copyNumItem.disable();
			copyStrategyItem.disable();

			// A copy number of zero or less is shown as blank.
			if (hugeTs.getCopyNum() > 0)
				copyNumItem.setValue(String.valueOf(hugeTs.getCopyNum()));
			if (CStringUtil.isNotEmpty(hugeTs.getCopyStrategy()))
				copyStrategyItem.setValue(hugeTs.getCopyStrategy());
		}
	}

	/**
	 * The service returns a list of statements, and a newline is appended after each one; for
	 * example, ["A","B"] becomes "A\nB\n".
	 */
	protected void buildDDL() {

		if (actionType == 1) {
			// The quoting preference is copied onto hugeTs only for create; the modify branch
			// leaves whatever value hugeTs already has.
			hugeTs.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			tsService.buildHugeTableSpaceCreateDDL(httpSession, hugeTs, pathList, new AsyncCallback<List<String>>() {

				public void onSuccess(List<String> result) {
					StringBuilder sql = new StringBuilder(32);
					for (String tsql : result) {
						sql.append(tsql);
						sql.append("\n");
					}
					setDDL(sql.toString());
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败!", caught);
				}
			});
		} else {
			tsService.buildHugeTableSpaceModifyDDL(httpSession, hugeTs, pathList, new AsyncCallback<List<String>>() {

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败!", caught);
				}

				public void onSuccess(List<String> result) {
					StringBuilder sql = new StringBuilder(32);
					for (String tsql : result) {
						sql.append(tsql);
						sql.append("\n");
					}
					setDDL(sql.toString());
				}
			});
		}
	}

	@Override
	protected void okPressed() {

		if (1 == actionType) {
			hugeTs.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			tsService.createHugeTableSpace(httpSession, hugeTs, pathList, new AsyncCallback<HugeTableSpace>() {
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建大表空间失败!", caught);
					// Re-enables the dialog so the user can correct the input and submit again.
					enableDialog();
				}

				public void onSuccess(HugeTableSpace result) {
					// The node takes the object returned by the server. Create then adds a new
					// tree node, while modify below refreshes the existing one.
					dbObjectTreeNode.setNodeObject(result);
					addNewNode();
					destroy();
				}
			});
		} else {
			tsService.modifyHugeTableSpace(httpSession, hugeTs, pathList, new AsyncCallback<HugeTableSpace>() {
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改大表空间失败!", caught);
					enableDialog();
				}

				public void onSuccess(HugeTableSpace result) {
					dbObjectTreeNode.setNodeObject(result);
					dbObjectTreeNode.refresh();
					destroy();
				}
			});

		}

	}

	/**
	 * With validate false, values are still copied into hugeTs and pathList but empty-field checks
	 * are skipped. The method returns false at the first failure.
	 */
	protected boolean checkFields(boolean validate) {
		String val = null;
		val = CStringUtil.trimToEmpty(nameTextItem.getValueAsString());
		if (validate && CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("表空间名不能为空!");
			selectPage(0);
			nameTextItem.focusInItem();
			return false;
		}
		hugeTs.setName(val);

		// The name check comes before this line, so a failure there leaves the previous pathList
		// in place.
		pathList = new ArrayList<HugeTableSpacePath>();
		Object[] elements = pathTable.getElements();
		if (validate && elements != null && elements.length == 0) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("路径不能为空!");
			selectPage(0);
			addButton.focus();
			return false;
		}

		// Paths are added in table order, and each one must have a non-empty name when validating.
		for (int i = 0; i < elements.length; i++) {
			HugeTableSpacePath path = (HugeTableSpacePath) elements[i];
			if (validate && CStringUtil.isEmpty(path.getName())) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("路径不能为空!");
				selectPage(0);
				pathTable.selectElement(path);
				return false;
			}

			pathList.add(path);
		}

		if (copyNumItem != null) {
			String copyNumStr = CStringUtil.trimToEmpty(copyNumItem.getValueAsString());
			// A blank field leaves hugeTs's previous copy number unchanged. A non-integer such as
			// "2a" is rejected whether or not validate is set.
			if (CStringUtil.isNotEmpty(copyNumStr)) {
				try {
					hugeTs.setCopyNum(Integer.parseInt(copyNumStr));
				} catch (NumberFormatException e) {
					SimpleMessageDialog.openError("副本数配置无效!");
					return false;
				}
			}

			// The strategy is stored as selected, including the empty option.
			String copyStrategy = copyStrategyItem.getValueAsString();
			hugeTs.setCopyStrategy(copyStrategy);
		}

		return true;
	}
}
