package com.norrolix.dts.plugin.mysql.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.MysqlDbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.mysql.dm7.dialect.MysqlDmDialectAdapter;
import com.norrolix.dts.plugin.mysql.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.Set;

/**
 *
 * @Description MySQL->DM迁移插件
 */
public class Transformer extends ToDmTransformer {
    private final static String WIZARD_CLASS = "com.norrolix.dts.plugin.mysql.dm7.gui.wizard.TransformWizard";
    private Dialect sourceDialect = new MysqlDialect();
    private Dialect destDialect = new Dm7Dialect();
    private IDbService sourceService = new MysqlDbService();
    private IDbService destService = new Dm7DbService();

    @Override
    public Category getCategory() {
        // Places this plugin in the database-to-DM category of the transformer list.
        return DB_TO_DM;
    }

    @Override
    public int getId() {
        // Fixed plugin id; it must stay unique among transformers.
        return 13;
    }

    @Override
    public String getName() {
        // Display name shown in the plugin list, with the DM version text appended.
        return "MySQL      ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
    }

    @Override
    public String getWizard() {
        // Wizard class named by string so the GUI can load it by reflection.
        return WIZARD_CLASS;
    }

    @Override
    protected TransformerMetaData createMetaData() {
        return new DmTransformerMetaData(this);
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        return new MysqlDmDialectAdapter(this);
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
    public Task createTask(BaseItem transformItem, int taskType) throws Exception {
        // Task type 16 is handled by this plugin's own CopyDataTask; every other type falls back
        // to the base transformer.
        if (taskType == 16)
            return new CopyDataTask(this, transformItem);
        else
            return super.createTask(transformItem, taskType);
    }

    @Override
    public int getSourceType() {
        return 3;
    }

    @Override
    public int getDestType() {
        return 1;
    }

    @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
        Set<TransformStrategy> strategies = super.getTableDefaultTransformStrategies(destTableExist);
        // Only when the destination table has to be created: compression is turned off, comments
        // are migrated, and foreign keys are created together with indexes. An existing table
        // keeps the base defaults.
        if (!destTableExist) {
            strategies.remove(TransformStrategy.TRANSFORM_COMPRESS);
            strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
            strategies.add(TransformStrategy.FK_WITH_INDEX);
        }
        return strategies;
    }
}
