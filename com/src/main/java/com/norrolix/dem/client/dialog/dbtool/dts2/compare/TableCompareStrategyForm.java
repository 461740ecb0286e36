/*
 * Builds a SmartGWT form of checkboxes that lets the user choose which aspects of two table
 * definitions to compare, and converts the ticked boxes to and from TransformStrategy values. The
 * type bit mask given to the constructor decides which optional checkbox groups exist; the DDL and
 * ignore-case boxes are always created. Every checkbox except ignore-case has a change handler
 * that calls setComponentStatus, which enables or disables the others from the DDL box, the column
 * box and the isCompareDefine flag. init loads a strategy set into the boxes and ends by
 * recomputing enablement, and createCompareStrategies reads back only the boxes that count as
 * ticked and enabled.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Abstract although it declares no abstract method, so a concrete subclass is needed to create it;
 * subclasses get the checkbox fields as protected members and may override createFormItems or
 * setComponentStatus.
 */
public abstract class TableCompareStrategyForm extends DynamicForm {

	protected CheckboxItem ignoreCaseButton;
	protected CheckboxItem compareDDLButton;
	protected CheckboxItem compareColButton;
	protected CheckboxItem compareColNumsButton;
	protected CheckboxItem compareColTypeButton;
	protected CheckboxItem compareColPrecisionScaleButton;
	protected CheckboxItem compareColDefaultButton;
	protected CheckboxItem compareColNullAbleButton;
	protected CheckboxItem compareColIdentityButton;
	protected CheckboxItem comparePKButton;
	protected CheckboxItem compareFKButton;
	protected CheckboxItem compareUKButton;
	protected CheckboxItem compareCKButton;
	protected CheckboxItem compareIndexButton;

	protected CheckboxItem compareCommentButton;

	/**
	 * Flags for the type mask; each is a distinct bit, and bit 0 (value 1) is unused. They are
	 * combined with bitwise OR, e.g. FORM_COMPARE_COLUMNS | FORM_COMPARE_PK = 2 | 4 = 6, which
	 * builds the column group and the primary key box but none of the other optional boxes.
	 */
	public static final int FORM_COMPARE_COLUMNS = 1 << 1;
	public static final int FORM_COMPARE_PK = 1 << 2;
	public static final int FORM_COMPARE_FK = 1 << 3;
	public static final int FORM_COMPARE_UK = 1 << 4;
	public static final int FORM_COMPARE_CK = 1 << 5;
	public static final int FORM_COMPARE_INDEX = 1 << 6;
	public static final int FORM_COMPARE_COMMENT = 1 << 7;

	/**
	 * Bit mask of FORM_COMPARE_* flags fixed at construction. A checkbox field whose flag is
	 * absent stays null, so every access to such a field in this class sits behind the same bit
	 * test.
	 */
	private int type;

	/**
	 * Whether definition comparison is switched on; when false, setComponentStatus disables the
	 * DDL box, every optional box that exists, and the ignore-case box when the column group
	 * exists. Starts true and changes only through isCompareDefine(Boolean).
	 */
	private boolean isCompareDefine = true;

	/**
	 * type is assigned before setFields(createFormItems()) because createFormItems reads it to
	 * decide which checkboxes to build; swapping the two would test a mask of 0 and build only the
	 * DDL and ignore-case boxes. Since createFormItems is called from this constructor, an
	 * override in a subclass runs before that subclass's own field initializers.
	 */
	public TableCompareStrategyForm(CompareItem mappingCompareItem, int type) {
		this.type = type;
		setTitleAlign(Alignment.LEFT);
		setNumCols(1);
		setColWidths("*", "*", 80);
		setPadding(0);
		setFields(createFormItems());
	}

