/*
 * Edits the database initialization parameters of each deploy endpoint in a deployment. A table of
 * endpoints from metaData sits above a tabbed form; selecting a row stores it in selectDeployEp,
 * and fillItems copies that row's DeployDBInitParam into the form. Each form control validates its
 * value on change or blur and passes a parameter name and value to syncEdit. syncEdit writes
 * through setParamValue into either every row or only the selected row, then refreshes the table
 * text. The shared flags syncModify and isSecurityServer decide how far edits spread and which
 * user password fields appear; when metaData reports DSC and not DW, edits always go to every row.
 * init must be called after construction to load the rows.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployDBInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTextItem;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The form items, selectDeployEp, syncModify and isSecurityServer are shared state read by every
 * handler below. Values typed into the form live only in the items until a handler copies them
 * into a row's DeployDBInitParam.
 */
public class DeployInitParamLayout extends VLayout {

	// 密码的长度
	private static final int PASSWORD_MAX_LENGTH = 48, PASSWORD_MIN_LENGTH = 9;
	/**
	 * Tooltip placed on items whose edits are forced onto every row when metaData is DSC and not
	 * DW. sercurityChanged also puts it back on privFlagItem once a security key is detected.
	 */
	private static final String DSC_SYNC_TOOL = "DSC集群要求各DSC节点数据库配置必须一致，此修改将同步修改所有DSC节点配置！";
	///////////////////// user input /////////////////////////////////
	private CommonTable epTable;
	/**
	 * Its group title is replaced with the selected instance name on each selection.
	 */
	private DynamicForm editorForm;

	private TextItem dbNameItem;
	private SelectItem extentSizeItem;
	private SelectItem pageSizeItem;
	private TextItem logSizeItem;
	private TextItem timezoneItem;
	private SelectItem pageCheckItem;
	private SelectItem charSetItem;
	/**
	 * On blur the PIN is rejected if longer than 48 characters; it is not trimmed, and an empty
	 * value is written as it is.
	 */
	private TextItem usbKeyPinItem;
	/**
	 * Disabled for typing. Its value comes from a successful key upload, and its change handler
	 * stores the name on metaData, which holds one key file for the whole deployment rather than
	 * one per row.
	 */
	private TextItem keyFileItem;
	private ButtonItem keyButtonItem;
	private CheckboxItem caseSensitiveItem;
	private CheckboxItem blankPadModeItem;
	private CheckboxItem lengthInCharFlagItem;
	private CheckboxItem useNewHashItem;
	private CheckboxItem privFlagItem;
	private CheckboxItem encryptItem;
	private SelectItem encryptEngineItem;


	//////////////////////////// 用户口令 ////////////////////////////////
	private RadioGroupItem userNamePasswordItem;

	/**
	 * Each user has four cells: a title label, a password, a confirmation and a static default
	 * text. Only the password's blur writes to rows; the confirmation is read only by
	 * checkEditItem.
	 */
	private CanvasItem sysdbaItem;
	private CommonPasswordItem sysdbaPasswordItem;
	private CommonPasswordItem reSysdbaPasswordItem;
	private StaticTextItem defaultSysdbaPasswordItem;

	private CanvasItem sysauditorItem;
	private CommonPasswordItem sysauditorPasswordItem;
	private CommonPasswordItem reSysauditorPasswordItem;
	private StaticTextItem defaultSysauditorPasswordItem;

	private CanvasItem sysssoItem;
	private CommonPasswordItem sysssoPasswordItem;
	private CommonPasswordItem reSysssoPasswordItem;
	private StaticTextItem defaultSysssoPasswordItem;

	private CanvasItem sysdboItem;
	private CommonPasswordItem sysdboPasswordItem;
	private CommonPasswordItem reSysdboPasswordItem;
	private StaticTextItem defaultSysdboPasswordItem;

	/**
	 * Used when the radio selects one shared password. Its blur writes the same value under every
	 * user name.
	 */
	private CommonPasswordItem onePasswordItem;
	private CommonPasswordItem reOnePasswordItem;

	/**
	 * Disabled, so the list is changed only through CustomizedInitParamsDialog. The text is
	 * rebuilt by getCustomizedParamListText after loading and after each dialog OK.
	 */
	private TextItem customizedParamsItem;
	private Button customizedParamsButton;
	/**
	 * Bound to syncModify. The dialog's own checkbox also writes into this item so both stay in
	 * step.
	 */
	private CheckboxItem syncModifyButton;
	///////////////////// end user input /////////////////////////////////

	private String deployId;
	/**
	 * Supplies the rows, the DSC/DW flags tested by nearly every handler, and the deployment-wide
	 * key file.
	 */
	private DeployMetaData metaData;

	// 自定义库初始化参数配置对话框
	private class CustomizedInitParamsDialog extends BaseDialog
	{
		/**
		 * Dialog for a list of {name, value} String arrays. The caller passes a deep copy, because
		 * inline cell edits write straight into these arrays and must not reach the row until OK.
		 */
		private List<String[]> oldParamsList;
		/**
		 * Built by checkFields from the table contents and handed to afterOkPressed by okPressed.
		 */
		private List<String[]> newParamsList;
		private CommonTable paramsTable;
		public CustomizedInitParamsDialog(List<String[]> oldParamsList)
		{
			this.oldParamsList=oldParamsList;
		}

		@Override
		protected String getDialogTitle()
		{
			return "配置自定义库初始化参数";
		}

		@Override
		protected String getDialogImg()
		{
			return Images.CONFIG_EDIT;
		}

		@Override
		protected int getDialogSize()
		{
			return 2;
		}

