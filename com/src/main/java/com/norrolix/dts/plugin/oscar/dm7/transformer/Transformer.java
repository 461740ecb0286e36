/*
 * Migration plugin that pairs an OscarDialect and OscarDbService source with a Dm7Dialect and
 * Dm7DbService destination. It builds its own copy task, metadata and dialect adapter. Task type
 * 16 yields a CopyDataTask bound to this transformer and the item, and all other types go to the
 * inherited createTask. New destination tables skip compression by default and gain comments.
 */
package com.norrolix.dts.plugin.oscar.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.OscarDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.oscar.dm7.dialect.OscarDmDialectAdapter;
import com.norrolix.dts.plugin.oscar.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.OscarDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.Set;

public class Transformer extends ToDmTransformer {

	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.oscar.dm7.gui.wizard.TransformWizard";

	private Dialect sourceDialect = new OscarDialect();

	private Dialect destDialect = new Dm7Dialect();

	private IDbService sourceService = new OscarDbService();

	private IDbService destService = new Dm7DbService();

	@Override
	public Category getCategory() {
		return DB_TO_DM;
	}

	@Override
	public int getId() {
		return 18;
	}

	@Override
	public String getName() {
		// The destination part of the display name comes from DmVersionShowUtil rather than a
		// fixed string.
		return "ShenTong   ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
	}

	@Override
	public String getWizard() {
		return WIZARD_CLASS;
	}

	@Override
	protected TransformerMetaData createMetaData() {
		// Metadata is built around this transformer instance.
		return new DmTransformerMetaData(this);
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new OscarDmDialectAdapter(this);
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
	public Task createTask(final BaseItem transformItem, final int taskType) throws Exception {
		// 16: copy data task
		if (taskType == 16)
			return new CopyDataTask(this, transformItem);
		else
			return super.createTask(transformItem, taskType);
	}

	@Override
	public int getSourceType() {
		// Source code 7 and destination code 1 are the same as in the Estimater.
		return 7;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(final boolean destTableExist) {
		Set<TransformStrategy> strategies = super.getTableDefaultTransformStrategies(destTableExist);
		if (!destTableExist) {
			strategies.remove(TransformStrategy.TRANSFORM_COMPRESS);
			strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
		}
		return strategies;
	}

}
