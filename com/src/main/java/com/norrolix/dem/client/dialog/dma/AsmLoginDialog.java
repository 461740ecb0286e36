/*
 * Builds a dialog that logs in to an ASM server with an address, a port, a user name and a
 * password. initDialog takes the address choices and port list from the group's resources and sets
 * the default user. In re-login mode it also locks the address and port. checkFields validates the
 * inputs and stores them in the protected fields. okPressed then calls either reLogin with the
 * existing ASM id or login, which returns a new id. On success the dialog is destroyed and
 * afterLoginSuccess receives the address and the ASM id; on failure an error is shown and the
 * buttons are re-enabled.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;

/**
 *     登录ASM信息对话框.   
 */
public class AsmLoginDialog extends BaseDialog {
    private SelectItem ipItem;
    private ComboBoxItem portItem;
    private TextItem userNameItem;
    private CommonPasswordItem passwordItem;
    
    /**
     * Filled by checkFields from the form and used by okPressed and afterLoginSuccess.
     */
    protected String ip;
    protected int port;
    protected String userName;
    protected String password;
    
    private Group group;
    
    /**
     * Static, so every instance of this dialog shares one service proxy.
     */
    private static IDmAsmServiceAsync asmService = GWT.create(IDmAsmService.class);
    
    /**
     * When true, the dialog renews an existing session identified by asmId instead of creating a
     * new one, and the address and port cannot be changed.
     */
    private boolean reLogin;
    
    private String asmId;

    public AsmLoginDialog(Group group, String asmId, boolean reLogin) {
        super();
        this.group = group;
        this.reLogin = reLogin;
        this.asmId = asmId;
    }
    
    @Override
    protected int getDialogSize() {
        return 5;
    }
    
    @Override
    protected void getDialogWidthAndHeight() {
        // Fixes the dialog at 380 by 230 pixels.
        setWidth(380);
        setHeight(230);
    }

    @Override
    protected String getDialogTitle() {
        return "登录ASM";
    }

    @Override
    protected String getDialogImg() {
        return "";
    }
    
    @Override
    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setTitleOrientation(TitleOrientation.LEFT);
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setPadding(6);
        form.setCellPadding(5);
        form.setColWidths(120,"*", "*");
        layout.addMember(form);
                
        ipItem = new SelectItem();
        ipItem.setTitle("*ASM服务器地址");
        ipItem.setWrapTitle(false);
        ipItem.setDisabled(false);
        ipItem.setEndRow(true);
        ipItem.setWidth("*");
        ipItem.setColSpan(2);
        
        portItem = new ComboBoxItem();
        portItem.setTitle("*ASM服务器端口号");
        portItem.setWrapTitle(false);
        portItem.setDisabled(false);
        portItem.setEndRow(true);
        portItem.setWidth("*");
        portItem.setColSpan(2);
        
        userNameItem = new TextItem("userName", "*用户名");
        userNameItem.setDisabled(false);
        userNameItem.setEndRow(true);
        userNameItem.setWidth("*");
        userNameItem.setColSpan(2);
        
        passwordItem = new CommonPasswordItem();
        passwordItem.setName("password");
        passwordItem.setTitle("*密码");
        passwordItem.setWidth("*");
        passwordItem.setColSpan(2);
        
