/*
 * Advances the processor's comparator to its next row and exposes that row through the ReplaceMap,
 * so later labels can substitute column values by name.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * <p>
 * Title : FETCHNEXT.java
 * </p>
 * <p>
 * Package : com.norrolix.agent.plugin.smoke.parser.label
 * </p>
 */
public class FETCHNEXT extends AbstractLabel<Void> {
	@SuppressWarnings("unused")
	private FETCHNEXT() {
	}

	public FETCHNEXT(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
		super(xmlElement, LabelType.FETCHNEXT, subLabels, isClear);
	}

	@Override
	protected Void doExecute(ExecProcessor processor) throws Exception {
		Map<String, Object> colName_colValue_map = processor.comparator.fetchNext();
		// Each column name becomes a key mapped to its value's toString, overwriting any earlier
		// row's value under the same key.
		for(Map.Entry<String, Object> e:colName_colValue_map.entrySet()) {
			processor.getReplaceMap().put(e.getKey(), e.getValue().toString());
		}
		// Counts fetches under "@FETCHNEXT"; an absent entry is read as 0, so the first call
		// stores "1" and the third stores "3".
		int oldFetchNext = Integer.valueOf(processor.getReplaceMap().getOrDefault("@FETCHNEXT", "0"));
		processor.getReplaceMap().put("@FETCHNEXT", Integer.toString(oldFetchNext+1));
		return null;
	}

	@Override
	public FETCHNEXT clone() {
		FETCHNEXT cloneObj = new FETCHNEXT();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}

}
