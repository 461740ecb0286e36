/*
 * Estimation plugin that pairs an OscarDialect and OscarDbService source with a Dm7Dialect and
 * Dm7DbService destination. Its id of 18, source type 7 and destination type 1 match the
 * Transformer in this document, and it uses the same OscarDmDialectAdapter. Each instance builds
 * its own dialects and services once and the getters return those same objects.
 */
package com.norrolix.dts.plugin.oscar.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.OscarDbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.oscar.dm7.dialect.OscarDmDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.OscarDialect;

public class Estimater extends BaseEstimater {

	/**
	 * Fully qualified name of the wizard class, returned by getWizard as a string.
	 */
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.oscar.dm7.gui.wizard.estimate.EstimateWizard";

	private Dialect sourceDialect = new OscarDialect();

	private Dialect destDialect = new Dm7Dialect();

	private IDbService sourceService = new OscarDbService();

	private IDbService destService = new Dm7DbService();

	@Override
	public int getId() {
		// Shares id 18 with the Transformer that handles the same source and destination pair.
		return 18;
	}

	@Override
	public String getName() {
		return "ShenTong   ==>  DM";
	}

	@Override
	public String getWizard() {
		return WIZARD_CLASS;
	}

	@Override
	public Category getCategory() {
		return DB_TO_DM;
	}

	@Override
	public IDbService getSourceService() {
		return sourceService;
	}

	@Override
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
		return 7;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new OscarDmDialectAdapter(this);
	}

	@Override
	public ITask createTask(final BaseItem item, final int taskType) throws Exception {

		// Adds nothing to the inherited task creation.
		return super.createTask(item, taskType);
	}
}
