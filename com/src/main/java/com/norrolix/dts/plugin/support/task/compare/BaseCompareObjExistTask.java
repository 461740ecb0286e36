/*
 * Counts which objects exist on the source side only, the destination side only, or both, by
 * comparing object names after the comparison strategies convert them. doCompare treats a zero
 * name comparison as a match: it counts it, records a type 3 diff and calls the processSame hook.
 * Subclasses extract and sort each side's objects with equalName and call totalChanged once per
 * object. doRecordDiff tallies the other diff types, and doGetResultDesc turns the counters into
 * the result text.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;

import java.util.Set;

public class BaseCompareObjExistTask extends BaseCompareTask {

	public BaseCompareObjExistTask(IPluginer pluginer, BaseItem item) {
		super(pluginer, item);
	}

	/**
	 * Counters all start at zero; the two totals grow through totalChanged, same through
	 * doCompare, and the only-one-side and differing counts through doRecordDiff.
	 */
	protected long sourceTotal = 0, destTotal = 0, onlySource = 0,
			onlyDest = 0, same = 0, notSame = 0;

	@Override
	public int getTaskType() {
		return 0;
	}

	@Override
	protected void doRun() throws Throwable {
		// Any failure from the base run is printed and rethrown unchanged, so the caller still
		// sees the error.
		try {
			super.doRun();
		} catch (Throwable e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	protected int doCompare(CompareObject source, CompareObject dest) {
		TransformObject sourceDbObj = (TransformObject) source
				.getCompareValue();
		TransformObject destDbObj = (TransformObject) dest.getCompareValue();
		// Only an exact match after name conversion counts as the same object; a non-zero result
		// is returned as is and nothing is counted for it here.
		int equal = equalName(sourceDbObj, destDbObj);
		if (equal == 0) {
			same++;
			// doRecordDiff has no branch for type 3, so a matched pair is counted only by same++
			// and not a second time.
			doRecordDiff(buildDiff(3, source,
					dest));
			processSame(sourceDbObj, destDbObj);
			taskUpdated("");
		}
		return equal;
	}

	/**
	 * 按比较策略中的名称转换模式转换双方对象名后进行比较
	 * 
	 * @param sourceDbObj
	 * @param destDbObj
	 * @return 名称比较结果,0表示同名
	 */
	protected int equalName(TransformObject sourceDbObj,
			TransformObject destDbObj) {
		// The transformer's metadata must be a ComparatorMetaData or this cast fails; both names
		// get the same strategy set, so both sides are converted alike.
		Set<TransformStrategy> strategies = ((ComparatorMetaData) transformer
				.getMetaData()).getCompareTypeAllStrategies();
		String sourceName = conertNameByNameStrategy(sourceDbObj.getName(),
				strategies);
		String destName = conertNameByNameStrategy(destDbObj.getName(),
				strategies);
		// Plain String.compareTo orders by UTF-16 code units, so "B" sorts before "a"; subclasses
		// sort with this same method, so extraction order and matching agree.
		int equal = sourceName.compareTo(destName);
		return equal;
	}

	/**
	 * Empty hook, called once for each matched pair, that subclasses can override to look further
	 * at same-named objects.
	 */
	protected void processSame(TransformObject sourceDbObj,
			TransformObject destDbObj) {
	}

	@Override
	protected void doRecordDiff(CompareDiff diff) {
		// Type 0 counts as source only, 2 as destination only and 1 as differing; any other type,
		// including 3, changes no counter.
		if (diff.getType() == 0) {
			onlySource++;
		} else if (diff.getType() == 2) {
			onlyDest++;
		} else if (diff.getType() == 1) {
			notSame++;
		}
	}

	@Override
	protected CompareDiff buildDiff(int type, CompareObject left,
			CompareObject right) {
		CompareDiff diff = super.buildDiff(type, left, right);
		// The item type comes from the left object when there is one, otherwise from the right, so
		// at least one side must be non-null.
		int objType = -1;
		if (left != null) {
			objType = ((TransformObject) left.getCompareValue()).getItemType();
		} else {
			objType = ((TransformObject) right.getCompareValue()).getItemType();
		}
		diff.setObjType(objType);
		diff.setSource(left == null ? null : ((TransformObject) left
				.getCompareValue()).getName());
		diff.setDest(right == null ? null : ((TransformObject) right
				.getCompareValue()).getName());
		// Without an item the schema fields of the diff are left unset.
		if (item != null) {
			diff.setSourceSchema(item.getSourceSchema());
			diff.setDestSchema(item.getDestSchema());
		}
		return diff;
	}

	/**
	 * Adds len to the source or destination total; the extract loops call it with 1 for each
	 * object queued.
	 */
	protected void totalChanged(boolean source, int len) {
		if (source) {
			sourceTotal += len;
		} else {
			destTotal += len;
		}
	}

	@Override
	protected boolean isSorted() {
		return true;
	}

	/**
	 * Builds a CompareItem for a pair, carrying the item's schemas when there is an item; the type
	 * comes from source if present, otherwise from dest, so dest must be non-null when source is
	 * null.
	 */
	protected CompareItem createCompareItem(TransformObject source,
			TransformObject dest) {
		CompareItem newItem = new CompareItem();
		if (item != null) {
			newItem.setSourceSchema(item.getSourceSchema());
			newItem.setDestSchema(item.getDestSchema());
		}
		int objType = -1;
		if (source != null) {
			objType = source.getItemType();
		} else {
			objType = dest.getItemType();
		}
		newItem.setSourceObject(source);
		newItem.setItemType(objType);
		newItem.setDestObject(dest);
		return newItem;
	}

	@Override
	protected String doGetResultDesc() {
		// Message arguments in order: source total, destination total, same, source only,
		// destination only.
		return Messages
				.getMessage(
						"dts.compare.task.BaseCompareObjExistTask.result",
						sourceTotal, destTotal, same, onlySource, onlyDest);
	}
}
