/*
 * Plugs a SybaseDialect source and a Dm7Dialect destination into BaseEstimater by answering its
 * configuration questions with fixed values: an id, a display name, a wizard class name, the
 * category and the source and destination type codes. It also supplies its own dialect and service
 * objects and builds a SybaseDmDialectAdapter around itself, so the estimate itself runs entirely
 * in the base class.
 */
package com.norrolix.dts.plugin.sybase.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.SybaseDbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.SybaseDialect;
import com.norrolix.dts.plugin.sybase.dm7.dialect.SybaseDmDialectAdapter;

public class Estimater extends BaseEstimater {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.sybase.dm7.gui.wizard.estimate.EstimateWizard";
	/**
	 * Created once per instance; the getters below hand back these same objects on every call
	 * rather than building new ones.
	 */
	private Dialect sourceDialect = new SybaseDialect();
	private Dialect destDialect = new Dm7Dialect();
	private IDbService sourceService = new SybaseDbService();
	private IDbService destService = new Dm7DbService();
	@Override
	public int getId() {
		return 21;
	}

	public String getName() {
		return "Sybase     ==>  DM";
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
	
	@Override
	public int getSourceType() {
		return 11;
	}
	
	public int getDestType() {
		return 1;
	}
	@Override
	protected DialectAdapter createDialectAdapter() {
		return new SybaseDmDialectAdapter(this);
	}

	/**
	 * Adds no behaviour; every item and task type is passed unchanged to BaseEstimater.createTask.
	 */
	public ITask createTask(BaseItem item, int type) throws Exception{
		return super.createTask(item, type);
	}
	
}
