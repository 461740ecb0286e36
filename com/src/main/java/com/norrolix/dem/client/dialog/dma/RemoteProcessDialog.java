/*
 * Lets the user pick one or more processes running on a remote host. The dialog shows a toolbar
 * with host and filter fields and a refresh button, above a process table. Enter in either field,
 * the refresh button and initDialog all run checkFields, which copies the trimmed field text into
 * host and serviceFilter, and then call refreshProcess with those values to fetch the list
 * asynchronously from the agent service. Typing in the filter field does not query again; it only
 * jumps to the first loaded row that matches. okPressed stores the selected rows, which callers
 * read through getSelectProcessDatas.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class RemoteProcessDialog extends BaseDialog {
	/**
	 * Starts as the constructor argument; checkFields later overwrites it with the trimmed host
	 * field text.
	 */
	private String host;
	/**
	 * Trimmed filter field text, sent to the service as its path argument.
	 */
	private String serviceFilter;

	private TextItem hostItem;
	private TextItem filterItem;
	private CommonButton refreshItem;

	private CommonTable processTv;

	/**
	 * The last host and path passed to refreshProcess, which also writes them back into the
	 * fields.
	 */
	private String refreshHost = null;
	private String refreshPath = null;

	/**
	 * Null until OK is pressed with a selection, and reset to null when OK is pressed with nothing
	 * selected.
	 */
	private ProcessData[] selectProcess;

	/**
	 * Static, so a single async proxy from GWT.create serves every instance of this dialog.
	 */
	private static IDMAgentServiceClientServiceAsync dmagentClientService = (IDMAgentServiceClientServiceAsync) GWT
			.create(IDMAgentServiceClientService.class);

	public RemoteProcessDialog(String host) {
		this.host = host;
	}

	@Override
	protected String getDialogTitle() {
		return "进程选择";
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
				// With short-circuit evaluation, checkFields runs only on Enter, and it runs
				// before host and serviceFilter are read as arguments, so the request uses the
				// text currently in the fields.
				if ("enter".equalsIgnoreCase(event.getKeyName()) && checkFields()) {
					refreshProcess(host, serviceFilter);
				}
			}
		});
		toolStrip.addFormItem(hostItem);

		// filterItem
		filterItem = new TextItem();
		filterItem.setColSpan(2);
		filterItem.setTitle("过滤");
		filterItem.setWrapTitle(false);
		filterItem.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				if ("enter".equalsIgnoreCase(event.getKeyName()) && checkFields()) {
					refreshProcess(host, serviceFilter);
				}
			}
		});
		filterItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Resets the selection with index -1 first, because search leaves the table alone
				// when the text is empty or no row matches.
				processTv.selectSingleRecord(-1);
				search(CStringUtil.trimToEmpty(filterItem.getValueAsString()), true);
			}
		});
		toolStrip.addFormItem(filterItem);

		toolStrip.addSeparator();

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
					refreshProcess(host, serviceFilter);
				}
			}
		});
		toolStrip.addMember(refreshItem);

		toolStrip.addFill();

		processTv = createProcessTable();
		processTv.setStyleName("unBorderTop");
		processTv.setWidth100();
		processTv.setHeight100();
		layout.addMember(processTv);

	}

	@Override
	protected void initDialog() {
		// A host given at construction is shown in the field and locked, so the dialog stays on
		// that host.
		if (CStringUtil.isNotEmpty(host)) {
			hostItem.setValue(host);
			hostItem.setDisabled(true);
		}

		// checkFields always returns true, so the list always loads on open; with an empty host
		// the table is just cleared.
		if (this.checkFields()) {
			refreshProcess(host, serviceFilter);
		}
	}

	@Override
	protected void okPressed() {
		// When nothing is selected, the dialog shows an error, re-enables its buttons and returns
		// without calling super.okPressed.
		Object[] selFiles = processTv.getSelectElements();
		if (selFiles == null || selFiles.length == 0) {
			selectProcess = null;
			SimpleMessageDialog.openError("没有选择进程!");
			enableButtonsAndHideWaiting();
			return;
		}

		selectProcess = new ProcessData[selFiles.length];
		for (int i = 0; i < selFiles.length; i++) {
			selectProcess[i] = (ProcessData) selFiles[i];
		}
		super.okPressed();
	}

	/**
	 * Hook that returns null here, which turns off command-line filtering in refreshProcess; a
	 * subclass can return an executable name to narrow the list.
	 */
	protected String getFilterProcessExeName() {
		return null;
	}



	/**
	 * Returns true on every path, and no caller uses the result. An empty host clears the table
	 * without calling the service; otherwise the table is only replaced when the callback arrives.
	 */
	private boolean refreshProcess(String host, String path) {
		refreshHost = host;
		refreshPath = path;
		hostItem.setValue(refreshHost);
		filterItem.setValue(refreshPath);
		if (CStringUtil.isEmpty(refreshHost)) {
			processTv.setElements((Object[]) null);
			processTv.focus();
			return true;
		}
		dmagentClientService.getProcessDatas(refreshHost, refreshPath, true, " ",
				new AsyncCallback<List<ProcessData>>() {
					@Override
					public void onSuccess(List<ProcessData> refreshFiles) {
						List<ProcessData> newList = new ArrayList<ProcessData>();
						for (ProcessData data : refreshFiles) {
							// With a filter name such as "java", "/usr/bin/java -jar a.jar" is
							// kept, "bash" is dropped, and a process with an empty command line is
							// kept.
							if(CStringUtil.isNotEmpty(getFilterProcessExeName())){
								if(CStringUtil.isEmpty(data.getCmdLine()) || data.getCmdLine().contains(getFilterProcessExeName())){
									newList.add(data);
								}
							}else{
								newList.add(data);
							}
						}
						// On failure only an error is shown, and the table keeps its previous
						// rows.
						processTv.setElements(newList.toArray(new ProcessData[0]));
						processTv.focus();
					}

					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("进程列表获取失败 !", t);
					}
				});
		return true;
	}

	/**
	 * Selects and scrolls to the first matching row only, in table order; it does nothing for an
	 * empty key or an empty table.
	 */
	public void search(String searchKey, boolean fuzzy) {
		if (CStringUtil.isEmpty(searchKey)) {
			return;
		}

		Object[] elements = processTv.getElements();
		if (elements == null || elements.length == 0) {
			return;
		}

		for (Object element : elements) {
			if (isSearchElement(element, searchKey, fuzzy)) {
				processTv.selectElement(null);
				processTv.selectElement(element);
				processTv.scrollToRow(processTv.getElementIndex(element));
				return;
			}
		}
	}

	private boolean isSearchElement(Object element, String searchKey, boolean fuzzy) {
		String name = CStringUtil.trimToEmpty(((ProcessData) element).getName());
		String cmd = ((ProcessData)element).getCmdLine();
		int pid = ((ProcessData)element).getPid();
		
		// Fuzzy mode matches a case-insensitive substring of the name or command line, or a
		// substring of the pid, so key "12" matches pid 3120. Exact mode needs the whole name,
		// command line or pid to be equal.
		return fuzzy ? (name.toLowerCase().contains(searchKey.toLowerCase())
				|| (CStringUtil.isNotEmpty(cmd) && cmd.toLowerCase().contains(searchKey.toLowerCase()))
				|| (String.valueOf(pid).contains(searchKey))) :
					CStringUtil.equals(name, searchKey) 
					|| (CStringUtil.isNotEmpty(cmd)  && CStringUtil.equals(cmd, searchKey))
					|| CStringUtil.equals(String.valueOf(pid), searchKey);
	}

	public ProcessData[] getSelectProcessDatas() {
		return selectProcess;
	}

	@Override
	public boolean checkFields() {
		// Side effect: updates host and serviceFilter from the fields. It always returns true, so
		// callers never block on it.
		this.host = CStringUtil.trimToEmpty(hostItem.getValueAsString());
		this.serviceFilter = CStringUtil.trimToEmpty(filterItem.getValueAsString());

		return true;
	}

	private CommonTable createProcessTable() {
		return new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				// Column 0 has no header because it only shows the process icon.
				return new String[] { "", "进程名", "进程ID", "启动命令" };
			}

			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				if (columnIndex == 0)
					return Images.PROCESS;
				return super.getColumnImage(element, columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Column 0 gets empty text; its content comes from getColumnImage.
				String text = "";
				ProcessData processData = (ProcessData) element;
				switch (columnIndex) {
				case 0:
					break;
				case 1:
					text = processData.getName();
					break;
				case 2:
					text = String.valueOf(processData.getPid());
					break;
				case 3:
					text = processData.getCmdLine();
					break;
				}
				return text;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return 30;
				} else if (columnIndex == 1) {
					return 120;
				} else if (columnIndex == 2) {
					return 50;
				} else if (columnIndex == 3) {
					// "*" gives the command column whatever width the other three columns leave.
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
			protected HoverCustomizer getHoverCustomizerCommon(final int colNum) {
				// The hover on the command column shows the full command line, HTML-escaped so
				// markup in it appears as plain text.
				if (colNum == 3) {
					return new HoverCustomizer() {
						@Override
						public String hoverHTML(Object value, final ListGridRecord record, final int rowNum,
								int colNum) {
							ProcessData element = (ProcessData) getElement(record);
							if (element != null) {
								String cmdLine = element.getCmdLine();
								return cmdLine == null ? "" : SafeHtmlUtils.htmlEscape(cmdLine);
							}
							return "";
						}
					};
				}
				return super.getHoverCustomizerCommon(colNum);
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// A double-click goes through okPressed, so it uses the same empty-selection check
				// as the OK button.
				okPressed();
			}
		};
	}
}
