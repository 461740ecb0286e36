package com.norrolix.common.util;

/**
 * 可按内容去除相似项的数据，见{@link StringUtil#distinct(java.util.List)}。
 */
public interface IDistinctable {

	String getContent();
}
