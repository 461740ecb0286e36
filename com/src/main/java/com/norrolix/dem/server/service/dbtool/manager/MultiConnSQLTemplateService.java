/*
 * Lists, creates, changes and deletes multi-connection SQL templates, passing most requests
 * straight to the template DAO and adding linked database details to listed templates. The two
 * list methods share one flow. They load the templates and collect their IDs, then fetch every
 * template's database links in one template-DAO call. Next they build one comma-separated ID
 * filter and load those databases through the database DAO, and finally replace each link's
 * database with the loaded one. A link whose database is not returned by that lookup is removed
 * from its template.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplateDB;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.MultiConnSQLTemplateFilter;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateService;
import com.norrolix.dem.server.dao.dbtool.IMultiConnSQLTemplateDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.dbtool.BaseToolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiConnSQLTemplateService extends BaseToolService implements
		IMultiConnSQLTemplateService {

	/**
	 * Both DAOs are obtained from DaoFactory once, when the service instance is built, and are
	 * reused by every call.
	 */
	private IMultiConnSQLTemplateDao templateDao = DaoFactory
			.getDao(IMultiConnSQLTemplateDao.class);
	private IDatabaseDao databaseDao = DaoFactory
			.getDao(IDatabaseDao.class);

	@Override
	public long getMultiConnSQLTemplateCount(
			List<MultiConnSQLTemplateFilter> filters) {
		return templateDao.getMultiConnSQLTemplateCount(filters);
	}

	@Override
	public List<MultiConnSQLTemplate> getMultiConnSQLTemplates(long pageSize,
			long pageNum, List<MultiConnSQLTemplateFilter> filters) {
		// Paging and filtering are left to the DAO; everything after this only fills in the
		// returned page.
		List<MultiConnSQLTemplate> templateList = templateDao
				.getMultiConnSQLTemplates(pageSize, pageNum, filters);
		List<String> templateIDList = new ArrayList<String>();
		for (MultiConnSQLTemplate multiConnSQLTemplate : templateList) {
			templateIDList.add(multiConnSQLTemplate.getId());
		}
		// An empty page is returned at once, so neither the link lookup nor the database lookup
		// runs.
		if (templateIDList.size() != 0) {
			Map<String, List<MultiConnSQLTemplateDB>> templateDBMap = templateDao
					.getSQLTemplateDatabases(templateIDList);
			List<DatabaseFilter> databaseFilterList = new ArrayList<DatabaseFilter>();
			DatabaseFilter databaseFilter = new DatabaseFilter();
			// Collects every linked database ID across all templates on the page, so one database
			// query serves the whole page instead of one per template.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < templateList.size(); i++) {
				MultiConnSQLTemplate tmpMultiConnSQLTemplate = templateList
						.get(i);
				List<MultiConnSQLTemplateDB> templateDBList = templateDBMap
						.get(tmpMultiConnSQLTemplate.getId());
				// The null check covers templates that have no entry in the link map.
				for (int j = 0; templateDBList != null && j < templateDBList.size(); j++) {
					sb.append(templateDBList.get(j).getDatabase().getId()).append(",");
				}
			}
			// The substring drops the trailing comma: for links to d1 and d2 the builder holds
			// "d1,d2," and the filter value becomes "d1,d2". When no template has any link, no
			// filter is added and the list passed below stays empty.
			if (sb.length() > 0) {
				databaseFilter
						.setFilterType(6);
				databaseFilter.setFilterValue(sb
						.substring(0, sb.length() - 1));
				databaseFilterList.add(databaseFilter);
			}
			// Loads the databases with Database.PROP_DBINFO, passing 0 for its first two
			// arguments.
			List<Database> databaseList = databaseDao.getDatabases(0, 0,
					databaseFilterList, Database.PROP_DBINFO);
			// Indexes the loaded databases by ID for the matching pass below; a duplicate ID keeps
			// the last one put.
			Map<String, Database> databaseMap = new HashMap<String, Database>();
			for (Database tmpDatabase : databaseList) {
				databaseMap.put(tmpDatabase.getId(), tmpDatabase);
			}
			for (MultiConnSQLTemplate multiConnSQLTemplate : templateList) {
				List<MultiConnSQLTemplateDB> templateDBList = templateDBMap
						.get(multiConnSQLTemplate.getId());
				// A template without links keeps whatever link list the DAO gave it, untouched.
				if (templateDBList == null) {
					continue;
				}
				List<MultiConnSQLTemplateDB> newTemplateList = new ArrayList<MultiConnSQLTemplateDB>();
				// Each kept link gets its database replaced by the loaded instance. A link whose
				// ID is missing from the map is left out, so the new list can be shorter than the
				// original.
				for (MultiConnSQLTemplateDB templateDB : templateDBList) {
					Database tmpDatabase = databaseMap.get(templateDB
							.getDatabase().getId());
					if (tmpDatabase != null) {
						templateDB.setDatabase(tmpDatabase);
						newTemplateList.add(templateDB);
					}
				}
				multiConnSQLTemplate.setTemplateDBList(newTemplateList);
			}
			return templateList;
		} else {
			return templateList;
		}
	}

	@Override
	public void modifyMultiConnSQLTemplateNameAndDesc(
			MultiConnSQLTemplate multiConnSQLTemplate, String name, String desc) {
		templateDao.modifyMultiConnSQLTemplateNameAndDesc(
				multiConnSQLTemplate.getId(), name, desc);
	}

	@Override
	public MultiConnSQLTemplate createMultiConnSQLTemplate(
			MultiConnSQLTemplate multiConnSQLTemplate, String userId) {
		templateDao.createMultiConnSQLTemplate(multiConnSQLTemplate, userId);
		// Returns the same instance it was given, after the DAO call, so any values the DAO sets
		// on it are visible to the caller.
		return multiConnSQLTemplate;
	}

	@Override
	public MultiConnSQLTemplate modifyMultiConnSQLTemplateDB(
			MultiConnSQLTemplate oldMultiConnSQLTemplate,
			MultiConnSQLTemplate newMultiConnSQLTemplate) {
		// The new template takes the old name and description before saving, so the object saved
		// and returned carries those rather than any the caller set. Renaming goes through
		// modifyMultiConnSQLTemplateNameAndDesc instead.
		newMultiConnSQLTemplate.setName(oldMultiConnSQLTemplate.getName());
		newMultiConnSQLTemplate.setDesc(oldMultiConnSQLTemplate.getDesc());
		templateDao.modifyMultiConnSQLTemplate(oldMultiConnSQLTemplate,
				newMultiConnSQLTemplate);
		return newMultiConnSQLTemplate;
	}

	@Override
	public void deleteMultiConnSQLTemplate(
			List<MultiConnSQLTemplate> sqlTemplateIdList) {
		templateDao.deleteMultiConnSQLTemplate(sqlTemplateIdList);
	}

	@Override
	public List<MultiConnSQLTemplate> getTopMultiConnSQLTemplates(
			List<MultiConnSQLTemplateFilter> filters) {
		// Same fill-in as getMultiConnSQLTemplates, but the templates come from the DAO's
		// top-templates query, which takes no paging arguments.
		List<MultiConnSQLTemplate> templateList = templateDao
				.getTopMultiConnSQLTemplates(filters);
		List<String> templateIDList = new ArrayList<String>();
		for (MultiConnSQLTemplate multiConnSQLTemplate : templateList) {
			templateIDList.add(multiConnSQLTemplate.getId());
		}
		if (templateIDList.size() != 0) {
			Map<String, List<MultiConnSQLTemplateDB>> templateDBMap = templateDao
					.getSQLTemplateDatabases(templateIDList);
			List<DatabaseFilter> databaseFilterList = new ArrayList<DatabaseFilter>();
			DatabaseFilter databaseFilter = new DatabaseFilter();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < templateList.size(); i++) {
				MultiConnSQLTemplate tmpMultiConnSQLTemplate = templateList
						.get(i);
				List<MultiConnSQLTemplateDB> templateDBList = templateDBMap
						.get(tmpMultiConnSQLTemplate.getId());
				for (int j = 0; templateDBList != null && j < templateDBList.size(); j++) {
					sb.append(templateDBList.get(j).getDatabase().getId()).append(",");
				}
			}
			if (sb.length() > 0) {
				databaseFilter
						.setFilterType(6);
				databaseFilter.setFilterValue(sb
						.substring(0, sb.length() - 1));
				databaseFilterList.add(databaseFilter);
			}
			List<Database> databaseList = databaseDao.getDatabases(0, 0,
					databaseFilterList, Database.PROP_DBINFO);
			Map<String, Database> databaseMap = new HashMap<String, Database>();
			for (Database tmpDatabase : databaseList) {
				databaseMap.put(tmpDatabase.getId(), tmpDatabase);
			}

			for (MultiConnSQLTemplate multiConnSQLTemplate : templateList) {
				List<MultiConnSQLTemplateDB> templateDBList = templateDBMap
						.get(multiConnSQLTemplate.getId());
				if (templateDBList == null) {
					continue;
				}
				List<MultiConnSQLTemplateDB> newTemplateList = new ArrayList<MultiConnSQLTemplateDB>();
				for (MultiConnSQLTemplateDB templateDB : templateDBList) {
					Database tmpDatabase = databaseMap.get(templateDB
							.getDatabase().getId());
					if (tmpDatabase != null) {
						templateDB.setDatabase(tmpDatabase);
						newTemplateList.add(templateDB);
					}
				}
				multiConnSQLTemplate.setTemplateDBList(newTemplateList);
			}
			return templateList;
		} else {
			return templateList;
		}
	}

	@Override
	public void updateTemplateUsedNum(String templateId) {
		templateDao.updateTemplateUsedNum(templateId);
	}

}
