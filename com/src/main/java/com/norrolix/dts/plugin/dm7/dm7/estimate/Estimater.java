/*
 * Sets up effort estimation for a DM-to-DM migration. It returns fixed identifiers, the DM_TO_DM
 * category and the wizard class name. It also supplies a separate DM dialect and database service
 * for each side. The base estimater gets its dialect adapter from createDialectAdapter, which
 * gives it the same DM-to-DM adapter the transformer uses.
 */
package com.norrolix.dts.plugin.dm7.dm7.estimate;

import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.dm7.dm7.dialect.Dm7Dm7DialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;

public class Estimater extends BaseEstimater {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.dm7.gui.wizard.estimate.EstimateWizard";

	private Dialect sourceDialect = new Dm7Dialect();
	private Dialect destDialect = new Dm7Dialect();

	private IDbService sourceService = new Dm7DbService();
	private IDbService destService = new Dm7DbService();

	@Override
	public int getId() {
		// Same id value as the DM-to-DM transformer, while the comparator returns 1.
		return 4;
	}

	@Override
	public String getName() {
		return "DM         ==>  DM";
	}

	@Override
	public String getWizard() {
		return WIZARD_CLASS;
	}

	@Override
	public Category getCategory() {
		// DM_TO_DM is an inherited constant, shared with the transformer so both are grouped under
		// the same category.
		return DM_TO_DM;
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
		return 1;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		// Passing this lets the adapter reach the estimater's dialects and services.
		return new Dm7Dm7DialectAdapter(this);
	}

}
