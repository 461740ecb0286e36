/*
 * Shows one compared diff as a read-only table that puts source column values beside destination
 * column values, with a match verdict in the middle column. createDialogArea builds an anonymous
 * CommonTable. Its getColumnText maps each CompareRow to nine cells: source fields first, the
 * verdict at index 4, then the destination fields in mirrored order. getTotalRowCount fetches the
 * rows through the async DTS service, using the diff, plugin id and item stored by the
 * constructor. initDialog uses the table field that createDialogArea assigns, so the table must
 * already exist when initDialog runs.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.compare.CompareRow;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareValueDetail;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

public class CompareRowDialog extends BaseDialog{
	protected CommonTable table;
	CompareDiff diff;
	long pluginId;
	BaseItem item;
	/**
	 * One service proxy is created through GWT.create and shared by every dialog instance, because
	 * the field is static.
	 */
	protected static final IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);

	/**
	 * These values are kept only for the later row fetch, and item must be a CompareItem because
	 * getTotalRowCount casts it to that type.
	 */
	public CompareRowDialog(CompareDiff diff, long pluginId, BaseItem item) {
		super();
		this.diff = diff;
		this.pluginId = pluginId;
		this.item = item;
	}
	
	@Override
	protected int getDialogSize() {
		return 4;
	}
	
	@Override
	protected String getDialogTitle() {
		return "详细对比";
	}
	@Override
	protected int getOCButton() {
		return 2;
	}

	@Override
	protected void initDialog() {
		// Page number 1 is passed, but the fetch below ignores the page number.
		table.refreshData(1L);//显示表格数据
	}
			
	@Override
	protected void createDialogArea(VLayout layout) {
		table = new CommonTable (){

			@Override
			protected String[] getColumnHeaders() {		
				return new String[]{"源列名","源列类型","源原始值","源比较值","对比","目的比较值","目的原始值","目的类型","目的列名"};
			}
			@Override
			protected boolean showRowNumber() {
				return true ;
			}
			@Override
			protected boolean getColumnEscapeHTML (int columnIndex) {
				// Column 4 is the only column left unescaped, so the colored markup from
				// StyleUtil.colorString renders as styled text instead of showing as raw tags.
				return columnIndex != 4;
			}
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if(columnIndex ==4 ){
					return Alignment.CENTER;
				}
				return super.getColumnAlign(columnIndex);
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex){
				// Each column gets "*", so all nine columns share the available width.
				return "*"; 
			}			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// An absent side leaves its cells empty, while a present side whose value is null
				// shows "(NULL)". For example, a row with no destination shows blank destination
				// cells, not "(NULL)".
				CompareRow comparatorRow=(CompareRow) element;
				CompareValueDetail source=comparatorRow.getSourceComparatorValue();
				CompareValueDetail dest=comparatorRow.getDestComparatorValue();
				switch(columnIndex) {
				case 0:
					if(source == null || source.getColumn()== null){
						return "";
					}
					return source.getColumn().getColumnName();
				case 1:
					if(source == null || source.getColumn()== null){
						return "";
					}
					return source.getColumn().getColumnTypeName();
				case 2:
					if(source == null){
						return "";
					}
					if(source.getRawValue()==null) {
						return "(NULL)"; 
					}
					return source.getRawValue().toString();
				case 3:
					if(source == null){
						return "";
					}
					return source.getCompareValue()== null? "(NULL)": source.getCompareValue().toString();
				case 4:
					// A result of 1 gives plain text, a result of 2 gives colored text, and any
					// other value leaves the cell blank.
					if(comparatorRow.getComparatorResult() == 1){
						return "一致";
					}else if(comparatorRow.getComparatorResult() == 2){
						return StyleUtil.colorString("不一致", "#B85450");
					}
					return "";
				case 5:
					if(dest == null){
						return "";
					}
					return dest.getCompareValue()== null? "(NULL)": dest.getCompareValue().toString();
				case 6:
					if(dest == null){
						return "";
					}
					if(dest.getRawValue()==null) {
						return "(NULL)"; 
					}
					return dest.getRawValue().toString();
				case 7:
					if(dest == null || dest.getColumn()== null){
						return "";
					}
					return dest.getColumn().getColumnTypeName();
				case 8:
					if(dest == null  || dest.getColumn()== null){
						return "";
					}
					return dest.getColumn().getColumnName();
				default:
					return "";
				}
			}

			/**
			 *  获取数据
			 */
			@Override
			protected void getTotalRowCount(long curPageNumber, final boolean reloadData) {
				// All rows for the diff come back in one call regardless of curPageNumber. A
				// failure opens an error dialog and leaves the table as it was.
				dtsService.compareGetCompareRows(pluginId, (CompareItem)item, diff,
						new AsyncCallback<List<CompareRow>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取信息失败!", caught);
							}
							@Override
							public void onSuccess(List<CompareRow> result) {
								// When reloadData is false, the fetched rows are dropped unused.
								if(reloadData){//如果table数据需要重新加载
									afterReloadData(result.toArray());
								}
							}
						}
				);
			}
		};
		
		layout.addMember(table);
	}

}
