/*
 * Registers the DM-to-SQL Server transformation with the base transformer framework. The
 * constructor builds one fixed dialect and one db service for each side, and the getters return
 * those same instances. The metadata and dialect adapter factories supply DM metadata and
 * DmSQLServerDialectAdapter. createTask hands task types 4 and 16 to this package's
 * CreateTableTask and CopyDataTask, and any other type to the base transformer.
 */
package com.norrolix.dts.plugin.dm7.sqlserver.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.SQLServerDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.sqlserver.dialect.DmSQLServerDialectAdapter;
import com.norrolix.dts.plugin.dm7.sqlserver.task.CopyDataTask;
import com.norrolix.dts.plugin.dm7.sqlserver.task.CreateTableTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.SQLServerDialect;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;

public class Transformer extends BaseTransformer {

    /**
     * Fully qualified wizard class name, returned as a string by getWizard.
     */
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.sqlserver.gui.wizard.TransformWizard";

    private Dialect sourceDialect;
    private Dialect destDialect;
    private IDbService sourceDbService;
    private IDbService destDbService;

    /**
     * Each dialect and service is created once here and shared for the life of the transformer.
     */
    public Transformer() {
        this.sourceDialect = new Dm7Dialect();
        this.destDialect = new SQLServerDialect();
        this.sourceDbService = new Dm7DbService();
        this.destDbService = new SQLServerDbService();
    }

    @Override
    public Category getCategory() {
        return DM_TO_DB;
    }

    @Override
    public int getId() {
        return 102;
    }

    @Override
    public String getName() {
        // The displayed name is a DM version string followed by spaces and "==>  SQLServer".
        String srcName = DmVersionShowUtil.getShowDmVersionStr(true, 3);
        return srcName + "        ==>  SQLServer";
    }

    @Override
    public String getWizard() {
        return WIZARD_CLASS;
    }

    @Override
    protected TransformerMetaData createMetaData() {
        // DmTransformerMetaData supplies the source session that the dialect adapter later uses to
        // read the charset.
        return new DmTransformerMetaData(this);
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        // The adapter gets this transformer so that it can reach the metadata and source session
        // while building its type map.
        return new DmSQLServerDialectAdapter(this);
    }

    @Override
    public IDbService getSourceService() {
        return this.sourceDbService;
    }

    @Override
    public IDbService getDestService() {
        return this.destDbService;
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
    public Task createTask(BaseItem transformItem, int taskType) throws Exception {
        // 4: create table, 16: copy data
        if (taskType == 4) {
            return new CreateTableTask(this, transformItem);
        } else if (taskType == 16) {
            return new CopyDataTask(this, transformItem);
        }
        // Any task type other than 4 or 16 falls back to the base transformer's tasks.
        return super.createTask(transformItem, taskType);
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public int getDestType() {
        return 5;
    }
}
