/*
 * Shows a materialized view's refresh settings as two rows of radio buttons, one for the refresh
 * method and one for the refresh mode, preset from the view's current flags. checkFields turns the
 * two selections into six booleans. buildDDL and okPressed pass those booleans unchanged to the
 * asynchronous service: buildDDL to preview the statement on the DDL page, okPressed to run the
 * refresh. On success the dialog closes; on failure an error is shown and the dialog is
 * re-enabled.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewNode;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.MView;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;

public class MViewRefreshDialog extends DatabaseObjectDialog {

	private RadioGroupItem refreshTypeRadioGroupItem1;
	private RadioGroupItem refreshTypeRadioGroupItem2;

	private IMViewServiceAsync mviewService = GWT.create(IMViewService.class);

	/**
	 * Within each group of three, exactly one flag is true when its radio group has a value, and
	 * all three are false when it has none. All six stay false until checkFields first runs.
	 */
	private boolean fast;
	private boolean complete;
	private boolean force;
	private boolean def;
	private boolean truncate;
	private boolean delete;

	private MView mview;

	public MViewRefreshDialog(MViewNode mviewNode) {
		super(mviewNode);
		// The node object is cast to MView without a check, so the node must carry an MView.
		this.mview = (MView) mviewNode.getNodeObject();
	}

	@Override
	protected String getDialogImg() {
		return Images.MATERIALIZED_VIEW;
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return "物化视图刷新";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm form = newPage("常规");
		form.setNumCols(1);
		StaticTextItem refreshItem = new StaticTextItem();
		refreshItem.setShowTitle(false);
		refreshItem.setValue("刷新类型");
		refreshItem.setWidth("100%");

		refreshTypeRadioGroupItem1 = new RadioGroupItem();
		refreshTypeRadioGroupItem1.setShowTitle(false);
		refreshTypeRadioGroupItem1.setColSpan(1);
		refreshTypeRadioGroupItem1.setWidth("100%");
		refreshTypeRadioGroupItem1.setVertical(false);
		// These three strings are also what initDialog writes and what checkFields compares
		// against, so a change here must be matched in both methods.
		refreshTypeRadioGroupItem1.setValueMap(new String[] { "FAST", "COMPLETE", "FORCE" });

		refreshTypeRadioGroupItem2 = new RadioGroupItem();
		refreshTypeRadioGroupItem2.setShowTitle(false);
		refreshTypeRadioGroupItem2.setColSpan(1);
		refreshTypeRadioGroupItem2.setWidth("100%");
		refreshTypeRadioGroupItem2.setVertical(false);
		refreshTypeRadioGroupItem2.setValueMap(new String[] { "DEFAULT", "TRUNCATE", "DELETE" });

		form.setFields(refreshItem, refreshTypeRadioGroupItem1, refreshTypeRadioGroupItem2);
	}

	@Override
	protected void initDialog() {
		// Falls back to FORCE whenever neither the fast nor the complete flag is set; for example,
		// refreshFast false and refreshComplete false selects FORCE. The second group works the
		// same way, with DELETE as its fallback.
		refreshTypeRadioGroupItem1.setValue(
				mview.isRefreshFast() ? "FAST" : mview.isRefreshComplete() == true ? "COMPLETE" : "FORCE");
		refreshTypeRadioGroupItem2.setValue(
				mview.isRefreshDefault() ? "DEFAULT" : mview.isRefreshTruncate() == true ? "TRUNCATE" : "DELETE");
	}

	@Override
	protected void buildDDL() {
		mviewService.buildMViewRefreshDDL(httpSession, mview, fast, complete, force, def, truncate, delete,
				new AsyncCallback<String>() {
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
		mviewService.refreshMView(httpSession, mview, fast, complete, force, def, truncate, delete,
				new AsyncCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						destroy();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("刷新失败", caught);
						// Re-enables the dialog so the user can change the choice and try again.
						enableDialog();
					}
				});
	}

	@Override
	protected boolean checkFields(boolean check) {
		// Always returns true, so nothing here blocks the dialog; it only copies the radio
		// selections into the flags that buildDDL and okPressed send.
		fast = CStringUtil.equalsIgnoreCase(refreshTypeRadioGroupItem1.getValueAsString(), "FAST");
		complete = CStringUtil.equalsIgnoreCase(refreshTypeRadioGroupItem1.getValueAsString(), "COMPLETE");
		force = CStringUtil.equalsIgnoreCase(refreshTypeRadioGroupItem1.getValueAsString(), "FORCE");
		def = CStringUtil.equalsIgnoreCase(refreshTypeRadioGroupItem2.getValueAsString(), "DEFAULT");
		truncate = CStringUtil.equalsIgnoreCase(refreshTypeRadioGroupItem2.getValueAsString(), "TRUNCATE");
		delete = CStringUtil.equalsIgnoreCase(refreshTypeRadioGroupItem2.getValueAsString(), "DELETE");
		return true;
	}
}
