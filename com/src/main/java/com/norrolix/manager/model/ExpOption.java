/*
 * Holds a flat set of option values for an export run: login and host details, dump and log
 * locations, what to include, output and encryption choices, loader tuning values and
 * source-to-target name mappings. Callers fill an instance through the setters and read it back
 * through the getters. The accessors only assign and return, with no checks or conversions, so
 * nulls, empty strings and any number pass straight through. Many numeric-looking settings are
 * kept as strings, so whoever reads them must parse them. clone builds a separate instance with
 * the same values, so one configuration can serve as a template for another.
 */
package com.norrolix.manager.model;

import java.io.Serializable;

/**
 * @ClassName: ExpOption
 * @Description: 导出选项基本配置
 */
public class ExpOption implements Serializable {

    /**
     * With the ID fixed at 1, adding or removing fields does not change the serial identity.
     * Fields missing from an older stream come back as their type defaults. Deserialization does
     * not run this class's field initializers, so colDefaultSepetare would come back false rather
     * than true.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The login name, host and port are stored separately and are never combined or validated in
     * this class.
     */
    private String loginName;

    /**
     * The login password and the encryption password are held as plain strings and are copied as
     * they are by clone.
     */
    private String loginPwd;

    private String host;

    /**
     * Because port is a primitive int, an unset port reads as 0, and no range check is applied
     * when it is set.
     */
    private int port;

    /**
     * The dump directory and dump file name are separate fields. Nothing here joins them into one
     * path, so any combining is left to the reader.
     */
    private String dmpDir;

    private String dmpFile;

    private String logFile;

    /**
     * Like every boolean here except colDefaultSepetare, this flag starts false on a new instance.
     */
    private boolean full;

    /**
     * Users, schemas and tables are each one String. This class never splits them, so any list
     * separator format is defined by the consumer.
     */
    private String users;

    private String schemas;

    private String tables;

    /**
     * The query condition is free text kept exactly as given; it is not parsed or escaped here.
     */
    private String queryCondition;

    private boolean ignore;

    private boolean expRows;

    private boolean expIndexs;

    private boolean expConstraints;

    private boolean expTriggers;

    private boolean expGrants;

    private boolean simpleLog;

    private boolean withUR;

    private boolean expCompress;

    private boolean dropAfterExp;

    /**
     * Feedback is held as text, so a value such as "1000" stays a string until a consumer converts
     * it.
     */
    private String expFeedback;

    /**
     * The encrypt flag, the encryption password and the cipher are independent fields. Turning the
     * flag on does not require the other two to be set, so they can be out of step.
     */
    private boolean expEncrypt;

    private String expEncrpytPassword;

    private String expEncrpytCipher;

    /**
     * File size and file count are strings, so "", "0" or a non-number are all stored unchanged
     * and only fail, if at all, where they are parsed.
     */
    private String expFilesize;

    private String fileNum;

    private String expDesc;

    private String indexFile;

    private boolean indexFirst;

    private boolean tableFirst;

    private boolean mppLocal;

    private boolean compile;

    private boolean fastLoad;

    /**
     * The two parallel settings are also strings, with no link between them enforced here.
     */
    private String parallel;

    private String tableParallel;

    /**
     * This field is a primitive long, so an unset value reads as 0 and not null.
     */
    private long flashbackLSN;

    /**
     * flashbackTime and flashbackLSN can both be set at once. This class does not decide which
     * takes precedence.
     */
    private String flashbackTime;

    private String commitRows;

    private boolean fldrOrder;

    private boolean fldrNotLob;

    /**
     * The loader thread count, buffer size and send-node count are strings, so their units and
     * ranges are known only to the consumer.
     */
    private String fldrThreadNum;

    private String fldrBufSize;

    private String fldrSendNodeNum;

    /**
     * Each source and target name is stored on its own. Setting a source schema, table or
     * tablespace leaves the matching target null until it is set separately.
     */
    private String sourceSchema;

    private String targetSchema;

    private String sourceTable;

    private String targetTable;

    private String sourceTablespace;

    private String targetTablespace;

    private boolean logWrite;

    private boolean showServerInfo;

    private boolean autoFreeKey;

    private boolean tableSpace;

    /**
     * The table pool, table-exists action and primary-conflict setting are open strings; any
     * value, including null, is accepted.
     */
    private String tablePool;

    private String tableExistsAction;

    private String primaryConflict;

    /**
     * This is an int flag rather than a boolean; the values it may hold are decided by the
     * consumer, not by this class.
     */
    private int ignoreInitPara;

    private boolean fuzzyMatch;

    /**
     * This is the only option with a default of true. A new instance and a clone both keep column
     * default separation on unless it is turned off.
     */
    private boolean colDefaultSepetare = true;

