/*
 * Reads tablespace, datafile and huge-tablespace information from the database's SYS dynamic views
 * and turns each result row into SQLRow display values, with localized type and status labels,
 * formatted sizes and usage percentages. Each query builds its SQL in a StringBuilder and passes
 * it to the inherited select with an anonymous ResultSetProcessor that converts the rows. The SQL
 * is printed when Constant.DEBUG is set. The tablespace and datafile queries run once more with
 * FREE_SIZE in place of REAL_FREE_SIZE if the first run throws.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IStorageDao;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Service
public class StorageDao extends BaseDao implements IStorageDao {
	
	
	@Override
	public List<SQLRow> getTableSpace(final List<FilterCond> filterCondList,OrderByObject obj,long pageSize,long pageNum){
		// 结果集处理函数
				ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
					@Override
					public List<SQLRow> process(ResultSet rs) throws SQLException {
						List<SQLRow> columnValues = new ArrayList<SQLRow>();
						// Set from column 5 at i==4 before i==9 and i==10 read it, so each row
						// sees its own status.
						int status=0;
						while (rs.next()) {
							SQLRow row = new SQLRow(11);
							// Shadows the pageSize parameter; a page size of 8192 bytes gives 8.
							int pageSize=rs.getInt(10)/1024;//页大小为字节数，除以1024换算为KB
							// Result columns 1 to 10 fill row indexes 0 to 9; index 10 is computed
							// from other columns, since the query returns only ten columns.
							for (int i = 0; i < 11; i++) {
								if(i==3){
									if(rs.getInt(i+1)==1){
										row.setValue(i, Messages.getMessage("tablespace.type.db"));
									}else{
										row.setValue(i, Messages.getMessage("tablespace.type.temp"));
									}
								}else if(i==4){
									status = rs.getInt(i+1);
									if (status == 0) {
										row.setValue(i, Messages.getMessage("monitor.tablespace.status.online"));
									} else if (status == 1) {
										row.setValue(i, Messages.getMessage("monitor.tablespace.status.offline"));
									} else if (status == 3) {
										row.setValue(i, Messages.getMessage("monitor.tablespace.status.corrupt"));
									}
								}else if(i==5){
									// A MAX_SIZE of 0 is shown with the tablespace.size.limit
									// message rather than as a size.
									if(rs.getLong(i+1)==0){
										row.setValue(i, Messages.getMessage("tablespace.size.limit"));
									}else{
										row.setValue(i, UnitUtil.format(rs.getLong(i + 1),"MB"));
									}
								}else if(i==7){
									// TOTAL_SIZE and FREE_SIZE count pages, so they are multiplied
									// by the page size in KB: 1000 pages at 8 KB gives 8000 KB.
									row.setValue(i, UnitUtil.format(rs.getDouble(8)*pageSize,"KB"));
								}else if(i==8){
									row.setValue(i, UnitUtil.format(rs.getDouble(9)*pageSize,"KB"));
								}else if(i==9){
									// Used percent is (total - free) / total * 100: total 1000 and
									// free 250 give "75%". A corrupt tablespace (status 3) or a
									// total of 0 shows "0%", which also avoids dividing by zero.
									double total=rs.getDouble(8);
									double cur=total-rs.getDouble(9);
									DecimalFormat valueFormater=new DecimalFormat("###.###");
									row.setValue(i, status != 3 ? 
										(total==0 ? "0%":valueFormater.format(cur/total*100) + "%"):"0%");
									}else if(i==10){
										// Used space in KB over MAX_SIZE in KB: max 100 MB is
										// 102400 KB, 750 used pages at 8 KB is 6000 KB, giving
										// "5.859%". With no max it falls back to the column-9
										// ratio.
										double max=rs.getDouble(6)*1024;//MAX_SIZE以M为单位，乘以1024
										double total=rs.getDouble(8);
										double cur=total-rs.getDouble(9);
										DecimalFormat valueFormater=new DecimalFormat("###.###");
										row.setValue(i, status != 3 ? 
										(total==0 ? "0%":valueFormater.format((max!=0?cur*pageSize/max:cur/total)*100) + "%"):"0%");
									}
									else{
										// A SQL NULL becomes the string "null" through
										// String.valueOf.
										String value = String.valueOf(rs.getObject(i + 1));
										row.setValue(i, value);
									}
								}
							// Columns 3, 4, 9 and 10 are filtered here because their values exist
							// only after conversion. Opt 8 drops equal rows, 1 drops unequal rows,
							// 2 drops rows at or below the value, and 3 drops rows at or above it.
							// A row is kept only if no condition drops it. Conditions on other
							// columns are skipped here.
							if (filterCondList != null && filterCondList.size() > 0) {
								boolean add = true;
								for (FilterCond filterCond : filterCondList) {
									int colNo = filterCond.getColNo();
									if (colNo == 3 || colNo == 4) {
										if (filterCond.getOpt() == 8
												&& row.getValue(colNo).toString().equals(filterCond.getValue())) {
											add = false;
											break;
										} else if (filterCond.getOpt() == 1
												&& !row.getValue(colNo).toString().equals(filterCond.getValue())) {
											add = false;
											break;
										}
									} else if (colNo == 9 || colNo == 10) {
										// The percent sign is stripped before parsing, so "75%"
										// compares as 75.0.
										String strVal = row.getValue(colNo).toString().trim();
										Double val = null;
										if (strVal.endsWith("%")) {
											val = Double.parseDouble(strVal.substring(0, strVal.length() - 1));
										} else {
											val = Double.parseDouble(strVal);
										}

										if (filterCond.getOpt() == 8
												&& val.doubleValue() == Double.parseDouble(filterCond.getValue())) {
											add = false;
											break;
										} else if (filterCond.getOpt() == 1
												&& val.doubleValue() != Double.parseDouble(filterCond.getValue())) {
											add = false;
											break;
										} else if (filterCond.getOpt() == 2
												&& val.doubleValue() <= Double.parseDouble(filterCond.getValue())) {
											add = false;
											break;
										} else if (filterCond.getOpt() == 3
												&& val.doubleValue() >= Double.parseDouble(filterCond.getValue())) {
											add = false;
											break;
										} else {
											continue;
										}
									}
								}
								if (add) {
									columnValues.add(row);
								}
							} else {
								columnValues.add(row);
							}
						}
						return columnValues;
					}

				};
		// When in-memory filters apply, SQL paging is skipped so that filtering sees every row,
		// and the page is taken from the filtered list at the end.
		boolean memFilter = Util.hasFilterOn(filterCondList, 3, 4, 9, 10);
		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0 && !memFilter) {
			// Page size 20 and page 3 give "select top 40, 20".
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(getMppHint());		
		sql.append(" SF_GET_EP_SEQNO(ts.rowid), ts.ID, ts.NAME, ts.TYPE$, ts.STATUS$, DF.MAX_SIZE, ts.FILE_NUM, ts.TOTAL_SIZE, DF.FREE_SIZE, SF_GET_PAGE_SIZE()");
		sql.append(" FROM  SYS.V$TABLESPACE TS ");
		sql.append(" left join ");
		sql.append("(select SF_GET_EP_SEQNO(rowid) AS siteid, GROUP_ID, SUM(MAX_SIZE) as MAX_SIZE, SUM(REAL_FREE_SIZE) as FREE_SIZE from SYS.V$DATAFILE group by SF_GET_EP_SEQNO(rowid),GROUP_ID) DF");
		// "siteid is null" keeps tablespaces that have no datafile group from the left join;
		// otherwise the summed datafile figures must come from the same site as the tablespace.
		sql.append(" on DF.\"GROUP_ID\"=TS.ID where (SF_GET_EP_SEQNO(TS.rowid)=siteid or siteid is null)");
		// Columns 3, 4, 9 and 10 are excluded from the SQL filter and handled in the processor.
		String surfixSql=Util.getFilterSql(filterCondList,11,null,new int[]{3,4,9,10},null);//3、4、9、10列在结果集处理时过滤
		sql.append(surfixSql);
		if(obj!=null){
			sql.append(Util.getOrderSql(obj,11,null,null));
		}else{
			// Default order is by site number, then tablespace ID.
			sql.append(" ORDER BY SF_GET_EP_SEQNO(ts.rowid),ID");
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		List<SQLRow> sqlRowList = new ArrayList<SQLRow>();
		try{
			sqlRowList = super.select(sql.toString(), rsProcessor);
		}catch(Exception e){//查询失败时改用FREE_SIZE字段重新执行
			// The retry changes only the summed free-size column and reuses the same processor.
			sqlRowList = super.select(sql.toString().replace("SUM(REAL_FREE_SIZE)", "SUM(FREE_SIZE)"), rsProcessor);
		}	
		return memFilter ? Util.getPage(sqlRowList, pageSize, pageNum) : sqlRowList;
	}

	/**
	 * Lists datafiles of one tablespace group. The MPP hint and the site restriction are added
	 * only when siteId is given.
	 */
	@Override
	public List<SQLRow> getDataFile(final long groupID,final Long siteId) {
		// 设置结果集处理函数
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// Page size is read in bytes, TOTAL_SIZE and REAL_FREE_SIZE are in pages, and
					// MAX_SIZE is in MB.
					long pageSize=rs.getLong(8);
					double total=rs.getDouble(3);
					double free=rs.getDouble(4);
					double max=rs.getDouble(5);
					SQLRow row = new SQLRow(18);
					for (int i = 0; i < 18; i++) {
						if(i==0 || i==1){//前两列直接取视图的ID和PATH
							String value = String.valueOf(rs.getObject(i + 1));
							row.setValue(i, value);
						}else if(i==2){
							row.setValue(i, UnitUtil.format(total*pageSize,"B"));
						}else if(i==3){
							row.setValue(i, UnitUtil.format(free*pageSize,"B"));
						}else if(i==4){
							row.setValue(i, UnitUtil.format(max, "MB"));
						}else if(i==5){
							DecimalFormat valueFormater=new DecimalFormat("###.###");
							row.setValue(i,total==0? "0%":valueFormater.format((total-free)/total*100) + "%");
						}else if(i==6){
							DecimalFormat valueFormater=new DecimalFormat("###.###");
							// Max is converted from MB to bytes to match used pages times the byte
							// page size: 1000 used pages at 8192 bytes over 100 MB gives "7.813%".
							row.setValue(i,total==0? "0%":valueFormater.format((max!=0?(total-free)*pageSize/(max*1024*1024):(total-free)/total)*100) + "%");
						}else if(i==9){
							row.setValue(i, pageSize);
						}else if(i==13){
							// Every datafile row shows the normal status text; STATUS$ is not
							// consulted.
							row.setValue(i, Messages.getMessage("datafile.status.nomal"));
						}else if(i==14){
							// Reads column 13, RW_STATUS; 1 shows the read message and anything
							// else the write message.
							if(rs.getInt(i-1)==1){
								row.setValue(i, Messages.getMessage("datafile.rwstatus.read"));
							}else{
								row.setValue(i, Messages.getMessage("datafile.rwstatus.write"));
							}
						}
						else{
							// The remaining indexes read one column back, for example index 7 gets
							// PAGES_READ (column 6) and index 17 gets MODIFY_TRX (column 16).
							String value = String.valueOf(rs.getObject(i - 1));
							row.setValue(i, value);
						}
						
					}

					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(
				" ID,PATH,TOTAL_SIZE,REAL_FREE_SIZE,MAX_SIZE,PAGES_READ,PAGES_WRITE,PAGE_SIZE,READ_REQUEST,WRITE_REQUEST,CREATE_TIME,STATUS$,RW_STATUS,LAST_CKPT_TIME,MODIFY_TIME,MODIFY_TRX");
		sql.append(" FROM SYS.V$DATAFILE WHERE \"GROUP_ID\" =");
		sql.append(groupID);
		if(siteId!=null){
			sql.append(new StringBuilder(" AND SF_GET_EP_SEQNO(rowid)=").append(siteId).toString());
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		List<SQLRow> sqlRowList = new ArrayList<SQLRow>();
		try{
			sqlRowList = super.select(sql.toString(), rsProcessor);
		}catch(Exception e){//查询失败时改用FREE_SIZE字段重新执行
			// Every occurrence of REAL_FREE_SIZE is replaced, so the select list and the
			// processor's column positions stay the same.
			sqlRowList = super.select(sql.toString().replace("REAL_FREE_SIZE", "FREE_SIZE"), rsProcessor);
		}
		return sqlRowList;
	}

	@Override
	public List<SQLRow> getHugeTableSpaces() {
		// Copies the four columns of each huge-tablespace row as strings, ordered by site.
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(4);
					for (int i = 0; i < 4; i++) {
						String value = String.valueOf(rs.getObject(i + 1));
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
	
		sql.append("\r\n SELECT ").append(getMppHint()).append(" SF_GET_EP_SEQNO(rowid), ID, NAME, PATHNAME");
	
		sql.append("\r\n FROM SYS.V$HUGE_TABLESPACE");
		
		sql.append(" order by SF_GET_EP_SEQNO(rowid)");
		if(Constant.DEBUG)
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		return super.select(sql.toString(), rsProcessor);

	}
	
	
	@Override
	public long getTableSpacesCount(final List<FilterCond> rowFilterCondList) {
		// Runs the tablespace query unpaged with the same filters, both SQL and in-memory, so the
		// count matches the rows that the paged calls draw from.
		return getTableSpace(rowFilterCondList,null,0,0).size();
	}
	
}
