/*
 * Builds the file and directory paths for one project's run from a base directory, project name,
 * id and type. getBaseDir composes the common root and every other getter appends a fixed name to
 * it, so all outputs of one Paths instance share one directory. Nothing is created on disk here.
 */
package com.norrolix.dts.core.log;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.Globals;

public class Paths {
    private static final String LOG_FILE_NAME = "dts_";
    private static final String ERROR_DATA_FILE_NAME = "dts_error_data";
    private static final String ERROR_DATA_LAST_FILE_NAME = "dts_error_data_last";
    private static final String READ_ERROR_DATA_FILE_NAME = "dts_read_error_data";
    public static final String EMPTY_PROJECT_NAME = "logAndData";
    private String baseDir;
    private String projectName;
    private long id;
    private String type;

    public Paths(String projecteName, long id, String type) {
        this(Globals.LOG_AND_REPORT_DIR, projecteName, id, type);
    }

    public Paths(String baseDir, String projectName, long id, String type) {
        this.baseDir = baseDir;
        this.projectName = projectName;
        this.id = id;
        this.type = type;
    }

    public String getBaseDir() {
        // Example with a "/" separator: baseDir "/data", an empty project and id 0 give
        // "/data/logAndData", while project "p" with id 5 gives "/data/p/5". An id of 0 or less
        // adds no level.
        StringBuilder dir = new StringBuilder();
        dir.append(baseDir).append(SystemUtil.FILE_SEPARATOR);
        if (StringUtil.isEmpty(projectName)) {
            dir.append(EMPTY_PROJECT_NAME);
        } else {
            dir.append(projectName);
        }
        if (id > 0) {
            dir.append(SystemUtil.FILE_SEPARATOR).append(id);
        }
        return dir.toString();
    }

    public String getLogPath() {
        // With type "sync", the log file is dts_sync.log under the base directory.
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + LOG_FILE_NAME + type + ".log";
    }

    public String getFldrBadPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "fldr.bad";
    }

    public String getLastFldrBadPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "fldr_last.bad";
    }

    public String getFldrLogPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "dmfldr.log";
    }

    public String getLastFldrLogPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "dmfldr_last.log";
    }

    public String getErrorDataPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + ERROR_DATA_FILE_NAME + ".txt";
    }

    public String getLastErrorDataPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + ERROR_DATA_LAST_FILE_NAME + ".txt";
    }

    public String getErrorDataReadDir() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + READ_ERROR_DATA_FILE_NAME;
    }

    public String getCompareDataPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "compare_data";
    }

    public String getFailTaskPath() {
        // Ends with a separator so callers can append a file name directly; getFinishTaskPath
        // works the same way.
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "fail_task" + SystemUtil.FILE_SEPARATOR;
    }

    public String getFailTaskDirectoryPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "fail_task_directory";
    }

    public String getFinishTaskPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "success_task" + SystemUtil.FILE_SEPARATOR;
    }

    public String getFinishTaskDirectoryFilePath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "finish_task_directory";
    }

    public String getSummaryPath() {
        return getBaseDir() + SystemUtil.FILE_SEPARATOR + "summary";
    }
}
