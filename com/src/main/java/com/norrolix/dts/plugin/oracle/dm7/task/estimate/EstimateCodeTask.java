/*
 * Finds Java code fragments that depend on driver-specific classes and attaches suggestions for
 * replacing them. estimateJavaCode first resolves the imports against the class list and the
 * wildcard package map from EstimateJdbcMaps. It then checks each fragment in turn: as a listed
 * class, as an imported wildcard package, or as a simple name mapped to an imported class. Only
 * fragments that already carry a suggestion or match one of these cases are returned.
 */
package com.norrolix.dts.plugin.oracle.dm7.task.estimate;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.estimate.EstimateCode;
import com.norrolix.dts.core.service.code.java.EstimateJdbcMaps;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateCodeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EstimateCodeTask extends BaseEstimateCodeTask {
	
	public EstimateCodeTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
	}

	@Override
	protected List<EstimateCode> estimateJavaCode(List<String> imports, List<EstimateCode> codes, EstimateJdbcMaps jdbcMaps) {
		HashMap<String, String> classMap = jdbcMaps.getClassMap();
		HashMap<String, List<String>> classesMap = jdbcMaps.getClassesMap();
		List<String> classList = jdbcMaps.getClassList();
		// Returns null, not an empty list, when there are no codes.
		if (codes == null || codes.size() == 0) {
			return null;
		}
		List<String> _classList = new ArrayList<String>();
		List<String> _classesList = new ArrayList<String>();
		for (String _import : imports) {
			// A wildcard import found in classesMap adds both the package and every class listed
			// for it; each import is also checked against classList.
			if (_import.endsWith("*")) {
				if (classesMap.containsKey(_import)) {
					_classesList.add(_import);
					_classList.addAll(classesMap.get(_import));
				}
			}
			if (classList.contains(_import)) {
				_classList.add(_import);
			}
		}
		List<EstimateCode> allcodes = new ArrayList<EstimateCode>();
		for (EstimateCode code : codes) {
			// Codes that already have a suggestion are kept as they are.
			if (StringUtil.isNotEmpty(code.getSuggestion())) {
				allcodes.add(code);
				continue;
			}
			String codeStr = code.getCode();
			if (classList.contains(codeStr)) {
				// When JAVA_ORACLE_TO_DM has a mapping, the suggestion names the replacement
				// class; otherwise a generic message points to the driver documentation.
				if (Constant.JAVA_ORACLE_TO_DM.containsKey(codeStr)) {
					code.setSuggestion(new StringBuilder("建议使用").append(Constant.JAVA_ORACLE_TO_DM.get(codeStr)).append("代替").append(codeStr).toString());
				} else {
					code.setSuggestion(new StringBuilder(String.valueOf(codeStr)).append("是Oracle特有的类,建议使用dm中同功能类代替,详情参考驱动文档").toString());
				}
				allcodes.add(code);
			} else if (_classesList.contains(codeStr)) {
				code.setSuggestion(new StringBuilder(String.valueOf(codeStr)).append("是Oracle驱动的包,建议使用dm相关包代替,详情参考驱动文档").toString());
				allcodes.add(code);
			} else {
				// A simple name counts only if classMap resolves it to a full name that was
				// imported, directly or through a wildcard; a simple name whose class was never
				// imported is dropped from the result.
				if (classMap.containsKey(codeStr)) {
					if (_classList.contains(classMap.get(codeStr))) {
						String _code = classMap.get(codeStr);
						if (Constant.JAVA_ORACLE_TO_DM.containsKey(_code)) {
							code.setSuggestion(new StringBuilder(String.valueOf(codeStr)).append("全称为").append(_code).append(",").append("建议使用").append(Constant.JAVA_ORACLE_TO_DM.get(_code)).append("代替").append(_code).toString());
						} else {
							code.setSuggestion(new StringBuilder(String.valueOf(codeStr)).append("全称为").append(_code).append(",").append(_code).append("是Oracle特有的类,建议使用dm中同功能类代替,详情参考驱动文档").toString());
						}
						allcodes.add(code);
					}
				}
			}
		}
		return allcodes;
	}
}
