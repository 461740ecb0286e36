/*
 * Dialog for editing fast loader (fldr) parameters as free text of key=value pairs, separated by
 * spaces or line breaks. initDialog shows the text passed to the constructor. On OK the text is
 * stored in dm7FastLoaderProperty and sent, with the mode type, plugin id and ctrl flag, to
 * parseFldrProperties on the DTS RPC service. The parsed pairs are shown in
 * ConfirmFldrParamDialog, and confirming there closes this dialog; after that,
 * getDm7FastLoaderProperty returns the edited text. ViewFldrParaDialog is a lookup table of
 * supported parameters, fetched from the same service and filtered by name.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * FLDR配置
 * 
 */

public class Dm7FastLoaderPropertyDialog extends BaseDialog {
	protected TextAreaItem paraItem;
	/**
	 * Raw parameter text, set by the constructor and overwritten with the text area content at the
	 * start of every OK, before the server has parsed it, so it holds the new text even if parsing
	 * then fails.
	 */
	protected String dm7FastLoaderProperty;
	// 得到RPC服务
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	/**
	 * Passed unchanged to parseFldrProperties together with type and pluginId; this dialog does
	 * not read it itself.
	 */
	private boolean ctrl;
	private DtsModeType type;
	private long pluginId;

	public Dm7FastLoaderPropertyDialog(DtsModeType type, long pluginId, String value,boolean ctrl) {
		this.dm7FastLoaderProperty = value;
		this.ctrl=ctrl;
		this.type=type;
		this.pluginId=pluginId;
	}

	@Override
	protected String getDialogTitle() {
		return "快速装载属性配置";
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(700);
		setHeight(550);
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		// The tip and the button share the first row of the four columns, and the text area spans
		// all four columns on the row below.
		form.setColWidths("65%","0%","35%","1%");
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(4);
		form.setPadding(0);
		layout.addMember(form);
		List<FormItem> items =createFormItems();
		form.setFields(items.toArray(new FormItem[items.size()]));
	}

