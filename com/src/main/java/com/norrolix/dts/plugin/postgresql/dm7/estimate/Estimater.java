/*
 * Plugs a PostgreSQL-to-DM estimate into the shared BaseEstimater by supplying fixed identity
 * values, the wizard class name, PostgreSQL source and DM destination dialects and database
 * services, and a PostgreSQL-to-DM dialect adapter. Each dialect and service is created once per
 * instance, so repeated getter calls return the same objects. Task creation is passed unchanged to
 * the base class.
 */
package com.norrolix.dts.plugin.postgresql.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.PostgresqlDbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.postgresql.dm7.dialect.PostgresqlDmDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.PostgresqlDialect;

public class Estimater extends BaseEstimater {
	private static final String WIZARD_CLASS="com.norrolix.dts.plugin.postgresql.dm7.gui.wizard.estimate.EstimateWizard";
	private Dialect sourceDialect=new PostgresqlDialect();
	private Dialect destDialect=new Dm7Dialect();
	private IDbService sourceService=new PostgresqlDbService();
	private IDbService destService=new Dm7DbService();

	@Override
	public int getId() {
		return 19;
	}

	@Override
	public String getName() {
		return "PostgreSQL ==>  DM"; 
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
		// Source and destination type codes match the values returned by the Transformer in the
		// sibling transformer package, keeping both sides of the same pairing consistent.
		return 12;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		// Same adapter class the PostgreSQL-to-DM Transformer creates, built around this
		// estimater.
		return new PostgresqlDmDialectAdapter(this);
	}

	@Override
	public ITask createTask(BaseItem transformItem, int taskType) throws Exception {
		return super.createTask(transformItem, taskType);
	}

}
