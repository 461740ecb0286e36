package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName RapplyLog
 */
public class RapplyLog extends BaseModel{
}