	/**
	 * Returns the top-level items in display order: DDL box, ignore-case box, then the column
	 * group container, PK, FK, UK, CK, index and comment boxes, each optional one only if its bit
	 * is in type. It also assigns the checkbox fields as a side effect, which setComponentStatus,
	 * init and createCompareStrategies depend on.
	 */
	protected FormItem[] createFormItems() {
		List<FormItem> items = new ArrayList<FormItem>();

		// 对比DDL
		compareDDLButton = new CheckboxItem();
		compareDDLButton.setTitle("直接对比CREATE脚本");
		compareDDLButton.setShowTitle(false);
		compareDDLButton.setWrapTitle(false);
		compareDDLButton.setColSpan(1);
		compareDDLButton.setWidth("*");
		// Ticking the DDL box disables the other comparison options, so the enabled states must be
		// recomputed on each change.
		compareDDLButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		items.add(compareDDLButton);

		// 忽略大小写
		ignoreCaseButton = new CheckboxItem();
		ignoreCaseButton.setTitle("对比属性名称忽略大小写");
		ignoreCaseButton.setShowTitle(false);
		ignoreCaseButton.setWrapTitle(false);
		ignoreCaseButton.setColSpan(1);
		ignoreCaseButton.setWidth("*");
		// No change handler: the ignore-case box does not feed into any other box's enabled state.
		items.add(ignoreCaseButton);

		// Example: with type 6 (columns and PK), 6 & 2 = 2, which is non-zero, so this group is
		// built; 6 & 8 = 0, so the foreign key block further down is skipped.
		if ((type & FORM_COMPARE_COLUMNS) != 0) {
			// 对比列
			compareColButton = new CheckboxItem();
			compareColButton.setTitle("对比列");
			compareColButton.setShowTitle(false);
			compareColButton.setWrapTitle(false);
			compareColButton.setColSpan(1);
			compareColButton.setStartRow(false);
			compareColButton.setEndRow(false);
			compareColButton.setWidth("*");
			// The column box gates its six sub-options, so changing it must re-run
			// setComponentStatus.
			compareColButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareColButton);

			// The column sub-options live in their own four-column DynamicForm, wrapped in a
			// CanvasItem, so they lay out as a nested block within the one-column outer form.
			CanvasItem consItem = new CanvasItem();
			consItem.setShowTitle(false);
			consItem.setColSpan(3);
			consItem.setWidth("*");
			DynamicForm consForm = new DynamicForm();
			consForm.setWidth100();
			consForm.setTitleAlign(Alignment.LEFT);
			consForm.setNumCols(4);
			// Four column widths: 10 pixels, then three that share the remaining width; each
			// sub-checkbox below spans three columns.
			consForm.setColWidths(10, "*", "*", "*");
			consForm.setPadding(0);
			consItem.setCanvas(consForm);

			List<FormItem> consItems = new ArrayList<FormItem>();

			// 对比列数
			compareColNumsButton = new CheckboxItem();
			compareColNumsButton.setTitle("对比列数");
			compareColNumsButton.setShowTitle(true);
			compareColNumsButton.setWrapTitle(false);
			compareColNumsButton.setColSpan(3);
			compareColNumsButton.setStartRow(false);
			compareColNumsButton.setEndRow(false);
			compareColNumsButton.setWidth("*");
			compareColNumsButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			consItems.add(compareColNumsButton);

			// 对比列类型
			compareColTypeButton = new CheckboxItem();
			compareColTypeButton.setTitle("对比列类型");
			compareColTypeButton.setShowTitle(true);
			compareColTypeButton.setWrapTitle(false);
			compareColTypeButton.setColSpan(3);
			compareColTypeButton.setStartRow(false);
			compareColTypeButton.setEndRow(false);
			compareColTypeButton.setWidth("*");
			compareColTypeButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			consItems.add(compareColTypeButton);

			// 对比列精度和标度
			compareColPrecisionScaleButton = new CheckboxItem();
			compareColPrecisionScaleButton.setTitle("对比列精度和标度");
			compareColPrecisionScaleButton.setShowTitle(true);
			compareColPrecisionScaleButton.setWrapTitle(false);
			compareColPrecisionScaleButton.setColSpan(3);
			compareColPrecisionScaleButton.setStartRow(false);
			compareColPrecisionScaleButton.setEndRow(false);
			compareColPrecisionScaleButton.setWidth("*");
			compareColPrecisionScaleButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			consItems.add(compareColPrecisionScaleButton);

			// 对比列默认值
			compareColDefaultButton = new CheckboxItem();
			compareColDefaultButton.setTitle("对比列默认值");
			compareColDefaultButton.setShowTitle(true);
			compareColDefaultButton.setWrapTitle(false);
			compareColDefaultButton.setColSpan(3);
			compareColDefaultButton.setStartRow(false);
			compareColDefaultButton.setEndRow(false);
			compareColDefaultButton.setWidth("*");
			compareColDefaultButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			consItems.add(compareColDefaultButton);

			// 对比列非空属性
			compareColNullAbleButton = new CheckboxItem();
			compareColNullAbleButton.setTitle("对比列非空属性");
			compareColNullAbleButton.setShowTitle(true);
			compareColNullAbleButton.setWrapTitle(false);
			compareColNullAbleButton.setColSpan(3);
			compareColNullAbleButton.setStartRow(false);
			compareColNullAbleButton.setEndRow(false);
			compareColNullAbleButton.setWidth("*");
			compareColNullAbleButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			consItems.add(compareColNullAbleButton);

			// 对比列自增属性
			compareColIdentityButton = new CheckboxItem();
			compareColIdentityButton.setTitle("对比列自增属性");
			compareColIdentityButton.setShowTitle(true);
			compareColIdentityButton.setWrapTitle(false);
			compareColIdentityButton.setColSpan(3);
			compareColIdentityButton.setStartRow(false);
			compareColIdentityButton.setEndRow(false);
			compareColIdentityButton.setWidth("*");
			compareColIdentityButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			consItems.add(compareColIdentityButton);

			// Sub-checkboxes are registered only with the nested form; the outer items list
			// receives just the container, while the fields still point at the sub-checkboxes for
			// the status and strategy code.
			consForm.setFields(consItems.toArray(new FormItem[0]));
			items.add(consItem);
		}

