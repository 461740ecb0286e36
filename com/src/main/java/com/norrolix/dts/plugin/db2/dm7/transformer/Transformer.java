/*
 * Configures the DB2-to-DM7 transfer on ToDmTransformer. It supplies the DB2 and DM7 dialects and
 * database services, DM metadata, the DB2DmDialectAdapter and the wizard class. Dialects and
 * services are built once per instance, and the getters return them on every call. createTask
 * substitutes this package's CopyDataTask for task type 16 and leaves every other type to the base
 * class.
 */
package com.norrolix.dts.plugin.db2.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.DB2DbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.db2.dm7.dialect.DB2DmDialectAdapter;
import com.norrolix.dts.plugin.db2.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.DB2Dialect;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

public class Transformer extends ToDmTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.db2.dm7.gui.wizard.TransformWizard";
	
	private Dialect sourceDialect = new DB2Dialect();
	private Dialect destDialect = new Dm7Dialect();
	private IDbService sourceService = new DB2DbService();
	private IDbService destTransformService = new Dm7DbService();
	
	@Override
	public int getId() {
		return 14;
	}
	
	@Override
	public String getName() {
		// The label is rebuilt on each call. Its DM version part therefore follows whatever
		// DmVersionShowUtil reports at that moment, with true passed as the flag.
		return new StringBuilder("DB2        ==>  ").append(DmVersionShowUtil.getShowDmVersionStr(true)).toString();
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
		return new DB2DmDialectAdapter(this);
	}
	
	@Override
	public IDbService getSourceService() {
		return sourceService;
	}

	@Override
	public IDbService getDestService() {
		return destTransformService;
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
	public Task createTask(BaseItem transformItem, int taskType)
			throws Exception {
		// Only this task type gets the DB2-specific CopyDataTask, which handles LONGVARCHAR,
		// large-object and XML columns itself. The new task is bound to this transformer and the
		// given item.
		if (taskType == 16) {
			return new CopyDataTask(this, transformItem);
		} 
		// All other task types, including type 16 requests never reaching here, are built by
		// ToDmTransformer.
		return super.createTask(transformItem, taskType);
	}
	
	@Override
	public int getDestType(){
		return 1;
	}
	
	@Override
	public int getSourceType(){
			return 10;
	}
}
