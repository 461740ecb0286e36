/*
 * Creates a synonym, either in a given schema or as a public synonym when no schema is passed. The
 * constructor marks the node's Synonym as public or schema-owned. createDialog builds a general
 * page with name, target-schema and target-object fields, plus a DDL page. initDialog fills the
 * schema choices and calls resetObjects, which asynchronously loads the chosen schema's object
 * names. checkFields copies the form into the synonym, buildDDL asks the service for its DDL, and
 * okPressed creates it on the server, copies back the assigned id, type and creation date, and
 * adds a tree node.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SynonymNode;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Synonym;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.LinkedHashMap;
import java.util.List;

public class SynonymDialog extends DatabaseObjectDialog {

	private Synonym synonym;
	private TextItem schemaNameTextItem;
	private CommonCaseTextItem synonymNameTextItem;
	private SelectItem objectSchemaItem;
	private SelectItem objectNameItem;
	/**
	 * Decides whether schemaNameTextItem exists; it stays null for public synonyms, so every use
	 * of it sits behind a !isPublic check.
	 */
	private boolean isPublic;
	private List<Schema> schemas;

	final ISynonymServiceAsync synonymService = GWT.create(ISynonymService.class);
	final ISchemaServiceAsync schemaService = GWT.create(ISchemaService.class);

	public SynonymDialog(int actionType, SynonymNode synonymNode, Schema schema, List<Schema> schemaList) {
		super(actionType, synonymNode);
		synonym = (Synonym) synonymNode.getNodeObject();
		// A null schema is what makes the synonym public.
		isPublic = (schema == null);
		if (!isPublic) {
			synonym.setSchema(schema);
		}
		synonym.setPublic(isPublic);
		schemas = schemaList;
	}

	@Override
	protected String getDialogImg() {
		return Images.SYNONYM;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "同义词";
	}

	@Override
	protected void createDialog() {
		final DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(2);

		if (!isPublic) {
			schemaNameTextItem = new TextItem();
			schemaNameTextItem.setTitle("模式名");
			schemaNameTextItem.setColSpan(2);
			schemaNameTextItem.setWidth("100%");
			schemaNameTextItem.setDisabled(true);
		}

		// The case mode passed depends on whether the double-quote preference is off.
		synonymNameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		synonymNameTextItem.setTitle("同义词名");
		synonymNameTextItem.setColSpan(2);
		synonymNameTextItem.setWidth("100%");

		objectSchemaItem = new SelectItem();
		// Escapes HTML in the displayed values, so object names are shown as text rather than
		// rendered as markup.
		objectSchemaItem.setAttribute("escapeHTML", true);
		objectSchemaItem.setTitle("对象所属模式");
		objectSchemaItem.setColSpan(2);
		objectSchemaItem.setWidth("100%");
		// Switching the target schema clears the chosen object and reloads the list, so an object
		// from the previous schema cannot stay selected.
		objectSchemaItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				generalForm.clearValue("objectNameItem");
				resetObjects();
			}
		});

		// Named so that generalForm.clearValue above can address it by that name.
		objectNameItem = new SelectItem("objectNameItem");
		objectNameItem.setAttribute("escapeHTML", true);
		objectNameItem.setTitle("对象名");
		objectNameItem.setColSpan(2);
		objectNameItem.setWidth("100%");

		if (!isPublic) {
			generalForm.setFields(schemaNameTextItem, synonymNameTextItem, objectSchemaItem, objectNameItem);
		} else {
			generalForm.setFields(synonymNameTextItem, objectSchemaItem, objectNameItem);
		}

		addDDLPage();
	}

	@Override
	protected void initDialog() {
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		String schemaName = "";
		// Schema names serve as both keys and labels, and the LinkedHashMap keeps the list order.
		for (Schema schema : schemas) {
			schemaName = schema.getName();
			valueMap.put(schemaName, schemaName);
		}
		objectSchemaItem.setValueMap(valueMap);

		if (!isPublic) {
			schemaNameTextItem.setValue(synonym.getSchema().getName());
			objectSchemaItem.setValue(synonym.getSchema().getName());
		} else {
			// A public synonym defaults its target schema to the session's database user.
			objectSchemaItem.setValue(httpSession.getDbSessionUserName());
		}
		resetObjects();
	}

	private void resetObjects() {
		// When no schema is selected, no request is made and the object list keeps its current
		// entries.
		String schemaName = CStringUtil.trimToEmpty(objectSchemaItem.getValueAsString());
		if (CStringUtil.isNotEmpty(schemaName)) {
			synonymService.getSchemaObjects(httpSession, schemaName, new AsyncCallback<List<String>>() {
				@Override
				public void onFailure(Throwable caught) {
				}

				@Override
				public void onSuccess(List<String> result) {
					LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
					for (String schemaObject : result) {
						valueMap.put(schemaObject, schemaObject);
					}
					objectNameItem.setValueMap(valueMap);
				}
			});
		}
	}

	protected void buildDDL() {
		// Sets the same quoting flag that okPressed sets, so the DDL shown matches the statement
		// the create call will use.
		synonym.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
		synonymService.buildDDL(httpSession, synonym, new AsyncCallback<String>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败!", caught);
			}

			public void onSuccess(String result) {
				setDDL(result);
			}
		});
	}

	@Override
	protected boolean checkFields(boolean validate) {
		String synonymName = CStringUtil.trimToEmpty(synonymNameTextItem.getValueAsString());
		String objectName = CStringUtil.trimToEmpty(objectNameItem.getValueAsString());
		// When validate is false the checks are skipped but the values are still copied, so the
		// synonym may hold empty names.
		if (validate) {
			if (CStringUtil.isEmpty(synonymName)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("同义词名称不能为空！");
				selectPage(0);
				synonymNameTextItem.focusInItem();
				return false;
			} else if (synonymName.getBytes().length > 128) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("同义词名称超长！");
				selectPage(0);
				synonymNameTextItem.focusInItem();
				return false;
			}

			if (CStringUtil.isEmpty(objectName)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("对象名不能为空！");
				selectPage(0);
				objectNameItem.focusInItem();
				return false;
			}
		}

		synonym.setName(synonymName);
		// The target schema is stored as selected, without trimming.
		synonym.setObjectSchemaName(objectSchemaItem.getValueAsString());
		synonym.setObjectName(objectName);
		return true;
	}

	@Override
	protected void okPressed() {
		synonym.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
		synonymService.createSynonym(httpSession, synonym, new AsyncCallback<Synonym>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("创建同义词失败!", caught);
				// Re-enables the dialog so the user can adjust the fields and try again.
				enableDialog();
			}

			public void onSuccess(Synonym result) {
				// The server-assigned fields are copied before addNewNode, so the new node carries
				// the created synonym's id, type and date.
				resetSynonym(result);
				addNewNode();
				destroy();
			}
		});
	}

	private void resetSynonym(Synonym tempSynonym) {
		synonym.setId(tempSynonym.getId());
		synonym.setType(tempSynonym.getType());
		synonym.setCreateDate(tempSynonym.getCreateDate());
	}
}
