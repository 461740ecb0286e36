/*
 * Paged list response for getUdScripts: elements holds converted scripts, and page metadata is
 * inherited from PagingData.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class UdScriptsData extends PagingData {
    public List<UdScriptData> elements = new ArrayList<>();
}
