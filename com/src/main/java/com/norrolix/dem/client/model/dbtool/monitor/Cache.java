package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName Cache
 */
public class Cache extends BaseModel{
}
