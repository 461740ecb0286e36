/*
 * Serves tool package lists and status changes by delegating to one IToolPackageDao, which is
 * obtained from DaoFactory when the service is created. Each list method maps to its own DAO
 * query, including a filtered, paged and ordered search, and the session argument is never
 * forwarded.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IToolPackageService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IToolPackageDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.ToolPackage;

import java.util.List;

public class ToolPackageService extends BaseToolService implements IToolPackageService {

	private IToolPackageDao toolPackageDao = DaoFactory.getDao(IToolPackageDao.class);

	/**
	 * 得到工具包列表
	 */
	@Override
	public List<ToolPackage> getToolPackages(HttpSession httpSession) {
		return toolPackageDao.getToolPackages();
	}

	@Override
	public List<ToolPackage> getToolPackagesForSysdba(HttpSession httpSession) {
		return toolPackageDao.getToolPackagesForSysdba();
	}

	@Override
	public List<ToolPackage> getToolPackagesForSysdbo(HttpSession httpSession) {
		return toolPackageDao.getToolPackagesForSysdbo();
	}

	/**
	 * 修改工具包状态（启用/禁用）
	 */
	@Override
	public void changeToolPackageStatus(HttpSession httpSession, List<ToolPackage> toolPackageList, boolean status) {
		// Makes one DAO call per package, in list order, each with the same status; an empty list
		// makes no calls and a null list throws NullPointerException.
		for (ToolPackage toolPackage : toolPackageList) {
			toolPackageDao.changeToolPackageStatus(toolPackage, status);
		}
	}

	@Override
	public List<ToolPackage> getToolPackages(HttpSession httpSession, String symbol, boolean like, long pageSize,
			long pageNum, OrderByObject obj) {
		return this.toolPackageDao.getToolPackages(symbol, like, pageSize, pageNum, obj);
	}
}
