/*
 * Collects the dashboard's name and description as the first step of the wizard and writes them
 * into the Dashboard model that the DashboardWizard shares across its pages. doCreatePageLayout
 * builds the two form items. afterCurrentPageShow creates that model if it is missing and fills
 * the items from it. beforeNextPageShow validates the input and copies it into the model before
 * the wizard moves on to the "TYPE" page.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DashboardInfoPage extends CommonWizardPage {
	/**
	 * Created in doCreatePageLayout and read in afterCurrentPageShow and beforeNextPageShow, so
	 * the layout must be built before either of those runs.
	 */
	private TextItem dashboardNameItem;
	private TextAreaItem dashboardDescItem;

	public DashboardInfoPage() {
		super("INFO");
		setTitle("配置名称");
		setDescription("配置名称、描述信息.");
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		String val = CStringUtil.trimToEmpty(dashboardNameItem
				.getValueAsString());
		if (CStringUtil.isEmpty(val)) {
			SimpleMessageDialog.openError("名称不能为空!");
			dashboardNameItem.focusInItem();
			callback.execute(false);
			return;
		} else if (!CSystemUtil.isValidDirName(val, true)) {
			SimpleMessageDialog.openError("名称不能包含特殊字符(|<>\\?*:/\\\\)!");
			dashboardNameItem.focusInItem();
			callback.execute(false);
			return;
		} else if (!checkName(val)) {
			SimpleMessageDialog.openError("名称必须以字母、_、$、#或汉字开头!");
			dashboardNameItem.focusInItem();
			callback.execute(false);
			return;
		} else if (val.length() > 128) {
			SimpleMessageDialog.openError("名称长度不能超过128!");
			dashboardNameItem.focusInItem();
			callback.execute(false);
			return;
		}

		// The user id and name are stored before the description is checked, so a rejected
		// description still leaves them written to the model.
		DashboardWizard dashboardWizard = (DashboardWizard) getWizard();
		dashboardWizard.dashboard.userId = DEM.currentUser.getId();
		dashboardWizard.dashboard.name = val;

		val = CStringUtil.trimToEmpty(dashboardDescItem.getValueAsString());
		// trimToEmpty turns a null description into an empty string, so desc is never stored as
		// null and only trimmed text over 500 characters is rejected.
		if (CStringUtil.isNotEmpty(val) && val.length() > 500) {
			SimpleMessageDialog.openError("描述长度不能超过500!");
			dashboardDescItem.focusInItem();
			callback.execute(false);
			return;
		}
		dashboardWizard.dashboard.desc = val;
		callback.execute(true);
	}
	
	@Override
	public IWizardPage getPreviousPage() {
		// A null previous page makes this the wizard's first page.
		return null;
	}

	@Override
	public IWizardPage getNextPage() {
		return getWizard().getPage("TYPE");
	}

	@Override
	public void afterCurrentPageShow() {
		DashboardWizard wizard = (DashboardWizard) getWizard();
		// The model is created on the first show only; when the user returns from a later page,
		// the fields are refilled from the values already stored.
		if (wizard.dashboard == null)
			wizard.dashboard = new Dashboard();
		dashboardNameItem.setValue(wizard.dashboard.name);
		dashboardDescItem.setValue(wizard.dashboard.desc);
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setPadding(0);
		form.setColWidths(new Object[] { 70, "*" });
		pageLayout.addMember(form);

		dashboardNameItem = new TextItem();
		dashboardNameItem.setTitle("*名称");
		dashboardNameItem.setWidth("*");

		dashboardDescItem = new TextAreaItem();
		dashboardDescItem.setTitle("描述");
		dashboardDescItem.setWidth("*");
		dashboardDescItem.setHeight("*");

		form.setFields(new FormItem[] { dashboardNameItem, dashboardDescItem });
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();
		getContainer().getButton(3).enable();
	}

	// The name must start with a letter, _, $, #, a quote or a CJK character
	private boolean checkName(String name) {
		// Only the first character is constrained, since (.)* accepts any remainder. For example,
		// "_x" gives a match and "1x" gives null, so false.
		String regex = "^[a-zA-Z_$#'\"\\u4e00-\\u9fa5](.)*";
		// A new RegExp is compiled on each call, so the global flag's match position always starts
		// at zero.
		MatchResult matchResult = RegExp.compile(regex, "g").exec(name);
		if (matchResult != null)
			return true;
		return false;
	}
}
