/*
 * Creates a domain in a schema using a form with schema name (read-only), domain name, data type,
 * precision, scale, default and constraint. initDialog loads the data-type list and calls
 * resetDateType. That method, which also runs on every type change, fills in the type's default
 * precision and scale and enables each field only when the type allows it. checkFields writes the
 * trimmed form values into the node's Domain. buildDDL and okPressed then send that same object to
 * the domain service. okPressed calls createDomain whatever the action type. On success it copies
 * the server's values back into the object, adds a tree node and closes the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainNode;
import com.norrolix.dem.client.service.dbtool.manager.IDomainService;
import com.norrolix.dem.client.service.dbtool.manager.IDomainServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Domain;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.IntegerItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

/**
 * 新建/修改域 窗口
 */
public class DomainDialog extends DatabaseObjectDialog {

	private TextItem schemaNameTextItem;
	private CommonCaseTextItem domainNameTextItem;
	private SelectItem dataTypeSelectItem;
	private IntegerItem precTextItem;
	private IntegerItem scaleTextItem;
	private TextItem defaultTextItem;
	private TextItem constraintTextItem;

	/**
	 * The node's own Domain, edited in place. checkFields changes it even before the server
	 * accepts the values.
	 */
	private Domain domain;

	final IDomainServiceAsync domainService = GWT.create(IDomainService.class);

	public DomainDialog(int actionType, DomainNode domainNode) {
		super(actionType, domainNode);
		// The node must hold a Domain, or this cast throws.
		domain = (Domain) domainNode.getNodeObject();
	}
	
	@Override
	protected String getDialogImg() {
		return Images.DOMAIN;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "域";
	}

	@Override
	protected void createDialog() {
		//常规
		DynamicForm generalForm = newPage("常规");
		// With four columns, the items that span 4 each take a full row. Precision and scale have
		// no span set, so they can share one row.
		generalForm.setNumCols(4);
		
		schemaNameTextItem = new TextItem();
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setColSpan(4);
		schemaNameTextItem.setDisabled(true);
		schemaNameTextItem.setWidth("100%");
		
		// The case mode follows the double-quote preference: 0 when quoting is on, 1 otherwise.
		domainNameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote()?0:1);
		domainNameTextItem.setTitle("域名");
		domainNameTextItem.setColSpan(4);
		domainNameTextItem.setWidth("100%");
		
