/*
 * Registers the Access-to-DM pair for the estimate step. It supplies the source and target
 * dialects and database services, the wizard class to open, the category and numeric identifiers,
 * and the dialect adapter. That adapter is the same type the Access transformer uses. Task
 * creation is left wholly to the base estimater.
 */
package com.norrolix.dts.plugin.access.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.AccessDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.access.dm7.dialect.AccessDmDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.AccessDialect;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;

public class Estimater extends BaseEstimater{
	private Dialect sourceDialect;
	private Dialect destDialect;

	private IDbService sourceService;
	private IDbService destService;

	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.access.dm7.gui.wizard.estimate.EstimateWizard";

	/**
	 * Dialects and services are built once per instance and handed out by the getters below, so
	 * every caller sees the same objects.
	 */
	public Estimater() {
		super();
		sourceDialect = new AccessDialect();
		destDialect = new Dm7Dialect();
		sourceService = new AccessDbService();
		destService = new Dm7DbService();
	}

	public int getId() {
		return 14;
	}
	
	public String getName() {
		return "Access     ==>  DM";
	}


	public String getWizard() {
		return WIZARD_CLASS;
	}

	public Category getCategory() {
		return DB_TO_DM;
	}

	public IDbService getSourceService() {
		return sourceService;
	}

	public IDbService getDestService() {
		return destService;
	}


	@Override
	public Dialect getSourceDialect() {
		return sourceDialect;
	}

	@Override
	public Dialect getDestDialect() {
		return destDialect;
	}
	
	@Override
	public int getSourceType() {
		// Source type code 9 and destination type code 1 match the codes the Access transformer
		// reports.
		return 9;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		// Uses the same adapter class as the Access transformer, so estimates follow the same
		// name, type and view rules.
		return new AccessDmDialectAdapter(this);
	}

	
	@Override
	public ITask createTask(BaseItem item, int taskType) throws Exception {
		return super.createTask(item, taskType);
	}
}
