/*
 * Paged list of RoleData, adding to PagingData an elements list that starts empty.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class RolesData extends PagingData {
	public List<RoleData>elements = new ArrayList<>();
}
