/*
 * Wraps one native bulk-load Instance and drives it from a session and loader options. init
 * allocates the instance, passes it the connection, SSL and character-set attributes, applies the
 * free-form "NAME=value" overrides and then the typed DM7FldrProperty options, and initializes it
 * for the target table. On any failure it frees the instance and throws DataAccessException. After
 * init, callers send a control script through setControl, push data with flush, end with done and
 * read the counters and file paths. free releases the instance and leaves the field null. The
 * static helpers match property text against the fixed supportItems table and build a load control
 * script from a text transform file.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DM7FldrProperty;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.floader.Instance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Dm7FastLoader {

    /**
     * Native loader handle: null before init and again after free. Only getSendRows and free check
     * for null; the other accessors need a live instance.
     */
    private Instance instance;

    /**
     * Order matters because later setAttribute calls win for the same id. The charset (id 19) is
     * set from the session first, so a CHARACTER_CODE override replaces it. The typed options come
     * last, so a non -1 errorsPermit replaces an ERRORS=... override, since both use id 30.
     */
    public void init(Session session, String tableName, DM7FldrProperty dm7FldrProperties, String fldrProperty, boolean hasExtEntity) {
        instance = new Instance();
        // If allocation fails, no attributes are set and init throws the allocation-failure
        // message.
        if (instance.allocInstance()) {
            instance.setAttribute(1, session.getHost());
            instance.setAttribute(4, session.getPort());
            instance.setAttribute(2, session.getUserName());
            instance.setAttribute(3, session.getPassword());

            //ssl加密属性
            if (StringUtil.isNotEmpty(((DTSSession) session).getSslDir())) {
                instance.setAttribute(35, ((DTSSession) session).getSslDir());
                if (StringUtil.isNotEmpty(((DTSSession) session).getSslPwd())) {
                    instance.setAttribute(41, ((DTSSession) session).getSslPwd());
                }
            }

            //设置字符集
            instance.setAttribute(19, (String) session.get("DbCharSet"));
            buildInstanceProperties(hasExtEntity, fldrProperty, dm7FldrProperties.isShowColumnName());
            buildInstanceProperties(dm7FldrProperties);
            // The error text must be read before free, because free nulls the instance that
            // getErrorMsg reads from. If the native message is empty, a generic message is used.
            boolean flag = instance.initializeInstance(null, null, null, tableName);
            if (!flag) {
                String errorMsg = getErrorMsg();
                if (StringUtil.isNotEmpty(errorMsg)) {
                    errorMsg = Messages.getMessage("error.sendData.info") + errorMsg;
                } else {
                    errorMsg = Messages.getMessage("error.sendData");
                }
                // Releasing before the throw means a failed init leaves no instance behind, so
                // getSendRows returns 0 and free does nothing.
                free();
                throw new DataAccessException(errorMsg);
            }
        } else {
            throw new DataAccessException(Messages.getMessage("error.fldr.allocInstance.fail"));
        }
    }

    /**
     * Creates the missing parent directories of a file path so the loader can write the file. Any
     * exception is swallowed, including the one raised for a bare file name, whose parent is null.
     */
    private void ensureDirExist(String path) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            // - do nothing
        }
    }

    /**
     * 找出所有修改项
     */
    public static List<PropertiesItem> parseProperties(boolean hasExtEntity, String fldrProperty) {
        // Each token that contains '=' is split into a name and a value. Only the text between the
        // first and second '=' becomes the value, so "A=b=c" gives "b".
        String[] paras = StringUtil.splitString(fldrProperty, "[ |\r|\n]");
        // A fresh array is made on each call, so values stored here by setValue do not carry over
        // into later calls.
        PropertiesItem[] items = supportItems();
        List<PropertiesItem> configItems = new ArrayList<>();
        for (String para : paras) {
            if (para.indexOf("=") != -1) {
                String[] kvs = para.split("=");
                for (PropertiesItem item : items) {
                    // Names are matched case-insensitively after trimming, and tokens with unknown
                    // names are dropped. A repeated name adds the same item object twice: for
                    // "ROWS=10 ROWS=20" the list holds ROWS twice, and both entries hold "20".
                    if (StringUtil.trim(kvs[0]).equalsIgnoreCase(item.getName())) {
                        //没有扩展实体则过滤掉字符集设置项
                        if (!hasExtEntity && item.getId() == 19) {
                            break;
                        }
                        item.setValue(kvs[1]);
                        configItems.add(item);
                        break;
                    }
                }
            }
        }
        return configItems;
    }

    public void buildInstanceProperties(DM7FldrProperty dm7FldrProperty) {
        // The identity flag is sent as "1" or "0"; it is sent on every call, unlike the optional
        // settings below.
        instance.setAttribute(6, dm7FldrProperty.isSetIdentity() ? "1" : "0");
        // The parent directories are prepared before the path is handed over; the log file below
        // is handled the same way.
        if (StringUtil.isNotEmpty(dm7FldrProperty.getBadFile())) {
            ensureDirExist(dm7FldrProperty.getBadFile());
            instance.setAttribute(17, dm7FldrProperty.getBadFile());
        }
        if (StringUtil.isNotEmpty(dm7FldrProperty.getLogFile())) {
            ensureDirExist(dm7FldrProperty.getLogFile());
            instance.setAttribute(24, dm7FldrProperty.getLogFile());
        }
        // -1 means "not set" for the thread count and the error limit, which leaves the loader's
        // own default in place.
        if (dm7FldrProperty.getTaskThreadNum() != -1) {
            instance.setAttribute(42, String.valueOf(dm7FldrProperty.getTaskThreadNum()));
        }
        if (dm7FldrProperty.getErrorsPermit() != -1L) {
            instance.setAttribute(30, String.valueOf(dm7FldrProperty.getErrorsPermit()));
        }
        // The reconnect time is sent only when the reconnect count is positive; otherwise both are
        // left unset.
        if (dm7FldrProperty.getReconn() > 0) {
            instance.setAttribute(78, String.valueOf(dm7FldrProperty.getReconn()));
            instance.setAttribute(79, String.valueOf(dm7FldrProperty.getReconnTime()));
        }
    }

    /**
     * 设置控制文件修改项
     */
    public void buildInstanceProperties(boolean hasExtEntity, String fldrProperty, boolean showColumnName) {
        // 找出所有修改项
        List<PropertiesItem> items = parseProperties(hasExtEntity, fldrProperty);
        // Records whether the user supplied SKIP, so that the automatic header skip below is
        // applied only once.
        boolean setSkip = false;
        for (PropertiesItem item : items) {
            // The value is never null here, because parseProperties adds an item only after
            // setting its value.
            String value = item.getValue().trim();
            //去掉两端引号
            if ((value.startsWith("\"") && value.endsWith("\""))
                    || (value.startsWith("'") && value.endsWith("'"))) {
                value = value.substring(1, value.length() - 1);
            }
            switch (item.getId()) {
                // These ids take the loader's 0/1 flags.
                case 8://0,1
                case 28://0,1
                case 34://0,1
                case 39://0,1
                case 49://0,1
                case 52://0,1
                case 55://0,1
                case 56://0,1
                case 58://0,1
                case 60://0,1
                case 63://0,1
                case 64://0,1
                case 66://0,1
                case 74://0,1
                case 75://0,1
                    // Boolean.valueOf accepts only "true", ignoring case. So "TRUE" becomes "1",
                    // while "1" or "yes" become "0".
                    value = Boolean.valueOf(value).booleanValue() ? "1" : "0";
                    break;
                case 25:
                    // When column names are shown, the header line adds one row to skip. SKIP=2
                    // becomes 3, and a value that is not a number counts as 0 and becomes 1.
                    // Without column names the value is passed on unchanged.
                    if (showColumnName) {
                        int num = 0;
                        try {
                            num = Integer.parseInt(value);
                        } catch (Exception e) {
                            //do nothing
                        }
                        num++;
                        value = String.valueOf(num);
                        setSkip = true;
                    }
                    break;
            }
            // Ids not listed above, such as ROWS or EP, are passed on as the unquoted text.
            instance.setAttribute(item.getId(), value);
        }
        // If column names are shown but no SKIP was given, only the header row is skipped.
        if (!setSkip && showColumnName) {
            instance.setAttribute(25, "1");
        }
    }

    public boolean setAttribute(int attr_id, String attr_value) {
        return instance.setAttribute(attr_id, attr_value);
    }

    /**
     * Passes the control script, such as the one from buildControl, straight to the instance and
     * returns its result.
     */
    public long setControl(String ctl) {
        return instance.setControl(ctl);
    }

    public long getSendRows() {
        // Returns 0 once the instance is gone, for example after free or after a failed init.
        if (instance != null) {
            return instance.getSendRows();
        }
        return 0;
    }

    public long getErrorRows() {
        // The error count is read as text from attribute 16. An empty or absent value gives 0.
        String error_rows = instance.getAttribute(16);
        if (StringUtil.isNotEmpty(error_rows)) {
            return Long.parseLong(error_rows);
        }
        return 0;
    }

    /**
     * 提交数据
     */
    public long flush() {
        // Sends the data buffered so far to the server and returns the instance's batch result.
        return instance.batch();
    }

    public long done() {
        // finish must run before attribute 13 is read, and done must come before free, because
        // free discards the instance.
        instance.finish();
        return Long.parseLong(instance.getAttribute(13));
    }

    /**
     * 释放instance，执行完后instance为空
     */
    public void free() {
        // A second call does nothing, because the field is already null.
        if (instance != null) {
            instance.unitialize();
            instance.free();
            instance = null;
        }
    }

    /**
     * 获取错误信息
     */
    public String getErrorMsg() {
        // Callers must use this before free, since the message lives on the instance.
        return instance.getErrorMsg();
    }

    public Instance getInstance() {
        return instance;
    }

    public String getBadFile() {
        return instance.getAttribute(17);
    }

    public String getLogFile() {
        return instance.getAttribute(24);
    }

    public static String buildControl(String tableName, TransformItem transformItem, Column[] destColumns) {
        StringBuilder sb = new StringBuilder();
        // The transform item must carry a TxtTransformFile, or the cast fails.
        TxtTransformFile transformFile = (TxtTransformFile) transformItem.getTransformFile();
        sb.append("load" + StringUtil.LINE_SEPARATOR);
        sb.append("infile '" + transformFile.getFileName() + "'" + StringUtil.LINE_SEPARATOR);
        // The row separator is always written in hex form. A separator that is not already hex has
        // its bytes turned into hex, using the platform default charset for getBytes.
        sb.append("str X '" + (transformFile.isRowSepHex() ? transformFile.getRowSeparator() : StringUtil.bytesToHexString(transformFile.getRowSeparator().getBytes())) + "'" + StringUtil.LINE_SEPARATOR);
        sb.append("into table " + tableName + StringUtil.LINE_SEPARATOR);
        if (transformFile.isColumnSepHex()) {
            // The hex flag decides between X '...' and a plain quoted separator. In both cases the
            // separator is inserted as it is.
            sb.append("fields X '" + (transformFile.getColumnSeparator()) + "'" + StringUtil.LINE_SEPARATOR);
        } else {
            sb.append("fields '" + (transformFile.getColumnSeparator()) + "'" + StringUtil.LINE_SEPARATOR);
        }

        if (destColumns != null) {

            sb.append("(" + StringUtil.LINE_SEPARATOR);
            int len = destColumns.length;
            for (int i = 0; i < len; i++) {
                Column column = destColumns[i];
                sb.append(column.getColumnName() + " ");
                // The same enclosing quote is added to every column. Outside the hex form, the
                // quote text goes through SQLUtil.processSingleQuoteOfName before it is quoted.
                if (StringUtil.isNotEmpty(transformFile.getTextQuote())) {
                    if (transformFile.isTextSepHex()) {
                        sb.append("ENCLOSE BY X '" + transformFile.getTextQuote() + "'");
                    } else {
                        sb.append("ENCLOSE BY '" + SQLUtil.processSingleQuoteOfName(transformFile.getTextQuote()) + "'");
                    }
                }
                // Commas go between columns only, so the last column has none.
                if (i != len - 1) {
                    sb.append(",");
                }
                sb.append(StringUtil.LINE_SEPARATOR);
            }
            sb.append(")" + StringUtil.LINE_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Pairs a loader attribute id with the option name users type, plus its default and
     * description for display. value is the only field that changes, set while parsing.
     */
    public static class PropertiesItem {
        private int id;
        private String name;
        private String def;
        private String desc;
        private String value;

        PropertiesItem(int id, String name, String def, String desc) {
            this.id = id;
            this.name = name;
            this.def = def;
            this.desc = desc;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDef() {
            return def;
        }

        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Table of the overridable loader options. Each id is the attribute id given to setAttribute;
     * buildInstanceProperties handles ids 19 and 25 and the 0/1 flag ids specially.
     */
    public static PropertiesItem[] supportItems() {
        return new PropertiesItem[]{
                new PropertiesItem(8, "SORTED", "false", "Whether the data is sorted by cluster index (FALSE)"),
                new PropertiesItem(9, "INDEX_OPTION", "1", "Index option (1).  1: Do not flash the second level index,data sorted by index first, insert the data to index after loading; 2 :Do not flash the second level index, rebuild all second level index after loading;3: flash the second level index, insert the data to index data loading"),
                new PropertiesItem(15, "SEND_NODE_NUM", "20", "the number of send node,the range is 16-65535"),
                new PropertiesItem(19, "CHARACTER_CODE", "", "Character code, string type (GBK, UTF-8, SINGLE_BYTE, EUC-KR)"),
                new PropertiesItem(25, "SKIP", "0", "Skiped rows first (0)"),
                new PropertiesItem(26, "LOAD", "", "Rows need to be loaded (ALL)"),
                new PropertiesItem(27, "READ_ROWS", "100000", "Max rows one task node can process (100000),\\n\"\r\n" +
                        "            \"                    max 2^26-10000"),
                new PropertiesItem(29, "ROWS", "50000", "Commit frequency (50000)"),
                new PropertiesItem(30, "ERRORS", "100", "The max error count allowed (100)"),
                new PropertiesItem(34, "MPP_CLIENT", "true", "In mpp environment, client distribute (TRUE)"),
                new PropertiesItem(36, "LOB_DIRECTORY", "", "Directory for put lob data"),
                new PropertiesItem(38, "BUFFER_NODE_SIZE", "10", " Read buffer size (10), range 1~2048"),
                new PropertiesItem(39, "NULL_MODE", "false", "NULL string whether to be NULL when load in(FALSE)"),
                new PropertiesItem(47, "BLDR_NUM", "64", "server BLDR count (64), value range 1~1024"),
                new PropertiesItem(48, "BDTA_SIZE", "5000", "Size of bdta (5000), range 100~10000"),
                new PropertiesItem(49, "COMPRESS_FLAG", "false", " Whether to compress bdta (FALSE)"),
                new PropertiesItem(50, "BLOB_TYPE", "0", "BLOB data type,string type HEX or HEX_CHAR (HEX_CHAR)"),
                new PropertiesItem(52, "ENABLE_CLASS_TYPE", "false", " The CLASS type is allowed (FALSE)"),
                new PropertiesItem(55, "CLIENT_LOB", "false", " Client lob directory (FALSE)"),
                new PropertiesItem(56, "FLUSH_FLAG", "false", "Flush data to disk immediately (FALSE)"),
                new PropertiesItem(58, "IGNORE_BATCH_ERRORS", "false", "Whether to ignore error data while loading (FALSE)"),
                new PropertiesItem(59, "NULL_STR", "", "String that been load in as a null value"),
                new PropertiesItem(60, "SINGLE_HLDR_HP", "true", "Whether to use a single hldr for loading huge horizontal partition table (TRUE)"),
                new PropertiesItem(62, "EP", "", "MPP/DPC sites list which data will be send to"),
                new PropertiesItem(63, "SINGLE_FILE", "false", "Whether to generate only one datafile (FALSE)"),
                new PropertiesItem(64, "LAN_MODE", "false", "In mpp/dpc environment, whether to load data using local area network (FALSE)"),
                new PropertiesItem(65, "UNREP_CHAR_MODE", "0", "Unrepresentable characters option(0),for option(0) to use the replacement char"),
                new PropertiesItem(66, "PARALLEL", "false", "Do parallel load(FALSE)"),
                new PropertiesItem(70, "LOG_SIZE", "1", " Log buffer size (1),range 1~100"),
                new PropertiesItem(71, "COMMIT_OPTION", "0", "Commit option(0), 0: commit after sending each batch data, 1: commit after sending all data"),
                new PropertiesItem(72, "APPEND_OPTION", "0", "Append option(0), 0: append mode, 1: replace mode, 2: insert mode"),
                new PropertiesItem(74, "IGNORE_AIMLESS_DATA", "false", "Whether to ignore aimless data(FALSE)"),
                new PropertiesItem(75, "LOB_AS_VARCHAR", "false", "Whether to regard clob as varchar(FALSE)"),
                new PropertiesItem(76, "LOB_AS_VARCHAR_SIZE", "10", "The max size of lob when LOB_AS_VARCHAR is TRUE (10)MB"),
                new PropertiesItem(77, "LOG_LEVEL", "3", "Level of recording bad data messages(3), 0: not record 1: just record in log file 2: just record in bad file 3: record in both log file and bad file")
        };
    }
}
