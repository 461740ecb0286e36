/*
 * Specializes IPluginer for transfer plugins by adding the six transfer Category constants, the
 * numeric plugin IDs and an error-data writer. It also supplies defaults that report the plugin
 * type as TRANSFORM and link DDL dependencies between tasks. Category display names are looked up
 * through Messages once, when the interface is initialized.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.log.data.DataWriter;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

public interface ITransformer extends IPluginer {
    /**
     * DM到达梦
     */
    static final Category DM_TO_DM = new Category(1,
            Messages.getMessage("transformer.category.dm2dm"), false);
    /**
     * 数据库到达梦
     */
    static final Category DB_TO_DM = new Category(2,
            Messages.getMessage("transformer.category.db2dm"), false);

    /**
     * 达梦到其他数据库
     */
    static final Category DM_TO_DB = new Category(3,
            Messages.getMessage("transformer.category.dm2db"), true);
    /**
     * 文本导入
     */
    static final Category FILE_TO_DM = new Category(4,
            Messages.getMessage("transformer.category.file2dm"), false);
    /**
     * 达梦文件导出
     */
    static final Category DM_TO_FILE = new Category(5,
            Messages.getMessage("transformer.category.dm2file"), true);

    /**
     * 第三方文件导出
     */
    static final Category DB_TO_FILE = new Category(6,
            Messages.getMessage("transformer.category.db2file"), true);

    /**
     * 迁移插件所属id
     */
    static final int TRANSFORMER_ID_DM6_TO_DM6 = 0x01;
    static final int TRANSFORMER_ID_DM6_TO_DM7 = 0x02;
    static final int TRANSFORMER_ID_DM7_TO_DM6 = 0x03;
    static final int TRANSFORMER_ID_DM7_TO_DM7 = 0x04;
    static final int TRANSFORMER_ID_ORACLE_TO_DM7 = 0x0b;
    static final int TRANSFORMER_ID_SQLSERVER_TO_DM7 = 0x0c;
    static final int TRANSFORMER_ID_MYSQL_TO_DM7 = 0x0d;
    static final int TRANSFORMER_ID_DB2_TO_DM7 = 0x0e;
    static final int TRANSFORMER_ID_POSTGRESQL_TO_DM7 = 0x0f;
    static final int TRANSFORMER_ID_INFORMIX_TO_DM7 = 0x10;
    static final int TRANSFORMER_ID_KINGBASE_TO_DM7 = 0x11;
    static final int TRANSFORMER_ID_OSCAR_TO_DM7 = 0x12;
    static final int TRANSFORMER_ID_SYBASE_TO_DM7 = 0x13;
    static final int TRANSFORMER_ID_ACCESS_TO_DM7 = 0x14;
    static final int TRANSFORMER_ID_JDBC_TO_DM7 = 0x15;
    static final int TRANSFORMER_ID_ODBC_TO_DM7 = 0x16;
    static final int TRANSFORMER_ID_DM7_TO_ORACLE = 0x65;
    static final int TRANSFORMER_ID_DM7_TO_SQLSERVER = 0x66;
    static final int TRANSFORMER_ID_DM7_TO_MYSQL = 0x67;
    static final int TRANSFORMER_ID_DM7_TO_TXT = 0x3e9;
    static final int TRANSFORMER_ID_DM7_TO_EXCEL = 0x3ea;
    static final int TRANSFORMER_ID_DM7_TO_XML = 0x3eb;
    static final int TRANSFORMER_ID_DM7_TO_SQL = 0x3ec;
    static final int TRANSFORMER_ID_DM7_TO_WORD = 0x3ed;
    static final int TRANSFORMER_ID_TXT_TO_DM7 = 0x2711;
    static final int TRANSFORMER_ID_EXCEL_TO_DM7 = 0x2712;
    static final int TRANSFORMER_ID_XML_TO_DM7 = 0x2713;
    static final int TRANSFORMER_ID_SQL_TO_DM7 = 0x2714;
    static final int TRANSFORMER_ID_WORD_TO_DM7 = 0x2715;
    static final int TRANSFORMER_ID_ORACLE_TO_SQL = 0x2716;

    /**
     * 获取错误数据日志记录器
     *
     * @return
     */
    DataWriter getErrorDataWriter();

    /**
     * 设置DDL执行结构依赖任务
     *
     * @param task
     * @param exeDependTask
     * @param asyncTableDDL
     */
    default void setExeDependTask(ITask task, ITask exeDependTask, boolean asyncTableDDL) {
        // A dependency is recorded only when the caller asks for asynchronous table DDL or the
        // global Constant.DDL_PARALLEL switch is on. For example, asyncTableDDL false with
        // DDL_PARALLEL false leaves the task untouched.
        if (asyncTableDDL || Constant.DDL_PARALLEL) {
            // A null dependency is ignored, so a task never receives a null dependency here; the
            // cast that follows requires task to be a BaseTransformTask whenever a dependency is
            // present.
            if (exeDependTask == null) {
                return;
            }
            ((BaseTransformTask) task).setExeDependTask(exeDependTask);
        }
    }

    /**
     * Every transformer reports TRANSFORM unless it overrides this, and BaseMetaData.getPaths uses
     * that type's name when it builds log paths.
     */
    @Override
    default PluginType getPluginType() {
        return PluginType.TRANSFORM;
    }
}
