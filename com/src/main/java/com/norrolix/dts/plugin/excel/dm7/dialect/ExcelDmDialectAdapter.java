/*
 * Dialect adapter for this plugin that adds nothing of its own; its constructor only passes the
 * transformer to DialectAdapter.
 */
package com.norrolix.dts.plugin.excel.dm7.dialect;

import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 类ExcelDmDialectAdapter.java的实现描述：达梦数据库方言转换类
 *
 */
public final class ExcelDmDialectAdapter  extends DialectAdapter {

    public ExcelDmDialectAdapter(ITransformer transformer) {
        super(transformer);
    }

}
