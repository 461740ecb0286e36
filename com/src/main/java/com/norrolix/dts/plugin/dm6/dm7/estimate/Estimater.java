/*
 * Describes the estimation job that moves DM6 objects into DM7 for the shared BaseEstimater
 * engine. It pairs a DM6 source dialect and database service with DM7 ones on the destination
 * side, and names the wizard class, category, identifier and type codes. It also supplies a
 * Dm6Dm7DialectAdapter built around itself. Every getter returns a field or a constant, so each
 * instance keeps the same dialect and service objects for its whole lifetime.
 */
package com.norrolix.dts.plugin.dm6.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm6DbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.dm6.dm7.dialect.Dm6Dm7DialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.DmDialect;

public class Estimater extends BaseEstimater {
    /**
     * Fully qualified class name returned by getWizard; because it is a plain string, a renamed or
     * moved wizard class is not caught at compile time.
     */
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm6.dm7.gui.wizard.estimate.EstimateWizard";
    private Dialect sourceDialect = new DmDialect();
    private Dialect destDialect = new Dm7Dialect();
    private IDbService sourceService = new Dm6DbService();
    private IDbService destService = new Dm7DbService();

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public String getName() {
        return "DM6        ==>  DM";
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
        return this.sourceService;
    }

    @Override
    public IDbService getDestService() {
        return this.destService;
    }

    @Override
    public Dialect getSourceDialect() {
        return this.sourceDialect;
    }

    @Override
    public Dialect getDestDialect() {
        return this.destDialect;
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public int getDestType() {
        return 1;
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        return new Dm6Dm7DialectAdapter(this);
    }

    @Override
    public ITask createTask(BaseItem item, int taskType) throws Exception {
        // Every task type goes to the base estimater; the switch handles no case of its own.
        switch (taskType) {
            default:
                return super.createTask(item, taskType);
        }
    }

}