    private boolean ctrlInfo;

    public String getExpEncrpytCipher() {
        return expEncrpytCipher;
    }

    public void setExpEncrpytCipher(String expEncrpytCipher) {
        this.expEncrpytCipher = expEncrpytCipher;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public String getDmpFile() {
        return dmpFile;
    }

    public void setDmpFile(String dmpFile) {
        this.dmpFile = dmpFile;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public boolean isExpCompress() {
        return expCompress;
    }

    public void setExpCompress(boolean expCompress) {
        this.expCompress = expCompress;
    }

    public boolean isDropAfterExp() {
        return dropAfterExp;
    }

    public void setDropAfterExp(boolean dropAfterExp) {
        this.dropAfterExp = dropAfterExp;
    }

    public boolean isExpConstraints() {
        return expConstraints;
    }

    public void setExpConstraints(boolean expConstraints) {
        this.expConstraints = expConstraints;
    }

    public boolean isExpGrants() {
        return expGrants;
    }

    public void setExpGrants(boolean expGrants) {
        this.expGrants = expGrants;
    }

    public boolean isExpIndexs() {
        return expIndexs;
    }

    public boolean isSimpleLog() {
        return simpleLog;
    }

    public void setSimpleLog(boolean simpleLog) {
        this.simpleLog = simpleLog;
    }

    public boolean isWithUR() {
        return withUR;
    }

    public void setWithUR(boolean withUR) {
        this.withUR = withUR;
    }

    public void setExpIndexs(boolean expIndexs) {
        this.expIndexs = expIndexs;
    }

    public boolean isExpRows() {
        return expRows;
    }

    public void setExpRows(boolean expRows) {
        this.expRows = expRows;
    }

    public boolean isExpTriggers() {
        return expTriggers;
    }

    public void setExpTriggers(boolean expTriggers) {
        this.expTriggers = expTriggers;
    }

    public String getDmpDir() {
        return dmpDir;
    }

    public void setDmpDir(String dmpDir) {
        this.dmpDir = dmpDir;
    }

    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns 0 when no port was ever set, the same as an explicit setPort(0).
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTables() {
        return tables;
    }

    public void setTables(String tables) {
        this.tables = tables;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getSchemas() {
        return schemas;
    }

    public void setSchemas(String schemas) {
        this.schemas = schemas;
    }

    public String getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(String queryCondition) {
        this.queryCondition = queryCondition;
    }

    public String getExpFeedback() {
        return expFeedback;
    }

    public void setExpFeedback(String expFeedback) {
        this.expFeedback = expFeedback;
    }

    public boolean isExpEncrypt() {
        return expEncrypt;
    }

    public void setExpEncrypt(boolean expEncrypt) {
        this.expEncrypt = expEncrypt;
    }

    public String getExpEncrpytPassword() {
        return expEncrpytPassword;
    }

    public void setExpEncrpytPassword(String expEncrpytPassword) {
        this.expEncrpytPassword = expEncrpytPassword;
    }

    public String getExpFilesize() {
        return expFilesize;
    }

    public void setExpFilesize(String expFilesize) {
        this.expFilesize = expFilesize;
    }

    public String getFileNum() {
        return fileNum;
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }

    public String getExpDesc() {
        return expDesc;
    }

    public void setExpDesc(String expDesc) {
        this.expDesc = expDesc;
    }

    public String getIndexFile() {
        return indexFile;
    }

    public void setIndexFile(String indexFile) {
        this.indexFile = indexFile;
    }

    public boolean isIndexFirst() {
        return indexFirst;
    }

    public void setIndexFirst(boolean indexFirst) {
        this.indexFirst = indexFirst;
    }

    public boolean isTableFirst() {
        return tableFirst;
    }

    public void setTableFirst(boolean tableFirst) {
        this.tableFirst = tableFirst;
    }

    public boolean isMppLocal() {
        return mppLocal;
    }

    public void setMppLocal(boolean mppLocal) {
        this.mppLocal = mppLocal;
    }

    public boolean isCompile() {
        return compile;
    }

    public void setCompile(boolean compile) {
        this.compile = compile;
    }

    public boolean isFastLoad() {
        return fastLoad;
    }

    public void setFastLoad(boolean fastLoad) {
        this.fastLoad = fastLoad;
    }

    public String getParallel() {
        return parallel;
    }

    public void setParallel(String parallel) {
        this.parallel = parallel;
    }

    public String getTableParallel() {
        return tableParallel;
    }

    public void setTableParallel(String tableParallel) {
        this.tableParallel = tableParallel;
    }

    public long getFlashbackLSN() {
        return flashbackLSN;
    }

    public void setFlashbackLSN(long flashbackLSN) {
        this.flashbackLSN = flashbackLSN;
    }

    public String getFlashbackTime() {
        return flashbackTime;
    }

    public void setFlashbackTime(String flashbackTime) {
        this.flashbackTime = flashbackTime;
    }

    public String getCommitRows() {
        return commitRows;
    }

    public void setCommitRows(String commitRows) {
        this.commitRows = commitRows;
    }

    public void setFldrOrder(boolean fldrOrder) {
        this.fldrOrder = fldrOrder;
    }

    public boolean isFldrOrder() {
        return fldrOrder;
    }

    public void setFldrNotLob(boolean fldrNotLob) {
        this.fldrNotLob = fldrNotLob;
    }

    public boolean isFldrNotLob() {
        return fldrNotLob;
    }

    public void setFldrThreadNum(String fldrThreadNum) {
        this.fldrThreadNum = fldrThreadNum;
    }

    public String getFldrThreadNum() {
        return fldrThreadNum;
    }

    public void setFldrBufSize(String fldrBufSize) {
        this.fldrBufSize = fldrBufSize;
    }

    public String getFldrBufSize() {
        return fldrBufSize;
    }

    public void setFldrSendNodeNum(String fldrSendNodeNum) {
        this.fldrSendNodeNum = fldrSendNodeNum;
    }

    public String getFldrSendNodeNum() {
        return fldrSendNodeNum;
    }

    public void setSourceSchema(String sourceSchema) {
        this.sourceSchema = sourceSchema;
    }

    public String getSourceSchema() {
        return sourceSchema;
    }

    public void setTargetSchema(String targetSchema) {
        this.targetSchema = targetSchema;
    }

    public String getTargetSchema() {
        return targetSchema;
    }

    public String getSourceTable() {
        return sourceTable;
    }

    public String getTargetTable() {
        return targetTable;
    }

    public String getSourceTablespace() {
        return sourceTablespace;
    }

    public String getTargetTablespace() {
        return targetTablespace;
    }

    public void setSourceTable(String sourceTable) {
        this.sourceTable = sourceTable;
    }

    public void setTargetTable(String targetTable) {
        this.targetTable = targetTable;
    }

    public void setSourceTablespace(String sourceTablespace) {
        this.sourceTablespace = sourceTablespace;
    }

    public void setTargetTablespace(String targetTablespace) {
        this.targetTablespace = targetTablespace;
    }

    public boolean isLogWrite() {
        return logWrite;
    }

    public void setLogWrite(boolean logWrite) {
        this.logWrite = logWrite;
    }

    public boolean isShowServerInfo() {
        return showServerInfo;
    }

    public void setShowServerInfo(boolean showServerInfo) {
        this.showServerInfo = showServerInfo;
    }

    public boolean isTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(boolean tableSpace) {
        this.tableSpace = tableSpace;
    }

    public String getTablePool() {
        return tablePool;
    }

    public void setTablePool(String tablePool) {
        this.tablePool = tablePool;
    }

    public String getTableExistsAction() {
        return tableExistsAction;
    }

    public void setTableExistsAction(String tableExistsAction) {
        this.tableExistsAction = tableExistsAction;
    }

    public String getPrimaryConflict() {
        return primaryConflict;
    }

    public void setPrimaryConflict(String primaryConflict) {
        this.primaryConflict = primaryConflict;
    }

    /**
     * Returns 0 when never set, since the field is a primitive int.
     */
    public int getIgnoreInitPara() {
        return ignoreInitPara;
    }

    public void setIgnoreInitPara(int ignoreInitPara) {
        this.ignoreInitPara = ignoreInitPara;
    }

    public void setFuzzyMatch(boolean fuzzyMatch) {
        this.fuzzyMatch = fuzzyMatch;
    }

    public boolean isFuzzyMatch() {
        return fuzzyMatch;
    }

    public boolean isColDefaultSepetare() {
        return colDefaultSepetare;
    }

    public void setColDefaultSepetare(boolean colDefaultSepetare) {
        this.colDefaultSepetare = colDefaultSepetare;
    }

    public boolean isAutoFreeKey() {
        return autoFreeKey;
    }

    public void setAutoFreeKey(boolean autoFreeKey) {
        this.autoFreeKey = autoFreeKey;
    }

    public boolean isCtrlInfo() {
        return ctrlInfo;
    }

    public void setCtrlInfo(boolean ctrlInfo) {
        this.ctrlInfo = ctrlInfo;
    }

    /**
     * This is a field-by-field shallow copy that does not call super.clone(). Every new field must
     * be added here, or clones will silently drop it.
     */
    public ExpOption clone(){
        // The fresh instance starts from its field defaults, and every field is then overwritten
        // from this one, so those defaults do not survive into the copy.
        ExpOption temp = new ExpOption();
        // Each value goes through its matching setter. The setters only assign, so this gives the
        // same result as writing the fields directly.
        temp.setLoginName(this.loginName);
        temp.setLoginPwd(this.loginPwd);
        temp.setHost(this.host);
        // Primitive fields such as port are copied by value, so later changes to either object's
        // port do not affect the other.
        temp.setPort(this.port);
        temp.setDmpDir(this.dmpDir);
        temp.setDmpFile(this.dmpFile);
        temp.setLogFile(this.logFile);
        // The order of these calls does not matter, because each setter touches only its own
        // field.
        temp.setFull(this.full);
        temp.setUsers(this.users);
        temp.setSchemas(this.schemas);
        temp.setTables(this.tables);
        temp.setQueryCondition(this.queryCondition);
        temp.setIgnore(this.ignore);
        temp.setExpRows(this.expRows);
        temp.setExpIndexs(this.expIndexs);
        temp.setExpConstraints(this.expConstraints);
        temp.setExpTriggers(this.expTriggers);
        temp.setExpGrants(this.expGrants);
        temp.setExpCompress(this.expCompress);
        temp.setDropAfterExp(this.dropAfterExp);
        temp.setExpFeedback(this.expFeedback);
        temp.setExpEncrypt(this.expEncrypt);
        // The password and cipher strings are shared by reference with the original. Strings are
        // immutable, so calling setExpEncrpytPassword on the clone replaces only the clone's
        // reference.
        temp.setExpEncrpytPassword(this.expEncrpytPassword);
        temp.setExpEncrpytCipher(this.expEncrpytCipher);
        temp.setExpFilesize(this.expFilesize);
        temp.setFileNum(this.fileNum);
        temp.setExpDesc(this.expDesc);
        temp.setIndexFile(this.indexFile);
        temp.setIndexFirst(this.indexFirst);
        temp.setTableFirst(this.tableFirst);
        temp.setMppLocal(this.mppLocal);
        temp.setCompile(this.compile);
        temp.setFastLoad(this.fastLoad);
        // parallel and tableParallel are copied as the same string objects, so an empty or null
        // value stays empty or null in the copy.
        temp.setParallel(this.parallel);
        temp.setTableParallel(this.tableParallel);
        temp.setCommitRows(this.commitRows);
        temp.setFldrOrder(this.fldrOrder);
        temp.setFldrNotLob(this.fldrNotLob);
        temp.setFldrThreadNum(this.fldrThreadNum);
        temp.setFldrBufSize(this.fldrBufSize);
        temp.setFldrSendNodeNum(this.fldrSendNodeNum);
        temp.setSourceSchema(this.sourceSchema);
        temp.setTargetSchema(this.targetSchema);
        // Each source and target name is copied separately, so a half-filled mapping, for example
        // a source table with a null target table, is reproduced as it is.
        temp.setSourceTable(this.sourceTable);
        temp.setTargetTable(this.targetTable);
        temp.setSourceTablespace(this.sourceTablespace);
        temp.setTargetTablespace(this.targetTablespace);
        temp.setLogWrite(this.logWrite);
        temp.setShowServerInfo(this.showServerInfo);
        temp.setTableSpace(this.tableSpace);
        temp.setTablePool(this.tablePool);
        temp.setTableExistsAction(this.tableExistsAction);
        temp.setPrimaryConflict(this.primaryConflict);
        // ignoreInitPara is copied as a plain int, whatever value it holds, with no mapping to a
        // boolean.
        temp.setIgnoreInitPara(this.ignoreInitPara);
        temp.setFuzzyMatch(this.fuzzyMatch);
        // This copy is needed even though the new instance already starts at true. Without it, an
        // original holding false would produce a clone holding true.
        temp.setColDefaultSepetare(this.colDefaultSepetare);
        temp.setAutoFreeKey(this.autoFreeKey);
        // flashbackLSN is a long, so it is copied at full width; a zero value stays zero.
        temp.setFlashbackLSN(this.flashbackLSN);
        // flashbackTime is copied independently of flashbackLSN, so a clone keeps both when both
        // are set.
        temp.setFlashbackTime(this.flashbackTime);
        // simpleLog, withUR and ctrlInfo come at the end, out of declaration order. When adding a
        // field, check it against the field list rather than assuming this sequence follows the
        // declarations.
        temp.setSimpleLog(this.simpleLog);
        temp.setWithUR(this.withUR);
        temp.setCtrlInfo(this.ctrlInfo);
        // Every field is a primitive or a String, so the returned object shares no mutable state
        // with this one, and setters on either leave the other unchanged.
        return temp;
    }
}
