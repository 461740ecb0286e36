/*
 * Switches the processor's current database session to the one kept under the trimmed label text.
 * The first time an id is seen, a session on the default database is opened and stored. Later
 * labels with the same id then reuse that same session from the processor's mapping.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.db.DBManager;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Element;

public class SETCONNECTID extends AbstractLabel<Boolean> {
	private SETCONNECTID() {
	}

	public SETCONNECTID(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.SETCONNECTID,subLabels,isClear);
	}

	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		// Trimming makes " a " and "a" the same id.
		String id = StringUtil.trimToEmpty(rawText);
		if(!processor.dbsessionMapping.containsKey(id)){
			processor.dbsessionMapping.put(id,DBManager.getDBManager().getDBSession(SmokeConfig.getDefaultDB()));
		}
		// Always returns true; a failure while opening a session propagates as an exception.
		processor.dbSession = processor.dbsessionMapping.get(id);
		return true;
	}
	
	@Override
	public SETCONNECTID clone(){
		SETCONNECTID cloneObj = new SETCONNECTID();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
