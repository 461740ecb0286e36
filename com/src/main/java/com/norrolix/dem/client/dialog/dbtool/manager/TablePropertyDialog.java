/*
 * Supplies the contents of a property dialog for a table, view, materialized view or external
 * table, using the same instanceof tests throughout to pick rows, icon, type title and DDL source.
 * The constructor stores the object, its columns, the tablespace text, the type label and a
 * formatted used-space string. getPropertyItems reads those fields to build name/value/description
 * rows. buildDDL either sets the stored view definition directly or asks the server for DDL and
 * sets it later in an asynchronous callback.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.ExternalTable;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TablePropertyDialog extends DatabaseObjectPropertyDialog {

	private Table table = null;
	private List<Column> colList;
	/**
	 * Label text for the table type, produced by the caller; it is shown unchanged as the
	 * table-type row.
	 */
	private StringBuilder dbTypeStr = new StringBuilder();
	private String ownerTableSpace = "";
	private String usedTableSpace = "";
	
	/**
	 * One RPC proxy created through GWT and shared by every dialog instance; used only by
	 * buildDDL.
	 */
	private static final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
	
	/**
	 * Maps a table's dbType code to its display label; filled once in the static block below.
	 * Codes 19 and 24 to 29 are the HUGE kinds the constructor formats in MB.
	 */
	public static final HashMap<Integer, String> DB_TYPE_MAP= new HashMap<Integer, String>(); 
	
	/**
	 * Maps tempType codes 0 to 2 to labels; any other code finds no entry and is shown as an empty
	 * string.
	 */
	public static final HashMap<Integer, String> TEMP_TYPE_MAP = new HashMap<Integer, String>();
	
	static{
		DB_TYPE_MAP.put(0 , "普通表");
		DB_TYPE_MAP.put(3 , "列存储表");
		DB_TYPE_MAP.put(4 , "垂直分区表主表");
		DB_TYPE_MAP.put(5 , "垂直分区表子表");
		DB_TYPE_MAP.put(6 , "范围分区表主表");
		DB_TYPE_MAP.put(7 , "范围分区表子表");
		DB_TYPE_MAP.put(8 , "HASH分区表主表");
		DB_TYPE_MAP.put(9 , "HASH分区表子表");
		DB_TYPE_MAP.put(10 , "位图连接索引表");
		DB_TYPE_MAP.put(11 , "LIST分区表主表");
		DB_TYPE_MAP.put(12 , "LIST分区表子表");
		DB_TYPE_MAP.put(13 , "外部表");
		DB_TYPE_MAP.put(14 , "数组类型临时表");
		DB_TYPE_MAP.put(15 , "远程表");
		DB_TYPE_MAP.put(19,"HUGE表");
		DB_TYPE_MAP.put(32,"位图索引表");
		DB_TYPE_MAP.put(17 , "列存储范围分区表主表");
		DB_TYPE_MAP.put(18 , "列存储范围分区表子表");
		DB_TYPE_MAP.put(20 , "列存储HASH分区表主表");
		DB_TYPE_MAP.put(21 , "列存储HASH分区表子表");
		DB_TYPE_MAP.put(22 , "列存储LIST分区表主表");
		DB_TYPE_MAP.put(23 , "列存储LIST分区表子表");
		DB_TYPE_MAP.put(24 , "HUGE范围分区表主表");
		DB_TYPE_MAP.put(25 , "HUGE范围分区表子表");
	
		DB_TYPE_MAP.put(26 , "HUGE HASH分区表主表");
		DB_TYPE_MAP.put(27 , "HUGE HASH分区表子表");
		DB_TYPE_MAP.put(28 , "HUGE LIST分区表主表");
		DB_TYPE_MAP.put(29 , "HUGE LIST分区表子表");
		
		TEMP_TYPE_MAP.put(0,"非临时表");
		TEMP_TYPE_MAP.put(1,"全局临时表");
		TEMP_TYPE_MAP.put(2,"局部临时表");
	}
	
	public TablePropertyDialog(HttpSession httpSession, Table table,List<Column> colList,
			String ownerTableSpace,Long usedTableSpace,StringBuilder dbTypeStr) {
		super(httpSession, table);
		
		this.table = table;
		this.colList = colList;
		this.ownerTableSpace = ownerTableSpace;
		// Replaces a null size with zero so the formatting below always receives a number.
		usedTableSpace = usedTableSpace==null?0:usedTableSpace;
		this.usedTableSpace = usedTableSpace==null?"0":usedTableSpace.toString();
		this.dbTypeStr = dbTypeStr;
		// The dbType code decides the unit: HUGE kinds (19, 24 to 29) are formatted in MB, every
		// other code in KB. For example, type 26 uses MB and type 0 uses KB.
		int type = table.getDbType();
		
		//单位
		if (type == 19 
				|| type == 26 
				|| type == 27 
				|| type == 24
				|| type == 25 
				|| type == 28
				|| type == 29){			
			//HUGE表以MB为单位
			this.usedTableSpace = CUnitUtil.formatSize(usedTableSpace, "MB");
		}else {			
			//默认以KB为单位
			this.usedTableSpace = CUnitUtil.formatSize(usedTableSpace, "KB");
		}
		
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		
		List<PropertyItem> itemList = new ArrayList<PropertyItem>();	

		if(table instanceof View){
			View view = (View)table;
			//模式名
			itemList.add(new PropertyItem("模式名", view.getSchema().getName(),"所属模式名"));
			//视图名
			itemList.add(new PropertyItem("视图名", view.getName(),"视图名"));
			//是否可更新
			itemList.add(new PropertyItem("是否可更新", view.isUpdatable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1],"是否为可更新视图"));
			
			// checkOpt 1 shows the second yes/no value; 2 shows the first with LOCAL; any other
			// code shows the first with CASCADED.
			if(view.getCheckOpt()==1){
				//是否检查
				itemList.add(new PropertyItem("是否检查", CStringUtil.strYN[1], "是否更新检查"));
			}else if(view.getCheckOpt() ==2){
				itemList.add(new PropertyItem("是否检查", CStringUtil.strYN[0]+"(LOCAL)", "是否更新检查"));
			}else {
				itemList.add(new PropertyItem("是否检查",CStringUtil.strYN[0]+"(CASCADED)", "是否更新检查"));
			}
			
			if(view instanceof MView){
				//是否允许查询重写
				itemList.add(new PropertyItem("是否允许查询重写", (((MView)view).getQueryOpt()==1) ? CStringUtil.strYN[0]:CStringUtil.strYN[1],"是否允许查询重写"));
				
				//刷新操作
				PropertyItem item = new PropertyItem();
				item.setName("刷新操作");
				item.setDesc("刷新操作");
				// Only refreshOpt 1 lists refresh options. Each set flag is appended with a
				// trailing comma, and the last character is then removed. For example, demand plus
				// fast gives "(ON DEMAND,FAST," and then "(ON DEMAND,FAST)".
				if(((MView)view).getRefreshOpt()==1){
					StringBuilder info = new StringBuilder();
					info.append("(");
					if(((MView)view).isRefreshDemand()){
						info.append("ON DEMAND,");
					}
					if(((MView)view).isRefreshCommit()){
						info.append("ON COMMIT,");
					}
					if(((MView)view).isRefreshWithPrimarykey()){
						info.append("WITH PRIMARY KEY,");
					}
					if(((MView)view).isRefreshWithRowid()){
						info.append("WITH ROWID,");
					}				
					if(((MView)view).isRefreshFast()){
						info.append("FAST,");
					}
					if(((MView)view).isRefreshComplete()){
						info.append("COMPLETE,");
					}
					if(((MView)view).isRefreshForce()){
						info.append("FORCE,");
					}
					info.deleteCharAt(info.length()-1);
					info.append(")");
					item.setValue("刷新"+info.toString());
				}else{
					item.setValue("不刷新");
				}
				itemList.add(item);
				
				//最后刷新时间
				itemList.add(new PropertyItem("最后刷新时间",!CStringUtil.isNotEmpty(((MView)view).getLastRefreshTime()) ? "" : 
					((MView)view).getLastRefreshTime()+"("+((MView)view).getLastRefreshType()+")","最后一次刷新的时间及刷新类型"));
				
				//注释
				itemList.add(new PropertyItem("注释", view.getComment(),"视图注释"));
				
			}else{
				//是否过期
				itemList.add(new PropertyItem("是否过期", CStringUtil.strYN[view.isValid() ? 1 : 0],"基表是否已经修改导致视图定义过期"));
				//注释
				itemList.add(new PropertyItem("注释", view.getComment(),"视图注释"));
			}
		}else{
			//模式名
			itemList.add(new PropertyItem("模式名", table.getSchema().getName(),"所属模式名"));
			//表名
			itemList.add(new PropertyItem("表名", table.getName(),"表名"));
			//系统表
			itemList.add(new PropertyItem("系统表", table.getType()==1 ? CStringUtil.strYN[0]:CStringUtil.strYN[1],"是否为系统表"));
			//临时表类型
			String tempType = TEMP_TYPE_MAP.get(table.getTempType());
			itemList.add(new PropertyItem("临时表类型",tempType!=null?tempType:"","临时表的类型"));
			itemList.add(new PropertyItem("表类型", dbTypeStr.toString(),"表的类型"));
			// Any compress option other than 1 shows the first yes/no value followed by the
			// compressed column list in parentheses; option 1 shows the second value.
			itemList.add(new PropertyItem("数据压缩", 
					table.getCompressOption() != 1? CStringUtil.strYN[0]+"("+table.getCompressColumnList()+")" : CStringUtil.strYN[1],
					"表数据是否压缩以及压缩列"));
			// Collects the names of columns whose enc_type is non-zero, joins them with commas and
			// then trims the final comma. For example, columns A and C give "A,C". A null or empty
			// column list leaves this empty, so the row shows the second yes/no value.
			StringBuilder ecStr = new StringBuilder();
			if(colList!=null && colList.size() > 0){
				for(Column col : colList){
					if(col.getSqlColumn().getEnc_type() != 0){//有数据加密
						ecStr.append(col.getName());
						ecStr.append(",");
					}
				}
				if(ecStr.length() > 0){
					ecStr.deleteCharAt(ecStr.length() - 1);
				}
			}
			itemList.add(new PropertyItem("数据加密",ecStr.length() > 0 ? CStringUtil.strYN[0]+"("+ecStr.toString()+")":CStringUtil.strYN[1],
					"表数据是否加密以及加密列"));
			itemList.add(new PropertyItem("所属表空间", ownerTableSpace,"存储表数据的表空间及对应的物理文件路径"));
			// The limit is shown with an M suffix only when the table is space-limited.
			itemList.add(new PropertyItem("空间限制",
					table.isSpaceLimited() ? table.getLimitSpace()+"M" : "不限制",
					"表存储空间限制大小"));
			//外部表不显示以下存储及日志属性
			if (!(table instanceof ExternalTable)) {
				itemList.add(new PropertyItem("使用空间", usedTableSpace,"该表所使用的存储空间大小"));
				itemList.add(new PropertyItem("启用超长记录", CStringUtil.strYN[table.isUseLongRow() ? 0:1],"是否启用超长记录"));
				itemList.add(new PropertyItem("开启行辅助表", CStringUtil.strYN[table.isWithDelta()?0:1],"是否开启行辅助表"));
				itemList.add(new PropertyItem("启用高级日志", CStringUtil.strYN[table.isAdvancedLog()?0:1],"是否启动高级日志"));
				itemList.add(new PropertyItem("开启物理逻辑日志记录功能", CStringUtil.strYN[table.isAddLogicLog()?0:1],"是否开启表物理逻辑日志记录功能"));
			}
			itemList.add(new PropertyItem("注释", table.getComment(),"表注释"));
		} 
		// Converts the list to an array; the row order matches the order in which items were added
		// above.
		PropertyItem[] itemArray = new PropertyItem[itemList.size()];
		itemArray = itemList.toArray(itemArray);
		return itemArray;
	}

	@Override
	protected String getDialogImg() {
		if(table instanceof View){
			// Within the View branch, the materialized-view icon is checked before the updatable
			// test, so a materialized view always gets its own icon.
			if(table instanceof MView){
				return Images.MATERIALIZED_VIEW;
			}else if(((View)table).isUpdatable()){
				return Images.VIEW_UPDATABLE;
			}else {
				return Images.VIEW;
			}
		}else if(table instanceof ExternalTable){
			return Images.TABLE_EXTERNAL;
		}
		
		return Images.TABLE;
	
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		String title;
		if(table instanceof View){
			if(table instanceof MView){
				title = "物化视图";
			}else {
				title = "视图";
			}
		}else {
			if(table instanceof ExternalTable){
				title = "外部表";
			}else{
				title = "表";
			}
		}
		return title;
	}

	@Override
	protected void buildDDL() {
		// With no object there is nothing to show, and the DDL is left unset.
		if(table == null){
			return;
		}
		// Views and materialized views already carry their definition, so no server call is made
		// for them.
		if(table instanceof View){
			if(table instanceof MView){
				setDDL(((MView)table).getDefinition());
			}else{
				setDDL(((View)table).getDefinition());
			}
		}else if(table instanceof MViewLog){
			// Materialized view logs use the three-argument service call with 2; other tables use
			// the two-argument form. Either way, setDDL runs only when the reply arrives, after
			// this method has returned.
			tableService.getTableDDL(httpSession,table, 2, new AsyncCallback<String>() {

				@Override
				public void onFailure(Throwable caught) {
					// On failure an error dialog opens and the DDL is not set.
					SimpleMessageDialog.openError("获取DDL失败!", caught);
				}

				@Override
				public void onSuccess(String result) {
					setDDL(result);
				}
			});
		}else{
			tableService.getTableDDL(httpSession,table,  new AsyncCallback<String>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败!", caught);
				}

				@Override
				public void onSuccess(String result) {
					setDDL(result);
				}
			});
		}
	}
	

	
}
