/*
 * Holds the options for an object search: the search text, three match flags, one boolean per
 * object kind, and an after date and a before date. It is a plain bean, and every setter stores
 * its argument without validation. No flag is derived from another, so any mix of them can be set,
 * including all kinds off. A new instance has every flag false and null text and dates.
 */
package com.norrolix.manager.model;

public class SearchObjectOption {
    /**
     * Kept as raw text, not parsed. Nothing here checks the format or that it falls after
     * afterDate.
     */
    private String beforeDate;

    /**
     * Returns null until setSearchText is called, so callers reading it must handle null.
     */
    public String getSearchText() {
        return this.searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public boolean isCaseSensitive() {
        return this.caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isMatchWholeWord() {
        return this.matchWholeWord;
    }

    public void setMatchWholeWord(boolean matchWholeWord) {
        this.matchWholeWord = matchWholeWord;
    }

    /**
     * Only stores the flag. Nothing here compiles or checks searchText as a pattern, so a bad
     * expression is not caught in this class.
     */
    public boolean isRegExp() {
        return this.regExp;
    }

    public void setRegExp(boolean regExp) {
        this.regExp = regExp;
    }

    public boolean isTableType() {
        return this.tableType;
    }

    public void setTableType(boolean tableType) {
        this.tableType = tableType;
    }

    public boolean isViewType() {
        return this.viewType;
    }

    public void setViewType(boolean viewType) {
        this.viewType = viewType;
    }

    public boolean isMViewType() {
        return this.mViewType;
    }

    public void setMViewType(boolean mViewType) {
        this.mViewType = mViewType;
    }

    public boolean isProcType() {
        return this.procType;
    }

    public void setProcType(boolean procType) {
        this.procType = procType;
    }

    public boolean isFuncType() {
        return this.funcType;
    }

    public void setFuncType(boolean funcType) {
        this.funcType = funcType;
    }

    public boolean isSeqType() {
        return this.seqType;
    }

    public void setSeqType(boolean seqType) {
        this.seqType = seqType;
    }

    public boolean isTrigType() {
        return this.trigType;
    }

    public void setTrigType(boolean trigType) {
        this.trigType = trigType;
    }

    public boolean isPkgType() {
        return this.pkgType;
    }

    public void setPkgType(boolean pkgType) {
        this.pkgType = pkgType;
    }

    public boolean isClassType() {
        return this.classType;
    }

    public void setClassType(boolean classType) {
        this.classType = classType;
    }

    public boolean isSynonymType() {
        return this.synonymType;
    }

    public void setSynonymType(boolean synonymType) {
        this.synonymType = synonymType;
    }

    public boolean isDomainType() {
        return this.domainType;
    }

    public void setDomainType(boolean domainType) {
        this.domainType = domainType;
    }

    public boolean isContextType() {
        return this.contextType;
    }

    public void setContextType(boolean contextType) {
        this.contextType = contextType;
    }

    public boolean isRoleType() {
        return this.roleType;
    }

    public void setRoleType(boolean roleType) {
        this.roleType = roleType;
    }

    public boolean isUserType() {
        return this.userType;
    }

    public void setUserType(boolean userType) {
        this.userType = userType;
    }

    public boolean isSchemaType() {
        return this.schemaType;
    }

    public void setSchemaType(boolean schemaType) {
        this.schemaType = schemaType;
    }

    public boolean isDirectoryType() {
        return this.directoryType;
    }

    public void setDirectoryType(boolean directoryType) {
        this.directoryType = directoryType;
    }

    public boolean isDbLinkType() {
        return this.dbLinkType;
    }

    public void setDbLinkType(boolean dbLinkType) {
        this.dbLinkType = dbLinkType;
    }

    public boolean isIndexType() {
        return this.indexType;
    }

    public void setIndexType(boolean indexType) {
        this.indexType = indexType;
    }

    public boolean isKeyType() {
        return this.keyType;
    }

    public void setKeyType(boolean keyType) {
        this.keyType = keyType;
    }

    public boolean isConstraintType() {
        return this.constraintType;
    }

    /**
     * Writes constraintType. Its name differs from the getter isConstraintType, so callers and any
     * name-based property binding must use setContraintType exactly as spelled.
     */
    public void setContraintType(boolean constraintType) {
        this.constraintType = constraintType;
    }

    /**
     * Like beforeDate, it is stored as an unparsed string, and null means it was never set.
     */
    public String getAfterDate() {
        return this.afterDate;
    }

    public void setAfterDate(String afterDate) {
        this.afterDate = afterDate;
    }

    public String getBeforeDate() {
        return this.beforeDate;
    }

    public void setBeforeDate(String beforeDate) {
        this.beforeDate = beforeDate;
    }

    private String searchText;

    /**
     * These three are false by explicit initializers. The same value comes from the default for
     * the object-kind flags below, so a fresh option has every switch off.
     */
    private boolean caseSensitive = false;

    private boolean matchWholeWord = false;

    private boolean regExp = false;

    /**
     * Each object-kind flag is a separate switch with no link to the others. Turning one on does
     * not clear the rest.
     */
    private boolean tableType;

    private boolean viewType;

    private boolean mViewType;

    private boolean procType;

    private boolean funcType;

    private boolean seqType;

    private boolean trigType;

    private boolean pkgType;

    private boolean classType;

    private boolean synonymType;

    private boolean domainType;

    private boolean contextType;

    private boolean roleType;

    private boolean userType;

    private boolean schemaType;

    private boolean directoryType;

    private boolean dbLinkType;

    private boolean indexType;

    /**
     * Key kinds and constraint kinds have separate flags, keyType here and constraintType below,
     * so a search can include one without the other.
     */
    private boolean keyType;

    private boolean constraintType;

    private String afterDate;

}
