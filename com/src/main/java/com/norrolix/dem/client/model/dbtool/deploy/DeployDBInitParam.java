/*
 * Holds the parameters for initialising a new database, with defaults, and turns them into two
 * outputs. getDbInitParamsMap builds a key/value map for the init step, and getKeyValues builds
 * ordered label/value rows for display. The map is built on the first call and then cached, so
 * every setter call must come before that first call. User passwords are kept as CryptFieldModel
 * cells and handed in and out as plain string arrays. The page-check and charset codes are stored
 * as ints and shown through the two static label maps.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.util.CryptFieldModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * dminit相关参数
 */
public class DeployDBInitParam implements Serializable {

    /**
     * Key names for the init map. Only some of them are filled in by getDbInitParamsMap; the map
     * never holds an entry under any other key listed here.
     */
    public static final String PATH = "PATH";
    public static final String DB_NAME = "DB_NAME";
    public static final String EXTENT_SIZE = "EXTENT_SIZE";
    public static final String PAGE_SIZE = "PAGE_SIZE";
    public static final String LOG_SIZE = "LOG_SIZE";
    public static final String CASE_SENSITIVE = "CASE_SENSITIVE";
    public static final String BLANK_PAD_MODE = "BLANK_PAD_MODE";
    public static final String CHARSET = "CHARSET";
    public static final String TIME_ZONE = "TIME_ZONE";
    public static final String PAGE_CHECK = "PAGE_CHECK";
    public static final String USBKEY_PIN = "USBKEY_PIN";
    public static final String LENGTH_IN_CHAR = "LENGTH_IN_CHAR";
    public static final String PRIV_FLAG = "PRIV_FLAG";
    public static final String ENCRYPT_NAME = "ENCRYPT_NAME";
    public static final String CONTROL = "CONTROL";
    public static final String AUTO_OVERWRITE = "AUTO_OVERWRITE";
    public static final String PORT_NUM = "PORT_NUM";
    public static final String EXTERNAL_HASH_NAME = "EXTERNAL_HASH_NAME";
    public static final String EXTERNAL_CIPHER_NAME = "EXTERNAL_CIPHER_NAME";
    public static final String EXTERNAL_CRYPTO_NAME = "EXTERNAL_CRYPTO_NAME";
    public static final String USE_NEW_HASH = "USE_NEW_HASH";

    /**
     * Page-check codes. The keys of pageCheckMap hold them as text, and the code goes into the init
     * map as decimal text.
     */
    public static final int PAGECHECK_TYPE_NO = 0;
    public static final int PAGECHECK_TYPE_SIMPLE = 1;
    public static final int PAGECHECK_TYPE_STRICT = 2;

    /**
     * Charset codes. The keys of charsetMap hold them as text, and the code goes into the init map
     * as decimal text.
     */
    public static final int CHARSET_GB18030 = 0;
    public static final int CHARSET_UTF8 = 1;
    public static final int CHARSET_EUC_KR = 2;

    /**
     * Written as-is under DB_NAME. Only the literal default is set here.
     */
    private String dbName = "NORROLIX";

    // 簇大小 default:16
    private int extentSize = 16;
    // 页大小 单位k=1024,default:8
    private int pageSize = 8;
    // 日志文件大小 单位MB,default:256
    private int logSize = 256;

    /**
     * Stored as a code from 0 to 2. getKeyValues looks its label up by the decimal text, so 1
     * becomes "1" and then 简单检查. A code outside the table gives a null label.
     */
    private int pageCheck = PAGECHECK_TYPE_NO;

    /**
     * An offset string, passed through unchanged under TIME_ZONE and shown unchanged by
     * getKeyValues.
     */
    private String timeZone = "+08:00";

    /**
     * The default is empty rather than null, so getKeyValues shows an empty value rather than 无
     * unless a caller sets null.
     */
    private String usbKeyPin = "";

    /**
     * This and the other boolean flags reach the init map as "1" or "0", never as "true" or
     * "false".
     */
    private boolean blankPadMode;

    // 字符比较是否区分大小写
    private boolean caseSensitive = true;

    /**
     * Resolved to a label through charsetMap in getKeyValues, for example 2 becomes "2" and then
     * EUC-KR.
     */
    private int charset = CHARSET_GB18030;

    private boolean useNewHash = true;

    // varchar类型对字符/字节
    private boolean lengthInCharFlag = false;

    // 是否启用oracle兼容性
    private boolean oraclePackageFlag = true;

    /**
     * Only reaches the init map when more than two password rows are set. Otherwise it is left out
     * entirely.
     */
    private boolean privFlag;

    /**
     * Gates both the ENCRYPT_NAME entry in the init map and the two encryption rows in the
     * non-simple display list.
     */
    private boolean encryptFlag = false;

