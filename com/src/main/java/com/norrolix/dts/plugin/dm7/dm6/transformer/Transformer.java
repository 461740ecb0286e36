/*
 * Configures the DM7-to-DM6 transfer for the ToDmTransformer engine. The source side uses a DM7
 * dialect and service, the destination side DM6 ones, with a Dm7Dm6DialectAdapter and a
 * DmTransformerMetaData bound to this instance. Data-copy tasks use this plugin's CopyDataTask,
 * which strips time zones from values as they are copied. This matches the adapter's mapping of
 * zoned temporal types to plain ones, and all other task types come from the base class.
 */
package com.norrolix.dts.plugin.dm7.dm6.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm6DbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.dm6.dialect.Dm7Dm6DialectAdapter;
import com.norrolix.dts.plugin.dm7.dm6.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.DmDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

public class Transformer extends ToDmTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.dm6.gui.wizard.TransformWizard";
	private Dialect sourceDialect = new Dm7Dialect();
	private Dialect destDialect = new DmDialect();
	private IDbService sourceService = new Dm7DbService();
	private IDbService destService = new Dm6DbService();

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new Dm7Dm6DialectAdapter(this);
	}

	@Override
	protected TransformerMetaData createMetaData() {
		return new DmTransformerMetaData(this);
	}

	@Override
	public int getId() {
		return 3;
	}

	@Override
	public String getName() {
		// Unlike the DM6-to-DM7 name, the version label from DmVersionShowUtil comes first here
		// and the fixed DM6 text follows the arrow.
		return DmVersionShowUtil.getShowDmVersionStr(true, 3) + "        ==>  DM6";
	}

	@Override
	public String getWizard() {
		return WIZARD_CLASS;
	}

	@Override
	public Category getCategory() {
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
	public Task createTask(BaseItem transformItem, int taskType) throws Exception {
		switch (taskType) {
			// copy data task
			case 16:
				// This uses the local CopyDataTask, which turns zoned values read from DM7 into
				// plain time and datetime strings before they are written.
				return new CopyDataTask(this, transformItem);
			default:
				return super.createTask(transformItem, taskType);
		}
	}

	@Override
	public int getSourceType() {
		// Type codes 1 and 2 mirror the 2 and 1 returned by the DM6-to-DM7 transformer.
		return 1;
	}

	@Override
	public int getDestType() {
		return 2;
	}

}
