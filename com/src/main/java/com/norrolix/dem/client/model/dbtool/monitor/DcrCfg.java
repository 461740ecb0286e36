package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName DcrCfg
 */
public class DcrCfg extends BaseModel{
}
