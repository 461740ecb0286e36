/*
 * Sets up estimation for moving a MySQL source to a DM destination. The constructor builds one
 * MySQL and one DM dialect and one db service for each side, and the getters hand those same
 * instances to the base estimater. createDialectAdapter ties a MySQL-to-DM adapter to this object.
 * createTask handles one task type itself and passes every other type to the base class.
 */
package com.norrolix.dts.plugin.mysql.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.MysqlDbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.mysql.dm7.dialect.MysqlDmDialectAdapter;
import com.norrolix.dts.plugin.mysql.dm7.task.estimate.EstimateCodeTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;

public class Estimater extends BaseEstimater {

	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.mysql.dm7.gui.wizard.estimate.EstimateWizard";

	private Dialect sourceDialect;
	private Dialect destDialect;

	private IDbService sourceService;
	private IDbService destService;

	/**
	 * Each estimater gets its dialects and services once, here, and every getter call returns the
	 * same objects.
	 */
	public Estimater() {
		sourceDialect = new MysqlDialect();
		destDialect = new Dm7Dialect();

		sourceService = new MysqlDbService();
		destService = new Dm7DbService();
	}

	public int getId() {
		return 13;
	}

	public String getName() {
		return "MySQL      ==>  DM";
	}

	public String getWizard() {
		return WIZARD_CLASS;
	}

	public Category getCategory() {
		return DB_TO_DM;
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

	public int getSourceType() {
		return 3;
	}

	public int getDestType() {
		return 1;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		// The adapter is given this estimater as its argument.
		return new MysqlDmDialectAdapter(this);
	}
	
	
	/**
	 * Task type 317 gets the plugin's EstimateCodeTask, bound to this estimater and the item. Any
	 * other type goes to BaseEstimater.createTask unchanged.
	 */
	public ITask createTask(BaseItem item,int taskType) throws Exception{
		if(taskType==317){
			return new EstimateCodeTask(this,item);
		}
		return super.createTask(item, taskType);
	}
}
