/*
 * Base for the alert action processors: it files them under the alert documentation chapter,
 * reports DemModule.ALERT as their module and gives each subclass DAO handles fetched from
 * DaoFactory. Subclasses pass their own request type up through the constructor.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

@Chapter(name = "alert", title = "告警配置")
public abstract class AlertProcessor extends AbstractProcessor {
	/**
	 * Protected so subclasses call the alert DAO directly; each processor instance fetches its
	 * handles when it is constructed.
	 */
	protected IAlertDao alertDao = DaoFactory.getDao(IAlertDao.class);
	protected INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);

	public AlertProcessor(BaseRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	public DemModule getModule() {
		return DemModule.ALERT;
	}

}
