/*
 * Configures the DM6-to-DM6 transfer on ToDmTransformer. Both sides use a DmDialect and a
 * Dm6DbService, each created once per instance, together with DM metadata and the
 * Dm6Dm6DialectAdapter. Source and destination report the same type code, and the category is
 * DM_TO_DM. It also widens the base table defaults so that comments are transferred when the
 * destination table does not exist yet.
 */
package com.norrolix.dts.plugin.dm6.dm6.transformer;

import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm6DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.dm6.dm6.dialect.Dm6Dm6DialectAdapter;
import com.norrolix.dts.plugin.support.dialect.DmDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.Set;

public class Transformer extends ToDmTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm6.dm6.gui.wizard.TransformWizard";
	
	/**
	 * Source and destination hold separate instances of the same dialect and service classes, so
	 * the two sides share no objects through these fields.
	 */
	private Dialect sourceDialect = new DmDialect();
	private Dialect destDialect = new DmDialect();
	private IDbService sourceService = new Dm6DbService();
	private IDbService destService = new Dm6DbService();

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new Dm6Dm6DialectAdapter(this);
	}

	@Override
	protected TransformerMetaData createMetaData() {
		return new DmTransformerMetaData(this);
	}

	@Override
	public int getId() {
		return 1;
	}

	@Override
	public String getName() {
		return "DM6        ==>  DM6";
	}

	@Override
	public Category getCategory() {
		return DM_TO_DM;
	}

	@Override
	public String getWizard() {
		return WIZARD_CLASS;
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
	public int getDestType() {
		return 2;
	}
	
	@Override
	public int getSourceType() {
		return 2;
	}
	
	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		// The set from the base class is changed in place and returned. The comment strategy is
		// added only when the table is to be newly created, so an existing destination table gets
		// the base defaults unchanged. Adding it when it is already present changes nothing, since
		// a Set ignores duplicates.
		Set<TransformStrategy> getTableDefaultTransformStrategies = super.getTableDefaultTransformStrategies(destTableExist);
		if(!destTableExist){
			getTableDefaultTransformStrategies.add(TransformStrategy.TRANSFORM_COMMENTS);
		}
		return getTableDefaultTransformStrategies;
	}
}
