/*
 * Stores and queries user-defined scripts, their bindings to mainframes, and per-run execution
 * statistics in the dem schema, using SQL built as strings and run through the BaseDao update,
 * executeBatch and select helpers. A script lives in dma_ud_script, and each mainframe binding,
 * with its login and working directory, lives in dma_ud_script_mf. Create and modify write the
 * script row first and then insert the binding rows; delete only sets flag to 0 on both. Result
 * rows are mapped by anonymous ResultSetProcessor classes whose column positions follow each
 * select list. Binding passwords are encrypted with StringUtil.encrypt on write and decrypted with
 * StringUtil.decrypt on read.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptStatFilter;
import com.norrolix.dem.client.model.dma.filter.UdScriptFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.dao.dma.IUdScriptDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class UdScriptDao extends BaseDao implements IUdScriptDao {

	/**
	 * Mainframe DAO taken from DaoFactory when this DAO is built; only
	 * getUdScriptDetailResourceList uses it, to load the mainframes bound to a script.
	 */
	private IMainframeDao mfDao = DaoFactory.getDao(IMainframeDao.class);
	
	/**
	 * The id is assigned before the insert because the same object then goes to
	 * createUdScriptItems, whose binding rows use udScript.getId(); the caller gets back that
	 * object carrying the new id.
	 */
	@Override
	public UdScript createUdScript(UdScript udScript) {
		//create udScript
		udScript.setId(generateId());
		StringBuilder sql = new StringBuilder();
		sql.append(" insert into dem.dma_ud_script(id, name, description, freq, timeout, script_content) values(?, ?, ?, ?, ?, ?);");
		// Parameter order must match the column list: id, name, description, freq, timeout,
		// script_content.
		this.update(sql.toString(), new Object[]{udScript.getId(), udScript.getName(), udScript.getDescription(), udScript.getFrequence(), udScript.getTimeout(), udScript.getContent()});
		
		//create udScriptMF
		this.createUdScriptItems(udScript);
		return udScript;
	}

	@Override
	public UdScript modifyUdScript(UdScript udScript) {
		// The block rewrites the script row and sets flag = 0 on every existing binding.
		// createUdScriptItems then inserts fresh rows for the current resource list, so bindings
		// are replaced rather than merged. A null or empty resource list leaves the script with no
		// active bindings.
		StringBuilder sql = new StringBuilder();
		sql.append("begin");
		sql.append(" update dem.dma_ud_script set gmt_modify = sysdate, name = ?, description = ?, freq = ?, timeout = ?, script_content = ? where id = ?;");
		sql.append(" update dem.dma_ud_script_mf set gmt_modify = sysdate, flag = 0 where ud_script_id = ?;");
		sql.append(" end");
		
		// The id appears twice because each statement in the block has its own id placeholder,
		// matched by position.
		this.update(sql.toString(), new Object[]{udScript.getName(), udScript.getDescription(), udScript.getFrequence(), udScript.getTimeout(), udScript.getContent(), udScript.getId(), udScript.getId()});
		this.createUdScriptItems(udScript);
		return udScript;
	}

	/**
	 * Inserts one dma_ud_script_mf row per resource in a single batch, and does nothing when the
	 * list is null or empty. Each resource is cast to Mainframe to read the login fields, so every
	 * element must be a Mainframe instance or the cast throws ClassCastException.
	 */
	private void createUdScriptItems(UdScript udScript) {
		if (udScript.getResourceList() != null && udScript.getResourceList().size() > 0) {
			//批量提交
			String sql = "insert into dem.dma_ud_script_mf(ud_script_id, mf_id, username, password, working_directory) values(?, ?, ?, ?, ?);";
			List<Object[]> param_rows = new ArrayList<Object[]>();
			for (Resource res : udScript.getResourceList()) {
				Mainframe mainframe = (Mainframe) res;
				// The password is stored encrypted; getUdScriptDetailResourceList and
				// getMainframeScriptList decrypt it on the way back.
				param_rows.add(new Object[]{udScript .getId(), res.getId(), mainframe.getUsername(), StringUtil.encrypt(mainframe.getPassword()), mainframe.getWorkingDirectory()});
			}
			executeBatch(sql, param_rows);
		}
	}
	
	/**
	 * Soft delete: the shared block sets flag = 0 on the script and all its bindings and leaves
	 * the rows in place. The id is passed once for each of the block's two statements.
	 */
	@Override
	public void deleteUdScript(Long udScriptId) {
		this.update(getDeleteUdScriptDDL(), new Object[]{udScriptId, udScriptId});
	}

	/**
	 * Shared by deleteUdScript and deleteUdScripts, so single and bulk deletion run the same two
	 * statements.
	 */
	private String getDeleteUdScriptDDL() {
		StringBuilder sql = new StringBuilder();
		sql.append("begin");
		sql.append(" update dem.dma_ud_script set flag = 0 where id = ?;");
		sql.append(" update dem.dma_ud_script_mf set flag = 0 where ud_script_id = ?;");
		sql.append(" end");
		return sql.toString();
	}

	@Override
	public void deleteUdScripts(List<Long> udScriptIdList) {
		// Builds one parameter row per id, each holding the id twice for the two placeholders; ids
		// [7, 9] give rows {7, 7} and {9, 9}.
		List<Object[]> paramRowList = new ArrayList<Object[]>();
		for (int i = 0; i < udScriptIdList.size(); i++)
			paramRowList.add(new Object[]{udScriptIdList.get(i), udScriptIdList.get(i)});
		this.executeBatch(getDeleteUdScriptDDL(), paramRowList);
	}
	
	/**
	 * Uses filter type 1 (id equality), with pageSize and pageNum 0 to switch paging off. Returns
	 * the first match, or null when none exists.
	 */
	@Override
	public UdScript getUdScriptById(long udScriptId) {
		UdScriptFilter filter = new UdScriptFilter();
		// filter by id
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(udScriptId));
		List<UdScript> udScriptList = getUdScriptList(Arrays.asList(filter), 0, 0);
		if (udScriptList != null && udScriptList.size() > 0)
			return udScriptList.get(0);
		return null;
	}
	
	/**
	 * Counts by loading every matching script through getUdScriptList without paging and taking
	 * the list size, so the count applies exactly the same filters as the list.
	 */
	@Override
	public long getUdScriptCount(List<UdScriptFilter> filterList) {
		List<UdScript> udScriptList = getUdScriptList(filterList, 0, 0);
		return udScriptList == null ? 0 : udScriptList.size();
	}

	/**
	 * Filters are joined with AND; types 1 to 5 are handled, and any other type adds no condition.
	 */
	@Override
	public List<UdScript> getUdScriptList(List<UdScriptFilter> filterList, 
			long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		
		// Paging applies only when both values are positive, with offset pageSize * (pageNum - 1).
		// For example, pageSize 20 and pageNum 3 give "select top 40, 20"; otherwise no row limit
		// is written.
		if (pageSize > 0 && pageNum > 0)
			sql.append("select top ").append((pageSize * (pageNum - 1))).append(", ").append(pageSize);
		else
			sql.append("select");
		// "where true" lets every filter append " and ..." without tracking whether it is the
		// first condition.
		sql.append(" id, gmt_create, gmt_modify, name, description, freq, timeout, script_content from dem.dma_valid_ud_script_view where true");
		if (filterList != null && filterList.size() > 0) {
			for (UdScriptFilter filter : filterList) {
				if (filter.getFilterType() == 1) {
					// id
					sql.append(" and id = ?");
					paramList.add(filter.getFilterValue());
				} else if (filter.getFilterType() == 2) {
					// name contains
					sql.append(" and name like ?");
					// Type 2 wraps the raw value in % with no trimming or case folding, so "ab"
					// becomes "%ab%".
					paramList.add(new StringBuilder("%").append(filter.getFilterValue()).append("%").toString());
				} else if (filter.getFilterType() == 3) {
					// exact name
					sql.append(" and name = ?");
					paramList.add(filter.getFilterValue());
				} else if (filter.getFilterType() == 4) {
					// script content contains, case-insensitive
					sql.append(" and upper(script_content) like ?");
					// The value is trimmed and upper-cased and compared against upper(column),
					// which makes the match case-insensitive; " ab " becomes "%AB%".
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase()).append("%").toString());
				} else if (filter.getFilterType() == 5) {
					// description contains, case-insensitive
					sql.append(" and upper(description) like ?");
					paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase()).append("%").toString());
				}
			}
		}
		sql.append(";");
		
		ResultSetProcessor<List<UdScript>> rsp = new ResultSetProcessor<List<UdScript>>() {
			@Override
			public List<UdScript> process(ResultSet rs) throws SQLException {
				// Column indexes follow the select list order, so any change to the selected
				// columns must be mirrored here.
				List<UdScript> udScriptList = new ArrayList<UdScript>();
				while (rs.next()) {
					UdScript udScript = new UdScript();
					int index = 1;
					udScript.setId(rs.getLong(index++));
					udScript.setGmtCreate(rs.getString(index++));
					udScript.setGmtModify(rs.getString(index++));
					udScript.setName(rs.getString(index++));
					udScript.setDescription(rs.getString(index++));
					udScript.setFrequence(rs.getString(index++));
					udScript.setTimeout(rs.getInt(index++));
					udScript.setContent(rs.getString(index++));
					udScriptList.add(udScript);
				}
				return udScriptList;
			}
		};
		// paramList is bound in the order values were appended, which is also the order their
		// placeholders were written.
		return this.select(sql.toString(), paramList, rsp);
	}
	
	/**
	 * With null or empty mfIds no join is added, and every script with flag = 1 is returned.
	 * Otherwise only scripts with at least one active binding (flag = 1) to any listed mainframe
	 * are returned.
	 */
	@Override
	public List<UdScript> getUdScriptListByMfIds(List<String> mfIds) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select ud_script.id, ud_script.gmt_create, ud_script.gmt_modify, ud_script.name, ud_script.description, ud_script.freq, ud_script.timeout, ud_script.script_content from dem.dma_ud_script ud_script");
		if (mfIds != null && mfIds.size() > 0) {
			// distinct keeps a script bound to several of the listed mainframes from appearing
			// once per binding.
			sql.append(" inner join (select distinct ud_script_id from dem.dma_ud_script_mf");
			sql.append(" where flag = 1 and mf_id in (");
			// Writes one placeholder per id, comma-separated; three ids give "?, ?, ?".
			for (int i = 0; i < mfIds.size(); i++) {
				if (i > 0)
					sql.append(", ");
				sql.append("?");
				paramList.add(mfIds.get(i));
			}
			sql.append(")) ud_script_mf on ud_script.id = ud_script_mf.ud_script_id");
		}
		// This reads the base table rather than a valid view, so it filters flag = 1 itself.
		sql.append(" where ud_script.flag = 1");
		return this.select(sql.toString(), paramList, new ResultSetProcessor<List<UdScript>>() {
			@Override
			public List<UdScript> process(ResultSet rs) throws SQLException {
				List<UdScript> udScriptList = new ArrayList<UdScript>();
				while (rs.next()) {
					UdScript udScript = new UdScript();
					int index = 1;
					udScript.setId(rs.getLong(index++));
					udScript.setGmtCreate(rs.getString(index++));
					udScript.setGmtModify(rs.getString(index++));
					udScript.setName(rs.getString(index++));
					udScript.setDescription(rs.getString(index++));
					udScript.setFrequence(rs.getString(index++));
					udScript.setTimeout(rs.getInt(index++));
					udScript.setContent(rs.getString(index++));
					udScriptList.add(udScript);
				}
				return udScriptList;
			}
		});
	}
	
	/**
	 * Returns only the id and name of each binding from the valid view; login details are loaded
	 * by getUdScriptDetailResourceList.
	 */
	@Override
	public List<Resource> getUdScriptResourceList(long udScriptId) {
		StringBuilder sql = new StringBuilder(256);
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select mf_id , mf_name");
		sql.append(" from dem.dma_valid_ud_script_mf_view");
		sql.append(" where ud_script_id = ?;");
		paramList.add(udScriptId);
		
		ResultSetProcessor<List<Resource>> rsp = new ResultSetProcessor<List<Resource>>() {
			@Override
			public List<Resource> process(ResultSet rs) throws SQLException {
				List<Resource> resourceList = new ArrayList<>();
				while (rs.next()) {
					Resource res = new Resource();
					res.setId(rs.getString(1));
					res.setName(rs.getString(2));
					resourceList.add(res);
				}
				return resourceList;
			}
		};
		return this.select(sql.toString(), paramList, rsp);
	}
	
	/**
	 * Loads full Mainframe objects through mfDao with filter type 9 and the script id. It then
	 * runs one further query per mainframe for the binding's username, password and working
	 * directory and copies them onto it, so the cost is one query plus one per bound mainframe.
	 */
	@Override
	public List<Resource> getUdScriptDetailResourceList(long udScriptId) {
		List<Resource> resourceList = new ArrayList<>();
		MainframeFilter filter = new MainframeFilter();
		// mainframes bound to the given script
		filter.setFilterType(9);
		filter.setFilterValue(String.valueOf(udScriptId));
		List<Mainframe> mfList = mfDao.getMainframes(0, 0L, Arrays.asList(filter), Mainframe.PROP_MFSTAT);
		for (Mainframe mainframe : mfList) {
			ResultSetProcessor<Mainframe> rsProcessor = new ResultSetProcessor<Mainframe>() {
				@Override
				public Mainframe process(ResultSet rs) throws SQLException {
					Mainframe mf = new Mainframe();
					// With several rows the last row's values win. With no row the fields stay
					// unset, and the copies below overwrite the mainframe's values with them.
					while (rs.next()) {
						int index = 1;
						mf.setUsername(rs.getString(index++));
						mf.setPassword(StringUtil.decrypt(rs.getString(index++)));
						mf.setWorkingDirectory(rs.getString(index++));
					}
					return mf;
				}
			};
			StringBuffer sql = new StringBuffer();
			sql.append("select username, password, working_directory");
			sql.append(" from dem.dma_valid_ud_script_mf_view");
			sql.append(" where ud_script_id = ? and mf_id = ?;");
			
			Mainframe tmpMF = this.select(sql.toString(), new Object[]{udScriptId, mainframe.getId()}, rsProcessor);
			mainframe.setUsername(tmpMF.getUsername());
			mainframe.setPassword(tmpMF.getPassword());
			mainframe.setWorkingDirectory(tmpMF.getWorkingDirectory());
		}
		resourceList.addAll(mfList);
		return resourceList;
	}
	
	/**
	 * Maps rows of dma_valid_mf_ud_script_view, one per script and mainframe pair, to
	 * MainframeScript, ordered by script id ascending. A null filter adds no condition.
	 */
	@Override
	public List<MainframeScript> getMainframeScriptList(final MainframeScriptFilter filter) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select c.id, c.name, c.freq, c.timeout, c.script_content, c.mf_id, c.mf_name,");
		sql.append(" c.mf_username, c.mf_password");
		sql.append(" from dem.dma_valid_mf_ud_script_view c");
		if(filter != null){
			// A non-empty resId takes precedence over resIds; the mf_id condition text is appended
			// only for FILTER_TYPE_MF.
			if(StringUtil.isNotEmpty(filter.getResId())){
				if(filter.getFilterType() == MainframeScriptFilter.FILTER_TYPE_MF)
					sql.append(" where c.mf_id = ? ");
				paramList.add(filter.getResId());
			}else if(StringUtil.isNotEmpty(filter.getResIds())){
				if(filter.getFilterType() == MainframeScriptFilter.FILTER_TYPE_MF)
					sql.append(" where c.mf_id in ( ");
				// resIds is comma-separated; each id gets one "?", joined by StringUtil.join and
				// bound in the same order, so "a,b" yields two placeholders.
				String[] resIds = StringUtil.splitString(filter.getResIds(), ",");
				String[] paramSymbol = new String[resIds.length];
				Arrays.fill(paramSymbol, "?");
				sql.append(StringUtil.join(paramSymbol));
				for (int i = 0; i < resIds.length; i++) {
					paramList.add(resIds[i]);
				}
				if(filter.getFilterType() == MainframeScriptFilter.FILTER_TYPE_MF)
					sql.append(" ) ");
			}
		}
		sql.append(" order by c.id asc ");
		ResultSetProcessor<List<MainframeScript>> rsp = new ResultSetProcessor<List<MainframeScript>>() {
			@Override
			public List<MainframeScript> process(ResultSet rs) throws SQLException {
				List<MainframeScript> mfScriptList = new ArrayList<>();
				while(rs.next()){
					MainframeScript mfScript = new MainframeScript();
					int index = 1;
					mfScript.setId(rs.getLong(index++));
					mfScript.setName(rs.getString(index++));
					mfScript.setFrequence(rs.getString(index++));
					mfScript.setTimeout(rs.getInt(index++));
					mfScript.setContent(rs.getString(index++));
					mfScript.setMfId(rs.getString(index++));
					mfScript.setMfName(rs.getString(index++));
					mfScript.setUsername(rs.getString(index++));
					String password = rs.getString(index++);
					// Decrypted here, so callers receive the plain password.
					mfScript.setPassword(StringUtil.decrypt(password));
					mfScriptList.add(mfScript);
				}
				return mfScriptList;
			}
		};
		return this.select(sql.toString(), paramList, rsp);
	}
	
	/**
	 * Writes a single stat row through executeBatch with a one-row parameter list.
	 */
	@Override
	public void saveMainframeScriptStat(MainframeScriptStat stat) {
		String sql = "insert into dem.dma_ud_script_mf_stat(ud_script_id, mf_id, ts, success, result, msg, escapes) values(?, ?, ?, ?, ?, ?, ?)";
		List<Object[]> paramList = new ArrayList<>(16);
		paramList.add(new Object[]{stat.getScriptId(), stat.resId, stat.getTs(), stat.isSuccess(), stat.getResult(), stat.getMsg(), stat.getEscapes()});
		this.executeBatch(sql, paramList);
	}
	
	/**
	 * Counts stat rows for one script (the filter value) on one mainframe (resId), and returns 0
	 * if no row comes back.
	 */
	@Override
	public long getMainframeScriptStatCount(MainframeScriptStatFilter filter) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select count(1) from dem.dma_ud_script_mf_stat");
		sql.append(" where ud_script_id = ? and mf_id = ?");
		paramList.add(filter.getFilterValue());
		paramList.add(filter.getResId());
		// When getLast() is positive, it keeps rows whose ts lies within that many milliseconds
		// before now; 3600000 means the last hour. Otherwise both start and end dates are needed,
		// parsed with "yyyy-MM-dd HH:mm:ss" and inclusive; if only one is given, no time bound
		// applies.
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ? ");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else {
			if (StringUtil.isNotEmpty(filter.getStartDate())
					&& StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {

			@Override
			public Long process(ResultSet rs) throws SQLException {
				long count = 0;
				if(rs.next()) {
					count = rs.getLong(1);
				}
				return count;
			}
			
		};
		return this.select(sql.toString(), paramList, rsp);
	}
	
	/**
	 * The filter type picks one of two queries, LATEST or DETAIL, each with its own row mapping.
	 */
	@Override
	public List<MainframeScriptStat> getMainframeScriptStatList(MainframeScriptStatFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<MainframeScriptStat>> rsp = null;
		if (filter.getFilterType() == MainframeScriptStatFilter.FILTER_TYPE_LATEST) {
			// LATEST returns one row per script and mainframe pair. Subquery b finds the highest
			// ts per pair, and the second join fetches the stat row at that ts. Left joins keep
			// pairs that never ran; their stat columns are null, which JDBC getLong and getInt
			// read as 0 and getBoolean reads as false. Paging arguments are ignored in this mode.
			sql.append("select c.id, c.name, c.script_content, c.mf_id, c.mf_name, b.ts,");
			sql.append(" stat.success, stat.result, stat.msg, stat.escapes");
			sql.append(" from dem.dma_valid_mf_ud_script_view c ");
			sql.append(" left join (select max(ts) ts, ud_script_id, mf_id from dem.dma_ud_script_mf_stat group by ud_script_id, mf_id) b ");
			sql.append(" on b.ud_script_id = c.id and b.mf_id = c.mf_id");
			sql.append(" left join dem.dma_ud_script_mf_stat stat");
			sql.append(" on stat.ts = b.ts and stat.ud_script_id = b.ud_script_id and stat.mf_id = b.mf_id");
			// Same precedence as getMainframeScriptList: a single resId wins over the
			// comma-separated resIds.
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" where c.mf_id = ? ");
				paramList.add(filter.getResId());
			} 
			else if(StringUtil.isNotEmpty(filter.getResIds())){
				sql.append(" where c.mf_id in ( ");
				String[] resIds = StringUtil.splitString(filter.getResIds(), ",");
				String[] paramSymbol = new String[resIds.length];
				Arrays.fill(paramSymbol, "?");
				sql.append(StringUtil.join(paramSymbol));
				for (int i = 0; i < resIds.length; i++) {
					paramList.add(resIds[i]);
				}
				sql.append(" ) ");
			}
			sql.append(" order by c.id asc ");
			rsp = new ResultSetProcessor<List<MainframeScriptStat>>() {
				@Override
				public List<MainframeScriptStat> process(ResultSet rs) throws SQLException {
					List<MainframeScriptStat> mfScriptStatList = new ArrayList<MainframeScriptStat>();
					while (rs.next()) {
						MainframeScriptStat mfScriptStat = new MainframeScriptStat();
						int index = 1;
						mfScriptStat.setScriptId(rs.getLong(index++));
						mfScriptStat.setName(rs.getString(index++));
						mfScriptStat.setScriptContent(rs.getString(index++));
						mfScriptStat.resId = rs.getString(index++);
						mfScriptStat.setResName(rs.getString(index++));
						mfScriptStat.ts = rs.getLong(index++);
						mfScriptStat.setSuccess(rs.getBoolean(index++));
						mfScriptStat.setResult(rs.getInt(index++));
						mfScriptStat.setMsg(rs.getString(index++));
						mfScriptStat.setEscapes(rs.getLong(index++));
						mfScriptStatList.add(mfScriptStat);
					}
					return mfScriptStatList;
				}
			};
		} 
		else if(filter.getFilterType() == MainframeScriptStatFilter.FILTER_TYPE_DETAIL) {
			// DETAIL pages the same way as getUdScriptList and covers one script on one mainframe,
			// with the same time window as getMainframeScriptStatCount.
			if(pageNum > 0 && pageSize > 0){
				sql.append("select top ").append((pageSize * (pageNum - 1))).append(", ").append(pageSize);
			}else 
				sql.append("select");
			sql.append(" ud_script_id, mf_id, ts, success, result, msg, escapes ");
			sql.append(" from dem.dma_ud_script_mf_stat ");
			sql.append(" where ud_script_id = ? and mf_id = ?");
			
			paramList.add(filter.getFilterValue());
			paramList.add(filter.getResId());
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ? ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else {
				if (StringUtil.isNotEmpty(filter.getStartDate())
						&& StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ?");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				}
			}
			// 1: ascending, 2: descending
			if (filter.getOrder() == 1) {
				sql.append(" order by ts asc;");
			} else if (filter.getOrder() == 2) {
				sql.append(" order by ts desc;");
			}
			
			// newData maps one row into a stat object; the TimeSeriesResultSetProcessor base,
			// built with this filter, handles the rest of the result set.
			rsp = new TimeSeriesResultSetProcessor<MainframeScriptStat>(filter) {
				
				@Override
				public TimeSeriesData newData(ResultSet rs) throws SQLException {
					int index = 1;
					MainframeScriptStat mfScriptStat = new MainframeScriptStat();
					mfScriptStat.setScriptId(rs.getLong(index++));
					mfScriptStat.resId = rs.getString(index++);
					mfScriptStat.ts = rs.getLong(index++);
					mfScriptStat.setSuccess(rs.getBoolean(index++));
					mfScriptStat.setResult(rs.getInt(index++));
					mfScriptStat.setMsg(rs.getString(index++));
					mfScriptStat.setEscapes(rs.getLong(index++));
					return mfScriptStat;
				}
			};
		}
		return this.select(sql.toString(), paramList, rsp);
	}
}
