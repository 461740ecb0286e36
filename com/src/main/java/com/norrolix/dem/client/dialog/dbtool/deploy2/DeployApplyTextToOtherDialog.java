/*
 * Shows a fixed text read-only and lets the user tick target objects, then passes the text and the
 * ticked objects to the subclass's executeApply on OK. A regular-expression box filters the object
 * table, and a selection handler keeps selectObjList in step with the ticks. Each refill of the
 * table ticks rows again from that list, and initDialog needs the objTable built in
 * createDialogArea.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.google.gwt.regexp.shared.RegExp;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用到其他对象 对话框
 */
public abstract class DeployApplyTextToOtherDialog extends BaseDialog {

	/**
	 * Label shown beside the read-only text field.
	 */
	private String applyTextTitle;
	/**
	 * Passed unchanged to executeApply, since the field that displays it is disabled.
	 */
	private String applyText;
	private CommonTable objTable;

	private List<DeployApplicable> otherObjList;
	/**
	 * Starts holding every object, so all are ticked at open; initDialog does not reset it.
	 */
	private List<DeployApplicable> selectObjList;

	public DeployApplyTextToOtherDialog(String applyTextTitle, String applyText, List<DeployApplicable> otherObjList) {
		this.applyTextTitle = applyTextTitle;
		this.applyText = applyText;
		this.otherObjList = otherObjList;
		this.selectObjList = new ArrayList<DeployApplicable>(otherObjList);
	}

	@Override
	protected String getDialogImg() {
		return Images.APPLY;
	}

	@Override
	protected String getDialogTitle() {
		return "应用到其他对象";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {

		DynamicForm form = new DynamicForm();
		form.setPadding(5);
		form.setCellPadding(2);
		form.setHeight100();
		form.setWidth100();

		TextItem applyTextItem = new TextItem();
		applyTextItem.setTitle(applyTextTitle);
		applyTextItem.setValue(applyText);
		applyTextItem.setTitleAlign(Alignment.LEFT);
		applyTextItem.setColSpan(1);
		applyTextItem.setWidth("*");
		applyTextItem.setDisabled(true);

		final TextItem filterEpItem = new TextItem();
		filterEpItem.setTitleAlign(Alignment.LEFT);
		filterEpItem.setTitle("应用到实例");
		filterEpItem.setColSpan(1);
		filterEpItem.setWidth("*");
		filterEpItem.setHint("<输入正则表达式过滤>");
		filterEpItem.setShowHintInField(true);
		filterEpItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The input is trimmed and a blank value shows all objects. RegExp.test matches
				// anywhere in getFilterName, so "^db" keeps "db01" but drops "proddb"; the match
				// is case-sensitive because compile gets no flags. A pattern RegExp cannot parse
				// throws from compile before the table is touched.
				String filterEpName = CStringUtil.trimToEmpty(filterEpItem.getValueAsString());
				if (!CStringUtil.isEmpty(filterEpName)) {
					RegExp exp = RegExp.compile(filterEpName);
					List<DeployApplicable> filterEps = new ArrayList<DeployApplicable>();
					for (DeployApplicable ep : otherObjList) {
						if (exp.test(ep.getFilterName())) {
							filterEps.add(ep);
						}
					}
					objTable.setElements(filterEps.toArray(new DeployApplicable[filterEps.size()]));
				} else {
					objTable.setElements(otherObjList.toArray(new DeployApplicable[otherObjList.size()]));
				}
				// Restores ticks from selectObjList; objects the filter hides stay selected and
				// still reach executeApply.
				objTable.selectElements(selectObjList.toArray());
			}
		});

		objTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "对象名" };
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployApplicable deployEp = (DeployApplicable) element;
				switch (columnIndex) {
				case 0:
					return deployEp.getApplyName();
				default:
					return super.getColumnText(element, columnIndex);
				}
			}
		};
		objTable.setWidth100();
		objTable.setHeight100();
		objTable.addSelectionChangedHandler(new SelectionChangedHandler() {

			@Override
			public void onSelectionChanged(SelectionEvent event) {

				// Maps the record back to its model element; it adds only when ticked and absent
				// and removes only when unticked and present, so no duplicates arise.
				DeployApplicable obj = (DeployApplicable) objTable.getElement(com.smartgwt.client.widgets.grid.ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
				if (selectObjList.contains(obj) && !event.getState()) {
					selectObjList.remove(obj);
				} else if (!selectObjList.contains(obj) && event.getState()) {
					selectObjList.add(obj);
				}
			}
		});

		// Places the table inside the form across both columns, below the text and filter rows.
		final CanvasItem epTableItem = new CanvasItem();
		epTableItem.setColSpan(2);
		epTableItem.setWidth("*");
		epTableItem.setCanvas(objTable);
		epTableItem.setShowTitle(false);

		form.setFields(new FormItem[] { applyTextItem, filterEpItem, epTableItem });
		layout.addMember(form);
	}

	@Override
	protected void initDialog() {
		objTable.setElements(otherObjList.toArray());
		objTable.selectElements(selectObjList.toArray());
	}

	@Override
	protected void okPressed() {
		// super.okPressed runs before executeApply, which gets the original text and the live list
		// of ticked objects.
		super.okPressed();
		executeApply(applyText, selectObjList);
	}

	/**
	 * 执行操作
	 * 
	 * @param text
	 * @param objList
	 */
	protected abstract void executeApply(String text, List<DeployApplicable> objList);
}
