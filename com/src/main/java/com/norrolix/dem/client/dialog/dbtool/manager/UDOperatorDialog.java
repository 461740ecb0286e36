/*
 * Builds the dialog for creating a user-defined operator, editing the operator held by the
 * navigation node together with a single override created here. createDialog lays out the general
 * page and a DDL page. initDialog fills the schema and argument-type choices from the init
 * parameter and loads the function names for the preselected schema. checkFields copies the
 * trimmed form values into the operator and its override; with validate set, it stops at the first
 * broken rule, shows an error and focuses a field. buildDDL and okPressed both send the operator,
 * with the current double-quote preference, to the operator service: the first previews its DDL
 * and the second creates it.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.UDOperatorDialogInitParameter;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorNode;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 自定义运算符定义框
 */
public class UDOperatorDialog extends DatabaseObjectDialog {
	private TextItem schemaNameText;
	private CommonCaseTextItem udOperatorNameText;
	private SelectItem functionSchemaNameCombo;
	private TextItem functionNameText;
	/**
	 * When functionSchemaNameCombo is blank, the function name is typed into functionNameText;
	 * otherwise it is picked from functionNameCombo, and checkFields reads whichever one matches.
	 */
	private SelectItem functionNameCombo;
	private SelectItem leftArgTypeCombo;
	private SelectItem rightArgTypeCombo;
	final IUDOperatorServiceAsync udOperatorService = (IUDOperatorServiceAsync) GWT
			.create(IUDOperatorService.class);
	final IProcedureServiceAsync procedureService = (IProcedureServiceAsync) GWT
			.create(IProcedureService.class);

	private UDOperator udOperator;
	/**
	 * This is the only entry in udOperator's override list, so whatever checkFields writes here is
	 * what buildDDL and okPressed send.
	 */
	private UDOperatorOverride udOperatorOverride;
	private UDOperatorDialogInitParameter initParameter;

	public UDOperatorDialog(int actionType, UDOperatorNode udOperatorNode,
			Schema schema, UDOperatorDialogInitParameter initParameter) {
		super(actionType, udOperatorNode);
		// The schema and override list are overwritten on the object taken from the node, which
		// replaces any overrides it already held with one empty override.
		udOperator = (UDOperator) udOperatorNode.getNodeObject();
		udOperator.setSchema(schema);
		udOperator.setUdOperatorOverrideList(new ArrayList<UDOperatorOverride>());
		udOperatorOverride = new UDOperatorOverride();
		udOperator.getUdOperatorOverrideList().add(udOperatorOverride);
		this.initParameter = initParameter;
	}

	@Override
	protected String getDialogImg() {
		return Images.SYNONYM;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26";
	}

