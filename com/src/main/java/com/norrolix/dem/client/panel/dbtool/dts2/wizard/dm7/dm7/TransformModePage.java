/*
 * Supplies the transform wizard's mode page with its choices: a list of object labels, a parallel
 * list of per-object strategies, and a set of database-level strategies. Each method builds a new
 * array or set on every call, so a caller that changes a result does not affect later calls.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

import java.util.HashSet;
import java.util.Set;

public class TransformModePage extends BaseTransformModePage {


    @Override
    public String[] getObjectNames() {
        // Each label sits at the same index as its strategy in getObjectStrategys, and both arrays
        // hold 11 entries. Adding or reordering an entry in one array without the other misaligns
        // the pairs; index 0 pairs with CREATE.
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

        // A HashSet keeps no insertion order, so these four strategies come back in an unspecified
        // order.
        Set<TransformStrategy> checkStrategy = new HashSet<>();
        checkStrategy.add(TransformStrategy.TRANSFORM_SCHEMAS);
        checkStrategy.add(TransformStrategy.TRANSFORM_CONTEXTES);
        checkStrategy.add(TransformStrategy.TRANSFORM_DIRECTORIES);
        checkStrategy.add(TransformStrategy.TRANSFORM_SYNONYM_PUBLICS);
        return checkStrategy;

    }
}
