/*
 * Abstract dialog with two date-time fields for picking a start and an end time. When the
 * constructor gives both values they are used; otherwise an asynchronous service call supplies the
 * defaults. On OK, checkFields validates the pair and stores it as formatted strings, and
 * okPressed passes those strings to the subclass's afterOkpressed. A positive maxDateInterval caps
 * the span between the two times.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Date;
import java.util.List;

public abstract class DatabaseTimeChoiseDialog extends BaseDialog {

	private final IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);

	// one week in milliseconds
	private long maxDateInterval = 604800000L;

	protected DateTimeItem startDateItem;

	protected DateTimeItem endDateItem;

	/**
	 * Start time as a string. It comes from the constructor and is overwritten by checkFields with
	 * the formatted chosen date.
	 */
	protected String startDateValue;

	protected String endDateValue;

	public DatabaseTimeChoiseDialog() {
	}

	/**
	 * With this constructor the default one-week limit stays in force.
	 */
	public DatabaseTimeChoiseDialog(String startDateValue, String endDateValue) {
		this.startDateValue = startDateValue;
		this.endDateValue = endDateValue;
	}

	/**
	 * A zero or negative maxDateInterval turns the span check off.
	 */
	public DatabaseTimeChoiseDialog(String startDateValue, String endDateValue, long maxDateInterval) {
		this(startDateValue, endDateValue);
		this.maxDateInterval = maxDateInterval;
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected String getDialogImg() {
		return Images.CLOCK;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected void initDialog() {
		setWidth(300);
		setHeight(150);
		// The given values are used only as a pair; if either is empty, both fields come from the
		// service instead.
		if (CStringUtil.isNotEmpty(startDateValue) && CStringUtil.isNotEmpty(endDateValue)) {
			startDateItem.setValue(startDateValue);
			endDateItem.setValue(endDateValue);
			return;
		}
		dbService.getSqlDateInitValue(new AsyncCallback<List<String>>() {

			// A failed call leaves both fields unset.
			public void onFailure(Throwable caught) {
			}

			// The service's list is read as start at index 0 and end at index 1.
			public void onSuccess(List<String> dates) {
				startDateItem.setValue(dates.get(0));
				endDateItem.setValue(dates.get(1));
			}
		});
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		DynamicForm filterForm = new DynamicForm();
		filterForm.setWidth100();
		filterForm.setHeight100();
		filterForm.setTitleAlign(Alignment.LEFT);
		parent.addMember(filterForm);

		startDateItem = new DateTimeItem();
		startDateItem.setTitle("起始时间");
		startDateItem.setWidth("100%");
		startDateItem.setHeight(25);
		startDateItem.setAlign(Alignment.CENTER);
		startDateItem.setTextAlign(Alignment.CENTER);
		startDateItem.setWrapTitle(false);
		startDateItem.setUseTextField(true);

		endDateItem = new DateTimeItem();
		endDateItem.setTitle("结束时间");
		endDateItem.setWidth("100%");
		endDateItem.setHeight(25);
		endDateItem.setAlign(Alignment.CENTER);
		endDateItem.setTextAlign(Alignment.CENTER);
		endDateItem.setWrapTitle(false);
		endDateItem.setUseTextField(true);

		filterForm.setItems(new FormItem[] { startDateItem, endDateItem });
	}

	@Override
	protected boolean checkFields() {
		Date startDate = startDateItem.getValueAsDate();
		Date endDate = endDateItem.getValueAsDate();
		if (startDate == null) {
			SimpleMessageDialog.openWarning("开始时间为空!");
			startDateItem.focusInItem();
			return false;
		}
		if (endDate == null) {
			SimpleMessageDialog.openWarning("结束时间为空!");
			endDateItem.focusInItem();
			return false;
		}
		// Equal times pass; only a start strictly after the end is rejected.
		if (startDate.getTime() > endDate.getTime()) {
			SimpleMessageDialog.openWarning("开始时间大于结束时间!");
			startDateItem.focusInItem();
			return false;
		}
		// The span may equal the limit but not exceed it. With the default week, day 1 00:00 to
		// day 8 00:00 is exactly a week and passes, while day 8 00:01 fails.
		if (maxDateInterval > 0 && maxDateInterval < endDate.getTime() - startDate.getTime()) {
			SimpleMessageDialog.openWarning("时间间隔最多" + CDateUtil.getIntvTsStr(maxDateInterval) + "!");
			startDateItem.focusInItem();
			return false;
		}

		// The strings are stored only after every check passes, so a rejected attempt keeps the
		// previous values.
		this.startDateValue = CDateUtil.getDateString(startDate, 2);
		this.endDateValue = CDateUtil.getDateString(endDate, 2);
		return true;
	}

	@Override
	protected void okPressed() {
		// The subclass hook runs before the base OK handling and receives the strings stored by
		// the last successful checkFields.
		afterOkpressed(startDateValue, endDateValue);
		super.okPressed();
	}

	protected abstract void afterOkpressed(String startDateValue, String endDateValue);
}
