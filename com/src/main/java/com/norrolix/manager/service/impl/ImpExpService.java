/*
 * Runs a database export or import, either by starting the dexp/dimp executable as a child process
 * or, when Globals.IMP_EXP_USE_JNI is set, by calling ImpExpDLL in the same process. Both paths
 * take their parameters from one ExpOption through getCommandParams. The executable form of those
 * parameters goes through getCommandList to a ProcessBuilder. The plain form goes to the JNI call
 * and to buildCommandForJNI. Progress text reaches a caller-supplied queue: ProcessStreamHandler
 * copies the child's merged output, and LogFileStreamHandler tails the log file(s) written during
 * the JNI call. buildCommand turns the same parameters into one command-line string.
 */
package com.norrolix.manager.service.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.impExp.ImpExpDLL;
import com.norrolix.manager.model.ExpOption;
import com.norrolix.manager.service.IImpExpService;
import com.norrolix.tool.Globals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * After construction the instance holds only the executable directory and the two executable
 * paths, and no call changes them. Each export or import builds its parameters and reader threads
 * from scratch.
 */
@Service
public class ImpExpService implements IImpExpService {
    /**
     * Field initializers run before this body, so exeOwnerPath is already resolved here. On
     * Windows ".exe" is appended; with the default directory the export path becomes
     * Globals.DM_HOME/bin/dexp.exe.
     */
    public ImpExpService() {
        expExePath = new File(exeOwnerPath, "dexp" + (SystemUtil.isWindows() ? ".exe" : "")).getPath();
        impExePath = new File(exeOwnerPath, "dimp" + (SystemUtil.isWindows() ? ".exe" : "")).getPath();
    }

    /**
     * The system property DM_IMP_EXP_PATH replaces the default directory, which is Globals.DM_HOME
     * plus "bin". The property is read once, when the instance is created.
     */
    private String exeOwnerPath = System.getProperty("DM_IMP_EXP_PATH",
            Globals.DM_HOME + SystemUtil.FILE_SEPARATOR + "bin");
    private String expExePath = null;
    private String impExePath = null;

