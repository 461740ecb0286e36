/*
 * Shows a block of text read-only above a checkbox table of other objects, lets the user narrow
 * the table by object name and tick the targets, and hands the text with the ticked objects to a
 * subclass through executeApply. createDialogArea builds the editor, the filter and the table, and
 * initDialog then fills them. initDialog therefore needs createDialogArea to have run first, since
 * only that method assigns iniText and objTable. The ticks live in selectObjList, which the filter
 * and the selection handler keep in step across table reloads.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.modify;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本修改-应用到其他对象
 * 
 * */
public abstract class IniModifyApplyContentToOtherDialog extends BaseDialog {
	
	private CodeMirror iniText;
	private CommonTable objTable;
	
	private String content;
	/**
	 * Full, unfiltered object list; each search rebuilds the table rows from it rather than from
	 * the rows currently shown.
	 */
	private List<DeployApplicable> otherObjList;
	/**
	 * Ticked objects, kept apart from the rows on screen; the table only mirrors this list, and
	 * okPressed reads it directly.
	 */
	private List<DeployApplicable> selectObjList;

	/**
	 * otherObjList must be non-null, because the ArrayList copy below throws a
	 * NullPointerException on null.
	 */
	public IniModifyApplyContentToOtherDialog(String content, List<DeployApplicable> otherObjList) {
		this.content = content;
		this.otherObjList = otherObjList;
		// Every object starts selected; the copy leaves the caller's list unchanged when the user
		// unticks rows.
		this.selectObjList = new ArrayList<DeployApplicable>(otherObjList);
	}

	@Override
	protected String getDialogImg() {
		return Images.APPLY;
	}

	@Override
	public String getDialogTitle() {
		return "应用到其他对象";
	}
	
	@Override
	protected int getDialogSize() {
		return 3;
	}
	
	@SuppressWarnings("unused")
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(1);
		form.setPadding(0);
		form.setCellPadding(0);

		iniText = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, layout, this });
		iniText.setMode(8);
		iniText.setColSpan(1);
		iniText.setWidth("100%");
		iniText.setHeight("100%");
		// Read-only: the content is only shown here and is passed unchanged to executeApply.
		iniText.setReadOnly(true);
		iniText.setShowTitle(false);
		iniText.setShowBorder(true);
		iniText.setShowLineNum(true);
		
		form.setFields(new FormItem[] { iniText });
		
		// 应用对象
		ToolStrip objToolStrip = new ToolStrip();
		objToolStrip.setWidth100();
		objToolStrip.setHeight(30);
		objToolStrip.setMembersMargin(5);
		objToolStrip.setPadding(1);
		objToolStrip.setStyleName("0px");

		Label objItem = new Label();
		objItem.setWidth(1);
		objItem.setWrap(false);
		objItem.setContents("到对象:");

		CommonSearchItem filterObjItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				// An empty search string restores every object; anything else keeps only the name
				// matches, so "db" matches a filter name of "PROD_DB1".
				if (!CStringUtil.isEmpty(searchString)) {
					List<DeployApplicable> filterEps = new ArrayList<DeployApplicable>();
					for (DeployApplicable param : otherObjList) {
						// Matching is a case-insensitive substring test on getFilterName, while
						// the table shows getApplyName.
						if (param.getFilterName().toUpperCase().contains(searchString.toUpperCase())) {
							filterEps.add(param);
						}
					}
					// The table now holds only the matching objects, but selectObjList still
					// includes ticked objects that were filtered out.
					objTable.setElements(filterEps.toArray());
				} else {
					objTable.setElements(otherObjList.toArray());
				}
				// Re-applies the remembered selection after the rows are replaced, so filtering
				// does not drop ticks.
				objTable.selectElements(selectObjList.toArray());
			}
		};
		filterObjItem.setWidth("*");
		filterObjItem.setHint("对象名");
		filterObjItem.setPrompt("输入对象名过滤");
		objToolStrip.addMember(objItem);
		objToolStrip.addFormItem(filterObjItem);
		
		objTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { "对象名" };
			}

			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				return "*"; // 设置为均分
			}

			protected boolean showCheckBox() {
				return true;
			}

			// Only column 0 is defined here; any other index defers to CommonTable.
			protected Object getColumnText(Object element, int columnIndex) {
				DeployApplicable obj = (DeployApplicable) element;
				switch (columnIndex) {
				case 0:
					return obj.getApplyName();
				default:
					return super.getColumnText(element, columnIndex);
				}
			}
		};
		objTable.setWidth100();
		objTable.setHeight100();
		// selectObjList changes only on real state changes, so objects currently filtered out of
		// the table stay selected.
		objTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			@SuppressWarnings("unused")
			public void onSelectionChanged(SelectionEvent event) {
				// Maps the changed grid record back to the DeployApplicable object shown in that
				// row.
				DeployApplicable obj = (DeployApplicable)objTable.getElement(com.smartgwt.client.widgets.grid.ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
				// contains and remove both go by equals, and remove drops only the first equal
				// entry in the list.
				if (selectObjList.contains(obj) && !event.getState()) {
					selectObjList.remove(obj);
				} else if (!selectObjList.contains(obj) && event.getState()) {
					selectObjList.add(obj);
				}
			}
		});
		
		layout.addMember(form);
		layout.addMember(objToolStrip);
		layout.addMember(objTable);
	}

	@Override
	protected void initDialog() {
		// Loads the editor and the full table, then ticks every object in selectObjList, which at
		// first holds all of them.
		iniText.setText(content);
		objTable.setElements(otherObjList.toArray());
		objTable.selectElements(selectObjList.toArray());
	}
	
	@SuppressWarnings("unused")
	protected void okPressed() {
		// The parent's okPressed runs first, then the subclass applies the content to the selected
		// objects.
		super.okPressed();
		// Passes selectObjList itself, so it includes ticked objects that the current filter hides
		// from the table.
		executeApply(content, selectObjList);
	}
	
	/**
	 * Receives the original content and the objects still ticked when OK was pressed.
	 */
	protected abstract void executeApply(String content, List<DeployApplicable> selectedObjList);

}
