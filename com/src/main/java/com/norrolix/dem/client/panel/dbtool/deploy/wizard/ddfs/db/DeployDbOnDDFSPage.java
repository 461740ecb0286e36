/*
 * Wizard page that collects the database name and init parameters for the front-end databases and
 * writes them into the deployment metadata. afterCurrentPageShow loads the form from the stored
 * init parameters. For DDFS metadata marked as on DDFS, it also forces the DDFS page size and
 * locks the page-size controls. beforeNextPageShow validates the input and, only when every check
 * passes, names each endpoint's database, stores the parameters and marks a new database for
 * initialisation. With more than one endpoint, the entered name acts as a prefix and each endpoint
 * gets a numeric suffix.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.db;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDdfsDbInitPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDbInitItems;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DeployDbOnDDFSPage extends BaseDdfsDbInitPage {

    /**
     * Both are created in doCreatePageLayout, so they are null until the layout has been built.
     */
    protected DeployDbInitItems dbInitItems;
    protected TextItem dbNameItem;

    public DeployDbOnDDFSPage(DeployMetaData metaData) {
        super("page_db_on_ddfs", metaData);
        setTitle("前端库配置");
        setDescription("配置前端库初始化参数及生成的相关配置文件自定义修改");
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        DeployDBInitParam deployDbInitParam = new DeployDBInitParam();
        // The trimmed name must be non-empty and at most 128 characters long.
        String dbName = CStringUtil.trimToEmpty(dbNameItem.getValueAsString());
        if (CStringUtil.isEmpty(dbName)) {
            SimpleMessageDialog.openError("数据库名不能为空!");
            dbNameItem.focusInItem();
            callback.execute(false);
            return;
        }
        if (dbName.length() > 128) {
            SimpleMessageDialog.openError("数据库名长度不能超过128个字符!");
            dbNameItem.focusInItem();
            callback.execute(false);
            return;
        }

        // With several endpoints, the name gains a suffix up to the endpoint count, so the count's
        // digits are reserved: for 12 endpoints the prefix may have at most 126 characters.
        if (metaData.getDeployEps().size() > 1) {
            if (dbName.length() + String.valueOf(metaData.getDeployEps().size()).length() > 128) {
                SimpleMessageDialog.openError("数据库名长度不能超过128个字符!");
                dbNameItem.focusInItem();
                callback.execute(false);
                return;
            }
        }

        deployDbInitParam.setDbName(dbName);
        // The DDFS checks run before the init items, and a failure in either stops the page before
        // any endpoint is renamed.
        if (!checkDdfs()) {
            callback.execute(false);
            return;
        }
        if (!dbInitItems.checkItems(deployDbInitParam)) {
            callback.execute(false);
            return;
        }
        List<DeployEp> deployEps = metaData.getDeployEps();
        // Suffixes start at 1 in list order: prefix db with three endpoints gives db1, db2 and
        // db3, while a single endpoint keeps plain db.
        int i = 1;
        for (DeployEp deployEp : deployEps) {
            if (deployEps.size() > 1) {
                deployEp.setDbName(dbName + i);
            } else {
                deployEp.setDbName(dbName);
            }
            i++;
        }

        metaData.setDeployDbInitParam(deployDbInitParam);
        metaData.setInitNewDb(true);
        // 设置首个用户名密码
        metaData.setLoginUserName(deployDbInitParam.getUserPasswords()[0][0]);
        // An empty password in the first user row falls back to the literal SYSDBA.
        if (CStringUtil.isEmpty(deployDbInitParam.getUserPasswords()[0][1])) {
            metaData.setLoginPassword("SYSDBA");
        } else {
            metaData.setLoginPassword(deployDbInitParam.getUserPasswords()[0][1]);
        }
        callback.execute(true);
    }

    @Override
    public void afterCurrentPageShow() {
        DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
        // Only for DDFS metadata on DDFS is the page size taken from the DDFS settings and its two
        // controls disabled. It is set on the parameter object before fillItems runs, so the form
        // is filled with the forced value.
        if (metaData instanceof BaseDeployDDFSMetaData && ((BaseDeployDDFSMetaData) metaData).isOnDDFS()) {
            dbInitParam.setPageSize(((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getPageSize());
            dbInitItems.getPageSizeItem().disable();
            dbInitItems.pageCheckItem().disable();
        } else {
            dbInitItems.getPageSizeItem().enable();
            dbInitItems.pageCheckItem().enable();
        }
        if (CStringUtil.isNotEmpty(dbInitParam.getDbName())) {
            dbNameItem.setValue(dbInitParam.getDbName());
        }
        // The title switches to the prefix label when several endpoints will each get a suffixed
        // name.
        if (metaData.getDeployEps().size() > 1) {
            dbNameItem.setTitle("数据库名前缀");
        } else {
            dbNameItem.setTitle("数据库名");
        }
        dbInitItems.fillItems(dbInitParam);
        initDdfs();
    }

    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        // The existing init parameters are taken over before the base-class fill runs.
        metaData.setDeployDbInitParam(existMetaData.getDeployDbInitParam());
        super.fillPage(existMetaData);
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(8);
        form.setColWidths(new Object[] { "100", "*", "*", "80", "*", "*", "*", "*" });
        form.setCellPadding(5);
        form.setGroupTitle("前端库初始化参数配置");
        form.setIsGroup(true);
        form.setStyleName("unBorderBottom");
        pageLayout.addMember(form);

        dbNameItem = new TextItem();
        dbNameItem.setTitle("数据库名");
        dbNameItem.setWrapTitle(false);
        dbNameItem.setColSpan(6);
        dbNameItem.setWidth("*");
        // endRow keeps the name alone on its row; the DFS ini items (built with 2) and the init
        // items (built with 8, the form's column count) follow it.
        dbNameItem.setEndRow(true);

        dbInitItems = new DeployDbInitItems(metaData.getDeployId(), 1, false);

        List<FormItem> items = new ArrayList<FormItem>();
        items.add(dbNameItem);
        items.addAll(createDfsIniInitItems(2));
        items.addAll(dbInitItems.getItems(8));
        form.setFields(items.toArray(new FormItem[items.size()]));

        // A separate two-column form holds the endpoint DRS table item, and the custom ini form is
        // added last, so the page is laid out top to bottom in addMember order.
        DynamicForm epDrsForm = new DynamicForm();
        epDrsForm.setWidth100();
        epDrsForm.setHeight(60);
        epDrsForm.setNumCols(2);
        epDrsForm.setCellPadding(5);
        epDrsForm.setColWidths(new Object[] { 160, "*" });
        epDrsForm.setTitleAlign(Alignment.LEFT);

        CanvasItem epDrsItem = createEpDrsTableItem(2);
        epDrsForm.setFields(epDrsItem);
        pageLayout.addMember(epDrsForm);

        pageLayout.addMember(createCustomIniForm());
    }
}