		if ((type & FORM_COMPARE_PK) != 0) {
			// 对比主键
			comparePKButton = new CheckboxItem();
			comparePKButton.setTitle("对比主键");
			comparePKButton.setShowTitle(false);
			comparePKButton.setWrapTitle(false);
			comparePKButton.setColSpan(1);
			comparePKButton.setStartRow(false);
			comparePKButton.setEndRow(false);
			comparePKButton.setWidth("*");
			comparePKButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(comparePKButton);
		}

		if ((type & FORM_COMPARE_FK) != 0) {
			// 对比外键
			compareFKButton = new CheckboxItem();
			compareFKButton.setTitle("对比外键");
			compareFKButton.setShowTitle(false);
			compareFKButton.setWrapTitle(false);
			compareFKButton.setColSpan(1);
			compareFKButton.setStartRow(false);
			compareFKButton.setEndRow(false);
			compareFKButton.setWidth("*");
			compareFKButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareFKButton);
		}

		if ((type & FORM_COMPARE_UK) != 0) {
			// 对比唯一约束
			compareUKButton = new CheckboxItem();
			compareUKButton.setTitle("对比唯一约束");
			compareUKButton.setShowTitle(false);
			compareUKButton.setWrapTitle(false);
			compareUKButton.setColSpan(1);
			compareUKButton.setStartRow(false);
			compareUKButton.setEndRow(false);
			compareUKButton.setWidth("*");
			compareUKButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareUKButton);
		}

		if ((type & FORM_COMPARE_CK) != 0) {
			// 对比CHECK约束
			compareCKButton = new CheckboxItem();
			compareCKButton.setTitle("对比CHECK约束");
			compareCKButton.setShowTitle(false);
			compareCKButton.setWrapTitle(false);
			compareCKButton.setColSpan(1);
			compareCKButton.setStartRow(false);
			compareCKButton.setEndRow(false);
			compareCKButton.setWidth("*");
			compareCKButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareCKButton);
		}

		if ((type & FORM_COMPARE_INDEX) != 0) {
			compareIndexButton = new CheckboxItem();
			compareIndexButton.setTitle("对比索引");
			compareIndexButton.setShowTitle(false);
			compareIndexButton.setWrapTitle(false);
			compareIndexButton.setColSpan(1);
			compareIndexButton.setStartRow(false);
			compareIndexButton.setEndRow(false);
			compareIndexButton.setWidth("*");
			compareIndexButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			items.add(compareIndexButton);
		}

		// Like the other optional boxes, the comment box is created only when its bit is set, and
		// otherwise the field stays null.
		if ((type & FORM_COMPARE_COMMENT) != 0) {
			compareCommentButton = new CheckboxItem();
			compareCommentButton.setTitle("对比注释");
			compareCommentButton.setShowTitle(false);
			compareCommentButton.setWrapTitle(false);
			compareCommentButton.setColSpan(1);
			compareCommentButton.setStartRow(false);
			compareCommentButton.setEndRow(false);
			compareCommentButton.setWidth("*");
			compareCommentButton.addChangedHandler(new ChangedHandler() {

				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();

				}
			});
			items.add(compareCommentButton);
		}

		// The array order is the on-screen order of the top-level items.
		return items.toArray(new FormItem[0]);
	}

	/**
	 * Recomputes which checkboxes are enabled from three inputs: the DDL box, the column box and
	 * the isCompareDefine field. Example: with isCompareDefine true and DDL ticked, the DDL box
	 * stays enabled while the column, PK, FK and other optional boxes become disabled.
	 */
	protected void setComponentStatus() {
		boolean isCompareDDL = compareDDLButton.getValueAsBoolean();

		// The bit test is evaluated first so that, when the column group was never built, the null
		// compareColButton is not dereferenced and isCompareColumns is simply false.
		boolean isCompareColumns = (type & FORM_COMPARE_COLUMNS) != 0 && compareColButton.getValueAsBoolean();

		// Enables or disables the DDL switch with isCompareDefine. The column checkbox is set in the
		// bit-guarded block below, which adds the DDL condition.
		GUIUtil.setEnabled(compareDDLButton, isCompareDefine);

		// The ignore-case box is enabled or disabled only inside this guard, so when the column
		// group is absent its enabled state is never changed by this method.
		if ((type & FORM_COMPARE_COLUMNS) != 0) {
			GUIUtil.setEnabled(compareColButton, !isCompareDDL && isCompareDefine);
			GUIUtil.setEnabled(ignoreCaseButton, !isCompareDDL && isCompareDefine);
		}

		// Each column sub-option needs three conditions together: DDL unticked, column box ticked
		// and definition comparison on. For example, DDL off, column box off and isCompareDefine
		// true gives true && false && true = false, so all six are disabled.
		if ((type & FORM_COMPARE_COLUMNS) != 0) {
			GUIUtil.setEnabled(compareColDefaultButton, !isCompareDDL && isCompareColumns && isCompareDefine);
			GUIUtil.setEnabled(compareColIdentityButton, !isCompareDDL && isCompareColumns && isCompareDefine);
			GUIUtil.setEnabled(compareColNullAbleButton, !isCompareDDL && isCompareColumns && isCompareDefine);
			GUIUtil.setEnabled(compareColNumsButton, !isCompareDDL && isCompareColumns && isCompareDefine);
			GUIUtil.setEnabled(compareColTypeButton, !isCompareDDL && isCompareColumns && isCompareDefine);
			GUIUtil.setEnabled(compareColPrecisionScaleButton, !isCompareDDL && isCompareColumns && isCompareDefine);
		}
		// The remaining optional boxes depend only on the DDL box and isCompareDefine, not on the
		// column box.
		if ((type & FORM_COMPARE_CK) != 0) {
			GUIUtil.setEnabled(compareCKButton, !isCompareDDL && isCompareDefine);
		}
		if ((type & FORM_COMPARE_FK) != 0) {
			GUIUtil.setEnabled(compareFKButton, !isCompareDDL && isCompareDefine);
		}
		if ((type & FORM_COMPARE_PK) != 0) {
			GUIUtil.setEnabled(comparePKButton, !isCompareDDL && isCompareDefine);
		}
		if ((type & FORM_COMPARE_COMMENT) != 0) {
			GUIUtil.setEnabled(compareCommentButton, !isCompareDDL && isCompareDefine);
		}
		if ((type & FORM_COMPARE_UK) != 0) {
			GUIUtil.setEnabled(compareUKButton, !isCompareDDL && isCompareDefine);
		}
		if ((type & FORM_COMPARE_INDEX) != 0) {
			GUIUtil.setEnabled(compareIndexButton, !isCompareDDL && isCompareDefine);
		}
	}

	/**
	 * The parameter, not the isCompareDefine field, decides the result; when it is false the list
	 * is empty. Otherwise COMPARE_DEFINE comes first, followed by one strategy per qualifying box
	 * in the fixed order DDL, ignore case, column items, PK, CK, UK, FK, index, comment. Example:
	 * with the column group present, the field true and DDL ticked, setComponentStatus leaves
	 * every other box disabled, so the result is [COMPARE_DEFINE, COMPARE_DDL].
	 */
	public List<TransformStrategy> createCompareStrategies(boolean isCompareDefine) {
		List<TransformStrategy> compareStrategies = new ArrayList<TransformStrategy>();
		if (isCompareDefine) {
			compareStrategies.add(TransformStrategy.COMPARE_DEFINE);
			// Unlike the other boxes, the DDL box is read without an isDisabled check, so a ticked
			// DDL box counts even while disabled.
			if (compareDDLButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.COMPARE_DDL);
			}
			// A box that is disabled when strategies are read contributes nothing even if it is
			// still ticked.
			if (!ignoreCaseButton.isDisabled() && ignoreCaseButton.getValueAsBoolean()) {
				compareStrategies.add(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME);
			}
			// Column sub-strategies are not tested against the column box's value here; their own
			// disabled state, which setComponentStatus derives from the column box, is what keeps
			// them out when columns are not compared.
			if ((type & FORM_COMPARE_COLUMNS) != 0) {
				if (!compareColButton.isDisabled() && compareColButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_COLUMNS);
				}
				if (!compareColNumsButton.isDisabled() && compareColNumsButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_COLUMN_COUNT);
				}
				if (!compareColDefaultButton.isDisabled() && compareColDefaultButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_COLUMN_DEFAULT);
				}
				if (!compareColIdentityButton.isDisabled() && compareColIdentityButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_COLUMN_IDENTITY);
				}
				if (!compareColNullAbleButton.isDisabled() && compareColNullAbleButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_COLUMN_NULLABLE);
				}
				if (!compareColPrecisionScaleButton.isDisabled() && compareColPrecisionScaleButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_COLUMN_PRECISION_SCALE);
				}
				if (!compareColTypeButton.isDisabled() && compareColTypeButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_COLUMN_TYPE_COMPATIBILITY);
				}
			}
			if ((type & FORM_COMPARE_PK) != 0) {
				if (!comparePKButton.isDisabled() && comparePKButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_PK);
				}
			}
			if ((type & FORM_COMPARE_CK) != 0) {
				if (!compareCKButton.isDisabled() && compareCKButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_CK);
				}
			}
			if ((type & FORM_COMPARE_UK) != 0) {
				if (!compareUKButton.isDisabled() && compareUKButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_UK);
				}
			}
			if ((type & FORM_COMPARE_FK) != 0) {
				if (!compareFKButton.isDisabled() && compareFKButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_FK);
				}
			}
			if ((type & FORM_COMPARE_INDEX) != 0) {
				if (!compareIndexButton.isDisabled() && compareIndexButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_INDEX);
				}
			}
			if ((type & FORM_COMPARE_COMMENT) != 0) {
				if (!compareCommentButton.isDisabled() && compareCommentButton.getValueAsBoolean()) {
					compareStrategies.add(TransformStrategy.COMPARE_COMMENT);
				}
			}
		}
		// The column items come out as COLUMNS, COUNT, DEFAULT, IDENTITY, NULLABLE,
		// PRECISION_SCALE, TYPE_COMPATIBILITY, which differs from their on-screen order.
		return compareStrategies;
	}

	protected void createTableSelected(Boolean valueAsBoolean) {

	};

	/**
	 * Stores the flag and immediately re-applies enablement. The Boolean is unboxed on assignment,
	 * so a null argument throws NullPointerException.
	 */
	protected void isCompareDefine(Boolean isCompareDefine) {
		this.isCompareDefine = isCompareDefine;
		setComponentStatus();
	}

	/**
	 * Loads a saved strategy set into the checkboxes; each box is ticked exactly when its strategy
	 * is in the set, and boxes outside the type mask are skipped. COMPARE_DEFINE has no box of its
	 * own. A null set throws NullPointerException at the first contains call.
	 */
	public void init(Set<TransformStrategy> compareStrategies) {
		if (compareStrategies.contains(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME)) {
			this.ignoreCaseButton.setValue(true);
		} else {
			this.ignoreCaseButton.setValue(false);
		}
		if (compareStrategies.contains(TransformStrategy.COMPARE_DDL)) {
			this.compareDDLButton.setValue(true);
		} else {
			this.compareDDLButton.setValue(false);
		}
		// Column strategies are applied to the seven column boxes only when the group was built,
		// since those fields are null otherwise.
		if ((type & FORM_COMPARE_COLUMNS) != 0) {
			this.compareColButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_COLUMNS));
			this.compareColNumsButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_COLUMN_COUNT));
			this.compareColTypeButton
					.setValue(compareStrategies.contains(TransformStrategy.COMPARE_COLUMN_TYPE_COMPATIBILITY));
			this.compareColPrecisionScaleButton
					.setValue(compareStrategies.contains(TransformStrategy.COMPARE_COLUMN_PRECISION_SCALE));
			this.compareColDefaultButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_COLUMN_DEFAULT));
			this.compareColIdentityButton
					.setValue(compareStrategies.contains(TransformStrategy.COMPARE_COLUMN_IDENTITY));
			this.compareColNullAbleButton
					.setValue(compareStrategies.contains(TransformStrategy.COMPARE_COLUMN_NULLABLE));
		}
		if ((type & FORM_COMPARE_PK) != 0) {
			this.comparePKButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_PK));
		}
		if ((type & FORM_COMPARE_UK) != 0) {
			this.compareUKButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_UK));
		}
		if ((type & FORM_COMPARE_FK) != 0) {
			this.compareFKButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_FK));
		}
		if ((type & FORM_COMPARE_CK) != 0) {
			this.compareCKButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_CK));
		}
		if ((type & FORM_COMPARE_INDEX) != 0) {
			this.compareIndexButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_INDEX));
		}
		if ((type & FORM_COMPARE_COMMENT) != 0) {
			this.compareCommentButton.setValue(compareStrategies.contains(TransformStrategy.COMPARE_COMMENT));
		}

		// Enablement is recomputed once after all values are in place, so the disabled states
		// match the loaded DDL and column choices. Example: with the field true, a set holding
		// COMPARE_DDL and COMPARE_PK leaves the PK box ticked but disabled, so
		// createCompareStrategies omits COMPARE_PK until DDL is unticked.
		setComponentStatus();
	}

}
