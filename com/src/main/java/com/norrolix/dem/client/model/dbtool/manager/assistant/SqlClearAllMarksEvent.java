/*
 * Carries no data. Receiving an instance of this type is the whole signal to clear all marks.
 */
package com.norrolix.dem.client.model.dbtool.manager.assistant;

/**
 * 清除所有标记的事件的实现类
 */
public class SqlClearAllMarksEvent implements ISqlClearAllMarksEvent {

    private static final long serialVersionUID = 168402787383830789L;

}
