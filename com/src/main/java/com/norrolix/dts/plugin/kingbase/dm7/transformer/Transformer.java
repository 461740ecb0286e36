/*
 * Wires the Kingbase-to-DM migration plugin into ToDmTransformer by pairing a Kingbase dialect and
 * service with DM7 ones. It builds DM metadata and the KingbaseDmDialectAdapter through the
 * factory hooks. Task type 16 goes to this plugin's CopyDataTask, and every other task type is
 * left to the parent. Each getter hands back one object created with the instance.
 */
package com.norrolix.dts.plugin.kingbase.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.KingbaseDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.kingbase.dm7.dialect.KingbaseDmDialectAdapter;
import com.norrolix.dts.plugin.kingbase.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.KingbaseDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

public class Transformer extends ToDmTransformer {
    /**
     * getWizard returns this as a plain string, so it must name an existing wizard class exactly.
     */
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.kingbase.dm7.gui.wizard.TransformWizard";
    private Dialect sourceDialect = new KingbaseDialect();
    private Dialect destDialect = new Dm7Dialect();
    private IDbService sourceService = new KingbaseDbService();
    private IDbService destService = new Dm7DbService();

    @Override
    public Category getCategory() {
        return DB_TO_DM;
    }

    @Override
    public int getId() {
        return 17;
    }

    @Override
    public String getName() {
        // The label combines fixed Kingbase text with the DM version string, and the padding
        // spaces are part of it.
        return "Kingbase   ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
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
        // Each call builds a new adapter holding this transformer. The Kingbase estimater uses the
        // same adapter class.
        return new KingbaseDmDialectAdapter(this);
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
        //数据迁移任务
        if (taskType == 16) {
            // Type 16 uses the Kingbase CopyDataTask, which converts time-zone and interval values
            // and controls retries, instead of the plain BaseDm7CopyDataTask.
            return new CopyDataTask(this, transformItem);
        }
        return super.createTask(transformItem, taskType);
    }

    @Override
    public int getSourceType() {
        return 8;
    }

    @Override
    public int getDestType() {
        return 1;
    }

}
