/*
 * Configures the Oracle-to-DM7 estimate mode page: which object kinds it lists, the strategy
 * behind each kind, and the database-level strategies it adds on top.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateModePage;
import com.norrolix.dts.core.model.TransformStrategy;

import java.util.HashSet;
import java.util.Set;

public class EstimateModePage extends BaseEstimateModePage {

    /**
     * These ten labels are in the same order as getObjectStrategys, so the first label (schema
     * creation) lines up with CREATE and the last with TRANSFORM_TYPES. Adding or removing an
     * entry in one array needs the same change in the other.
     */
    @Override
    public String[] getObjectNames() {
        return new String[] { "创建模式", "表", "视图", "物化视图", "序列", "存储过程/函数", "触发器", "包", "同义词", "自定义类型" };
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        return new TransformStrategy[] {
                TransformStrategy.CREATE,
                TransformStrategy.TRANSFORM_TABLES,
                TransformStrategy.TRANSFORM_VIEWS,
                TransformStrategy.TRANSFORM_MVIEWS,
                TransformStrategy.TRANSFORM_SEQUENCES,
                TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS,
                TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS,
                TransformStrategy.TRANSFORM_PACKAGES,
                TransformStrategy.TRANSFORM_SYNONYM,
                TransformStrategy.TRANSFORM_TYPES };
    }

    /**
     * A new four-entry set is built on each call, so a caller that changes it does not affect
     * later calls. HashSet keeps no order.
     */
    @Override
    public Set<TransformStrategy> getDBStrategys() {
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        strategies.add(TransformStrategy.TRANSFORM_SCHEMAS);
        strategies.add(TransformStrategy.TRANSFORM_SYNONYM_PUBLICS);
        strategies.add(TransformStrategy.TRANSFORM_CONTEXTES);
        strategies.add(TransformStrategy.TRANSFORM_DIRECTORIES);
        return strategies;
    }
}
