/*
 * Defines string tags for operating systems, cluster group kinds and process kinds, and gives any
 * class that stores a type string a set of membership tests on it. Each default test reads the
 * implementer's getType() and hands it to a static overload of the same name. That overload scans
 * one of the constant arrays with the null-aware equals helper. The static overloads can also be
 * called directly on a raw string.
 */
package com.norrolix.common.osservice.dm;

public interface Typeable {

    String OS_TYPE_WINDOWS = "Windows";
    String OS_TYPE_LINUX = "Linux";
    String OS_TYPE_MACOS = "macOS";
    String OS_TYPE_OTHER = "Other";

    String GROUP_TYPE_DB = "DB";
    String GROUP_TYPE_DW = "DW";
    String GROUP_TYPE_RW = "RW";
    String GROUP_TYPE_DSC = "DSC";
    String GROUP_TYPE_MPP = "MPP";
    String GROUP_TYPE_DPC = "DPC";
    String GROUP_TYPE_MCOPY= "MCOPY";
    String GROUP_TYPE_DFS = "DFS";
    String GROUP_TYPE_OTHER = "OTHER";
    String[] GROUP_TYPES = new String[]{GROUP_TYPE_DB, GROUP_TYPE_DW, GROUP_TYPE_RW, GROUP_TYPE_DSC, GROUP_TYPE_MPP, GROUP_TYPE_DPC,GROUP_TYPE_MCOPY, GROUP_TYPE_OTHER};

    String getType();
    void setType(String type);


    /**
     * Null-aware, case-sensitive comparison: two nulls count as equal, a null never matches a
     * non-null, and otherwise String.equals decides; equals(null, "DB") is false and equals("db",
     * "DB") is false.
     */
    static boolean equals(String type1, String type2) {
        return type1 == null ? type2 == null : type1.equals(type2);
    }



    /* 进程类型 */
    String TYPE_MF = "MF"; // 表示此应用进程为 MF 类型
    String TYPE_PROCESS = "Process"; // 表示此应用进程为 常规 类型
    String TYPE_PROCESS_DESC = "常规进程"; // 表示此应用进程为 常规 类型的描述
    String TYPE_DATABASE_SERVER = "Database"; // 表示此进程为 数据库实例
    String TYPE_DATABASE_SERVER_DESC = "数据库"; // 表示此进程为 数据库实例的描述
    String TYPE_MIDDLEWARE = "Middleware"; // 表示此进程为 中间件
    String TYPE_MIDDLEWARE_DESC = "中间件"; // 表示此进程为 中间件描述
    String TYPE_APPLICATION_SERVER = "AppServer"; // 表示此进程为 应用服务器
    String TYPE_APPLICATION_SERVER_DESC = "应用服务器"; // 表示此进程为 应用服务器描述
    String TYPE_DEM  = "DEM"; // 表示此进行为 达梦企业管理器
    String TYPE_DEM_DESC  = "达梦企业管理器"; // 表示此进行为 达梦企业管理器描述
    /**
     * Same text as GROUP_TYPE_DB, so comparing a group type with this process type through equals
     * gives true.
     */
    String TYPE_DB = "DB"; // 表示此应用进程服务器为数据库
    String TYPE_MP = "MP"; // 表示此应用进程服务器为主结点
    String TYPE_SP = "SP"; // 表示此应用进程服务器为分析结点
    String TYPE_BP = "BP"; // 表示此应用进程服务器为计算结点
    String TYPE_BS = "BS"; // 表示此应用进程服务器为中间件
    String TYPE_DDFS_DB = "DDFS_DB"; // 表示此应用进程为 分布式文件系统数据库模式
    String TYPE_DCS = "DCS"; // 表示此应用进程服务器为 DMCSSServer
    String TYPE_DRS = "DRS"; // 表示此应用进程服务器为 ddfs 中的 DMRDSServer
    String TYPE_DRAS = "DRAS"; // 表示此应用进程服务器为 ddfs 中的 DMCSSServer & DMRDSServer
    String TYPE_DSS = "DSS"; // 表示此应用进程服务器为 ddfs 中的 DMSSServer
    String TYPE_ASM = "ASM"; // 表示此应用进程服务器为 ASMServer, 位于 DSC
    String TYPE_ASMM = "ASMM"; // 表示此应用进程服务器为 ASMMServer, 位于 DSC
    String TYPE_CSS = "CSS"; // 表示此应用进程服务器为 CSSServer, 位于 DSC
    String TYPE_CSSM = "CSSM"; // 表示此应用进程服务器为 CSSMServer, 位于 DSC
    String TYPE_MONITOR = "MONITOR"; // 表示此应用进程服务器为 Monitor
    String TYPE_WATCHER = "WATCHER"; // 表示此应用进程服务器为 Watcher
    String TYPE_AMON = "AMON"; // 表示此应用进程服务器为 AMON
    String TYPE_JMON = "JMON"; // 表示此应用进程服务器为 JMON
    String TYPE_IMON = "IMON"; // 表示此应用进程服务器为 IMON
    String TYPE_AP = "AP"; // 表示此应用进程服务器为 ASP (位于 RW)

