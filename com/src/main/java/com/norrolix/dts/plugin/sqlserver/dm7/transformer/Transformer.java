/*
 * Registers the SQL Server to DM transformation with ToDmTransformer. It supplies the id, display
 * name, wizard, metadata, dialect adapter, dialects and database services, and chooses the task
 * for each task type. Copy-data tasks use this plugin's CopyDataTask, and every other type goes to
 * the superclass.
 */
package com.norrolix.dts.plugin.sqlserver.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.SQLServerDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.sqlserver.dm7.dialect.SQLServerDmDialectAdapter;
import com.norrolix.dts.plugin.sqlserver.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.SQLServerDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.Set;

/**
 * SQL-Server到达梦的迁移
 *
 */
public class Transformer extends ToDmTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.sqlserver.dm7.gui.wizard.TransformWizard";
	
	private Dialect sourceDialect;
	private Dialect destDialect;
	private IDbService sourceService;
	private IDbService destService;
	
	/**
	 * Fields are assigned only after super() returns, so any getter called during superclass
	 * construction returns null.
	 */
	public Transformer() {
		super();
		sourceDialect = new SQLServerDialect();
		destDialect = new Dm7Dialect();
		sourceService = new SQLServerDbService();
		destService = new Dm7DbService();
	}

	@Override
	public Category getCategory() {
		return DB_TO_DM;
	}

	@Override
	public int getId() {
		return 0x0C;
	}

	@Override
	public String getName() {
		// The name ends with the version text from DmVersionShowUtil, unlike the estimator's fixed
		// name.
		String name = new StringBuilder("SQLServer  ==>  ").append(DmVersionShowUtil.getShowDmVersionStr(true)).toString();
		return name;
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
		return new SQLServerDmDialectAdapter(this);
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
	public Task createTask(BaseItem transformItem, int taskType) throws Exception {

		// task type 16: copy table data
		if (taskType == 16) {
			// A new task is built on each call, bound to this transformer, which supplies the
			// source dialect used for quoting and paging.
			return new CopyDataTask(this, transformItem);
		}

		// Other task types keep the superclass behaviour.
		return super.createTask(transformItem, taskType);
	}
	

	@Override
	public int getSourceType() {
		return 5;
	}
	
	@Override
	public int getDestType() {
		return 1;
	}
	
	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		// The superclass set is changed in place and returned. When the destination table exists,
		// it comes back unchanged.
		Set<TransformStrategy> strategies = super.getTableDefaultTransformStrategies(destTableExist);
		// 目标表不存在时，取消压缩与添加注释
		if (!destTableExist) {
			strategies.remove(TransformStrategy.TRANSFORM_COMPRESS);
			strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
		}

		return strategies;
	}


}
