/*
 * Defines the Oracle-to-DM estimater, which pairs Oracle source and DM destination dialects and
 * database services, uses the Oracle-to-DM dialect adapter and falls in the DB_TO_DM category.
 * createTask routes task id 317 to the Oracle-specific EstimateCodeTask and leaves every other id
 * to BaseEstimater, so only code estimation is customised here.
 */
package com.norrolix.dts.plugin.oracle.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.OracleDbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.oracle.dm7.dialect.OracleDmDialectAdapter;
import com.norrolix.dts.plugin.oracle.dm7.task.estimate.EstimateCodeTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.OracleDialect;

public class Estimater extends BaseEstimater {

    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.oracle.dm7.gui.wizard.estimate.EstimateWizard";

    /**
     * Dialects and services are built once per estimater, and the getters always return these same
     * instances.
     */
    private Dialect sourceDialect = new OracleDialect();

    private Dialect destDialect = new Dm7Dialect();

    private IDbService sourceService = new OracleDbService();

    private IDbService destService = new Dm7DbService();

    @Override
    public int getId() {
        return 11;
    }

    @Override
    public String getName() {
        return "Oracle" + "     ==>  " + "DM";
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
        // Source type 4 and destination type 1 match the Oracle-versus-DM comparator, so both
        // report the same pair of type codes.
        return 4;
    }

    @Override
    public int getDestType() {
        return 1;
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        return new OracleDmDialectAdapter(this);
    }

    @Override
    public ITask createTask(BaseItem estimateItem, int taskId) throws Exception {
        // 317: estimate code task
        if (taskId == 317) {
            return new EstimateCodeTask(this, estimateItem);
        } else {
            return super.createTask(estimateItem, taskId);
        }
    }

}
