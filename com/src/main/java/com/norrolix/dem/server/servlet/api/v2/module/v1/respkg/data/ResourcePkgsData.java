/*
 * Paged list response: elements holds the packages of one page, and PagingData supplies the paging
 * block.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class ResourcePkgsData extends PagingData {
	public List<ResourcePkgData> elements = new ArrayList<>();
}
