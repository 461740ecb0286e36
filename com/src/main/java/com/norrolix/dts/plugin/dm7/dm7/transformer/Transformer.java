/*
 * Runs a DM-to-DM transfer on top of the generic to-DM transformer. It supplies the DM dialects
 * and database services for both sides, plus the DM metadata, its own configuration, and the
 * DM-to-DM dialect adapter. createTask sends one task type to a DM-specific data copy task and
 * leaves all others to the base class. For tables that do not yet exist on the destination,
 * getTableDefaultTransformStrategies adds comment transfer to the inherited defaults.
 */
package com.norrolix.dts.plugin.dm7.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.dm7.config.TransformerConfiguration;
import com.norrolix.dts.plugin.dm7.dm7.dialect.Dm7Dm7DialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.Set;

public class Transformer extends ToDmTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.dm7.gui.wizard.TransformWizard";
	
	private Dialect sourceDialect = new Dm7Dialect();
	private Dialect destDialect = new Dm7Dialect();

	private IDbService sourceService = new Dm7DbService();
	private IDbService destDbService = new Dm7DbService();

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new Dm7Dm7DialectAdapter(this);
	}

	@Override
	protected TransformerMetaData createMetaData() {
		// Metadata is built by DmTransformerMetaData, and it receives this transformer as its
		// owner.
		return new DmTransformerMetaData(this);
	}

	@Override
	public int getId() {
		return 4;
	}

	@Override
	public String getName() {
		// The display name has two version strings from DmVersionShowUtil around an arrow. The
		// left one uses the extra argument 3.
		return DmVersionShowUtil.getShowDmVersionStr(true, 3) + "        ==>  "
				+ DmVersionShowUtil.getShowDmVersionStr(true);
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
		return destDbService;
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
	public Task createTask(BaseItem transformItem, int taskType) throws Exception {
		// Task type 16 is handled by the DM7-specific data copy task
		if (taskType == 16) {
			return new BaseDm7CopyDataTask(this, transformItem);
		}
		// Every other task type, including unknown ones, is left to the base transformer.
		return super.createTask(transformItem, taskType);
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
	protected IConfiguration createConfiguration() {
		// This returns this plugin's configuration class, which adds nothing to the base
		// configuration.
		return new TransformerConfiguration();
	}
	
	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		// The set from the base class is changed in place, so it has to be mutable.
		Set<TransformStrategy> strategies = super.getTableDefaultTransformStrategies(destTableExist);
		// With destTableExist false, the result is the base defaults plus TRANSFORM_COMMENTS. With
		// true, it is the base set unchanged.
		if (!destTableExist) {
			strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
		}
		return strategies;
	}
}
