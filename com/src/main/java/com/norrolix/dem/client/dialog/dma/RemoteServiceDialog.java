/*
 * Lets the user pick one or more OS services on a remote host. It works the same way as the
 * process dialog: checkFields copies the trimmed host and service-name fields into host and
 * serviceFilter, and refreshServices asks the agent service asynchronously for the service list
 * and puts it into the table. Typing a service name does not query again; it selects the first
 * loaded service whose name starts with the text. okPressed stores the selected rows, which
 * callers read through getSelectServices.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

public class RemoteServiceDialog extends BaseDialog {

	/**
	 * Starts as the constructor argument; checkFields replaces it with the trimmed host field
	 * text.
	 */
	private String host;
	/**
	 * Trimmed service-name field text, sent to the service as its path argument.
	 */
	private String serviceFilter;
	
	private TextItem hostItem;
	private TextItem serviceFilterItem;
	private CommonButton refreshItem;

	private CommonTable serviceTv;

	/**
	 * The last host and path passed to refreshServices.
	 */
	private String refreshHost = null;
	private String refreshPath = null;

	/**
	 * Null until OK is pressed with a selection, and null again after OK is pressed with nothing
	 * selected.
	 */
	private OsServiceParams[] selectServices;
	
	/**
	 * A single static async proxy is shared by every instance.
	 */
	private static IDMAgentServiceClientServiceAsync dmagentClientService = (IDMAgentServiceClientServiceAsync) GWT
			.create(IDMAgentServiceClientService.class);

	public RemoteServiceDialog(String host) {
		this.host = host;
	}

	@Override
	protected String getDialogTitle() {
		return "服务选择";
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setMembersMargin(0);

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setMargin(0);
		layout.addMember(toolStrip);

		hostItem = new TextItem();
		hostItem.setColSpan(2);
		hostItem.setTitle("主机");
		hostItem.setWrapTitle(false);
		hostItem.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// checkFields runs before host and serviceFilter are read, so the request uses the
				// current field text.
				if ("enter".equalsIgnoreCase(event.getKeyName()) && checkFields()) {
					refreshServices(host, serviceFilter);
				}
			}
		});
		toolStrip.addFormItem(hostItem);

		// filterItem
		serviceFilterItem = new TextItem();
		serviceFilterItem.setColSpan(2);
		serviceFilterItem.setTitle("服务名");
		serviceFilterItem.setWrapTitle(false);
		serviceFilterItem.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				if ("enter".equalsIgnoreCase(event.getKeyName()) && checkFields()) {
					refreshServices(host, serviceFilter);
				}
			}
		});
		serviceFilterItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Resets the selection with index -1 first, because search changes nothing when no
				// name matches.
				serviceTv.selectSingleRecord(-1);
				search(CStringUtil.trimToEmpty(serviceFilterItem.getValueAsString()), true);
			}
		});
		toolStrip.addFormItem(serviceFilterItem);
		
		// A full-width empty label that takes the free toolbar space before the refresh button.
		Label kongLable = new Label();
		kongLable.setWidth100();
		toolStrip.addMember(kongLable);
		
		refreshItem = new CommonButton(1);
		refreshItem.setTitle("刷新");
		refreshItem.setWidth(16);
		refreshItem.setIcon(Images.REFRESH);
		refreshItem.setDisabledIcon(Images.REFRESH_DISABLED);
		refreshItem.setShowTitle(false);
		refreshItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (checkFields()) {
					refreshServices(host, serviceFilter);
				}
			}
		});
		toolStrip.addMember(refreshItem);

		toolStrip.addFill();
		
		serviceTv = createServiceTable();
		serviceTv.setStyleName("unBorderTop");
		serviceTv.setWidth100();
		serviceTv.setHeight100();
		layout.addMember(serviceTv);
	}

	@Override
	protected void initDialog() {
		// A preset host is shown in the field and locked.
		if (CStringUtil.isNotEmpty(host)) {
			hostItem.setValue(host);
			hostItem.setDisabled(true);
		}

		// checkFields always returns true, so services load as soon as the dialog opens.
		if (this.checkFields()) {
			refreshServices(host, serviceFilter);
		}
	}

	@Override
	protected void okPressed() {
		// With nothing selected, the dialog shows an error, re-enables its buttons and stays open.
		Object[] selFiles = serviceTv.getSelectElements();
		if (selFiles == null || selFiles.length == 0) {
			selectServices = null;
			SimpleMessageDialog.openError("没有选择服务!");
			enableButtonsAndHideWaiting();
			return;
		}

		selectServices = new OsServiceParams[selFiles.length];
		for (int i = 0; i < selFiles.length; i++) {
			selectServices[i] = (OsServiceParams) selFiles[i];
		}
		super.okPressed();
	}

	/**
	 * Hook passed straight to the service call as its type argument; it returns null here, and
	 * subclasses can override it.
	 */
	protected String getFilterServiceType() {
		return null;
	}

	/**
	 * Unlike the process dialog, no client-side filtering happens here: the table shows exactly
	 * what the service returns. An empty host clears the table without a request.
	 */
	private boolean refreshServices(String host, String path) {
		refreshHost = host;
		refreshPath = path;
		hostItem.setValue(refreshHost);
		serviceFilterItem.setValue(refreshPath);
		if (CStringUtil.isEmpty(refreshHost)) {
			serviceTv.setElements((Object[]) null);
			serviceTv.focus();
			return true;
		}
		dmagentClientService.getDmServiceList(refreshHost, refreshPath, true,
				getFilterServiceType(), new AsyncCallback<List<OsServiceParams>>() {
					@Override
					public void onSuccess(List<OsServiceParams> refreshFiles) {
						serviceTv.setElements(refreshFiles.toArray(new OsServiceParams[0]));
						serviceTv.focus();
					}

					@Override
					public void onFailure(Throwable t) {
						// On failure the table keeps its earlier rows.
						SimpleMessageDialog.openError("服务列表获取失败 !", t);
					}
				});
		return true;
	}

	/**
	 * Only the first match in table order is selected and scrolled into view.
	 */
	public void search(String searchKey, boolean fuzzy) {
		if (CStringUtil.isEmpty(searchKey)) {
			return;
		}

		Object[] elements = serviceTv.getElements();
		if (elements == null || elements.length == 0) {
			return;
		}

		for (Object element : elements) {
			if (isSearchElement(element, searchKey, fuzzy)) {
				serviceTv.selectElement(null);
				serviceTv.selectElement(element);
				serviceTv.scrollToRow(serviceTv.getElementIndex(element));
				return;
			}
		}
	}

	private boolean isSearchElement(Object element, String searchKey, boolean fuzzy) {
		String name = CStringUtil.trimToEmpty(((OsServiceParams) element).getServiceName());
		// Fuzzy mode is a case-insensitive prefix match on the trimmed service name, so "sql"
		// matches "SQLServer" but not "MySQL". Exact mode needs the whole name, with its case, to
		// be equal.
		return fuzzy ? (name.toLowerCase().startsWith(searchKey.toLowerCase()))
				: CStringUtil.equals(name, searchKey);
	}

	public OsServiceParams[] getSelectServices() {
		return selectServices;
	}

	@Override
	public boolean checkFields() {
		// Refreshes host and serviceFilter from the fields and always returns true.
		this.host = CStringUtil.trimToEmpty(hostItem.getValueAsString());
		this.serviceFilter = CStringUtil.trimToEmpty(serviceFilterItem.getValueAsString());

		return true;
	}

	private CommonTable createServiceTable() {
		return new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "", "服务名", "显示名", "执行文件路径", "描述" };
			}

			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				if (columnIndex == 0)
					return Images.SERVER_ENGINE;
				return super.getColumnImage(element, columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";
				OsServiceParams service = (OsServiceParams) element;
				switch (columnIndex) {
				case 0:
					break;
				case 1:
					text = service.getServiceName();
					break;
				case 2:
					text = service.getDisplayName();
					break;
				// The executable-path column always shows empty text.
				case 3:
					break;
				case 4:
					text = service.getDesc();
					break;
				}
				return text;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Column 2 gets the parent's default width; columns 3 and 4 share the remaining
				// width.
				if (columnIndex == 0) {
					return 30;
				} else if (columnIndex == 1) {
					return 100;
				} else if (columnIndex == 3) {
					return "*";
				} else if (columnIndex == 4) {
					return "*";
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;
				}
				return super.getColumnType(columnIndex);
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.CENTER;
				}
				return Alignment.LEFT;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// A double-click goes through the same selection check as the OK button.
				okPressed();
			}
		};
	}
}
