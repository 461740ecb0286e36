/*
 * Dialog that applies one value, shown read-only, to other hosts. It lists the candidate hosts in
 * a checkbox table, all checked at first, and the list can be narrowed with a regular expression
 * on each host's description. createDialogArea builds the table, and initDialog fills it, so it
 * must run afterwards. On OK, checkFields records the checked hosts, then okPressed passes the
 * unchanged text and those hosts to executeApply, which a subclass supplies.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.google.gwt.regexp.shared.RegExp;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 将指定内容应用到其他主机的对话框
 */
abstract class DeployUploadServerApplyDialog extends BaseDialog {

	private String applyTextTitle;

	/**
	 * Shown in a disabled field and passed unchanged to executeApply; the field's value is never
	 * read back.
	 */
	private String applyText;

	/**
	 * Built by checkFields and read by okPressed, so checkFields must run first or executeApply
	 * receives null.
	 */
	private List<DeployUploadServerPage.UploaderDmServer> selectedMfList;
	/**
	 * Full candidate list, never modified here; each filter change rebuilds the table from it.
	 */
	private List<DeployUploadServerPage.UploaderDmServer> otherMfList;

	private CommonTable mfTable;

	public DeployUploadServerApplyDialog(String applyTextTitle, String applyText,
			List<DeployUploadServerPage.UploaderDmServer> otherMfList) {
		this.applyTextTitle = applyTextTitle;
		this.applyText = applyText;
		this.otherMfList = otherMfList;
	}

	@Override
	protected String getDialogImg() {
		return Images.APPLY;
	}

	@Override
	protected String getDialogTitle() {
		return "应用到其他主机";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout mainLayout) {
		// 基本信息表单域
		final DynamicForm form = new DynamicForm();
		form.setPadding(5);
        form.setCellPadding(2);
		form.setHeight100();
		form.setWidth100();
		
		final TextItem applyTextItem = new TextItem();
		applyTextItem.setTitle(applyTextTitle);
		applyTextItem.setValue(applyText);
		applyTextItem.setTitleAlign(Alignment.LEFT);
		applyTextItem.setColSpan(1);
		applyTextItem.setWidth("*");
		// Disabled so the value is visible but cannot be edited.
		applyTextItem.setDisabled(true);

		// 可选择的目标服务器
		final TextItem filterMfItem = new TextItem();
		filterMfItem.setTitleAlign(Alignment.LEFT);
		filterMfItem.setTitle("应用到主机");
		filterMfItem.setColSpan(1);
		filterMfItem.setWidth("*");
		filterMfItem.setHint("<输入正则表达式过滤>");
		filterMfItem.setShowHintInField(true);
		filterMfItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// 根据正则表达式过滤主机
				String filterEpName = CStringUtil.trimToEmpty(filterMfItem.getValueAsString());
				if (!CStringUtil.isEmpty(filterEpName)) {
					RegExp exp = RegExp.compile(filterEpName);
					List<DeployUploadServerPage.UploaderDmServer> filterMfs = new ArrayList<DeployUploadServerPage.UploaderDmServer>();
					for (DeployUploadServerPage.UploaderDmServer mf : otherMfList) {
						// test matches anywhere in the description, unanchored. For example, "db"
						// keeps both "db-01" and "mydb".
						if (exp.test(mf.getHostDesc())) {
							filterMfs.add(mf);
						}
					}
					mfTable.setElements(filterMfs.toArray());
				} else {
					mfTable.setElements(otherMfList.toArray());
				}
			}
		});

		// 目标服务器列表
		mfTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "主机名" };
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
				DeployUploadServerPage.UploaderDmServer mf = (DeployUploadServerPage.UploaderDmServer) element;
				switch (columnIndex) {
				case 0:
					return mf.getHostDesc();
				default:
					return super.getColumnText(element, columnIndex);
				}
			}
		};
		mfTable.setWidth100();
		mfTable.setHeight100();

		// 目标服务器选择项
		CanvasItem mfTableItem = new CanvasItem();
		// Spans both form columns, because the title is hidden and the table needs the full width.
		mfTableItem.setColSpan(2);
		mfTableItem.setWidth("*");
		mfTableItem.setCanvas(mfTable);
		mfTableItem.setShowTitle(false);

		form.setFields(applyTextItem, filterMfItem, mfTableItem);

		mainLayout.addMember(form);
	}

	@Override
	protected void initDialog() {
		mfTable.setElements(otherMfList.toArray());

		// Every host starts checked, so pressing OK straight away applies the value to all other
		// hosts.
		mfTable.selectAllRecords();
	}

	@Override
	protected boolean checkFields() {
		// A new list on each call keeps repeated OK attempts from piling up hosts. There is no
		// validation: an empty selection is accepted and passed on.
		selectedMfList = new ArrayList<DeployUploadServerPage.UploaderDmServer>();
		for (Object obj : mfTable.getSelectElements()) {
			selectedMfList.add((DeployUploadServerPage.UploaderDmServer) obj);
		}

		return true;
	}

	@Override
	protected void okPressed() {
		// executeApply runs only after the base OK handling.
		super.okPressed();

		executeApply(applyText, selectedMfList);
	}

	/**
	 * 实际的执行应用
	 */
	protected abstract void executeApply(String applyOptText, List<DeployUploadServerPage.UploaderDmServer> selectedMfs);
}
