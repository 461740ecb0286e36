/*
 * Defines one conversion from an Oracle source to a DM destination. It holds the source and
 * destination dialects and database services as per-instance fields, and supplies the factories
 * for metadata, the dialect adapter and the configuration. createTask routes a set of task type
 * codes to data-copy, program, schedule and job tasks and leaves every other code to
 * ToDmTransformer. The default table strategies are adjusted for the source side only.
 */
package com.norrolix.dts.plugin.oracle.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.OracleDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.oracle.dm7.config.TransformerConfiguration;
import com.norrolix.dts.plugin.oracle.dm7.dialect.OracleDmDialectAdapter;
import com.norrolix.dts.plugin.oracle.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.oracle.dm7.task.CreateJobTask;
import com.norrolix.dts.plugin.oracle.dm7.task.CreateProgramTask;
import com.norrolix.dts.plugin.oracle.dm7.task.CreateScheduleTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.OracleDialect;
import com.norrolix.dts.plugin.support.task.BaseDropJobTask;
import com.norrolix.dts.plugin.support.task.BaseDropProgramTask;
import com.norrolix.dts.plugin.support.task.BaseDropScheduleTask;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.Set;

public class Transformer extends ToDmTransformer {
	
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.oracle.dm7.gui.wizard.TransformWizard";

	/**
	 * Each transformer owns its dialect and service objects, and the getters return these same
	 * instances on every call.
	 */
	private Dialect sourceDialect = new OracleDialect();
	private Dialect destDialect = new Dm7Dialect();
	private IDbService sourceService = new OracleDbService();
	private IDbService destService = new Dm7DbService();

	@Override
	public int getId() {
		return 11;
	}

	@Override
	public String getName() {
		// The display name is a fixed prefix followed by the version text from DmVersionShowUtil.
		return new StringBuilder("Oracle     ==>  ").append(DmVersionShowUtil.getShowDmVersionStr(true)).toString();
	}

	@Override
	public Category getCategory() {
		return DB_TO_DM;
	}

	@Override
	public String getWizard() {
		// The wizard is given by its fully qualified class name, not by a class reference.
		return WIZARD_CLASS;
	}

	@Override
	protected TransformerMetaData createMetaData() {
		// Passing this lets the metadata object reach back to the transformer that created it.
		return new DmTransformerMetaData(this);
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new OracleDmDialectAdapter(this);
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
	public Task createTask(BaseItem item, int type) throws Exception {
		if (type == 16)
			return new CopyDataTask(this, item);
		if (type == 38)
			return new BaseDropProgramTask(this, item);
		if (type == 39)
			return new CreateProgramTask(this, item);
		if (type == 40)
			return new BaseDropScheduleTask(this, item);
		if (type == 41)
			return new CreateScheduleTask(this, item);
		if (type == 36)
			return new BaseDropJobTask(this, item);
		if (type == 37)
			return new CreateJobTask(this, item);
		return super.createTask(item, type);
	}

	@Override
	public int getSourceType() {
		return 4;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	protected IConfiguration createTransformerConfiguration() {
		return new TransformerConfiguration();
	}

	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean isTarget) {
		Set<TransformStrategy> defaultSet = super.getTableDefaultTransformStrategies(isTarget);
		// Only the source-side set is changed, in place: compression is removed and comments are
		// added. The destination set is returned as the parent built it.
		if (!isTarget) {
			defaultSet.remove(TransformStrategy.TRANSFORM_COMPRESS);
			defaultSet.add(TransformStrategy.TRANSFORM_COMMENTS);
		}
		return defaultSet;
	}
}
