package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName DBLink
 */
public class DBLink extends BaseModel{
}
