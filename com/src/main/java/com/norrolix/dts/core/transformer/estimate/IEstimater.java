/*
 * Declares the estimate plugin contract on top of IPluginer. It supplies numeric source-database
 * IDs and two Category constants. It also provides a default that reports every implementer as an
 * ESTIMATE plugin unless the implementer overrides it.
 */
package com.norrolix.dts.core.transformer.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.transformer.IPluginer;

/**
 * 评估插件接口
 */
public interface IEstimater extends IPluginer {

    /**
     * 评估类型
     */
    int ESTIMATER_ID_SOURCE_DM7 = 4;

    int ESTIMATER_ID_SOURCE_DM6 = 2;

    int ESTIMATER_ID_SOURCE_ORACLE = 11;

    int ESTIMATER_ID_SOURCE_MYSQL = 13;

    int ESTIMATER_ID_SOURCE_ACCESS = 14;

    int ESTIMATER_ID_SOURCE_DB2 = 15;

    int ESTIMATER_ID_SOURCE_INFORMIX = 16;

    int ESTIMATER_ID_SOURCE_KINGBASE = 17;

    int ESTIMATER_ID_SOURCE_OSCAR = 18;

    int ESTIMATER_ID_SOURCE_POSTGRESQL = 19;

    int ESTIMATER_ID_SOURCE_SQLSERVER = 20;

    int ESTIMATER_ID_SOURCE_SYBASE = 21;

    /**
     * As interface fields, these categories are created once when the interface is initialized.
     * Each one's display text is looked up through Messages at that moment.
     */
    Category DM_TO_DM = new Category(1, Messages.getMessage("estimater.category.dm2dm"), false);
    Category DB_TO_DM = new Category(2, Messages.getMessage("estimater.category.db2dm"), false);

    /**
     * Implementers inherit this plugin type unless they override it.
     */
    @Override
    default PluginType getPluginType() {
        return PluginType.ESTIMATE;
    }
}
