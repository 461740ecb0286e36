package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.manager.model.DatabaseObject;

/**
 * 创建修改子分区对话框中的子分区信息
 */
public class SubPartition extends DatabaseObject {

}
