/*
 * Wires up the DM to MySQL transformation: it holds the DM7 source and MySQL destination dialects
 * and database services, and supplies the dialect adapter, configuration and wizard class name.
 * createTask sends table creation and data copy to this package's CreateTableTask and CopyDataTask
 * and all other task types to the base class. For destination tables that do not exist yet, the
 * default strategies add comment transfer, which CreateTableTask then reads.
 */
package com.norrolix.dts.plugin.dm7.mysql.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.MysqlDbService;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.mysql.config.TransformerConfiguration;
import com.norrolix.dts.plugin.dm7.mysql.dialect.DmMysqlDialectAdapter;
import com.norrolix.dts.plugin.dm7.mysql.task.CopyDataTask;
import com.norrolix.dts.plugin.dm7.mysql.task.CreateTableTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.util.Set;

public class Transformer extends BaseTransformer {
    /**
     * Given as a class name string and returned unchanged by getWizard.
     */
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.mysql.gui.wizard.TransformWizard";
    /**
     * Each dialect and service is created once per transformer, and the getters return the same
     * objects, so tasks share dialect state such as the charset and engine type that CopyDataTask
     * reads.
     */
    private Dialect sourceDialect = new Dm7Dialect();
    private Dialect destDialect = new MysqlDialect();
    private IDbService sourceService = new Dm7DbService();
    private IDbService destService = new MysqlDbService();

    @Override
    public Category getCategory() {
        return DM_TO_DB;
    }

    @Override
    public int getId() {
        return 103;
    }

    @Override
    public String getName() {
        // The DM version text from DmVersionShowUtil is followed by a padded arrow and "MySQL".
        return new StringBuilder(String.valueOf(DmVersionShowUtil.getShowDmVersionStr(true, 3))).append("        ==>  MySQL").toString();
    }

    @Override
    public String getWizard() {
        return WIZARD_CLASS;
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        // The adapter is given this transformer, so it can reach the dialects and services above.
        return new DmMysqlDialectAdapter(this);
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
        // Type 4 makes a CreateTableTask and type 16 a CopyDataTask; any other code falls through
        // to the base class.
        if (taskType == 4) {
            return new CreateTableTask(this, transformItem);
        } else if (taskType == 16) {
            return new CopyDataTask(this, transformItem);
        } else {
            return super.createTask(transformItem, taskType);
        }
    }

    @Override
    protected IConfiguration createConfiguration() {
        return new TransformerConfiguration();
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public int getDestType() {
        return 3;
    }

    @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
        Set<TransformStrategy> strategys = super.getTableDefaultTransformStrategies(destTableExist);
        // Only a new destination table gets TRANSFORM_COMMENTS; when the table exists, the base
        // set is returned unchanged.
        if (!destTableExist) {
            strategys.add(TransformStrategy.TRANSFORM_COMMENTS);
        }
        return strategys;
    }
}