        form.setFields(ipItem,portItem,userNameItem,passwordItem);
    }
    
    @Override
    protected void initDialog() {
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
        List<Resource> resList = group.getResList();
        String asmPorts = "";
        for (Resource resource : resList) {
            // Every resource is cast to Database. Each address is used as both key and label, so
            // duplicate addresses collapse into one entry and the options keep the group's order.
            valueMap.put(((Database)resource).getOuterIp(), ((Database)resource).getOuterIp());
            // Chooses one port list: the first non-empty list is taken, then replaced by each
            // alive resource's list, so the last alive resource wins. For example, dead A with
            // "5825" and alive B with "5826;5827" gives "5826;5827".
            if(CStringUtil.isEmpty(((Database)resource).getDbInfo().getAsmPorts())) {
                continue;
            }
            if (CStringUtil.isEmpty(asmPorts)) {
                asmPorts = ((Database)resource).getDbInfo().getAsmPorts();
            }
            if (((Database)resource).isAlive()) {
                asmPorts = ((Database)resource).getDbInfo().getAsmPorts();
            }
        }
        ipItem.setValueMap(valueMap);
        ipItem.setDefaultToFirstOption(true);
        // If no resource has a port list, the port combo box gets no options and the user must
        // enter the port.
        if (CStringUtil.isNotEmpty(asmPorts)) {
            // A list such as "5826;5827" becomes two port options, and the first is preselected.
            String[] asmPortArray = asmPorts.split(";");
            valueMap = new LinkedHashMap<>();
            for (String asmPort : asmPortArray) {
                valueMap.put(asmPort, asmPort);
            }          
            portItem.setValueMap(valueMap);
            portItem.setDefaultToFirstOption(true);     
        }
        // Pre-fills the user name with "ASMSYS"; it is still editable.
        userNameItem.setValue("ASMSYS");
        // Re-login keeps the address and port of the existing session by disabling those fields.
        if(reLogin) {
            ipItem.setDisabled(true);
            portItem.setDisabled(true);
        }
    }

    @Override
    protected boolean checkFields() {
        ip = CStringUtil.trimToEmpty(ipItem.getValueAsString());
        if (CStringUtil.isEmpty(ip)) {
            SimpleMessageDialog.openWarning("ASM服务器地址不能为空!");
            return false;
        }
        
        String portStr = CStringUtil.trimToEmpty(portItem.getValueAsString());
        if (CStringUtil.isEmpty(portStr)) {
            SimpleMessageDialog.openWarning("ASM服务器端口号不能为空!");
            return false;
        }
        
        try {
            // Any text that is not an integer is reported as invalid; the range is not checked, so
            // a value such as 70000 is accepted.
            port = Integer.parseInt(portStr);
        } catch (Exception e) {
            SimpleMessageDialog.openWarning("ASM服务器端口号无效!");
            return false;
        }
        
        userName = CStringUtil.trimToEmpty(userNameItem.getValueAsString());
        if (CStringUtil.isEmpty(userName)) {
            SimpleMessageDialog.openWarning("用户名不能为空!");
            return false;
        }
        
        // Unlike the other inputs, the password is not trimmed, so leading and trailing spaces are
        // sent as typed.
        password = passwordItem.getValueAsString();
        if (CStringUtil.isEmpty(password)) {
            SimpleMessageDialog.openWarning("密码不能为空!");
            return false;
        }
        return super.checkFields();
    }
    
    @Override
    protected void okPressed() {
    	// Re-login passes the stored asmId and reports that same id on success. A new login
    	// reports the id returned by the server instead, because the callback parameter hides the
    	// field.
    	if(reLogin) {
    		asmService.reLogin(asmId,ip, port, userName, password, new AsyncCallback<Void>() {
                
                @Override
                public void onFailure(Throwable t) {
                    // Shows the error and re-enables the buttons, so the user can correct the
                    // input and try again.
                    SimpleMessageDialog.openError("登录失败!", t);
                    enableButtonsAndHideWaiting();
                }
                
                @Override
                public void onSuccess(Void result) {
                    destroy();
                    afterLoginSuccess(ip,asmId);
                }
            });
    	} else {
    		asmService.login(ip, port, userName, password, new AsyncCallback<String>() {
                
                @Override
                public void onFailure(Throwable t) {
                    SimpleMessageDialog.openError("登录失败!", t);
                    enableButtonsAndHideWaiting();
                }
                
                @Override
                public void onSuccess(String asmId) {
                    destroy();
                    afterLoginSuccess(ip,asmId);
                }
            });
    	}
        

    }
    
    /**
     * Receives the address and ASM id after a successful login, once the dialog is destroyed; it
     * does nothing here and can be overridden.
     */
    protected void afterLoginSuccess(String ip,String asmId) {
        
    }

}
