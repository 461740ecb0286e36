/*
 * Defines a transformer on top of ToDmTransformer that moves data from a SybaseDialect source to a
 * Dm7Dialect destination, returning a fixed id, category, type codes and wizard class name plus
 * per-instance dialect and service objects. Metadata comes from DmTransformerMetaData and dialect
 * mapping from SybaseDmDialectAdapter, each built around this transformer. Task creation sends
 * copy-data work to the local CopyDataTask and leaves every other task type to the base class.
 */
package com.norrolix.dts.plugin.sybase.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.SybaseDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.SybaseDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;
import com.norrolix.dts.plugin.sybase.dm7.dialect.SybaseDmDialectAdapter;
import com.norrolix.dts.plugin.sybase.dm7.task.CopyDataTask;

public class Transformer extends ToDmTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.sybase.dm7.gui.wizard.TransformWizard";

	private Dialect sourceDialect = new SybaseDialect();
	private Dialect destDialect = new Dm7Dialect();
	private IDbService sourceService = new SybaseDbService();
	private IDbService destService = new Dm7DbService();

	public Category getCategory() {
		return DB_TO_DM;
	}

	public int getId() {
		return 19;
	}

	public String getName() {
		// The display name is the fixed prefix followed by whatever version text DmVersionShowUtil
		// reports, rebuilt on each call.
		StringBuilder sb = new StringBuilder("Sybase     ==>  ").append(DmVersionShowUtil.getShowDmVersionStr(true));
		return sb.toString();
	}

	public String getWizard() {
		return WIZARD_CLASS;
	}

	protected TransformerMetaData createMetaData() {

		return new DmTransformerMetaData(this);
	}
	protected DialectAdapter createDialectAdapter() {
		return new SybaseDmDialectAdapter(this);
	}
	public IDbService getSourceService() {
		return sourceService;
	}

	public IDbService getDestService() {
		return destService;
	}

	public Dialect getSourceDialect() {
		return sourceDialect;
	}

	public Dialect getDestDialect() {
		return destDialect;
	}

	public Task createTask(BaseItem transformItem, int taskType) throws Exception {
		// copy-data tasks use the Sybase-specific implementation
		if (taskType == 16) {
			// CopyDataTask reads the source dialect and source service back from this transformer,
			// so the objects returned by the getters here decide its charset conversion and
			// quoted-identifier handling.
			return new CopyDataTask(this, transformItem);
		}
		return super.createTask(transformItem, taskType);
	}
	public int getSourceType() {
		return 11;
	}

	public int getDestType() {
		return 1;
	}

}
