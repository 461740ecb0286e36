package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName RecoverStatus
 */
public class RecoverStatus extends BaseModel{
}
