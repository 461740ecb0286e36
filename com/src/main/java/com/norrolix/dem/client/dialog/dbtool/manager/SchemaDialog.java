/*
 * Runs the create-or-modify schema dialog, with a general page and a DDL page. createDialog builds
 * the form for the current mode. initDialog fills it: owner choices when creating, or the stored
 * values (with every field but the description locked) when modifying. checkFields copies the
 * trimmed form values into the shared schema object, and buildDDL and okPressed send that object
 * to the schema service. On success, creating copies server values back and adds a node, while
 * modifying copies back the description; on failure the dialog is re-enabled.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemaNode;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 新建模式、修改模式对话框
 */
public class SchemaDialog extends DatabaseObjectDialog {
	/**
	 * The case argument is 0 when the double-quote preference is on and 1 otherwise.
	 */
	private CommonCaseTextItem schemaNameTextItem;
	/**
	 * The owner select exists only when creating; the owner and create-time text items exist only
	 * when modifying, so the other mode's items stay null.
	 */
	private SelectItem schemaOwnerSelectItem;
	private TextItem schemaOwnerTextItem;
	private TextItem schemaCreateTimeTextItem;
	private TextAreaItem descItem;

	/**
	 * This is the node's own object, since the cast below copies nothing, so edits made by
	 * checkFields, resetSchema and the callbacks are visible through the node.
	 */
	private Schema schema;

