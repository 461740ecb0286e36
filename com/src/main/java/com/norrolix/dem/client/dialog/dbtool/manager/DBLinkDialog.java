/*
 * Builds the dialog that creates a database link, either public or owned by a schema. The
 * constructor takes the DBLink from the navigation node and marks it public when no schema is
 * given. createDialog lays out the general page, initDialog fills the schema and database type
 * choices, and checkFields copies the trimmed form values into the shared dblink. buildDDL and
 * okPressed both send that object to the link service; after a successful create, the server's
 * values are copied back, a node is added and the dialog is destroyed.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DBLinkNode;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkService;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.Mal;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.List;

/**
 * 外部链接
 */
public class DBLinkDialog extends DatabaseObjectDialog {

    /**
     * Placed on the form only for non-public links; initDialog fills it with the schema name and
     * disables it.
     */
    private CommonCaseTextItem schemaTextItem;
    private CommonCaseTextItem nameTextItem;
    private SelectItem dbTypeSelectItem;
    private CommonCaseTextItem userTextItem;
    private CommonPasswordItem passwordTextItem;
    private ComboBoxItem connStrComboItem;

    /**
     * Static, so all instances of this dialog share one service proxy.
     */
    private static final IDBLinkServiceAsync dblinkService = GWT.create(IDBLinkService.class);

    private DBLink dblink;

    /**
     * MAL entries offered as connection-string choices while NORROLIX is the selected type.
     */
    private List<Mal> malList; // mal链接

    /**
     * True when the constructor was given a null schema.
     */
    private boolean isPublic;

    public DBLinkDialog(int actionType, DBLinkNode dbLinkNode, Schema schema, List<Mal> malList) {
        super(actionType, dbLinkNode);

        dblink = (DBLink) dbLinkNode.getNodeObject();
        this.malList = malList;
        // A null schema makes the link public; in that case the DBLink keeps whatever schema it
        // already held.
        this.isPublic = schema == null;

        if (!this.isPublic) {
            dblink.setSchema(schema);
        }
        dblink.setPub(this.isPublic);
    }

    protected String getDialogImg() {
        return Images.DBLINK;
    }

    protected String getDatabaseObjectTypeName() {
        return "外部链接";
    }