    String[] MF_TYPES = new String[]{TYPE_MF};
    String[] PROCESS_TYPES = new String[]{TYPE_PROCESS, TYPE_DATABASE_SERVER, TYPE_MIDDLEWARE, TYPE_APPLICATION_SERVER, TYPE_DEM};
    /**
     * Parallel to PROCESS_TYPES by position: entry i describes PROCESS_TYPES[i], so adding or
     * reordering one array needs the same change in the other.
     */
    String[] PROCESS_TYPE_DESCS = new String[]{TYPE_PROCESS_DESC, TYPE_DATABASE_SERVER_DESC, TYPE_MIDDLEWARE_DESC, TYPE_APPLICATION_SERVER_DESC, TYPE_DEM_DESC};
    /**
     * Holds DPC_TYPES plus TYPE_DB. Every type that passes isDpc therefore also passes isDb, while
     * "DB" passes isDb but not isDpc.
     */
    String[] DB_TYPES = new String[]{TYPE_DB, TYPE_MP, TYPE_SP, TYPE_BP, TYPE_BS};
    String[] DM_EXE_TYPES = new String[] {
            TYPE_DB, TYPE_MP, TYPE_SP, TYPE_BP, TYPE_BS,
            TYPE_ASM, TYPE_ASMM, TYPE_CSS, TYPE_CSSM, TYPE_MONITOR,
            TYPE_WATCHER, TYPE_AMON, TYPE_JMON, TYPE_IMON, TYPE_AP
    };

    String[] DPC_TYPES = {TYPE_MP, TYPE_SP, TYPE_BP, TYPE_BS};


    /**
     * Like the other default tests below, this returns false when getType() is null, because no
     * array here holds null.
     */
    default boolean isDpc() {
        return isDpc(getType());
    }

    /**
     * Linear scan that returns on the first match; with the four DPC_TYPES, "BP" matches on the
     * third comparison.
     */
    static boolean isDpc(String type) {
        for (String dbType : DPC_TYPES) {
            if (equals(type, dbType)) {
                return true;
            }
        }
        return false;
    }

    default boolean isMf() {
        return isMf(getType());
    }

    static boolean isMf(String type) {
        for (String mfType : MF_TYPES) {
            if (equals(type, mfType)) {
                return true;
            }
        }
        return false;
    }

    default boolean isDb() {
        return isDb(getType());
    }

    static boolean isDb(String type) {
        for (String dbType : DB_TYPES) {
            if (equals(type, dbType)) {
                return true;
            }
        }
        return false;
    }

    default boolean isProcess() {
        return isProcess(getType());
    }

    static boolean isProcess(String type) {
        for (String processType : PROCESS_TYPES) {
            if (equals(type, processType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null-aware through equals, so isType(null) is true when getType() is null.
     */
    default boolean isType(String type) {
        return equals(getType(), type);
    }

    /**
     * Exact negation of isType, so a null type against a null argument gives false.
     */
    default boolean isNotType(String type) {
        return !isType(type);
    }

}
