/*
 * Handles user-defined scripts by delegating create, modify, count, paging and lookup by mainframe
 * ids to the script DAO. It adds an empty-input guard on batch delete, and single lookups fill in
 * the script's detail resource list.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.model.dma.filter.UdScriptFilter;
import com.norrolix.dem.client.service.dma.IUdScriptService;
import com.norrolix.dem.server.dao.dma.IUdScriptDao;

import java.util.List;

/**
 * 脚本分析服务
 *
 */
public class UdScriptService extends BaseDmaService implements IUdScriptService {

	private IUdScriptDao udScriptDao = DaoFactory.getDao(IUdScriptDao.class);

	@Override
	public UdScript createUdScript(UdScript udScript) {

		return udScriptDao.createUdScript(udScript);

	}

	@Override
	public UdScript modifyUdScript(UdScript udScript) {

		return udScriptDao.modifyUdScript(udScript);

	}

	@Override
	public void deleteUdScriptList(List<Long> udScriptIdList) {

		// A null or empty list is a no-op, so the DAO is never called.
		if (udScriptIdList == null || udScriptIdList.size() == 0)
			return;

		// Each id is deleted by its own DAO call, in list order.
		for (Long udScriptId : udScriptIdList)
			udScriptDao.deleteUdScript(udScriptId);

	}

	@Override
	public UdScript getUdScriptById(long udScriptId) {

		UdScript udScript = udScriptDao.getUdScriptById(udScriptId);

		// The detail resource list is attached only when the script exists; a missing id returns
		// null rather than throwing.
		if (udScript != null)
			udScript.setResourceList(udScriptDao.getUdScriptDetailResourceList(udScriptId));

		return udScript;

	}

	@Override
	public long getUdScriptCount(List<UdScriptFilter> filterList) {

		return udScriptDao.getUdScriptCount(filterList);

	}

	@Override
	public List<UdScript> getUdScriptList(List<UdScriptFilter> filterList, long maxRows, long pageNumber) {

		return udScriptDao.getUdScriptList(filterList, maxRows, pageNumber);

	}

	@Override
	public List<UdScript> getUdScriptListByMfIds(List<String> mfIds) {

		return udScriptDao.getUdScriptListByMfIds(mfIds);

	}

}
