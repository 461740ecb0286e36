/*
 * Lists buffer pool rows from SYS.V$BUFFERPOOL as 15-value SQLRows, and its count loads the full
 * unpaged list and takes its size. The query selects DISTINCT rows and puts SF_GET_EP_SEQNO(rowid)
 * ahead of the column set 9 columns. Filtering and explicit ordering are handed to Util.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IBufferDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Service
public class BufferDao extends BaseDao implements IBufferDao {

	@Override
	public List<SQLRow> getBufferPool(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum)  {
		ResultSetProcessor<List<SQLRow>> rsProcessor=new ResultSetProcessor<List<SQLRow>>(){
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues=new ArrayList<SQLRow>();
		    	while(rs.next()){
		    		// The row is fixed at 15 values whatever column set 9 holds, so the select
		    		// list must supply at least 15 columns: the sequence number plus the
		    		// configured non-ROWID columns.
		    		SQLRow row=new SQLRow(15);
			    	for(int i=0;i<15;i++){
			    		if(i==14){//命中率显示为百分比 
			    			// A NaN ratio is stored as the raw double. Any other value is scaled
			    			// to a percentage with at most three decimals, so 0.98765 becomes
			    			// "98.765%".
			    			if(Double.isNaN(rs.getDouble(i+1))){
			    				row.setValue(i,rs.getDouble(i+1));
			    			}else{
			    				DecimalFormat valueFormater=new DecimalFormat("###.###");
				    			row.setValue(i,valueFormater.format(rs.getDouble(i+1)*100)+"%");
				    		}
			    		}else{
			    			String value="";
				    		// String.valueOf turns a SQL NULL into the text "null".
				    		value=String.valueOf(rs.getObject(i+1));
				    		row.setValue(i,value);
			    		}
			    	}
		    		columnValues.add(row);
		    	}
				return columnValues;
			}
	    };
	    StringBuilder sql=new StringBuilder(128);
	    if(pageSize>0&&pageNum>0){
			 sql.append("select DISTINCT top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
		}else{
		    sql.append("select DISTINCT ");
		}
	    sql.append(getMppHint()).append(" SF_GET_EP_SEQNO(rowid)");
	    for(ColumnInfo column:Util.getColumnInfos(9)){
	    	// A ROWID column from the set is left out of the list, since the leading expression
	    	// already uses rowid.
	    	if("ROWID".equalsIgnoreCase(column.getColName())){
	    		continue;
			}
	    	sql.append(",");
	    	sql.append(column.getColName());
	    }
	    sql.append(" FROM SYS.V$BUFFERPOOL ");
	    sql.append(" WHERE 100>99 ");
	    String surfixSql=Util.getFilterSql(filterCondList, 9,null,null,null);
	    sql.append(surfixSql);
		if(obj!=null){
			sql.append(Util.getOrderSql(obj, 9,null,null));
		}else{
			// With no explicit order, rows are sorted by the sequence number and then by ID, so
			// paged reads follow a fixed order.
			sql.append(" ORDER BY ").append("SF_GET_EP_SEQNO(rowid)").append(",ID");
		}
		if(Constant.DEBUG){
			System.out.println("[sql]:"+sql.toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public long getBuffersCount(List<FilterCond> rowFilterCondList) {
		return this.getBufferPool(rowFilterCondList, null, 0,0).size();
	}
	
}
