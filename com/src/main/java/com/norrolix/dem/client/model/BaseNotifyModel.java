/*
 * Base notification record, extending BaseModel, that holds the owning user id, a history id, a
 * read flag, the delivery status of mail and custom notifications, and a type code. The type code
 * chooses an icon from Images and a short Chinese label, and that label also serves as the title.
 * The two status strings are rendered as coloured tags through StyleUtil. In this class the id,
 * message, summary, time and target getters return null and getNotifyType returns 0, so richer
 * content has to come from overriding classes.
 */
package com.norrolix.dem.client.model;

import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;

public class BaseNotifyModel extends BaseModel {

    private static final long serialVersionUID = -6057486910862837733L;

    /**
     * Levels that getNotifyType can report; this class always returns 0, which is INFORMATION.
     */
    public static final int INFORMATION = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int WARNING = 3;

    private long userId;
    private long hisId;
    private boolean read;

    /**
     * Status values for mailNotifyInfo and customNotifyInfo; both start at NO. The FAIL format has
     * one %s slot for the error text.
     */
    public static final String NOTIFY_INFO_NO = "NO";
    public static final String NOTIFY_INFO_SUCC = "SUCC";
    public static final String NOTIFY_INFO_FAIL = "FAIL";
    public static final String NOTIFY_INFO_FAIL_FORMAT = "发送异常: %s";
    /**
     * Public fields that the styled getters below read directly.
     */
    public String mailNotifyInfo = NOTIFY_INFO_NO;
    public String customNotifyInfo = NOTIFY_INFO_NO;

    /**
     * Renders the mail status as a tag 40px wide: NO is grey and SUCC is green. Every other value,
     * including FAIL or a message built from the failure format, shows as the word FAIL in red. A
     * null status throws NullPointerException, because switch on a String dereferences it.
     */
    public String getMailNotifyInfoStyled() {
        switch (mailNotifyInfo) {
            case NOTIFY_INFO_NO:
                return StyleUtil.cusColorString(
                        "#969696",
                        null,
                        NOTIFY_INFO_NO,
                        true,
                        false,
                        false,
                        "40px");
            case NOTIFY_INFO_SUCC:
                return StyleUtil.cusColorString(
                        "#82B366",
                        null,
                        NOTIFY_INFO_SUCC,
                        true,
                        false,
                        false,
                        "40px");
            case NOTIFY_INFO_FAIL:
            default:
                return StyleUtil.cusColorString(
                        "#B85450",
                        null,
                        NOTIFY_INFO_FAIL,
                        true,
                        false,
                        false,
                        "40px");
        }
    }

    /**
     * Same mapping and null behaviour as the mail status, applied to customNotifyInfo.
     */
    public String getCustomNotifyInfoStyled() {
        switch (customNotifyInfo) {
            case NOTIFY_INFO_NO:
                return StyleUtil.cusColorString(
                        "#969696",
                        null,
                        NOTIFY_INFO_NO,
                        true,
                        false,
                        false,
                        "40px");
            case NOTIFY_INFO_SUCC:
                return StyleUtil.cusColorString(
                        "#82B366",
                        null,
                        NOTIFY_INFO_SUCC,
                        true,
                        false,
                        false,
                        "40px");
            case NOTIFY_INFO_FAIL:
            default:
                return StyleUtil.cusColorString(
                        "#B85450",
                        null,
                        NOTIFY_INFO_FAIL,
                        true,
                        false,
                        false,
                        "40px");
        }
    }

    public String getNotifyModelId() {
        return null;
    }

    public long getHisId() {
        return hisId;
    }

