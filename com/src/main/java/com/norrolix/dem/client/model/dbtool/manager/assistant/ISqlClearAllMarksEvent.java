package com.norrolix.dem.client.model.dbtool.manager.assistant;

import java.io.Serializable;

/**
 * 清除所有标记的事件
 */
public interface ISqlClearAllMarksEvent extends Serializable {

}
