/*
 * Edits a Freq value through a type selector and three alternative panels, of which only one is
 * visible at a time. Type 1 shows an interval panel and type 2 shows an interval plus a start
 * date-time. Any other type shows an empty panel. createDialogArea builds every widget. initDialog
 * then copies the Freq into them and picks the visible panel, and the selector's change handler
 * repeats that choice. checkFields validates the chosen type's inputs against the optional min/max
 * bounds and writes the result back into the same Freq through reset.
 */
package com.norrolix.dem.client.dialog;

import com.norrolix.agent.shared.Freq;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Date;
import java.util.LinkedHashMap;

public abstract class AbstractFreqConfigDialog extends BaseDialog {
	
	/**
	 * The object being edited. initDialog reads it, and checkFields overwrites it in place on
	 * success, so the caller sees the change through its own reference.
	 */
	protected Freq freq;
	
	private SelectItem freqTypeItem;
	
	private DynamicForm normalForm;
	private IntervalForm normalItvForm;
	
	private DynamicForm customForm;
	private DateTimeItem firstTimeItem;
	private IntervalForm customItvForm;
	private DynamicForm emptyForm;
	
	/**
	 * Optional bounds on the interval in seconds; null means that side is unbounded. They are
	 * shown by getFreqRange and enforced by checkValue.
	 */
	private Integer min;
	private Integer max;
	/**
	 * When false, checkValue rejects a null or empty array.
	 */
	private boolean nullable;
	
	/**
	 * Only stores its arguments. The widgets are created in createDialogArea, so initDialog and
	 * checkFields need that to have run first.
	 */
	public AbstractFreqConfigDialog(Freq freq, Integer min, Integer max, boolean nullable) {
		this.freq = freq;
		this.min = min;
		this.max = max;
		this.nullable = nullable;
	}
	
	@Override
	protected String getDialogTitle() {
		return "频率配置";
	}
	
	@Override
	protected int getDialogSize() {
		return 5;
	}
	
	@Override
	protected int getDialogMMCButton() {
		return 4;
	}
	
	@Override
	protected void getDialogWidthAndHeight() {
		super.setWidth(500);
		super.setHeight(280);
	}
	
