package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName DBEvent
 */
public class DBEvent extends BaseModel{
}
