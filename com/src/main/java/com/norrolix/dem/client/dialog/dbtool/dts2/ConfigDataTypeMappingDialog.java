/*
 * Lets the user edit the data type mappings held in the transformer config of a DtsCMetaData:
 * source and destination type names, precision, scale, default values, a precision multiplier and
 * a force-to-character flag. initDialog loads the existing mappings into the table that
 * createDialogArea builds. Cell edits are checked in the table's modify method and written
 * straight into each DataTypeMapping, where -1 means a numeric field is unset. checkFields rejects
 * rows with a blank type name, and okPressed writes the table rows back into the config as a new
 * list.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.google.gwt.core.shared.GWT;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class ConfigDataTypeMappingDialog extends BaseDialog {

	/**
	 * Stays null until createDialogArea runs; initDialog, the add and remove actions, checkFields
	 * and okPressed all read it, so each of them needs the dialog area to have been created first.
	 */
	protected CommonTable dataTypeMapTable;
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	private DtsCMetaData metaData;

	public ConfigDataTypeMappingDialog(DtsCMetaData metaData) {
		this.metaData = metaData;
	}
	
	@Override
	protected String getDialogTitle() {
		return "列类型映射关系";
	}

	@Override
	protected void initDialog() {
		// The cast assumes the config is a TransformerConfigMode. A null or empty list leaves the
		// table empty, so the default mappings apply.
		List<DataTypeMapping> dataTypeMappings = ((TransformerConfigMode)metaData.getConfig()).getDataTypeMappings();
		if(dataTypeMappings != null && dataTypeMappings.size() > 0)
			dataTypeMapTable.setElements(dataTypeMappings.toArray(new DataTypeMapping[dataTypeMappings.size()]));
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		// The fill goes in before the button, so the button sits at the right end of the strip.
		toolStrip.addFill();
		
		ButtonItem viewDefaultItem = new ButtonItem();
		viewDefaultItem.setTitle("查看默认类型映射关系");
		viewDefaultItem.setWrapTitle(false);
		viewDefaultItem.setWidth("140");		
		viewDefaultItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Opens a separate read-only view of the plugin's default mappings; nothing in it
				// changes this table.
				DefaultDataTypeMappingDialog dlg = new DefaultDataTypeMappingDialog(metaData.getPluginId());
				dlg.draw();
			}
		});
		toolStrip.addFormItem(viewDefaultItem);
		
		layout.addMember(toolStrip);
		
		dataTypeMapTable = createColumnMapTable();
		layout.addMember(dataTypeMapTable.getPageLayout(false));
	}
	
	protected CommonTable createColumnMapTable(){
		
		CommonTable table = new CommonTable() {
			
			@Override
			protected String[] getColumnHeaders() {
				// There are ten headers, so the column indexes run from 0 to 9; canModify, modify,
				// getColumnWidthCommon and getColumnText all switch on these same positions.
				return new String[]{"源数据类型","源精度","源标度","源默认值","目的数据类型","目的精度","目的精度扩大倍数(源精度*n)","强制为字符存储","目的标度","目的默认值"};
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// When a multiplier is set, column 5 shows the derived text "源精度*n" rather than a
				// number, so editing it directly is blocked.
				if(columnIndex == 5){
					//目的精度，仅在未设置扩大倍数时可编辑
					DataTypeMapping dataTypeMapping = (DataTypeMapping) element;
					if(dataTypeMapping.getDestPrecisionTimes() == -1)
						return true;
					return false;
				}else if(columnIndex == 7){
					//强制为字符存储
					DataTypeMapping dataTypeMapping = (DataTypeMapping) element;
					// The match ignores case, so a destination of "VARCHAR2" allows the flag to be
					// edited but "char" does not.
					if("nvarchar".equalsIgnoreCase(dataTypeMapping.getDestTypeName()) || "varchar".equalsIgnoreCase(dataTypeMapping.getDestTypeName())|| "varchar2".equalsIgnoreCase(dataTypeMapping.getDestTypeName()))
						return true;
					return false;
				}
					
				return true;
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// A null value leaves both the model and the cell unchanged.
				if(newValue == null)
					return;

				DataTypeMapping dataTypeMapping = (DataTypeMapping) element;
				// A blank type name shows an error and returns before any setter runs. Because
				// super.modify is called only after the model field is set, a rejected value never
				// reaches the cell.
				if(columnIndex == 0 || columnIndex == 4){
					String temp = String.valueOf(newValue);
					if(CStringUtil.isEmpty(temp) ){
						SimpleMessageDialog.openError("数据类型名不能为空!");
						return;
					}else{
						if(columnIndex == 0)
							dataTypeMapping.setSourceTypeName(temp);
						else
							dataTypeMapping.setDestTypeName(temp);
					}
					super.modify(element, columnIndex, newValue);
				}else if(columnIndex == 1 ||columnIndex == 2||columnIndex == 5||columnIndex == 8){
					// -1 is the unset sentinel. For example, "12" stores 12, a blank entry stores
					// -1, and "abc" shows an error and changes nothing.
					int value = -1;
					String temp = String.valueOf(newValue);
					if(!CStringUtil.isEmpty(temp)){
						try{ 
							value = Integer.parseInt(temp); 
						}
						catch(java.lang.NumberFormatException nfe){ 
							SimpleMessageDialog.openError("输入的必须为数字!");
							return;
						} 
					}
					if(columnIndex == 1)
						dataTypeMapping.setSourcePrecision(value);
					else if(columnIndex == 2)
						dataTypeMapping.setSourceScale(value);
					else if(columnIndex == 5)
						dataTypeMapping.setDestPrecision(value);
					else if(columnIndex == 8)
						dataTypeMapping.setDestScale(value);
					// -1 goes to the cell as an empty string, so the cell matches the blank text
					// that getColumnText shows for unset values.
					super.modify(element, columnIndex, value == -1 ? "" : value);
				}else if(columnIndex == 3 || columnIndex == 9){
					String temp = String.valueOf(newValue);
					if(columnIndex == 3)
						dataTypeMapping.setSourceDefaultValue(temp);
					else
						dataTypeMapping.setDestDefaultValue(temp);
					super.modify(element, columnIndex, newValue);
				} else if (columnIndex == 6) {
					// Blank input or "无" clears the multiplier to -1. For example, "1.5" stores
					// 1.5, after which column 5 shows "源精度*1.5" and can no longer be edited.
					float value = -1;
					String temp = newValue == null ? "" : String.valueOf(newValue);
					if(!CStringUtil.isEmpty(temp)) {
						try{ 
							if(!"无".equals(temp))
								value = Float.parseFloat(temp); 
						} catch(java.lang.NumberFormatException nfe){ 
							SimpleMessageDialog.openError("输入的必须为数字!");
							return;
						} 
					}
					dataTypeMapping.setDestPrecisionTimes(value);
					super.modify(element, columnIndex, newValue);
				} else if (columnIndex == 7) {
					// Only a blank value, "是" (true) or "否" (false) is accepted; any other text
					// shows an error and leaves the flag as it was.
					String temp = newValue == null ? "" : String.valueOf(newValue);
					if(CStringUtil.isEmpty(temp))
						dataTypeMapping.setDestIsChar(false);
					else if(CStringUtil.equals("是",temp))
						dataTypeMapping.setDestIsChar(true);
					else if(CStringUtil.equals("否",temp))
						dataTypeMapping.setDestIsChar(false);
					else {
						SimpleMessageDialog.openError("请输入'是'或者'否'");
						return;
					}
					super.modify(element, columnIndex, newValue);
				}
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The two type-name columns and columns 6 and 7 share the remaining width, and the
				// four numeric columns get a fixed 80. Columns 3 and 9 fall through to the base
				// width.
				switch (columnIndex) {
					case 0:
					case 4:
					case 6:
					case 7:
						return "*";
					case 1:
					case 2:
					case 5:
					case 8:
						return 80;
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// This reverses the sentinel used in modify: every -1 numeric field shows as
				// blank, and null default values show as blank.
				DataTypeMapping dataTypeMapping = (DataTypeMapping) element;
				String value = "";
				switch (columnIndex) {
					case 0:
						value = dataTypeMapping.getSourceTypeName();
						break;
					case 1:
						if(dataTypeMapping.getSourcePrecision() == -1){
							value = "";
						}else{
							value = String.valueOf(dataTypeMapping.getSourcePrecision());
						}
						break;
					case 2:
						if(dataTypeMapping.getSourceScale() == -1){
							value = "";
						}else{
							value = String.valueOf(dataTypeMapping.getSourceScale());
						}
						break;
					case 3:
						value = dataTypeMapping.getSourceDefaultValue() == null ? "" : dataTypeMapping.getSourceDefaultValue().toString();
						break;
					case 4:
						value = dataTypeMapping.getDestTypeName();
						break;
					case 5:
						// A set multiplier takes precedence over the stored destination precision.
						// For example, times 2.0 shows "源精度*2.0" even if a destination precision
						// is also stored.
						if(dataTypeMapping.getDestPrecisionTimes() != -1){
							value = "源精度*" + dataTypeMapping.getDestPrecisionTimes();
						}else{
							if(dataTypeMapping.getDestPrecision() == -1){
								value = "";
							}else{
								value = String.valueOf(dataTypeMapping.getDestPrecision());
							}
						}
						break;
					case 6:
						float times = dataTypeMapping.getDestPrecisionTimes();
						// String.valueOf on a float always shows a decimal, so a multiplier of 2
						// shows as "2.0".
						value = times == -1 ? "" : String.valueOf(times);
						break;
					case 7:
						// The flag always shows "是" or "否", never blank, even though a blank entry
						// is accepted on edit.
						value = dataTypeMapping.isDestIsChar() ? "是" : "否";
						break;
					case 8:
						if(dataTypeMapping.getDestScale() == -1){
							value = "";
						}else{
							value = String.valueOf(dataTypeMapping.getDestScale());
						}
						break;
					case 9:
						value = dataTypeMapping.getDestDefaultValue() == null ? "" : dataTypeMapping.getDestDefaultValue().toString();
						break;
					default:
						break;
				}
				return value;
			}
			@Override
			public void createPageToolStrip(ToolStrip pageToolStrip,boolean showRefreshButton) {
				pageToolStrip.setStyleName("unBorderBottom");
				StaticTextItem statusItem = new StaticTextItem();
				statusItem.setShowTitle(false);
				statusItem.setValue(StyleUtil.colorString("不配置则使用默认的类型映射关系","#B85450"));
				statusItem.setWidth("*");
				pageToolStrip.addFormItem(statusItem);
				
				pageToolStrip.addFill();
				
				CommonButton addButton = new CommonButton(1);
				addButton.setIcon(Images.ADD);
				addButton.setDisabledIcon(Images.ADD_DISABLED);
				addButton.setShowDisabled(false);
				addButton.setTooltip("添加");
				addButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(
							com.smartgwt.client.widgets.events.ClickEvent event) {
						addDataTypeMap();
					}
				});
				pageToolStrip.addMember(addButton);
				CommonButton removeButton = new CommonButton(1);
				removeButton.setIcon(Images.REMOVE);
				removeButton.setShowDisabled(false);
				removeButton.setTooltip("删除");
				removeButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(
							com.smartgwt.client.widgets.events.ClickEvent event) {
						deleteDataTypeMap();
					}
				});
				pageToolStrip.addMember(removeButton);
			}
			
		};
		
		
		return table;
	}
	
	/**
	 * A new row maps char to char with every precision, scale and default unset. The user then
	 * edits it in place.
	 */
	public void addDataTypeMap(){
		DataTypeMapping dataTypeMapping = new DataTypeMapping();
		dataTypeMapping.setSourceTypeName("char");
		dataTypeMapping.setSourcePrecision(-1);
		dataTypeMapping.setSourceDefaultValue(null);
		dataTypeMapping.setSourceScale(-1);
		dataTypeMapping.setDestTypeName("char");
		dataTypeMapping.setDestPrecision(-1);
		dataTypeMapping.setDestScale(-1);
		dataTypeMapping.setDestDefaultValue(null);
		dataTypeMapping.setSubType(2);
		
		dataTypeMapTable.addElement(dataTypeMapping);
	}
	
	public void deleteDataTypeMap(){
		Object[] selectElements = dataTypeMapTable.getSelectElements();
		if(selectElements == null || selectElements.length == 0)
			return;
		
		// The index is read before removal so that selection moves to the row just above the first
		// removed one. For example, removing rows 3 and 4 selects row 2, and removing row 0
		// selects whatever becomes row 0.
		int firstIndex = dataTypeMapTable.getElementIndex(selectElements[0]);
		dataTypeMapTable.removeElements(selectElements);
		if(firstIndex != 0)
			dataTypeMapTable.selectElement(firstIndex - 1);
		else
			dataTypeMapTable.selectElement(0);
	}

	@Override
	protected boolean checkFields() {
		// Stops at the first row with a blank source or destination type name and reports it, so
		// later rows are not checked until that one is fixed.
		Object[] elements = dataTypeMapTable.getElements();
		for (Object element : elements) {
			DataTypeMapping configDataTypeMapping = (DataTypeMapping)element;
			if(CStringUtil.isEmpty(configDataTypeMapping.getSourceTypeName())){
				SimpleMessageDialog.openError("第" + dataTypeMapTable.getElementIndex(element) + "行映射关系的源数据类型不能为空!");
				return false;
			}else if(CStringUtil.isEmpty(configDataTypeMapping.getDestTypeName())){
				SimpleMessageDialog.openError("第" + dataTypeMapTable.getElementIndex(element) + "行映射关系的目的数据类型不能为空!");
				return false;
			} 
		}
		return true;
	}
	
	@Override
	protected void okPressed() {
		// The config list is replaced with the table's current rows in table order, so added and
		// removed rows reach the config only here. Validation and closing are left to the base
		// okPressed.
		Object[] elements = dataTypeMapTable.getElements();
		List<DataTypeMapping> dataTypeMappings = new ArrayList<DataTypeMapping>();
		for (Object element : elements) {
			dataTypeMappings.add((DataTypeMapping)element);
		}
		((TransformerConfigMode)metaData.getConfig()).setDataTypeMappings(dataTypeMappings);
		super.okPressed();
	}
}
