/*
 * Builds a column of checkboxes, one for each sequence attribute chosen by a bitmask, and turns
 * them into a list of comparison strategies. The constructor stores the mask and creates the
 * checkboxes at once. A checkbox whose bit is clear stays null, so every later method tests the
 * bit before touching it. init checks each box whose strategy is in a given set, and
 * isCompareDefine enables or disables all created boxes together. createCompareStrategies reads
 * back the boxes that are enabled and checked, and each box's change handler re-applies the
 * enabled state.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 程序：Norrolix Enterprise Manager <br/>
 * 描述：序列比较策略配置表单，用于配置源端和目的端的序列进行比较时的配置项，可以选择比较序列的起始值、增量、最小值、最大值、当前值、是否循环<br/>
 * <br/>
 */
public class SequenceCompareStrategyForm extends DynamicForm {

	/**
	 * Form组件
	 */
	protected CheckboxItem compareSeqStartButton;
	/**
	 * Like the start box, each of these stays null unless its bit is set in type.
	 */
	protected CheckboxItem compareSeqIncrementButton;
	protected CheckboxItem compareSeqMinButton;
	protected CheckboxItem compareSeqMaxButton;
	protected CheckboxItem compareSeqCurButton;

	protected CheckboxItem compareSeqCycleButton;
	protected CheckboxItem compareSeqCacheButton;
	protected CheckboxItem compareSeqOrderButton;

	/**
	 * Flags are combined with | to pick boxes; for example FORM_COMPARE_SEQ_START |
	 * FORM_COMPARE_SEQ_MAX is 2 + 16 = 18, which creates only the start and max boxes.
	 */
	public static final int FORM_COMPARE_SEQ_START = 1 << 1;
	public static final int FORM_COMPARE_SEQ_INCREMENT = 1 << 2;
	public static final int FORM_COMPARE_SEQ_MIN = 1 << 3;
	public static final int FORM_COMPARE_SEQ_MAX = 1 << 4;
	public static final int FORM_COMPARE_SEQ_CUR = 1 << 5;
	public static final int FORM_COMPARE_SEQ_CYCLE = 1 << 6;
	public static final int FORM_COMPARE_SEQ_CACHE = 1 << 7;
	public static final int FORM_COMPARE_SEQ_ORDER = 1 << 8;

	/** 使用什么规则 **/
	private int type;

	/**
	 * 序列选项是否启用
	 */
	private boolean isCompareDefine = true;

	public SequenceCompareStrategyForm(CompareItem mappingCompareItem, int type) {
		// Must be assigned before setFields(createFormItems()), which reads the mask to decide
		// which boxes exist.
		this.type = type;
		setTitleAlign(Alignment.LEFT);
		setNumCols(1);
		setColWidths("*", "*", 80);
		setPadding(0);
		setFields(createFormItems());
	}

