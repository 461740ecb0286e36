/*
 * Declares the Kingbase-to-DM estimate plugin, fixing its id, display name, wizard class and
 * category. It pairs a Kingbase source dialect and service with DM7 destination ones and supplies
 * the same KingbaseDmDialectAdapter that the Kingbase transformer uses. BaseEstimater drives the
 * estimate and calls back into these getters and the adapter factory. Each getter returns one
 * object created with the instance.
 */
package com.norrolix.dts.plugin.kingbase.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.KingbaseDbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.kingbase.dm7.dialect.KingbaseDmDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.KingbaseDialect;

public class Estimater extends BaseEstimater {

    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.kingbase.dm7.gui.wizard.estimate.EstimateWizard";
    private Dialect sourceDialect = new KingbaseDialect();
    private Dialect destDialect = new Dm7Dialect();
    private IDbService sourceService = new KingbaseDbService();
    private IDbService destService = new Dm7DbService();

    @Override
    public int getId() {
        return 17;
    }

    @Override
    public String getName() {
        // Unlike the matching transformer, this label is fixed text and does not include the DM
        // version from DmVersionShowUtil.
        return "Kingbase   ==>  DM";
    }

    @Override
    public String getWizard() {
        return WIZARD_CLASS;
    }

    @Override
    public Category getCategory() {
        return DB_TO_DM;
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
    public int getSourceType() {
        return 8;
    }

    @Override
    public int getDestType() {
        return 1;
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        // Each call creates a new adapter bound to this estimater.
        return new KingbaseDmDialectAdapter(this);
    }

    /**
     * Every task type goes straight to BaseEstimater, and no estimate task is customised here.
     */
    @Override
    public ITask createTask(BaseItem item, int taskType) throws Exception {
        //若要改变创建该插件下某种类型的评估任务，可重写此方法，创建自己的Task
        return super.createTask(item, taskType);
    }
}