	@Override
	protected void createDialog() {
		DynamicForm generalForm = newPage("\u5e38\u89c4");
		generalForm.setNumCols(2);
		schemaNameText = new TextItem();
		schemaNameText.setTitle("\u6a21\u5f0f\u540d");
		schemaNameText.setColSpan(2);
		schemaNameText.setWidth("100%"); //$NON-NLS-1$
		schemaNameText.setDisabled(true);
		udOperatorNameText = new CommonCaseTextItem(!DEM.preference
				.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		udOperatorNameText.setTitle("\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u540d");
		udOperatorNameText.setColSpan(2);
		udOperatorNameText.setWidth("100%"); //$NON-NLS-1$
		functionSchemaNameCombo = new SelectItem();
		functionSchemaNameCombo.setAttribute("escapeHTML", true);
		functionSchemaNameCombo.setTitle("\u51fd\u6570\u6240\u5c5e\u6a21\u5f0f");
		functionSchemaNameCombo.setColSpan(2);
		functionSchemaNameCombo.setWidth("100%"); //$NON-NLS-1$
		functionSchemaNameCombo.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Clearing first drops a function picked under the previous schema, which may not
				// exist in the new schema's list.
				generalForm.clearValue("functionNameItem");
				// no schema chosen: function name is typed in, otherwise picked from the schema's functions
				if (CStringUtil.isEmpty(functionSchemaNameCombo
						.getValueAsString())) {
					functionNameText.show();
					functionNameCombo.hide();
				} else {
					functionNameText.hide();
					functionNameCombo.show();
					// The load is asynchronous, so the combo shows its old list until the reply
					// arrives.
					resetFunctions();
				}

			}
		});
		functionNameText = new TextItem();
		functionNameText.setTitle("\u51fd\u6570\u540d");
		functionNameText.setColSpan(2);
		functionNameText.setWidth("100%"); //$NON-NLS-1$
		// The combo is shown first because initDialog preselects the operator's own, nonempty
		// schema.
		functionNameText.setVisible(false);
		// The item name lets the schema change handler clear this value through
		// generalForm.clearValue.
		functionNameCombo = new SelectItem("functionNameItem");
		functionNameCombo.setAttribute("escapeHTML", true);
		functionNameCombo.setTitle("\u51fd\u6570\u540d");
		functionNameCombo.setColSpan(2);
		functionNameCombo.setWidth("100%"); //$NON-NLS-1$
		functionNameCombo.setVisible(true);
		leftArgTypeCombo = new SelectItem("leftArgTypeItem");
		leftArgTypeCombo.setAttribute("escapeHTML", true);
		leftArgTypeCombo.setTitle("\u5de6\u64cd\u4f5c\u6570\u7c7b\u578b");
		leftArgTypeCombo.setColSpan(2);
		leftArgTypeCombo.setWidth("100%"); //$NON-NLS-1$
		rightArgTypeCombo = new SelectItem("rightArgTypeItem");
		rightArgTypeCombo.setAttribute("escapeHTML", true);
		rightArgTypeCombo.setTitle("\u53f3\u64cd\u4f5c\u6570\u7c7b\u578b");
		rightArgTypeCombo.setColSpan(2);
		rightArgTypeCombo.setWidth("100%"); //$NON-NLS-1$
		generalForm.setFields(new FormItem[] { schemaNameText, udOperatorNameText, functionSchemaNameCombo,
				functionNameText, functionNameCombo, leftArgTypeCombo,
				rightArgTypeCombo });
		addDDLPage();
	}

	@Override
	protected void initDialog() {
		// The base initialization runs before the fields are filled.
		super.initDialog();
		schemaNameText.setValue(udOperator.getSchema().getName());
		schemaNameText.setDisabled(true);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		// The empty entry lets the user choose no function schema, which switches to typing the
		// function name.
		valueMap.put("", ""); //$NON-NLS-1$//$NON-NLS-2$
		// function source schemas
		String schemaName = "";
		// A repeated schema name overwrites the same key, so each name is listed once, in
		// first-seen order.
		for (Schema schema : initParameter.getSchemaList()) {
			schemaName = schema.getName();
			valueMap.put(schemaName, schemaName);
		}
		functionSchemaNameCombo.setValueMap(valueMap);
		functionSchemaNameCombo.setValue(udOperator.getSchema().getName());
		// The function list for the preselected schema is loaded directly.
		resetFunctions();
		// left and right arg type
		LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
		// An empty entry leaves one side unset; checkFields rejects only the case where both sides
		// are empty, so a blank left side with a typed right side passes.
		argMap.put("", "");
		for (String dbType : initParameter.getDbTypeList()) {
			argMap.put(dbType, dbType);
		}
		leftArgTypeCombo.setValueMap(argMap);
		leftArgTypeCombo.setDefaultValue("");
		// Both combos share one map instance, so they offer the same types in the same order.
		rightArgTypeCombo.setValueMap(argMap);
		rightArgTypeCombo.setDefaultValue("");
	}

	/**
	 * Fetches function names for the chosen schema and replaces functionNameCombo's choices; it
	 * does nothing for a blank schema, and on failure the previous list stays in place.
	 */
	private void resetFunctions() {
		String schemaName = CStringUtil
				.trimToEmpty(functionSchemaNameCombo.getValueAsString());
		if (CStringUtil.isNotEmpty(schemaName)) {
			procedureService.getProcedureNames(httpSession, schemaName, true,
					0, new AsyncCallback<List<String>>() {
						@Override
						public void onFailure(Throwable caught) {
						}

						@Override
						public void onSuccess(List<String> result) {
							// LinkedHashMap keeps the names in the order the service returned
							// them.
							LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
							for (String functionName : result) {
								valueMap.put(functionName, functionName);
							}
							functionNameCombo.setValueMap(valueMap);
						}
					});
		}
	}

	@Override
	protected void buildDDL() {
		// The preference is copied just before the call, so the preview matches the current
		// setting.
		udOperator.setAddDoubleQuote(DEM.preference.getManagerPreference()
				.isAddDoubleQuote());
		udOperatorService.buildDDL(httpSession, udOperator,
				new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(
								"\u83b7\u53d6DDL\u5931\u8d25!", caught);
					}

					@Override
					public void onSuccess(String result) {
						setDDL(result);
					}
				});
	}

	@Override
	protected boolean checkFields(boolean validate) {
		// With validate false, every check is skipped and the values are copied as they are, so
		// the name may be empty.
		String val = CStringUtil
				.trimToEmpty(udOperatorNameText.getValueAsString());
		if (validate && CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
			selectPage(0);
			udOperatorNameText.focusInItem();
			return false;
		}
		// The length is measured after trimming: " +" becomes "+", length 1, and fails the [2,63]
		// range, while a 63-character name passes.
		int len = val.length();
		if (validate
				&& (len > 63 || len < 2)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u540d\u957f\u5ea6\u4e0d\u652f\u6301(\u652f\u6301\u8303\u56f4[2,63]!)");
			selectPage(0);
			udOperatorNameText.focusInItem();
			return false;
		}
		
		if(validate){
			// The name is matched against every forbidden prefix and then every forbidden suffix;
			// both checks show the same message.
			for(String array : UDOperator.INVALID_NAME_START ){
				if( val.startsWith(array) ){
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u5f00\u59cb/\u7ed3\u675f\u5b57\u7b26\u975e\u6cd5!");
					selectPage(0);
					udOperatorNameText.focusInItem();
					return false;
				}
			}
			for(String array : UDOperator.INVALID_NAME_END ){
				if( val.endsWith(array)  ){
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u5f00\u59cb/\u7ed3\u675f\u5b57\u7b26\u975e\u6cd5!");
					selectPage(0);
					udOperatorNameText.focusInItem();
					return false;
				}
			}
		}
		// When validating, the name is stored only after all the name checks have passed.
		udOperator.setName(val);
		val = CStringUtil.trimToEmpty(functionSchemaNameCombo
				.getValueAsString());
		udOperatorOverride.setFunctionSchemaName(val);
		// The field is chosen just as the schema change handler shows it: a blank schema means the
		// text field, otherwise the combo.
		if (CStringUtil.isEmpty(udOperatorOverride.getFunctionSchemaName())) {
			val = CStringUtil.trimToEmpty(functionNameText.getValueAsString());
		} else {
			val = CStringUtil.trimToEmpty(functionNameCombo.getValueAsString());
		}
		if (validate && CStringUtil.isEmpty(val)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("\u51fd\u6570\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
			selectPage(0);
			functionNameCombo.focusInItem();
			return false;
		}
		udOperatorOverride.setFunctionName(val);
		String leftVal = CStringUtil
				.trimToEmpty(leftArgTypeCombo.getValueAsString());
		String rightVal = CStringUtil.trimToEmpty(rightArgTypeCombo
				.getValueAsString());
		// The check fails only when both types are empty; empty strings, not nulls, are stored for
		// unset sides.
		if (validate && CStringUtil.isEmpty(leftVal)
				&& CStringUtil.isEmpty(rightVal)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog
					.openError("\u5de6\u64cd\u4f5c\u7b26\u7c7b\u578b\u548c\u53f3\u64cd\u4f5c\u7b26\u7c7b\u578b\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a!");
			selectPage(0);
			functionNameCombo.focusInItem();
			return false;
		}
		udOperatorOverride.setLeftArgType(leftVal);
		udOperatorOverride.setRightArgType(rightVal);
		return true;
	}

	@Override
	protected void okPressed() {
		// The preference is copied again here because the setting may have changed since the DDL
		// preview.
		udOperator.setAddDoubleQuote(DEM.preference.getManagerPreference()
				.isAddDoubleQuote());
		udOperatorService.createUDOperator(httpSession, udOperator,
				new AsyncCallback<UDOperator>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(
								"\u521b\u5efa\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u5931\u8d25!", caught);
						// The dialog is re-enabled only on failure, so the user can correct the
						// input and retry; on success control passes to doOnSuccess.
						enableDialog();
					}

					@Override
					public void onSuccess(UDOperator result) {
						doOnSuccess(result);
					}
				});
	}

	/**
	 * The created operator from the server is handed to reset on this dialog's own udOperator
	 * instance, which getUdOperator returns.
	 */
	protected void doOnSuccess(UDOperator result) {
		udOperator.reset(result);
	}

	/**
	 * @return the udOperator
	 */
	public UDOperator getUdOperator() {
		return udOperator;
	}
}
