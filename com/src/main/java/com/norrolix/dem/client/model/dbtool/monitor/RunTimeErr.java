package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName RunTimeErr
 */
public class RunTimeErr extends BaseModel{
}
