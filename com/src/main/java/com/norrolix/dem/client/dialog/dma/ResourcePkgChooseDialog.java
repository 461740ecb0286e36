/*
 * Lets the user either upload a local file or pick one file from a resource package listed by a
 * server service. createDialogArea builds a form with a two-option radio group and a disabled
 * canvas that holds a toolbar and a paged table; choosing the package option enables the table.
 * The table gets its row count and its pages through the async service, both sent the same shared
 * filter that refreshResPkgTable fills from the search box. checkFields accepts the package option
 * only with exactly one selected row whose name passes the file-type check, and okPressed either
 * passes the first selected package to afterChooseResPkg or draws the upload dialog.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.model.dma.filter.ResourcePkgFilter;
import com.norrolix.dem.client.service.dma.IResourcePkgService;
import com.norrolix.dem.client.service.dma.IResourcePkgServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择本地文件或者选择资源包文件的对话框
 */
public class ResourcePkgChooseDialog extends BaseDialog {

	/**
	 * Async proxy used by both the row-count and the page-loading callbacks of the table.
	 */
	private IResourcePkgServiceAsync resourcePkgService = GWT.create(IResourcePkgService.class);
	/**
	 * One filter instance is shared: refreshResPkgTable mutates it, and each table request wraps
	 * it in a one-element list, so count and page queries always use the same search text.
	 */
	private ResourcePkgFilter resourcePkgFilter = new ResourcePkgFilter();
	
	private DynamicForm form;
	private RadioGroupItem chooseItem;
	private CanvasItem tableCanvasItem;
	private TextItem searchItem;
	private CommonTable resPkgTable;
	
	/**本地文件*/
	public static final String TYPE_LOCAL_FILE = "1";
	/**资源包中文件*/
	public static final String TYPE_RES_PKG = "2";
	/**上传文件来源对话框，如果选择本地文件的话，将显示此对话框*/
	private UploadProgressDialog uploadProgressDialog;
	
	/**
	 * The upload dialog is only stored here; it is drawn later, only when OK is pressed with the
	 * local-file option.
	 */
	public ResourcePkgChooseDialog(UploadProgressDialog uploadProgressDialog) {
		this.uploadProgressDialog = uploadProgressDialog;
	}
	
	protected String getDialogImg() {
		return Images.RESOURCE_PKG;
	}
	
	protected String getDialogTitle() {
		return "选择文件";
	}
	
