/*
 * Backs a data-source wizard page with the DTS service. Driver and database type details come from
 * the wizard's plugin, and each do* operation is forwarded asynchronously to IDtsService2 together
 * with the current mode type and a task id. The wizard can be passed to the constructor or set
 * later through setWizard, and a BasePluginWizard must be in place before any accessor or service
 * call runs. Sessions are stored on and read from the wizard's DtsCMetaData, separately for source
 * and destination, chosen by the isSource flag throughout.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.wizard.IWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.List;

public class DefaultDataSourcePageConfig implements IDataSourcePageConfig {
    /**
     * GWT RPC proxy created once per instance; every call returns through the AsyncCallback it is
     * given.
     */
    protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
    private IWizard wizard;

    public DefaultDataSourcePageConfig() {
    }

    public DefaultDataSourcePageConfig(IWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void setWizard(IWizard wizard) {
        this.wizard = wizard;
    }

    /**
     * The three lookups yield null when the wizard is absent or not a BasePluginWizard, and the
     * methods below use their results directly.
     */
    protected ShowablePluginer getPluginer() {
        if (wizard instanceof BasePluginWizard)
            return ((BasePluginWizard) wizard).getPluginer();
        return null;
    }

    protected DtsCMetaData getMetaData() {
        if (wizard instanceof BasePluginWizard)
            return ((BasePluginWizard) wizard).getMetaData();
        return null;
    }

    protected DtsModeType getDtsModeType() {
        if (wizard instanceof BasePluginWizard)
            return ((BasePluginWizard) wizard).getModeType();
        return null;
    }

    @Override
    public String getDatabaseDriverVersion(boolean isSource) {
        return isSource ? getPluginer().getSourceDbDriverVersion() : getPluginer().getDestDbDriverVersion();
    }


    @Override
    public long getTaskId() {
        // The task id is the plugin id from the wizard's metadata. It identifies the job on the
        // service calls below, except doCheckUrl and the file methods, which take an explicit id.
        return getMetaData().getPluginId();
    }

    @Override
    public void setSession(DtsHttpSession session, boolean isSource) {
        // Only the slot for the chosen side is replaced; the other side's session is left as it
        // is.
        if (isSource) {
            getMetaData().setSourceSession(session);
        } else {
            getMetaData().setDestSession(session);
        }
    }

    @Override
    public DtsHttpSession getSession(boolean isSource) {
        return isSource ? getMetaData().getSourceSession() : getMetaData().getDestSession();
    }

    @Override
    public int getDbType(boolean isSource) {
        return isSource ? getPluginer().getSourceType() : getPluginer().getDestType();
    }

    /**
     * @return 得到jdbc driver类名
     */
    @Override
    public String getDriverClassName(boolean isSource) {
        return isSource ? getPluginer().getSourceJdbcDriver() : getPluginer().getDestJdbcDriver();
    }

    @Override
    public void doSavePage(boolean isSource, AsyncCallback<Void> callBack) {
        // The side is sent here as the literal "Source" or "Destination", whereas the other calls
        // pass the boolean flag.
        dtsService.writePage(getDtsModeType(), getTaskId(), isSource ? "Source" : "Destination", callBack);
    }

    @Override
    public void doCloseSession(boolean isSource, AsyncCallback<Void> callback) {
        dtsService.closeSession(getDtsModeType(), getTaskId(), isSource, callback);
    }

    @Override
    public void doGetCatalogs(boolean isSource, AsyncCallback<String[]> callback) {
        dtsService.getCatalogs(getDtsModeType(), getTaskId(), isSource, callback);
    }

    @Override
    public void doCreateSession(DtsHttpSession session, boolean isSource, AsyncCallback<DtsHttpSession> callback) {
        dtsService.createSession(getDtsModeType(), getTaskId(), isSource, session, callback);
    }

    @Override
    public void doGetJdbcURL(String host, int port, String database, String server, boolean isSource, AsyncCallback<String> callback) {
        dtsService.getJdbcURL(getDtsModeType(), getTaskId(), isSource, host, port, database, server, callback);
    }

    @Override
    public void doGetSession(boolean isSource, AsyncCallback<DtsHttpSession> callback) {
        dtsService.getSession(getDtsModeType(), getTaskId(), isSource, callback);
    }

    @Override
    public void doCheckUrl(long transformId, String destPath, String driverPath, String driverClassName, String url, AsyncCallback<Void> callback) {
        dtsService.checkUrl(getDtsModeType(), transformId, destPath, driverPath, driverClassName, url, callback);
    }

    @Override
    public void doGetDriverClassNamesFromFile(long id, String destPath, String fileList, AsyncCallback<String[]> callback) {
        dtsService.getDriverClassNamesFromFile(getDtsModeType(), id, destPath, fileList, callback);
    }

    @Override
    public void doCheckFilesExist(long id, String destPath, List<String> fileNames, AsyncCallback<boolean[]> callback) {
        dtsService.checkFilesExist(getDtsModeType(), id, destPath, fileNames, callback);
    }

    @Override
    public void doDeleteUploadFile(long id, String destPath, String fileName, AsyncCallback<Void> callback) {
        // Adapts the service's list result to the Void callback the interface expects: the
        // returned list is dropped and success reports null, while failures pass through
        // unchanged.
        AsyncCallback<List<String>> returnCallback = new AsyncCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Throwable caught) {
                callback.onFailure(caught);
            }
        };
        // The single name is wrapped in a one-element list because the service call takes a list
        // of files.
        dtsService.deleteUploadFiles(getDtsModeType(), id, destPath, Arrays.asList(fileName), returnCallback);
    }

    @Override
    public String getUploadURL(long id, String destPath) {
        // Builds the upload address from the id, mode and destination path, with the last flag set
        // to false.
        return IPluginPageConstant.getUploaderUrl(id, getDtsModeType(), destPath, false);
    }

    @Override
    public IWizardPage getNextPage(IWizard wizard) {
        // Returns null whatever the mode, so this config supplies no following page.
        if (getDtsModeType() == DtsModeType.ESTIMATE)
            return null;
        return null;
    }
}
