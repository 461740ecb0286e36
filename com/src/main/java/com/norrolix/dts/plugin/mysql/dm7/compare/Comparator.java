/*
 * Pairs a MySQL source with a Dm7 destination for comparison. The constructor builds one dialect
 * and one database service for each side, and the getters return those same instances on every
 * call. The class also supplies fixed identifiers and a wizard class name. It creates the
 * MySQL-to-Dm7 dialect adapter and the per-item compare data tasks, and both are bound to this
 * comparator.
 */
package com.norrolix.dts.plugin.mysql.dm7.compare;

import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.MysqlDbService;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.plugin.mysql.dm7.dialect.MysqlDmDialectAdapter;
import com.norrolix.dts.plugin.mysql.dm7.task.compare.CompareDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;

public class Comparator extends BaseComparator {
	
    /**
     * Held as a class name string rather than a class reference; getWizard returns it unchanged.
     */
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.mysql.dm7.gui.wizard.compare.CompareWizard";

	private Dialect sourceDialect;
	
	private Dialect destDialect;
	
	private IDbService sourceService;
	
	private IDbService destService;
	
	/**
	 * Each dialect and service is created once here, so every caller of the getters shares these
	 * objects.
	 */
	public Comparator() {
		sourceDialect = new MysqlDialect();
        destDialect = new Dm7Dialect();
        sourceService = new MysqlDbService();
        destService = new Dm7DbService();
	}

	@Override
	public int getId() {
		return 3;
	}

	@Override
	public String getName() {
		return "MySQL      <==>  DM";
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
	public String getWizard() {
		return Comparator.WIZARD_CLASS;
	}

	@Override
	public int getSourceType() {
		return 3;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		// Passing this comparator lets the adapter reach the destination dialect and metadata
		// through its transformer.
		return new MysqlDmDialectAdapter(this);
	}

	@Override
	public BaseCompareDataTask createCompareDataTask(BaseItem item) {
		// Every call builds a new task bound to this comparator and the given item.
		return new CompareDataTask(this, item);
	}

}