    public void setHisId(long hisId) {
        this.hisId = hisId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The title falls back to the type label, so COMPARE or any unmapped type code gives an empty
     * title.
     */
    public String getNotifyTitle() {
        return getNotifyModelTypeStr();
    }

    public String getNotifyMessage() {
        return null;
    }

    public String getSummary() {
        return null;
    }

    public String getNotifyTime() {
        return null;
    }

    public int getNotifyType() {
        return 0;
    }

    /**
     * Returns the information icon whatever getNotifyType reports.
     */
    public String getNotifyTypeImage() {
        return Images.INFORMATION;
    }

    /**
     * Type codes; 7, 8 and 12 are unassigned. Codes 14 to 18 share a comment but each has its own
     * icon and label.
     */
    public final static int NOTIFY_MODEL_TYPE_ALERT = 0; // 告警
    public final static int NOTIFY_MODEL_TYPE_TRANSFORM = 1; // 数据迁移
    public final static int NOTIFY_MODEL_TYPE_IMPORT = 2; // 导入
    public final static int NOTIFY_MODEL_TYPE_EXPORT = 3; // 导出
    public final static int NOTIFY_MODEL_TYPE_DEPLOY = 4; // 数据库部署
    public final static int NOTIFY_MODEL_TYPE_DOWNLOAD = 5; // 下载
    public final static int NOTIFY_MODEL_TYPE_ESTIMATE = 6; // 评估
    public final static int NOTIFY_MODEL_TYPE_INSPECT = 9; // 数据库巡检
    public final static int NOTIFY_MODEL_TYPE_BATCH = 10; // 批量操作
    public final static int NOTIFY_MODEL_TYPE_REPLACE = 11; // 升级
    public final static int NOTIFY_MODEL_TYPE_COMPARE = 13; // 参数对比通知
    public final static int NOTIFY_MODEL_TYPE_DEPLOY2_DEPLOY = 14; // 数据库部署
    public final static int NOTIFY_MODEL_TYPE_DEPLOY2_REDEPLOY = 15; // 数据库部署
    public final static int NOTIFY_MODEL_TYPE_DEPLOY2_UNDEPLOY = 16; // 数据库部署
    public final static int NOTIFY_MODEL_TYPE_DEPLOY2_STARTSTOP = 17; // 数据库部署
    public final static int NOTIFY_MODEL_TYPE_DEPLOY2_INIMODIFY = 18; // 数据库部署

    /**
     * Defaults to ALERT, so a model whose type is never set shows the alert icon and the label 告警.
     */
    private int notifyModelType = NOTIFY_MODEL_TYPE_ALERT;

    public void setNotifyModelType(int notifyModelType) {
        this.notifyModelType = notifyModelType;
    }

    public int getNotifyModelType() {
        return this.notifyModelType;
    }

    /**
     * Icon for the type code; COMPARE and unmapped codes such as 7 give an empty string, not null.
     */
    public String getNotifyModelImage() {
        switch (getNotifyModelType()) {
            case NOTIFY_MODEL_TYPE_ALERT:
                return Images.ALERT;
            case NOTIFY_MODEL_TYPE_DEPLOY:
                return Images.BASE_DEPLOY;
            case NOTIFY_MODEL_TYPE_IMPORT:
                return Images.IMPORT;
            case NOTIFY_MODEL_TYPE_EXPORT:
                return Images.EXPORT;
            case NOTIFY_MODEL_TYPE_TRANSFORM:
                return Images.TRANSFORM;
            case NOTIFY_MODEL_TYPE_DOWNLOAD:
                return Images.DOWN_LOAD;
            case NOTIFY_MODEL_TYPE_ESTIMATE:
                return Images.DTE;
            case NOTIFY_MODEL_TYPE_BATCH:
                return Images.BATCH;
            case NOTIFY_MODEL_TYPE_INSPECT:
                return Images.INSPECT_DB;
            case NOTIFY_MODEL_TYPE_REPLACE:
                return Images.REPLACE;
            case NOTIFY_MODEL_TYPE_DEPLOY2_DEPLOY:
                return Images.DEPLOY;
            case NOTIFY_MODEL_TYPE_DEPLOY2_REDEPLOY:
                return Images.REDEPLOY;
            case NOTIFY_MODEL_TYPE_DEPLOY2_UNDEPLOY:
                return Images.UNDEPLOY;
            case NOTIFY_MODEL_TYPE_DEPLOY2_STARTSTOP:
                return Images.START_STOP;
            case NOTIFY_MODEL_TYPE_DEPLOY2_INIMODIFY:
                return Images.INI_MODIFY;
            case NOTIFY_MODEL_TYPE_COMPARE:
            default:
                return "";
        }
    }

    public String getNotifyModelTarget() {
        return null;
    }

    /**
     * Label for the type code; DEPLOY (4) is labelled 部署v1 to tell it apart from codes 14 to 18.
     * COMPARE and unmapped codes give "".
     */
    public String getNotifyModelTypeStr() {
        switch (getNotifyModelType()) {
            case NOTIFY_MODEL_TYPE_ALERT:
                return "告警";
            case NOTIFY_MODEL_TYPE_ESTIMATE:
                return "评估";
            case NOTIFY_MODEL_TYPE_TRANSFORM:
                return "迁移";
            case NOTIFY_MODEL_TYPE_IMPORT:
                return "导入";
            case NOTIFY_MODEL_TYPE_EXPORT:
                return "导出";
            case NOTIFY_MODEL_TYPE_DOWNLOAD:
                return "下载";
            case NOTIFY_MODEL_TYPE_BATCH:
                return "批量执行";
            case NOTIFY_MODEL_TYPE_INSPECT:
                return "巡检";
            case NOTIFY_MODEL_TYPE_REPLACE:
                return "升级";
            case NOTIFY_MODEL_TYPE_DEPLOY2_DEPLOY:
                return "搭建";
            case NOTIFY_MODEL_TYPE_DEPLOY2_REDEPLOY:
                return "维护";
            case NOTIFY_MODEL_TYPE_DEPLOY2_INIMODIFY:
                return "配置";
            case NOTIFY_MODEL_TYPE_DEPLOY2_UNDEPLOY:
                return "卸载";
            case NOTIFY_MODEL_TYPE_DEPLOY2_STARTSTOP:
                return "启停";
            case NOTIFY_MODEL_TYPE_DEPLOY:
                return "部署v1";
            case NOTIFY_MODEL_TYPE_COMPARE:
            default:
                return "";
        }
    }
    /**
     * The task types are every defined code except ALERT and COMPARE, 14 in all, returned boxed in
     * a new array on each call.
     */
    public static Integer[] getTaskNotifyModelTypes() {
        return new Integer[]{
                NOTIFY_MODEL_TYPE_TRANSFORM,
                NOTIFY_MODEL_TYPE_IMPORT,
                NOTIFY_MODEL_TYPE_EXPORT,
                NOTIFY_MODEL_TYPE_DEPLOY,
                NOTIFY_MODEL_TYPE_DEPLOY2_DEPLOY,
                NOTIFY_MODEL_TYPE_DEPLOY2_REDEPLOY,
                NOTIFY_MODEL_TYPE_DEPLOY2_UNDEPLOY,
                NOTIFY_MODEL_TYPE_DEPLOY2_STARTSTOP,
                NOTIFY_MODEL_TYPE_DEPLOY2_INIMODIFY,
                NOTIFY_MODEL_TYPE_DOWNLOAD,
                NOTIFY_MODEL_TYPE_ESTIMATE,
                NOTIFY_MODEL_TYPE_INSPECT,
                NOTIFY_MODEL_TYPE_BATCH,
                NOTIFY_MODEL_TYPE_REPLACE,
        };
    }

}
