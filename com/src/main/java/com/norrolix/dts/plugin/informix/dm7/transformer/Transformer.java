/*
 * Configures the Informix-to-destination transformer that ToDmTransformer drives. It fixes the id,
 * display name, wizard class, and source and destination type numbers. It supplies
 * DmTransformerMetaData and InformixDmDialectAdapter through the create hooks. The dialects and
 * database services are built once per instance and returned unchanged on every call. createTask
 * sends task type 16 to the Informix-specific CopyDataTask and passes every other type to the base
 * class.
 */
package com.norrolix.dts.plugin.informix.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.InformixDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.informix.dm7.dialect.InformixDmDialectAdapter;
import com.norrolix.dts.plugin.informix.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.InformixDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

/**
 * 
 * Informix数据转换器
 *
 */
public class Transformer extends ToDmTransformer{

	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.informix.dm7.gui.wizard.TransformWizard";
	
	/**
	 * CopyDataTask casts the source dialect to InformixDialect, so this field must keep holding
	 * that type.
	 */
	private Dialect sourceDialect = new InformixDialect();
	private Dialect destDialect = new Dm7Dialect();
	
	private IDbService sourceService = new InformixDbService();
	private IDbService destService = new Dm7DbService();
	
	@Override
	public int getId() {
		return 16;
	}

	@Override
	public String getName() {
		// The destination half of the display name is produced by DmVersionShowUtil and is not a
		// fixed string.
		return "Informix   ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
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
		return new InformixDmDialectAdapter(this);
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
		// 数据拷贝任务
		if(taskType == 16){
			return new CopyDataTask(this, transformItem);
		}
		return super.createTask(transformItem, taskType);
	}

	@Override
	public int getSourceType() {
		return 6;
	}

	@Override
	public int getDestType() {
		return 1;
	}
	
	
}
