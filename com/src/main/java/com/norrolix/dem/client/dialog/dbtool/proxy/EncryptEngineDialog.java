/*
 * Shows and edits the class name of the encryption engine for one proxy tree node. initDialog
 * loads the current name over RPC into a single text box. When actionType is 2 the box is editable
 * and OK sends the trimmed value back; otherwise the form is disabled and OK takes the base
 * dialog's path. Before each RPC the session is re-read from the node, so a session replaced after
 * the dialog opened is the one sent.
 */
package com.norrolix.dem.client.dialog.dbtool.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.EncryptEngineNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * <li>类名称：EncryptEngineDialog
 */
public class EncryptEngineDialog extends BaseDialog {

    /**
     * Tree node the dialog works on. Its node object is replaced with the saved name, and it is
     * where the connection node is looked up when an error is shown.
     */
    private EncryptEngineNode encryptEngineNode;

    /**
     * Trimmed name captured by checkFields in edit mode and then sent by okPressed.
     */
    private String name;

    private IProxyServiceAsync proxyService = (IProxyServiceAsync)GWT.create(IProxyService.class);

    private TextItem nameText;

    /**
     * Taken from the node at construction and refreshed by resetDemSession before each request.
     */
    private DemSession demSession; // ms的会话信息
    
    /**
     * Database type, passed unchanged to both the read call and the update call.
     */
    private String dbType;

    public EncryptEngineDialog(EncryptEngineNode encryptEngineNode, int actionType, String dbType) {
        this.encryptEngineNode = encryptEngineNode;
        this.actionType = actionType;
        demSession = ProxyNode.getProxyDemSession(encryptEngineNode);
        this.dbType = dbType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#getDialogImg()
     */
    @Override
    protected String getDialogImg() {
        return Images.KEY;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#getDialogTitle()
     */
    @Override
    protected String getDialogTitle() {
        // actionType 2 selects the edit title and every other value gets the view title, matching
        // the disabled form in createDialogArea.
        if (actionType == 2) {
            return "修改加密引擎";
        } else {
            return "查看加密引擎";
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#getDialogMMCButton()
     */
    @Override
    protected int getDialogMMCButton() {
        return 4;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#getDialogSize()
     */
    @Override
    protected int getDialogSize() {
        return 5;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#getDialogWidthAndHeight()
     */
    @Override
    protected void getDialogWidthAndHeight() {
        setWidth(420);
        setHeight(110);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.norrolix.dem.client.dialog.BaseDialog#createDialogArea(com.smartgwt.
     * client.widgets.layout.VLayout)
     */
    @Override
    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setWrapItemTitles(false);
        form.setWidth100();
        form.setHeight100();
        form.setNumCols(2);
        // The first column holds the 100-pixel label and the second takes the rest of the width.
        form.setColWidths(100, "*");
        form.setTitleAlign(Alignment.LEFT);
        nameText = new TextItem();
        nameText.setTitle("加密引擎类名");
        nameText.setWidth("*");
        nameText.setHint("com.norrolix.proxy.util.Security");
        // The hint shows as grey text inside the empty box rather than beside it.
        nameText.setShowHintInField(true);
        nameText.setHeight("*");
        form.setFields(new FormItem[]{nameText});
        // Any action type but 2 disables the whole form, so the name is only displayed.
        if (actionType != 2) {
            form.setDisabled(true);
        }
        layout.addMember(form);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#initDialog()
     */
    @Override
    protected void initDialog() {
        resetDemSession();
        proxyService.getEncryptEngineName(demSession, dbType, new AsyncCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // trimToEmpty turns a null or padded reply into a plain string, so the box never
                // shows null.
                nameText.setValue(CStringUtil.trimToEmpty(result));
            }

            @Override
            public void onFailure(Throwable caught) {
                // The error helper gets the connection node above this node, and that node decides
                // whether a warning or a reconnect offer is shown.
                Message.openError("获取加密引擎失败!", caught, ProxyNode.getProxyConnTreeNode(encryptEngineNode));
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#checkFields()
     */
    @Override
    protected boolean checkFields() {
        if (actionType != 2) {
            return true;
        }
        // Only edit mode reads the box. The check never fails, so an empty box is sent as an empty
        // string.
        name = CStringUtil.trimToEmpty(nameText.getValueAsString());
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#okPressed()
     */
    @Override
    protected void okPressed() {
        // View mode has nothing to save and goes straight to the base handling.
        if (actionType != 2) {
            super.okPressed();
            return;
        }
        resetDemSession();
        proxyService.updateEncryptEngineName(demSession, name, dbType, new AsyncCallback<String>() {

            @Override
            public void onFailure(Throwable caught) {
                Message.openError("修改加密引擎失败!", caught, ProxyNode.getProxyConnTreeNode(encryptEngineNode));
                // Restores the buttons and hides the waiting state so the user can try again.
                enableButtonsAndHideWaiting();
            }

            @Override
            public void onSuccess(String result) {
                // The node takes the string the server returns, not the typed name, and its
                // displayed properties are refreshed before the dialog is destroyed.
                encryptEngineNode.setNodeObject(result);
                encryptEngineNode.resetNodeProperties();
                destroy();
            }
        });
    }

    /**
     * A null lookup does not overwrite a session the dialog already holds.
     */
    private void resetDemSession() {
        if (ProxyNode.getProxyDemSession(encryptEngineNode) != null) {
            demSession = ProxyNode.getProxyDemSession(encryptEngineNode);
        }
    }
}
