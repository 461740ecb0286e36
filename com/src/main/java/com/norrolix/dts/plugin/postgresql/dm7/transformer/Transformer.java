/*
 * Defines the PostgreSQL-to-DM migration transformer on top of ToDmTransformer by supplying its
 * identity, wizard class, PostgreSQL source and DM destination dialects and services, DM metadata
 * and the PostgreSQL-to-DM dialect adapter. Task type 16 is built as the PostgreSQL-specific
 * CopyDataTask, while every other task type comes from the base class. For tables not yet present
 * at the destination, comment transfer is added to the default strategies.
 */
package com.norrolix.dts.plugin.postgresql.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.PostgresqlDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.postgresql.dm7.dialect.PostgresqlDmDialectAdapter;
import com.norrolix.dts.plugin.postgresql.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.PostgresqlDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.Set;

/**
 * 迁移工具类：PostgreSQL ==> Norrolix(DM)
 */
public class Transformer extends ToDmTransformer{
	private static final String WIZARD_CLASS="com.norrolix.dts.plugin.postgresql.dm7.gui.wizard.TransformWizard";
	private Dialect sourceDialect=new PostgresqlDialect();
	private Dialect destDialect=new Dm7Dialect();
	private IDbService sourceService=new PostgresqlDbService();
	private IDbService destService=new Dm7DbService();

	@Override
	public Category getCategory() {
		return DB_TO_DM;
	}

	@Override
	public int getId() {
		return 15;
	}

	@Override
	public String getName() {
		// The displayed destination name comes from DmVersionShowUtil, so the label follows
		// whatever DM version string it reports.
		return "PostgreSQL ==>  "+DmVersionShowUtil.getShowDmVersionStr(true); 
	}
	@Override
	public String getWizard() {
		return WIZARD_CLASS;
	}

	@Override
	protected TransformerMetaData createMetaData() {
		return new DmTransformerMetaData(this);
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new PostgresqlDmDialectAdapter(this);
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
	public Task createTask(BaseItem transformItem,int taskType) throws Exception {
		// 16: copy data task
		if (taskType==16) {
			// The copy task receives this transformer, which gives it the PostgreSQL-specific
			// value reading defined in CopyDataTask.
			return new CopyDataTask(this, transformItem);
		} else {
			return super.createTask(transformItem,taskType);
		}
	}

	@Override
	public int getSourceType() {
		// Same source and destination codes as the Estimater for this pairing.
		return 12;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		
		Set<TransformStrategy> strategies= super.getTableDefaultTransformStrategies(destTableExist);
		
		// Adds comment transfer only for new destination tables; for existing ones the base set is
		// returned unchanged. The set from the base class must be mutable, or add would throw.
		if (!destTableExist) {
			strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
		}
		
		
		return strategies;
	}
}
