/*
 * Registers the Access-to-DM transform. It owns the source and target dialects and services, names
 * its wizard, and builds the metadata and dialect adapter that the base DM transformer uses. Data
 * copy tasks go to the Access-specific copy task, while other task types fall through to the base
 * class. It also picks the default per-table strategies, depending on whether the target table
 * already exists.
 */
package com.norrolix.dts.plugin.access.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.AccessDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.access.dm7.dialect.AccessDmDialectAdapter;
import com.norrolix.dts.plugin.access.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.AccessDialect;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.HashSet;
import java.util.Set;

public class Transformer extends ToDmTransformer {

	private Dialect sourceDialect;
	private Dialect destDialect;

	private IDbService sourceService;
	private IDbService destService;

	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.access.dm7.gui.wizard.TransformWizard";

	public Transformer() {
		super();

		sourceDialect = new AccessDialect();
		destDialect = new Dm7Dialect();
		sourceService = new AccessDbService();
		destService = new Dm7DbService();
	}

	@Override
	public Category getCategory() {
		return DB_TO_DM;
	}

	@Override
	public int getId() {
		return 20;
	}

	@Override
	public String getName() {
		// The shown name ends with a DM version label from DmVersionShowUtil, unlike the
		// estimater's fixed text.
		return "Access     ==>  "+DmVersionShowUtil.getShowDmVersionStr(true);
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
		return new AccessDmDialectAdapter(this);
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
		// Task type 16 gets the Access copy task, with its bracketed selects and attachment
		// handling. Every other type uses the base implementation.
		if (taskType == 16) {
			return new CopyDataTask(this,transformItem);
		}

		return super.createTask(transformItem, taskType);
	}
	
	@Override
	public int getSourceType() {
		// 9 and 1 are the same source and destination type codes the Access estimater returns.
		return 9;
	}

	@Override
	public int getDestType() {
		return 1;
	}

	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean isDestTableExist) {
		// A new set is built on each call, so changes by one caller never reach another.
		Set<TransformStrategy> strategies=new HashSet<TransformStrategy>();
		//如果目标端表存在则不处理表结构
		if(isDestTableExist){
			// For an existing target table the structure is left alone, and only row insertion
			// with identity insert is chosen.
			strategies.add(TransformStrategy.INSERT_ROW);
			strategies.add(TransformStrategy.IDENTITY_INSERT);
		}else{
			// A missing table also gets creation, primary key and index strategies on top of the
			// two row strategies.
			strategies.add(TransformStrategy.CREATE);
			strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
			strategies.add(TransformStrategy.INSERT_ROW);
			strategies.add(TransformStrategy.IDENTITY_INSERT);
			strategies.add(TransformStrategy.TRANSFORM_INDEXES);
		}
		return strategies;
	}
}
