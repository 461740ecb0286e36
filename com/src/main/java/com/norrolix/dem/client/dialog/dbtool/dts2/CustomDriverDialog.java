/*
 * A dialog that collects a driver file list, a driver class name and a URL, and checks them on the
 * server. The driver path field is filled only from DriverUploadFileDialog, whose kept file names
 * are joined with ";". The auto-fetch button sends that path to dataSourcePageConfig, and the
 * returned class names fill the combo box. Values passed to the setters prefill the form in
 * initDialog, so they only show if set before initDialog runs. okPressed sends the stored values
 * to doCheckUrl and, on success, closes the dialog and hands them to afterOK, which callers
 * override.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.IDataSourcePageConfig;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用自定义驱动接口的配置界面
 */
public class CustomDriverDialog extends BaseDialog {
	private TextItem driverPathText;

	private TextItem urlText;

	private ComboBoxItem driverClassNameCombo;

	private CheckboxItem customURLButton;
	
	// 用于传递用户选择的驱动相关信息
	private String driverClassName="";

	private String url="";

	private String driverPath="";

	/**
	 * True means the URL field starts disabled and the checkbox unchecked; it is always stored as
	 * the inverse of the checkbox.
	 */
	private boolean useDefaultURL;

	/**
	 * Passed to every server call and to the upload dialog, so uploads, class lookup and URL
	 * checks all work on the same set of files.
	 */
	private String destPath;

	private IDataSourcePageConfig dataSourcePageConfig;

	public CustomDriverDialog(IDataSourcePageConfig dataSourcePageConfig,
			String destPath) {
		super();
		this.dataSourcePageConfig = dataSourcePageConfig;
		this.destPath = destPath;
	}

