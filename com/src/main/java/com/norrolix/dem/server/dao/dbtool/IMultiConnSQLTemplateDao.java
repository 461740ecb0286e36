/*
 * Declares persistence for SQL templates bound to several database connections. It covers a
 * filtered count and page for listing, the databases of each template grouped by String id,
 * creation with the SQL text, full or partial modification, bulk deletion, a usage counter and a
 * top list.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplateDB;
import com.norrolix.dem.client.model.dma.filter.MultiConnSQLTemplateFilter;

import java.util.List;
import java.util.Map;

public interface IMultiConnSQLTemplateDao {
	public long getMultiConnSQLTemplateCount(List<MultiConnSQLTemplateFilter> filter);

	/**
	 * Takes limit before offset; getMultiConnSQLTemplateCount accepts the same filter list for the
	 * total.
	 */
	public List<MultiConnSQLTemplate> getMultiConnSQLTemplates(long limit, long offset, List<MultiConnSQLTemplateFilter> filter);

	/**
	 * Returns a map from each requested template id string to that template's databases.
	 */
	public Map<String, List<MultiConnSQLTemplateDB>> getSQLTemplateDatabases(List<String> ids);

	public void createMultiConnSQLTemplate(MultiConnSQLTemplate multiConnSQLTemplate, String sql);

	public void modifyMultiConnSQLTemplate(MultiConnSQLTemplate multiConnSQLTemplate,
			MultiConnSQLTemplate oldMultiConnSQLTemplate);

	/**
	 * Updates only name and description by String id, without the old-template argument that the
	 * other modify methods take.
	 */
	public void modifyMultiConnSQLTemplateNameAndDesc(String id, String name, String desc);

	public void modifyMultiConnSQLTemplateDB(MultiConnSQLTemplate multiConnSQLTemplate,
			MultiConnSQLTemplate oldMultiConnSQLTemplate);

	public void deleteMultiConnSQLTemplate(List<MultiConnSQLTemplate> deleteMultiConnSQLTemplates);

	public void updateTemplateUsedNum(String templateId);

	public List<MultiConnSQLTemplate> getTopMultiConnSQLTemplates(List<MultiConnSQLTemplateFilter> filter);
}
