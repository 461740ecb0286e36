/*
 * Stores inspection configurations, the database resources and notified users tied to each one,
 * and the report rows produced from them, across the dem.dma_inspect, dma_inspect_res,
 * dma_inspect_user and dma_inspect_rpt tables. Rows are never physically removed: every query
 * reads flag=1 and every delete sets flag=0. genInspectReport builds a report in memory from the
 * database and mainframe DAOs without writing anything. createInspectReport then stores the report
 * row and can move the configuration's gmt_prev to the report time. The next genInspectReport
 * reads that gmt_prev as its baseline for growth figures, so the two calls must run in that order.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.inspect.tasks.GradeTask;
import com.norrolix.agent.shared.Freq;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseRlogHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseServerLogFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.client.model.dma.filter.InspectFilter;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeDiskFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeStatFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IInspectDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Service
public class InspectDao extends BaseDao implements IInspectDao {
	
	/**
	 * Both DAOs are fetched once, when this object is constructed. They supply the resource list
	 * for a configuration and all the per-database metrics read in genInspectReport.
	 */
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	private IMainframeDao mfDao = DaoFactory.getDao(IMainframeDao.class);
	
	@Override
	public List<Inspect> getInspectConfigs(List<InspectFilter> inspectFilters,long pageSize, long curPageNumber){
		 StringBuilder sql = new StringBuilder(256);
		 List<Object> paramList = new LinkedList<Object>();

	     // Paging is applied only when both values are positive; otherwise every matching row is
	     // returned. The first number after top is the count of rows on earlier pages. For
	     // example, pageSize 20 and page 3 give "top 40, 20".
	     if (pageSize > 0 && curPageNumber > 0) {
			sql.append("select top ").append(pageSize * (curPageNumber - 1)).append(", ").append(pageSize);
	     } else {
	         sql.append("select");
	     }

	     sql.append(" dma_inspect.id, dma_inspect.user_id, dma_inspect.title, dma_inspect.description,");
	     sql.append(" dma_inspect.gmt_create, dma_inspect.gmt_modify,");
	     sql.append(" dma_inspect.arch_days, dma_inspect.backup_days, dma_inspect.deadlock_days, dma_inspect.log_num,");
	     sql.append(" dma_inspect.freq, dma_inspect.gmt_prev, dma_inspect.mail_notify, dma_inspect.custom_notify, dma_inspect.forbidden, admin_user.login_name");
	     // The join to admin_user supplies the creator's login name as the last column. It also
	     // lets the TYPE_CREATOR_NAME filter compare against that name.
	     sql.append(" from dem.dma_inspect dma_inspect, dem.admin_user admin_user where dma_inspect.flag=1 and dma_inspect.user_id=admin_user.id ");
	     appendInspectConfigFilterSql(sql, paramList, inspectFilters);
	     sql.append(" order by gmt_create desc");

		 // Columns are read by position, so the counter must follow the select list exactly. There
		 // are sixteen columns, from id through login_name. Adding or reordering a column in the
		 // SQL means changing this block in the same order.
		 ResultSetProcessor<List<Inspect>> rsp = new ResultSetProcessor<List<Inspect>>() {
			 @Override
			 public List<Inspect> process(ResultSet rs) throws SQLException {
				 List<Inspect> list = new LinkedList<Inspect>();
				 int i = 0;
				 Inspect config = null;
				 while (rs.next()) {
					 i = 0;
					 config = new Inspect();
					 config.setId(rs.getLong(++i));
					 config.setUserID(rs.getLong(++i));
					 config.setTitle(rs.getString(++i));
					 config.setDescription(rs.getString(++i));
					 config.setGmtCreate(rs.getString(++i));
					 config.setGmtModify(rs.getString(++i));
					 config.setArchDays(rs.getInt(++i));
					 config.setBackupDays(rs.getInt(++i));
					 config.setDeadlockDays(rs.getInt(++i));
					 // The log_num column is loaded into logDays, and createInspectConfig and
					 // modifyInspectConfig write logDays back into log_num.
					 config.setLogDays(rs.getInt(++i));
					 config.setFreq(rs.getString(++i));
					 config.setGmtPrev(rs.getTimestamp(++i));
					 config.setMailNotify(rs.getBoolean(++i));
					 config.setCustomNotify(rs.getBoolean(++i));
					 config.setForbidden(rs.getBoolean(++i));
					 config.setUserName(rs.getString(++i));
					 
					 // Each configuration row triggers two more queries: one for its databases
					 // through the database DAO, and one for its notified users.
					 config.setResList(getInspectConfigRes(Long.toString(config.getId())));
					 config.setUserList(getInspectConfigUser(config.getId()));
					 list.add(config);
				 }
				 return list;
			 }
		 };

		return select(sql.toString(), paramList, rsp);
	}
	
	/**
	 * Appends one "and" clause per recognised filter type and adds that clause's bind values to
	 * paramList in the same order. Null filters and unknown types add nothing. Values are trimmed
	 * to empty first, so a null value becomes "".
	 */
	private void appendInspectConfigFilterSql(StringBuilder sql, List<Object> paramList,
			List<InspectFilter> inspectFilters) {
	     if (inspectFilters == null || inspectFilters.size() == 0) {
	    	 return;
	     }

	     for (InspectFilter filter : inspectFilters) {
	         if (filter == null) {
	        	 continue;
	         }
	         int type = filter.getFilterType();
	         String value = StringUtil.trimToEmpty(filter.getFilterValue());
	         if (type == InspectFilter.TYPE_ID) {
	        	 sql.append(" and dma_inspect.id = ? ");
	             paramList.add(value);
	         } else if (type == InspectFilter.TYPE_SEARCH_KEY) {
	        	 // The search-key filter is skipped when the trimmed value is empty. The name and
	        	 // description filters below add their clause even for an empty value, which then
	        	 // matches "%%".
	        	 if (StringUtil.isNotEmpty(value)) {
	                 sql.append(" and upper(dma_inspect.title) like ? ");
	                 paramList.add(new StringBuilder("%").append(value.toUpperCase()).append("%").toString());
	        	 }
	         } else if (type == InspectFilter.TYPE_ID_ARR) {
	        	 sql.append(" and dma_inspect.id in ");
	        	 StringUtil.appendFilterSQLForSelectIn(sql, paramList, value);
	         } else if (type == InspectFilter.TYPE_ENABLE) {
	        	 sql.append(" and dma_inspect.forbidden = ?");
	             // The filter asks about "enabled", but the column stores "forbidden", so the
	             // meaning is inverted. The value "true" binds 0, and any other text, including
	             // "", binds 1.
	             paramList.add(Boolean.parseBoolean(value) ? 0 : 1);
	         } else if (type == InspectFilter.TYPE_SEARCH_NAME) {
	        	 sql.append(" and upper(dma_inspect.title) like ? ");
                 paramList.add(new StringBuilder("%").append(value.toUpperCase()).append("%").toString());
	         } else if (type == InspectFilter.TYPE_SEARCH_DESC) {
	        	 sql.append(" and upper(dma_inspect.description) like ? ");
                 paramList.add(new StringBuilder("%").append(value.toUpperCase()).append("%").toString());
	         } else if (type == InspectFilter.TYPE_CREATOR_ID) {
	        	 sql.append(" and dma_inspect.user_id = ? ");
                 paramList.add(value);
	         } else if (type == InspectFilter.TYPE_CREATOR_NAME) {
	        	 sql.append(" and upper(admin_user.login_name) = ? ");
                 paramList.add(value.toUpperCase());
	         }
	     }
	}
	
	@Override
	public void createInspectConfig(Inspect inspectCfg, long userID) {
		Freq freq = new Freq(inspectCfg.getFreq());
		Date now = new Date();
		Date gmtPrev = freq.startDate;
		// gmt_prev is seeded one frequency period back, so the first report has an earlier
		// baseline time. With no start date and a freq of 86400 seconds, gmt_prev becomes exactly
		// one day before now. A start date at or after now is also moved back one period. A start
		// date already in the past is kept as it is.
		if (gmtPrev == null) {
			gmtPrev = DateUtil.offsetSecond(now, -freq.freq); 
		} else if(DateUtil.isNotBefore(gmtPrev, now)) {
			gmtPrev = DateUtil.offsetSecond(gmtPrev, -freq.freq);
		}
		inspectCfg.setId(generateId());

		String sql = "insert into dem.dma_inspect(id, user_id, title, description, arch_days, backup_days, deadlock_days, log_num, freq, gmt_prev, mail_notify, custom_notify, forbidden, flag) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)";
		update(sql, new Object[] {
			inspectCfg.getId(), userID, inspectCfg.getTitle(), inspectCfg.getDescription(),
			inspectCfg.getArchDays(), inspectCfg.getBackupDays(), inspectCfg.getDeadlockDays(), inspectCfg.getLogDays(),
			inspectCfg.getFreq(), gmtPrev,
			inspectCfg.isMailNotify(), inspectCfg.isCustomNotify(), inspectCfg.isForbidden()
		});
		
		createInspectConfigItems(inspectCfg);
	}

	/**
	 * Writes the child rows of a configuration. Each resource becomes a dma_inspect_res row with a
	 * fresh id, and each user id goes through addInspectNotifyUsers. A null or empty list writes
	 * nothing for that kind.
	 */
	private void createInspectConfigItems(Inspect inspectCfg) {
		if (inspectCfg.getResList() != null && inspectCfg.getResList().size() > 0) {
			String sql = "insert into dem.dma_inspect_res(id, res_id, inspect_id, res_type, flag) values(?, ?, ?, ?, 1)";
			List<Object[]> paramRows = new ArrayList<Object[]>(inspectCfg.getResList().size());
			for (Resource res : inspectCfg.getResList()) {
				paramRows.add(new Object[] { generateId(), res.getId(), inspectCfg.getId(), res.getType()});
			}
			executeBatch(sql, paramRows);
		}
		if (inspectCfg.getUserList() != null && inspectCfg.getUserList().size() > 0) {
			List<Long> userIdList = new ArrayList<Long>();
			for (User tmpUser : inspectCfg.getUserList()) {
				userIdList.add(tmpUser.getId());
			}
			addInspectNotifyUsers(inspectCfg.getId(), userIdList);
		}
	}

	@Override
	public void modifyInspectConfig(Inspect inspectCfg, Inspect newInspectCfg) {
		// A single anonymous block updates the configuration and flags off all of its current
		// resource and user rows. gmt_modify is set by the database clock, while gmt_prev is left
		// untouched.
		String sql = "begin update dem.dma_inspect set title=?, description=?, arch_days=?, backup_days=?, deadlock_days=?, log_num=?, freq=?, mail_notify=?, custom_notify=?, gmt_modify=sysdate, forbidden=? where id = ?; update dem.dma_inspect_res set flag=0 where inspect_id=?;update dem.dma_inspect_user set flag=0 where inspect_id=?; end;";
		update(sql, new Object[] {
			newInspectCfg.getTitle(), newInspectCfg.getDescription(),
			newInspectCfg.getArchDays(), newInspectCfg.getBackupDays(), newInspectCfg.getDeadlockDays(), newInspectCfg.getLogDays(),
			newInspectCfg.getFreq(),
			newInspectCfg.isMailNotify(), newInspectCfg.isCustomNotify(),
			newInspectCfg.isForbidden(),
			inspectCfg.getId(), inspectCfg.getId(), inspectCfg.getId()
		});
		
		// The old id must be copied onto the new object before createInspectConfigItems runs, so
		// the re-inserted child rows point at the same configuration. The old child rows, already
		// flagged off above, stay in the table as history.
		newInspectCfg.setId(inspectCfg.getId());
		createInspectConfigItems(newInspectCfg);
	}
	
	@Override
	public void deleteInspectConfig(String inspectCfgID) {
		// Soft-deletes the configuration and its child rows in one statement. The same id is bound
		// three times, once for each update.
		String sql = "begin update dem.dma_inspect set flag=0 where id=?;update dem.dma_inspect_res set flag=0 where inspect_id=?;update dem.dma_inspect_user set flag=0 where inspect_id=?; end;";
		update(sql, new Object[] {inspectCfgID, inspectCfgID, inspectCfgID});
	}
	
	@Override
	public void deleteInspectConfigs(List<Long> inspectCfgIDList) {
		// Builds one placeholder per id and uses that same placeholder list in all three IN
		// clauses.
		String[] strArr = new String[inspectCfgIDList.size()];
		Arrays.fill(strArr, "?");
		String str = StringUtil.join(strArr);

		StringBuilder sql = new StringBuilder();
		sql.append("begin ");
		sql.append("update dem.dma_inspect set flag=0 where id in (");
		sql.append(str);
		sql.append(");");
		sql.append("update dem.dma_inspect_res set flag=0 where inspect_id in (");
		sql.append(str);
		sql.append(");");
		sql.append("update dem.dma_inspect_user set flag=0 where inspect_id in (");
		sql.append(str);
		sql.append("); end;");
		
	    // The id list is added three times because the block has three IN lists of equal length,
	    // filled in order. For example, two ids give six bind values.
	    List<Object> paramList = new ArrayList<Object>();
	    paramList.addAll(inspectCfgIDList);
	    paramList.addAll(inspectCfgIDList);
	    paramList.addAll(inspectCfgIDList);
		
		update(sql.toString(), paramList.toArray());
	}

	@Override
	public long getInspectConfigCount(List<InspectFilter> inspectFilters) {
		 StringBuilder sql = new StringBuilder();
	     sql.append("select count(1)");
		 sql.append(" from dem.dma_inspect dma_inspect, dem.admin_user admin_user where dma_inspect.flag=1 and dma_inspect.user_id=admin_user.id ");
	     List<Object> paramList=new ArrayList<Object>();
		 appendInspectConfigFilterSql(sql, paramList,inspectFilters);
		 // The count comes back as the first column of the first row and is converted to text,
		 // then parsed as a long.
		 return Long.valueOf((select(sql.toString(), paramList.toArray()).getRow(0).getValue(0)).toString());
	}
	
	@Override
	public void modifyInspectConfigForbidden(String inspectCfgID, boolean forbidden) {
		// Changes only the forbidden flag. Unlike modifyInspectConfig, this does not touch
		// gmt_modify or the child rows.
		String sql = "update dem.dma_inspect set forbidden = ? where id = ?;";
		update(sql, new Object[] {forbidden,inspectCfgID});
	}

	@Override
	public void modifyMailNotifyEnable(String inspectCfgID, boolean enable) {
		String sql = "update dem.dma_inspect set mail_notify = ? where id = ?;";
		update(sql, new Object[] {enable, inspectCfgID});
	}

	@Override
	public void modifyCustomNotifyEnable(String inspectCfgID, boolean enable) {
		String sql = "update dem.dma_inspect set custom_notify = ? where id = ?;";
		update(sql, new Object[] {enable, inspectCfgID});
	}
	
	@Override
	public List<Resource> getInspectConfigRes(String inspectCfgID) {
		List<Resource> resList = new ArrayList<Resource>();
		DatabaseFilter dbFilter = new DatabaseFilter();
		dbFilter.setFilterType(12);
		dbFilter.setFilterValue(inspectCfgID);
		List<Database> dbList = dbDao.getDatabases(0, 0, Arrays.asList(dbFilter), Database.PROP_DBINFO);
		resList.addAll(dbList);
		return resList;
	}

	@Override
	public List<User> getInspectConfigUser(long inspectCfgID) {
		ResultSetProcessor<List<User>> rsProcessor = new ResultSetProcessor<List<User>>() {
			@Override
			public List<User> process(ResultSet rs) throws SQLException {
		        User user = null;
		        List<User> userList = new ArrayList<User>(64);
		        while(rs.next()) {
		        	user = new User();
		        	user.setId(rs.getLong(1));
		        	user.setLoginName(rs.getString(2));
		        	user.setRealName(rs.getString(3));
		        	user.setEmail(rs.getString(4));
		        	user.setCellPhone(rs.getString(5));
		        	user.setSex(rs.getString(6));
		        	user.setForbidden(rs.getBoolean(7));
		        	user.setMailNotify(rs.getBoolean(8));
		        	user.setCustomNotify(rs.getBoolean(9));
		        	userList.add(user);
		        }
				return userList;
			}
		};
		StringBuffer sql = new StringBuffer();
		sql.append("select");
		sql.append(" admin_user.id, admin_user.login_name, admin_user.real_name, admin_user.email,");
		// mail_notify and custom_notify come from the dma_inspect row, not from the user. Every
		// user returned for one configuration therefore carries the same two flags.
		sql.append(" admin_user.phone, admin_user.sex, admin_user.forbidden, inspect.mail_notify, inspect.custom_notify");
		sql.append(" from dem.dma_inspect inspect, dem.dma_inspect_user inspect_user, DEM.ADMIN_VALID_USER_VIEW admin_user");
		// Only rows where the configuration, the link row and the user are all present are
		// returned: live configuration, live link, and a match in ADMIN_VALID_USER_VIEW.
		sql.append(" where inspect.flag=1 and inspect_user.flag=1 and inspect.id = ? and inspect.id = inspect_user.inspect_id and admin_user.id = inspect_user.user_id");
		return select(sql.toString(), new Object[] { inspectCfgID }, rsProcessor);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void createInspectReport(Inspect inspectCfg, InspectReport inspectRpt, boolean updateInspectConfig) throws IOException{
		String sql = "insert into dem.dma_inspect_rpt(id, inspect_id, gmt_create) values(?, ?, ?);";
		// When asked to, a second statement moves the configuration's gmt_prev to this report's
		// creation time. The bind values below are appended in the same order as the placeholders:
		// report id, config id, creation time, then time and config id again.
		if (updateInspectConfig) {
			sql += "update dem.dma_inspect set gmt_prev=? where id=?";
		}
		List params = new ArrayList();
		params.addAll(Arrays.asList(inspectRpt.getId(), inspectCfg.getId(), inspectRpt.getGmtCreate()));
		if (updateInspectConfig) {
			params.add(inspectRpt.getGmtCreate());
			params.add(inspectCfg.getId());
		}
		update(sql, params);
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public InspectReport genInspectReport(Inspect inspectCfg, List<Database> dbList) {
		InspectReport inspectRpt = new InspectReport();
		inspectRpt.setId(generateId());
		inspectRpt.setInspectID(inspectCfg.getId());
		inspectRpt.setInspectName(inspectCfg.getTitle());
		List<String> resList = new ArrayList<String>(inspectCfg.getResList().size());
		for (Resource res : inspectCfg.getResList() ) {
			resList.add(res.getName());
		}
		inspectRpt.setResList(resList);
		inspectRpt.setGmtCreate(new Timestamp(System.currentTimeMillis()));
		inspectRpt.setLastCreateTime(inspectCfg.getGmtPrev());
		
		List<InspectReport.InspectReportContent> contents = new ArrayList<InspectReport.InspectReportContent>();
		for (Database db : dbList) {
			InspectReport.InspectReportContent content = new InspectReport.InspectReportContent();
			// Each database is reloaded by id with database info, database statistics and
			// mainframe info. Whatever properties the caller's objects already had are replaced by
			// this reloaded copy.
			db = dbDao.getDatabaseByID(db.getId(), Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO);
			DatabaseInfo dbInfo = db.getDbInfo();
			MainframeInfo mfInfo = db.getMfInfo();
			DatabaseStat dbStat = db.getDbStat();

			content.setArchDays(inspectCfg.getArchDays());
			content.setBackupDays(inspectCfg.getBackupDays());
			content.setDeadlockDays(inspectCfg.getDeadlockDays());
			content.setLogDays(inspectCfg.getLogDays());

			// 对所有数据库实例启用全部巡检项
			content.setEnableArch(true);
			content.setEnableBackup(true);
			content.setEnableDeadlock(true);
			content.setEnableDmini(true);
			content.setEnableLogHistory(true);
			content.setEnableRlog(true);
			content.setEnableStat(true);
			content.setEnableTableSpace(true);
			content.setEnableUser(true);

			content.setMfIp(mfInfo.getInnerIp() + "(内)/" + mfInfo.getOuterIp() + "(外)");
			content.setMfOs(mfInfo.getOsSummary());
			content.setMfMem(mfInfo.getMemSize());
			content.setMfCpu(mfInfo.getCpuCount());
			MainframeDiskFilter diskFilter = new MainframeDiskFilter();
			diskFilter.setMfId(mfInfo.getMfId());
			diskFilter.setFilterType(MainframeDiskFilter.FILTER_TYPE_LATEST);
			// Only the latest disk sample for the mainframe is used. Its file stores are ordered
			// by used percent, highest first. With no sample, the report gets an empty disk list
			// instead of null.
			List<MainframeStat> statList = mfDao.getMainframeDisks(diskFilter);
			if (statList != null && statList.size() > 0) {
				List<DiskData.FileStore> diskList = statList.get(0).getDiskData().getFileStores();
				Collections.sort(diskList, new Comparator<DiskData.FileStore>() {
					@Override
					public int compare(DiskData.FileStore o1, DiskData.FileStore o2) {
						return (int) (o2.getUsedPercent() - o1.getUsedPercent());
					}
				});
				content.setMfDiskList(diskList);
			} else {
				content.setMfDiskList(new ArrayList<DiskData.FileStore>());
			}
			
			content.setDbName(db.getName());
			content.setDbStatus(dbInfo.getStatus());
			content.setDbStartupTime(dbInfo.getStartTime());
			content.setDbVersion(dbInfo.getSvrVersion());
			content.setInstanceName(db.getInstName());
			content.setInstanceMode(dbInfo.getMode());
			content.setPageSize(dbInfo.getPageSize());
			content.setExtentSize(dbInfo.getExtentSize());
			content.setCaseSensitive(dbInfo.getCaseSensitive() == 1);
			content.setCharCode(dbInfo.getCharCode());
			MainframeStatFilter mfStatFilter = new MainframeStatFilter();
			mfStatFilter.setMfId(mfInfo.getMfId());
			mfStatFilter.setOrder(2);
			// Requests one row, page 1, of mainframe statistics with order setting 2. An empty
			// result is replaced by a blank MainframeStat, so later code never sees null here.
			List<MainframeStat> mfStats = mfDao.getMainframeStats(mfStatFilter, 1, 1);
			if (mfStats != null && mfStats.size() > 0) {
				content.setMfStat(mfStats.get(0));
			} else {
				content.setMfStat(new MainframeStat());
			}
			content.setDbStat(dbStat);

			// Tablespace sizes returned for the previous report's time become the growth baseline,
			// keyed by tablespace name.
			DatabaseTsFilter tsFilter = new DatabaseTsFilter();
			tsFilter.setResId(db.getId());
			tsFilter.setShowType(5);
			tsFilter.setLast(inspectRpt.getLastCreateTime().getTime());
			List<DatabaseTs> lastDbTsList = dbDao.getDatabaseTs(tsFilter);
			Map<String, Long> lastDbTsSize = new HashMap<String, Long>();
			for (DatabaseTs lastDbTs : lastDbTsList) {
				lastDbTsSize.put(lastDbTs.getName(), lastDbTs.getTotalSize());
			}
			tsFilter = new DatabaseTsFilter();
			tsFilter.setResId(db.getId());
			tsFilter.setShowType(1);
			tsFilter.setShowDf(true);
			List<DatabaseTs> dbTsList = dbDao.getDatabaseTs(tsFilter);
			// Tablespaces are sorted by total size, largest first. The explicit comparisons avoid
			// casting a long difference to int.
			dbTsList.sort(new Comparator<DatabaseTs>() {
				@Override
				public int compare(DatabaseTs o1, DatabaseTs o2) {
					if (o1.getTotalSize() < o2.getTotalSize()) {
						return 1;
					} else if(o1.getTotalSize() > o2.getTotalSize()) {
						return -1;
					}
					return 0;
				}
				
			});
			int dataFileTotalNum = 0;
			long tableSpaceTotalSize = 0;
			long tableSpaceTotalSizeIncre = 0;
			for (DatabaseTs ts : dbTsList) {
				dataFileTotalNum += ts.getFileNum();
				tableSpaceTotalSize += ts.getTotalSize();
				// Growth is the current size minus the baseline size. A tablespace with no
				// baseline counts its whole size as growth. For example, 500 against a baseline of
				// 450 gives 50, and a new tablespace of 100 gives 100.
				ts.setTotalSizeIncre(ts.getTotalSize() - lastDbTsSize.getOrDefault(ts.getName(), 0L));
				tableSpaceTotalSizeIncre += ts.getTotalSizeIncre();
			}
			content.setTableSpaceList(dbTsList);
			content.setDataFileTotalNum(dataFileTotalNum);
			content.setTableSpaceTotalSize(tableSpaceTotalSize);
			content.setTableSpaceTotalSizeIncre(tableSpaceTotalSizeIncre);

			DatabaseRlogHistoryFilter rlogfilter = new DatabaseRlogHistoryFilter();
			rlogfilter.setResId(db.getId());
			// Redo log figures are set only when a latest history row exists; otherwise those
			// fields keep their defaults.
			DatabaseRlogHistory rlogHistory = dbDao.getLastDatabasseRlogHistory(rlogfilter);
			if (rlogHistory != null) {
				content.setRlogFreeSpace(rlogHistory.getFreeSpaceBytes());
				content.setRlogTotalSpace(rlogHistory.getTotalSpaceBytes());
				// The free share is a fraction, not a percentage. For example, 256 MB free of 1024
				// MB gives 0.25. Because this is double division, a total of 0 yields NaN or
				// Infinity instead of throwing.
				content.setRlogFreePercent((double) rlogHistory.getFreeSpaceBytes() / (double) rlogHistory.getTotalSpaceBytes());
				content.setRlogFileLSN(rlogHistory.getFileLsn());
				content.setRlogCurLSN(rlogHistory.getCurLsn());
			}
			List<DatabaseFilter> dbFilters = new ArrayList<DatabaseFilter>(2);
			DatabaseFilter filter = new DatabaseFilter();
			// Filter type 2 carries the database id. It is rebuilt for each query below because
			// every list is a fresh filter set.
			filter.setFilterType(2);
			filter.setFilterValue(db.getId());
			dbFilters.add(filter);
			List<DatabaseRlogFile> rlogFileList = dbDao.getDatabaseRlogFileList(dbFilters);
			content.setRlogFileList(rlogFileList);

			content.setArchList(db.getDbInfo().getArchList());

			dbFilters = new ArrayList<DatabaseFilter>(2);
			filter = new DatabaseFilter();
			filter.setFilterType(2);
			filter.setFilterValue(db.getId());
			dbFilters.add(filter);
			filter = new DatabaseFilter();
			// Filter type 14 carries the configuration's archive day count as text.
			filter.setFilterType(14);
			filter.setFilterValue(Integer.toString(inspectCfg.getArchDays()));
			dbFilters.add(filter);
			List<DatabaseArchFile> archFiles = dbDao.getDatabaseArchFiles(dbFilters);
			content.setArchFileList(archFiles);
			
			dbFilters = new ArrayList<DatabaseFilter>(2);
			filter = new DatabaseFilter();
			filter.setFilterType(2);
			filter.setFilterValue(db.getId());
			dbFilters.add(filter);
			filter = new DatabaseFilter();
			// Filter type 13 carries the backup day count as text.
			filter.setFilterType(13);
			filter.setFilterValue(Integer.toString(inspectCfg.getBackupDays()));
			dbFilters.add(filter);
			List<DatabaseBackupset> backupsets = dbDao.getDatabaseBackupsets(dbFilters);
			// A null result is stored as an empty list, so report consumers can iterate without
			// checking.
			content.setBackupList(backupsets != null ? backupsets : Collections.EMPTY_LIST);
			int fullFileNum = 0;
			double fullTotalSize = 0d;
			if (backupsets != null) {
				for (DatabaseBackupset backupset : backupsets) {
					// Only backup sets whose range is 1 are counted. Each adds its number of
					// pieces to fullFileNum and its size to fullTotalSize. Both totals stay 0 when
					// there are no backup sets.
					if (backupset.getRange() == 1) {
						fullFileNum += backupset.getDbBackupsetBkps().size();
						fullTotalSize += backupset.getSize();
					}
				}
			}
			content.setBackupFullFileNum(fullFileNum);
			content.setBackupFullTotalSize(fullTotalSize);
			
			// License fields are filled only when the database info has a license; otherwise they
			// keep their defaults.
			DatabaseLicense license = dbInfo.getLicense();
			if (license != null) {
				content.setLicenseSeriesNo(license.seriesNo);
				content.setLicenseServerSerie(license.serverSeries);
				content.setLicenseExpiredDate(license.expiredDate);
				content.setLicenseUser(license.authorizedCustomer);
				content.setLicenseUserNum(license.authorizedUserNumber);
				content.setLiveDays(license.liveDays);
			}

			// The user list returned for the previous report time is the baseline. The call with
			// 0L gives the latest list, and each user's table growth is measured against the
			// baseline.
			List<DatabaseUser> lastUserList = dbDao.getLatestDatabaseUsers(db.getId(), inspectRpt.getLastCreateTime().getTime());
			Map<Integer, Integer> lastUserTableNum = new HashMap<Integer, Integer>();
			for (DatabaseUser user: lastUserList) {
				lastUserTableNum.put(user.getUserId(), user.getTableNum());
			}
			
			List<DatabaseUser> userList = dbDao.getLatestDatabaseUsers(db.getId(), 0L);
			for (DatabaseUser user: userList) {
				// Users are matched by user id. A user missing from the baseline counts all of its
				// tables as growth; for example, 12 tables and no baseline give 12.
				user.setTableNumIncre(user.getTableNum() - lastUserTableNum.getOrDefault(user.getUserId(), 0));
			}
			content.setUserList(userList);

			DatabaseSessionFilter sessionFilter = new DatabaseSessionFilter();
			sessionFilter.setResId(db.getId());
			sessionFilter.setLast(-1);
			// The filter's timestamp is set to the newest session sample before the query, so all
			// returned sessions belong to a single sample.
			sessionFilter.setTs(dbDao.getDatabaseSessionMaxTs(sessionFilter));
			sessionFilter.setFilterType(DatabaseSessionFilter.TYPE_ALL);
			List<DatabaseSession> sessionList = dbDao.getDatabaseSessions(sessionFilter, -1, -1);
			// The total session count is read from the first row's sessCount field. The active
			// count is the number of rows returned. Both are 0 when no rows come back.
			content.setSessionTotalNum(sessionList.size() > 0 ? sessionList.get(0).getSessCount() : 0);
			content.setSessionActiveNum(sessionList.size());
			content.setSessionActiveList(sessionList);

			DatabaseDeadlockFilter deadlockFilter = new DatabaseDeadlockFilter();
			deadlockFilter.setResId(db.getId());
			// 天数换算为毫秒
			deadlockFilter.setLast(inspectCfg.getDeadlockDays() * 86400000L);
			deadlockFilter.setFilterType(DatabaseDeadlockFilter.TYPE_STAT);
			List<DatabaseDeadlock> deadlockList = dbDao.getDatabaseDeadlocks(deadlockFilter, -1, -1);
			content.setDeadlockList(deadlockList != null ? deadlockList : Collections.EMPTY_LIST);
			
			DatabaseServerLogFilter logFilter = new DatabaseServerLogFilter();
			logFilter.setResId(db.getId());
			// The log window runs from logDays before the report's creation time up to that time.
			// For example, 3 days before a report created now.
			logFilter.setStartDate(DateUtil.getDateTime(DateUtil.offsetDay(inspectRpt.getGmtCreate(), -inspectCfg.getLogDays())));
			logFilter.setEndDate(DateUtil.getDateTime(inspectRpt.getGmtCreate()));
			List<DatabaseServerLog> logHistoryList = dbDao.getDatabaseServerLogList(logFilter, -1, -1);
			content.setLogHistoryList(logHistoryList != null ? logHistoryList : Collections.EMPTY_LIST);
			
			if (dbInfo.getDmIniMap() != null && dbInfo.getDmIniMap().size() > 0) {
				Map<String, List<String>> iniMap = dbInfo.getDmIniMap();
				Map<String, List<String>> dirtyIniMap = iniMap;
				// Only the first entry's value list is checked. When it holds more than one value,
				// the dirty map keeps each entry whose first two values differ. Otherwise the
				// dirty map is the full map. Because of that first-entry check, every list must
				// then have at least two values.
				if (iniMap.values().iterator().next().size() > 1) {
					// The size divided by 10 is only an initial capacity; the map grows as needed.
					dirtyIniMap = new LinkedHashMap<String, List<String>>(iniMap.size() / 10);
					for (Map.Entry<String, List<String>> entry : iniMap.entrySet()) {
						if (!StringUtil.equals(entry.getValue().get(0), entry.getValue().get(1))) {
							dirtyIniMap.put(entry.getKey(), entry.getValue());
						}
					}
				}
				content.setDminiMap(iniMap);
				content.setDirtyDminiMap(dirtyIniMap);
			}
			
			// Grading runs last, after every field of this content block is filled, because the
			// whole block and the report time are passed in. The score and the graded items are
			// then stored on the same block.
			Grade grade = GradeTask.genInspectGrade(content, inspectRpt.getGmtCreate());
			content.setGradeItems(grade.getGradeItems());
			content.setHealthGrade(grade.getScore());
			
			contents.add(content);
		}
		inspectRpt.setReportContent(contents);
		
		return inspectRpt;
	}

	@Override
	public void deleteInspectReport(List<InspectReport> inspectRpts) {
		if (inspectRpts == null || inspectRpts.size() == 0) {
			return;
		}
		
		String sql = "update dem.dma_inspect_rpt rpt set rpt.flag=0 where rpt.id=?";
		if (inspectRpts.size() == 1) {
			update(sql, new Object[] { inspectRpts.get(0).getId() });
		} else {
			List<Object[]> paramRows = new ArrayList<Object[]>();
			for (InspectReport rpt : inspectRpts) {
				paramRows.add(new Object[] { rpt.getId() });
			}
			executeBatch(sql, paramRows);
		}
	}

	@Override
	public void deleteInspectReports(List<Long> inspectRptIdList) {
		if (inspectRptIdList == null || inspectRptIdList.size() == 0) {
			return;
		}
		String sql = "update dem.dma_inspect_rpt rpt set rpt.flag=0 where rpt.id=?";
		if (inspectRptIdList.size() == 1) {
			update(sql, new Object[] { inspectRptIdList.get(0) });
		} else {
			List<Object[]> paramRows = new ArrayList<Object[]>();
			for (Long rptId : inspectRptIdList) {
				paramRows.add(new Object[] { rptId });
			}
			executeBatch(sql, paramRows);
		}
	}
	
	@Override
	public long getInspectReportCount(long inspectRptID) {
		String sql = "select count(1) from dem.dma_inspect_rpt rpt where rpt.flag=1 and rpt.inspect_id=?";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(inspectRptID);
		return Long.valueOf((select(sql, paramList.toArray()).getRow(0).getValue(0)).toString());
	}

	@Override
	public long getInspectReportCount(List<InspectReportFilter> inspectReportFilters) {
		StringBuilder sql =  new StringBuilder(256);
		sql.append("select count(1) from dem.dma_inspect_rpt rpt, dem.dma_inspect insp where rpt.flag=1 and insp.flag=1 and rpt.inspect_id=insp.id");
		List<Object> paramList = new ArrayList<Object>();
		for (InspectReportFilter filter : inspectReportFilters) {
			if (filter.getFilterType() == InspectReportFilter.TYPE_INSPECT_ID) {
				sql.append(" and rpt.inspect_id=?");
				paramList.add(filter.getFilterValue());
			} else if (filter.getFilterType() == InspectReportFilter.TYPE_REPORT_ID) {
				sql.append(" and rpt.id=?");
				paramList.add(filter.getFilterValue());
			} else if (filter.getFilterType() == InspectReportFilter.TYPE_START_TIME) {
				sql.append(" and rpt.gmt_create >= ?");
				paramList.add(filter.getFilterValue());
			} else if (filter.getFilterType() == InspectReportFilter.TYPE_END_TIME) {
				sql.append(" and rpt.gmt_create <= ?");
				paramList.add(filter.getFilterValue());
			}
		}
		return Long.valueOf((select(sql.toString(), paramList.toArray()).getRow(0).getValue(0)).toString());
	}

	@Override
	public List<InspectReport> getInspectReports(List<InspectReportFilter> inspectReportFilters, long pageSize, long pageNum) {
		ResultSetProcessor<List<InspectReport>> rsProcessor = new ResultSetProcessor<List<InspectReport>>() {
			@Override
			public List<InspectReport> process(ResultSet rs) throws SQLException {
				List<InspectReport> rpts = new ArrayList<InspectReport>();
				InspectReport rpt = null;
				while (rs.next()) {
					rpt = new InspectReport();
					int i = 0;
					rpt.setId(rs.getLong(++i));
					rpt.setInspectID(rs.getLong(++i));
					rpt.setInspectName(rs.getString(++i));
					rpt.setGmtCreate(rs.getTimestamp(++i));
					rpts.add(rpt);
				}
				return rpts;
			}
		};
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		// The first id-type filter decides the FROM and WHERE, and the loop stops there. If the
		// list holds none of these types, all reports are selected without an id condition. A database-id filter
		// adds a join on dma_inspect_res.
		for (InspectReportFilter filter : inspectReportFilters) {
			if (filter.getFilterType() == InspectReportFilter.TYPE_INSPECT_ID || filter.getFilterType() == InspectReportFilter.TYPE_INSPECT_ID_ARR) {
				sql.append(" rpt.id, rpt.inspect_id, insp.title, rpt.gmt_create");
				sql.append(" from dem.dma_inspect_rpt rpt, dem.dma_inspect insp");
				sql.append(" where rpt.flag=1 and insp.flag=1 and rpt.inspect_id=insp.id");
				if (filter.getFilterType() == InspectReportFilter.TYPE_INSPECT_ID) {
					sql.append(" and rpt.inspect_id=?");
					paramList.add(filter.getFilterValue());
				} else {
					sql.append(" and rpt.inspect_id in ");
					StringUtil.appendFilterSQLForSelectIn(sql, paramList,filter.getFilterValue());
				}
				break;
			} else if (filter.getFilterType() == InspectReportFilter.TYPE_DB_ID) {
				sql.append(" rpt.id, rpt.inspect_id, insp.title, rpt.gmt_create");
				sql.append(" from dem.dma_inspect_rpt rpt, dem.dma_inspect insp, dem.dma_inspect_res res");
				sql.append(" where rpt.flag=1 and insp.flag=1 and res.flag=1 and rpt.inspect_id=insp.id and insp.id=res.inspect_id");
				sql.append(" and res.res_id=?");
				paramList.add(filter.getFilterValue());
				break;
			} else if (filter.getFilterType() == InspectReportFilter.TYPE_REPORT_ID || filter.getFilterType() == InspectReportFilter.TYPE_REPORT_ID_ARR) {
				sql.append(" rpt.id, rpt.inspect_id, insp.title, rpt.gmt_create");
				sql.append(" from dem.dma_inspect_rpt rpt, dem.dma_inspect insp");
				sql.append(" where rpt.flag=1 and insp.flag=1 and rpt.inspect_id=insp.id");

				if (filter.getFilterType() == InspectReportFilter.TYPE_REPORT_ID) {
					sql.append(" and rpt.id=?");
					paramList.add(filter.getFilterValue());
				} else {
					sql.append(" and rpt.id in ");
					StringUtil.appendFilterSQLForSelectIn(sql, paramList,filter.getFilterValue());
				}
				break;
			}
		}

		// If no id filter built a FROM clause, the default join is added. That covers an empty
		// list or one with only time filters.
		if (sql.indexOf(" from dem.dma_inspect_rpt") < 0) {
			sql.append(" rpt.id, rpt.inspect_id, insp.title, rpt.gmt_create");
			sql.append(" from dem.dma_inspect_rpt rpt, dem.dma_inspect insp");
			sql.append(" where rpt.flag=1 and insp.flag=1 and rpt.inspect_id=insp.id");
		}

		// Time bounds are added after the id condition whichever path built it. Their bind values
		// therefore follow the id values in paramList, in the same order as the placeholders.
		for (InspectReportFilter filter : inspectReportFilters) {
			if (filter.getFilterType() == InspectReportFilter.TYPE_START_TIME) {
				sql.append(" and rpt.gmt_create >= ?");
				paramList.add(filter.getFilterValue());
			} else if (filter.getFilterType() == InspectReportFilter.TYPE_END_TIME) {
				sql.append(" and rpt.gmt_create <= ?");
				paramList.add(filter.getFilterValue());
			}
		}
		sql.append(" order by rpt.gmt_create desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	@Override
	public InspectReport getInspectReportById(long reportId) {
		InspectReportFilter filter = new InspectReportFilter();
		filter.setFilterType(InspectReportFilter.TYPE_REPORT_ID);
		filter.setFilterValue(String.valueOf(reportId));
		List<InspectReport> reports = getInspectReports(Arrays.asList(filter), 0, 0);
		if (reports != null && reports.size() > 0) {
			return reports.get(0);
		}
		return null;
	}

	@Override
	public void addInspectNotifyUsers(long inspectRptID, List<Long> userIdList) {
		String sql = "insert into dem.dma_inspect_user(id, user_id, inspect_id, flag) values(?,?,?,1)";
		List<Object[]> paramRows = new ArrayList<Object[]>(userIdList.size());
		for (long userId : userIdList) {
			paramRows.add(new Object[] {
				generateId(), userId, inspectRptID
			});
		}
		executeBatch(sql, paramRows);
	}

	@Override
	public void removeInspectNotifyUsers(long inspectRptID, List<Long> userIdList) {
		StringBuilder sql = new StringBuilder();
		sql.append("update dem.dma_inspect_user set flag = 0");
		sql.append(" where inspect_id = ? and user_id in (");
		String[] tmpArr = new String[userIdList.size()];
		Arrays.fill(tmpArr, "?");
		sql.append(StringUtil.join(tmpArr));
		sql.append(")");
		
		List<Object> params = new ArrayList<Object>();
		params.add(inspectRptID);
		params.addAll(userIdList);
		
		execute(sql.toString(), params, null);
	}
}