	/**
	 * createTableLayout runs before the canvas item is built and assigns searchItem and
	 * resPkgTable, which initDialog's refresh reads afterwards.
	 */
	protected void createDialogArea(VLayout layout) {
		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(5);
		form.setNumCols(2);
		form.setColWidths("80", "*");
		layout.addMember(form);
		
		chooseItem = new RadioGroupItem();
		chooseItem.setShowTitle(false);
		
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put(TYPE_LOCAL_FILE, "选择本地文件，将打开文件浏览对话框，选择文件进行上传。");
		map.put(TYPE_RES_PKG, "选择资源包，将使用DEM资源包中的文件。");
		chooseItem.setValueMap(map);
		chooseItem.setDefaultValue(TYPE_LOCAL_FILE);
		// The table is enabled only when the trimmed value equals TYPE_RES_PKG; the handler reads
		// tableCanvasItem, which is assigned further down before the form is shown.
		chooseItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				String chooseValue = CStringUtil.trimToEmpty(chooseItem.getValueAsString());
				tableCanvasItem.setDisabled(!CStringUtil.equals(chooseValue, TYPE_RES_PKG));
			}
		});
		chooseItem.setColSpan(2);

		VLayout tableVlayout = new VLayout();
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();
		
		createTableLayout(tableVlayout);
		
		tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		// Starts disabled to match the default option TYPE_LOCAL_FILE.
		tableCanvasItem.setDisabled(true);
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);
		
		form.setItems(chooseItem, tableCanvasItem);
		

	}
	
	/**
	 * Loads page 1 at startup even with the local-file option selected, so the table is already
	 * filled when the user switches.
	 */
	protected void initDialog() {
		refreshResPkgTable();
	}

	/**
	 * Only the package option is validated; the local-file option always passes. For example, two
	 * selected rows open the "only one package" error and return false.
	 */
	protected boolean checkFields() {
		String chooseValue = CStringUtil.trimToEmpty(chooseItem.getValueAsString());
		//如果选择的是资源包
		if(CStringUtil.equalsIgnoreCase(chooseValue, TYPE_RES_PKG)) {
			Object[] objs = resPkgTable.getSelectElements();
			if(objs == null || objs.length == 0) {
				SimpleMessageDialog.openError("请选择资源包!");
				return false;
			}
			if(objs.length > 1) {
				SimpleMessageDialog.openError("只能选择1个资源包!");
				return false;
			}
			
			// The package name is checked against getFileTypes(), which is protected so a subclass
			// can supply the allowed types.
			if(!UploadProgressDialog.checkFileType(((ResourcePkg)objs[0]).getName(), getFileTypes())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 获得文件类型，这个方法将在选择资源包的时候检查文件类型
	 */
	protected String[] getFileTypes() {
		// Returns an empty array in this class.
		return new String[0];
	}
	
	/**
	 * 当选择好了资源包后调用此方法。
	 */
	protected void afterChooseResPkg(ResourcePkg resPkg) {
		// Calls BaseDialog's okPressed directly, not this class's override, so finishing a package
		// choice does not run the option dispatch again.
		super.okPressed();
	}
	
	/**
	 * In the package branch, closing is left to afterChooseResPkg; if the value matches neither
	 * option, nothing happens.
	 */
	protected void okPressed () {
		String chooseValue = CStringUtil.trimToEmpty(chooseItem.getValueAsString());
		//如果选择的是资源包
		if(CStringUtil.equalsIgnoreCase(chooseValue, TYPE_RES_PKG)) {
			Object[] objs = resPkgTable.getSelectElements();
			final ResourcePkg resPkg = (ResourcePkg)objs[0];
			afterChooseResPkg(resPkg);
		//选择的是本地文件
		} else if(CStringUtil.equalsIgnoreCase(chooseValue, TYPE_LOCAL_FILE)) {
			// Draws the upload dialog first, then finishes this dialog through the parent
			// okPressed.
			this.uploadProgressDialog.draw();
			super.okPressed();
		}
	}
	
	/**
	 * 创建资源包表格
	 */
	public void createResPkgTable() {
		resPkgTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"名称", "版本号", "类型", "所有者", "文件大小"};
			}

			//名称、版本号、所有者列进行html转义，其他列不进行html转义
	        protected boolean getColumnEscapeHTML(int columnIndex) {
	            // Name, version and owner are escaped; type and size are produced by formatting
	            // methods.
	            return columnIndex == 0 || columnIndex == 1 || columnIndex == 3;
	        }
			
			@Override
			protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
				// Only the name column gets a custom hover; other columns keep the parent's
				// behaviour.
				if(colNum != 0) {
					return super.getHoverCustomizerCommon(colNum);
				}
				return new HoverCustomizer() {
					@Override
					public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
						Object element = getElement(record);
						if(element == null) {
							return "";
						}
						// Shows the package's property text, or an empty string when the record
						// maps to no element.
						return PropertyEngine.getProperty((ResourcePkg)element).toString();
					}
				};
			}
			
			@Override
			protected Integer getHoverWidthCommon(int colNum) {
				if(colNum == 0) {
					return 350;
				}
				return super.getHoverWidthCommon(colNum);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
			    // The name column (index 0) falls to the default and takes the remaining width
			    // "*".
			    switch (columnIndex) {
			    case 1:
			        return 150;
			    case 2:
			    	return 100;
			    case 3:
			    	return 100;
			    case 4:
			    	return 100;
			    default:
			    	return "*";
			    }
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
			    if(columnIndex == 4) {
			        return Alignment.RIGHT;
			    }
			    return Alignment.LEFT;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
			    ResourcePkg resourcePkg = (ResourcePkg) element;
			    Object value = null;
			    switch (columnIndex) {
			    case 0:
			        value = resourcePkg.getName();
			        break;
			    case 1:
			        value = resourcePkg.getVersion();
			        break;
			    case 2:
			    	value = ResourcePkg.getTypeStr(resourcePkg.getType());
			        break;
			    case 3:
			    	value = resourcePkg.getUserName();
			    	break;
			    case 4:
			        // Size is formatted with base unit "B"; an index above 4 leaves value null.
			        value = CUnitUtil.formatSize(resourcePkg.getFileSize(), "B");
			    }
			    return value;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				// The page number and reload flag are passed through to afterGetTotalRowCount; on
				// failure only an error dialog opens and that method is not called.
				resourcePkgService.getResourcePkgCount(Arrays.asList(resourcePkgFilter), new AsyncCallback<Long>() {
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取资源包数量失败!", caught);
					}
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// Each page request sends the shared filter with the page size and number; the
				// result list is turned into an array for the table.
				resourcePkgService.getResourcePkgs(Arrays.asList(resourcePkgFilter), pageSize, curPageNumber, new AsyncCallback<List<ResourcePkg>>() {
					public void onSuccess(List<ResourcePkg> result) {
						afterReloadData(result.toArray());
					}
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取资源包信息失败!", caught);
					}
				});
			}
		};
	}
	
	/**
	 * 重新加载表格内容
	 */
	private void refreshResPkgTable() {
		// Filter type 4 and the trimmed search text are set before every refresh; an empty search
		// box gives an empty filter value.
		this.resourcePkgFilter.setFilterType(4);
		this.resourcePkgFilter.setFilterValue(CStringUtil.trimToEmpty(searchItem.getValueAsString()));
		// Reloads from page 1 so a new search does not stay on a later page that may no longer
		// exist.
		this.resPkgTable.refreshData(1);
	}
	
	/**
	 * 创建表格上面的工具条
	 */
	private void createTableLayout(VLayout parentLayout) {
		parentLayout.setMembersMargin(0);
		
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		parentLayout.addMember(toolStrip);

		
		//刷新
		CommonButton refreahButton = new CommonButton(1);
		refreahButton.setTitle("刷新");
		refreahButton.setIcon(Images.REFRESH);
		refreahButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				refreshResPkgTable();
			}
		});
		toolStrip.addMember(refreahButton);
		
		toolStrip.addSeparator();
		
		//搜索输入框
		searchItem = new TextItem();
		searchItem.setShowTitle(false);
		searchItem.setHint("名称/版本号");
		searchItem.setShowHintInField(true);
		searchItem.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				// Pressing Enter in the search box refreshes exactly as the search button does.
				if("enter".equalsIgnoreCase(event.getKeyName())){
					refreshResPkgTable();
				}
			}
		});
		toolStrip.addFormItem(searchItem);
		
		//搜索按钮
		CommonButton searchButton = new CommonButton(1);
		searchButton.setTitle("搜索");
		searchButton.setIcon(Images.SEARCH);
		searchButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				refreshResPkgTable();
			}
		});
		toolStrip.addMember(searchButton);
		
		//创建表格
		createResPkgTable();
		// Must follow createResPkgTable, since resPkgTable is null until then; the table sits
		// below the toolbar.
		parentLayout.addMember(this.resPkgTable.getLayout(true, false, false, false, null));
		this.resPkgTable.setStyleName("unBorderTop");
	}
	
}
