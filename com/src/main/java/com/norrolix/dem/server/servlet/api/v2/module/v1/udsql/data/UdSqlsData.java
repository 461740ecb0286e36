/*
 * Response body for GetUdSqls: one page of converted custom SQL entries plus the inherited paging
 * data.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义SQL(UdSql)数据列表，包含分页信息
 */
public class UdSqlsData extends PagingData {

    public List<UdSqlData> elements = new ArrayList<>();
}