	@Override
	protected void createDialogArea(VLayout mainLayout) {
		DynamicForm form = new DynamicForm();
		form.setNumCols(3);
		form.setCellPadding(5);
		form.setWidth100();
		form.setAutoHeight();
		form.setTitleAlign(Alignment.LEFT);
		form.setColWidths(new Object[] { "80", "*", "80" });
		mainLayout.addMember(form);
		
		freqTypeItem = new SelectItem();
		freqTypeItem.setTitle("频率类型");
		freqTypeItem.setShowTitle(true);
		freqTypeItem.setColSpan(2);
		freqTypeItem.setWidth("*");
		// The subclass supplies the keys, and both the change handler and checkFields parse them
		// as integers. Only 1 and 2 have their own panels; every other key gets the empty panel.
		freqTypeItem.setValueMap(getFreqTypeValues());
		freqTypeItem.setDefaultToFirstOption(true);
		freqTypeItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
            	// This assumes the select always holds a numeric key, since the value map's keys
            	// are numbers as text and it defaults to the first option.
            	int execType = Integer.valueOf(freqTypeItem.getValueAsString());
            	// Keep this mapping in step with the visibility rules in initDialog.
            	switch(execType)
            	{
                	case 1:
                		normalForm.show();
                		customForm.hide();
                		emptyForm.hide();
 	                	break;
                	case 2:
                		normalForm.hide();
                		customForm.show();
                		emptyForm.hide();
                		break;
                	default:
                		normalForm.hide();
                		customForm.hide();
                		emptyForm.show();
                		break;       
            	}
            }
		});
		
		form.setItems(new FormItem[] { freqTypeItem });
		
		// All three panels are added under the selector and fill the remaining height, so hiding
		// two of them gives the space to the third.
		createNormalForm(mainLayout);
		createCustomForm(mainLayout);
		createDisableForm(mainLayout);
	}
	
	private void createNormalForm(VLayout parent)
	{
		normalForm = new DynamicForm();
		normalForm.setTitle("频率");
		normalForm.setGroupTitle("频率");
        normalForm.setIsGroup(true);
        normalForm.setNumCols(3);
        normalForm.setWidth100();
        normalForm.setHeight100();
        normalForm.setTitleAlign(Alignment.LEFT);
        normalForm.setColWidths(new Object[] { "80", "*", "80" });
        // Sets a raw attribute on the underlying config to draw the group border with a theme
        // colour variable.
        com.smartgwt.client.util.JSOHelper.setAttribute(normalForm.getConfig(), "groupBorderCSS", "1px solid var(--theme_border_color_default)");
        normalForm.setCellPadding(5);
        parent.addMember(normalForm);
		
		normalItvForm = new IntervalForm();
		CanvasItem itvFormItem = new CanvasItem();
		itvFormItem.setTitle("执行频率");
		itvFormItem.setWrapTitle(false);
		itvFormItem.setShowTitle(true);
		itvFormItem.setWidth("*");
		itvFormItem.setCanvas(normalItvForm);
		
		StaticTextItem unitItem = new StaticTextItem();
		// The unit/range hint to the right of the interval, built by getFreqRange.
		unitItem.setValue(getFreqRange());
		unitItem.setShowTitle(false);
		unitItem.setColSpan(1);
		unitItem.setWidth("*");
		unitItem.setWrapTitle(false);
		unitItem.setWrap(false);
		
		normalForm.setItems(new FormItem[] { itvFormItem, unitItem });
	}
	
	private void createCustomForm(VLayout parent)
	{
		customForm = new DynamicForm();
		customForm.setTitle("频率");
		customForm.setGroupTitle("频率");
        customForm.setIsGroup(true);
        customForm.setNumCols(3);
        customForm.setWidth100();
        customForm.setHeight100();
        customForm.setTitleAlign(Alignment.LEFT);
        customForm.setColWidths(new Object[] { "80", "*", "80" });
        com.smartgwt.client.util.JSOHelper.setAttribute(customForm.getConfig(), "groupBorderCSS", "1px solid var(--theme_border_color_default)");
        customForm.setCellPadding(5);
        parent.addMember(customForm);
		
		firstTimeItem = new DateTimeItem();
		firstTimeItem.setTitle("开始时间");
		firstTimeItem.setShowTitle(true);
		firstTimeItem.setColSpan(2);
		firstTimeItem.setWidth("*");
		firstTimeItem.setShowHint(false);
		firstTimeItem.setAttribute("use24HourTime", true);
		// Defaults to the current time. initDialog replaces it with freq.startDate only when the
		// stored type is 2.
		firstTimeItem.setValue(new Date(System.currentTimeMillis()));
		
		customItvForm = new IntervalForm();
		CanvasItem itvFormItem = new CanvasItem();
		itvFormItem.setTitle("执行频率");
		itvFormItem.setWrapTitle(false);
		itvFormItem.setShowTitle(true);
		itvFormItem.setWidth("*");
		itvFormItem.setCanvas(customItvForm);
		
		StaticTextItem unitItem = new StaticTextItem();
		unitItem.setValue(getFreqRange());
		unitItem.setShowTitle(false);
		unitItem.setColSpan(1);
		unitItem.setWidth("*");
		
		// The start time comes after the interval and its hint, so it falls on the next row of the
		// three-column form.
		customForm.setItems(new FormItem[] { itvFormItem, unitItem, firstTimeItem });
	}
	
	private void createDisableForm(VLayout parent)
	{
		emptyForm = new DynamicForm();
		emptyForm.setWidth100();
		emptyForm.setHeight100();
		parent.addMember(emptyForm);
	}
	
	protected abstract LinkedHashMap<String,String> getFreqTypeValues();
	
	/**
	 * Builds the seconds-unit hint. For example, min=10 and max=60 give "(S:10~60)", min=10 alone
	 * gives "(S:>=10)", max=60 alone gives "(S:<=60)" and no bounds give "(S)".
	 */
	private String getFreqRange()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("(S");
		if(min != null)
		{
			if(max == null)
			{
				sb.append(":>=" + min);
			}
			else 
			{
				sb.append(":" + min + "~" + max);
			}
		}
		else if(max != null)
		{
			sb.append(":<=" + max);
		}
		sb.append(")");
		return sb.toString();
	}
	
	@Override
	protected void initDialog() {
		//设置数据
		freqTypeItem.setValue(freq.type);
		// Both interval panels get the stored interval, so switching between type 1 and type 2
		// keeps the value the user sees.
		normalItvForm.setValue(freq.freq);
		customItvForm.setValue(freq.freq);
		
		if(freq.type == 1)
		{
			normalForm.setVisible(true);
			customForm.setVisible(false);
			emptyForm.setVisible(false);
		}
		else if(freq.type == 2)
		{
			normalForm.setVisible(false);
			firstTimeItem.setValue(freq.startDate);
			customForm.setVisible(true);
			emptyForm.setVisible(false);
		}
		else
		{
			normalForm.setVisible(false);
			customForm.setVisible(false);
			emptyForm.setVisible(true);
		}
	}
	
	@Override
	protected boolean checkFields() {
		// Validates and saves according to the type currently selected, not the type the Freq had
		// on open.
		int gatherType = Integer.valueOf(freqTypeItem.getValueAsString());
		if(gatherType == 1)
		{
			
			Integer period = normalItvForm.getValue();
			// getValue returns null when any of the three fields is empty. A total of zero is
			// rejected as well, so only a positive interval passes.
			if(period == null || period.intValue() <= 0)
			{
				SimpleMessageDialog.openError("无效的频率值!");
				normalItvForm.focus();
				return false;
			}
			
			int[] freqs = new int[] { normalItvForm.getValue() };
			try {
				checkValue(freqs);
				freq.reset(freqs);
			} catch (Exception e) {
				SimpleMessageDialog.openError("频率值校验失败!", e);
				normalItvForm.focus();
				return false;
			}
		}
		else if(gatherType == 2)
		{
			Date firstTime = firstTimeItem.getValueAsDate();
			if(firstTime==null)
			{
				SimpleMessageDialog.openError("请指定开始时间!");
				firstTimeItem.focusInItem();
				return false;
			}
			Integer period = customItvForm.getValue();
			if(period == null || period.intValue() <= 0)
			{
				SimpleMessageDialog.openError("无效的频率值!");
				customItvForm.focus();
				return false;
			}
			
			// Encoding for type 2: the interval, then the start date-time in local fields. The
			// deprecated Date getters count years from 1900 and months from 0, hence the +1900 and
			// +1.
			int[] freqs = new int[] { period, firstTime.getYear() + 1900,
					firstTime.getMonth() + 1, firstTime.getDate(),
					firstTime.getHours(), firstTime.getMinutes(),
					firstTime.getSeconds() };
			try {
				checkValue(freqs);
				freq.reset(freqs);	
			} catch (Exception e) {
				SimpleMessageDialog.openError("频率值校验失败!", e);
				customItvForm.focus();
				return false;
			}
		}
		else
		{
			// Other types store a single-element array holding 0 and skip checkValue, so the
			// min/max bounds do not apply to them.
			freq.reset(new int[1]);
		}
		return true;
	}
	
	/**
	 * Checks only the first element, the interval. It signals failure by throwing, which
	 * checkFields catches to show the message. Example with min=10 and max=3600: 5 fails as too
	 * small, 7200 fails as too large, and 60 passes. A value of 0 or less never fails the max
	 * test.
	 */
	private void checkValue(int[] freqs)
	{
		if(!nullable && (freqs==null || freqs.length==0))
		{
			throw new RuntimeException("check value fail: can not be null");
		}
		if(min!=null && freqs.length>0 && freqs[0]<min)
		{
			throw new RuntimeException("check value fail: less than min value");
		}
		if(max!=null && freqs.length>0 && freqs[0]>0 && freqs[0]>max)
		{
			throw new RuntimeException("check value fail: more than max value");
		}
	}
}
