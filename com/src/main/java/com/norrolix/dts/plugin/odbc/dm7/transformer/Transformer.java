/*
 * Defines the ODBC-to-DM transformer, which pairs an ODBC dialect and database service for the
 * source with DM ones for the destination. Its factory methods build DM metadata and an ODBC-to-DM
 * dialect adapter, and it names its wizard class. Task creation substitutes the ODBC-specific
 * CopyDataTask for the copy-data task and hands every other task id to ToDmTransformer.
 */
package com.norrolix.dts.plugin.odbc.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.OdbcDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.odbc.dm7.dialect.OdbcDmDialectAdapter;
import com.norrolix.dts.plugin.odbc.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.OdbcDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

public class Transformer extends ToDmTransformer {
	
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.odbc.dm7.gui.wizard.TransformWizard";

	/**
	 * Each instance builds its own dialects and services once, and the getters below hand back
	 * these same objects rather than new ones.
	 */
	private Dialect sourceDialect = new OdbcDialect();

	private Dialect destDialect = new Dm7Dialect();

	private IDbService sourceService = new OdbcDbService();

	private IDbService destService = new Dm7DbService();

	@Override
	public int getId() {
		return 22;
	}

	@Override
	public String getName() {
		// The label is the ODBC name, a padded arrow, then the DM version string from
		// DmVersionShowUtil.
		return "ODBC" + "       ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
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
		return new OdbcDmDialectAdapter(this);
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
	public Task createTask(BaseItem transformItem, int taskId) throws Exception {
    	// 16: copy data task
    	if (taskId == 16) {
    		return new CopyDataTask(this,transformItem);
    	} else {
    		return super.createTask(transformItem, taskId);
    	}
	}
    @Override
    public int getSourceType() {
        return 14;
    }

    @Override
    public int getDestType() {
        return 1;
    }
}
