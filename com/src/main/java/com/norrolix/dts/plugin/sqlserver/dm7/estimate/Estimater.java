/*
 * Describes the SQL Server to DM estimation job to BaseEstimater: its id, name, wizard and
 * category, plus the dialects and database services exposed by the getters. The four collaborators
 * are built once in the constructor, and the same instances are returned on every call.
 */
package com.norrolix.dts.plugin.sqlserver.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.SQLServerDbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.sqlserver.dm7.dialect.SQLServerDmDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.SQLServerDialect;

public class Estimater extends BaseEstimater {
	/**
	 * Returned by getWizard as a plain class-name string.
	 */
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.sqlserver.dm7.gui.wizard.estimate.EstimateWizard";
	
	private Dialect sourceDialect;
	private Dialect destDialect;
	private IDbService sourceService;
	private IDbService destService;
	
	public Estimater() {
		sourceDialect = new SQLServerDialect();
		destDialect = new Dm7Dialect();
		sourceService = new SQLServerDbService();
		destService = new Dm7DbService();
	}

	public int getId() {
		return 20;
	}

	public String getName() {
		return "SQLServer  ==>  DM";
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

	public Dialect getSourceDialect() {
		return sourceDialect;
	}

	public Dialect getDestDialect() {
		return destDialect;
	}

	public int getSourceType() {
		return 5;
	}

	public int getDestType() {
		return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		// Uses the same adapter class as the transformer, so estimation sees the same type,
		// default and check mapping.
		return new SQLServerDmDialectAdapter(this);
	}

	@Override
	public ITask createTask(BaseItem item, int taskType) throws Exception {
		// Adds nothing; BaseEstimater creates every task type.
		return super.createTask(item, taskType);
	}

}
