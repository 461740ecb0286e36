/*
 * Supplies the estimate wizard's mode page with the same object labels, strategies and
 * database-level strategies as the transform mode page, including the leading CREATE entry. Each
 * method builds a new array or set per call, so callers may change the results freely.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateModePage;
import com.norrolix.dts.core.model.TransformStrategy;

import java.util.HashSet;
import java.util.Set;

public class EstimateModePage extends BaseEstimateModePage {

    @Override
    public String[] getObjectNames() {
        // Eleven labels, each matched by index to one of the eleven strategies returned below;
        // index 0 pairs with CREATE.
        String[] objectNames=new String[]{"创建模式","表","视图","物化视图","序列","存储过程/函数","触发器","包","类","同义词","自定义类型"};
        return objectNames;
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        TransformStrategy[] objectStrategys= new TransformStrategy[]{
                TransformStrategy.CREATE,
                TransformStrategy.TRANSFORM_TABLES,
                TransformStrategy.TRANSFORM_VIEWS,
                TransformStrategy.TRANSFORM_MVIEWS,
                TransformStrategy.TRANSFORM_SEQUENCES,
                TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS,
                TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS,
                TransformStrategy.TRANSFORM_PACKAGES,
                TransformStrategy.TRANSFORM_CLASSES,
                TransformStrategy.TRANSFORM_SYNONYM,
                TransformStrategy.TRANSFORM_TYPES
        };
        return objectStrategys;
    }

    @Override
    public Set<TransformStrategy> getDBStrategys() {

        // Four database-level strategies in a HashSet, whose iteration order does not follow these
        // add calls.
        Set<TransformStrategy> checkStrategy = new HashSet<>();
        checkStrategy.add(TransformStrategy.TRANSFORM_SCHEMAS);
        checkStrategy.add(TransformStrategy.TRANSFORM_CONTEXTES);
        checkStrategy.add(TransformStrategy.TRANSFORM_DIRECTORIES);
        checkStrategy.add(TransformStrategy.TRANSFORM_SYNONYM_PUBLICS);
        return checkStrategy;

    }

}
