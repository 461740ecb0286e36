/*
 * Serves audit log queries by passing the filter list and paging values unchanged to the audit
 * DAO, with a separate call that counts the filtered records.
 */
package com.norrolix.dem.server.service.admin;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.DemAuditFilter;
import com.norrolix.dem.client.service.admin.IAuditService;
import com.norrolix.dem.server.dao.admin.IAuditDao;
import com.norrolix.dem.server.service.BaseService;

import java.util.List;

/**
 * 审计日志服务接口实现
 */
public class AuditService  extends BaseService implements IAuditService {

	private IAuditDao auditDao = DaoFactory.getDao(IAuditDao.class);
	
	/**
	 * Paging arguments go to the DAO as pageNum, then pageSize.
	 */
	@Override
	public List<DemAudit> getAudits(List<DemAuditFilter> filterList, long pageNum, long pageSize) {
		return auditDao.getAudits(filterList, pageNum, pageSize);
	}

	@Override
	public long getAuditCount(List<DemAuditFilter> filterList) {
		return auditDao.getAuditCount(filterList);
	}

}
