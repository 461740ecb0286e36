/*
 * Sets up a comparison between two DM databases for the comparator framework. It gives back fixed
 * identifiers, the wizard class name, and a dialect and database service for each side. It also
 * builds the dialect adapter the base class needs. The source and destination each hold their own
 * instances of the same dialect and service types.
 */
package com.norrolix.dts.plugin.dm7.dm7.compare;

import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.plugin.dm7.dm7.dialect.Dm7Dm7DialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;

public class Comparator extends BaseComparator {
	/**
	 * Fully qualified class name of the wizard, handed out as a plain string through getWizard.
	 */
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.dm7.gui.wizard.compare.CompareWizard";

	private Dialect sourceDialect = new Dm7Dialect();
	private Dialect destDialect = new Dm7Dialect();
	
	private IDbService sourceService = new Dm7DbService();
	private IDbService destService = new Dm7DbService();
	
	@Override
	public int getId() {
		return 1;
	}

	@Override
	public String getName() {
		return "DM         <==>  DM";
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
		return WIZARD_CLASS;
	}

	@Override
	public int getSourceType() {
		return 1;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		// The adapter gets this comparator so it can reach the dialects and services returned
		// above.
		return new Dm7Dm7DialectAdapter(this);
	}

}
