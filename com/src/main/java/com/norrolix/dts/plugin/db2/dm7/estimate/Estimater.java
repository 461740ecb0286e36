/*
 * Describes the DB2-to-DM estimate plugin to BaseEstimater. It supplies a fixed id, display name,
 * wizard class name and category, plus the DB2 and DM7 dialect and database-service objects used
 * for the source and destination sides. Each dialect and service is created once per instance in a
 * field initialiser. The getters return those same objects on every call, so callers sharing one
 * Estimater share them. createDialectAdapter pairs this estimater with a DB2DmDialectAdapter, and
 * task creation is left to the base class.
 */
package com.norrolix.dts.plugin.db2.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.DB2DbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.db2.dm7.dialect.DB2DmDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.DB2Dialect;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;

public class Estimater extends BaseEstimater {
	/**
	 * Fully qualified class name returned by getWizard. Because it is only a string, renaming the
	 * wizard class is not caught at compile time.
	 */
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.db2.dm7.gui.wizard.estimate.EstimateWizard";
	
	private Dialect sourceDialect = new DB2Dialect();
	private Dialect destDialect = new Dm7Dialect();
	private IDbService sourceService = new DB2DbService();
	private IDbService destService = new Dm7DbService();
	
	@Override
	public int getId() {
		return 15;
	}

	@Override
	public String getName() {
		// This name is a fixed string, unlike the DB2 transformer, which appends a DM version
		// label at run time.
		return "DB2        ==>  DM";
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
		return 10;
	}

	@Override
	public int getDestType() {
			return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new DB2DmDialectAdapter(this);
	}
	
	@Override
	public ITask createTask(BaseItem item, int taskType) throws Exception {
		return super.createTask(item, taskType);
	}
}
