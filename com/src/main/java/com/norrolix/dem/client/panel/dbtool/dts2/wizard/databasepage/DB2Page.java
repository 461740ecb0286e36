/*
 * Configures the shared database page for DB2 with port 50000 and default database sample, turns
 * off database selection, and copies the typed database name into the session.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;

public class DB2Page extends BaseDatabasePage {

    /**
     * <br>Create a new DB2Page
     * 
     * @param pageName
     */
    public DB2Page(String pageName) {
        super(pageName);
    }

    /**
     * @return
     * @see com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.BaseDatabasePage#getDatabaseProductName()
     */
    @Override
    protected String getDatabaseProductName() {
        return "DB2";
    }

    /**
     * 返回数据库默认端口
     * <br>
     * <br>@return
     */
    @Override
    protected int getDefaultPort() {
        return 50000;
    }

    /**
     * 返回数据库默认名称
     * <br>
     * <br>@return
     */
    @Override
    protected String getDefaultDatabaseName() {
        return "sample";
    }

    @Override
    protected boolean canSelectDatabase() {
        return false;
    }

    @Override
    protected DtsHttpSession createSession() {
        DtsHttpSession httpSession = super.createSession();
        // The base session is extended with the text field's database name; when that field was
        // never created, the name is left as the base class set it.
        if (databaseTextItem != null) {
            httpSession.setDatabaseName(databaseTextItem.getValueAsString());
        }
        return httpSession;
    }

}