	/**
	 * Boxes are added in the fixed order start, increment, min, max, current, cycle, cache, order,
	 * skipping any whose bit is clear; a mask of 0 yields a form with no fields.
	 */
	protected FormItem[] createFormItems() {
		List<FormItem> items = new ArrayList<>();
		if ((type & FORM_COMPARE_SEQ_START) != 0) {
			compareSeqStartButton = new CheckboxItem();
			compareSeqStartButton.setTitle("对比起始值");
			compareSeqStartButton.setShowTitle(false);
			compareSeqStartButton.setWrapTitle(false);
			compareSeqStartButton.setColSpan(1);
			compareSeqStartButton.setWidth("*");
			compareSeqStartButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// Every box's change handler re-applies the enabled state from
					// isCompareDefine; the checked value itself doesn't affect it.
					setComponentStatus();
				}
			});
			items.add(compareSeqStartButton);
		}

		if ((type & FORM_COMPARE_SEQ_INCREMENT) != 0) {
			compareSeqIncrementButton = new CheckboxItem();
			compareSeqIncrementButton.setTitle("对比增量");
			compareSeqIncrementButton.setShowTitle(false);
			compareSeqIncrementButton.setWrapTitle(false);
			compareSeqIncrementButton.setColSpan(1);
			compareSeqIncrementButton.setWidth("*");
			compareSeqIncrementButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareSeqIncrementButton);
		}

		if ((type & FORM_COMPARE_SEQ_MIN) != 0) {
			compareSeqMinButton = new CheckboxItem();
			compareSeqMinButton.setTitle("对比最小值");
			compareSeqMinButton.setShowTitle(false);
			compareSeqMinButton.setWrapTitle(false);
			compareSeqMinButton.setColSpan(1);
			compareSeqMinButton.setWidth("*");
			compareSeqMinButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareSeqMinButton);
		}

		if ((type & FORM_COMPARE_SEQ_MAX) != 0) {
			compareSeqMaxButton = new CheckboxItem();
			compareSeqMaxButton.setTitle("对比最大值");
			compareSeqMaxButton.setShowTitle(false);
			compareSeqMaxButton.setWrapTitle(false);
			compareSeqMaxButton.setColSpan(1);
			compareSeqMaxButton.setWidth("*");
			compareSeqMaxButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();

				}
			});
			items.add(compareSeqMaxButton);
		}

		if ((type & FORM_COMPARE_SEQ_CUR) != 0) {
			compareSeqCurButton = new CheckboxItem();
			compareSeqCurButton.setTitle("对比当前值");
			compareSeqCurButton.setShowTitle(false);
			compareSeqCurButton.setWrapTitle(false);
			compareSeqCurButton.setColSpan(1);
			compareSeqCurButton.setWidth("*");
			compareSeqCurButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareSeqCurButton);
		}

		if ((type & FORM_COMPARE_SEQ_CYCLE) != 0) {
			compareSeqCycleButton = new CheckboxItem();
			compareSeqCycleButton.setTitle("对比循环");
			compareSeqCycleButton.setShowTitle(false);
			compareSeqCycleButton.setWrapTitle(false);
			compareSeqCycleButton.setColSpan(1);
			compareSeqCycleButton.setWidth("*");
			compareSeqCycleButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareSeqCycleButton);
		}

		if ((type & FORM_COMPARE_SEQ_CACHE) != 0) {
			compareSeqCacheButton = new CheckboxItem();
			compareSeqCacheButton.setTitle("对比高速缓存");
			compareSeqCacheButton.setShowTitle(false);
			compareSeqCacheButton.setWrapTitle(false);
			compareSeqCacheButton.setColSpan(1);
			compareSeqCacheButton.setWidth("*");
			compareSeqCacheButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareSeqCacheButton);
		}

		if ((type & FORM_COMPARE_SEQ_ORDER) != 0) {
			compareSeqOrderButton = new CheckboxItem();
			compareSeqOrderButton.setTitle("对比顺序");
			compareSeqOrderButton.setShowTitle(false);
			compareSeqOrderButton.setWrapTitle(false);
			compareSeqOrderButton.setColSpan(1);
			compareSeqOrderButton.setWidth("*");
			compareSeqOrderButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareSeqOrderButton);
		}

		return items.toArray(new FormItem[] {});
	}

	/**
	 * 按isCompareDefine启用或禁用已创建的选项
	 */
	protected void setComponentStatus() {
		// All created boxes get the same state from isCompareDefine, so turning it off disables
		// every option at once; the bit checks skip boxes that were never created.
		if ((type & FORM_COMPARE_SEQ_START) != 0) {
			GUIUtil.setEnabled(compareSeqStartButton, isCompareDefine);
		}
		if ((type & FORM_COMPARE_SEQ_INCREMENT) != 0) {
			GUIUtil.setEnabled(compareSeqIncrementButton, isCompareDefine);
		}
		if ((type & FORM_COMPARE_SEQ_MIN) != 0) {
			GUIUtil.setEnabled(compareSeqMinButton, isCompareDefine);
		}
		if ((type & FORM_COMPARE_SEQ_MAX) != 0) {
			GUIUtil.setEnabled(compareSeqMaxButton, isCompareDefine);
		}
		if ((type & FORM_COMPARE_SEQ_CUR) != 0) {
			GUIUtil.setEnabled(compareSeqCurButton, isCompareDefine);
		}
		if ((type & FORM_COMPARE_SEQ_CYCLE) != 0) {
			GUIUtil.setEnabled(compareSeqCycleButton, isCompareDefine);
		}
		if ((type & FORM_COMPARE_SEQ_CACHE) != 0) {
			GUIUtil.setEnabled(compareSeqCacheButton, isCompareDefine);
		}
		if ((type & FORM_COMPARE_SEQ_ORDER) != 0) {
			GUIUtil.setEnabled(compareSeqOrderButton, isCompareDefine);
		}
	}

	/**
	 * compareStrategies must be non-null whenever any bit is set. For example, with the set
	 * {COMPARE_SEQ_CUR} and mask START|CUR, the current box is checked and the start box
	 * unchecked.
	 */
	public void init(Set<TransformStrategy> compareStrategies) {
		if ((type & FORM_COMPARE_SEQ_START) != 0) {
			compareSeqStartButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_SEQ_START));
		}

		if ((type & FORM_COMPARE_SEQ_INCREMENT) != 0) {
			compareSeqIncrementButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_SEQ_INCREMENT));
		}

		if ((type & FORM_COMPARE_SEQ_MIN) != 0) {
			compareSeqMinButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_SEQ_MIN));
		}

		if ((type & FORM_COMPARE_SEQ_MAX) != 0) {
			compareSeqMaxButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_SEQ_MAX));
		}

		if ((type & FORM_COMPARE_SEQ_CUR) != 0) {
			compareSeqCurButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_SEQ_CUR));
		}

		if ((type & FORM_COMPARE_SEQ_CYCLE) != 0) {
			compareSeqCycleButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_SEQ_CYCLE));
		}

		if ((type & FORM_COMPARE_SEQ_CACHE) != 0) {
			compareSeqCacheButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_SEQ_CACHE));
		}

		if ((type & FORM_COMPARE_SEQ_ORDER) != 0) {
			compareSeqOrderButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_SEQ_ORDER));
		}

		// Enabled state is re-applied last so the loaded boxes match the current isCompareDefine
		// flag.
		setComponentStatus();
	}

	/**
	 * Stores the flag read by setComponentStatus and applies it right away; a null argument fails
	 * when unboxed into the boolean field.
	 */
	protected void isCompareDefine(Boolean isCompareDefine) {
		this.isCompareDefine = isCompareDefine;
		setComponentStatus();
	}

	/**
	 * The parameter shadows the field, so only the argument decides whether anything is produced;
	 * false returns an empty list whatever the boxes show.
	 */
	public List<TransformStrategy> createCompareStrategies(boolean isCompareDefine) {
		List<TransformStrategy> compareStrategies = new ArrayList<TransformStrategy>();
		if (isCompareDefine) {
			// COMPARE_DEFINE always heads a non-empty result, and each following strategy is added
			// only if its bit is set and its box is enabled and checked.
			compareStrategies.add(TransformStrategy.COMPARE_DEFINE);
			if ((type & FORM_COMPARE_SEQ_START) != 0 && !compareSeqStartButton.isDisabled()
					&& compareSeqStartButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_SEQ_START);
			}
			if ((type & FORM_COMPARE_SEQ_INCREMENT) != 0 && !compareSeqIncrementButton.isDisabled()
					&& compareSeqIncrementButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_SEQ_INCREMENT);
			}
			// Max is tested before min here, so the result order differs from the form order.
			if ((type & FORM_COMPARE_SEQ_MAX) != 0 && !compareSeqMaxButton.isDisabled()
					&& compareSeqMaxButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_SEQ_MAX);
			}
			if ((type & FORM_COMPARE_SEQ_MIN) != 0 && !compareSeqMinButton.isDisabled()
					&& compareSeqMinButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_SEQ_MIN);
			}
			if ((type & FORM_COMPARE_SEQ_CUR) != 0 && !compareSeqCurButton.isDisabled()
					&& compareSeqCurButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_SEQ_CUR);
			}
			if ((type & FORM_COMPARE_SEQ_CYCLE) != 0 && !compareSeqCycleButton.isDisabled()
					&& compareSeqCycleButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_SEQ_CYCLE);
			}
			if ((type & FORM_COMPARE_SEQ_CACHE) != 0 && !compareSeqCacheButton.isDisabled()
					&& compareSeqCacheButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_SEQ_CACHE);
			}
			// The order strategy depends only on its bit and its checked state.
			if ((type & FORM_COMPARE_SEQ_ORDER) != 0 && compareSeqOrderButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_SEQ_ORDER);
			}
		}
		// For example, an argument of true and mask START|CYCLE, with start enabled and checked
		// and cycle unchecked, gives [COMPARE_DEFINE, COMPARE_SEQ_START].
		return compareStrategies;
	}

}
