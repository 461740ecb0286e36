/*
 * Shows the default data type mappings for one transform in a six-column table. createDialogArea
 * builds the table, and initDialog asks the DTS service for the mappings of transformId in
 * TRANSFORM mode. The service callback writes into dataTypeMappingTable, so createDialogArea must
 * have run before the reply arrives. Each row is one DataTypeMapping, giving the source type,
 * precision and scale, and then the destination type, precision and scale. A note in the toolbar
 * states that destination types not listed keep the source type.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

public class DefaultDataTypeMappingDialog extends BaseDialog {
	private CommonTable dataTypeMappingTable;

	/**
	 * A GWT RPC proxy created once per dialog and used only for the mapping request.
	 */
	protected IDtsService2Async dtsService = (IDtsService2Async) GWT
			.create(IDtsService2.class);

	private long transformId;

	public DefaultDataTypeMappingDialog(long transformId) {
		this.transformId = transformId;
	}

	@Override
	protected String getDialogTitle() {
		return "默认类型映射关系";
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(700);
		setHeight(550);
	}

	@Override
	protected void initDialog() {
		dtsService.getDefaultDataTypeMappings(DtsModeType.TRANSFORM,
				transformId, new AsyncCallback<List<DataTypeMapping>>() {

					public void onFailure(Throwable t) {
						// On failure a generic server error is shown and the table stays empty.
						SimpleMessageDialog.openError("服务器内部错误!", t);
					}

					public void onSuccess(List<DataTypeMapping> result) {
						// Converts the list to an array and replaces the whole table content with
						// it.
						dataTypeMappingTable.setElements(result
								.toArray(new DataTypeMapping[result.size()]));
					}
				});
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		dataTypeMappingTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "源数据类型", "源精度", "源标度", "目的数据类型",
						"目的精度", "目的标度" };
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return true;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Only the two type-name columns stretch to fill the width; the precision and
				// scale columns use the base table's width.
				switch (columnIndex) {
				case 0:
				case 3:
					return "*";
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DataTypeMapping dataTypeMapping = (DataTypeMapping) element;
				String value = "";
				switch (columnIndex) {
				case 0:
					value = dataTypeMapping.getSourceTypeName();
					break;
				case 1:
					// A precision or scale of -1 is shown as an empty cell; any other value is
					// shown as its decimal text, e.g. 10 becomes "10".
					if (dataTypeMapping.getSourcePrecision() == -1)
						value = "";
					else
						value = "" + dataTypeMapping.getSourcePrecision();
					break;
				case 2:
					if (dataTypeMapping.getSourceScale() == -1)
						value = "";
					else
						value = "" + dataTypeMapping.getSourceScale();
					break;
				case 3:
					value = dataTypeMapping.getDestTypeName();
					break;
				case 4:
					if (dataTypeMapping.getDestPrecision() == -1)
						value = "";
					else
						value = "" + dataTypeMapping.getDestPrecision();
					break;
				case 5:
					if (dataTypeMapping.getDestScale() == -1)
						value = "";
					else
						value = "" + dataTypeMapping.getDestScale();
					break;
				}
				return value;
			}

			@Override
			public void createPageToolStrip(ToolStrip pageToolStrip,
					boolean showRefreshButton) {
				// The paging toolbar holds only this colored note.
				StaticTextItem statusItem = new StaticTextItem();
				statusItem.setShowTitle(false);
				statusItem.setValue(StyleUtil.colorString("未列出的目的类型与源类型保持一致",
						"#B85450"));
				statusItem.setWidth("*");
				pageToolStrip.addFormItem(statusItem);
			}
		};
		layout.addMember(dataTypeMappingTable.getPageLayout(false));
	}
}
