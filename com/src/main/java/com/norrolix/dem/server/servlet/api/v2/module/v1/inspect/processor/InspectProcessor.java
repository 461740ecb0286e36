/*
 * Common base for the inspection API actions. Each instance gets its IInspectDao from DaoFactory
 * when it is constructed, and getModule reports DemModule.INSPECT for every subclass.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.dma.IInspectDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

@Chapter(name = "inspect", title = "自动巡检")
public abstract class InspectProcessor extends AbstractProcessor {
	
	/**
	 * Protected so that subclasses can query inspections and reports directly.
	 */
	protected IInspectDao inspectDao = DaoFactory.getDao(IInspectDao.class);
	
	public InspectProcessor(BaseRequest baseRequest) {
		super(baseRequest);
	}
	
	@Override
	public DemModule getModule() {
		return DemModule.INSPECT;
	}
	
}
