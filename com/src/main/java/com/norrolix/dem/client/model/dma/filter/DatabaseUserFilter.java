package com.norrolix.dem.client.model.dma.filter;

/**
 * DM用户管理，给agent取data的过滤器，所有要从agent端取得的DM用户管理数据都通过该类
 *
 */
public class DatabaseUserFilter extends BaseDmaDataFilter{}
