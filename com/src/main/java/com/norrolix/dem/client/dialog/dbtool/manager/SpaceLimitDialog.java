/*
 * Lets the user set or remove a table's space limit and sends the change to the table service. The
 * constructor records the table's current limit. createDialogArea builds a digits-only size field
 * and a checkbox that enables or disables it. checkFields turns the two widgets into limitSpace
 * and limit. okPressed reads only those two fields, so it relies on checkFields having set them:
 * it closes at once when the value is unchanged, or calls modifyTableSpaceLimit and copies the new
 * values onto the Table once the server succeeds.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

public class SpaceLimitDialog extends BaseDialog {

	private TextItem limitSpaceTextItem;
	private CheckboxItem limitSpaceCheckboxItem;

	private static final ITableServiceAsync tableService = GWT.create(ITableService.class);

	/**
	 * Value sent to the server; only checkFields assigns it, to the trimmed text or to "0" when no
	 * limit is wanted.
	 */
	private String limitSpace;
	/**
	 * Limit as it was when the dialog opened, used both to preset the checkbox and to skip a call
	 * when nothing changed.
	 */
	private String orgLimitSpace;
	/**
	 * Overwritten by checkFields from the checkbox before okPressed uses it.
	 */
	private boolean limit = true;
	private Table table;
	private HttpSession httpSession;

	public SpaceLimitDialog(DatabaseObject dbobj, int actionType, HttpSession httpSession) {
		super(actionType);
		// The passed object must be a Table, otherwise this cast throws ClassCastException.
		this.table = (Table) dbobj;
		this.httpSession = httpSession;
		orgLimitSpace = CStringUtil.trimToEmpty(this.table.getLimitSpace());
	}

	@Override
	protected String getDialogImg() {
		return Images.MANAGER;
	}

	@Override
	protected String getDialogTitle() {
		return "空间限制";
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected void createDialogArea(VLayout layout) {

		limitSpaceTextItem = new TextItem();
		limitSpaceTextItem.setTitle("限制大小");
		limitSpaceTextItem.setWrapTitle(false);
		limitSpaceTextItem.setColSpan(1);
		limitSpaceTextItem.setWidth("*");
		limitSpaceTextItem.setValue(orgLimitSpace);
		limitSpaceTextItem.setHint("<nobr>(M:1~1048576)<nobr/>");
		// Only digit keys are accepted, so a typed value cannot contain a sign, a space or a
		// decimal point.
		limitSpaceTextItem.setKeyPressFilter("[0-9]");

		limitSpaceCheckboxItem = new CheckboxItem("限制");
		limitSpaceCheckboxItem.setShowTitle(false);
		limitSpaceCheckboxItem.setColSpan(1);
		limitSpaceCheckboxItem.setWidth("*");
		// Unchecking only disables the field and keeps its text; checkFields ignores that text
		// when the box is clear.
		limitSpaceCheckboxItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (limitSpaceCheckboxItem.getValueAsBoolean()) {
					limitSpaceTextItem.enable();
				} else {
					limitSpaceTextItem.disable();
				}

			}
		});

		// A stored limit of "0" means no limit: for example "0" opens with the box cleared and the
		// field disabled, while "512" opens checked and editable.
		if (CStringUtil.equals("0", orgLimitSpace)) {
			limitSpaceTextItem.disable();
			limitSpaceCheckboxItem.setValue(false);
		} else {
			limitSpaceTextItem.enable();
			limitSpaceCheckboxItem.setValue(true);
		}

		DynamicForm form = new DynamicForm();
		form.setNumCols(3);
		form.setPadding(6);
		form.setCellPadding(4);
		form.setTitleAlign(Alignment.LEFT);
		form.setWidth100();
		form.setHeight100();
		form.setFields(limitSpaceTextItem, limitSpaceCheckboxItem);

		layout.addMember(form);
	}

	@Override
	protected void okPressed() {
		// Example: opened with "512" and confirmed unchanged, or opened with "0" and left
		// unchecked (checkFields yields "0"), the dialog closes without a server call.
		if (CStringUtil.equals(orgLimitSpace, limitSpace)) {
			destroy();
			return;
		}
		tableService.modifyTableSpaceLimit(httpSession, table, limitSpace, limit, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// The local Table is updated only after the server accepts the change, so a failed
				// call leaves it as it was.
				table.setLimitSpace(limitSpace);
				table.setSpaceLimited(limit);
				destroy();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("修改空间限制失败!", caught);
				// Re-enables the buttons so the user can correct the value and confirm again.
				enableButtonsAndHideWaiting();
			}

		});
	}

	@Override
	protected boolean checkFields() {
		limit = limitSpaceCheckboxItem.getValueAsBoolean();
		if (limit) {
			limitSpace = CStringUtil.trimToEmpty(limitSpaceTextItem.getValueAsString());
			// A checked box with blank or all-space text trims to empty and is rejected, with
			// focus returned to the field.
			if (CStringUtil.isEmpty(limitSpace)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("无效的限制大小!");
				limitSpaceTextItem.focusInItem();
				return false;
			}
		} else {
			// "0" is the same marker createDialogArea reads as "no limit".
			limitSpace = "0";
		}
		return true;
	}
}