    protected void createDialog() {
        DynamicForm generalForm = newPage("常规");
        generalForm.setNumCols(4);

        schemaTextItem = new CommonCaseTextItem();
        schemaTextItem.setAttribute("escapeHTML", true);
        schemaTextItem.setTitle("模式");
        schemaTextItem.setWrapTitle(false);
        schemaTextItem.setWidth("100%");
        schemaTextItem.setColSpan(4);

        // The constructor argument depends on the double-quote preference: 1 when quoting is off,
        // 0 when it is on. The user field below uses the same rule.
        nameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        nameTextItem.setColSpan(4);
        nameTextItem.setTitle("名称");
        nameTextItem.setWrapTitle(false);
        nameTextItem.setWidth("100%");

        dbTypeSelectItem = new SelectItem();
        dbTypeSelectItem.setTitle("数据库类型");
        dbTypeSelectItem.setWrapTitle(false);
        dbTypeSelectItem.setWidth("100%");
        dbTypeSelectItem.setColSpan(4);

        userTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        userTextItem.setColSpan(4);
        userTextItem.setTitle("用户名");
        userTextItem.setWrapTitle(false);
        userTextItem.setWidth("100%");

        passwordTextItem = new CommonPasswordItem();
        passwordTextItem.setColSpan(4);
        passwordTextItem.setTitle("口令");
        passwordTextItem.setWrapTitle(false);
        passwordTextItem.setWidth("100%");

        connStrComboItem = new ComboBoxItem();
        connStrComboItem.setColSpan(4);
        connStrComboItem.setTitle("链接字符串");
        connStrComboItem.setWrapTitle(false);
        connStrComboItem.setWidth("100%");

        // Blank one-column cell, so the hint in info2Item, spanning the other three of the four
        // columns, starts under the input fields.
        StaticTextItem info1Item = new StaticTextItem();
        info1Item.setColSpan(1);
        info1Item.setShowTitle(false);
        info1Item.setDefaultValue("");
        info1Item.setWidth("100%");

        final StaticTextItem info2Item = new StaticTextItem();
        info2Item.setColSpan(3);
        info2Item.setShowTitle(false);
        // The hint contains an HTML line break between the format and the example.
        info2Item.setDefaultValue("格式：DM服务器地址/MAL端口号|DM服务器地址/实例端口号|DMMAL实例名称|ORACLE网络服务名|DSN_NAME<br>示例：192.168.0.1/5001|ORCL");
        info2Item.setWidth("100%");

        // Public links leave out the schema field; schemaTextItem is still created, but initDialog
        // touches it only when the link is not public.
        if (!isPublic)
            generalForm.setFields(new FormItem[]{schemaTextItem, nameTextItem, dbTypeSelectItem, userTextItem, passwordTextItem, connStrComboItem, info1Item, info2Item});
        else
            generalForm.setFields(new FormItem[]{nameTextItem, dbTypeSelectItem, userTextItem, passwordTextItem, connStrComboItem, info1Item, info2Item});

        dbTypeSelectItem.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                // Only NORROLIX offers the MAL addresses as connection-string choices; any other
                // database type clears the choices.
                String val = dbTypeSelectItem.getValueAsString();
                // 同源选择
                if (CStringUtil.equals(val, "NORROLIX")) {
                    resetConnStr(malList);
                    info2Item.setValue("aaa");
                } else {
                    // Passing null produces an empty choice list and also clears any connection
                    // string already typed.
                    resetConnStr(null);
                }
            }
        });

        addDDLPage();
    }

    @Override
    protected void initDialog() {
        if (!isPublic) {
            // Not null here, because the constructor set the schema whenever the link is not
            // public.
            schemaTextItem.setValue(dblink.getSchema().getName());
            schemaTextItem.disable();
        }

        // The type list is fixed to these four values, and the first one, NORROLIX, is selected by
        // default, which is why the MAL addresses are loaded at once below.
        dbTypeSelectItem.setValueMap(new String[]{"NORROLIX", "ORACLE", "ODBC", "DPI"});
        dbTypeSelectItem.setDefaultToFirstOption(true);
        // Loads the MAL choices to match the default NORROLIX selection, since setting the default
        // value does not fire the changed handler.
        resetConnStr(malList);
    }

    /**
     * Clears the current connection string and then rebuilds the choices as ip/port strings. For
     * example, a Mal with ip h and MAL port 5236 becomes "h/5236".
     */
    private void resetConnStr(List<Mal> malList) {
        connStrComboItem.setValue("");

        // A null list gives a zero-length array, so the loop is skipped and the combo box is left
        // with no choices.
        String[] mals = new String[malList == null ? 0 : malList.size()];

        for (int i = 0; i < mals.length; i++) {
            Mal mal = malList.get(i);
            mals[i] = mal.getIp() + "/" + mal.getMalPort();
        }
        connStrComboItem.setValueMap(mals);
    }

    protected void buildDDL() {
        // The quoting preference is copied in before each request, so the preview follows the
        // current setting. The DDL reflects only the values that checkFields last copied into
        // dblink.
        dblink.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

        dblinkService.buildDbLinkCreateDDL(httpSession, dblink, new AsyncCallback<String>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取DDL失败", caught);
            }

            public void onSuccess(String result) {
                setDDL(result);
            }
        });
    }

    @Override
    protected void okPressed() {
        dblink.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

        dblinkService.createDbLink(httpSession, dblink, new AsyncCallback<DBLink>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("创建外部链接失败", caught);
                // Re-enables the dialog so the user can correct the values and submit again.
                enableDialog();
            }

            public void onSuccess(DBLink result) {
                // Server values are copied in before addNewNode, so the new node is built from the
                // saved link rather than the form input alone.
                resetDBLink(result);
                addNewNode();
                destroy();
            }
        });
    }

    @Override
    protected boolean checkFields(boolean validate) {
        String dblinkName = CStringUtil.trimToEmpty(nameTextItem.getValueAsString());
        // The type is taken as selected and is not trimmed; no check below requires it.
        String dbType = dbTypeSelectItem.getValueAsString();
        String dblinkUser = CStringUtil.trimToEmpty(userTextItem.getValueAsString());
        String dblinkPwd = CStringUtil.trimToEmpty(passwordTextItem.getValueAsString());
        String dblinkConnstr = CStringUtil.trimToEmpty(connStrComboItem.getValueAsString());

        // With validate false the checks are skipped, but the values are still copied, so a DDL
        // preview can be built from incomplete input. The checks run in this order: name, user,
        // password, then connection string. The first empty value stops the method, switches to
        // the first page and focuses that field.
        if (validate) {
            if (CStringUtil.isEmpty(dblinkName)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("名称不能为空!");
                selectPage(0);
                nameTextItem.focusInItem();
                return false;
            }
            if (CStringUtil.isEmpty(dblinkUser)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("用户名不能为空!");
                selectPage(0);
                userTextItem.focusInItem();
                return false;
            }
            if (CStringUtil.isEmpty(dblinkPwd)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("口令不能为空!");
                selectPage(0);
                passwordTextItem.focusInItem();
                return false;
            }
            if (CStringUtil.isEmpty(dblinkConnstr)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("链接字符串不能为空!");
                selectPage(0);
                connStrComboItem.focusInItem();
                return false;
            }
        }
        // Writes straight into the dblink shared with buildDDL and okPressed; when validation
        // fails, this step is never reached and the object is left unchanged.
        dblink.setName(dblinkName);
        dblink.setDbType(dbType);
        dblink.setUserName(dblinkUser);
        dblink.setPassword(dblinkPwd);
        dblink.setConnStr(dblinkConnstr);

        return true;
    }

    /**
     * Copies only the id, public flag, user, connection string, schema and type; the name and
     * password keep the values taken from the form.
     */
    private void resetDBLink(DBLink tempDBLink) {
        dblink.setId(tempDBLink.getId());
        dblink.setPub(tempDBLink.isPub());

        dblink.setUserName(tempDBLink.getUserName());
        dblink.setConnStr(tempDBLink.getConnStr());
        dblink.setSchema(tempDBLink.getSchema());
        dblink.setDbType(tempDBLink.getDbType());
    }

}
