package com.norrolix.dts.plugin.mysql.dm7.task.estimate;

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

/**
 * @Description 程序评估应用程序代码任务
 *
 */
public class EstimateCodeTask extends BaseEstimateCodeTask {

    /**
     * @param estimater    程序评估
     * @param estimateItem 程序评估
     */
    public EstimateCodeTask(IPluginer estimater, BaseItem estimateItem) {
        super(estimater, estimateItem);
    }

    /**
     * @param importList     导入的list
     * @param varCodeList    有风险的代码list
     * @param estimateJdbcMaps 配置文件中jdbc方法和对应的关键字
     */
    @Override
    protected List<EstimateCode> estimateJavaCode(List<String> importList, List<EstimateCode> varCodeList,
                                                  EstimateJdbcMaps estimateJdbcMaps) {
        HashMap<String, String> classMap = estimateJdbcMaps.getClassMap();
        HashMap<String, List<String>> classesMap = estimateJdbcMaps.getClassesMap();
        List<String> allClassList = estimateJdbcMaps.getClassList();
        // Returns null rather than an empty list when there is nothing to assess, so callers must
        // handle null; the maps are fetched first but only used after this check.
        if (varCodeList == null || varCodeList.size() == 0) {
            return null;
        }
        List<String> classList = new ArrayList<>();
        List<String> classesList = new ArrayList<>();
        // Builds the imported-class sets: a wildcard import matching a known package adds the
        // package itself plus every class listed under it, and an exact import of a known class
        // adds that class.
        for (String importString : importList) {
            if (importString.endsWith("*") && classesMap.containsKey(importString)) {
                classesList.add(importString);
                classList.addAll(classesMap.get(importString));
            }
            if (allClassList.contains(importString)) {
                classList.add(importString);
            }
        }
        List<EstimateCode> resultCodeList = new ArrayList<>();
        for (EstimateCode estimateCode : varCodeList) {
            // An item that already carries a suggestion is kept as is and not re-judged by the
            // rules below.
            if (StringUtil.isNotEmpty(estimateCode.getSuggestion())) {
                resultCodeList.add(estimateCode);
                continue;
            }
            String code = estimateCode.getCode();
            // Rules are checked in order (full class name, wildcard package, then short name) and
            // the first match wins, so each item gets at most one suggestion.
            if (allClassList.contains(code)) {
                if (Constant.JAVA_MYSQL_TO_DM.containsKey(code)) {
                    estimateCode.setSuggestion("建议使用" + Constant.JAVA_MYSQL_TO_DM.get(code) + "代替" + code);
                } else {
                    estimateCode.setSuggestion(code + "是MYSQL特有的类,建议使用dm中同功能类代替,详情参考驱动文档");
                }
                resultCodeList.add(estimateCode);
                continue;
            }
            // 通配符
            if (classesList.contains(code)) {
                estimateCode.setSuggestion(code + "是MYSQL驱动的包,建议使用dm相关包代替,详情参考驱动文档");
                resultCodeList.add(estimateCode);
                continue;
            }
            // mysql特有的类，dm有同功能类
            if (classMap.containsKey(code) && classList.contains(classMap.get(code))) {
                String type = classMap.get(code);
                if (Constant.JAVA_MYSQL_TO_DM.containsKey(type)) {
                    estimateCode.setSuggestion(
                            code + "全称为" + type + "," + "建议使用" + Constant.JAVA_MYSQL_TO_DM.get(type) + "代替" + type);
                } else {
                    estimateCode.setSuggestion(
                            code + "全称为" + type + "," + type + "是MYSQL特有的类,建议使用dm中同功能类代替,详情参考驱动文档");
                }
                resultCodeList.add(estimateCode);
            }
        }
        // Items that match no rule are left out, so the result can be shorter than the input.
        return resultCodeList;
    }
}
