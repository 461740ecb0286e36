/*
 * Extends the shared database page for DM with an authentication-type choice, whose key is parsed
 * to an int and stored in the session together with the user name. Page completion accepts
 * operating-system authentication, key 3, even without host, port or user name.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.LinkedHashMap;

public class Dm6Page extends BaseDatabasePage {
    private ComboBoxItem authTypeComboItem;

    /**
     * <br>Create a new Dm6Page
     * 
     * @param pageName
     */
    public Dm6Page(String pageName) {
        super(pageName);
    }

    /**
     * @return
     * @see com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.BaseDatabasePage#getDatabaseProductName()
     */
    @Override
    protected String getDatabaseProductName() {
        return "达梦";
    }

    /**
     * 目标端是否支持数据库录入
     * <br>
     * <br>@return
     */
    @Override
    protected boolean supportDatabase() {
        return true;
    }

    @Override
    protected void createFormItems() {
        super.createFormItems();

        authTypeComboItem = new ComboBoxItem();
        authTypeComboItem.setTitle("验证方式");
        authTypeComboItem.setColSpan(2);
        authTypeComboItem.setWidth("*");
        // Keys are strings because the combo holds text; createSession and validatePage parse them
        // with Integer.parseInt, so only numeric keys may appear.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("0", "达梦服务器验证");
        valueMap.put("1", "KERBEROS验证");
        valueMap.put("3", "操作系统验证");
        authTypeComboItem.setValueMap(valueMap);
    }

    @Override
    protected void addModifyListeners() {
        super.addModifyListeners();
        setModifyListener(authTypeComboItem);

    }

    @Override
    protected void setFormItem(DynamicForm form) {
        form.setItems(new FormItem[] {hostTextItem, portTextItem, authTypeComboItem, userNameTextItem,
                                      passwordTextItem, databaseComboItem, refreshDbItem, buttonItem,
                                      this.createDriverVersionItem(),});
    }

    @Override
    public void afterCurrentPageShow() {
        DtsHttpSession oldSession = getSession();
        if (oldSession != null) {
            // Integer.parseInt later throws on a null value, so the combo is always given a key
            // here, either the saved one or 0, before the base class continues.
            authTypeComboItem.setValue(oldSession.getAuthType() + "");
        } else {
            authTypeComboItem.setValue("0");
        }
        super.afterCurrentPageShow();
    }

    /**
     * 获取默认端口
     * 
     * @return
     */
    @Override
    protected int getDefaultPort() {
        return 12345;
    }

    /**
     * 获取默认用户名
     * <br>
     * <br>@return
     */
    @Override
    protected String getDefaultUserName() {
        return "SYSDBA";
    }

    @Override
    protected DtsHttpSession createSession() {
        DtsHttpSession session = super.createSession();

        int authType = Integer.parseInt(authTypeComboItem.getValueAsString());
        String userName = userNameTextItem.getValueAsString();
        // The user name is passed together with the auth type, and the type is also stored on its
        // own.
        session.setDbSessionUserName(userName, authType);
        session.setAuthType(authType);
        session.setDbType(getDbType());
        return session;
    }

    @Override
    protected void validatePage() {
        String value = authTypeComboItem.getValueAsString();
        int authType = Integer.parseInt(value);
        boolean isOSAuth = authType == 3;
        boolean useCustomDriver = !useDefaultDriverButtonItem.isDisabled();
        if (useCustomDriver) {
            // With a custom driver only a user name is needed, and none at all for
            // operating-system authentication.
            setPageComplete(CStringUtil.isNotEmpty(userNameTextItem.getValueAsString()) || isOSAuth);
        } else {
            // && binds tighter than ||, so key 3 completes the page on its own: authType 3 with an
            // empty host still passes, while key 0 needs host, port and user name.
            setPageComplete(CStringUtil.isNotEmpty(hostTextItem.getValueAsString())
                            && CStringUtil.isNotEmpty(portTextItem.getValueAsString())
                            && CStringUtil.isNotEmpty(userNameTextItem.getValueAsString()) || isOSAuth);
        }
    }
}