	final ISchemaServiceAsync schemaService = (ISchemaServiceAsync) GWT.create(ISchemaService.class);
	final IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);

	/**
	 * Supplies the owner choices in create mode; a null list would throw in initDialog.
	 */
	private List<User> userList;

	public SchemaDialog(SchemaNode schemaNode, List<User> users, int actionType) {
		super(actionType, schemaNode);
		this.schema = (Schema) schemaNode.getNodeObject();
		userList = users;
	}

	@Override
	protected String getDialogImg() {
		return Images.SCHEMA;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "模式";
	}

	/* （非 Javadoc）
	* @see com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog#createDialog()
	*/
	@Override
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}

	/**
	 * Every item spans both of the two columns, so each field takes a full row.
	 */
	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(2);

		schemaNameTextItem = new CommonCaseTextItem(
				(DEM.preference.getManagerPreference().isAddDoubleQuote() == true) ? 0 : 1);
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setColSpan(2);
		schemaNameTextItem.setWidth("100%");

		// 模式描述
		descItem = new TextAreaItem();
		descItem.setTitle("描述");
		descItem.setColSpan(2);
		descItem.setWidth("100%");

		// actionType: 1 为新建，2 为修改
		if (actionType == 1) {
			schemaOwnerSelectItem = new SelectItem();
			// Displays user names as text rather than markup.
			schemaOwnerSelectItem.setAttribute("escapeHTML", true);
			schemaOwnerSelectItem.setTitle("模式拥有者");
			schemaOwnerSelectItem.setColSpan(2);
			schemaOwnerSelectItem.setWidth("100%");
			schemaOwnerSelectItem.setDisabled(false);

			generalForm.setFields(schemaNameTextItem, schemaOwnerSelectItem, descItem);
		} else if (actionType == 2) {

			schemaOwnerTextItem = new TextItem();
			schemaOwnerTextItem.setTitle("模式拥有者");
			schemaOwnerTextItem.setColSpan(2);
			schemaOwnerTextItem.setWidth("100%");

			schemaCreateTimeTextItem = new TextItem();
			schemaCreateTimeTextItem.setTitle("创建时间");
			schemaCreateTimeTextItem.setColSpan(2);
			schemaCreateTimeTextItem.setWidth("100%");

			generalForm.setFields(schemaNameTextItem, schemaOwnerTextItem, schemaCreateTimeTextItem, descItem);
		}
	}

	@Override
	protected void initDialog() {
		if (actionType == 1) {
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();

			String userName = "";

			// Name is both key and display value, and the map keeps list order; duplicate names
			// collapse, so users A, B, A give two options, A and B.
			for (User user : userList) {
				userName = user.getName();

				valueMap.put(userName, userName);
			}

			schemaOwnerSelectItem.setValueMap(valueMap);

		} else if (actionType == 2) {
			// In modify mode only the description stays editable.
			schemaNameTextItem.setDisabled(true);
			schemaOwnerTextItem.setDisabled(true);
			schemaCreateTimeTextItem.setDisabled(true);
			descItem.setDisabled(false);

			// Null values are skipped so their fields stay blank.
			if (schema.getName() != null)
				schemaNameTextItem.setValue(schema.getName());

			if (schema.getOwner() != null)
				schemaOwnerTextItem.setValue(schema.getOwner());

			if (schema.getCreateDate() != null)
				schemaCreateTimeTextItem.setValue(schema.getCreateDate());

			if (schema.getDesc() != null)
				descItem.setValue(schema.getDesc());
		}
	}

	@Override
	protected void buildDDL() {
		// Refreshes the quoting flag from the current preference so the preview matches what
		// create would send.
		schema.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

		// The flag is true only in modify mode.
		schemaService.buildDDL(httpSession, schema, actionType == 2, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("DDL语句获取失败!", caught);
			}
		});
	}

	@Override
	protected void okPressed() {
		if (actionType == 1) {
			schema.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

			schemaService.createSchema(httpSession, schema, new AsyncCallback<Schema>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建模式失败!", caught);
					// Re-enables the dialog so the user can correct the values and submit again.
					SchemaDialog.this.enableDialog();
				}

				@Override
				public void onSuccess(Schema result) {
					// Server-assigned values are copied into the schema before addNewNode runs.
					resetSchema(result);
					addNewNode();
					SchemaDialog.this.destroy();
				}
			});
		} else if (actionType == 2) {
			schemaService.modifySchema(httpSession, schema, new AsyncCallback<Schema>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改模式失败!", caught);
					SchemaDialog.this.enableDialog();
				}

				@Override
				public void onSuccess(Schema result) {
					// Only the description is taken back from the server result.
					schema.setDesc(result.getDesc());
					SchemaDialog.this.destroy();
				}
			});
		}
	}

	/* （非 Javadoc）
	* @see com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog#checkFields(boolean)
	*/
	@Override
	protected boolean checkFields(boolean validate) {
		// trimToEmpty turns a null value into "", so later checks and setters never see null.
		String schemaName = CStringUtil.trimToEmpty(schemaNameTextItem.getValueAsString());
		String ownerName = "";

		// The owner is read from whichever item exists in this mode, and stays "" for any other
		// action type.
		if (actionType == 1)
			ownerName = CStringUtil.trimToEmpty(schemaOwnerSelectItem.getValueAsString());
		else if (actionType == 2)
			ownerName = CStringUtil.trimToEmpty(schemaOwnerTextItem.getValueAsString());

		String descInfo = CStringUtil.trimToEmpty(descItem.getValueAsString());

		// With validate false the name check is skipped, but the values are still written, so a
		// blank name is stored as "".
		if (validate) {
			if (CStringUtil.isEmpty(schemaName)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("模式名不能为空!");
				// Switches to the general page, which holds the name field, before focusing it.
				selectPage(0);
				schemaNameTextItem.focusInItem();
				return false;
			}
		}

		schema.setName(schemaName);
		schema.setOwner(ownerName);
		schema.setDesc(descInfo);

		return true;
	}

	/**
	 * 设置模式信息
	 * 
	 * @param tempSchema
	 */
	private void resetSchema(Schema tempSchema) {
		// Copies the id, owner and create date from the server; the name and description entered
		// in the form are kept.
		schema.setId(tempSchema.getId());
		schema.setOwner(tempSchema.getOwner());
		schema.setCreateDate(tempSchema.getCreateDate());
	}
}
