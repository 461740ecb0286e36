/*
 * Plugs a generic JDBC source into the DM migration flow by pairing a JdbcDialect and
 * JdbcDbService on the source side with a Dm7Dialect and Dm7DbService on the destination side. The
 * getters return these same per-instance objects on every call. ToDmTransformer builds the
 * metadata and dialect adapter through the two factory hooks. createTask sends one task type to
 * the shared DM copy task and leaves every other type to the parent.
 */
package com.norrolix.dts.plugin.jdbc.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.JdbcDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.jdbc.dm7.dialect.JdbcDmDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.JdbcDialect;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

public class Transformer extends ToDmTransformer {
    /**
     * getWizard returns this as a plain string, so it must name the wizard class exactly.
     */
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.jdbc.dm7.gui.wizard.TransformWizard";
    private Dialect sourceDialect = new JdbcDialect();
    private Dialect destDialect = new Dm7Dialect();
    private IDbService sourceDbService = new JdbcDbService();
    private IDbService destDbService = new Dm7DbService();

    @Override
    public int getId() {
        return 21;
    }

    @Override
    public String getName() {
        // The label puts a fixed JDBC prefix before the DM version text from DmVersionShowUtil,
        // and the padding spaces are part of the displayed text.
        return "JDBC       ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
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
        return new JdbcDmDialectAdapter(this);
    }

    @Override
    public IDbService getSourceService() {
        return sourceDbService;
    }

    @Override
    public IDbService getDestService() {
        return destDbService;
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
        //数据迁移任务
        if (taskType == 16) {
            // Type 16 uses the shared BaseDm7CopyDataTask directly, so no source-specific value
            // conversion applies here, unlike the Kingbase plugin's CopyDataTask.
            return new BaseDm7CopyDataTask(this, transformItem);
        }
        // Any other task type, including unknown ones, is left to ToDmTransformer.
        return super.createTask(transformItem, taskType);
    }

    @Override
    public int getSourceType() {
        return 13;
    }

    @Override
    public int getDestType() {
        return 1;
    }

}
