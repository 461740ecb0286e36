/*
 * Names one kind of batch by an integer code from the constants below, and maps each code to a
 * short label and a Chinese description. The typed constructor also takes an id from CIDGenerator,
 * and the id has no setter. getName is overridden to return the label, so a BatchType built with
 * code 2 reports "SSH".
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.model.BaseModel;

public class BatchType extends BaseModel {

    private static final long serialVersionUID = 8545298386807748797L;

    /**
     * 未知类型
     */
    public static final int BATCH_TYPE_UNKNOWN = -1;

    /**
     * SQL执行
     */
    public static final int BATCH_TYPE_SQL = 0;

    /**
     * Script执行
     */
    public static final int BATCH_TYPE_COMMAND = 1;

    /**
     * SSH执行
     */
    public static final int BATCH_TYPE_SSH = 2;

    /**
     * Stack执行
     */
    public static final int BATCH_TYPE_STACK = 3;

    /**
     * ServerLog执行
     */
    public static final int BATCH_TYPE_SERVERLOG = 4;

    // 功能ID
    private long id;

    // 模块类型
    private int type;

    // 无参空的构造函数
    public BatchType() {
    }

    // 传递类型参数的构造函数，同时生成ID
    public BatchType(int type) {
        this.type = type;
        // The no-arg constructor skips this, leaving id 0 and type 0, which equals BATCH_TYPE_SQL
        // rather than BATCH_TYPE_UNKNOWN.
        this.id = CIDGenerator.getId();
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static String getTypeStr(int type) {
        String typeStr = "";
        // Codes with no case, including BATCH_TYPE_UNKNOWN, give the empty string; for example 4
        // gives "Server Log" and -1 gives "".
        switch (type) {
        case BATCH_TYPE_SQL:
            typeStr = "SQL";
            break;
        case BATCH_TYPE_COMMAND:
            typeStr = "Script";
            break;
        case BATCH_TYPE_SSH:
            typeStr = "SSH";
            break;
        case BATCH_TYPE_STACK:
            typeStr = "Stack";
            break;
        case BATCH_TYPE_SERVERLOG:
            typeStr = "Server Log";
            break;
        }
        return typeStr;
    }

    public String getTypeStr() {
        return getTypeStr(type);
    }

    public static String getTypeDescription(int type) {
        String typeDescription = "";
        // Follows the same rule as getTypeStr: unmatched codes give an empty description.
        switch (type) {
        case BATCH_TYPE_SQL:
            typeDescription = "连接数据库执行SQL";
            break;
        case BATCH_TYPE_COMMAND:
            typeDescription = "连接主机执行脚本";
            break;
        case BATCH_TYPE_SSH:
            typeDescription = "创建SSH客户端执行命令";
            break;
        case BATCH_TYPE_STACK:
            typeDescription = "连接主机收集进程堆栈";
            break;
        case BATCH_TYPE_SERVERLOG:
            typeDescription = "连接主机收集达梦数据库运行日志";
            break;
        }
        return typeDescription;
    }

    @Override
    public String getName() {
        return getTypeStr();
    }

}