	protected List<FormItem> createFormItems() {
		List<FormItem> items = new ArrayList<FormItem>();
		StaticTextItem tipItem = new StaticTextItem();
		tipItem.setTitle("fldr参数 key=value 多个参数空格或回车换行分隔");
		tipItem.setWrapTitle(false);
		tipItem.setColSpan(1);
		tipItem.setEndRow(false);
		items.add(tipItem);
		
		ButtonItem buttonItem = new ButtonItem();
		buttonItem.setStartRow(false);
		buttonItem.setTitle("查看可以配置的参数");
		buttonItem.setColSpan(1);
		buttonItem.setWrapTitle(false);
		buttonItem.setAlign(Alignment.RIGHT);
		// Opens a separate lookup dialog on each click; nothing chosen there is written back into
		// paraItem.
		buttonItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				ViewFldrParaDialog dlg=new ViewFldrParaDialog();
				dlg.draw();
			}
		});
		items.add(buttonItem);
		paraItem = new TextAreaItem();
		paraItem.setTitle("快速装载参数");
		paraItem.setShowTitle(false);
		paraItem.setWrapTitle(false);
		paraItem.setColSpan(4);
		paraItem.setWidth("*");
		paraItem.setHeight("100%");
		items.add(paraItem);
		return items;
	}
	
	@Override
	protected void initDialog() {
		// Null or empty text leaves the area blank instead of setting an empty value.
		if(CStringUtil.isNotEmpty(dm7FastLoaderProperty)){
			paraItem.setValue(dm7FastLoaderProperty);
		}
	}

	@Override
	protected boolean checkFields() {
		return true;
	}

	@Override
	protected void okPressed() {
		this.dm7FastLoaderProperty =paraItem.getValueAsString();
		dtsService.parseFldrProperties(type,pluginId,ctrl,dm7FastLoaderProperty, new AsyncCallback<List<String[]>>() {

			@Override
			public void onSuccess(List<String[]> items) {
				// A null or empty result means no parameter was recognised, so control goes back
				// to this dialog and the text can be corrected and submitted again.
				if (items == null || items.size() == 0) {
					SimpleMessageDialog.openInformation("没用配置参数!");
					Dm7FastLoaderPropertyDialog.this.enableButtonsAndHideWaiting();
					return;
				}
				// Confirming also destroys this dialog, which ends the edit; cancelling only hands
				// control back so the text can be changed.
				ConfirmFldrParamDialog dlg = new ConfirmFldrParamDialog(items) {
					@Override
					protected void okPressed() {
						super.okPressed();
						Dm7FastLoaderPropertyDialog.this.destroy();
					}

					@Override
					protected void cancle() {
						super.cancle();
						Dm7FastLoaderPropertyDialog.this.enableButtonsAndHideWaiting();
					}
				};
				dlg.draw();
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure this dialog stays open and is handed back for another try.
				SimpleMessageDialog.openError("解析配置参数出错!", caught);
				Dm7FastLoaderPropertyDialog.this.enableButtonsAndHideWaiting();
			}
		});

	}

	public String getDm7FastLoaderProperty() {
		return this.dm7FastLoaderProperty;
	}

	/**
	 * Read-only table of the parameters the service reports as supported, with a search box that
	 * narrows the rows by name.
	 */
	class ViewFldrParaDialog extends BaseDialog {
		private CommonTable tv;
		public ViewFldrParaDialog() {
		}

		@Override
		protected String getDialogTitle() {
			return "快速装载参数";
		}

		@Override
		protected int getDialogSize() {
			return 2;
		}

		@Override
		protected void getDialogWidthAndHeight() {
			super.getDialogWidthAndHeight();
		}

		@Override
		protected void createDialogArea(VLayout layout) {
			tv = new CommonTable(){

				@Override
				protected String[] getColumnHeaders() {
					return new String[]{"名称", "默认值", "描述"};
				}
				@Override
				protected Object getColumnText(Object element, int columnIndex) {
					// Each row is a String[] holding name, default value and description at
					// indexes 0, 1 and 2.
					String[] item = (String[]) element;
					switch (columnIndex) {
					case 0:
						return item[0];
					case 1:
						return item[1];
					case 2:
						return item[2];
					}
					return "";
				}
				
				@Override
				protected Object getColumnWidthCommon(int columnIndex) {
					// Name gets 180 pixels and default value 80, and the description column takes
					// the remaining width.
					switch (columnIndex) {
					case 0:
						return 180;
					case 1:
						return 80;
					case 2:
						return "*";
					} 
					return super.getColumnWidthCommon(columnIndex);
				}
				
				@Override
				protected com.smartgwt.client.types.Alignment getColumnAlign(int columnIndex) {
					switch (columnIndex) {
					case 0:
						return Alignment.LEFT;
					case 1:
						return Alignment.CENTER;
					case 2:
						return Alignment.LEFT;
					} 
					return super.getColumnAlign(columnIndex);
				}
			};
			tv.setWidth100();
			tv.setHeight100();
			
			ToolStrip toolStrip = new ToolStrip();
			toolStrip.setWidth100();
			toolStrip.setHeight(20);
			final TextItem filterItem = new TextItem();
			filterItem.setTitle("查找:");
			filterItem.setWidth("*");
			filterItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					final String filter = filterItem.getValueAsString();
					// Every change fetches the full list again from the server and filters it on
					// the client, so no list is kept between edits of the search box.
					dtsService.getFldrSupportItems(type,pluginId, new AsyncCallback<List<String[]>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取参数出错!",caught);
						}
						@Override
						public void onSuccess(List<String[]> items) {
							if (CStringUtil.isEmpty(filter)) {
								tv.setElements(items.toArray());;
							} else {
								List<String[]> filterList = new ArrayList<String[]>();
								for (String[] item : items) {
									// Case-insensitive substring match on the name only; for
									// example, the filter "abc" keeps a row named "xABCy" but not
									// a row where only the description contains abc.
									if (item[0].toLowerCase().contains(filter.toLowerCase()))
										filterList.add(item);
								}
								tv.setElements(filterList.toArray());
							}
						}
					});
				}
			});
			toolStrip.addFormItem(filterItem);
			layout.addMember(toolStrip);
			layout.addMember(tv);
			// Firing one change with the still-empty filter loads the complete, unfiltered list as
			// soon as the dialog is built.
			filterItem.fireEvent(new ChangedEvent(filterItem.getJsObj()));
		}

	}
	
	/**
	 * Shows the pairs returned by the server as read-only text so the user can confirm them before
	 * the editing dialog closes.
	 */
	class ConfirmFldrParamDialog extends BaseDialog {
		private TextAreaItem viewer;
		private List<String[]> items;

		public ConfirmFldrParamDialog(List<String[]> items) {
			this.items = items;
		}

		@Override
		public String getDialogTitle() {
			return "确认快速装载参数配置";
		}

		@Override
		protected int getDialogSize() {
			return 2;
		}

		@Override
		protected void getDialogWidthAndHeight() {
			super.getDialogWidthAndHeight();
		}

		@Override
		protected void createDialogArea(VLayout layout) {
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight100();
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(2);
			form.setPadding(0);
			layout.addMember(form);

			viewer = new TextAreaItem();
			viewer.setWidth("100%");
			viewer.setHeight("100%");
			viewer.setTitleOrientation(TitleOrientation.TOP);
			viewer.setTitle("请确认下面配置");
			viewer.setColSpan(2);
			viewer.setDisabled(true);
			StringBuffer str = new StringBuffer();
			// Each row becomes one name=value line, so the row ["a", "1"] is shown as "a=1"
			// followed by a newline.
			for (String[] item : items) {
				str.append(item[0]).append("=").append(item[1]).append("\n");
			}
			viewer.setValue(str.toString());
			form.setFields(viewer);
		}
	}
}
