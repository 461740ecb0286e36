/*
 * Abstract dialog that lists strings in a one-column table and reports which single row the user
 * picked. Subclasses supply the prompt, column header and title. They receive the picked row's
 * index through chooseObjIndex when OK is pressed. The table is created in createDialogArea and
 * filled in initDialog, so it must exist before initDialog runs.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

public abstract class ChooseInfoDialog extends BaseDialog {

	private CommonTable table;
	private List<String> infoList;

	public ChooseInfoDialog(List<String> infoList) {
		this.infoList = infoList;
	}
	
	@Override
	protected String getDialogTitle() {
		return getCustomDialogTitle();
	}
	
	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected void initDialog() {
		table.setElements(infoList.toArray(new String[0]));
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		Label label = new Label();
		label.setContents(getPromptTitle());
		label.setWrap(false);
		label.setHeight(30);
		layout.addMember(label);

		table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { getTableColumnHeader() };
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
			protected Object getColumnText(Object element, int columnIndex) {
				// Values are only trimmed for display; the stored strings are unchanged.
				return CStringUtil.trimToEmpty((String) element);
			}

		};
		table.setWidth100();
		table.setHeight100();
		layout.addMember(table);
	}

	@Override
	protected void okPressed() {
		Object[] objArr = table.getSelectElements();
		// No selection shows one warning and any other count than one shows the second; both
		// return without calling the parent's okPressed.
		if (objArr == null) {
			SimpleMessageDialog.openWarning("请选择相关信息!");
			return;
		}else if (objArr.length != 1) {
			SimpleMessageDialog.openWarning("只能选择1条相关信息!");
			return;
		}	
		
		// The index is reported before the parent's okPressed runs.
		chooseObjIndex(table.getElementIndex(objArr[0]));

		super.okPressed();
	}
	
	protected abstract String getPromptTitle();
	
	protected abstract String getTableColumnHeader();
	
	protected abstract String getCustomDialogTitle();
	
	protected abstract void chooseObjIndex(int iIndex);
}
