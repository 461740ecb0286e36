package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName LogFile
 */
public class LogFile extends BaseModel{
}