	@Override
	protected String getDialogTitle() {
		return "指定驱动";
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}
	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(480);
		setHeight(250);
	}
	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		// Three columns: a 60-pixel title, a field that takes the rest, and an 80-pixel button, so
		// each field shares its row with its button.
		form.setColWidths(new Object[] {"60","*","80"});
		form.setPadding(0);
		layout.addMember(form);

		driverPathText = new TextItem();
		driverPathText.setTitle("驱动路径");
		driverPathText.setWrapTitle(false);
		driverPathText.setWidth("*");
		driverPathText.setColSpan(1);
		// Disabled so the path can only change through the upload dialog, which keeps it in the
		// ";"-joined form that is split below.
		driverPathText.setDisabled(true);

		ButtonItem upLoadButton = new ButtonItem();
		upLoadButton.setTitle("上传...");
		upLoadButton.setStartRow(false);
		upLoadButton.setEndRow(false);
		upLoadButton.setColSpan(1);
		upLoadButton.setWidth("*");
		upLoadButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				// Splits the current path on ";" and drops empty pieces, e.g. "a.jar;;b.jar" gives
				// [a.jar, b.jar]; an empty field leaves oldFiles null, so the upload dialog starts
				// with no earlier files.
				String driverPath = CustomDriverDialog.this.driverPathText.getValueAsString();
				List<String> oldFiles = null;
				if( CStringUtil.isNotEmpty(driverPath)){
					oldFiles = new ArrayList<String>();
					String[] paths = driverPath.split(";");
					for( String path : paths){
						if( CStringUtil.isNotEmpty(path)){
							oldFiles.add(path);
						}
					}
				}
				
				DriverUploadFileDialog uploadDialog = new DriverUploadFileDialog(dataSourcePageConfig,
						CustomDriverDialog.this.destPath, oldFiles) {
					@Override
					protected void afterOK(List<String> fileNames) {
						// Joins the kept names with ";" and no trailing separator, e.g. [a.jar,
						// b.jar] becomes "a.jar;b.jar", the same form the split above reads back.
						StringBuffer sb = new StringBuffer();
						for( int i= 0 ; i < fileNames.size(); i++){
							sb.append(fileNames.get(i));
							if( i != fileNames.size() - 1 ){
								sb.append(";");
							}
						}
						driverPathText.setValue(sb.toString());
					}
				};
				uploadDialog.draw();
			}
		});
		driverClassNameCombo = new ComboBoxItem();
		driverClassNameCombo.setTitle("驱动类名");
		driverClassNameCombo.setWrapTitle(false);
		driverClassNameCombo.setWidth("*");
		driverClassNameCombo.setColSpan(1);

		ButtonItem autoFetchDriverClassButton = new ButtonItem();
		autoFetchDriverClassButton.setTitle("自动获取");
		autoFetchDriverClassButton.setStartRow(false);
		autoFetchDriverClassButton.setEndRow(false);
		autoFetchDriverClassButton.setColSpan(1);
		autoFetchDriverClassButton.setWidth("*");
		autoFetchDriverClassButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				// Stores into the field driverPath rather than a local, and does nothing when the
				// path is empty.
				driverPath = driverPathText.getValueAsString();
				if (!CStringUtil.isEmpty(driverPath)) {
					dataSourcePageConfig.doGetDriverClassNamesFromFile(dataSourcePageConfig.getTaskId(), destPath,
							driverPath, new AsyncCallback<String[]>() {
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError(caught.getMessage(), caught);
								}

								public void onSuccess(String[] classNames) {
									// An empty result shows an error and leaves the combo box
									// unchanged; otherwise its choices are replaced and the first
									// class name is selected.
									if (classNames.length == 0) {
										SimpleMessageDialog.openError("在指定文件无法找到合适的驱动类!");
										return;
									}
									driverClassNameCombo.setValueMap(classNames);
									driverClassNameCombo.setValue(classNames[0]);
								}
							});
				}
			}
		});
		
		urlText = new TextItem();
		urlText.setTitle("URL");
		urlText.setWrapTitle(false);
		urlText.setWidth("*");
		urlText.setColSpan(1);

		customURLButton = new CheckboxItem();
		customURLButton.setTitle("使用自定义URL");
		customURLButton.setShowTitle(false);
		customURLButton.setStartRow(true);
		customURLButton.setEndRow(false);
		customURLButton.setColSpan(3);
		customURLButton.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// The URL field is editable only while the custom-URL box is checked.
				urlText.setDisabled(!customURLButton.getValueAsBoolean());
			}
		});

		form.setFields(new FormItem[] { driverPathText, upLoadButton,
				driverClassNameCombo, autoFetchDriverClassButton, urlText,
				customURLButton });
	}
	
	@Override
	protected void initDialog() {
		if (CStringUtil.isNotEmpty(driverPath)) {
			driverPathText.setValue(driverPath);
		}

		if (CStringUtil.isNotEmpty(driverClassName)) {
			driverClassNameCombo.setValue(driverClassName);
		}
		if (CStringUtil.isNotEmpty(url)) {
			urlText.setValue(url);
		}
		// When useDefaultURL is false, this leaves the URL field in whatever enabled state it
		// already has.
		customURLButton.setValue(!useDefaultURL);
		if (useDefaultURL) {
			urlText.setDisabled(true);
		}

	}

	@Override
	protected boolean checkFields() {
		// Each check stops at the first empty value, shows an error, focuses that item and returns
		// false. The URL must be non-empty even when the default URL is in use.
		driverPath = driverPathText.getValueAsString();
		if (CStringUtil.isEmpty(driverPath)) {
			SimpleMessageDialog.openError("驱动路径不能为空!");
			driverPathText.focusInItem();
			return false;
		}
		driverClassName = driverClassNameCombo.getValueAsString();
		if (CStringUtil.isEmpty(driverClassName)) {
			SimpleMessageDialog.openError("驱动类名不能为空!");
			driverClassNameCombo.focusInItem();
			return false;
		}
		url = urlText.getValueAsString();
		if (CStringUtil.isEmpty(url)) {
			SimpleMessageDialog.openError("url不能为空!");
			urlText.focusInItem();
			return false;
		}
		
		// Stored only after all three values pass.
		useDefaultURL = !customURLButton.getValueAsBoolean();
		
		return super.checkFields();
	}
	
	@Override
	protected void okPressed() {
		
		// The dialog stays open until the server accepts the values. On success it is destroyed
		// before afterOK runs. On failure the error is shown and the buttons are re-enabled so the
		// user can retry.
		dataSourcePageConfig.doCheckUrl(dataSourcePageConfig.getTaskId(),destPath,driverPath, driverClassName, url, new AsyncCallback<Void>() {
			
			public void onSuccess(Void result) {
				destroy();
				afterOK(driverPath,url,useDefaultURL,driverClassName);
			}
			
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError(t.getMessage(),t);
				enableButtonsAndHideWaiting();
			}
		});
	}
	
	/**
	 * Does nothing here; override to receive the checked values.
	 */
	protected void afterOK(String driverPath,String url, boolean useDefaultURL,String driverClassName){
		
	}

	public void setDriverPath(String driverPath){
		this.driverPath = driverPath;
	}
	
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param useDefaultURL the useDefaultURL to set
	 */
	public void setUseDefaultURL(boolean useDefaultURL) {
		this.useDefaultURL = useDefaultURL;
	}

	public void setDriverClassName(String driverClassName){
		this.driverClassName = driverClassName;
	}
}
