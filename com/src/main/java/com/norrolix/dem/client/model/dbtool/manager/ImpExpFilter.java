/*
 * BaseFilter subclass that adds only two type constants, TYPE_IMP_EXP_ID = 1 and TYPE_USER_ID = 2.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.dem.client.model.BaseFilter;

public class ImpExpFilter extends BaseFilter{

	private static final long serialVersionUID = 7586382450498884488L;
	public static final int TYPE_IMP_EXP_ID = 1;
	public static final int TYPE_USER_ID = 2;
}
