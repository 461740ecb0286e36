/*
 * Dialog that edits the storage options of a transform item's materialized-view destination. The
 * constructor takes the MView's existing StorageOption, or a new one if it has none. initDialog
 * asks the service for the file groups, and init then loads them and the current option values
 * into the form. checkFields is the only step that writes form values back: it requires a file
 * group and then stores the spinner values and the option on the MView.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.TransformItem;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.SpinnerItem;
import com.smartgwt.client.widgets.layout.VLayout;

// 物化视图存储选项
public class MviewStorageOptionsDialog extends BaseDialog{
	
	private SelectItem fileGroupCombo;
	private SpinnerItem initialSpinner;
	private SpinnerItem minExtentsSpinner;
	private SpinnerItem nextSpinner;
	private SpinnerItem fillFactorSpinner;
	
	private TransformItem transformItem;
	private long transformerId;
	/**
	 * The option object the form reads from and writes to; the constructor makes sure it is never
	 * null.
	 */
	private StorageOption storeOption;
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	public MviewStorageOptionsDialog(TransformItem transformItem,long transformerId){
		this.transformerId = transformerId;
		this.transformItem = transformItem;
		// Assumes the destination object is an MView; the cast fails for any other destination
		// type.
		this.storeOption = ((MView)transformItem.getDestObject()).getMviewStorageOption();
		if(this.storeOption==null){
			this.storeOption = new StorageOption();
		}
	}

	protected int getDialogSize() {
		return 5;
	}

	protected void getDialogWidthAndHeight() {
		this.setWidth(450);
		this.setHeight(350);
	}
	
	public String getTitle(){
		return "存储选项";
	}
	
	protected void createDialogArea(VLayout layout) {
		final DynamicForm form = new DynamicForm();   
        form.setWidth100();   
        form.setHeight100();   
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setPadding(5);
        form.setOverflow(Overflow.HIDDEN);   
		layout.addMember(form);
		


        fileGroupCombo = new SelectItem();
        fileGroupCombo.setTitle("表空间");
        fileGroupCombo.setWidth("*");
        fileGroupCombo.setColSpan(2);
        
        initialSpinner = new SpinnerItem();   
        initialSpinner.setTitle("初始分配簇数");
        // Initial, next and minimum extents all allow 1 to 256 in steps of 1, while the fill
        // factor allows 0 to 100.
        initialSpinner.setMax(256);
        initialSpinner.setMin(1);
        initialSpinner.setStep(1.0);
        initialSpinner.setWidth("*");
        initialSpinner.setColSpan(2);

        nextSpinner = new SpinnerItem();   
        nextSpinner.setTitle("下次分配簇数");
        nextSpinner.setMax(256);
        nextSpinner.setMin(1);
        nextSpinner.setStep(1.0);
        nextSpinner.setWidth("*");
        nextSpinner.setColSpan(2);
        
        minExtentsSpinner = new SpinnerItem();   
        minExtentsSpinner.setTitle("最小保留簇数");
        minExtentsSpinner.setMax(256);
        minExtentsSpinner.setMin(1);
        minExtentsSpinner.setStep(1.0);
        minExtentsSpinner.setWidth("*");
        minExtentsSpinner.setColSpan(2);
        
        fillFactorSpinner = new SpinnerItem();   
        fillFactorSpinner.setTitle("填充比例");
        fillFactorSpinner.setMax(100);
        fillFactorSpinner.setMin(0);
        fillFactorSpinner.setStep(1.0);
        fillFactorSpinner.setWidth("*");
        fillFactorSpinner.setColSpan(2);
        
        form.setFields(new FormItem[] {fileGroupCombo,initialSpinner,nextSpinner,minExtentsSpinner,fillFactorSpinner});
	}

	protected void initDialog() {
		// The form is filled only when this call returns, so the fields stay empty until then.
		dtsService.getFileGroups(DtsModeType.TRANSFORM,transformerId, false, false, new AsyncCallback<String[]>() {
			@Override
			public void onSuccess(String[] result) {
				init(result);
			}
			@Override
			public void onFailure(Throwable caught) {
				caught.printStackTrace();
				// A failed lookup still fills the form, with an empty file-group list, so the
				// existing values remain editable.
				init(new String[]{});
			}
		});
	}

	private void init(String[] fileGroups){
		fileGroupCombo.setValueMap(fileGroups);
		// Sets the saved file group even when it is not in the fetched list.
		fileGroupCombo.setValue(storeOption.getFileGroup());
        initialSpinner.setValue(storeOption.getInitial());
        nextSpinner.setValue(storeOption.getNext());
        minExtentsSpinner.setValue(storeOption.getMinExtents());
        fillFactorSpinner.setValue(storeOption.getFillFactor());
	}
	
	protected boolean checkFields() {
		String fileGroup = CStringUtil.trimToEmpty(fileGroupCombo.getValueAsString());
		// A blank file group is refused. The combo gets focus and nothing is written, so the
		// option keeps its earlier values.
		if(CStringUtil.isEmpty(fileGroup)){
			SimpleMessageDialog.openError("表空间不能为空!");
			fileGroupCombo.focusInItem();
			return false;
		}
		// From here the values are written into storeOption, and then the option is attached to
		// the MView. A successful check therefore also saves the edits.
		storeOption.setFileGroup(CStringUtil.trimToEmpty(fileGroupCombo.getValueAsString()));
		
		if(initialSpinner!=null){
			// The cast needs the spinner to hold an Integer. Each spinner is read only if it
			// exists.
			storeOption.setInitial((Integer)(initialSpinner.getValue()));
		}
		if(nextSpinner!=null){
			storeOption.setNext((Integer)(nextSpinner.getValue()));
		}
		if(minExtentsSpinner!=null){
			storeOption.setMinExtents((Integer)(minExtentsSpinner.getValue()));
		}
		if(fillFactorSpinner!=null){
			storeOption.setFillFactor((Integer)(fillFactorSpinner.getValue()));
		}
		((MView)transformItem.getDestObject()).setMviewStorageOption(storeOption);
		return true;
	}

}
