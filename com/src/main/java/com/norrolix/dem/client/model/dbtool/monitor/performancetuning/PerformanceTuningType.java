/*
 * Describes one performance-tuning item by an integer type code and an id. The static getTypeStr
 * and getTypeDescription map codes 0 and 1 to a display name and a description. getName routes
 * BaseModel's name through the same mapping.
 */
package com.norrolix.dem.client.model.dbtool.monitor.performancetuning;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.model.BaseModel;

/**
 * <p>
 * 性能调优
 * </p>
 */

public class PerformanceTuningType extends BaseModel {

	private static final long serialVersionUID = 2120347134690305901L;
	// 未知
	public static final int TYPE_UNKNOWN = -1;
	// 索引优化
	public static final int TYPE_INDEX_OPTIMIZE = 0;
	// 索引重组
	public static final int TYPE_INDEX_RESTRUCTURE = 1;

	// 性能调优id
	private long id;
	// 0--索引优化分页、1--索引重组
	private int type;

	/**
	 * Leaves id at 0 and type at 0, and 0 equals TYPE_INDEX_OPTIMIZE rather than TYPE_UNKNOWN.
	 */
	public PerformanceTuningType() {

	}

	/**
	 * The id is taken from CIDGenerator once, here; setType later changes only the type and never
	 * the id.
	 */
	public PerformanceTuningType(int type) {
		this.type = type;
		// 获取id
		this.id = CIDGenerator.getId();
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取性能调优类型字符串
	 * 
	 * @param type
	 *            -- 0 代表索引优化分页、1代表索引重组
	 * @return 类型名称，未知类型返回空串
	 */
	public static String getTypeStr(int type) {
		switch (type) {
		// 索引优化分页
		case TYPE_INDEX_OPTIMIZE:
			return "索引优化";
		// 索引重组
		case TYPE_INDEX_RESTRUCTURE:
			return "索引重组";
		// Any other code, TYPE_UNKNOWN (-1) included, yields an empty string, so callers get a
		// blank name instead of an exception.
		default:
			return "";
		}
	}

	/**
	 * 获取性能调优类型字符串
	 * 
	 * @return 类型名称
	 */
	public String getTypeStr() {
		return getTypeStr(type);
	}

	/**
	 * 获取性能调优类型说明
	 * 
	 * @param type
	 *            -- 0 代表索引优化分页、1代表索引重组
	 * @return 类型说明，未知类型返回空串
	 */
	public static String getTypeDescription(int type) {
		switch (type) {
		// 索引优化分页
		case TYPE_INDEX_OPTIMIZE:
			return "根据配置的工作负荷,提供索引优化建议";
		// 索引重组
		case TYPE_INDEX_RESTRUCTURE:
			return "根据配置的索引信息,提供索引的重组和分析功能";
		default:
			return "";
		}
	}

	@Override
	public String getName() {
		return getTypeStr();
	}
}
