/*
 * Configures the Oracle-versus-DM comparison with an Oracle dialect and database service for the
 * source, DM ones for the destination, an Oracle-to-DM dialect adapter and the wizard class name.
 * Each compared item gets its own CompareDataTask from createCompareDataTask. A fixed set of
 * sequence attributes is offered as the default comparison strategies.
 */
package com.norrolix.dts.plugin.oracle.dm7.compare;

import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.OracleDbService;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.plugin.oracle.dm7.dialect.OracleDmDialectAdapter;
import com.norrolix.dts.plugin.oracle.dm7.task.compare.CompareDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.OracleDialect;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;

import java.util.LinkedHashSet;
import java.util.Set;

public class Comparator extends BaseComparator {

    private final static String WIZARD_CLASS = "com.norrolix.dts.plugin.oracle.dm7.gui.wizard.compare.CompareWizard";

    /**
     * Dialects and services are created once per comparator and returned unchanged by the getters.
     */
    private Dialect sourceDialect = new OracleDialect();

    private Dialect destDialect = new Dm7Dialect();

    private IDbService sourceService = new OracleDbService();

    private IDbService destService = new Dm7DbService();

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public String getName() {
        return "Oracle" + "     <==>  " + "DM";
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
        return 4;
    }

    @Override
    public int getDestType() {
        return 1;
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        // This is the same adapter class the Oracle-to-DM estimater uses, so dialect mapping
        // matches across both.
        return new OracleDmDialectAdapter(this);
    }

    @Override
    public String getWizard() {
        return WIZARD_CLASS;
    }

    @Override
    public BaseCompareDataTask createCompareDataTask(BaseItem compareItem) {
        // A new task is built per call, so no compare state is shared between items.
        return new CompareDataTask(this, compareItem);
    }

    @Override
    public Set<TransformStrategy> getSequenceDefaultCompareStrategies() {
        // A LinkedHashSet keeps insertion order, so callers iterate start value, increment, min,
        // max, current value, cycle, cache and order in that sequence; each call returns a fresh
        // set the caller may change without affecting later calls.
        Set<TransformStrategy> seqStrategies = new LinkedHashSet<>();
        seqStrategies.add(TransformStrategy.COMPARE_SEQ_START);
        seqStrategies.add(TransformStrategy.COMPARE_SEQ_INCREMENT);
        seqStrategies.add(TransformStrategy.COMPARE_SEQ_MIN);
        seqStrategies.add(TransformStrategy.COMPARE_SEQ_MAX);
        seqStrategies.add(TransformStrategy.COMPARE_SEQ_CUR);
        seqStrategies.add(TransformStrategy.COMPARE_SEQ_CYCLE);
        seqStrategies.add(TransformStrategy.COMPARE_SEQ_CACHE);
        seqStrategies.add(TransformStrategy.COMPARE_SEQ_ORDER);
        return seqStrategies;
    }
}
