/*
 * Base class for the audit API handlers. Each instance looks up the audit DAO once when it is
 * constructed and reports the AUDIT module with the GET operation. Subclasses pass their own
 * request object to the constructor and query through auditDao.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.audit.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.admin.IAuditDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;

@Chapter(name = "audit",title = "审计信息")
public abstract class AuditProcessor extends AbstractProcessor {
	
    protected IAuditDao auditDao;

	public AuditProcessor(BaseRequest baseRequest) {
		super(baseRequest);
	    this.auditDao = DaoFactory.getDao(IAuditDao.class);
	}

	@Override
	public DemModule getModule() {
		return DemModule.AUDIT;
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}


}
