/*
 * Shows a read-only property sheet and the creation DDL for an existing database link. The
 * constructor replaces the link's password with a placeholder on the object passed in,
 * getPropertyItems turns the link into six rows, and buildDDL sends the same object to the link
 * service and shows the returned text.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkService;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkServiceAsync;
import com.norrolix.manager.model.DBLink;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class DBLinkPropertyDialog extends DatabaseObjectPropertyDialog {
    private DBLink link;
    private static final IDBLinkServiceAsync dblinkService = GWT.create(IDBLinkService.class);

    public DBLinkPropertyDialog(HttpSession httpSession, DBLink link) {
        super(httpSession, link);

        this.link = link;
        // This changes the caller's DBLink itself, so the DDL request and any other holder of this
        // object see the placeholder instead of the stored password.
        this.link.setPassword("(PASSWORD)");
    }

    protected String getDialogImg() {
        // dbObject is the same link passed to the constructor, so the icon follows its public
        // flag.
        return ((DBLink) dbObject).isPub() ? Images.DBLINK_PUB : Images.DBLINK;
    }

    protected String getDatabaseObjectTypeName() {
        return "外部链接";
    }

    protected PropertyItem[] getPropertyItems() {
        // The sheet has a fixed size of six rows; the schema slot is filled with empty strings
        // when the link has no schema, which keeps every slot non-null.
        PropertyItem[] items = new PropertyItem[6];

        items[0] = new PropertyItem("外部链接名", link.getName(), "外部链接的名称");
        items[1] = new PropertyItem("用户名", link.getUserName(), "外部链接对应的登录名");
        items[2] = new PropertyItem("链接字符串", link.getConnStr(), "链接字符串");
        // strYN[0] is shown for a public link and strYN[1] for any other link.
        items[3] = new PropertyItem("公共链接", link.isPub() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否为公共链接");
        if (link.getSchema() != null) {
            items[4] = new PropertyItem("模式名", link.getSchema().getName(), "链接所属的模式名");
        } else {
            items[4] = new PropertyItem("", "", "");
        }
        // An empty or null type is shown as NORROLIX, the same default the creation dialog selects.
        items[5] = new PropertyItem("数据库类型", CStringUtil.isNotEmpty(link.getDbType()) ? link.getDbType() : "NORROLIX", "链接对应的目标数据库的类型");

        return items;
    }

    protected void buildDDL() {
        // The request carries the placeholder password set in the constructor; the text is shown
        // only after a successful reply.
        dblinkService.buildDbLinkCreateDDL(httpSession, link, new AsyncCallback<String>() {
            public void onSuccess(String result) {
                setDDL(result);
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取DDL失败", caught);
            }
        });
    }

}
