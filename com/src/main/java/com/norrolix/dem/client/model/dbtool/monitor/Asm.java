package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName Asm
 */
public class Asm extends BaseModel{
}
