/*
 * Holds user-defined client preferences: the tab each navigation area shows, the last database
 * group filter, and whether more SQL is shown in execution plan and tuning views. Each field is
 * paired with a string key constant. The two map methods translate between the fields and a
 * key-to-value map under those keys. The constructor hands the new object to
 * PreferenceUtil.initPreference before any caller can use it.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 自定义首选项参数信息
 * </p>
 */
public class CustomPreference implements Serializable {
	private static final long serialVersionUID = 3831392069310273406L;

	// ==============================选项卡导航参数================================
	// 功能导航选项卡显示
	public static final String MAIN_NAVIGATE_SELECT = "main.navigate.select";
	// 数据库目标探测导航选项卡显示
	public static final String DTSES_NAVIGATE_SELECT = "dtses.navigate.select";
	// 安装部署导航选项卡显示
	public static final String DEPLOYS_NAVIGATE_SELECT = "deploys.navigate.select";
	// 资源管理导航选项卡显示
	public static final String RESOURCES_NAVIGATE_SELECT = "resources.navigate.select";
	// 智能告警导航选项卡显示
	public static final String ALERTS_NAVIGATE_SELECT = "alerts.navigate.select";
	// SQL列表导航选项卡显示
	public static final String UDSQLS_NAVIGATE_SELECT = "udsqls.navigate.select";

	// =========过滤跟踪================================
	// 数据库分组过滤中显示最后一次选择分组
	public static final String DMA_DATABASES_GROUP_FILTER = "dma.databases.group.filter";

	// 数据库视图中显示的被选择的分组（被选中/未被选中）
	public static final String DATABASES_GROUP_SELECTED = "selected";
	public static final String DATABASES_GROUP_UNSELECTED = "unselected";
	// ==============================================性能诊断首选项配置===================================
	// 显示执行计划、性能调优中的更多SQL
	public static final String MANAGER_SQL_PLAN_SHOW = "manager.sql_plan.show";

	// 功能导航选项卡显示
	public String mainNavigateSelect;
	// 数据库目标探测导航选项卡显示
	public String dtsesNavigateSelect;
	// 安装部署导航选项卡显示
	public String deploysNavigateSelect;
	// 资源管理导航选项卡显示
	public String resourcesNavigateSelect;
	// 智能告警导航选项卡显示
	public String alertsNavigateSelect;
	// SQL列表导航选项卡显示
	public String udsqlsNavigateSelect;
	// 数据库视图中显示的被选择的分组（被选中/未被选中）
	public List<List<String>> dmaDatabasesGroupFilter;
	//　显示执行计划、性能调优中的更多SQL
	public int managerSqlPlanShow;

	/**
	 * 构造函数
	 */
	public CustomPreference() {

		// Called last in construction, so any value it assigns replaces the Java defaults: null
		// for the strings and the list, 0 for managerSqlPlanShow.
		PreferenceUtil.initPreference(this);
	}

	/**
	 * 获取首选项Map对象
	 * 
	 * @return 首选项参数Map
	 */
	public Map<String, Object> getDmaCustomPreferenceMap() {
		// Always puts all eight keys, even when a field is null, since HashMap accepts null
		// values. managerSqlPlanShow is autoboxed to an Integer, while the other values are
		// Strings or the nested list.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(MAIN_NAVIGATE_SELECT, mainNavigateSelect);
		map.put(DTSES_NAVIGATE_SELECT, dtsesNavigateSelect);
		map.put(DEPLOYS_NAVIGATE_SELECT, deploysNavigateSelect);
		map.put(RESOURCES_NAVIGATE_SELECT, resourcesNavigateSelect);
		map.put(ALERTS_NAVIGATE_SELECT, alertsNavigateSelect);
		map.put(UDSQLS_NAVIGATE_SELECT, udsqlsNavigateSelect);
		map.put(DMA_DATABASES_GROUP_FILTER, dmaDatabasesGroupFilter);
		map.put(MANAGER_SQL_PLAN_SHOW, managerSqlPlanShow);
		return map;
	}

	/**
	 * 设置首选项MAP参数
	 * 
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	public void setDmaCustomPreferenceMap(Map<String, Object> map) {
		// Only keys present in map change a field, and a missing key keeps the current value. A
		// key mapped to null sets a String or list field to null.
		if (map.containsKey(MAIN_NAVIGATE_SELECT)) {
			this.mainNavigateSelect = (String) map.get(MAIN_NAVIGATE_SELECT);
		}
		if (map.containsKey(DTSES_NAVIGATE_SELECT)) {
			this.dtsesNavigateSelect = (String) map.get(DTSES_NAVIGATE_SELECT);
		}
		if (map.containsKey(DEPLOYS_NAVIGATE_SELECT)) {
			this.deploysNavigateSelect = (String) map.get(DEPLOYS_NAVIGATE_SELECT);
		}
		if (map.containsKey(RESOURCES_NAVIGATE_SELECT)) {
			this.resourcesNavigateSelect = (String) map.get(RESOURCES_NAVIGATE_SELECT);
		}
		if (map.containsKey(ALERTS_NAVIGATE_SELECT)) {
			this.alertsNavigateSelect = (String) map.get(ALERTS_NAVIGATE_SELECT);
		}
		if (map.containsKey(UDSQLS_NAVIGATE_SELECT)) {
			this.udsqlsNavigateSelect = (String) map.get(UDSQLS_NAVIGATE_SELECT);
		}
		if (map.containsKey(DMA_DATABASES_GROUP_FILTER)) {
			// The unchecked cast is not verified element by element, so a wrongly typed inner
			// value only shows up when the list is read.
			this.dmaDatabasesGroupFilter = (List<List<String>>) map.get(DMA_DATABASES_GROUP_FILTER);
		}
		if (map.containsKey(MANAGER_SQL_PLAN_SHOW)) {
			// Needs a String of digits here, so "1" sets 1. A non-String value throws
			// ClassCastException, and null or non-numeric text throws NumberFormatException; in
			// both cases the fields handled above have already been updated.
			this.managerSqlPlanShow = Integer.parseInt((String) map.get(MANAGER_SQL_PLAN_SHOW)) ;
		}
	}

}
