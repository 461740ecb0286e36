/*
 * Lists system configuration items, optionally filtered by a case-insensitive keyword. doProcess
 * loads the configuration through the DAO and keeps the items whose name, value text or
 * description contain the keyword. It converts each kept item to ItemData through getItemData.
 * getItemData is public and static because ModifySYSConfig also uses it on items it has just
 * validated. It encrypts the mail password value and adds a disable note to frequency items.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor;

import com.norrolix.agent.shared.FreqItem;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.config.Config;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.data.ItemData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.request.GetSYSConfigRequest;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemConfig;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Action(name = "getSYSConfig", title = "查询系统配置信息", funDesc = "查询DEM系统配置信息。")
@RespData(type = 5, clazz = ItemData.class, desc = "系统配置信息。")
public class GetSYSConfig extends SYSConfigProcessor {
	@ReqParam(desc = "检索关键字，不区分大小写。查询字段：配置项，属性，描述。", require = false, sampleValue = "foo", type = String.class)
	public static final String REQ_PARAM_SEARCH = "keyword";

	/**
	 * Item whose value is returned encrypted rather than as plain text. The name comparison
	 * ignores case.
	 */
	private static final String NEED_ENCRYPT_ITEM = "mail_password";

	public GetSYSConfig() {
		super(new GetSYSConfigRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		String search = ((GetSYSConfigRequest) baseReq).search;
		List<ItemData> elements = new ArrayList<>();
		// A fresh SYSConfigFilter is passed, and the keyword filtering happens afterwards, here in
		// memory, over config.items.
		DemConfig config = configDao.getConfig(new SYSConfigFilter());
		for (Map.Entry<String, Config.Item<?>> entry : config.items.entrySet()) {
			if (containsIgnoreCase(entry.getValue(), search))
				elements.add(getItemData(entry.getValue()));
		}
		processOnSuccess(elements);
	}

	/**
	 * A null or empty keyword matches every item. Otherwise one matching field is enough. For
	 * example, "FREQ" matches gather_mf_info_freq by its name.
	 */
	private boolean containsIgnoreCase(Config.Item<?> item, String search) {
		if (StringUtil.isEmpty(search) || StringUtil.containsIgnoreCase(item.name, search)
				|| StringUtil.containsIgnoreCase(item.getValueAsString(), search)
				|| StringUtil.containsIgnoreCase(item.desc, search))
			return true;
		return false;
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample(GetSYSConfig.class.getAnnotation(Action.class).name());
		data.pairs.add(new Pair<String, String>(REQ_PARAM_SEARCH, "gather_mf_info_freq"));
		return data;
	}

	// Public Method
	public static ItemData getItemData(Config.Item<?> item) throws Exception {
		ItemData data = new ItemData();
		data.group = item.group;
		data.name = item.name;
		// The encrypted text replaces the value only for the mail password item. Every other
		// item's value is copied as getValueAsString returns it.
		data.value = StringUtil.equalsIgnoreCase(item.name, NEED_ENCRYPT_ITEM) ? getCrypt().encrypt(item.getValueAsString())
				: item.getValueAsString();
		data.desc = item.desc;
		// For frequency items the description gets one of two suffixes, chosen by
		// DEM.config.canDisabled for that item name.
		if (item instanceof FreqItem) {
			data.desc += DEM.config.canDisabled(data.name) ? "，禁用" : "，不可禁用";
		}
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		String str = "" +
				"[\r\n" + 
				"    {\r\n" + 
				"        \"group\": \"3.监控频率配置\",\r\n" + 
				"        \"name\": \"gather_mf_info_freq\",\r\n" + 
				"        \"value\": \"[60]\",\r\n" + 
				"        \"desc\": \"主机基本信息收集频率(秒)，最小值10，不可禁用\"\r\n" + 
				"    }\r\n" + 
				"]" + 
				"";		
		return str;
	}
}
