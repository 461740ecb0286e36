/*
 * Applies a batch of system configuration changes. doProcess loads the whole configuration and
 * looks up each submitted key. It sets and checks the value on the loaded item, applying extra
 * format rules to frequency items. The configuration is saved once, after every key has been
 * handled. Problems are reported through ApiException.REJECT_REQUEST. The documented request body
 * is a JSON array of ItemData, and the response example is empty.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor;

import com.norrolix.agent.shared.FreqItem;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.config.Config;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.data.ItemData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.request.ModifySYSConfigRequest;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemConfig;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

@Action(name = "modifySYSConfig", title = "修改系统配置", funDesc = "修改DEM系统配置信息。")
@RespData(type = 4)
@ReqData(type = 2, clazz = ItemData.class, arrayDesc = { "ItemArray", "是", "配置项(Item)列表" })
public class ModifySYSConfig extends SYSConfigProcessor {
	public ModifySYSConfig() {
		super(new ModifySYSConfigRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) {
		ModifySYSConfigRequest myRequest = (ModifySYSConfigRequest) baseReq;
		List<ItemData> elements = new ArrayList<>();
		// Items are changed in place on this loaded object, and saveConfig later writes the same
		// object back.
		DemConfig config = configDao.getConfig(new SYSConfigFilter());

		for (String key : myRequest.params.keySet()) {
			key = StringUtil.trimToEmpty(key);
			String value = StringUtil.trimToEmpty(myRequest.params.get(key));
			// A key that is not in the loaded configuration is rejected as nonexistent.
			Config.Item<?> item = config.items.get(key);
			if (item == null) {
				ApiException.REJECT_REQUEST.throwException("sysconfig (" + key + ") not exist");
			}

			// Any Throwable raised in this block, including the frequency rejection below, reaches
			// the catch. The catch rejects with the generic "value invalid." message.
			try {
				// value validation
				item.setValueFromString(value);
				item.checkValue();
				if (item instanceof FreqItem) {
					FreqItem freqItem = (FreqItem) item;
					// Frequency values must be bracketed, so "[80]" passes the shape check but
					// "80" fails. A value whose parsed type is 0 is accepted only when
					// DEM.config.canDisabled(key) is true.
					if ((!(value.startsWith("[") && value.endsWith("]"))) ||
							((freqItem.value.type == 0) && (!DEM.config.canDisabled(key)))) {
						ApiException.REJECT_REQUEST.throwException("sysconfig (" + key + ") value is invalid.");
					}
				}
				elements.add(GetSYSConfig.getItemData(item));
			} catch (Throwable e) {
				ApiException.REJECT_REQUEST.throwException("sysconfig (" + key + ") value invalid.");
			}
		}

		// response
		configDao.saveConfig(config);
		processOnSuccess();
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample(ModifySYSConfig.class.getAnnotation(Action.class).name());
		
		List<ItemData> itemList = new ArrayList<>();
		ItemData item = new ItemData();
		item.name = "gather_mf_info_freq";
		item.value = "[80]";
		itemList.add(item);
		// The example body is a pretty-printed JSON array holding one item with only a name and a
		// value, matching the array form declared in @ReqData.
		data.bodyJson = new GsonBuilder().setPrettyPrinting().create().toJson(itemList);
		
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		String str = ""+ "";		
		return str;
	}
}