		dataTypeSelectItem = new SelectItem();
		// escapeHTML makes the type names show as plain text rather than markup.
		dataTypeSelectItem.setAttribute("escapeHTML", true);
		dataTypeSelectItem.setTitle("数据类型");
		dataTypeSelectItem.setColSpan(4);
		dataTypeSelectItem.setWidth("100%");
		dataTypeSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetDateType();
			}
		});
		
		precTextItem = new IntegerItem();
		precTextItem.setTitle("精度");
		precTextItem.setWidth("100%");
		// Only digits can be typed, so neither a sign nor a decimal point can be entered.
		precTextItem.setKeyPressFilter("[0-9]");
		
		scaleTextItem = new IntegerItem();
		scaleTextItem.setTitle("标度");
		scaleTextItem.setWidth("100%");
		scaleTextItem.setKeyPressFilter("[0-9]");
		
		defaultTextItem = new TextItem();
		defaultTextItem.setTitle("默认值");
		defaultTextItem.setColSpan(4);
		defaultTextItem.setWidth("100%");
		
		constraintTextItem = new TextItem();
		constraintTextItem.setTitle("约束");
		constraintTextItem.setColSpan(4);
		constraintTextItem.setWidth("100%");
		
		generalForm.setFields(
				schemaNameTextItem,
				domainNameTextItem,
				dataTypeSelectItem,
				precTextItem,
				scaleTextItem,
				defaultTextItem,
				constraintTextItem);
		
		//DDL
		addDDLPage();
	}

	@Override
	protected void initDialog() {
		// The domain must already carry a schema; getSchema() must not return null here.
		schemaNameTextItem.setValue(domain.getSchema().getName());
		dataTypeSelectItem.setValueMap(CSQLUtil.DM_DB_TYPES);
		// Defaults to the first listed type, so resetDateType below starts from a real type.
		dataTypeSelectItem.setDefaultValue(CSQLUtil.DM_DB_TYPES[0]);
		resetDateType();
	}
	
	/**
	 * An empty or null type leaves precision and scale alone. Otherwise any typed values are
	 * overwritten with the type's defaults: index 0 holds the precision, index 1 the scale.
	 */
	private void resetDateType() {
		String dataType = dataTypeSelectItem.getValueAsString();
		if (CStringUtil.isNotEmpty(dataType)) {
			int[] sizeScale = CSQLUtil.getDefaultSizeAndScale(dataType);
			precTextItem.setValue(String.valueOf(sizeScale[0]));
			precTextItem.setDisabled(!CSQLUtil.canModifyPrecision(dataType));
			scaleTextItem.setValue(String.valueOf(sizeScale[1]));
			scaleTextItem.setDisabled(!CSQLUtil.canModifyScale(dataType));
		}
	}

	@Override
	protected void buildDDL() {
		// The quoting preference is read again on each build, so the DDL matches the current
		// setting.
		domain.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
		domainService.buildDomainCreateDDL(httpSession, domain, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败!", caught);
				enableDialog();
			}
		});
	}

	@Override
	protected void okPressed() {
		domain.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
		domainService.createDomain(httpSession, domain, new AsyncCallback<Domain>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("创建域失败！", caught);
				enableDialog();
			}
			@Override
			public void onSuccess(Domain result) {
				resetDomain(result);
				addNewNode();
				destroy();
			}
		});
	}

	@Override
	protected boolean checkFields(boolean validate) {
		// All values are trimmed. With validate false, the checks are skipped and empty strings
		// are still written to the domain.
		String name = CStringUtil.trimToEmpty(domainNameTextItem.getValueAsString());
		String dtype = CStringUtil.trimToEmpty(dataTypeSelectItem.getValueAsString());
		String prec = CStringUtil.trimToEmpty(precTextItem.getValueAsString());
		String scale = CStringUtil.trimToEmpty(scaleTextItem.getValueAsString());
		if (validate) {
			if (CStringUtil.isEmpty(name)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("域名不能为空！");
				selectPage(0);
				domainNameTextItem.focusInItem();
				return false;
			}
			if (CStringUtil.isEmpty(dtype)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("数据类型不能为空！");
				selectPage(0);
				dataTypeSelectItem.focusInItem();
				return false;
			}
			if (CStringUtil.isEmpty(prec)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("精度不能为空！");
				selectPage(0);
				precTextItem.focusInItem();
				return false;
			}
			if (CStringUtil.isEmpty(scale)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("标度不能为空！");
				selectPage(0);
				scaleTextItem.focusInItem();
				return false;
			}
		}
		domain.setName(name);
		domain.setDataType(dtype);
		// Precision and scale are stored as their text, just as typed.
		domain.setSize(prec);
		domain.setScale(scale);
		domain.setDefaultValue(CStringUtil.trimToEmpty(defaultTextItem.getValueAsString()));
		domain.setConstraintValue(CStringUtil.trimToEmpty(constraintTextItem.getValueAsString()));
		return true;
	}

	/**
	 * Copies field by field into the existing object, so the node keeps the same Domain reference.
	 * The schema and the double-quote flag are not copied and keep their local values.
	 */
	private void resetDomain(final Domain tempDomain) {
		domain.setId(tempDomain.getId());
		domain.setName(tempDomain.getName());
		domain.setDataType(tempDomain.getDataType());
		domain.setSize(tempDomain.getSize());
		domain.setScale(tempDomain.getScale());
		domain.setDefaultValue(tempDomain.getDefaultValue());
		domain.setConstraintValue(tempDomain.getConstraintValue());
	}

}
