/*
 * Paged list response for users: elements holds one UserData per user on the page, and GetUsers
 * sets the inherited page field to the paging summary.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class UsersData extends PagingData
{
	public List<UserData> elements = new ArrayList<>();	
}
