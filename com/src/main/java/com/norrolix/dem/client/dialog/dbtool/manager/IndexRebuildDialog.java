/*
 * A dialog for rebuilding one index. It copies the table, name and id of the tree node's index
 * into a working Index, tempIndex, and shows the schema, table and index names read-only next to a
 * radio group of rebuild types. For database types 6, 8 and 11 it also shows an asynchronous-task
 * checkbox and a task-count field, and change handlers keep these enabled only while SHARE is
 * chosen. checkFields writes the form state into tempIndex, which buildDDL and okPressed then send
 * to the table service as it stands. After a successful rebuild the original index is marked
 * valid, its tree node is reselected and the dialog is destroyed.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonNumberTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Index;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;

public class IndexRebuildDialog extends DatabaseObjectDialog {

	/**
	 * The position of each entry is the int rebuild type that setRebuildType assigns, so "SHARE"
	 * maps to 3, the only type that enables the asynchronous checkbox.
	 */
	public final static String[] REBUILD_TYPES = new String[] { "DEFAULT", "NOSORT", "ONLINE", "SHARE", "EXCLUSIVE" };

	private TextItem schemaNameTextItem;

	private TextItem tableNameTextItem;

	private CommonCaseTextItem indexNameTextItem;

	private RadioGroupItem rebuildTypeRadioGroup;

	private CommonNumberTextItem asynchronousNumberTextItem;

	private CheckboxItem asynchronousCheckboxItem;

	private Index index;

	/**
	 * The working copy sent to the service, holding the table, name, id and the settings written
	 * by checkFields; the tree's index itself changes only in resetIndex after a successful
	 * rebuild.
	 */
	private Index tempIndex;

	private int rebuildType = 0;

	/**
	 * -1 stands for an empty count field; it is written into tempIndex only while the checkbox is
	 * ticked.
	 */
	private int asynchronousNums = -1;

	private static final ITableServiceAsync tableService = GWT.create(ITableService.class);

	public IndexRebuildDialog(IndexNode indexNode) {
		super(indexNode);
		// The node object is cast to Index, so the node must carry an Index.
		index = (Index) indexNode.getNodeObject();
		tempIndex = new Index();
		tempIndex.setTable(index.getTable());
		tempIndex.setName(index.getName());
		tempIndex.setId(index.getId());
	}

	@Override
	protected String getDialogImg() {
		return Images.INDEX;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "索引";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");

		generalForm.setNumCols(5);

		schemaNameTextItem = new TextItem();
		schemaNameTextItem.setWrapTitle(false);
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setWidth("100%");
		schemaNameTextItem.setColSpan(4);
		schemaNameTextItem.setDisabled(true);

		tableNameTextItem = new TextItem();
		tableNameTextItem.setWrapTitle(false);
		tableNameTextItem.setTitle("表名");
		tableNameTextItem.setWidth("100%");
		tableNameTextItem.setColSpan(4);
		tableNameTextItem.setDisabled(true);

		indexNameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		indexNameTextItem.setWrapTitle(false);
		indexNameTextItem.setTitle("索引名称");
		indexNameTextItem.setWidth("100%");
		indexNameTextItem.setColSpan(4);
		indexNameTextItem.setDisabled(true);

		rebuildTypeRadioGroup = new RadioGroupItem();
		rebuildTypeRadioGroup.setTitle("重建类型");
		rebuildTypeRadioGroup.setWidth("100%");
		rebuildTypeRadioGroup.setColSpan(4);
		rebuildTypeRadioGroup.setVertical(false);

		int dbtype = index.getTable().getDbType();

		// asynchronous rebuild tasks are only offered for these database types
		if (dbtype == 6 || dbtype == 8 || dbtype == 11) {
			// For every other database type both asynchronous items stay null, so each later use
			// checks both for null first.
			asynchronousNumberTextItem = new CommonNumberTextItem();
			asynchronousNumberTextItem.setTitle("异步任务数");
			asynchronousNumberTextItem.setWidth("100%");
			asynchronousNumberTextItem.setColSpan(2);
			asynchronousNumberTextItem.setHint("(2~100)");

			asynchronousCheckboxItem = new CheckboxItem("异步任务");
			asynchronousCheckboxItem.setShowTitle(false);
			asynchronousCheckboxItem.setWidth("100%");
			asynchronousCheckboxItem.setColSpan(1);
		}

		// Only the items that were created are added, so the form holds four fields, or six for
		// the asynchronous database types.
		List<FormItem> textItemList = new ArrayList<FormItem>();
		textItemList.add(schemaNameTextItem);
		textItemList.add(tableNameTextItem);
		textItemList.add(indexNameTextItem);
		textItemList.add(rebuildTypeRadioGroup);
		if (asynchronousNumberTextItem != null) {
			textItemList.add(asynchronousNumberTextItem);
		}
		if (asynchronousCheckboxItem != null) {
			textItemList.add(asynchronousCheckboxItem);
		}

		generalForm.setFields(textItemList.toArray(new FormItem[0]));

		rebuildTypeRadioGroup.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				setRebuildType(rebuildTypeRadioGroup.getValueAsString());
				if (asynchronousNumberTextItem != null && asynchronousCheckboxItem != null) {
					if (rebuildType == 3) {
						asynchronousCheckboxItem.enable();
					} else {
						// Leaving SHARE unticks the checkbox and fires its ChangedEvent by hand,
						// so the checkbox's own handler also disables and empties the count field.
						asynchronousCheckboxItem.disable();
						asynchronousCheckboxItem.setValue(false);
						asynchronousCheckboxItem.fireEvent(new ChangedEvent(asynchronousCheckboxItem.getJsObj()));
					}
				}
			}
		});

		if (asynchronousNumberTextItem != null && asynchronousCheckboxItem != null) {
			asynchronousCheckboxItem.addChangedHandler(new ChangedHandler() {

				@Override
				public void onChanged(ChangedEvent event) {
					if (asynchronousCheckboxItem.getValueAsBoolean()) {
						asynchronousNumberTextItem.enable();
					} else {
						asynchronousNumberTextItem.disable();
						asynchronousNumberTextItem.setValue("");
					}
				}
			});
		}

	}

	/**
	 * Compares the value with each entry in turn; a value matching no entry leaves rebuildType
	 * unchanged.
	 */
	private void setRebuildType(String value) {
		if (CStringUtil.equals(value, REBUILD_TYPES[0])) {
			rebuildType = 0;
		}
		if (CStringUtil.equals(value, REBUILD_TYPES[1])) {
			rebuildType = 1;
		}
		if (CStringUtil.equals(value, REBUILD_TYPES[2])) {
			rebuildType = 2;
		}
		if (CStringUtil.equals(value, REBUILD_TYPES[3])) {
			rebuildType = 3;
		}
		if (CStringUtil.equals(value, REBUILD_TYPES[4])) {
			rebuildType = 4;
		}
	}

	@Override
	protected void initDialog() {
		initGeneralPage();
	}

	private void initGeneralPage() {
		schemaNameTextItem.setValue(index.getTable().getSchema().getName());
		tableNameTextItem.setValue(index.getTable().getName());
		indexNameTextItem.setValue(index.getName());

		// The value map is set here, after the handlers were attached in addGeneralPage, and the
		// ChangedEvents are then fired by hand so the enabled state of the asynchronous items
		// follows the initial DEFAULT selection.
		rebuildTypeRadioGroup.setValueMap(REBUILD_TYPES);
		rebuildTypeRadioGroup.setDefaultValue(REBUILD_TYPES[0]);

		rebuildTypeRadioGroup.fireEvent(new ChangedEvent(rebuildTypeRadioGroup.getJsObj()));

		if (asynchronousNumberTextItem != null && asynchronousCheckboxItem != null) {
			asynchronousCheckboxItem.fireEvent(new ChangedEvent(asynchronousCheckboxItem.getJsObj()));
		}
	}

	@Override
	protected void buildDDL() {
		// The DDL preview is built from tempIndex, so it reflects only the settings already
		// written by checkFields.
		tableService.buildRebuildIndexDDL(httpSession, tempIndex, new AsyncCallback<String>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取索引重建DDL失败", caught);
			}

			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
		});
	}

	@Override
	protected void okPressed() {
		tableService.rebuildIndex(httpSession, tempIndex, new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("重建索引失败", caught);
				// On failure the dialog is re-enabled so that the user can change the settings and
				// press OK again.
				enableDialog();
			}

			@Override
			public void onSuccess(Void result) {
				// Success runs in this order: update the tree's index, reselect its node, destroy
				// the dialog, then call the afterRebuild hook.
				resetIndex();
				dbObjectTreeNode.getTree().selectSingleRecord(dbObjectTreeNode);
				destroy();
				afterRebuild();
			}
		});
	}

	/**
	 * An empty hook for subclasses, run after the dialog has been destroyed.
	 */
	protected void afterRebuild() {

	}

	private void resetIndex() {
		// Copies the enable flag from tempIndex and marks the tree's index valid.
		index.setEnable(tempIndex.isEnable());
		index.setValid(true);
	}

	@Override
	protected boolean checkFields(boolean check) {
		setRebuildType(rebuildTypeRadioGroup.getValueAsString());
		tempIndex.setRebuildType(rebuildType);
		if (asynchronousNumberTextItem != null && asynchronousCheckboxItem != null) {
			tempIndex.setAsynchronous(asynchronousCheckboxItem.getValueAsBoolean());
			if (asynchronousCheckboxItem.getValueAsBoolean()) {
				String value = asynchronousNumberTextItem.getValueAsString();
				if (CStringUtil.isEmpty(value)) {
					asynchronousNums = -1;
				} else {
					asynchronousNums = Integer.valueOf(value);
				}

				if (check) {
					if (asynchronousNums == 0 || asynchronousNums == 1 || asynchronousNums > 100) {
						com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("异步任务数范围:[2,100].");
						asynchronousNumberTextItem.focusInItem();
						return false;
					}
				}

				tempIndex.setAsynchronousNums(asynchronousNums);
			}
		}
		return true;
	}

}
