/*
 * Dialect adapter for Oracle-to-SQL transfers that adds nothing to the Oracle-to-DM adapter and
 * only passes the transformer up to it.
 */
package com.norrolix.dts.plugin.oracle.sql.dialect;

import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.oracle.dm7.dialect.OracleDmDialectAdapter;

public class OracleSqlDialectAdapter extends OracleDmDialectAdapter {

    public OracleSqlDialectAdapter(ITransformer transformer) {
        super(transformer);
    }

}
