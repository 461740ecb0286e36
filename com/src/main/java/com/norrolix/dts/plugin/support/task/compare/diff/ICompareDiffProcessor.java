package com.norrolix.dts.plugin.support.task.compare.diff;

import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareValueDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface ICompareDiffProcessor extends AutoCloseable {

	/**
	 * add compared detail info
	 * 
	 * @param co
	 */
	void add(CompareObject co) throws Exception;
	/**
	 * add end
	 */
	void addEnd() throws Exception;

	/**
	 * find the stored object with the same key and remove it if it exists
	 * 
	 * @param obj
	 */
	CompareObject findAndRemove(CompareObject obj);

	/**
	 * traverse key
	 */
	void traverseKey(Function<CompareObject, Boolean> fun);

	/**
	 * traverse all compared info
	 */
	void traverse(Function<CompareObject, Boolean> fun);

	/**
	 * fill compare detail info
	 * 
	 * @param co
	 */
	void fillDetail(CompareObject co);

	/**
	 * The key is the compare value, which must be a String.
	 */
	default String getKey(CompareObject co) {
		return (String) co.getCompareValue();
	}

	/**
	 * With useRowid only the rowid is kept, as a one-element array; otherwise one record string is
	 * kept per detail, and an empty array when details are null.
	 */
	default String[] getValue(CompareObject v, boolean useRowid) {
		if (!useRowid) {
			List<String> strs = new ArrayList<>();
			if (v.getDetails() != null) {
				for (CompareValueDetail detail : v.getDetails())
					strs.add(detail.getRecordString());
			}
			return strs.toArray(new String[] {});
		} else
			return new String[] { v.getRowid() };
	}

	default void fillKey(CompareObject c, String k) {
		c.setCompareValue(k);
	}

	/**
	 * Inverse of getValue: with useRowid only v[0] is read, so v must not be empty.
	 */
	default void fillDetail(CompareObject co, String v[], boolean useRowid) {
		if (!useRowid) {
			CompareValueDetail[] details = new CompareValueDetail[v.length];
			for (int i = 0; i < v.length; i++) {
				details[i] = new CompareValueDetail();
				details[i].fill(v[i]);
			}
			co.setDetails(details);
		} else
			co.setRowid(v[0]);

	}
}
