/*
 * Declares persistence for import and export records. It covers creation, a filtered listing paged
 * by start and limit, and closing a record by execute id either as finished with a success flag or
 * as cancelled.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dbtool.manager.ImpExp;
import com.norrolix.dem.client.model.dbtool.manager.ImpExpFilter;

import java.util.List;

public interface IImpExpConfigDao {
	public void createImpExp(ImpExp impExp);

	public List<ImpExp> getImpExps(List<ImpExpFilter> filters, long start, long limit);

	public void finishImpExp(String executeId, boolean isSuccess);

	public void cancelImpExp(String executeId);
}
