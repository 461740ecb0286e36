/*
 * Adjusts DM-to-DM dialect conversion for DM7 sources going to DM6. After the inherited table
 * conversion, the destination table type is forced to 0, and the three time-zone-aware temporal
 * types are mapped to plain types.
 */
package com.norrolix.dts.plugin.dm7.dm6.dialect;

import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.DmDmDialectAdapter;

public class Dm7Dm6DialectAdapter extends DmDmDialectAdapter {

    public Dm7Dm6DialectAdapter(ITransformer transformer) {
        super(transformer);
    }

    @Override
    public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
        super.convertTable(transformItem, sourceTable, destTable);
        destTable.setTableDbType(0);
    }

    @Override
    protected void initDataTypeMap() {
        // These entries are added after the parent has filled the map, so they replace any mapping
        // the parent gave the same keys.
        super.initDataTypeMap();
        dataTypeMap.put("TIME WITH TIME ZONE", "TIME");
        dataTypeMap.put("TIMESTAMP WITH TIME ZONE", "TIMESTAMP");
        dataTypeMap.put("DATETIME WITH TIME ZONE", "TIMESTAMP");
    }
}
