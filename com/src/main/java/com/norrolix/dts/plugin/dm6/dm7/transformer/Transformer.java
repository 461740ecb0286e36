/*
 * Configures the DM6-to-DM7 transfer for the ToDmTransformer engine. It pairs DM6 source and DM7
 * destination dialects and services, and builds a Dm6Dm7DialectAdapter and a DmTransformerMetaData
 * that are both bound to this instance. Tasks are created by numeric type: type 16 gets a
 * BaseDm7CopyDataTask, and every other type comes from the base class. For tables that do not yet
 * exist in the destination, comment transfer is added to the inherited default strategies.
 */
package com.norrolix.dts.plugin.dm6.dm7.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm6DbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm6.dm7.dialect.Dm6Dm7DialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.DmDialect;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.Set;

public class Transformer extends ToDmTransformer {
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm6.dm7.gui.wizard.TransformWizard";
    private Dialect sourceDialect = new DmDialect();
    private Dialect destDialect = new Dm7Dialect();
    private IDbService sourceService = new Dm6DbService();
    private IDbService destService = new Dm7DbService();

    @Override
    public int getId() {
        return 2;
    }

    /**
     * The display name ends with the version label from DmVersionShowUtil rather than with fixed
     * text.
     */
    @Override
    public String getName() {
        return "DM6        ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
    }

    @Override
    public Category getCategory() {
        return DM_TO_DM;
    }

    @Override
    public String getWizard() {
        return WIZARD_CLASS;
    }

    /**
     * Source type 2 and destination type 1 are the reverse of the DM7-to-DM6 transformer, which
     * returns 1 and 2.
     */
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
    protected TransformerMetaData createMetaData() {
        return new DmTransformerMetaData(this);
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
        switch (taskType) {
            // copy data task
            case 16:
                // Each call builds a new task bound to this transformer and to the given item.
                return new BaseDm7CopyDataTask(this, transformItem);
            default:
                return super.createTask(transformItem, taskType);
        }
    }

    @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
        // The set from the base class is changed in place and returned, so the caller gets that
        // same set object with at most one more entry.
        Set<TransformStrategy> strategies = super.getTableDefaultTransformStrategies(destTableExist);
        // Existing destination tables keep the inherited defaults unchanged; only tables about to
        // be created also get their comments transferred.
        if (!destTableExist) {
            strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
        }
        return strategies;
    }

}
