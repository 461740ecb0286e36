/*
 * Wizard page that collects the DCS settings and the DCS backing database name and init
 * parameters, then writes them into the DDFS deployment metadata. doCreatePageLayout assigns every
 * item field, so it must run before the show and next hooks, which read those fields.
 * afterCurrentPageShow loads the form from the primary-or-normal DCS and the DCS dmwatcher
 * metadata. beforeNextPageShow validates every field and, only when all checks pass, writes the
 * values to every DCS, every DCS database entry and every FD. getNextPage jumps straight to the
 * DSS page unless isDcsIsPs is set.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployFD;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDbInitItems;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DeployDCSPage extends BaseDeployPage {

    /**
     * Text inputs for the four numeric DCS settings; beforeNextPageShow range-checks each one and
     * copies the accepted value to every DCS in the list.
     */
    private TextItem memoryPoolItem;
    private TextItem taskThreadNumItem;
    private TextItem microSizeItem;
    private TextItem greatSizeItem;
    /**
     * Offers only the choices 8, 16 and 32, and beforeNextPageShow parses its value with no range
     * check.
     */
    private SelectItem pageSizeItem;
    /**
     * Init-parameter items for the DCS backing database: checkItems is handed the parameter object
     * whose first user/password row is read afterwards, and fillItems loads a stored one back into
     * the form.
     */
    protected DeployDbInitItems dcsDbInitItems;
    protected TextItem dbNameItem;

    public DeployDCSPage(DeployMetaData metaData) {
        super("page_dcs", metaData);
        setTitle("DCS配置");
        setDescription("配置DCS相关信息");
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // Checks run in field order and stop at the first failure, answering false to the
        // callback; a -1 from getIntergerValue is treated as a rejected field.
        final int memoryPool = getIntergerValue(memoryPoolItem, 8, 900000);
        if (memoryPool == -1) {
            callback.execute(false);
            return;
        }
        final int taskThreadNum = getIntergerValue(taskThreadNumItem, 1, 1000);
        if (taskThreadNum == -1) {
            callback.execute(false);
            return;
        }
        final int microSize = getIntergerValue(microSizeItem, 1, 4);
        if (microSize == -1) {
            callback.execute(false);
            return;
        }
        final int greatSize = getIntergerValue(greatSizeItem, 8, 20480);
        if (greatSize == -1) {
            callback.execute(false);
            return;
        }
        // The select offers only numeric strings, which parseInt turns into the page size stored
        // on each DCS.
        final int pageSize = Integer.parseInt(pageSizeItem.getValueAsString());
        DeployDBInitParam deployDbInitParam = new DeployDBInitParam();
        // The name is trimmed first, so a name of only spaces counts as empty, and padding does
        // not count toward the 128-character limit.
        String dbName = CStringUtil.trimToEmpty(dbNameItem.getValueAsString());
        if (CStringUtil.isEmpty(dbName)) {

            SimpleMessageDialog.openError("DCS后台库数据库名不能为空!");
            dbNameItem.focusInItem();
            callback.execute(false);
            return;
        }
        if (dbName.length() > 128) {
            SimpleMessageDialog.openError("DCS后台库数据库名长度不能超过128个字符!");
            dbNameItem.focusInItem();
            callback.execute(false);
            return;
        }
        deployDbInitParam.setDbName(dbName);
        // A failure in the shared init items stops here, before any metadata is touched, so a
        // rejected page leaves the DCS list, the DCS databases and the FDs unchanged.
        if (!dcsDbInitItems.checkItems(deployDbInitParam)) {
            callback.execute(false);
            return;
        }

        // Values go to every DCS in the list, although afterCurrentPageShow reads them back from
        // the primary-or-normal DCS only.
        List<DeployDCS> deployDcsList = ((DeployDDFSMetaData) metaData).getDeployDCSList();
        for (DeployDCS deployDCS : deployDcsList) {
            deployDCS.setMemoryPool(memoryPool);
            deployDCS.setTaskThreadNum(taskThreadNum);
            deployDCS.setMicroSize(microSize);
            deployDCS.setGreatSize(greatSize);
            deployDCS.setPageSize(pageSize);
        }

        // The validated parameters go onto the DCS dmwatcher metadata, which afterCurrentPageShow
        // reads to restore the database name and the init items.
        DeployMetaData dcsMetaData = ((DeployDDFSMetaData) metaData).getDcsDmwatcherMetaData();
        dcsMetaData.setDeployDbInitParam(deployDbInitParam);
        // 设置首个用户名密码
        dcsMetaData.getDeployDbInitParam().setDbName(dbName);
        // The login comes from the first user/password row, and an empty password falls back to
        // the literal SYSDBA; for example, a row of admin and an empty password gives user admin
        // with password SYSDBA.
        dcsMetaData.setLoginUserName(deployDbInitParam.getUserPasswords()[0][0]);
        if (CStringUtil.isEmpty(deployDbInitParam.getUserPasswords()[0][1])) {
            dcsMetaData.setLoginPassword("SYSDBA");
        } else {
            dcsMetaData.setLoginPassword(deployDbInitParam.getUserPasswords()[0][1]);
        }
        // Every DCS database entry gets the same validated name.
        List<DeployDCSDb> deployDcsDbList = ((DeployDDFSMetaData) metaData).getDeployDCSDbList();
        for (DeployDCSDb deployDCSDb : deployDcsDbList) {
            deployDCSDb.setDbName(dbName);
        }

        // 同步所有fd的配置
        List<DeployFD> fdList = ((DeployDDFSMetaData) metaData).getFdList();
        // A null FD list is skipped. An FD whose type is exactly MICRO takes microSize, and any
        // other type, including null, takes greatSize; for example, microSize 2 and greatSize 64
        // give size 2 to MICRO FDs and 64 to all the rest.
        if (fdList != null) {
            for (DeployFD fd : fdList) {
                if ("MICRO".equals(fd.getType())) {
                    fd.setSize(microSize);
                } else {
                    fd.setSize(greatSize);
                }
            }
        }

        callback.execute(true);
    }

    @Override
    public void afterCurrentPageShow() {
        // The form is loaded from the primary-or-normal DCS only. The name field is set only when
        // a non-empty name is stored, otherwise it keeps whatever it already holds.
        DeployDCS deployDcs = ((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS();
        memoryPoolItem.setValue(deployDcs.getMemoryPool());
        taskThreadNumItem.setValue(deployDcs.getTaskThreadNum());
        microSizeItem.setValue(deployDcs.getMicroSize());
        greatSizeItem.setValue(deployDcs.getGreatSize());
        pageSizeItem.setValue(deployDcs.getPageSize());
        DeployDBInitParam dbInitParam = ((DeployDDFSMetaData) metaData).getDcsDmwatcherMetaData().getDeployDbInitParam();
        if (CStringUtil.isNotEmpty(dbInitParam.getDbName())) {
            dbNameItem.setValue(dbInitParam.getDbName());
        }
        dcsDbInitItems.fillItems(dbInitParam);
    }

    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        super.fillPage(existMetaData);

        // Only the primary-or-normal DCS takes the five settings from the existing deployment, and
        // the dmwatcher metadata takes over the existing deployment's init parameter object.
        DeployDCS dcs = ((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS();
        DeployDCS existDcs = ((DeployDDFSMetaData) existMetaData).getDeployPrimaryOrNormalDCS();
        dcs.setMemoryPool(existDcs.getMemoryPool());
        dcs.setTaskThreadNum(existDcs.getTaskThreadNum());
        dcs.setMicroSize(existDcs.getMicroSize());
        dcs.setGreatSize(existDcs.getGreatSize());
        dcs.setPageSize(existDcs.getPageSize());
        ((DeployDDFSMetaData) metaData).getDcsDmwatcherMetaData().setDeployDbInitParam(((DeployDDFSMetaData) existMetaData).getDcsDmwatcherMetaData().getDeployDbInitParam());
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        // Three columns give each row a title, an input and a hint label, so every input is
        // followed by its hint.
        DynamicForm dcsform = new DynamicForm();
        dcsform.setWidth100();
        dcsform.setHeight("*");
        dcsform.setTitleAlign(Alignment.LEFT);
        dcsform.setNumCols(3); // 设置列数
        dcsform.setColWidths(new Object[] { "100", "*", "12%" }); // 设置左标题，文本区，右侧提示信息框的宽度
        dcsform.setCellPadding(5);
        pageLayout.addMember(dcsform);

        memoryPoolItem = new TextItem();
        memoryPoolItem.setTitle("内存池大小"); // 设置标题
        memoryPoolItem.setColSpan(1);
        memoryPoolItem.setWidth("*");

        taskThreadNumItem = new TextItem();
        taskThreadNumItem.setTitle("任务线程数"); // 设置标题
        taskThreadNumItem.setColSpan(1);
        taskThreadNumItem.setWidth("*");

        microSizeItem = new TextItem();
        microSizeItem.setTitle("微区大小");
        microSizeItem.setColSpan(1);
        microSizeItem.setWidth("*");

        greatSizeItem = new TextItem();
        greatSizeItem.setTitle("宏区大小");
        greatSizeItem.setColSpan(1);
        greatSizeItem.setWidth("*");

        pageSizeItem = new SelectItem();
        pageSizeItem.setTitle("页大小");
        pageSizeItem.setColSpan(1);
        pageSizeItem.setWidth("*");
        pageSizeItem.setValueMap(new String[] { "8", "16", "32" });

        // Inputs and hint items alternate, pairing each field with its hint; the page size hint is
        // built with null bounds.
        dcsform.setFields(memoryPoolItem, newHintItem(getHintStr(1, 64, 900000)), // 字段对应控件和提示信息label
                taskThreadNumItem, newHintItem(getHintStr(21, 1, 1000)), // 字段对应控件和提示信息label
                microSizeItem, newHintItem(getHintStr(1, 1, 4)), // 字段对应控件和提示信息label
                greatSizeItem, newHintItem(getHintStr(1, 8, 20480)), // 字段对应控件和提示信息label
                pageSizeItem, newHintItem(getHintStr(2, null, null)) // 字段对应控件和提示信息label
        );

        // The second form holds the backing database name and the init items, with the name
        // spanning six of the eight columns.
        DynamicForm form3 = new DynamicForm();
        form3.setWidth100();
        form3.setHeight100();
        form3.setTitleAlign(Alignment.LEFT);
        form3.setNumCols(8);
        form3.setColWidths(new Object[] { "100", "*", "*", "80", "*", "*", "*", "*" });
        form3.setCellPadding(5);
        form3.setTop(5);
        pageLayout.addMember(form3);

        form3.setGroupTitle("DCS后台库初始化参数配置");
        form3.setStyleName("unBorderBottom");

        dbNameItem = new TextItem();
        dbNameItem.setTitle("数据库名");
        dbNameItem.setWrapTitle(false);
        dbNameItem.setColSpan(6);
        dbNameItem.setWidth("*");

        dcsDbInitItems = new DeployDbInitItems(metaData.getDeployId(), 1, true);

        List<FormItem> items = new ArrayList<FormItem>();
        items.add(dbNameItem);
        // The init items are requested with 8, the same number as form3's columns, and are placed
        // after the name field.
        items.addAll(dcsDbInitItems.getItems(8));
        form3.setFields(items.toArray(new FormItem[items.size()]));

    }

    @Override
    public IWizardPage getNextPage() {
        if (!((DeployDDFSMetaData) metaData).isDcsIsPs()) {
            // 非主备DCS时直接进入DSS配置页
            return getWizard().getPage("page_dss");
        }
        return super.getNextPage();
    }
}