    /**
     * In JNI mode the answer depends only on whether ImpExpDLL can be constructed, and the session
     * and file checks are skipped. Otherwise it returns false when the current session's auth type
     * is 3 or when the export executable file is missing. A null session does not block export.
     */
    @Override
    public boolean isExpEnable() {
        if (Globals.IMP_EXP_USE_JNI) {
            // The new instance is only a probe and is thrown away. Catching Throwable means Error
            // subclasses, as well as exceptions, give false instead of propagating.
            try {
                new ImpExpDLL();
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        Session session = SessionContext.currentSession();
        if ((session != null) && (session.getAuthType() == 3)) {
            return false;
        }

        if (!new File(expExePath).exists()) {
            return false;
        }

        return true;
    }

    /**
     * Applies the same rules as isExpEnable, but tests for the import executable file.
     */
    @Override
    public boolean isImpEnable() {
        if (Globals.IMP_EXP_USE_JNI) {
            try {
                new ImpExpDLL();
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        Session session = SessionContext.currentSession();
        if ((session != null) && (session.getAuthType() == 3)) {
            return false;
        }

        if (!new File(impExePath).exists()) {
            return false;
        }

        return true;
    }

    @Override
    public void exp(ExpOption expInfo, Queue<Object> platformLogQueue) {
        imp_exp(expInfo, platformLogQueue, true, expExePath);
    }

    @Override
    public void imp(ExpOption impInfo, Queue<Object> platformLogQueue) {
        imp_exp(impInfo, platformLogQueue, false, impExePath);
    }

    /**
     * Uses the plain parameter form, with a USERID key and an unquoted DIRECTORY, and appends
     * NOLOG=Y and dummy=N after all caller options. Each pair becomes a two-element {key, value}
     * array for the native call. The keys are scanned case-insensitively to find where the log
     * file will be.
     */
    private void impExpForJNI(ExpOption option, Queue<Object> platformLogQueue, boolean exp) {
        String dmpPath = "";
        String logFileName = "";
        List<Pair<String, String>> commandList = getCommandParams(option, exp, false);
        commandList.add(new Pair<String, String>("NOLOG", "Y"));
        commandList.add(new Pair<String, String>("dummy", "N"));
        List<String[]> paramList = new ArrayList<String[]>();
        for (int i = 0; i < commandList.size(); ++i) {
            String key = commandList.get(i).getKey();
            String value = commandList.get(i).getValue();
            paramList.add(new String[] { key, value });
            if (StringUtil.equalsIgnoreCase(key, "directory")) {
                dmpPath = value;
            }
            if (StringUtil.equalsIgnoreCase(key, "LOG")) {
                logFileName = value;
            }
        }
        // With no LOG option the tailer watches the default name, for example dexp.log in the
        // DIRECTORY folder when exporting.
        if (StringUtil.isEmpty(logFileName)) {
            logFileName = exp ? "dexp.log" : "dimp.log";
        }

        // The tailer starts before the blocking native call, so log lines reach the queue while
        // the call runs. The method never joins it, so lines can still arrive after this method
        // returns.
        LogFileStreamHandler thread = new LogFileStreamHandler(dmpPath, logFileName, platformLogQueue);
        thread.start();
        try {
            if (exp) {
                ImpExpDLL.dll_exp_dm(paramList);
            } else {
                ImpExpDLL.dll_imp_dm(paramList);
            }
        } finally {
            // The stop flag is set in finally, so the tailer also winds down when the native call
            // throws; that exception still propagates to the caller.
            thread.setStop(true);
        }
    }

    /**
     * In JNI mode the work goes to impExpForJNI and nothing below runs. Otherwise the argv list
     * has the executable first and dummy=N last. Any exception is wrapped in a ServiceException
     * with the same message, including the failure that waitImpExpResult raises.
     */
    private void imp_exp(ExpOption option, Queue<Object> platformLogQueue, boolean exp, String exePath) {
        if (Globals.IMP_EXP_USE_JNI) {
            impExpForJNI(option, platformLogQueue, exp);
            return;
        }

        Process process = null;
        try {
            List<String> commandList = getCommandList(option, exp, exePath);
            commandList.add("dummy=N");

            ProcessBuilder processBuilder = new ProcessBuilder(commandList.toArray(new String[commandList.size()]));
            // The child's working directory is the executable's folder, so relative paths that the
            // child opens resolve against that folder.
            processBuilder.directory(new File(exePath).getParentFile());
            // Merging stderr into stdout leaves one stream to drain. Error lines therefore count
            // toward messageCount, and the child cannot block on a full, unread error pipe.
            processBuilder.redirectErrorStream(true);
            process = processBuilder.start();

            waitImpExpResult(platformLogQueue, exp, process);
        } catch (Exception e) {
            throw new ServiceException(e.getMessage(), e);
        } finally {
            // Closing the streams releases their handles after the child has finished or failed. A
            // close failure is printed and not rethrown, so it cannot hide the original exception.
            try {
                if (process != null) {
                    process.getOutputStream().close();
                    process.getInputStream().close();
                    process.getErrorStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The child's output is read to the end, and the reader thread is joined, before waitFor, so
     * messageCount is final when the exit code is judged. Exit codes 0 and 1 both count as
     * success. Any other code throws only when 1 to 5 lines of output were seen. With no output,
     * more than 5 lines, or a null queue (output is discarded and the count stays 0), it returns
     * silently.
     */
    public void waitImpExpResult(Queue<Object> platformLogQueue, boolean exp, Process process)
            throws Exception {
        int messageCount = 0;
        // The handler is joined right after start, so reading is effectively synchronous. The join
        // also makes its messageCount visible to this thread.
        if (platformLogQueue != null) {
            ProcessStreamHandler output = new ProcessStreamHandler(process.getInputStream(), platformLogQueue);
            output.start();
            output.join();
            messageCount += output.messageCount;
        } else {
            // Without a queue the output is still read to the end, so the child cannot stall
            // writing to a full pipe.
            InputStream in = process.getInputStream();
            byte[] buf = new byte[4096];
            while (in.read(buf) != -1) {
            }
        }
        int exitCode = process.waitFor();
        if ((exitCode == 0) || (exitCode == 1)) {
        } else if ((messageCount > 0) && (messageCount <= 5)) {
            throw new Exception(exp ? Messages.getMessage("manager.service.impl.imp_exp_service.export_fail_check_param")
                    : Messages.getMessage("manager.service.impl.imp_exp_service.import_fail_check_param"));
        }
    }

    /**
     * The executable path is chosen by direction before the JNI check. In JNI mode that path is
     * not used, and the result is plain key=value text.
     */
    @Override
    public String buildCommand(ExpOption option, boolean exp) {
        String exePath = null;
        if (exp) {
            exePath = expExePath;
        } else {
            exePath = impExePath;
        }

        if (Globals.IMP_EXP_USE_JNI) {
            return buildCommandForJNI(option, exp);
        }
        return buildCommand(option, exp, exePath);
    }

    /**
     * Joins the argv from getCommandList into one space-separated string. Only the executable path
     * is normalised through File.getPath. TABLES= and SCHEMAS= arguments are rebuilt name by name,
     * and any other argument containing a space or tab is quoted.
     */
    public String buildCommand(ExpOption option, boolean exp, String exePath) {
        List<String> commandList = getCommandList(option, exp, exePath);

        String[] cmd = commandList.toArray(new String[] {});
        cmd[0] = new File(cmd[0]).getPath();
        StringBuilder cmdbuf = new StringBuilder(80);
        for (int i = 0; i < cmd.length; i++) {
            if (i > 0) {
                cmdbuf.append(' ');
            }

            // The prefix is written out and then removed from cmd[i], so the rest is a
            // comma-separated list of entries. Each entry is a dot-separated schema/table path.
            if (cmd[i].startsWith("TABLES=") || cmd[i].startsWith("SCHEMAS=")) {
                if (cmd[i].startsWith("TABLES=")) {
                    cmdbuf.append("TABLES=");
                    cmd[i] = cmd[i].substring("TABLES=".length());
                } else {
                    cmdbuf.append("SCHEMAS=");
                    cmd[i] = cmd[i].substring("SCHEMAS=".length());
                }
                String[] schemaAndTable = cmd[i].split(",");
                for (String sat : schemaAndTable) {
                    String[] schemaOrTable = sat.split("\\.");
                    for (String sot : schemaOrTable) {
                        int startIndex = 0;
                        int endIndex = sot.length() - 1;
                        // When CURRENT_OS is 1, existing quoting is normalised. A part made only
                        // of an opening quote, one or more \" pairs and a closing quote is kept as
                        // written. A part that begins with "\" and ends with \"" loses those
                        // wrappers: "\"ABC\"" becomes "ABC".
                        if (SystemUtil.CURRENT_OS == 1) {
                            if (sot.matches("^\"(\\\\\")+\"$")) {
                                cmdbuf.append(sot);
                                cmdbuf.append(".");
                            } else if (sot.startsWith("\"\\\"")) {
                                cmdbuf.append('\"');
                                startIndex = 3;
                                if (sot.endsWith("\\\"\"")) {
                                    endIndex -= 2;
                                }
                                cmdbuf.append(sot.substring(startIndex, endIndex));
                                cmdbuf.append("\".");
                            } else if (sot.startsWith("\"\"")) {
                                cmdbuf.append('\"');
                                startIndex = 2;
                                if (sot.endsWith("\"\"")) {
                                    endIndex--;
                                }
                                cmdbuf.append(sot.substring(startIndex, endIndex));
                                cmdbuf.append("\".");
                            } else {
                                cmdbuf.append(sot);
                                cmdbuf.append(".");
                            }
                        } else {
                            sot = sot.replace("\"", "\\\"");
                            cmdbuf.append("\"" + sot + "\".");
                        }
                    }
                    // Each part ends with a dot, so the dot after the entry's last part is swapped
                    // for a comma. The comma after the last entry is removed afterwards.
                    cmdbuf.deleteCharAt(cmdbuf.length() - 1);
                    cmdbuf.append(',');
                }
                cmdbuf.deleteCharAt(cmdbuf.length() - 1);
            } else {
                String s = cmd[i];
                // An argument with no space or tab goes through as written. Otherwise it is
                // wrapped in quotes, and a trailing backslash is doubled so the closing quote is
                // not preceded by a single backslash. For example, DIRECTORY=C:\a b\ becomes
                // "DIRECTORY=C:\a b\\".
                if ((s.indexOf(' ') < 0) && (s.indexOf('\t') < 0)) {
                    cmdbuf.append(s);
                } else {
                    if (s.charAt(0) != '\"') {
                        cmdbuf.append('\"');
                        cmdbuf.append(s);
                        if (s.endsWith("\\")) {
                            cmdbuf.append("\\");
                        }
                        cmdbuf.append('\"');
                    } else if (s.endsWith("\"")) {
                        cmdbuf.append(s);
                    } else {
                        throw new IllegalArgumentException();
                    }
                }
            }
        }

        return cmdbuf.toString();
    }

    /**
     * Writes each plain-form pair as key=value, separated by single spaces, with no extra quoting.
     * getCommandParams always adds USERID, DIRECTORY and LOG_WRITE, so the string is never empty
     * and its trailing space is always cut.
     */
    private String buildCommandForJNI(ExpOption option, boolean exp) {
        StringBuilder sb = new StringBuilder();
        List<Pair<String, String>> params = getCommandParams(option, exp, false);
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getKey()).append("=").append(params.get(i).getValue());
            sb.append(" ");
        }
        if (sb.length() > 1) {
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Builds one ordered list of parameters that both launch modes use. The order is: connection,
     * directory and file, one scope choice, options for one direction, shared options, EXCLUDE,
     * logging and flashback. isExe selects the executable forms: login names go through
     * processSpecialCharacter instead of addDoubleQuoteToName, the connection string goes under an
     * empty key, and some values with spaces or quotes get their opening quote in the key and
     * their closing quote in the value.
     */
    private List<Pair<String, String>> getCommandParams(ExpOption option, boolean exp, boolean isExe) {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

        String loginName = "";
        String loginPwd = "";

        if (isExe) {
            loginName = SQLUtil.processSpecialCharacter(option.getLoginName());
            loginPwd = SQLUtil.processSpecialCharacter(option.getLoginPwd());
        } else {
            loginName = SQLUtil.addDoubleQuoteToName(option.getLoginName());
            loginPwd = SQLUtil.addDoubleQuoteToName(option.getLoginPwd());
        }

        String option1 = "";
        if (option.isMppLocal()) {

            if (isExe) {
                option1 += "#\"{mpp_type=local}\"";
            } else {
                option1 += "#{mpp_type=local}";
            }
        }
        String useridValue = "";
        if (option.getPort() > 0) {
            // For example, user u, password p, host db1, port 1234 and a local mpp in the plain
            // form give u/p@db1:1234#{mpp_type=local}. A port of 0 or less drops the ":port" part.
            useridValue = loginName + "/" + loginPwd + "@" + option.getHost() + ":" + option.getPort() + option1;
        } else {
            useridValue = loginName + "/" + loginPwd + "@" + option.getHost() + option1;
        }

        if (isExe) {
            // An empty key makes getCommandList pass the connection string as a bare positional
            // argument instead of USERID=....
            params.add(new Pair<String, String>("", useridValue));
        } else {
            params.add(new Pair<String, String>("USERID", useridValue));
        }

        if (isExe) {
            String tmpDir = option.getDmpDir();
            // In the executable form, a directory with spaces first has doubled backslashes
            // collapsed and then every backslash doubled. The leading quote goes in the key and
            // the closing quote in the value, so C:\my dumps becomes the single argument
            // "DIRECTORY=C:\\my dumps".
            if (tmpDir.indexOf(" ") == -1) {
                params.add(new Pair<String, String>("DIRECTORY", option.getDmpDir()));
            } else {
                tmpDir = tmpDir.replace("\\\\", "\\");
                tmpDir = tmpDir.replace("\\", "\\\\");
                params.add(new Pair<String, String>("\"DIRECTORY", tmpDir + "\""));
            }
        } else {
            params.add(new Pair<String, String>("DIRECTORY", option.getDmpDir()));
        }
        if (StringUtil.isNotEmpty(option.getDmpFile())) {
            params.add(new Pair<String, String>("FILE", option.getDmpFile()));
        }

        // At most one scope is sent, chosen in this order: FULL, SCHEMAS, OWNER (wrapped in
        // parentheses), TABLES. If none is set, no scope parameter is added.
        if (option.isFull()) {
            params.add(new Pair<String, String>("FULL", "Y"));
        } else if (StringUtil.isNotEmpty(option.getSchemas())) {
            params.add(new Pair<String, String>("SCHEMAS", option.getSchemas()));
        } else if (StringUtil.isNotEmpty(option.getUsers())) {
            params.add(new Pair<String, String>("OWNER", "(" + option.getUsers() + ")"));
        } else if (StringUtil.isNotEmpty(option.getTables())) {
            params.add(new Pair<String, String>("TABLES", option.getTables()));
        }

        // Export-only options. TABLESPACE and DROP are always sent as Y or N, and the others only
        // when enabled or non-empty.
        if (exp) {

            if (option.isWithUR()) {
                params.add(new Pair<String, String>("WITH_UR", "Y"));
            }

            if (option.isExpCompress()) {
                params.add(new Pair<String, String>("COMPRESS", "Y"));
            }

            if (option.isExpEncrypt()) {
                params.add(new Pair<String, String>("ENCRYPT", "Y"));
                if (StringUtil.isNotEmpty(option.getExpEncrpytPassword())) {
                    params.add(new Pair<String, String>("ENCRYPT_PASSWORD", option.getExpEncrpytPassword()));
                }
                if (StringUtil.isNotEmpty(option.getExpEncrpytCipher())) {
                    params.add(new Pair<String, String>("ENCRYPT_NAME", option.getExpEncrpytCipher()));
                }
            }

            if (StringUtil.isNotEmpty(option.getExpDesc())) {
                params.add(new Pair<String, String>("DESCRIBE", option.getExpDesc()));
            }

            if (StringUtil.isNotEmpty(option.getExpFilesize())) {
                // The file size is taken as megabytes, so "100" is sent as FILESIZE=100M.
                params.add(new Pair<String, String>("FILESIZE", option.getExpFilesize() + "M"));
            }

            if (StringUtil.isNotEmpty(option.getFileNum())) {
                params.add(new Pair<String, String>("FILENUM", option.getFileNum()));
            }

            // A query condition is sent only when rows are exported. The executable form uses the
            // quote-in-key pattern so the whole condition stays one argument.
            if (option.isExpRows() && StringUtil.isNotEmpty(option.getQueryCondition())) {

                if (isExe) {
                    params.add(new Pair<String, String>("\"QUERY", option.getQueryCondition() + "\""));
                } else {
                    params.add(new Pair<String, String>("QUERY", option.getQueryCondition()));
                }
            }

            params.add(new Pair<String, String>("TABLESPACE", option.isTableSpace() ? "Y" : "N"));

            if (StringUtil.isNotEmpty(option.getTablePool())) {
                params.add(new Pair<String, String>("TABLE_POOL", option.getTablePool()));
            }

            params.add(new Pair<String, String>("DROP", option.isDropAfterExp() ? "Y" : "N"));

            if (option.isFuzzyMatch()) {
                params.add(new Pair<String, String>("FUZZY_MATCH", "Y"));
            }

            // COL_DEFAULT_SEPARATE is sent only to turn the option off, when the flag is false.
            if (!option.isColDefaultSepetare()) {
                params.add(new Pair<String, String>("COL_DEFAULT_SEPARATE", "N"));
            }

            if (option.isCtrlInfo()) {
                params.add(new Pair<String, String>("CTRL_INFO", "1"));
            }
        }

        // Import-only options. IGNORE, COMPILE, INDEXFIRST, TABLE_FIRST and FAST_LOAD are always
        // present as Y or N. The fast-load tuning options are sent only when FAST_LOAD is Y.
        if (!exp) {
            params.add(new Pair<String, String>("IGNORE", option.isIgnore() ? "Y" : "N"));
            params.add(new Pair<String, String>("COMPILE", option.isCompile() ? "Y" : "N"));
            params.add(new Pair<String, String>("INDEXFIRST", option.isIndexFirst() ? "Y" : "N"));
            params.add(new Pair<String, String>("TABLE_FIRST", option.isTableFirst() ? "Y" : "N"));

            if (option.isShowServerInfo()) {
                params.add(new Pair<String, String>("SHOW_SERVER_INFO", "Y"));
            }

            if (option.isAutoFreeKey()) {
                params.add(new Pair<String, String>("AUTO_FREE_KEY", "Y"));
            }

            if (StringUtil.isNotEmpty(option.getIndexFile())) {
                params.add(new Pair<String, String>("INDEXFILE", option.getIndexFile()));
            }

            if (StringUtil.isNotEmpty(option.getCommitRows())) {
                params.add(new Pair<String, String>("COMMIT_ROWS", option.getCommitRows()));
            }

            if (option.isFastLoad()) {
                params.add(new Pair<String, String>("FAST_LOAD", "Y"));
                params.add(new Pair<String, String>("FLDR_ORDER", option.isFldrOrder() ? "Y" : "N"));
                params.add(new Pair<String, String>("LOB_NOT_FAST_LOAD", option.isFldrNotLob() ? "Y" : "N"));
                if (StringUtil.isNotEmpty(option.getFldrThreadNum())) {
                    params.add(new Pair<String, String>("TASK_THREAD_NUMBER", option.getFldrThreadNum()));
                }

                if (StringUtil.isNotEmpty(option.getFldrBufSize())) {
                    params.add(new Pair<String, String>("BUFFER_NODE_SIZE", option.getFldrBufSize()));
                }

                if (StringUtil.isNotEmpty(option.getFldrSendNodeNum())) {
                    params.add(new Pair<String, String>("TASK_SEND_NODE_NUMBER", option.getFldrSendNodeNum()));
                }
            } else {
                params.add(new Pair<String, String>("FAST_LOAD", "N"));
            }

            // A remap is sent only when both source and target are non-empty. The executable form
            // wraps each name in quotes and backslash-escapes the quotes inside it, giving
            // "src":"dst". The plain form joins the two names with a bare colon.
            if (StringUtil.isNotEmpty(option.getSourceSchema()) && StringUtil.isNotEmpty(option.getTargetSchema())) {

                if (isExe) {
                    params.add(new Pair<String, String>("REMAP_SCHEMA",
                            "\"" + SQLUtil.processDoubleQuoteOfName(option.getSourceSchema()).replace("\"", "\\\"") + "\":\""
                                    + SQLUtil.processDoubleQuoteOfName(option.getTargetSchema()).replace("\"", "\\\"")
                                    + "\""));
                } else {
                    params.add(new Pair<String, String>("REMAP_SCHEMA",
                            SQLUtil.processDoubleQuoteOfName(option.getSourceSchema()) + ":"
                                    + SQLUtil.processDoubleQuoteOfName(option.getTargetSchema())));
                }
            }

            if (StringUtil.isNotEmpty(option.getSourceTable()) && StringUtil.isNotEmpty(option.getTargetTable())) {

                if (isExe) {
                    params.add(new Pair<String, String>("REMAP_TABLE",
                            "\"" + SQLUtil.processDoubleQuoteOfName(option.getSourceTable()).replace("\"", "\\\"") + "\":\""
                                    + SQLUtil.processDoubleQuoteOfName(option.getTargetTable()).replace("\"", "\\\"") + "\""));
                } else {
                    params.add(new Pair<String, String>("REMAP_TABLE",
                            SQLUtil.processDoubleQuoteOfName(option.getSourceTable()) + ":"
                                    + SQLUtil.processDoubleQuoteOfName(option.getTargetTable())));
                }
            }

            if (StringUtil.isNotEmpty(option.getSourceTablespace())
                    && StringUtil.isNotEmpty(option.getTargetTablespace())) {

                if (isExe) {
                    params.add(new Pair<String, String>("REMAP_TABLESPACE",
                            "\"" + SQLUtil.processDoubleQuoteOfName(option.getSourceTablespace()).replace("\"", "\\\"")
                                    + "\":\"" + SQLUtil.processDoubleQuoteOfName(option.getTargetTablespace()).replace("\"", "\\\"")
                                    + "\""));
                } else {
                    params.add(new Pair<String, String>("REMAP_TABLESPACE",
                            SQLUtil.processDoubleQuoteOfName(option.getSourceTablespace()) + ":"
                                    + SQLUtil.processDoubleQuoteOfName(option.getTargetTablespace())));
                }
            }

            if (StringUtil.isNotEmpty(option.getTableExistsAction())) {
                params.add(new Pair<String, String>("TABLE_EXISTS_ACTION", option.getTableExistsAction()));
            }

            if (StringUtil.isNotEmpty(option.getPrimaryConflict())) {
                params.add(new Pair<String, String>("PRIMARY_CONFLICT", option.getPrimaryConflict()));
            }

            // IGNORE_INIT_PARA is sent as a decimal number only when it is non-zero.
            if (option.getIgnoreInitPara() != 0) {
                params.add(new Pair<String, String>("IGNORE_INIT_PARA", String.valueOf(option.getIgnoreInitPara())));
            }

            // For import, the encryption password and cipher come from the same getters that
            // export uses, and they are sent whenever non-empty, whatever the encrypt flag says.
            if (StringUtil.isNotEmpty(option.getExpEncrpytPassword())) {
                params.add(new Pair<String, String>("ENCRYPT_PASSWORD", option.getExpEncrpytPassword()));
            }
            if (StringUtil.isNotEmpty(option.getExpEncrpytCipher())) {
                params.add(new Pair<String, String>("ENCRYPT_NAME", option.getExpEncrpytCipher()));
            }

        }

        // From here on, options apply to both export and import.
        if (StringUtil.isNotEmpty(option.getParallel())) {
            params.add(new Pair<String, String>("PARALLEL", option.getParallel()));
        }

        if (StringUtil.isNotEmpty(option.getTableParallel())) {
            params.add(new Pair<String, String>("TABLE_PARALLEL", option.getTableParallel()));
        }

        if (StringUtil.isNotEmpty(option.getExpFeedback())) {
            params.add(new Pair<String, String>("FEEDBACK", option.getExpFeedback()));
        }

        if (StringUtil.isNotEmpty(option.getLogFile())) {
            params.add(new Pair<String, String>("LOG", option.getLogFile()));
        }

        // Each disabled content flag adds one item. With rows and grants off this gives
        // EXCLUDE=(ROWS,GRANTS); with every flag on, no EXCLUDE is sent.
        String exclude = "";
        if (!option.isExpRows()) {
            exclude += "ROWS,";
        }
        if (!option.isExpIndexs()) {
            exclude += "INDEXES,";
        }
        if (!option.isExpConstraints()) {
            exclude += "CONSTRAINTS,";
        }
        if (!option.isExpTriggers()) {
            exclude += "TRIGGERS,";
        }
        if (!option.isExpGrants()) {
            exclude += "GRANTS,";
        }
        if (exclude.endsWith(",")) {
            exclude = exclude.substring(0, exclude.length() - 1);
        }

        if (exclude.length() > 0) {
            params.add(new Pair<String, String>("EXCLUDE", "(" + exclude + ")"));
        }

        if (option.isSimpleLog()) {
            params.add(new Pair<String, String>("SIMPLE_LOG", "Y"));
        }
        // LOG_WRITE is always sent, as Y or N.
        params.add(new Pair<String, String>("LOG_WRITE", option.isLogWrite() ? "Y" : "N"));

        // The value from getFlashbackLSN is sent under FLASHBACK_SCN when non-zero. The flashback
        // time is wrapped in single quotes, and the executable form adds outer double quotes
        // through the key/value split.
        if (option.getFlashbackLSN() != 0) {
            params.add(new Pair<String, String>("FLASHBACK_SCN", String.valueOf(option.getFlashbackLSN())));
        }
        if (!StringUtil.isEmpty(option.getFlashbackTime())) {
            if (isExe) {
                params.add(new Pair<String, String>("\"FLASHBACK_TIME", "'" + option.getFlashbackTime() + "'\""));
            } else {
                params.add(new Pair<String, String>("FLASHBACK_TIME", "'" + option.getFlashbackTime() + "'"));
            }
        }
        return params;
    }

    /**
     * Puts the executable path first, then one element per parameter: the bare value for an empty
     * key, otherwise key=value. ProcessBuilder hands each element to the child as one argument.
     * The returned list is mutable, and imp_exp appends to it.
     */
    public List<String> getCommandList(ExpOption option, boolean exp, String exePath) {
        List<String> commandList = new ArrayList<String>();
        commandList.add(exePath);

        List<Pair<String, String>> pairList = getCommandParams(option, exp, true);
        for (int i = 0; i < pairList.size(); ++i) {
            Pair<String, String> pair = pairList.get(i);
            if (StringUtil.isEmpty(pair.getKey())) {
                commandList.add(pair.getValue());
            } else {
                commandList.add(pair.getKey() + "=" + pair.getValue());
            }
        }

        return commandList;
    }

    /**
     * Reads the child's output line by line using the OS encoding, offering each line to the queue
     * and counting it. At end of stream it offers the queue object itself, so a consumer can
     * detect the end by identity. An IOException ends reading silently, without that marker.
     */
    class ProcessStreamHandler extends Thread {
        InputStream is;
        Queue<Object> logQueue;
        /**
         * Written only by this thread. It is read after join(), which makes the final count
         * visible to the joining thread.
         */
        int messageCount;

        ProcessStreamHandler(InputStream is, Queue<Object> logQueue) {
            this.is = is;
            this.logQueue = logQueue;
        }

        @Override
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is, SystemUtil.CURRENT_OS_ENCODING);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    logQueue.offer(line);
                    messageCount++;
                }

                logQueue.offer(logQueue);
            } catch (IOException e) {

            }
        }
    }

    /**
     * Tails a log file by polling about every 100 ms and adding each new line to the queue. It
     * waits until the file exists and its encoding can be detected. When the name contains %u or
     * %U it follows the numbered files 01, 02 and so on. After setStop(true) it runs until
     * MAX_WAIT_COUNT stop-rounds pass with no new data and no next file. It never adds an end
     * marker.
     */
    class LogFileStreamHandler extends Thread {
        private File curLogFile;
        private Queue<Object> logQueue;
        private boolean stop = false;
        /**
         * Byte offset already read in the current file. It is clamped when the file becomes
         * shorter, and reset when moving to the next numbered file.
         */
        private long readedLength = 0;
        private RandomAccessFile accessFile;
        private String encoding;
        private static final int MAX_WAIT_COUNT = 10;
        /**
         * Reset to MAX_WAIT_COUNT whenever new bytes are read or a next numbered file appears. It
         * only counts down after stop is set.
         */
        private int stopWaitCount = MAX_WAIT_COUNT;
        private String parentPath;
        private String logFileName;
        /**
         * Starts at 1, so the first numbered file uses "01".
         */
        private int logIndex = 1;
        private boolean multipleLog;

        public void setStop(boolean stop) {
            this.stop = stop;
        }

        LogFileStreamHandler(String parentPath, String logFileName, Queue<Object> logQueue) {
            this.parentPath = parentPath;
            this.logFileName = logFileName;
            this.logQueue = logQueue;
            multipleLog = logFileName.contains("%u") || logFileName.contains("%U");
        }

        /**
         * Indexes below 10 are zero-padded to two digits, so "imp_%u.log" with index 2 gives
         * imp_02.log and index 12 gives imp_12.log. Without a placeholder every index maps to the
         * same file.
         */
        private File getLogFile(int index) {
            String tmpName = logFileName;
            if (multipleLog) {

                String indexName = index < 10 ? "0" + index : String.valueOf(index);

                tmpName = tmpName.replace("%u", indexName);
                tmpName = tmpName.replace("%U", indexName);
            }

            return new File(parentPath, tmpName);
        }

        /**
         * Closes the reader and resets the offset so the next file is read from its start. The
         * encoding is kept, because it is detected only while still empty.
         */
        private void setNextLogFile(File nextLogFile) {
            MiscUtil.close(accessFile);
            accessFile = null;
            readedLength = 0;

            ++logIndex;
            curLogFile = nextLogFile;
        }

        @Override
        public void run() {
            ByteArrayOutputStream output = null;
            BufferedReader br = null;

            curLogFile = getLogFile(logIndex);

            try {
                while (true) {

                    // If the next numbered file exists, the stop countdown is reset and skipped
                    // for this round. This lets every remaining file be drained even after stop.
                    boolean existNoReadFile = false;
                    if (multipleLog) {

                        File nextLogFile = getLogFile(logIndex + 1);
                        if (nextLogFile.exists()) {
                            stopWaitCount = MAX_WAIT_COUNT;
                            existNoReadFile = true;
                        }
                    }

                    // Once stopped with nothing pending, each round spends one 100 ms sleep from
                    // the countdown. The rounds that wait for a missing file count too, so waiting
                    // ends after about ten rounds.
                    if (stop && !existNoReadFile) {
                        if (stopWaitCount == 0) {
                            break;
                        }
                        Thread.sleep(100);
                        --stopWaitCount;
                    }

                    if (!curLogFile.exists()) {
                        Thread.sleep(100);
                        continue;
                    }

                    try {
                        // The encoding is detected once, and only after the file has content.
                        // Until then the loop sleeps and retries.
                        if ((curLogFile.length() > 0) && StringUtil.isEmpty(encoding)) {
                            encoding = FileUtil.getFileEncode(curLogFile);
                        }
                        if (StringUtil.isEmpty(encoding)) {
                            Thread.sleep(100);
                            continue;
                        }
                        if (accessFile == null) {
                            accessFile = new RandomAccessFile(curLogFile, "r");
                        }
                        if (readedLength > curLogFile.length()) {
                            readedLength = curLogFile.length();
                        }

                        accessFile.seek(readedLength);
                        String str = "";
                        // RandomAccessFile.readLine maps each byte to one char in the range 0 to
                        // 255. Re-encoding with ISO-8859-1 restores the original bytes, which are
                        // then decoded with the detected encoding.
                        while ((str = accessFile.readLine()) != null) {
                            logQueue.add(new String(str.getBytes("iso-8859-1"), encoding));
                        }
                        readedLength = accessFile.getFilePointer();
                        long totalSize = curLogFile.length() - readedLength;
                        // The move to the next numbered file happens only when the current file
                        // has no unread bytes, so lines are queued in file order.
                        if (totalSize <= 0) {

                            if (multipleLog) {

                                File nextLogFile = getLogFile(logIndex + 1);
                                if (nextLogFile.exists()) {
                                    setNextLogFile(nextLogFile);
                                }
                            }
                            Thread.sleep(100);

                        } else {
                            stopWaitCount = MAX_WAIT_COUNT;
                        }

                    } catch (Throwable e2) {
                    }
                }
            } catch (Throwable e) {
            } finally {
                // Runs however the loop ends, so the open log file handle is released.
                MiscUtil.close(accessFile);
                MiscUtil.close(output);
                MiscUtil.close(br);
            }
        }

    }
}
