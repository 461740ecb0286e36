/*
 * Empty serializable root class that model types such as BaseItem extend.
 */
package com.norrolix.dts.core.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
