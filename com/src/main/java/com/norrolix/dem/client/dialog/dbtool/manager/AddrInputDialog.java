package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.manager.model.ConnectionLimit;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 添加IP限定：输入一个IP地址，作为一行加入IP限定表格
 */
public class AddrInputDialog extends BaseDialog {

	private TextItem ipTextItem;

	private CommonTable table;

	public AddrInputDialog(int actionType, CommonTable table) {
		super(actionType);
		this.setIsModal(true);
		this.table = table;
	}

	@Override
	protected String getDialogImg() {
		return Images.USER;
	}

	@Override
	protected String getDialogTitle() {
		return "IP地址";
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		ipTextItem = new TextItem();
		ipTextItem.setTitle("IP地址");
		ipTextItem.setWrapTitle(false);
		ipTextItem.setWidth("*");

		DynamicForm form = new DynamicForm();
		form.setPadding(6);
		form.setCellPadding(4);
		form.setTitleAlign(Alignment.LEFT);
		form.setWidth100();
		form.setHeight100();
		form.setFields(ipTextItem);
		layout.setLayoutMargin(10);
		layout.addMember(form);
	}

	@Override
	protected void okPressed() {
		String ip = CStringUtil.trimToEmpty(ipTextItem.getValueAsString());
		if (!CHtmlUtil.checkIP(ip)) {
			SimpleMessageDialog.openWarning("IP地址无效");
			enableButtonsAndHideWaiting();
			return;
		}
		// An address already in the table is not added twice.
		if (table.elementList != null) {
			for (Object o : table.elementList) {
				if (CStringUtil.equals(((ConnectionLimit) o).getIp(), ip)) {
					destroy();
					return;
				}
			}
		}
		ConnectionLimit limit = new ConnectionLimit();
		limit.setIp(ip);
		table.addElement(limit);
		table.selectSingleRecord(table.recordList.size() - 1);
		destroy();
	}
}
