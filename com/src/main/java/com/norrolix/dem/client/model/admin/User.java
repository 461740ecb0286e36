package com.norrolix.dem.client.model.admin;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.shared.DemPermission;

/**
 * A user of the console; its role gives its permissions.
 */
public class User extends BaseModel {

    private static final long serialVersionUID = 3744594290865233336L;

    public static final int TYPE_SYSTEM = 1;

    private long id;
    private String loginName;
    private String realName;
    private String newPassword;
    private String oldPassword;
    private String email;
    private String cellPhone;
    private String sex;
    private boolean forbidden;
    private int type;
    private Role role;
    private String gmtCreate;
    private String gmtModify;
    private boolean mailNotify;
    private boolean customNotify;
    private String encryptLoginTime;
    private String token;
    private long alertCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModify(String gmtModify) {
        this.gmtModify = gmtModify;
    }

    public boolean isMailNotify() {
        return mailNotify;
    }

    public void setMailNotify(boolean mailNotify) {
        this.mailNotify = mailNotify;
    }

    public boolean isCustomNotify() {
        return customNotify;
    }

    public void setCustomNotify(boolean customNotify) {
        this.customNotify = customNotify;
    }

    public String getEncryptLoginTime() {
        return encryptLoginTime;
    }

    public void setEncryptLoginTime(String encryptLoginTime) {
        this.encryptLoginTime = encryptLoginTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAlertCount(long alertCount) {
        this.alertCount = alertCount;
    }

    /**
     * The permission of the user's role; null without a role.
     */
    public DemPermission getPermission() {
        return role == null ? null : role.getPermission();
    }

    /**
     * Type 1 is a system user, which can be neither changed nor deleted by others.
     */
    public String getTypeName() {
        return type == TYPE_SYSTEM ? "系统用户" : "普通用户";
    }

    /**
     * Copies the fields of user; the role is shared, not copied.
     */
    public void reset(User user) {
        super.reset(user);
        this.id = user.id;
        this.loginName = user.loginName;
        this.realName = user.realName;
        this.newPassword = user.newPassword;
        this.oldPassword = user.oldPassword;
        this.email = user.email;
        this.cellPhone = user.cellPhone;
        this.sex = user.sex;
        this.forbidden = user.forbidden;
        this.type = user.type;
        this.role = user.role;
        this.gmtCreate = user.gmtCreate;
        this.gmtModify = user.gmtModify;
        this.mailNotify = user.mailNotify;
        this.customNotify = user.customNotify;
    }
}
