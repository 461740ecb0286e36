/*
 * Reads ASM storage metadata from the SYS.V$ASMGROUP, V$ASMDISK, V$ASMFILE and V$ASMATTR views and
 * maps the result rows into model objects or generic SQLRow values. Each list query builds its SQL
 * text in a StringBuilder, adds a paged TOP clause when asked, appends an always-true WHERE
 * predicate followed by any filter fragments, and passes the text with an anonymous
 * ResultSetProcessor to the inherited select. The count methods rerun the list queries unpaged and
 * return the size of the loaded list, so they read every matching row.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IAsmDao;
import com.norrolix.monitor.model.AsmAttr;
import com.norrolix.monitor.model.AsmDisk;
import com.norrolix.monitor.model.AsmGroup;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class AsmDao extends BaseDao implements IAsmDao {

	@Override
	public List<AsmGroup> getAsmGroups(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum){
	    // Columns are read by position, so the order of the select list built below must match
	    // getter indexes 1 to 8.
	    ResultSetProcessor<List<AsmGroup>> rsProcessor=new ResultSetProcessor<List<AsmGroup>>(){
			@Override
			public List<AsmGroup> process(ResultSet rs) throws SQLException {
				List<AsmGroup> asmGroups=new ArrayList<AsmGroup>();
				AsmGroup asmGroup=null;
		    	while(rs.next()){
		    		asmGroup=new AsmGroup();
		    		asmGroup.setId(rs.getString(1));
		    		asmGroup.setName(rs.getString(2));
		    		asmGroup.setnDisk(rs.getInt(3));
		    		asmGroup.setAuSize(rs.getInt(4));
		    		asmGroup.setExtentSize(rs.getInt(5));
		    		asmGroup.setTotalSize(rs.getLong(6));
		    		asmGroup.setFreeSize(rs.getLong(7));
		    		asmGroup.setTotalFileNum(rs.getInt(8));
		    		asmGroups.add(asmGroup);
		    	}
		    	return asmGroups;
			}
	    };
		StringBuilder sql=new  StringBuilder(128);
		// Paging applies only when both values are positive. The first number is the count of rows
		// before the requested page, so pageSize 20 and pageNum 3 give "select top 40, 20".
		// Otherwise every matching row is selected.
		if(pageSize>0&&pageNum>0){
			 sql.append("select top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
		}else{
		    sql.append("select ");
		}
		sql.append("\"GROUP_ID\",\"GROUP_NAME\",\"N_DISK\",\"AU_SIZE\",\"EXTENT_SIZE\",\"TOTAL_SIZE\",\"FREE_SIZE\",\"TOTAL_FILE_NUM\"");
		// The always-true predicate gives the WHERE clause a condition even when there are no
		// filters, so filter fragments are simply appended after it.
		sql.append(" FROM  SYS.V$ASMGROUP WHERE 2>1 ");
		String surfixSql="";
		if(filterCondList!=null&&filterCondList.size()>0){
			for(FilterCond filterCond:filterCondList){
				// Only filter column numbers 0, 1 and 2 map to view columns: name, total size and
				// free size. Any other colNo leaves colName empty, and that condition is dropped.
				int colNo=filterCond.getColNo();
				String colName="";
				if(colNo==0){
					colName="GROUP_NAME";
				}else if(colNo==1){
					colName="TOTAL_SIZE";
				}else if(colNo==2){
					colName="FREE_SIZE";
				}
				if(StringUtil.isNotEmpty(colName))
					surfixSql+=Util.getWhereSQL(colName, filterCond.getOpt(), filterCond.getValue());
			}
		}
		sql.append(surfixSql);
		if(Constant.DEBUG){
			System.out.println("[sql]:"+sql.toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public long getAsmGroupsCount(List<FilterCond> rowFilterCondList){
		// Zero page values turn paging off, so the whole filtered group list is loaded just to
		// take its size.
		return this.getAsmGroups(rowFilterCondList,null,0,0).size();
	}
	
    @Override
	public List<AsmDisk> getAsmDisks(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum){
	    // Mapping is positional as for groups: indexes 1 to 8 follow the select list from GROUP_ID
	    // through MODIFY_TIME.
	    ResultSetProcessor<List<AsmDisk>> rsProcessor=new ResultSetProcessor<List<AsmDisk>>(){
			@Override
			public List<AsmDisk> process(ResultSet rs) throws SQLException {
				List<AsmDisk> asmDisks=new ArrayList<AsmDisk>();
				AsmDisk asmDisk=null;
		    	while(rs.next()){
		    		asmDisk=new AsmDisk();
		    		asmDisk.setGroupId(rs.getString(1));
		    		asmDisk.setId(rs.getString(2));
		    		asmDisk.setName(rs.getString(3));
		    		asmDisk.setDiskPath(rs.getString(4));
		    		asmDisk.setSize(rs.getLong(5));
		    		asmDisk.setFreeAuno(rs.getLong(6));
		    		asmDisk.setCreateTime(rs.getString(7));
		    		asmDisk.setModifyTime(rs.getString(8));
		    		asmDisks.add(asmDisk);
		    	}
		    	return asmDisks;
			}
	    };
		StringBuilder sql=new  StringBuilder(128);
		if(pageSize>0&&pageNum>0){
			 sql.append("select top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
		}else{
		    sql.append("select ");
		}
		sql.append("\"GROUP_ID\",\"DISK_ID\",\"DISK_NAME\",\"DISK_PATH\",\"SIZE\",\"FREE_AUNO\",\"CREATE_TIME\",\"MODIFY_TIME\"");
		sql.append(" FROM  SYS.V$ASMDISK WHERE 2>1 ");
		String surfixSql="";
		if(filterCondList!=null&&filterCondList.size()>0){
			for(FilterCond filterCond:filterCondList){
				int colNo=filterCond.getColNo();
				String colName="";
				// Filter column numbers 0, 3, 4, 5 and 6 map to disk name, path, size, create time
				// and modify time. Numbers 1 and 2, and any others, are skipped.
				if(colNo==0){
					colName="DISK_NAME";
				}else if(colNo==3){
					colName="DISK_PATH";
				}else if(colNo==4){
					colName="SIZE";
				}else if(colNo==5){
					colName="CREATE_TIME";
				}else if(colNo==6){
					colName="MODIFY_TIME";
				}
				if(StringUtil.isNotEmpty(colName))
					surfixSql+=Util.getWhereSQL(colName, filterCond.getOpt(), filterCond.getValue());
			}
		}
		sql.append(surfixSql);
		if(Constant.DEBUG){
			System.out.println("[sql]:"+sql.toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public long getAsmDisksCount(List<FilterCond> rowFilterCondList){
		// Loads all filtered disks unpaged and counts them.
		return this.getAsmDisks(rowFilterCondList,null,0,0).size();
	}
	
	@Override
	public List<SQLRow> getAsmFiles(List<FilterCond> filterCondList,OrderByObject obj,long pageSize,long pageNum){
	    // Column set 50 drives both the select list and how many values each row holds, which
	    // keeps the query and the mapping aligned.
	    final List<ColumnInfo> columns=Util.getColumnInfos(50);
	    ResultSetProcessor<List<SQLRow>> rsProcessor=new ResultSetProcessor<List<SQLRow>>(){
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues=new ArrayList<SQLRow>();
		    	while(rs.next()){
		    		SQLRow row=new SQLRow(columns.size());
			    	for(int i=0;i<columns.size();i++){
			    		// The second column holds the entry type. The values "directory" and
			    		// "file" are matched without regard to case and replaced by Chinese labels
			    		// for directory and file; any other value is kept as read.
			    		if(i==1){
			    			String type=rs.getString(i+1);
			    			if(StringUtil.equalsIgnoreCase(type,"directory")){
			    				row.setValue(i,"目录");
}
			    			else if(StringUtil.equalsIgnoreCase(type,"file")){
			    				row.setValue(i,"文件");
}
			    			else{
			    				row.setValue(i,type);
			    			}
			    			continue;
			    		}
			    		// All remaining columns are copied as raw JDBC objects with no conversion.
			    		Object value=rs.getObject(i+1);
				    	row.setValue(i,value);
			    	}
			    	columnValues.add(row);
		    	}
				return columnValues;
			}
	    };
		StringBuilder sql=new  StringBuilder(128);
		if(pageSize>0&&pageNum>0){
			 sql.append("select top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
		}else{
		    sql.append("select ");
		}
		int i=0;
		// Comma-joins the column names, using the counter to leave out the comma after the last
		// one.
		for(ColumnInfo column:columns){
		    sql.append(column.getColName());
		    if(i!=columns.size()-1){
		    	sql.append(",");
		    }
		    i++;
		}
		sql.append(" FROM  SYS.V$ASMFILE WHERE 2>1 ");
		// Unlike the group and disk queries, file filtering and ordering are handed to Util with
		// the same column set number 50.
		String surfixSql=Util.getFilterSql(filterCondList, 50,null,null,null);
		sql.append(surfixSql);
		if(obj!=null){
			sql.append(Util.getOrderSql(obj, 50,null,null));
		}
		if(Constant.DEBUG){
			System.out.println("[sql]:"+sql.toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public long getAsmFilesCount(List<FilterCond> rowFilterCondList){
		return this.getAsmFiles(rowFilterCondList,null,0,0).size();
	}
	
	@Override
	public AsmAttr getAsmAttr(){
	    ResultSetProcessor<AsmAttr> rsProcessor=new ResultSetProcessor<AsmAttr>(){
			@Override
			public AsmAttr process(ResultSet rs) throws SQLException {
				AsmAttr asmAttr=null;
		    	// Each row overwrites asmAttr, so with several rows only the last one is returned,
		    	// and with no rows the result is null.
		    	while(rs.next()){
		    		asmAttr=new AsmAttr();
		    		asmAttr.setAuSize(rs.getInt(1));
		    		asmAttr.setExtentSize(rs.getInt(2));
		    		asmAttr.setLocalCode(rs.getString(3));
		    		asmAttr.setLocalLang(rs.getString(4));
		    		asmAttr.setUseShm(rs.getString(5));
		    		asmAttr.setExtentArrSize(rs.getInt(6));
		    	}
		    	return asmAttr;
			}
	    };
		StringBuilder sql=new  StringBuilder(128);
	    sql.append("select ");
		sql.append("\"AU_SIZE\",\"EXTENT_SIZE\",\"LOCAL_CODE\",\"LOCAL_LANG\",\"USE_SHM\",\"EXTENT_ARR_SIZE\"");
		sql.append(" FROM  SYS.V$ASMATTR WHERE 2>1 ");
		if(Constant.DEBUG){
			System.out.println("[sql]:"+sql.toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}
	
}
