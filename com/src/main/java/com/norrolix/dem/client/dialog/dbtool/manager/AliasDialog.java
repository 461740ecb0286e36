/*
 * Creates a type alias from a form with alias name, base data type, precision and scale, plus a
 * DDL page. Choosing a base type refills precision and scale with that type's defaults from
 * CSQLUtil. Each of those two fields is enabled only if the type allows changing it. checkFields
 * writes the form values into the alias held by the tree node, and both okPressed and buildDDL
 * send that alias to the alias service. A successful create updates the alias from the result and
 * adds a new tree node.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AliasNode;
import com.norrolix.dem.client.service.dbtool.manager.IAliasService;
import com.norrolix.dem.client.service.dbtool.manager.IAliasServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Alias;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

/**
 * 
 * @description 创建别名对话框
 * 
 * 
 */
public class AliasDialog extends DatabaseObjectDialog {

	private CommonCaseTextItem aliasNameTextItem;
	private SelectItem baseDataTypeSelectItem;
	private TextItem sizeTextItem;
	private TextItem scaleTextItem;

	/**
	 * Taken from the tree node; checkFields writes into this object directly.
	 */
	private Alias alias;

	private IAliasServiceAsync aliasService = GWT.create(IAliasService.class);

	public AliasDialog(int actionType, AliasNode aliasNode) {
		super(actionType, aliasNode);

		this.alias = (Alias) dbObjectTreeNode.getNodeObject();
	}
	@Override
	protected String getDialogImg() {
		return Images.ALIAS;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "类型别名";
	}

	@Override
	protected void createDialog() {
		final DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(4);
		generalForm.setColWidths(60, "*", 60, "*");

		// The constructor argument is chosen from the manager preference on adding double quotes.
		aliasNameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		aliasNameTextItem.setColSpan(4);
		aliasNameTextItem.setTitle("别名");
		aliasNameTextItem.setWrapTitle(false);
		aliasNameTextItem.setWidth("100%");

		baseDataTypeSelectItem = new SelectItem();
		baseDataTypeSelectItem.setAttribute("escapeHTML", true);
		baseDataTypeSelectItem.setColSpan(4);
		baseDataTypeSelectItem.setTitle("基类型");
		baseDataTypeSelectItem.setWrapTitle(false);
		baseDataTypeSelectItem.setWidth("100%");
		// The handler uses sizeTextItem and scaleTextItem, which are created further down. This
		// works only because the handler runs on a change event after createDialog has finished.
		baseDataTypeSelectItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// 获取当前所选择的类型，然后获取该类型的默认的精度和标度
				String dataType = baseDataTypeSelectItem.getValueAsString();
				if (CStringUtil.isNotEmpty(dataType)) {
					// Element 0 is the default precision and element 1 the default scale for the
					// chosen type.
					int[] sizeScale = CSQLUtil.getDefaultSizeAndScale(dataType);
					sizeTextItem.setValue(String.valueOf(sizeScale[0]));
					scaleTextItem.setValue(String.valueOf(sizeScale[1]));

					sizeTextItem.setDisabled(!CSQLUtil.canModifyPrecision(dataType));
					scaleTextItem.setDisabled(!CSQLUtil.canModifyScale(dataType));
				}
			}
		});

		sizeTextItem = new TextItem();
		sizeTextItem.setTitle("精度");
		sizeTextItem.setWrapTitle(false);
		sizeTextItem.setWidth("100%");
		sizeTextItem.setKeyPressFilter("[0-9]");

		scaleTextItem = new TextItem();
		scaleTextItem.setTitle("标度");
		scaleTextItem.setWrapTitle(false);
		scaleTextItem.setWidth("100%");
		scaleTextItem.setKeyPressFilter("[0-9]");

		generalForm.setFields(aliasNameTextItem, baseDataTypeSelectItem, sizeTextItem, scaleTextItem);

		addDDLPage();
	}

	@Override
	protected void initDialog() {
		// The handler is fired explicitly after the value is set, so the precision and scale
		// fields get the first type's defaults and enabled state when the dialog opens.
		baseDataTypeSelectItem.setValueMap(CSQLUtil.DM_DB_TYPES);
		baseDataTypeSelectItem.setValue(CSQLUtil.DM_DB_TYPES[0]);
		baseDataTypeSelectItem.fireEvent(new ChangedEvent(baseDataTypeSelectItem.getJsObj()));
	}

	@Override
	protected void buildDDL() {
		// Uses the alias as last written by checkFields.
		aliasService.buildAliasCreateDDL(httpSession, alias, new AsyncCallback<String>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}

			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
		});
	}

	@Override
	protected void okPressed() {
		// On success the alias is updated before the new node is added, and the dialog is closed
		// last. On failure the dialog is re-enabled.
		aliasService.createAlias(httpSession, alias, new AsyncCallback<Alias>() {
			@Override
			public void onSuccess(Alias result) {
				resetAlias(result);
				addNewNode();
				destroy();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("创建别名失败", caught);
				enableDialog();
			}
		});
	}

	@Override
	protected boolean checkFields(boolean validate) {
		String val = CStringUtil.trimToEmpty(aliasNameTextItem.getValueAsString());
		if (validate && CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("别名不能为空");
			selectPage(0);
			aliasNameTextItem.focusInItem();
			return false;
		}
		alias.setName(val);

		val = baseDataTypeSelectItem.getValueAsString();
		if (validate && CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("基类型不能为空");
			selectPage(0);
			baseDataTypeSelectItem.focusInItem();
			return false;
		}
		alias.setBaseDataType(val);

		val = CStringUtil.trimToEmpty(sizeTextItem.getValueAsString());
		if (validate && CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("精度不能为空");
			selectPage(0);
			sizeTextItem.focusInItem();
			return false;
		}
		alias.setSize(val);

		val = CStringUtil.trimToEmpty(scaleTextItem.getValueAsString());
		if (validate && CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("标度不能为空");
			selectPage(0);
			scaleTextItem.focusInItem();
			return false;
		}
		alias.setScale(val);

		return true;
	}

	/**
	 * The name is not copied back; only base type, precision and scale come from the service
	 * result.
	 */
	private void resetAlias(Alias tempAlias) {
		alias.setBaseDataType(tempAlias.getBaseDataType());
		alias.setSize(tempAlias.getSize());
		alias.setScale(tempAlias.getScale());
	}
}
