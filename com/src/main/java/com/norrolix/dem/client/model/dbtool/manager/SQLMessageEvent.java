/*
 * Event that carries a message text shown after SQL runs. Its type says whether the text is
 * appended to or replaces the shown text, and its level marks success or error. The constructors
 * set the message, level and execute flag, but none sets the type. The type must therefore be set
 * afterwards if replacing is wanted.
 */
package com.norrolix.dem.client.model.dbtool.manager;

/**
 * 回显时收到的消息
 */
public class SQLMessageEvent extends SessionEvent implements ISQLMessageEvent {
    private static final long serialVersionUID = 900450664581153476L;

    /** 执行SQL后的信息为追加方式 */
    public static final int MESSAGE_TYPE_APPAND = 0;
    /** 执行SQL后的信息替代原信息 */
    public static final int MESSAGE_TYPE_SET = 1;

    /** 所有类型 */
    public static final int MESSAGE_LEVEL_ALL = 0;
    /** 成功信息 */
    public static final int MESSAGE_LEVEL_SUCCESS = 1;
    /** 错误或失败信息，带有异常 */
    public static final int MESSAGE_LEVEL_ERROR_FAIL = 2;

    private String message;
    private boolean executeItem;
    /**
     * No constructor assigns this, so it starts as 0, which equals MESSAGE_TYPE_APPAND.
     */
    private int type;
    /**
     * Starts as 0 (MESSAGE_LEVEL_ALL) unless a constructor taking a level is used.
     */
    private int messageLevel;

    public SQLMessageEvent() {
    }

    /**
     * Leaves the level at MESSAGE_LEVEL_ALL and the execute flag false.
     */
    public SQLMessageEvent(String message) {
        this.message = message;
    }

    public SQLMessageEvent(String message, int messageLevel) {
        this.message = message;
        this.messageLevel = messageLevel;
    }

    /**
     * The only constructor that sets the execute flag. Otherwise it stays false until
     * setExecuteItem is called.
     */
    public SQLMessageEvent(String message, int messageLevel, boolean executeItem) {
        this.message = message;
        this.messageLevel = messageLevel;
        this.executeItem = executeItem;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getMessageLevel() {
        return messageLevel;
    }

    @Override
    public void setMessageLevel(int messageLevel) {
        this.messageLevel = messageLevel;
    }

    @Override
    public boolean isExecuteItem() {
        return executeItem;
    }

    @Override
    public void setExecuteItem(boolean executeItem) {
        this.executeItem = executeItem;
    }

}
