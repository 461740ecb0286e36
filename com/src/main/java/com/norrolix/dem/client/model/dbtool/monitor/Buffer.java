package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName Buffer
 */
public class Buffer extends BaseModel{
}
