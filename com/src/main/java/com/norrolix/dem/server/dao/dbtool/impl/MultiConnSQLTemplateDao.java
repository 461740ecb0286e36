/*
 * Reads and writes multi-connection SQL templates and the database links attached to them, kept in
 * dem.dma_multi_conn_sql_template and dem.dma_multi_conn_sql_template_db, through BaseDao's
 * select, update and executeBatch helpers. The count, page and top-five queries build the same
 * where clause from filters: type 1 matches a text case-insensitively anywhere in name,
 * description or template text, type 2 matches user_id, and filters are joined with and. Creating
 * a template inserts its row first so that its generated id can key the link rows. Modifying one
 * updates the template text, then compares the old and new link lists to delete dropped links and
 * insert links that have no id.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplateDB;
import com.norrolix.dem.client.model.dma.filter.MultiConnSQLTemplateFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dbtool.IMultiConnSQLTemplateDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class MultiConnSQLTemplateDao extends BaseDao implements IMultiConnSQLTemplateDao {

	/**
	 * Counts the templates that match the same filters as the page query; with null or empty
	 * filters every template row is counted.
	 */
	@Override
	public long getMultiConnSQLTemplateCount(List<MultiConnSQLTemplateFilter> filters) {
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("select count(1)");
		sql.append(" from ");
		sql.append(" dem.dma_multi_conn_sql_template sql_template");
		if (filters != null && filters.size() > 0) {
			sql.append(" where");
			int count = 0;
			for (MultiConnSQLTemplateFilter filter : filters) {
				// Puts " and" in front of each filter after the first, so the conditions are
				// joined in list order.
				if (count != 0) {
					sql.append(" and");
				}

				// The same pattern is bound three times, once per like placeholder; a value of
				// "abc" becomes "%ABC%" and is compared with upper() of each column, so the match
				// ignores case.
				if (filter.getFilterType() == 1) {
					sql.append("( upper(sql_template.name) like ? or upper(sql_template.description) like ? or upper(sql_template.sql_template) like ? )");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");

				} else if (filter.getFilterType() == 2) {
					sql.append(" sql_template.user_id = ? ");
					paramList.add(filter.getFilterValue());
				}
				count++;
			}
		}
		// select returns a table here; cell (0,0) holds the count, which is turned into a string
		// and parsed to long.
		return Long.valueOf(this.select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	@Override
	public List<MultiConnSQLTemplate> getMultiConnSQLTemplates(long pageSize, long pageNum, List<MultiConnSQLTemplateFilter> filters) {
		// Maps columns 1 to 4 in the order of the select list to id, name, template text and
		// description; that list and this mapping must change together.
		ResultSetProcessor<List<MultiConnSQLTemplate>> rsProcessor = new ResultSetProcessor<List<MultiConnSQLTemplate>>() {

			@Override
			public List<MultiConnSQLTemplate> process(ResultSet rs) throws SQLException {
				List<MultiConnSQLTemplate> multiConnSQLTemplateList = new ArrayList<MultiConnSQLTemplate>();
				while (rs.next()) {
					MultiConnSQLTemplate multiConnSQLTemplate = new MultiConnSQLTemplate();
					multiConnSQLTemplate.setId(rs.getString(1));
					multiConnSQLTemplate.setName(rs.getString(2));
					multiConnSQLTemplate.setSqlTemplate(rs.getString(3));
					multiConnSQLTemplate.setDesc(rs.getString(4));
					multiConnSQLTemplateList.add(multiConnSQLTemplate);
				}
				return multiConnSQLTemplateList;
			}
		};

		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		// 分页: top 偏移量, 条数
		if (pageSize > 0 && pageNum > 0) {
			// Uses the "top offset, count" form: pageSize 20 and pageNum 3 give "select top 40,
			// 20", which skips 40 rows and returns up to 20. If either value is zero or negative
			// there is no limit and every matching row is returned.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" sql_template.id, sql_template.name, sql_template.sql_template, sql_template.description");
		sql.append(" from dem.dma_multi_conn_sql_template sql_template");
		if (filters != null && filters.size() > 0) {
			sql.append(" where");
			int count = 0;
			for (MultiConnSQLTemplateFilter filter : filters) {
				if (count != 0) {
					sql.append(" and");
				}

				if (filter.getFilterType() == 1) {
					sql.append("( upper(sql_template.name) like ? or upper(sql_template.description) like ? or upper(sql_template.sql_template) like ? )");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");

				} else if (filter.getFilterType() == 2) {
					sql.append(" sql_template.user_id = ? ");
					paramList.add(filter.getFilterValue());
				}
				count++;
			}
		}
		// Sorts by gmt_create descending, so the newest templates come first and page boundaries
		// stay fixed between calls.
		sql.append(" order by sql_template.gmt_create desc;");
		return this.select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public Map<String, List<MultiConnSQLTemplateDB>> getSQLTemplateDatabases(List<String> templateIDList) {
		ResultSetProcessor<Map<String, List<MultiConnSQLTemplateDB>>> rsProcessor = new ResultSetProcessor<Map<String, List<MultiConnSQLTemplateDB>>>() {

			@Override
			public Map<String, List<MultiConnSQLTemplateDB>> process(ResultSet rs) throws SQLException {
				Map<String, List<MultiConnSQLTemplateDB>> templateDBMap = new HashMap<String, List<MultiConnSQLTemplateDB>>();
				while (rs.next()) {
					// Column 2 is sql_template_id. A list is created and stored the first time an
					// id is seen, so each template gets one list in the order its rows arrive.
					String templateID = rs.getString(2);
					List<MultiConnSQLTemplateDB> templateDBList = templateDBMap.get(templateID);
					if (templateDBList == null) {
						templateDBList = new ArrayList<MultiConnSQLTemplateDB>();
						templateDBMap.put(templateID, templateDBList);
					}

					MultiConnSQLTemplateDB templateDB = new MultiConnSQLTemplateDB();
					templateDB.setId(rs.getString(1));
					// Only the database id is read, so the Database object carries nothing else.
					Database database = new Database();
					database.setId(rs.getString(3));
					templateDB.setDatabase(database);
					templateDBList.add(templateDB);
				}
				return templateDBMap;
			}
		};

		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("select sql_template_db.id, sql_template_db.sql_template_id, sql_template_db.db_id ");
		sql.append("from dem.dma_multi_conn_sql_template_db sql_template_db ");
		sql.append("where sql_template_db.sql_template_id in (");
		// Adds one placeholder per id, separated by commas; three ids give "in (?,?,?)".
		for (int i = 0; i < templateIDList.size(); i++) {
			sql.append("?");
			paramList.add(templateIDList.get(i));
			if (i != templateIDList.size() - 1) {
				sql.append(",");
			}
		}
		sql.append(")");
		return this.select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public void createMultiConnSQLTemplate(MultiConnSQLTemplate multiConnSQLTemplate, String userId) {
		StringBuilder sql = new StringBuilder(64);
		multiConnSQLTemplate.setId(generateId() + "");
		sql.append("insert into dem.dma_multi_conn_sql_template(id, user_id, name, sql_template, description) values(?, ?, ?, ?, ?)");
		long result = update(sql.toString(), new Object[] { multiConnSQLTemplate.getId(), userId, multiConnSQLTemplate.getName(), multiConnSQLTemplate.getSqlTemplate(), multiConnSQLTemplate.getDesc() });
		if (result != 1) {
			throw new RuntimeException("创建模板失败!");
		}
		// Runs after the insert because each link row stores the template id as sql_template_id.
		createMultiConnSQLTemplateDB(multiConnSQLTemplate.getId(), multiConnSQLTemplate.getTemplateDBList());
	}

	/**
	 * Gives each link a fresh generated id, written back onto the passed object, and inserts all
	 * links in one batch; each entry must carry a Database to supply db_id.
	 */
	private void createMultiConnSQLTemplateDB(String multiConnSQLTemplateId, List<MultiConnSQLTemplateDB> databaseList) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("insert into dem.dma_multi_conn_sql_template_db(id, sql_template_id, db_id) values (?, ?, ?)");
		List<Object[]> param_rows = new ArrayList<Object[]>();
		for (MultiConnSQLTemplateDB tmpMultiConnSQLTemplateDB : databaseList) {
			tmpMultiConnSQLTemplateDB.setId(generateId() + "");
			param_rows.add(new Object[] { tmpMultiConnSQLTemplateDB.getId(), multiConnSQLTemplateId, tmpMultiConnSQLTemplateDB.getDatabase().getId() });
		}
		executeBatch(sql.toString(), param_rows);
	}

	@Override
	public void modifyMultiConnSQLTemplate(MultiConnSQLTemplate oldMultiConnSQLTemplate, MultiConnSQLTemplate newMultiConnSQLTemplate) {

		StringBuilder sql = new StringBuilder(64);
		sql.append("update dem.dma_multi_conn_sql_template set sql_template = ? where id = ?");
		long result = update(sql.toString(), new Object[] { newMultiConnSQLTemplate.getSqlTemplate(), oldMultiConnSQLTemplate.getId() });
		if (result == 0) {
			throw new RuntimeException("模板不存在,更新模板失败!");
		}

		// 修改模板关联的数据库信息
		modifyMultiConnSQLTemplateDB(oldMultiConnSQLTemplate, newMultiConnSQLTemplate);

	}

	@Override
	public void modifyMultiConnSQLTemplateNameAndDesc(String templateId, String name, String desc) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("update dem.dma_multi_conn_sql_template set name = ?, description = ? where id = ?");
		long result = update(sql.toString(), new Object[] { name, desc, templateId });
		if (result == 0) {
			throw new RuntimeException("模板不存在,更新模板失败!");
		}
	}

	@Override
	public void deleteMultiConnSQLTemplate(List<MultiConnSQLTemplate> sqlTemplateList) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("delete from dem.dma_multi_conn_sql_template where id = ?");
		List<Object[]> param_rows = new ArrayList<Object[]>();
		for (MultiConnSQLTemplate sqlTemplate : sqlTemplateList) {
			param_rows.add(new Object[] { sqlTemplate.getId() });
		}
		executeBatch(sql.toString(), param_rows);

		sql = new StringBuilder(64);
		sql.append("delete from dem.dma_multi_conn_sql_template_db where sql_template_id = ?");
		executeBatch(sql.toString(), param_rows);
	}

	@Override
	public void modifyMultiConnSQLTemplateDB(MultiConnSQLTemplate oldMultiConnSQLTemplate, MultiConnSQLTemplate newMultiConnSQLTemplate) {

		List<MultiConnSQLTemplateDB> oldDatabaseList = oldMultiConnSQLTemplate.getTemplateDBList();
		List<MultiConnSQLTemplateDB> newDatabaseList = newMultiConnSQLTemplate.getTemplateDBList();

		// 记录需要新增的数据库
		List<MultiConnSQLTemplateDB> addDatabaseList = new ArrayList<MultiConnSQLTemplateDB>();
		// 记录需要删除的数据库
		List<MultiConnSQLTemplateDB> delDatabaseList = new ArrayList<MultiConnSQLTemplateDB>();
		// 记录不变的数据库信息
		List<String> unModifyDatabaseIdList = new ArrayList<String>();

		// 以id为key保存原有的模板数据库
		Map<String, MultiConnSQLTemplateDB> oldDatabaseMap = new HashMap<String, MultiConnSQLTemplateDB>();
		for (MultiConnSQLTemplateDB tmpMultiConnSQLTemplateDB : oldDatabaseList) {
			oldDatabaseMap.put(tmpMultiConnSQLTemplateDB.getId(), tmpMultiConnSQLTemplateDB);
		}

		for (MultiConnSQLTemplateDB tmpMultiConnSQLTemplateDB : newDatabaseList) {
			String templateDBId = tmpMultiConnSQLTemplateDB.getId();
			// 没有id的为新增的数据库
			if (StringUtil.isEmpty(templateDBId)) {
				addDatabaseList.add(tmpMultiConnSQLTemplateDB);
			} else {
				// An id in the new list that is not among the old links is neither kept nor
				// inserted, so it is ignored.
				if (oldDatabaseMap.containsKey(tmpMultiConnSQLTemplateDB.getId())) {
					unModifyDatabaseIdList.add(tmpMultiConnSQLTemplateDB.getId());
				}
			}
		}

		// 原有的但未保留的为要删除的
		for (String templateDBId : oldDatabaseMap.keySet()) {
			if (!unModifyDatabaseIdList.contains(templateDBId)) {
				delDatabaseList.add(oldDatabaseMap.get(templateDBId));
			}
		}

		// Deletions run before insertions, and each step is skipped when its list is empty so no
		// empty batch is run.
		if (delDatabaseList.size() > 0) {
			delMultiConnSQLTemplateDB(delDatabaseList);
		}

		if (addDatabaseList.size() > 0) {
			// New links attach to the old template's id, the same row the text update matched.
			createMultiConnSQLTemplateDB(oldMultiConnSQLTemplate.getId(), addDatabaseList);
		}

	}

	/**
	 * Deletes link rows by their own id, not by template id.
	 */
	private void delMultiConnSQLTemplateDB(List<MultiConnSQLTemplateDB> delDatabaseList) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("delete from dem.dma_multi_conn_sql_template_db where id = ?");
		List<Object[]> param_rows = new ArrayList<Object[]>();
		for (MultiConnSQLTemplateDB tmpMultiConnSQLTemplateDB : delDatabaseList) {
			param_rows.add(new Object[] { tmpMultiConnSQLTemplateDB.getId() });
		}
		executeBatch(sql.toString(), param_rows);
	}

	@Override
	public List<MultiConnSQLTemplate> getTopMultiConnSQLTemplates(List<MultiConnSQLTemplateFilter> filters) {
		ResultSetProcessor<List<MultiConnSQLTemplate>> rsProcessor = new ResultSetProcessor<List<MultiConnSQLTemplate>>() {

			@Override
			public List<MultiConnSQLTemplate> process(ResultSet rs) throws SQLException {
				List<MultiConnSQLTemplate> multiConnSQLTemplateList = new ArrayList<MultiConnSQLTemplate>();
				while (rs.next()) {
					MultiConnSQLTemplate multiConnSQLTemplate = new MultiConnSQLTemplate();
					multiConnSQLTemplate.setId(rs.getString(1));
					multiConnSQLTemplate.setName(rs.getString(2));
					multiConnSQLTemplate.setSqlTemplate(rs.getString(3));
					multiConnSQLTemplate.setDesc(rs.getString(4));
					multiConnSQLTemplateList.add(multiConnSQLTemplate);
				}
				return multiConnSQLTemplateList;
			}
		};

		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		// Offset 0 and count 5 select the first five rows of the sorted result.
		sql.append("select top 0, 5 ");
		sql.append("sql_template.id, sql_template.name, sql_template.sql_template, sql_template.description ");
		sql.append("from dem.dma_multi_conn_sql_template sql_template ");
		if (filters != null && filters.size() > 0) {
			sql.append(" where");
			int count = 0;
			for (MultiConnSQLTemplateFilter filter : filters) {
				if (count != 0) {
					sql.append(" and");
				}

				if (filter.getFilterType() == 1) {
					sql.append("( upper(sql_template.name) like ? or upper(sql_template.description) like ? or upper(sql_template.sql_template) like ? )");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");

				} else if (filter.getFilterType() == 2) {
					sql.append(" sql_template.user_id = ? ");
					paramList.add(filter.getFilterValue());
				}
				count++;
			}
		}
		sql.append(" order by sql_template.used_num desc, sql_template.gmt_create desc;");
		return this.select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public void updateTemplateUsedNum(String templateId) {
		StringBuilder sql = new StringBuilder(64);
		// Adds one to used_num through a subquery that reads the same row, so both placeholders
		// get the same template id.
		sql.append("update dem.dma_multi_conn_sql_template set used_num = (select used_num + 1 from dem.dma_multi_conn_sql_template where id = ? )");
		sql.append("where id = ? ");
		long result = update(sql.toString(), new Object[] { templateId, templateId });
		// No updated row means the id matched no template, so an exception is thrown.
		if (result == 0) {
			throw new RuntimeException("模板不存在,更新模板失败!");
		}
	}
}
