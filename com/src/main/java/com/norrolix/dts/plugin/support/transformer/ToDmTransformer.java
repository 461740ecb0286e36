/*
 * Transformers extending this base get a new ToDmTransformerExecutor from each createExecutor
 * call.
 */
package com.norrolix.dts.plugin.support.transformer;

import com.norrolix.dts.core.transformer.TransformerExecutor;

/**
 * Description: 其他库到目标库的迁移父类
 *
 */
public abstract class ToDmTransformer extends BaseTransformer {
    @Override
    public TransformerExecutor createExecutor() {
        return new ToDmTransformerExecutor();
    }
}
