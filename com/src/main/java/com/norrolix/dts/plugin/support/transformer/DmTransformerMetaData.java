/*
 * Wraps the given plugin in the base transformation metadata, passing it to the superclass and
 * adding nothing else.
 */
package com.norrolix.dts.plugin.support.transformer;

import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

/**
 * Description: 迁移元数据配置
 *
 */
public class DmTransformerMetaData extends TransformerMetaData {

    public DmTransformerMetaData(ITransformer plugin) {
        super(plugin);
    }
}
