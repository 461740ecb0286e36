/*
 * Gives the compare wizard's mode page its object labels, matching strategies and database-level
 * strategies. Unlike the transform mode page it has no CREATE entry, so both arrays start at
 * tables, and each method builds a fresh array or set per call.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7.compare;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareModePage;
import com.norrolix.dts.core.model.TransformStrategy;

import java.util.HashSet;
import java.util.Set;

public class CompareModePage extends BaseCompareModePage {

    @Override
    public String[] getObjectNames() {
        // Ten labels pair by index with the ten strategies below, so the two arrays must keep the
        // same length and order.
        String[] objectNames=new String[]{"表","视图","物化视图","序列","存储过程/函数","触发器","包","类","同义词","自定义类型"};
        return objectNames;
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        TransformStrategy[] objectStrategys= new TransformStrategy[]{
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

        // Holds the same four strategies as the transform mode page. The different add order has
        // no effect, since a HashSet keeps no order.
        Set<TransformStrategy> checkStrategy = new HashSet<>();
        checkStrategy.add(TransformStrategy.TRANSFORM_SCHEMAS);
        checkStrategy.add(TransformStrategy.TRANSFORM_SYNONYM_PUBLICS);
        checkStrategy.add(TransformStrategy.TRANSFORM_CONTEXTES);
        checkStrategy.add(TransformStrategy.TRANSFORM_DIRECTORIES);
        return checkStrategy;

    }

}