    /**
     * 加密算法名
     */
    private String encryptEngine = "";

    /**
     * [userName[password[sessionNum]]]
     */
    private CryptFieldModel[][] userPasswords;

    /**
     * Null until the first getDbInitParamsMap call fills it. After that it is returned as the same
     * mutable object on every call.
     */
    private Map<String, String> map;

    /**
     * A LinkedHashMap keeps the insertion order, so anything listing the options sees codes 0, 1,
     * 2 in that order. The map is public and static and is shared by all instances.
     */
    public static LinkedHashMap<String, String> pageCheckMap = new LinkedHashMap<String, String>();
    static {
        pageCheckMap.put(String.valueOf(PAGECHECK_TYPE_NO), "不启用");
        pageCheckMap.put(String.valueOf(PAGECHECK_TYPE_SIMPLE), "简单检查");
        pageCheckMap.put(String.valueOf(PAGECHECK_TYPE_STRICT), "严格检查");
    }
    /**
     * Same layout as pageCheckMap: the key is the code as decimal text and the value is the name
     * shown.
     */
    public static LinkedHashMap<String, String> charsetMap = new LinkedHashMap<String, String>();
    static {
        charsetMap.put(String.valueOf(CHARSET_GB18030), "GB18030");
        charsetMap.put(String.valueOf(CHARSET_UTF8), "UTF-8");
        charsetMap.put(String.valueOf(CHARSET_EUC_KR), "EUC-KR");
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getExtentSize() {
        return extentSize;
    }

    public void setExtentSize(int extentSize) {
        this.extentSize = extentSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getLogSize() {
        return logSize;
    }

    public void setLogSize(int logSize) {
        this.logSize = logSize;
    }

    public int getPageCheck() {
        return pageCheck;
    }

    public void setPageCheck(int pageCheck) {
        this.pageCheck = pageCheck;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getUsbKeyPin() {
        return usbKeyPin;
    }

    public void setUsbKeyPin(String usbKeyPin) {
        this.usbKeyPin = usbKeyPin;
    }

    public boolean isBlankPadMode() {
        return blankPadMode;
    }

    public void setBlankPadMode(boolean blankPadMode) {
        this.blankPadMode = blankPadMode;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public int getCharset() {
        return charset;
    }

    public void setCharset(int charset) {
        this.charset = charset;
    }

    public boolean isPrivFlag() {
        return privFlag;
    }

    public void setPrivFlag(boolean privFlag) {
        this.privFlag = privFlag;
    }

    public boolean isUseNewHash() {
        return useNewHash;
    }

    public void setUseNewHash(boolean useNewHash) {
        this.useNewHash = useNewHash;
    }

    public boolean isLengthInCharFlag() {
        return lengthInCharFlag;
    }

    public void setLengthInCharFlag(boolean lengthInCharFlag) {
        this.lengthInCharFlag = lengthInCharFlag;
    }

    public boolean isOraclePackageFlag() {
        return oraclePackageFlag;
    }

    public void setOraclePackageFlag(boolean oraclePackageFlag) {
        this.oraclePackageFlag = oraclePackageFlag;
    }

    public boolean isEncryptFlag() {
        return encryptFlag;
    }

    public void setEncryptFlag(boolean encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    public String getEncryptEngine() {
        return encryptEngine;
    }

    public void setEncryptEngine(String encryptEngine) {
        this.encryptEngine = encryptEngine;
    }

    /**
     * sys 口令，sso 口令，角色管理员口令，审计管理员口令
     */
    public String[][] getUserPasswords() {
        // Only the first row is checked for emptiness. A null or empty array, or an empty first
        // row, yields a 0x0 array.
        if (null == userPasswords || userPasswords.length == 0 || null == userPasswords[0]
                || userPasswords[0].length == 0) {
            return new String[0][0];
        }

        // Each row is copied at its own length, so ragged rows keep their shape. Rows after the
        // first must be non-null, because their length is read directly.
        String[][] userPasswordStrs = new String[userPasswords.length][];
        for (int i = 0; i < userPasswords.length; i++) {
            userPasswordStrs[i] = new String[userPasswords[i].length];
            for (int j = 0; j < userPasswords[i].length; j++) {
                // Each cell is read back as text through CryptFieldModel.getFieldStr.
                userPasswordStrs[i][j] = userPasswords[i][j].getFieldStr();
            }
        }
        return userPasswordStrs;
    }

    public void setUserPasswords(String[][] userPasswordStrs) {
        // The same first-row test as the getter. Empty input stores an empty array, so
        // getUserPasswords then returns length 0 and PRIV_FLAG drops out of a map built later.
        if (null == userPasswordStrs || userPasswordStrs.length == 0 || null == userPasswordStrs[0]
                || userPasswordStrs[0].length == 0) {
            userPasswords = new CryptFieldModel[0][0];
            return;
        }

        userPasswords = new CryptFieldModel[userPasswordStrs.length][];
        for (int i = 0; i < userPasswordStrs.length; i++) {
            userPasswords[i] = new CryptFieldModel[userPasswordStrs[i].length];
            for (int j = 0; j < userPasswordStrs[i].length; j++) {
                // Every string is wrapped in its own new CryptFieldModel, so the input array is
                // not kept.
                userPasswords[i][j] = new CryptFieldModel(userPasswordStrs[i][j]);
            }
        }
    }

    /**
     * Synchronized so that two threads do not both build the map. A build happens only while the
     * map is null, so values set afterwards are not seen.
     */
    public synchronized Map<String, String> getDbInitParamsMap() {
        if (null == map) {
            map = new HashMap<String, String>();
            map.put(DB_NAME, getDbName());
            map.put(CHARSET, String.valueOf(getCharset()));
            map.put(EXTENT_SIZE, String.valueOf(getExtentSize()));
            map.put(LOG_SIZE, String.valueOf(getLogSize()));
            map.put(PAGE_CHECK, String.valueOf(getPageCheck()));
            map.put(PAGE_SIZE, String.valueOf(getPageSize()));
            map.put(TIME_ZONE, getTimeZone());
            map.put(USBKEY_PIN, getUsbKeyPin());
            // Booleans are encoded as "1" or "0" text, matching the other flag keys below.
            map.put(BLANK_PAD_MODE, isBlankPadMode() ? "1" : "0");
            map.put(CASE_SENSITIVE, isCaseSensitive() ? "1" : "0");
            // With encryption off, the ENCRYPT_NAME key is absent, not empty.
            if (isEncryptFlag()) {
                map.put(ENCRYPT_NAME, getEncryptEngine());
            }
            map.put(LENGTH_IN_CHAR, isLengthInCharFlag() ? "1" : "0");
            // Converts the whole password array just to count its rows. With three or more rows,
            // for example the four listed in the getter's comment, PRIV_FLAG is written; with two
            // or fewer it is left out.
            if (getUserPasswords().length > 2) {
                map.put(PRIV_FLAG, isPrivFlag() ? "1" : "0");
            }
            map.put(USE_NEW_HASH, isUseNewHash() ? "1" : "0");
        }
        return map;
    }

    /**
     * dbms加密文件全路径名
     */
    private String keyFile;

    public String getKeyFile() {
        return this.keyFile;
    }

    public void setKeyFile(String keyFileName) {
        this.keyFile = keyFileName;
    }

    /**
     * Returns one [label, value] pair per row in a fixed order, reading the live fields each time
     * and not the cached map. Passing true for simple omits the encryption rows.
     */
    public List<String[]> getKeyValues(boolean simple) {

        List<String[]> strs = new ArrayList<String[]>();
        strs.add(new String[] { "簇大小", getExtentSize() + "" });
        strs.add(new String[] { "页大小", getPageSize() + "" });
        strs.add(new String[] { "日志文件大小", getLogSize() + "" });
        strs.add(new String[] { "时区设置", getTimeZone() + "" });
        // The lookup is by decimal text, so a code missing from pageCheckMap puts a null in the
        // value slot.
        strs.add(new String[] { "页面检查", pageCheckMap.get(String.valueOf(getPageCheck())) });
        strs.add(new String[] { "字符集", charsetMap.get(String.valueOf(getCharset())) });
        // Only null is replaced by 无; an empty PIN passes through as an empty string.
        strs.add(new String[] { "USBKEY-PIN", getUsbKeyPin() == null ? "无" : getUsbKeyPin() });
        strs.add(new String[] { "字符串比较大小写敏感", isCaseSensitive() ? "是" : "否" });
        strs.add(new String[] { "空格填充模式", isBlankPadMode() ? "是" : "否" });
        strs.add(new String[] { "VARCHAR类型以字符为单位", isLengthInCharFlag() ? "是" : "否" });
        strs.add(new String[] { "改进的字符串HASH算法", isUseNewHash() ? "是" : "否" });
        strs.add(new String[] { "开启ORACLE兼容包", isOraclePackageFlag() ? "是" : "否" });
        if (!simple) {
            strs.add(new String[] { "启用全库加密", isEncryptFlag() ? "是" : "否" });
            // The algorithm row appears only when full-database encryption is on, and only in the
            // non-simple list.
            if (isEncryptFlag()) {
                strs.add(new String[] { "加密算法", getEncryptEngine() });
            }
        }
        return strs;

    }
}
