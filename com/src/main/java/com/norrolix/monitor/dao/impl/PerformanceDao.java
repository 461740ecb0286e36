/*
 * Reads performance figures from the database's SYS.V$ dynamic views. Most methods build a SQL
 * string and pass it to BaseDao.select with an anonymous ResultSetProcessor, which turns the rows
 * into a Double, a Double array, Counter or SQLRow lists, or a Statistic. When a method takes a
 * siteId and it is non-null, getMppHint() goes right after SELECT and rows are restricted with
 * SF_GET_EP_SEQNO(rowid)=siteId. The class holds no fields, so any shared state lives in lists the
 * caller passes in: getMemoryCounters creates counters whose ids come from the BUFFER column, and
 * fillMemoryCounterValues later writes values into those same counters by matching that id. With
 * Constant.DEBUG set, each built statement is printed before it runs.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IPerformanceDao;
import com.norrolix.monitor.model.Counter;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.monitor.model.MonitorObject;
import com.norrolix.monitor.model.Statistic;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class PerformanceDao extends BaseDao implements IPerformanceDao{

	@Override
	public Double[] getBufferCounterValues(final List<Counter> counters, String bufferId, Long siteId){
		// Column i+1 of the row is stored in slot i, so the select list must list counters in the
		// same order as the list. If several rows come back, the last one wins. With no rows,
		// every slot stays null.
		ResultSetProcessor<Double[]> rsProcessor=new ResultSetProcessor<Double[]>(){
			public Double[] process(ResultSet rs)throws SQLException{
				Double[] values=new Double[counters.size()];
				while(rs.next()){
					int len=counters.size();
					for(int i=0;i<len;i++){
						// getDouble yields 0 for a SQL NULL, so a missing value becomes 0.0 here,
						// not null.
						values[i]=rs.getDouble(i+1);
					}
				}
				return values;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		// The hint goes right after SELECT, before the select list.
		if(siteId!=null){
			sql.append(getMppHint());
		}
		for(Counter counter : counters) {
			sql.append(counter.getName()).append(",");
		}
		// Drops the comma left after the last counter name.
		sql.deleteCharAt(sql.length()-1);
		sql.append(" FROM SYS.V$BUFFERPOOL WHERE ID='");
		// escape quotes so the id cannot break out of the literal
		sql.append(bufferId == null ? null : bufferId.replace("'", "''"));
		sql.append("'");
		if(siteId!=null){
			sql.append(" AND SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}
	
	@Override
	public Double[] getStatCounterValue(final List<Counter> counters, String classID, Long siteId){
		ResultSetProcessor<Double[]> rsProcessor=new ResultSetProcessor<Double[]>(){
			public Double[] process(ResultSet rs)throws SQLException{
				Double value = null;
				List<Double> values = new ArrayList<Double>();
				while(rs.next()){
					for(Counter c : counters){
						// Only the first counter with a matching id takes the row's value, so
						// duplicate counter ids add a value only once per row.
						if(c.getId().equals(rs.getString(1))){
							value = rs.getDouble(2);
							values.add(value);
							break;
						}
					}
				}
				return values.toArray(new Double[values.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append("ID,stat_val,name from SYS.V$SYSSTAT where 1=1");
		// classID must be numeric. A value like "3" becomes "CLASSID =3", and non-numeric text
		// throws NumberFormatException before any query runs.
		if(!StringUtil.isEmpty(classID)) {
			sql.append(" and CLASSID =").append(Long.parseLong(classID.trim()));
		}
		if(siteId!=null){
			sql.append(" and SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		// Ordering by id fixes the order of the returned values across calls.
		sql.append(" order by id ;");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}
	
	@Override
	public List<Counter> getAllStatisticCounters(MonitorObject monitorObject, int type){
		ResultSetProcessor<List<Counter>> rsp = new ResultSetProcessor<List<Counter>>() {
			@Override
			public List<Counter> process(ResultSet rs) throws SQLException {
				List<Counter> list = new ArrayList<>();
				while (rs.next()) {
					Counter counter = new Counter();
					counter.setId(rs.getString(1));
					String name = rs.getString(2);
					String displayName = name;
					counter.setName(name);
					counter.setDisplayName(displayName);
					counter.setUnit("");
					// The description is the same raw statistic name as the display name.
					counter.setDescription(counter.getDisplayName());
					counter.setStatType(type);
					counter.setMaxValue(0d);
					counter.setMinValue(0d);
					// The later call wins, so every counter leaves with stat type 2 whatever type
					// was passed.
					counter.setStatType(2);
					counter.setCategoryId(rs.getInt(3));
					list.add(counter);
				}
				return list;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("select distinct ID,NAME,CLASSID from SYS.V$SYSSTAT ");
		String className = monitorObject.getName();
		if(!StringUtil.isEmpty(className)) {
			// The name only decides whether to filter; the filter value is the object's id.
			sql.append(" WHERE CLASSID =").append(monitorObject.getId());
		}
		sql.append(" order by classid ");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString(), rsp);
	}

	@Override
	public List<SQLRow> getDictCache(Long siteId){
		ResultSetProcessor<List<SQLRow>> rsProcessor=new ResultSetProcessor<List<SQLRow>>(){
			public List<SQLRow> process(ResultSet rs)throws SQLException{
				List<SQLRow> columnValues=new ArrayList<SQLRow>();
				while(rs.next()){
					SQLRow row=new SQLRow(5);
					for(int i=0;i<5;i++){
						// String.valueOf turns a SQL NULL into the text "null", not an empty
						// string.
						if(i<3){
							String value = String.valueOf(rs.getObject(i+1));
							row.setValue(i,value);
						}else if(i==3){
							// used size / total size
							row.setValue(i,rs.getDouble(3)/rs.getDouble(2));
						}else{
							String value;
							// With i at 4, getObject(i) reads column 4 (DICT_NUM), since the ratio
							// in slot 3 has no column of its own.
							if(rs.getObject(i)==null){
								value = "";
							}else{
								value = rs.getObject(i).toString();
							}
							row.setValue(i,value);
						}
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(" ADDR,TOTAL_SIZE,USED_SIZE,DICT_NUM");
		sql.append(" from SYS.V$DICT_CACHE");
		if(siteId!=null){
			sql.append(" where SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		sql.append(";");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}
	
	@Override
	public List<SQLRow> getDictCacheObject(Long siteId){
		ResultSetProcessor<List<SQLRow>> rsProcessor=new ResultSetProcessor<List<SQLRow>>(){
			public List<SQLRow> process(ResultSet rs)throws SQLException{
				List<SQLRow> columnValues=new ArrayList<SQLRow>();
				while(rs.next()){
					SQLRow row=new SQLRow(5);
					for(int i=0;i<5;i++){
						String value;
						value = String.valueOf(rs.getObject(i+1));
						row.setValue(i,value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(" ID ,TYPE,NAME,SCHID,PID");
		sql.append(" from  SYS.V$DICT_CACHE_ITEM");
		if(siteId!=null){
			sql.append(" where SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		sql.append(";");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}
	
	@Override
	public List<SQLRow> getThreadHistory(Long siteId){
		ResultSetProcessor<List<SQLRow>> rsProcessor=new ResultSetProcessor<List<SQLRow>>(){
			public List<SQLRow> process(ResultSet rs)throws SQLException{
				List<SQLRow> columnValues=new ArrayList<SQLRow>();
				while(rs.next()){
					// Only the four queried columns are copied. Slot 4 holds a localized label for
					// CHG_TYPE.
					SQLRow row=new SQLRow(5);
					for(int i=0;i<4;i++){
						String value;
						value = String.valueOf(rs.getObject(i+1));
						row.setValue(i,value);
						// CHG_TYPE is column 3. Values not listed below leave slot 4 unset.
						if(i==2){
							// Matching ignores case, so CREATE and create both map to the same
							// message key.
							if("Create".equalsIgnoreCase(value)){
								row.setValue(4, Messages.getMessage("dialog.threadhistory.columnvalue.create"));
							}else if("Exit_Too_Many".equalsIgnoreCase(value)){
								row.setValue(4, Messages.getMessage("dialog.threadhistory.columnvalue.exittoomany"));
							}else if("Reuse_OK".equalsIgnoreCase(value)){
								row.setValue(4, Messages.getMessage("dialog.threadhistory.columnvalue.reuseok"));
							}else if("Reuse_fail".equalsIgnoreCase(value)){
								row.setValue(4, Messages.getMessage("dialog.threadhistory.columnvalue.reusefail"));
							}else if("To_Idle".equalsIgnoreCase(value)){
								row.setValue(4, Messages.getMessage("dialog.threadhistory.columnvalue.toidle"));
							}
						}
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select DISTINCT ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(" SEQNO,THREAD_ID,CHG_TYPE,CHG_TIME");
		sql.append(" from SYS.V$WTHRD_HISTORY");
		if(siteId!=null){
			sql.append(" where SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		sql.append(";");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}
	
	@Override
	public List<SQLRow> getCkptHistory(final long threadID,Long siteId){
		ResultSetProcessor<List<SQLRow>> rsProcessor=new ResultSetProcessor<List<SQLRow>>(){
			public List<SQLRow> process(ResultSet rs)throws SQLException{
				List<SQLRow> columnValues=new ArrayList<SQLRow>();
				while(rs.next()){
					SQLRow row=new SQLRow(9);
					for(int i=0;i<9;i++){
						String value;
						value = String.valueOf(rs.getObject(i+1));
						row.setValue(i,value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select DISTINCT ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(" SEQNO,CKPT_CMD,THREAD_ID,START_TIME,TIME_USED,PAGE_FLUSHED,FIL,OFF,CKPT_LSN");
		sql.append(" from SYS.V$CKPT_HISTORY WHERE THREAD_ID =");
		// threadID is a primitive long, so the appended text is always a plain number.
		sql.append(threadID);
		if(siteId!=null){
			sql.append(" and SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		sql.append(";");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}

	@Override
	public double getCurrentConnectNum(){
		ResultSetProcessor<Double> rsProcessor=new ResultSetProcessor<Double>(){
			public Double process(ResultSet rs)throws SQLException{
				Double value = null;
				while(rs.next()){
					value = rs.getDouble(1);
				}
				return value;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		sql.append("count(*) from SYS.V$CONNECT ");
		sql.append(";");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		// count(*) always returns one row, so the unboxed value is never null here.
		return super.select(sql.toString() , rsProcessor).doubleValue();
	}
	
	@Override
	public List<SQLRow> getThreads(final List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum){
		ResultSetProcessor<List<SQLRow>> rsProcessor=new ResultSetProcessor<List<SQLRow>>(){
				public List<SQLRow> process(ResultSet rs)throws SQLException{
					List<SQLRow> columnValues=new ArrayList<SQLRow>();
					while(rs.next()){
						SQLRow row=new SQLRow(6);
						row.setValue(0,String.valueOf(rs.getObject(1)));
						long threadId = rs.getLong(2);// id
						// trim() throws if NAME is NULL.
						String name = rs.getString(3).trim();// name
						row.setValue(1,threadId);
						row.setValue(2,name);
						row.setValue(3,rs.getObject(4));//start_time
						String status = String.valueOf(rs.getObject(5));
						// The STATUS column built in the query is only ever "waiting" or
						// "running", so anything other than running shows as waiting.
						if (status.equalsIgnoreCase("running")) {
							row.setValue(4, Messages.getMessage("thread.state.running"));
						} else {
							row.setValue(4, Messages.getMessage("thread.state.waiting"));
						}
						row.setValue(5,rs.getString(6));//thread_desc
						// status and description are localized here, so they are filtered in memory
						if(filterCondList!=null&&filterCondList.size()>0){
							boolean add=true;
							for(FilterCond filterCond : filterCondList){
								int colNo = filterCond.getColNo();
								// Filters on other columns are applied by the SQL from
								// Util.getFilterSql, so they are skipped here.
								if(colNo!=4&&colNo!=5){
									continue;
								}
								// Opt 8 drops rows equal to the value, 1 keeps only equal rows, 5
								// drops rows containing the value, and 4 keeps only rows
								// containing it. The first failing filter rejects the row.
								if(filterCond.getOpt() == 8&&row.getValue(colNo).toString().equals(filterCond.getValue())){
									add = false;
									break;
								}else if(filterCond.getOpt() == 1&&!row.getValue(colNo).toString().equals(filterCond.getValue())){
									add = false;
									break;
								}else if(filterCond.getOpt() == 5&&row.getValue(colNo).toString().contains(filterCond.getValue())){
									add = false;
									break;
								}else if(filterCond.getOpt() == 4&&!row.getValue(colNo).toString().contains(filterCond.getValue())){
									add = false;
									break;
								}
							}
							if(add){
								columnValues.add(row);
							}
						}else{
							columnValues.add(row);
						}
					}
					return columnValues;
				}
		};
		// When a translated column is filtered, paging cannot happen in SQL because rows dropped
		// in memory would shift the pages. The query then fetches everything and Util.getPage cuts
		// the page at the end.
		boolean memFilter = Util.hasFilterOn(filterCondList, 4, 5);
		StringBuilder sql = new StringBuilder(128);
		// A pageSize or pageNum of 0 or less skips the top clause and fetches all rows.
		// getThreadsCount relies on this.
		if(pageSize>0&&pageNum>0&&!memFilter){
			// "top offset, count" skips the earlier pages. For example, pageSize 20 and pageNum 3
			// gives "top 40, 20", which is rows 41 to 60.
			sql.append("select DISTINCT top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
		}else{
			sql.append("select DISTINCT ");
		}
		// Unlike the other queries, this one always adds the hint, whatever the site.
		sql.append(getMppHint());
		sql.append(" SF_GET_EP_SEQNO(A.rowid),A.ID, A.NAME, A.START_TIME,");
		// A thread counts as waiting when it has at least one row in V$LATCHES, and as running
		// otherwise.
		sql.append("(CASE WHEN ((select count(*) from SYS.V$LATCHES B WHERE B.THREAD_ID == A.ID)) > 0 THEN  'waiting' ELSE 'running' END) STATUS");
		sql.append(",A.THREAD_DESC");
		sql.append(" FROM SYS.V$THREADS A");
		// This always-true condition lets each filter clause start with AND.
		sql.append(" WHERE 100>99 ");
		// The same filter list feeds both this SQL text and the in-memory check in the processor,
		// so the two must stay in step.
		String surfixSql = Util.getFilterSql(filterCondList, 8,new String[]{"A"},new int[]{4,5},new int[]{4});
		sql.append(surfixSql);
		if(obj!=null){
			sql.append(Util.getOrderSql(obj, 8,null,null));
		}else{
			// The default order is by site sequence, then thread id, so paging is stable.
			sql.append(" ORDER BY SF_GET_EP_SEQNO(A.rowid),A.ID");
		}
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		List<SQLRow> rows = super.select(sql.toString() , rsProcessor);
		// Without memory filtering, the SQL top clause has already done the paging and the rows
		// are returned as they are.
		return memFilter ? Util.getPage(rows, pageSize, pageNum) : rows;
	}
	
	@Override
	public List<SQLRow> getLatches(final Long thread_id,Long siteId){
		ResultSetProcessor<List<SQLRow>> rsProcessor=new ResultSetProcessor<List<SQLRow>>(){
			public List<SQLRow> process(ResultSet rs)throws SQLException{
				List<SQLRow> rows = new ArrayList<SQLRow>();
				while(rs.next()){
					SQLRow row=new SQLRow(13);
					// Values are kept as their JDBC objects, not converted to strings.
					for(int i=0;i<13;i++)
						row.setValue(i,rs.getObject(i+1));
					rows.add(row);
				}
				return rows;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT DISTINCT ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(" OBJECT$,REQUEST_TYPE,THREAD_ID,N_READERS,WRITER,N_WRITERS,WRITE_WAITING, N_READERS_WAIT,N_WRITERS_WAIT,N_IO_WAIT,SPACE_ID,FILE_ID,PAGE_NO ");
		sql.append(" FROM SYS.V$LATCHES");
		// thread_id is a boxed Long, so a null becomes the text null in the condition.
		sql.append(" where THREAD_ID = ").append(thread_id);
		if(siteId!=null){
			sql.append(" and SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}
	@Override
	public void clearTable(int fromType){
		// An unlisted fromType leaves an empty view name inside the quotes.
		StringBuilder sql = new StringBuilder(32);
		sql.append("CALL SP_DYNAMIC_VIEW_DATA_CLEAR('");
		switch(fromType){
		case 0 : sql.append("V$SQL_HISTORY");break;
		case 2 : sql.append("V$RUNTIME_ERR_HISTORY");break;
		case 3 : sql.append("V$DEADLOCK_HISTORY");break;
		case 5 : sql.append("V$PRE_RETURN_HISTORY");break;
		default : break;
		}
		sql.append("');");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		super.execute(sql.toString());
	}
	
	@Override
	public double getStatCounterValueByID(final int id){
		ResultSetProcessor<Double> rsProcessor=new ResultSetProcessor<Double>(){
			public Double process(ResultSet rs) throws SQLException {
				Double value = null;
				while(rs.next()){
					value = rs.getDouble(1);
				}
				return value;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select STAT_VAL from SYS.V$SYSSTAT where id=");
		sql.append(id);
		sql.append(";");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		// If no row has this id, the processor returns null and doubleValue() throws
		// NullPointerException.
		return super.select(sql.toString() , rsProcessor).doubleValue();
	}
	@Override
	public Double getLoginCount(){
		ResultSetProcessor<Double> rsProcessor=new ResultSetProcessor<Double>(){
			public Double process(ResultSet rs) throws SQLException {
				Double value = null;
				while(rs.next()){
					value = rs.getDouble(1);
				}
				return value;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select count(*) from SYS.V$SESSION_HISTORY");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return  super.select(sql.toString() , rsProcessor);
	}
	
	@Override
	public Double[] getMCTS(Long siteId){
		ResultSetProcessor<Double[]> rsProcessor=new ResultSetProcessor<Double[]>(){
			public Double[] process(ResultSet rs)throws SQLException{
				// The four subqueries are cross-joined. If any of them returns no row, nothing is
				// read and all four slots stay null.
				Double[] values=new Double[4];
				while(rs.next()){
					// Memory is converted from bytes to MB. For example, 1048576 becomes 1.0.
					values[0]=rs.getDouble(1)/1024/1024;
					values[1]=rs.getDouble(2);
					values[2]=rs.getDouble(3);
					values[3]=rs.getDouble(4);
				}
				return values;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(" A.MEMUSED,B.CPUUSED,C.THREADCOUNT,D.SESSIONCOUNT ");
		// UPPER on the column makes the name match whatever case the view stores.
		sql.append(" FROM (SELECT STAT_VAL MEMUSED FROM SYS.V$SYSSTAT WHERE UPPER(NAME)='MEMORY USED BYTES' ");
		if(siteId!=null){
			// Each subquery gets its own site filter, so all four figures come from the same site.
			sql.append(" AND SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		sql.append(") A, ");
		sql.append("(SELECT STAT_VAL CPUUSED FROM SYS.V$SYSSTAT WHERE UPPER(NAME)='OS DM DATABASE CPU RATE'");
		if(siteId!=null){
			sql.append(" AND SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		sql.append(") B,");
		sql.append("(SELECT COUNT(*)THREADCOUNT FROM SYS.V$THREADS");
		if(siteId!=null){
			sql.append(" WHERE SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		sql.append(") C,");
		sql.append("(SELECT  COUNT(*) SESSIONCOUNT  FROM SYS.V$SESSIONS");
		if(siteId!=null){
			sql.append(" WHERE SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		sql.append(") D");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}

	@Override
	public List<Counter> getMemoryCounters(Long siteId) {
		ResultSetProcessor<List<Counter>> rsProcessor=new ResultSetProcessor<List<Counter>>(){
			public List<Counter> process(ResultSet rs)throws SQLException{
				List<Counter> Counters=new ArrayList<Counter>();
				Counter counter = null;
				int i = 0;
				while(rs.next()){
					counter = new Counter();
					String name = rs.getString(1);
					if (name == null) name = "";
					name = name.toUpperCase();
					counter.setId(rs.getString(2));
					// The running index keeps names unique when pools share a description. For
					// example, two "POOL" rows become POOL_0 and POOL_1.
					counter.setName(name+"_"+ i++);
					counter.setDisplayName(name);
					// Unit is KB because fillMemoryCounterValues divides byte sizes by 1024.
					counter.setUnit("KB");
					counter.setDescription(name);
					counter.setStatType(1);
					Counters.add(counter);
				}
				return Counters;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(" v_desc,BUFFER ");
		sql.append(" FROM SYS.V$VPOOL WHERE 1=1 ");
		if(siteId!=null){
			sql.append(" AND SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}

	@SuppressWarnings("unused")
	@Override
	public void fillMemoryCounterValues(Long siteId, final List<Counter> counters) {
		ResultSetProcessor<Boolean> rsProcessor=new ResultSetProcessor<Boolean>(){
			public Boolean process(ResultSet rs)throws SQLException{
				double used = 0, v_size = 0;
				String id = "";
				while(rs.next()){
					// For example, 2048 bytes used becomes 2.0 KB.
					used = rs.getDouble(1) / 1024;
					// V_SIZE is turned into KB as well, so it shares the unit of the used value.
					v_size = rs.getDouble(2) / 1024;
					id = rs.getString(3);
					for (Counter counter : counters) {
						// The first counter with this id takes the values. Ids are unique when
						// they come from getMemoryCounters over the same rows.
						if (id.equals(counter.getId())){
							// With a single sample, the current, average and minimum values are
							// all the used size, and the pool size is the maximum.
							counter.setValue(used);
							counter.setMaxValue(v_size);
							counter.setAvgValue(used);
							counter.setMinValue(used);
							break;
						}
					}
				}
				return true;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		if(siteId!=null){
			sql.append(getMppHint());
		}
		sql.append(" USED,V_SIZE,BUFFER");
		sql.append(" FROM SYS.V$VPOOL WHERE 1=1 ");
		if(siteId!=null){
			sql.append(" AND SF_GET_EP_SEQNO(rowid)="+siteId);
		}
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		super.select(sql.toString() , rsProcessor);
		return;
	}

	@Override
	public Statistic getStatistic() {
		ResultSetProcessor<Statistic> rsProcessor = new ResultSetProcessor<Statistic>() {
			public Statistic process(ResultSet rs) throws SQLException {
				Statistic stat = new Statistic();
				while (rs.next()) {
					// trimToEmpty turns a null name into an empty string, so the startsWith calls
					// below never run on null.
					String name = StringUtil.trimToEmpty(rs.getString(1));
					long value  = rs.getLong(2);
					if (StringUtil.equals(name, "transaction total count")) {
						stat.setTrxCount(value);
					} else if (name.startsWith("select statements")) {
						// Every row whose name starts with the prefix is added to the running
						// total. For example, two such rows holding 10 and 5 add 15 to what the
						// Statistic already holds.
						value += stat.getSelectCount();
						stat.setSelectCount(value);
					} else if (name.startsWith("insert statements")) {
						value += stat.getInsertCount();
						stat.setInsertCount(value);
					} else if (name.startsWith("delete statements")) {
						value += stat.getDeleteCount();
						stat.setDeleteCount(value);
					} else if (name.startsWith("update statements")) {
						value += stat.getUpdateCount();
						stat.setUpdateCount(value);
					} else if (StringUtil.equals(name, "ddl statements")
							|| StringUtil.equals(name, "DDL in pl/sql count")) {
						value += stat.getDdlCount();
						stat.setDdlCount(value);
					} else if (StringUtil.equals(name, "total bytes received from client")) {
						stat.setNetInByte(value);
					} else if (StringUtil.equals(name, "total bytes sent to client")) {
						stat.setNetOutByte(value);
					} else if (StringUtil.equals(name, "physical read count")) {
						stat.setPhyReadCount(value);
					} else if (StringUtil.equals(name, "physical write count")) {
						stat.setPhyWriteCount(value);
					}
				}
				return stat;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select name, stat_val from sys.v$sysstat;");
		Statistic stat = super.select(sql.toString(), rsProcessor);
		// Passing null reads MCTS without a site filter.
		stat.setMcts(getMCTS(null));
		return stat;
	}

	@Override
	public long getThreadsCount(List<FilterCond> rowFilterCondList) {
		return getThreads(rowFilterCondList, null,0, 0).size();
	}
	
	@Override
	public double getIoThreadNum() {
		ResultSetProcessor<Double> rsProcessor=new ResultSetProcessor<Double>(){
			public Double process(ResultSet rs) throws SQLException {
				Double value = null;
				while(rs.next()){
					value = rs.getDouble(1);
				}
				return value;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select count(*) from SYS.V$THREADS where name='os_io_thread'");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}
	
	@Override
	public double getPhyReadBytes() {
		ResultSetProcessor<Double> rsProcessor=new ResultSetProcessor<Double>(){
			public Double process(ResultSet rs) throws SQLException {
				Double value = null;
				while(rs.next()){
					value = rs.getDouble(1);
				}
				return value;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		// This gives bytes: the count in STAT_VAL times the page size.
		sql.append("SELECT STAT_VAL*SF_GET_PAGE_SIZE()FROM V$SYSSTAT WHERE ID=78;");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}
	
	@Override
	public double getPhyWriteBytes() {
		ResultSetProcessor<Double> rsProcessor=new ResultSetProcessor<Double>(){
			public Double process(ResultSet rs) throws SQLException {
				Double value = null;
				while(rs.next()){
					value = rs.getDouble(1);
				}
				return value;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		// This is the same conversion as in getPhyReadBytes, but for a different fixed id, with
		// the view named through the SYS schema.
		sql.append("SELECT STAT_VAL*SF_GET_PAGE_SIZE()FROM SYS.V$SYSSTAT WHERE ID=80;");
		if (Constant.DEBUG) System.out.println("[sql]:" + sql.toString());
		return super.select(sql.toString() , rsProcessor);
	}

}