		@Override
		protected void createDialogArea(VLayout layout)
		{
			// 操作区
			ToolStrip toolStrip = new ToolStrip();
			// Toolbar layout: add, edit, delete, a fill spacer, then the sync checkbox pushed to
			// the right end.
			toolStrip.setWidth100();
			toolStrip.setHeight(20);

			CommonButton addButton = new CommonButton(1);
			addButton.setTitle("新建...");
			addButton.setIcon(Images.ADD);
			addButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					addRow();
				}
			});
			toolStrip.addMember(addButton);

			CommonButton editButton = new CommonButton(1);
			editButton.setTitle("编辑...");
			editButton.setIcon(Images.EDIT);
			editButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					// getSelectElement returns null with nothing selected, and editRow then
					// returns without opening a dialog.
					editRow(paramsTable.getSelectElement());
				}
			});
			toolStrip.addMember(editButton);


			CommonButton delButton = new CommonButton(1);
			delButton.setTitle("删除");
			delButton.setIcon(Images.DELETE);
			delButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					// Removes every selected row at once. Nothing reaches the endpoint until OK.
					paramsTable.removeElements(paramsTable.getSelectElements());
				}
			});
			toolStrip.addMember(delButton);

			////////////////////////////////////////////////////////////
			toolStrip.addFill();

			// Mirrors the outer syncModify flag inside the dialog. A change updates the field and
			// the form's syncModifyButton so both checkboxes show the same state.
			CheckboxItem syncModifyCheckbox = new CheckboxItem();
			syncModifyCheckbox.setTitle("同步修改所有实例");
			syncModifyCheckbox.setColSpan(1);
			syncModifyCheckbox.setStartRow(false);
			syncModifyCheckbox.setEndRow(false);
			syncModifyCheckbox.setShowTitle(false);
			syncModifyCheckbox.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					syncModify=(Boolean) event.getValue();
					syncModifyButton.setValue(syncModify);
				}
			});
			// Starts from the current flag, so the dialog opens in the mode last chosen on the
			// form.
			syncModifyCheckbox.setValue(syncModify);
			toolStrip.addFormItem(syncModifyCheckbox);
			////////////////////////////////////////////////////////////
			paramsTable = new CommonTable() {
				// Two columns read from element[0] and element[1] of each String[] row.
				@Override
				protected String[] getColumnHeaders()
				{
					return new String[] {
							"参数名",
							"值",
					};
				}

				@Override
				protected Object getColumnText(Object element, int columnIndex)
				{
					String[] e=(String[])element;
					switch(columnIndex)
					{
					case 0:
						return e[0];
					case 1:
						return e[1];
					default:
						return super.getColumnText(element, columnIndex);
					}
				}

				@Override
				protected Object getColumnWidthCommon(int columnIndex)
				{
					switch(columnIndex)
					{
					case 0:
						return 200;
					case 1:
						return "*";
					default:
						return super.getColumnWidthCommon(columnIndex);
					}
				}

				@Override
				protected boolean showActionToolStripTitle()
				{
					return true;
				}

				@Override
				protected boolean showActionToolStripRight()
				{
					return false;
				}

				// Every cell can be edited inline; modify writes the new text into the row array
				// itself.
				@Override
				protected boolean canModify(Object element, int columnIndex)
				{
					return true;
				}

				@Override
				protected void modify(Object element, int columnIndex, Object newValue)
				{
					String[] e=(String[])element;
					switch(columnIndex)
					{
					case 0:
					case 1:
						e[columnIndex]=newValue.toString();
						break;
					default:
						super.modify(element, columnIndex, newValue);
					}
				}
			};
			// Fills the dialog below the toolbar; the order of addMember puts the toolbar on top.
			paramsTable.setWidth100();
			paramsTable.setHeight100();
			paramsTable.setStyleName("unBorderTop");
			for (Canvas addedMember : new Canvas[] { toolStrip,paramsTable }) layout.addMember(addedMember);
		}

		@Override
		protected void initDialog()
		{
			// A null or empty list leaves the table empty, so a new list starts from nothing.
			if(oldParamsList!=null && oldParamsList.size()!=0)
			{
				paramsTable.setElements(oldParamsList.toArray());
			}
		}

		@Override
		protected boolean checkFields()
		{
			// Copies each row into a fresh two-element array so the result does not share arrays
			// with the table. No field is validated; it always returns true.
			newParamsList=new ArrayList<String[]>();
			for(Object element:paramsTable.getElements())
			{
				String[] e=(String[])element;
				newParamsList.add(new String[] {e[0],e[1]});
			}
			return true;
		}

		@Override
		protected void okPressed()
		{
			// With syncModify on, the list is applied only after the user confirms. Answering
			// anything but "是" re-enables the buttons and hides the waiting indicator, leaving the
			// dialog open.
			if(syncModify)
			{
				SimpleMessageDialog.openQuestion("自定义库初始化参数将被同步应用到所有实例，是否确定?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack()
				{
					@Override
					public void onButtonClick(String buttonId)
					{
						if ("是".equals(buttonId))
						{
							afterOkPressed(newParamsList);
							CustomizedInitParamsDialog.super.okPressed();
						}
						else
						{
							CustomizedInitParamsDialog.super.enableButtonsAndHideWaiting();
						}
					}
				});
			}
			else
			{
				// Without sync the hook runs first, then the dialog closes.
				afterOkPressed(newParamsList);
				super.okPressed();
			}
		}

		/**
		 * Empty hook; the configure button overrides it to write the list into the rows.
		 */
		protected void afterOkPressed(List<String[]> newParamsList)
		{
			
		}

		private void addRow()
		{
			// actionType 1 opens InitParamDialog in new mode with empty fields; on OK a new {key,
			// value} row is appended.
			new InitParamDialog(null,null,1)
			{
				@Override
				protected void afterOkPressed(String newKey,String newValue)
				{
					paramsTable.addElement(new String[] {newKey,newValue} );
				}
			}.draw();
		}

		/**
		 * Edits the selected row in place: the dialog's OK overwrites both array slots and the
		 * table redraws that row.
		 */
		private void editRow(Object selectedElement)
		{
			if(selectedElement==null)
				return;
			final String[] e=(String[])selectedElement;
			new InitParamDialog(e[0],e[1],2)
			{
				@Override
				protected void afterOkPressed(String newKey,String newValue)
				{
					e[0]=newKey;
					e[1]=newValue;
					paramsTable.refreshElement(selectedElement);
				}
			}.draw();
		}
	}

	//////////////////////// 业务逻辑中用到的数据 /////////////////////////
	// 当前选中
	private DeployEp selectDeployEp = null;

	// 上次选中的行
	private int lastSelectIndexOfTable = -1;
	/**
	 * Set only by the isSercurityKey callback. It controls the SYSSSO/SYSDBO password fields, the
	 * privilege checkbox, which passwords checkEditItem checks and which are offered for copying.
	 */
	private boolean isSecurityServer = false;

	// 参数是否同步修改所有实例
	private boolean syncModify = true;

	//////////////////////////////////////////////////////////////
	private IDeployServiceAsync deployService = (IDeployServiceAsync) GWT.create(IDeployService.class);

	//////////////////////////////////////////////////////////////
	public DeployInitParamLayout(String deployId, DeployMetaData metaData) {
		// metaData must be set before createItems runs, because many items read its DSC/DW flags
		// while being built. createTable adds the endpoint table first, so it sits above the
		// TabSet added last.
		this.deployId = deployId;
		this.metaData=metaData;
		// 创建
		createTable();

		////// TabSet
		TabSet tabSet = new TabSet();
		tabSet.setWidth100();
		tabSet.setHeight100();
		tabSet.setStyleName("borderTop");

		//////// 编辑
		Tab editTab = new Tab("编辑");
		editTab.setIcon(Images.EDIT, 16);

		////// Form
		editorForm = new DynamicForm();
		editorForm.setWidth100();
		editorForm.setHeight100();
		editorForm.setTitleAlign(Alignment.LEFT);
		editorForm.setNumCols(8);
		// Eight widths to match setNumCols(8). createItems is passed the same 8 for spans and row
		// starts.
		editorForm.setColWidths(new Object[] { "80", "*", "*", "60", "*", "*", "*", "*" });
		editorForm.setCellPadding(5);
		editorForm.setGroupTitle("初始化库参数配置");
		editorForm.setStyleName("unBorderBottom");

		////// 创建默认布局
		List<FormItem> items = createItems(8);
		// The fields appear in the order createItems returns them.
		editorForm.setFields(items.toArray(new FormItem[items.size()]));

		////// panel
		editTab.setPane(editorForm);
		tabSet.setTabs(editTab);

		// Second member of this VLayout, below epTable.
		addMember(tabSet);
	}

	public void init() {
		// Resetting to -1 stops the selection handler from validating the form the first time it
		// runs after reloading.
		lastSelectIndexOfTable = -1;
		// Rows come from metaData each time, so calling init again reloads the current endpoint
		// list.
		List<DeployEp> eps = metaData.getDeployEpsForInit();
		epTable.setElements(eps.toArray());
		// With no endpoints nothing is selected and the form keeps whatever it showed before.
		if (eps.size() > 0)
		{
			epTable.selectElement(0);
			// Selects row 0 and fires a SelectionEvent on the table for it.
			epTable.fireEvent(new SelectionEvent(epTable.getJsObj()));
		}
	}

	/**
	 * Builds the endpoint table with host, instance type, display name and a one-line summary of
	 * the initialization parameters, and adds it as this layout's first member.
	 */
	protected void createTable() {
		// Cells are built from the DeployEp element on each refresh, so syncEdit only needs to
		// redraw rows to show new values.
		epTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "主机", "实例类型", "实例名", "初始化库参数", };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 150;
				case 1:
					return 100;
				case 2:
					return 150;
				default:
					return "*";
				}
			}

			@Override
			protected int getCellHeightCommon() {
				return -1;
			}

			// Columns 0 and 2 keep the table's default escaping.
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Columns 1 and 3 are not escaped, so their HTML (the div and the &nbsp;
				// separators) is rendered rather than shown as text.
				switch (columnIndex) {
				case 1:
				case 3:
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Unknown column indexes fall through and return null.
				Object value = null;
				DeployEp ep = (DeployEp) element;

				switch (columnIndex) {
				case 0:
					value = ep.getDeployMainframe().getOuterIp();
					break;
				case 1:
					value = ep.getEpTypeStr();
					break;
				case 2:
					value = ep.getDisplayName(true, false, false, true);
					break;
				case 3:
					// Wraps the summary in a breaking div, then appends "KEY=VALUE" plus the
					// separator for each pair whose value is non-empty. When metaData is DSC and
					// not DW, DB_NAME and LOG_SIZE are skipped because the form hides them.
					value="<div style=\"word-wrap:break-word;\">";
					List<String[]> kvs=ep.getDeployDbInitParam().getKeyValues(true);
					if(kvs!=null && kvs.size()>0)
					{
						for(String[] kv:kvs)
						{
							// DSC集群不在此显示数据库名和日志文件大小
							if((metaData.isDsc() && !metaData.isDw()) && ("DB_NAME".equals(kv[0]) || "LOG_SIZE".equals(kv[0])))
							{
								continue;
							}
							// Pairs with a single element or an empty value are left out. For
							// example {"TIME_ZONE",""} adds nothing.
							if(kv.length>1 && CStringUtil.isNotEmpty(kv[1]))
								value+=(kv[0]+"="+kv[1]+getSeparatorStr());
						}
						// Cuts at the last separator to drop the one after the final pair. For
						// example "<div ...>PAGE_SIZE=16&nbsp;,&nbsp;" becomes "<div
						// ...>PAGE_SIZE=16".
						value=((String)value).substring(0,((String)value).lastIndexOf(getSeparatorStr()));
					}
					// Closes the div in every case, including when the endpoint returned no pairs.
					value+="</div>";
					break;
				}
				return value;
			}
		};
		epTable.setWidth100();
		epTable.setHeight("30%");
		epTable.setStyleName("unBorderBottom");
		// Together with setWrapCells this lets long parameter summaries grow the row height
		// instead of being cut.
		epTable.setFixedRecordHeights(false);
		epTable.setWrapCells(true);
		epTable.setShowResizeBar(true);
		// On each selection change the previous row's passwords are checked, then the new row is
		// loaded into the form, then its index is recorded.
		epTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
			@Override
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				// Validation runs only once a previous selection exists. checkEditItem only shows
				// a dialog on failure; the selection still moves to the new row.
				if (lastSelectIndexOfTable != -1) {
					checkEditItem();
				}
				// Null when the selection was cleared; selectionChanged then leaves the form
				// untouched.
				selectDeployEp = (DeployEp) epTable.getSelectElement();
				selectionChanged();
				// After this, later selection changes will validate before refilling.
				lastSelectIndexOfTable = epTable.getElementIndex(selectDeployEp);
			}
		});

		// Added before the TabSet the constructor adds, so it appears on top.
		this.addMember(epTable);
	}

	/**
	 * Creates every editable item and wires its handler. Each handler follows one rule: when
	 * metaData is DSC and not DW it calls the two-argument syncEdit, which always writes all rows;
	 * otherwise it uses syncEdit with the current syncModify.
	 */
	protected List<FormItem> createItems(int colNum) {
		dbNameItem = new TextItem();
		dbNameItem.setTitle("数据库名");
		dbNameItem.setWrapTitle(false);
		dbNameItem.setColSpan(6);
		dbNameItem.setWidth("*");
		// DB name is hidden for DSC that is not DW; fillItems and the table summary skip it in the
		// same case.
		if(metaData.isDsc() && !metaData.isDw()) dbNameItem.setVisible(false);
		// Validation runs on blur. Each failure shows an error and refocuses the item, and nothing
		// is written to any row.
		dbNameItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// The trimmed name is both checked and stored, so surrounding blanks never reach
				// the row.
				String dbName = CStringUtil.trimToEmpty(dbNameItem.getValueAsString());
				if(CStringUtil.isEmpty(dbName))
				{
					SimpleMessageDialog.openError("数据库名不能为空!");
					dbNameItem.focusInItem();
					return ;
				}
				else if(dbName.length()>128)
				{
					SimpleMessageDialog.openError("数据库名长度不能超过128个字符!");
					dbNameItem.focusInItem();
					return ;
				}
				else if (!CSystemUtil.isValidDbNameAndInstanceName(dbName))
				{
					SimpleMessageDialog.openError("数据库名只能由_、$、A-Z、a-z、0-9,且第一个字符不能是数字!");
					dbNameItem.focusInItem();
					return ;
				}
				
				if(metaData.isDsc() && !metaData.isDw())
				{
					// Forced onto every row.
					syncEdit("DB_NAME",dbName);
				}
				else
				{
					// Follows the sync checkbox.
					syncEdit(syncModify, "DB_NAME",dbName);
				}
			}
		});

		extentSizeItem = new SelectItem();
		extentSizeItem.setTitle("簇大小");
		extentSizeItem.setWrapTitle(false);
		extentSizeItem.setColSpan(2);
		extentSizeItem.setWidth("*");
		extentSizeItem.setHint("页");
		// The tooltip marks the forced all-rows write used in this case.
		if(metaData.isDsc() && !metaData.isDw()) extentSizeItem.setTooltip(DSC_SYNC_TOOL);
		// The parsed value reaches setParamValue, which casts EXTENT_SIZE to Integer.
		extentSizeItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					// The select values are keys, as text, of the value maps set in fillItems;
					// parsed back, they are the Integers that setParamValue expects.
					syncEdit("EXTENT_SIZE",Integer.valueOf(extentSizeItem.getValueAsString()));
				}
				else
				{
					// Same write, honouring the sync checkbox.
					syncEdit(syncModify, "EXTENT_SIZE",Integer.valueOf(extentSizeItem.getValueAsString()));
				}
			}
		});

		pageSizeItem = new SelectItem();
		pageSizeItem.setTitle("页大小");
		pageSizeItem.setWrapTitle(false);
		pageSizeItem.setColSpan(2);
		pageSizeItem.setWidth("*");
		pageSizeItem.setHint("K");
		if(metaData.isDsc() && !metaData.isDw()) pageSizeItem.setTooltip(DSC_SYNC_TOOL);
		pageSizeItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("PAGE_SIZE",Integer.valueOf(pageSizeItem.getValueAsString()));
				}
				else
				{
					syncEdit(syncModify, "PAGE_SIZE",Integer.valueOf(pageSizeItem.getValueAsString()));
				}
			}
		});

		logSizeItem = new TextItem();
		logSizeItem.setTitle("日志文件大小");
		logSizeItem.setWrapTitle(false);
		logSizeItem.setColSpan(2);
		logSizeItem.setWidth("*");
		// The hint shows the accepted range that the blur handler enforces.
		logSizeItem.setHint("(M:256~8192)");
		// Hidden for DSC that is not DW, matching the skip in fillItems and the summary column.
		if(metaData.isDsc() && !metaData.isDw()) 
		{
			logSizeItem.setVisible(false);
		}
		logSizeItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				String logSizeStr = CStringUtil.trimToEmpty(logSizeItem.getValueAsString());
				if(CStringUtil.isEmpty(logSizeStr))
				{
					SimpleMessageDialog.openError("日志文件大小不能为空!");
					logSizeItem.focusInItem();
					return ;
				}
				else
				{
					// Parsed to int so setParamValue can cast LOG_SIZE to Integer.
					int logSize=0;
					try
					{
						logSize=Integer.parseInt(logSizeStr);
						// Accepts 256 through 8192 inclusive. For example "255" and "8193" are
						// rejected, and "4096" passes.
						if(logSize<256 || logSize>8192)
						{
							SimpleMessageDialog.openError("日志文件大小必须为256~8192的合法数值!");
							logSizeItem.focusInItem();
							return ;
						}
					}
					catch(Exception ex)
					{
						// Reached when the text is not an integer, such as "abc" or "1.5", since
						// parseInt throws.
						SimpleMessageDialog.openError("日志文件大小必须为256~2048的合法数值!");
						logSizeItem.focusInItem();
						return ;
					}
					if(metaData.isDsc() && !metaData.isDw())
					{
						syncEdit("LOG_SIZE",logSize);
					}
					else
					{
						syncEdit(syncModify, "LOG_SIZE",logSize);
					}
				}
			}
		});

		timezoneItem = new TextItem();
		timezoneItem.setTitle("时区设置");
		timezoneItem.setWrapTitle(false);
		timezoneItem.setColSpan(2);
		timezoneItem.setWidth("*");
		// The hint states the range that checkTimeZone enforces: from -12:59 to +14:00 in total
		// minutes.
		timezoneItem.setHint("(-12:59~+14:00)");
		if(metaData.isDsc() && !metaData.isDw()) timezoneItem.setTooltip(DSC_SYNC_TOOL);
		timezoneItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				String timeZone = CStringUtil.trimToEmpty(timezoneItem.getValueAsString());
				if(CStringUtil.isEmpty(timeZone))
				{
					SimpleMessageDialog.openError("时区设置不能为空!");
					timezoneItem.focusInItem();
					return ;
				}
				else
				{
					// checkTimeZone re-trims and checks sign, hour, minute and total offset; a
					// rejected value is not written.
					if(!checkTimeZone(timeZone))
					{
						SimpleMessageDialog.openError("时区设置格式不正确!");
						timezoneItem.focusInItem();
						return ;
					}
					else
					{
						if(metaData.isDsc() && !metaData.isDw())
						{
							syncEdit("TIME_ZONE",timeZone);
						}
						else
						{
							syncEdit(syncModify, "TIME_ZONE",timeZone);
						}
					}
				}
			}
		});

		// Its choices come from DeployDBInitParam.pageCheckMap, set in fillItems.
		pageCheckItem = new SelectItem();
		pageCheckItem.setTitle("页面检查");
		pageCheckItem.setWrapTitle(false);
		pageCheckItem.setColSpan(2);
		pageCheckItem.setWidth("*");
		if(metaData.isDsc() && !metaData.isDw()) pageCheckItem.setTooltip(DSC_SYNC_TOOL);
		pageCheckItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("PAGE_CHECK",Integer.valueOf(pageCheckItem.getValueAsString()));
				}
				else
				{
					syncEdit(syncModify, "PAGE_CHECK",Integer.valueOf(pageCheckItem.getValueAsString()));
				}
			}
		});

		// Its choices come from DeployDBInitParam.charsetMap, set in fillItems.
		charSetItem = new SelectItem();
		charSetItem.setTitle("字符集");
		charSetItem.setWrapTitle(false);
		charSetItem.setColSpan(2);
		charSetItem.setWidth("*");
		if(metaData.isDsc() && !metaData.isDw()) charSetItem.setTooltip(DSC_SYNC_TOOL);
		charSetItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("CHARSET",Integer.valueOf(charSetItem.getValueAsString()));
				}
				else
				{
					syncEdit(syncModify, "CHARSET",Integer.valueOf(charSetItem.getValueAsString()));
				}
			}
		});

		usbKeyPinItem = new TextItem();
		usbKeyPinItem.setTitle("USBKEY-PIN");
		usbKeyPinItem.setWrapTitle(false);
		usbKeyPinItem.setColSpan(2);
		usbKeyPinItem.setWidth("*");
		usbKeyPinItem.setHint("(长度：1~48)");
		if(metaData.isDsc() && !metaData.isDw()) usbKeyPinItem.setTooltip(DSC_SYNC_TOOL);
		usbKeyPinItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// Taken untrimmed and possibly null. Only the length limit is enforced before
				// writing.
				String usbKeyPin = usbKeyPinItem.getValueAsString();
				if (usbKeyPin != null && usbKeyPin.length() > 48)
				{
					SimpleMessageDialog.openError("USBKEY-PIN长度不能超过48!");
					usbKeyPinItem.focusInItem();
					return ;
				}
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("USBKEY_PIN",usbKeyPin);
				}
				else
				{
					syncEdit(syncModify, "USBKEY_PIN",usbKeyPin);
				}
			}
		});

		// The key file text and its browse button share a small two-column form, wrapped in a
		// CanvasItem so they sit in one cell of the main form.
		HLayout layout = new HLayout();
		layout.setMembersMargin(2);

		DynamicForm keyFileForm = new DynamicForm();
		keyFileForm.setColWidths(new Object[] { "*", "60" });
		keyFileForm.setCellPadding(2);
		keyFileForm.setNumCols(2);
		////////////////////////////////////////////////////////////
		keyFileItem = new TextItem();
		keyFileItem.setShowTitle(false);
		keyFileItem.setWrapTitle(false);
		// Disabled so the name can only come from an upload.
		keyFileItem.setDisabled(true);
		keyFileItem.setWidth("*");
		keyFileItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Writes to metaData, not to any row, so syncModify does not apply to the key
				// file.
				metaData.setKeyFile(CStringUtil.trimToEmpty(keyFileItem.getValueAsString()));
			}
		});
		////////////////////////////////////////////////////////////
		keyButtonItem = new ButtonItem();
		// Opens an upload dialog limited to ".key" files of at most 10 KB.
		keyButtonItem.setTitle("浏览");
		keyButtonItem.setEndRow(false);
		keyButtonItem.setStartRow(false);
		keyButtonItem.setWidth("*");
		keyButtonItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event)
			{
				// A new dialog is built per click; its overrides supply the target URL, file types
				// and size limit.
				UploadProgressDialog dialog = new UploadProgressDialog()
				{
					@Override
					protected void afterUploadSuccess(UploadProgress uploadProgress)
					{
						// Shows the uploaded name at once; isSercurityKey then asks the server
						// whether the key is a security edition.
						keyFileItem.setValue(uploadProgress.getName());
						
						// 判断key是否安全版
						isSercurityKey(uploadProgress.getName());
						// Runs the base dialog's success handling after the checks are started.
						super.afterUploadSuccess(uploadProgress);
					}
					
					protected String getUploadURL()
					{
						// Target is "fileUpload?module=DEPLOY&identity=" followed by the encrypted
						// "deployId/" plus DEPLOY_KEY_ROOT_PATH.
						return new StringBuilder()
						.append("fileUpload?module=")
						.append(DemModule.DEPLOY.toString())
						.append("&").append("identity").append("=")
						.append(CryptFieldModel.encrypt(deployId +"/"+DEM.DEPLOY_KEY_ROOT_PATH))
						.toString();
					}

					protected String[] getFileTypes()
					{
						// Only files with the key extension can be chosen.
						return new String[] {"key"};
					}
					
					@Override
					protected long getFileSizeLimit()
					{
						// 10 * 1024 bytes.
						return 10*1024; // 10KB
					}
					
				};
				dialog.draw();
			}
		});
		////////////////////////////////////////////////////////////
		keyFileForm.setFields(keyFileItem, keyButtonItem);
		keyFileForm.setWidth("*");
		layout.addMember(keyFileForm);

		CanvasItem uploaderKeyFileItem = new CanvasItem();
		uploaderKeyFileItem.setWidth("*");
		uploaderKeyFileItem.setHeight(20);
		uploaderKeyFileItem.setCanvas(layout);
		uploaderKeyFileItem.setTitle("key文件");
		uploaderKeyFileItem.setColSpan(2);

		caseSensitiveItem = new CheckboxItem();
		// The title is hidden (setShowTitle false), so the checkbox shows the text as its own
		// label.
		caseSensitiveItem.setTitle("字符串比较大小写敏感");
		caseSensitiveItem.setShowTitle(false);
		caseSensitiveItem.setWrapTitle(false);
		caseSensitiveItem.setColSpan(2);
		caseSensitiveItem.setWidth("*");
		// Starts the row of four flag checkboxes.
		caseSensitiveItem.setStartRow(true);
		caseSensitiveItem.setEndRow(false);
		if(metaData.isDsc() && !metaData.isDw()) caseSensitiveItem.setTooltip(DSC_SYNC_TOOL);
		// getValueAsBoolean gives the Boolean that setParamValue casts for CASE_SENSITIVE.
		caseSensitiveItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("CASE_SENSITIVE",caseSensitiveItem.getValueAsBoolean());
				}
				else
				{
					syncEdit(syncModify, "CASE_SENSITIVE",caseSensitiveItem.getValueAsBoolean());
				}
			}
		});
		blankPadModeItem = new CheckboxItem();
		blankPadModeItem.setTitle("空格填充模式");
		blankPadModeItem.setWrapTitle(false);
		blankPadModeItem.setShowTitle(false);
		blankPadModeItem.setColSpan(2);
		blankPadModeItem.setWidth("*");
		blankPadModeItem.setStartRow(false);
		blankPadModeItem.setEndRow(false);
		if(metaData.isDsc() && !metaData.isDw()) blankPadModeItem.setTooltip(DSC_SYNC_TOOL);
		blankPadModeItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("BLANK_PAD_MODE",blankPadModeItem.getValueAsBoolean());
				}
				else
				{
					syncEdit(syncModify, "BLANK_PAD_MODE",blankPadModeItem.getValueAsBoolean());
				}
			}
		});

		lengthInCharFlagItem = new CheckboxItem();
		lengthInCharFlagItem.setTitle("VARCHAR类型以字符为单位");
		lengthInCharFlagItem.setShowTitle(false);
		lengthInCharFlagItem.setWrapTitle(false);
		lengthInCharFlagItem.setColSpan(2);
		lengthInCharFlagItem.setWidth("*");
		lengthInCharFlagItem.setStartRow(false);
		lengthInCharFlagItem.setEndRow(false);
		if(metaData.isDsc() && !metaData.isDw()) lengthInCharFlagItem.setTooltip(DSC_SYNC_TOOL);
		lengthInCharFlagItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("LENGTH_IN_CHAR",lengthInCharFlagItem.getValueAsBoolean());
				}
				else
				{
					syncEdit(syncModify, "LENGTH_IN_CHAR",lengthInCharFlagItem.getValueAsBoolean());
				}
			}
		});


		useNewHashItem = new CheckboxItem();
		useNewHashItem.setTitle("改进的字符串HASH算法");
		useNewHashItem.setWrapTitle(false);
		useNewHashItem.setShowTitle(false);
		useNewHashItem.setColSpan(2);
		useNewHashItem.setWidth("*");
		// Starts a new row only in the eight-column layout; with another colNum it stays on the
		// current row.
		useNewHashItem.setStartRow(colNum == 8);
		useNewHashItem.setEndRow(false);
		if(metaData.isDsc() && !metaData.isDw()) useNewHashItem.setTooltip(DSC_SYNC_TOOL);
		useNewHashItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("USE_NEW_HASH",useNewHashItem.getValueAsBoolean());
				}
				else
				{
					syncEdit(syncModify, "USE_NEW_HASH",useNewHashItem.getValueAsBoolean());
				}
			}
		});

		// sercurityChanged disables this checkbox whenever isSecurityServer is false and enables
		// it when true.
		privFlagItem = new CheckboxItem();
		privFlagItem.setTitle("四权分立");
		privFlagItem.setWrapTitle(false);
		privFlagItem.setShowTitle(false);
		privFlagItem.setColSpan(2);
		privFlagItem.setWidth("*");
		privFlagItem.setStartRow(false);
		privFlagItem.setEndRow(false);
		if(metaData.isDsc() && !metaData.isDw()) privFlagItem.setTooltip(DSC_SYNC_TOOL);
		privFlagItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("PRIV_FLAG",privFlagItem.getValueAsBoolean());
				}
				else
				{
					syncEdit(syncModify, "PRIV_FLAG",privFlagItem.getValueAsBoolean());
				}
			}
		});

		// Holds the encryption checkbox and engine selector in their own three-column form on a
		// new row of the main form.
		CanvasItem canvasItem = null;
		canvasItem = new CanvasItem();
		canvasItem.setShowTitle(false);
		canvasItem.setStartRow(true);
		canvasItem.setColSpan(4);
		canvasItem.setWidth("*");

		DynamicForm encryEnigneForm = new DynamicForm();
		encryEnigneForm.setColWidths(new Object[] { "100", "100","*" });
		encryEnigneForm.setCellPadding(2);
		encryEnigneForm.setNumCols(3);

		encryptItem = new CheckboxItem();
		encryptItem.setTitle("启用全库加密");
		encryptItem.setShowTitle(false);
		encryptItem.setWrapTitle(false);
		encryptItem.setColSpan(1);
		encryptItem.setWidth("*");
		encryptItem.setStartRow(false);
		encryptItem.setEndRow(false);
		if(metaData.isDsc() && !metaData.isDw()) encryptItem.setTooltip(DSC_SYNC_TOOL);
		encryptItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// getValueAsBoolean supplies the Boolean that setParamValue casts for
				// ENCRYPT_FLAG.
				Boolean flag = encryptItem.getValueAsBoolean();
				// The engine selector is usable only while full encryption is checked. fillItems
				// sets the same state for the loaded row.
				if (flag)
				{
					encryptEngineItem.enable();
				}
				else
				{
					encryptEngineItem.disable();
				}
				if(metaData.isDsc() && !metaData.isDw())
				{
					syncEdit("ENCRYPT_FLAG",flag);
				}
				else
				{
					syncEdit(syncModify, "ENCRYPT_FLAG",flag);
				}
			}
		});

		encryptEngineItem = new SelectItem();
		encryptEngineItem.setTitle("加密算法");
		encryptEngineItem.setWrapTitle(false);
		encryptEngineItem.setColSpan(1);
		encryptEngineItem.setWidth("*");
		if(metaData.isDsc() && !metaData.isDw()) encryptEngineItem.setTooltip(DSC_SYNC_TOOL);
		// Its choices are set by the getEncryptEngines callback in fillItems.
		encryptEngineItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				String encryptEngine = CStringUtil.trimToEmpty(encryptEngineItem.getValueAsString());
				// An empty engine is rejected and not written.
				if(CStringUtil.isEmpty(encryptEngine))
				{
					SimpleMessageDialog.openError("加密算法不能为空!");
					encryptEngineItem.focusInItem();
					return ;
				}
				else
				{
					if(metaData.isDsc() && !metaData.isDw())
					{
						syncEdit("ENCRYPT_NAME",encryptEngine);
					}
					else
					{
						syncEdit(syncModify, "ENCRYPT_NAME",encryptEngine);
					}
				}
			}
		});

		encryEnigneForm.setFields(encryptItem,encryptEngineItem);
		canvasItem.setCanvas(encryEnigneForm);


		///////////////////////// 用户口令 ///////////////////////////////
		userNamePasswordItem = new RadioGroupItem();
		userNamePasswordItem.setWidth("*");
		userNamePasswordItem.setColSpan(colNum);
		userNamePasswordItem.setShowTitle(false);
		userNamePasswordItem.setWrapTitle(false);
		// Keys are strings: "true" shows the per-user password form and "false" the single
		// password form. Handlers read the choice with Boolean.valueOf.
		LinkedHashMap<String, String> dbValueMap = new LinkedHashMap();
		dbValueMap.put("true", "单独配置口令(留空表示使用默认口令)");
		dbValueMap.put("false", "使用同一口令");
		userNamePasswordItem.setValueMap(dbValueMap);
		// This choice is form-wide; fillItems does not change it per row.
		userNamePasswordItem.setDefaultValue(true);
		userNamePasswordItem.setVertical(false);

		// Its canvas is replaced by the radio's change handler. fillItems fires that handler, so a
		// canvas is in place once a row has been loaded.
		CanvasItem passwordConfigItem = new CanvasItem();
		passwordConfigItem.setShowTitle(false);
		passwordConfigItem.setStartRow(true);
		passwordConfigItem.setColSpan(3);
		passwordConfigItem.setWidth("*");

		// 多口令设置
		final DynamicForm multiPasswordForm = new DynamicForm();
		multiPasswordForm.setWidth100();
		multiPasswordForm.setHeight100();
		multiPasswordForm.setTitleAlign(Alignment.LEFT);
		// Both password forms are built once and swapped in and out. Each keeps its typed values
		// while hidden.
		createMultiPasswordForm(multiPasswordForm);

		// 同一口令设置
		final DynamicForm onePasswordForm = new DynamicForm();
		onePasswordForm.setWidth100();
		onePasswordForm.setHeight100();
		onePasswordForm.setTitleAlign(Alignment.LEFT);
		createOnePasswordForm(onePasswordForm);

		userNamePasswordItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// "true" selects the per-user form; any other text selects the single password
				// form.
				if (Boolean.valueOf(userNamePasswordItem.getValueAsString())) {
					passwordConfigItem.setCanvas(multiPasswordForm);
				} else {
					passwordConfigItem.setCanvas(onePasswordForm);
				}
			}
		});

		///////////////////////// end 用户口令 ///////////////////////////////
		HLayout hLayout=new HLayout();
		// Puts the read-only text and the configure button side by side in one form cell.
		hLayout.setMembersMargin(2);
		
		DynamicForm customParamForm = new DynamicForm();

		//////////////////////////////////////////////////////////////
		customizedParamsItem = new TextItem();
		customizedParamsItem.setShowTitle(false);
		customizedParamsItem.setColSpan(2);
		customizedParamsItem.setWidth("*");
		// The hint is set only for DSC that is not DW.
		if(metaData.isDsc() && !metaData.isDw()) customizedParamsItem.setHint("此框中的内容将被添加到dminit命令的参数中");
		customizedParamsItem.setShowHintInField(true);
		// Typing is blocked; changes go through the configure button.
		customizedParamsItem.setDisabled(true);
		customParamForm.setFields(customizedParamsItem);
		customParamForm.setCellPadding(0);
		customParamForm.setWidth("*");

		// 配置自定义库初始化参数按钮
		customizedParamsButton=new Button("配置");
		customizedParamsButton.setWidth(100);
		customizedParamsButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// The dialog gets a deep copy of the selected row's list, so cancelling leaves the
				// row as it was. On OK the list is written with the current syncModify even when
				// DSC applies, and the text is rebuilt from the selected row.
				new CustomizedInitParamsDialog(deepCopy(selectDeployEp.getDeployDbInitParam().getCustomizedParamList())) {
					@Override
					protected void afterOkPressed(List<String[]> newParamsList)
					{
						// setParamValue deep-copies the list again for each row, so rows never
						// share arrays with each other or with the dialog.
						syncEdit(syncModify, "CUSTOMIZED_PARAMS",newParamsList);
						customizedParamsItem.setValue(getCustomizedParamListText(selectDeployEp.getDeployDbInitParam().getCustomizedParamList()));
					}
				}.draw();
			}
		});
		for (Canvas addedMember : new Canvas[] { customParamForm,customizedParamsButton }) hLayout.addMember(addedMember);
		
		CanvasItem customParamCanvas = new CanvasItem();
		customParamCanvas.setWidth("*");
		customParamCanvas.setHeight(20);
		customParamCanvas.setCanvas(hLayout);
		customParamCanvas.setTitle("自定义库初始化参数");
		customParamCanvas.setColSpan(4);
		customParamCanvas.setStartRow(true);
		customParamCanvas.setWrapTitle(false);
		
		syncModifyButton = new CheckboxItem();
		// The title is hidden (setShowTitle false), so the checkbox shows the text as its own
		// label.
		syncModifyButton.setTitle("同步修改所有实例");
		syncModifyButton.setAlign(Alignment.RIGHT);
		syncModifyButton.setWidth("*");
		syncModifyButton.setColSpan(2);
		syncModifyButton.setStartRow(true);
		syncModifyButton.setEndRow(false);
		syncModifyButton.setShowTitle(false);
		// Starts from the field's value, true unless changed.
		syncModifyButton.setValue(syncModify);
		syncModifyButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Only the field changes; later edits read it when they call syncEdit.
				syncModify=(Boolean) event.getValue();
			}
		});

		
		// 应用到其它实例
		ButtonItem applyButton = new ButtonItem();
		// Copies chosen parameters of the selected row to chosen other rows.
		applyButton.setTitle("应用到其它实例");
		applyButton.setAlign(Alignment.CENTER);
		applyButton.setWidth(100);
		applyButton.setColSpan(1);
		applyButton.setStartRow(false);
		applyButton.setEndRow(false);
		applyButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Offers the selected row's current values, including masked passwords and the
				// custom list.
				List<DeployApplyKVParam> params = buildInitParams(selectDeployEp.getDeployDbInitParam());
				List<DeployApplicable> otherEps = new ArrayList<DeployApplicable>();
				// Every row except the selected one, compared with equals, becomes a candidate
				// target.
				for (Object obj : epTable.getElementList()) {
					if (obj.equals(selectDeployEp))
						continue;
					otherEps.add((DeployEp) obj);
				}
				new DeployApplyParamToOtherDialog(params, otherEps) {
					@Override
					protected void executeApply(List<DeployApplicable> selectEpList,
							List<DeployApplyKVParam> selectParamList) {
						// Writes every chosen parameter into every chosen row directly through
						// setParamValue, ignoring syncModify, then redraws all rows once.
						for (DeployApplicable selectEp : selectEpList) {
							for (DeployApplyKVParam param : selectParamList) {
								setParamValue((DeployEp) selectEp, param.getParamName(), param.getParamValue());
							}
						}
						epTable.refreshAllElements();
					}
				}.draw();
			}
		});

		////////////////////////////////////////////////////////////
		List<FormItem> items = new ArrayList<FormItem>();
		// The form places the fields in this order, so moving an entry changes its place on
		// screen.
		items.add(dbNameItem);
		items.add(extentSizeItem);
		items.add(pageSizeItem);
		items.add(logSizeItem);
		items.add(timezoneItem);
		items.add(pageCheckItem);
		items.add(charSetItem);
		items.add(usbKeyPinItem);
		items.add(uploaderKeyFileItem);
		items.add(caseSensitiveItem);
		items.add(blankPadModeItem);
		items.add(lengthInCharFlagItem);
		items.add(useNewHashItem);
		items.add(privFlagItem);
		items.add(canvasItem);
		items.add(userNamePasswordItem);
		items.add(passwordConfigItem);
		items.add(customParamCanvas);
		items.add(syncModifyButton);
		items.add(applyButton);

		return items;
	}

	/**
	 * Builds the two-field form used when one password is shared by all users.
	 */
	private void createOnePasswordForm(DynamicForm onePasswordForm) {
		onePasswordForm.setNumCols(2);
		onePasswordForm.setCellPadding(5);
		onePasswordForm.setHeight(80);

		onePasswordItem = new CommonPasswordItem();
		onePasswordItem.setColSpan(1);
		onePasswordItem.setTitle("口令");
		onePasswordItem.setWidth("*");
		// On blur the same password is written under each user name with syncModify. The
		// confirmation is not compared here; checkEditItem does that later.
		onePasswordItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				String password = onePasswordItem.getValueAsString();
				// buildUserPassword turns an empty entry into a null password, which the radio's
				// label describes as using the default.
				syncEdit(syncModify, "USER_PASSWORD",buildUserPassword("SYSDBA", "SYSDBA", password));
				syncEdit(syncModify, "USER_PASSWORD",buildUserPassword("SYSAUDITOR", "SYSAUDITOR", password));
				// SYSSSO and SYSDBO are written only for a security-edition key.
				if(isSecurityServer)
				{
					syncEdit(syncModify, "USER_PASSWORD",buildUserPassword("SYSSSO", "SYSSSO", password));
					syncEdit(syncModify, "USER_PASSWORD",buildUserPassword("SYSDBO", "SYSDBO", password));
				}
			}
		});

		reOnePasswordItem = new CommonPasswordItem();
		reOnePasswordItem.setColSpan(1);
		reOnePasswordItem.setTitle("确认口令");
		reOnePasswordItem.setWidth("*");

		// The form holds only the password and its confirmation.
		onePasswordForm.setFields(onePasswordItem, reOnePasswordItem);
	}

	/**
	 * Builds a four-column grid with one row per user: label, password, confirmation and default
	 * text.
	 */
	private void createMultiPasswordForm(DynamicForm multiPasswordForm) {
		multiPasswordForm.setNumCols(4);
		multiPasswordForm.setCellPadding(5);
		multiPasswordForm.setHeight(80);
		/////////////////////////////////////////////////////////////////////
		sysdbaItem = createTitleItem("SYSDBA");

		sysdbaPasswordItem = new CommonPasswordItem();
		sysdbaPasswordItem.setColSpan(1);
		sysdbaPasswordItem.setTitle("口令");
		sysdbaPasswordItem.setWidth("*");
		// The later setWidth(120) replaces the "*" set just above, so all password cells are 120
		// wide.
		sysdbaPasswordItem.setWidth(120);
		// Only the SYSDBA row shows titles, placed on top, so they act as column headers for the
		// rows below, which hide their titles.
		sysdbaPasswordItem.setTitleOrientation(TitleOrientation.TOP);
		// Blur writes only this user's entry; an empty field becomes a null password.
		sysdbaPasswordItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				String sysdbaPassword = sysdbaPasswordItem.getValueAsString();
				syncEdit(syncModify, "USER_PASSWORD",buildUserPassword("SYSDBA", "SYSDBA", sysdbaPassword));
			}
		});

		reSysdbaPasswordItem = new CommonPasswordItem();
		reSysdbaPasswordItem.setColSpan(1);
		reSysdbaPasswordItem.setTitle("确认口令");
		reSysdbaPasswordItem.setWidth(120);
		reSysdbaPasswordItem.setTitleOrientation(TitleOrientation.TOP);

		defaultSysdbaPasswordItem = new StaticTextItem();
		defaultSysdbaPasswordItem.setColSpan(1);
		defaultSysdbaPasswordItem.setTitle("默认口令");
		defaultSysdbaPasswordItem.setWidth("*");
		defaultSysdbaPasswordItem.setTitleOrientation(TitleOrientation.TOP);
		// The default texts show each user name in brackets.
		defaultSysdbaPasswordItem.setValue("(SYSDBA)");

		/////////////////////////////////////////////////////////////////////
		sysauditorItem = createTitleItem("SYSAUDITOR");
		// Forces the second user onto a new grid row.
		sysauditorItem.setStartRow(true);

		sysauditorPasswordItem = new CommonPasswordItem();
		sysauditorPasswordItem.setColSpan(1);
		sysauditorPasswordItem.setTitle("SYSAUDITOR口令");
		sysauditorPasswordItem.setWidth(120);
		sysauditorPasswordItem.setShowTitle(false);
		sysauditorPasswordItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				String sysauditorPassword = sysauditorPasswordItem.getValueAsString();
				syncEdit(syncModify, "USER_PASSWORD",buildUserPassword("SYSAUDITOR", "SYSAUDITOR", sysauditorPassword));
			}
		});

		reSysauditorPasswordItem = new CommonPasswordItem();
		reSysauditorPasswordItem.setColSpan(1);
		reSysauditorPasswordItem.setTitle("SYSAUDITOR确认口令");
		reSysauditorPasswordItem.setWidth(120);
		reSysauditorPasswordItem.setShowTitle(false);

		defaultSysauditorPasswordItem = new StaticTextItem();
		defaultSysauditorPasswordItem.setColSpan(1);
		defaultSysauditorPasswordItem.setWidth("*");
		defaultSysauditorPasswordItem.setValue("(SYSAUDITOR)");
		defaultSysauditorPasswordItem.setShowTitle(false);

		/////////////////////////////////////////////////////////////////////
		sysssoItem = createTitleItem("SYSSSO");

		sysssoPasswordItem = new CommonPasswordItem();
		sysssoPasswordItem.setColSpan(1);
		sysssoPasswordItem.setTitle("SYSSSO口令");
		sysssoPasswordItem.setWidth(120);
		sysssoPasswordItem.setShowTitle(false);
		sysssoPasswordItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				String sysssoPassword = sysssoPasswordItem.getValueAsString();
				syncEdit(syncModify, "USER_PASSWORD",buildUserPassword("SYSSSO", "SYSSSO", sysssoPassword));
			}
		});

		reSysssoPasswordItem = new CommonPasswordItem();
		reSysssoPasswordItem.setColSpan(1);
		reSysssoPasswordItem.setTitle("SYSSSO确认口令");
		reSysssoPasswordItem.setWidth(120);
		reSysssoPasswordItem.setShowTitle(false);

		defaultSysssoPasswordItem = new StaticTextItem();
		defaultSysssoPasswordItem.setColSpan(1);
		defaultSysssoPasswordItem.setWidth("*");
		defaultSysssoPasswordItem.setValue("(SYSSSO)");
		defaultSysssoPasswordItem.setShowTitle(false);

		/////////////////////////////////////////////////////////////////////
		sysdboItem = createTitleItem("SYSDBO");

		sysdboPasswordItem = new CommonPasswordItem();
		sysdboPasswordItem.setColSpan(1);
		sysdboPasswordItem.setTitle("SYSDBO口令");
		sysdboPasswordItem.setWidth(120);
		sysdboPasswordItem.setShowTitle(false);
		sysdboPasswordItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				String sysdboPassword = sysdboPasswordItem.getValueAsString();
				syncEdit(syncModify, "USER_PASSWORD",buildUserPassword("SYSDBO", "SYSDBO", sysdboPassword));
			}
		});

		reSysdboPasswordItem = new CommonPasswordItem();
		reSysdboPasswordItem.setColSpan(1);
		reSysdboPasswordItem.setTitle("SYSDBO确认口令");
		reSysdboPasswordItem.setWidth(120);
		reSysdboPasswordItem.setShowTitle(false);

		defaultSysdboPasswordItem = new StaticTextItem();
		defaultSysdboPasswordItem.setColSpan(1);
		defaultSysdboPasswordItem.setWidth("*");
		defaultSysdboPasswordItem.setValue("(SYSDBO)");
		// The SYSSSO and SYSDBO rows are hidden by sercurityChanged unless a security-edition key
		// was detected.
		defaultSysdboPasswordItem.setShowTitle(false);

		///////////////////////////////////////////////////////////////////
		multiPasswordForm.setFields(sysdbaItem, sysdbaPasswordItem, reSysdbaPasswordItem, defaultSysdbaPasswordItem,
				sysauditorItem, sysauditorPasswordItem, reSysauditorPasswordItem, defaultSysauditorPasswordItem,
				sysssoItem, sysssoPasswordItem, reSysssoPasswordItem, defaultSysssoPasswordItem, sysdboItem,
				sysdboPasswordItem, reSysdboPasswordItem, defaultSysdboPasswordItem);
	}

	/**
	 * A label reading "NAME:" inside a CanvasItem, used as the first cell of each password row.
	 */
	private CanvasItem createTitleItem(String title) {
		CanvasItem item = new CanvasItem();
		item.setHeight("*");
		item.setTitleVAlign(VerticalAlignment.BOTTOM);
		item.setColSpan(1);
		item.setShowTitle(false);
		item.setWidth("*");
		Label label = new Label();
		label.setContents(title + ":");
		item.setCanvas(label);
		return item;
	}

	/**
	 * Applies isSecurityServer to the form: without a security key the privilege flag is disabled
	 * and the SYSSSO and SYSDBO rows are hidden; with one they return.
	 */
	private void sercurityChanged()
	{
		// fillItems and the key check both call this, so the state is applied again on each row
		// load and after each key upload.
		if(!isSecurityServer)
		{
			privFlagItem.disable();
			privFlagItem.setTooltip("非安全版KEY，不支持该功能！");
			// 隐藏
			sysssoItem.hide();
			sysssoPasswordItem.hide();
			reSysssoPasswordItem.hide();
			defaultSysssoPasswordItem.hide();

			sysdboItem.hide();
			sysdboPasswordItem.hide();
			reSysdboPasswordItem.hide();
			defaultSysdboPasswordItem.hide();
		}
		else
		{
			privFlagItem.enable();
			// Replaces the "not supported" tooltip with the DSC sync text.
			privFlagItem.setTooltip(DSC_SYNC_TOOL);

			// 显示
			sysssoItem.show();
			sysssoPasswordItem.show();
			reSysssoPasswordItem.show();
			defaultSysssoPasswordItem.show();

			sysdboItem.show();
			sysdboPasswordItem.show();
			reSysdboPasswordItem.show();
			defaultSysdboPasswordItem.show();
		}
	}
	
	private void selectionChanged() {
		// Nothing to show when the selection was cleared.
		if (selectDeployEp == null)
			return;
		// Prefixes the instance name so the user can see which row the form edits.
		editorForm.setGroupTitle(selectDeployEp.getInstName() + "初始化库参数配置");
		fillItems(selectDeployEp.getDeployDbInitParam());
	}

	/**
	 * Copies one row's parameters into the form. The select value maps and a default of 16 are set
	 * first, then replaced by the row's values.
	 */
	public void fillItems(final DeployDBInitParam dbInitParam) {
		// Map keys and labels are the same text, so the handlers can parse the selected value back
		// to an Integer.
		LinkedHashMap<String, String> extentSizeMap = new LinkedHashMap();
		extentSizeMap.put("16", "16");
		extentSizeMap.put("32", "32");
		extentSizeItem.setValueMap(extentSizeMap);
		extentSizeItem.setValue(16);
		LinkedHashMap<String, String> pageSizeMap = new LinkedHashMap();
		pageSizeMap.put("4", "4");
		pageSizeMap.put("8", "8");
		pageSizeMap.put("16", "16");
		pageSizeMap.put("32", "32");
		pageSizeItem.setValueMap(pageSizeMap);
		pageSizeItem.setValue(16);
		pageCheckItem.setValueMap(DeployDBInitParam.pageCheckMap);
		// Only a placeholder until the row's page check is set a few lines below.
		pageCheckItem.setValue(16);
		charSetItem.setValueMap(DeployDBInitParam.charsetMap);
		charSetItem.setValue(16);

		// DB name and log size are loaded only where those items are visible.
		if(!metaData.isDsc() || metaData.isDw()) dbNameItem.setValue(dbInitParam.getDbName());
		extentSizeItem.setValue(dbInitParam.getExtentSize());
		pageSizeItem.setValue(dbInitParam.getPageSize());
		if(!metaData.isDsc() || metaData.isDw()) logSizeItem.setValue(dbInitParam.getLogSize());

		// An empty time zone leaves the field with whatever text it already had, possibly from the
		// previous row.
		if (CStringUtil.isNotEmpty(dbInitParam.getTimeZone()))
			timezoneItem.setValue(dbInitParam.getTimeZone());
		pageCheckItem.setValue(dbInitParam.getPageCheck());
		charSetItem.setValue(dbInitParam.getCharset());

		// An empty PIN likewise keeps the previous text.
		if (CStringUtil.isNotEmpty(dbInitParam.getUsbKeyPin()))
			usbKeyPinItem.setValue(dbInitParam.getUsbKeyPin());
		
		// The key file belongs to metaData, so every row shows the same name.
		keyFileItem.setValue(metaData.getKeyFile());

		caseSensitiveItem.setValue(dbInitParam.isCaseSensitive());
		blankPadModeItem.setValue(dbInitParam.isBlankPadMode());
		lengthInCharFlagItem.setValue(dbInitParam.isLengthInCharFlag());
		useNewHashItem.setValue(dbInitParam.isUseNewHash());
		privFlagItem.setValue(dbInitParam.isPrivFlag());
		
		// 根据key类型显示或隐藏控件
		sercurityChanged();

		// 加密算法
		encryptItem.setValue(dbInitParam.isEncryptFlag());
		// The engine selector follows the loaded flag; nothing is written to any row here.
		if (dbInitParam.isEncryptFlag())
			encryptEngineItem.enable();
		else
			encryptEngineItem.disable();
		// Engine names are fetched from the server on every load. On failure the selector shows a
		// hint asking for the dll path; on success the choices are rebuilt and the row's engine,
		// if any, is selected.
		deployService.getEncryptEngines(deployId, new AsyncCallback<String[]>() {
			@Override
			public void onFailure(Throwable caught) {
				encryptEngineItem.setHint("请配置dll路径!");
				encryptEngineItem.setShowHintInField(true);
			}

			@Override
			public void onSuccess(String[] encryptEngines) {
				LinkedHashMap<String, String> encryptMap = new LinkedHashMap<String, String>();
				for (String encryptEngine : encryptEngines) {
					encryptMap.put(encryptEngine, encryptEngine);
				}
				encryptEngineItem.setValueMap(encryptMap);
				if (CStringUtil.isNotEmpty(dbInitParam.getEncryptEngine()))
				{
					encryptEngineItem.setValue(dbInitParam.getEncryptEngine());
				}
			}
		});

		// Fires the radio's change handler so the password canvas matches the current radio choice
		// before the fields are filled.
		userNamePasswordItem.fireEvent(new ChangedEvent(userNamePasswordItem.getJsObj()));
		Map<String, String> m = dbInitParam.getUserPasswordMap();
		// Per-user mode copies only users present in the map; fields for absent users keep their
		// earlier text.
		if ( Boolean.valueOf(userNamePasswordItem.getValueAsString()))
		{
			if (m.containsKey("SYSDBA"))
				sysdbaPasswordItem.setValue(m.get("SYSDBA"));
			if (m.containsKey("SYSAUDITOR"))
				sysauditorPasswordItem.setValue(m.get("SYSAUDITOR"));
			if (m.containsKey("SYSSSO"))
				sysssoPasswordItem.setValue(m.get("SYSSSO"));
			if (m.containsKey("SYSDBO"))
				sysdboPasswordItem.setValue(m.get("SYSDBO"));
		}
		else
		{
			// Single mode shows the map's first value in iteration order; an empty map leaves the
			// field unchanged.
			if(!m.isEmpty())
				onePasswordItem.setValue(m.values().iterator().next());
		}
		
		// 自定义库初始化
		customizedParamsItem.setValue(getCustomizedParamListText(dbInitParam.getCustomizedParamList()));
	}

	/**
	 * Validates passwords typed in the form, not the row's stored values. Returns false at the
	 * first mismatch or bad length after showing a dialog; SYSSSO and SYSDBO are checked only with
	 * a security key.
	 */
	public boolean checkEditItem()
	{
		if (Boolean.valueOf(userNamePasswordItem.getValueAsString()))
		{
			String sysdbaPassword = sysdbaPasswordItem.getValueAsString();
			String reSysdbaPassword = reSysdbaPasswordItem.getValueAsString();
			if (!checkPassword(sysdbaPassword, reSysdbaPassword, "SYSDBA"))
				return false;

			String sysauditorPassword = sysauditorPasswordItem.getValueAsString();
			String reSysauditorPassword = reSysauditorPasswordItem.getValueAsString();
			if (!checkPassword(sysauditorPassword, reSysauditorPassword, "SYSAUDITOR"))
				return false;

			if(isSecurityServer)
			{
				String sysssoPassword = sysssoPasswordItem.getValueAsString();
				String reSysssoPassword = reSysssoPasswordItem.getValueAsString();
				if (!checkPassword(sysssoPassword, reSysssoPassword, "SYSSSO"))
					return false;

				String sysdboPassword = sysdboPasswordItem.getValueAsString();
				String reSysdboPassword = reSysdboPasswordItem.getValueAsString();
				if (!checkPassword(sysdboPassword, reSysdboPassword, "SYSDBO"))
					return false;
			}
		}
		else
		{
			String password = onePasswordItem.getValueAsString();
			String rePassword = reOnePasswordItem.getValueAsString();
			// The empty user name makes the message start directly with the text "口令...".
			if (!checkPassword(password, rePassword, ""))
				return false;
		}

		return true;
	}

	/**
	 * Returns {userName, password}, with null when the password is empty. For example ("SYSDBA",
	 * "SYSDBA", "") gives {"SYSDBA", null}.
	 */
	private String[] buildUserPassword(String userName,String defaultPassword,String password)
	{
		String[] UserPassword=new String[2];
		UserPassword[0]=userName;
		// 口令为空时置为null，表示使用默认口令
		if (CStringUtil.isEmpty(password))
		{
			UserPassword[1]= null;
		}
		else
		{
			UserPassword[1]=password;
		}
		return UserPassword;
	}
	
	/**
	 * An empty password always passes, meaning the default is used. Otherwise it must equal the
	 * confirmation and be 9 to 48 characters long; for example an 8-character entry gets a
	 * warning.
	 */
	private boolean checkPassword(String password, String rePassword, String userName) {
		if (CStringUtil.isNotEmpty(password)) {
			if (!password.equals(rePassword)) {
				SimpleMessageDialog.openError(userName + "口令和确认口令不匹配");
				return false;
			}

			if (password.length() < PASSWORD_MIN_LENGTH) {
				SimpleMessageDialog.openWarning(userName + "密码长度不得少于" + PASSWORD_MIN_LENGTH + "位");
				return false;
			}

			if (password.length() > PASSWORD_MAX_LENGTH) {
				SimpleMessageDialog.openWarning(userName + "密码长度不得多于" + PASSWORD_MAX_LENGTH + "位");
				return false;
			}
		}

		return true;
	}

	public SelectItem getPageSizeItem() {
		return pageSizeItem;
	}

	public SelectItem pageCheckItem() {
		return pageCheckItem;
	}

	private static boolean checkTimeZone(String timeZoneStr) {
		// Trimmed again, so a direct call accepts surrounding spaces.
		timeZoneStr = CStringUtil.trimToEmpty(timeZoneStr);

		// At most "+HH:MM", six characters; "+08:00:" fails here.
		if (timeZoneStr.length() > 6)
			return false;

		// Exactly one colon is allowed; "+0800" and "+08:00:0" both fail.
		int index = timeZoneStr.indexOf(':');
		if (index == -1)
			return false;
		int index2 = timeZoneStr.indexOf(':', index + 1);
		if (index2 != -1)
			return false;

		String[] timeArr = new String[2];
		// Without a leading sign the hour starts at index 0 and the offset counts as positive, so
		// "8:00" is read as +8:00.
		int flagChar = timeZoneStr.charAt(0);
		if (flagChar != '+' && flagChar != '-') {
			timeArr[0] = timeZoneStr.substring(0, index);
			flagChar = '+';
		} else {
			timeArr[0] = timeZoneStr.substring(1, index);
		}
		// Minutes are everything after the colon.
		timeArr[1] = timeZoneStr.substring(index + 1, timeZoneStr.length());

		// Hour and minute are at most two digits each, so "+008:0" fails.
		if (timeArr[0].length() > 2 || timeArr[1].length() > 2)
			return false;

		try {
			// Parse failures, including an empty hour as in "+:30", fall to the catch and return
			// false.
			int hour = Integer.parseInt(timeArr[0]);
			if (hour < 0 || hour > 14)
				return false;
			int minute = Integer.parseInt(timeArr[1]);
			// Allows 0 to 60 minutes here; the total below does the final range check.
			if (minute < 0 || minute > 60)
				return false;

			// Builds the signed total in minutes. For example "-12:59" gives -(12*60+59) = -779,
			// and "+14:00" gives 840.
			int flagInt = Integer.parseInt(((flagChar == '+') ? "" : "-") + (hour * 60 + minute));
			// The range is -779 to 840. "-13:00" (-780) and "+14:01" (841) fail, while "-12:59"
			// passes.
			if (flagInt > 14 * 60 || flagInt < -14 * 60 + 61)
				return false;

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	// 判断key是否安全版
	private void isSercurityKey(final String fileName)
	{
		// Asks the server whether the uploaded key is a security edition. On success the name is
		// shown again, the flag is stored and the form updated; on failure only an error is shown
		// and the flag keeps its value.
		deployService.isSercurityKey(deployId,fileName, new AsyncCallback<Boolean>() {
			// 读取失败
			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("读取key出错!",t);
			}
			@Override
			public void onSuccess(Boolean isSecurity) {
				keyFileItem.setValue(fileName);
				isSecurityServer=isSecurity;
				sercurityChanged();
			}
		});
	}

	/**
	 * Joins the pairs as "name=value" separated by single spaces; an empty list gives "". For
	 * example {{"A","1"},{"B","2"}} gives "A=1 B=2".
	 */
	private String getCustomizedParamListText(List<String[]> customizedParamsList)
	{
		Iterator<String[]> i=customizedParamsList.iterator();
		if(!i.hasNext()) return "";
		StringBuilder sb=new StringBuilder();
		// Appends a space only when another pair follows, so no trailing space is left.
		for(;;)
		{
			String[] kv=i.next();
			sb.append(kv[0]).append('=').append(kv[1]);
			if(!i.hasNext()) return sb.toString();
			sb.append(' ');
		}
	}
	
	/**
	 * HTML spacing around a comma, used by the summary column; being protected, a subclass can
	 * change it.
	 */
	protected String getSeparatorStr() {
		return "&nbsp;,&nbsp;";
	}

	/**
	 * Fans one parameter out: with sync on it goes to every row and all rows redraw; otherwise
	 * only the selected row is written and redrawn.
	 */
	private void syncEdit(boolean syncModify, String paramName, Object paramValue) {
		if (syncModify) {
			for (Object ep : epTable.getElementList()) {
				setParamValue((DeployEp) ep, paramName, paramValue);
			}
			epTable.refreshAllElements();
		} else {
			// Relies on selectDeployEp being set, which happens after the first selection.
			setParamValue(selectDeployEp, paramName, paramValue);
			epTable.refreshElement(selectDeployEp);
		}
	}

	/**
	 * Always writes every row; used when metaData is DSC and not DW, where rows must stay
	 * identical.
	 */
	private void syncEdit(String paramName, Object paramValue) {
		syncEdit(true, paramName, paramValue);
	}
	
	/**
	 * Maps a parameter name to its setter on the row's DeployDBInitParam. The value's type must
	 * match the cast for that name, and an unknown name does nothing.
	 */
	private void setParamValue(DeployEp ep, String paramName, Object paramValue) {
		DeployDBInitParam param = ep.getDeployDbInitParam();
		if (paramName.equals("DB_NAME")) {
			param.setDbName((String) paramValue);
		} else if (paramName.equals("EXTENT_SIZE")) {
			param.setExtentSize((Integer) paramValue);
		} else if (paramName.equals("PAGE_SIZE")) {
			param.setPageSize((Integer) paramValue);
		} else if (paramName.equals("LOG_SIZE")) {
			param.setLogSize((Integer) paramValue);
		} else if (paramName.equals("TIME_ZONE")) {
			param.setTimeZone((String) paramValue);
		} else if (paramName.equals("PAGE_CHECK")) {
			param.setPageCheck((Integer) paramValue);
		} else if (paramName.equals("CHARSET")) {
			param.setCharset((Integer) paramValue);
		} else if (paramName.equals("USBKEY_PIN")) {
			param.setUsbKeyPin((String) paramValue);
		} else if (paramName.equals("CASE_SENSITIVE")) {
			param.setCaseSensitive((Boolean) paramValue);
		} else if (paramName.equals("BLANK_PAD_MODE")) {
			param.setBlankPadMode((Boolean) paramValue);
		} else if (paramName.equals("LENGTH_IN_CHAR")) {
			param.setLengthInCharFlag((Boolean) paramValue);
		} else if (paramName.equals("USE_NEW_HASH")) {
			param.setUseNewHash((Boolean) paramValue);
		} else if (paramName.equals("PRIV_FLAG")) {
			param.setPrivFlag((Boolean) paramValue);
		} else if (paramName.equals("ENCRYPT_FLAG")) {
			param.setEncryptFlag((Boolean) paramValue);
		} else if (paramName.equals("ENCRYPT_NAME")) {
			param.setEncryptEngine((String) paramValue);
		}
		else if (paramName.equals("USER_PASSWORD")) {
			// Passes one {user, password} pair, so each call changes one user and leaves the
			// others as stored.
			param.addUserPasswords((String[]) paramValue);
		}
		else if (paramName.equals("CUSTOMIZED_PARAMS")) {
			@SuppressWarnings("unchecked")
			List<String[]> value=(List<String[]>)paramValue;
			// Each row gets its own copy, so later edits to one row or to the dialog do not leak
			// into another.
			param.setCustomizedParamList(deepCopy(value));
		}
	}
	
	/**
	 * Lists the row's parameters as name, display label and value for the apply dialog. Each value
	 * has the type setParamValue casts for that name, so an entry can be applied unchanged.
	 */
	private List<DeployApplyKVParam> buildInitParams(DeployDBInitParam initParam) {
		List<DeployApplyKVParam> params = new ArrayList<DeployApplyKVParam>();
		DeployApplyKVParam param = null;
		param = new DeployApplyKVParam();
		param.setParamDisplayName("数据库名");
		param.setParamName("DB_NAME");
		param.setParamValue(initParam.getDbName());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("簇大小");
		param.setParamName("EXTENT_SIZE");
		param.setParamValue(initParam.getExtentSize());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("页大小");
		param.setParamName("PAGE_SIZE");
		param.setParamValue(initParam.getPageSize());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("日志文件大小");
		param.setParamName("LOG_SIZE");
		param.setParamValue(initParam.getLogSize());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("时区设置");
		param.setParamName("TIME_ZONE");
		param.setParamValue(initParam.getTimeZone());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("页面检查");
		param.setParamName("PAGE_CHECK");
		param.setParamValue(initParam.getPageCheck());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("字符集");
		param.setParamName("CHARSET");
		param.setParamValue(initParam.getCharset());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("USBKEY-PIN");
		param.setParamName("USBKEY_PIN");
		param.setParamValue(initParam.getUsbKeyPin());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("字符串比较大小写敏感");
		param.setParamName("CASE_SENSITIVE");
		param.setParamValue(initParam.isCaseSensitive());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("空格填充模式");
		param.setParamName("BLANK_PAD_MODE");
		param.setParamValue(initParam.isBlankPadMode());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("VARCHAR类型以字符为单位");
		param.setParamName("LENGTH_IN_CHAR");
		param.setParamValue(initParam.isLengthInCharFlag());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("改进的字符串HASH算法");
		param.setParamName("USE_NEW_HASH");
		param.setParamValue(initParam.isUseNewHash());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("四权分立");
		param.setParamName("PRIV_FLAG");
		param.setParamValue(initParam.isPrivFlag());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("启用全库加密");
		param.setParamName("ENCRYPT_FLAG");
		param.setParamValue(initParam.isEncryptFlag());
		params.add(param);

		param = new DeployApplyKVParam();
		param.setParamDisplayName("加密算法");
		param.setParamName("ENCRYPT_NAME");
		param.setParamValue(initParam.getEncryptEngine());
		params.add(param);

		// 用户口令
		Map<String, String> upMap = initParam.getUserPasswordMap();
		// A password entry is added only for users present in the row's map; SYSSSO and SYSDBO
		// also need isSecurityServer.
		String key="SYSDBA";
		if(upMap.containsKey(key))
		{
			param = new DeployApplyKVParam();
			param.setParamDisplayName(key+"口令");
			param.setParamName("USER_PASSWORD");
			param.setParamValue(new String[]{key,upMap.get(key)});
			// The display value masks the password with one ● per character; a null password shows
			// as an empty string.
			param.setParamDisplayValue(CStringUtil.repeat("●", upMap.get(key) == null ? 0 : upMap.get(key).length()));
			params.add(param);
		}
		key="SYSAUDITOR";
		if(upMap.containsKey(key))
		{
			param = new DeployApplyKVParam();
			param.setParamDisplayName(key+"口令");
			param.setParamName("USER_PASSWORD");
			param.setParamValue(new String[]{key,upMap.get(key)});
			param.setParamDisplayValue(CStringUtil.repeat("●", upMap.get(key) == null ? 0 : upMap.get(key).length()));
			params.add(param);
		}
		if(isSecurityServer)
		{
			key="SYSSSO";
			if(upMap.containsKey(key))
			{
				param = new DeployApplyKVParam();
				param.setParamDisplayName(key+"口令");
				param.setParamName("USER_PASSWORD");
				param.setParamValue(new String[]{key,upMap.get(key)});
				param.setParamDisplayValue(CStringUtil.repeat("●", upMap.get(key) == null ? 0 : upMap.get(key).length()));
				params.add(param);
			}
			key="SYSDBO";
			if(upMap.containsKey(key))
			{
				param = new DeployApplyKVParam();
				param.setParamDisplayName(key+"口令");
				param.setParamName("USER_PASSWORD");
				param.setParamValue(new String[]{key,upMap.get(key)});
				param.setParamDisplayValue(CStringUtil.repeat("●", upMap.get(key) == null ? 0 : upMap.get(key).length()));
				params.add(param);
			}
		}

		// 自定义库初始化参数
		param = new DeployApplyKVParam();
		param.setParamDisplayName("自定义库初始化参数");
		param.setParamName("CUSTOMIZED_PARAMS");
		// The value is the row's own list; setParamValue deep-copies it when it is applied to
		// another row.
		param.setParamValue(initParam.getCustomizedParamList());
		param.setParamDisplayValue(getCustomizedParamListText(initParam.getCustomizedParamList()));
		params.add(param);
		
		return params;
	}
	
	/**
	 * Copies the list and each String array; the strings themselves are shared. The result keeps
	 * the size and order of src.
	 */
	private List<String[]> deepCopy(List<String[]> src)
	{
		List<String[]> copy=new ArrayList<String[]>(src.size());
		for(String[] a:src)
			copy.add(Arrays.copyOf(a,a.length));
		return copy;
	}
	
	/**
	 * Dialog for one custom parameter name and value. actionType 1 selects the "new" title and
	 * icon, and 2 selects "edit".
	 */
	private class InitParamDialog extends BaseDialog
	{
		private CommonTextItem keyItem;
		private CommonTextItem valueItem;

		private String key;
		private String value;
		/**
		 * key and value pre-fill the fields; pass null for a new entry.
		 */
		public InitParamDialog(String key,String value,int actionType)
		{
			super(actionType);
			this.key=key;
			this.value=value;
		}

		@Override
		protected String getDialogTitle()
		{
			switch(actionType)
			{
			case 1:
				return "新建自定义库初始化参数";
			case 2:
				return "编辑自定义库初始化参数";
			}
			return super.getDialogTitle();
		}

		@Override
		protected int getDialogSize()
		{
			return 1;
		}

		@Override
		protected String getDialogImg()
		{
			switch(actionType)
			{
			case 1:
				return Images.ADD;
			case 2:
				return Images.EDIT;
			}
			return super.getDialogImg();
		}

		@Override
		protected void createDialogArea(VLayout layout)
		{
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight100();
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(2);
			form.setPadding(5);
			form.setColWidths(100, "*");

			ChangedHandler handler=new ChangedHandler()
			{
				@Override
				public void onChanged(ChangedEvent event)
				{
					// OK stays disabled until both name and value are non-empty.
					if(CStringUtil.isNotEmpty(keyItem.getValueAsString()) && CStringUtil.isNotEmpty(valueItem.getValueAsString()))
						okButton.enable();
					else
						okButton.disable();
				}
			};
			keyItem = new CommonTextItem();
			keyItem.setTitle("*参数名");
			keyItem.setWidth("*");
			keyItem.addChangedHandler(handler);

			valueItem = new CommonTextItem();
			valueItem.setTitle("*值");
			valueItem.setWidth("*");
			valueItem.addChangedHandler(handler);

			form.setFields(keyItem,valueItem);

			layout.addMember(form);
		}

		@Override
		protected void initDialog()
		{
			// A null key or value leaves its field empty.
			if(key!=null)
			{
				keyItem.setValue(key);
			}
			if(value!=null)
			{
				valueItem.setValue(value);
			}
			// Fires the change handler once, so the OK state matches the pre-filled values; a new
			// entry starts with OK disabled.
			keyItem.fireEvent(new ChangedEvent(keyItem.getJsObj()));
			keyItem.focusInItem();
		}

		@Override
		protected boolean checkFields()
		{
			// Captures the field values for okPressed; the enabled OK button already ensures both
			// are non-empty.
			key=keyItem.getValueAsString();
			value=valueItem.getValueAsString();
			return true;
		}

		@Override
		protected void okPressed()
		{
			// The hook runs before the dialog closes, so the caller's table is updated first.
			afterOkPressed(key,value);
			super.okPressed();
		}

		/**
		 * Empty hook; addRow and editRow override it to append or overwrite the row.
		 */
		protected void afterOkPressed(String newKey,String newValue)
		{
			
		}
	}
}
