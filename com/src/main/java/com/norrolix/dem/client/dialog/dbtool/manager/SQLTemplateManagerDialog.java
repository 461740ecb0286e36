/*
 * Lists saved multi-connection SQL templates in a dialog where they can be filtered, previewed,
 * renamed, deleted and opened. Templates are fetched through an async RPC into a cached list. The
 * filter narrows the table view of that list. Selecting a row fills a read-only SQL preview and a
 * table of the template's databases. Opening a template first records a use on the server, then
 * loads it into the launching SQL edit panel or a new tab, and closes the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.preference.SQLEditPreference;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplateDB;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateService;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;

import java.util.ArrayList;
import java.util.List;

public class SQLTemplateManagerDialog extends BaseDialog {
	/**
	 * One async RPC proxy, created by GWT.create and shared by every instance of the dialog; all
	 * template fetches, usage updates and deletes go through it.
	 */
	private final static IMultiConnSQLTemplateServiceAsync sqlTemplateService = GWT.create(IMultiConnSQLTemplateService.class);
	private HLayout sqlCodeMirrorLayout;
	private CodeMirror codeMirror;
	private ResourceChooseDialog.ResourceTable dbResourceTable;
	private VLayout rootLayout;
	private MultiConnSQLTemplateTable sqlTemplateTable;
	private TextItem filterText;
	/**
	 * Unfiltered result of the last successful fetch. filter() always starts from this list, so
	 * clearing the filter can restore every row without another server call.
	 */
	private List<MultiConnSQLTemplate> sqlTemplateList = new ArrayList<MultiConnSQLTemplate>();
	/**
	 * The panel that opened this dialog; openSQLTemplate asks it whether it can take the chosen
	 * template instead of opening a new tab.
	 */
	private SQLEditPanel sqlEditPanel;
	public SQLTemplateManagerDialog(SQLEditPanel sqlEditPanel){
		super(1);
		this.sqlEditPanel=sqlEditPanel;
	}
	
	@Override
	protected String getDialogTitle() {
		return "多连接SQL模板 - 双击打开";
	}
	
	@Override
	protected int getDialogSize() {
		return 5;
	}
	
	@Override
	protected void getDialogWidthAndHeight() {
		this.setWidth(900);
		this.setHeight(720);
	}
	
	@Override
	protected int getDialogMMCButton() {
		return 4;
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		// Kept in a field because both builders below add their rows to it, so it must be assigned
		// before they run; their call order is the top-to-bottom order of the rows.
		rootLayout = layout;
		rootLayout.setMembersMargin(3);
		createToolStrip();
		createTemplateTablePanel();
	}
	
	private void createToolStrip(){
		HLayout toolBarLayout = new HLayout();
		toolBarLayout.setWidth100();
		toolBarLayout.setHeight("28");
		
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(3);
		form.setColWidths("60","*","60");
		form.setTitleAlign(Alignment.LEFT);
		
		filterText = new TextItem();
		filterText.setShowTitle(true);
		filterText.setTitle("过滤");
		filterText.setWidth("*");
		// Filters again on every change of the text, with no server call.
		filterText.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				filter();
			}
		});
		
		ButtonItem refreshButton = new ButtonItem();
		refreshButton.setShowTitle(false);
		refreshButton.setStartRow(false);
		refreshButton.setEndRow(false);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Clears the filter before reloading, so refresh(false) shows the full list and
				// selects its first row.
				filterText.setValue("");
				refresh(false);
			}
		});
		
		form.setItems(filterText,refreshButton);
		toolBarLayout.addMember(form);
		rootLayout.addMember(toolBarLayout);
	}
	
	private void createTemplateTablePanel(){
		sqlTemplateTable = new MultiConnSQLTemplateTable();
		Layout sqlTemplateTableLayout = sqlTemplateTable.getLayout(false,false,false,false,null);
		sqlTemplateTableLayout.setWidth100();
		// The template table takes 70% of the height; the row below holds the database table and
		// the SQL preview side by side.
		sqlTemplateTableLayout.setHeight("70%");
		rootLayout.addMember(sqlTemplateTableLayout);
		
		HLayout hLayout = new HLayout();
		hLayout.setWidth100();
		hLayout.setHeight100();
		hLayout.setAlign(Alignment.RIGHT);
		hLayout.setAlign(VerticalAlignment.CENTER);
		hLayout.setLayoutMargin(0);
		hLayout.setMembersMargin(3);
		
		dbResourceTable = new ResourceChooseDialog.ResourceTable() {
			@Override
			protected boolean showCheckBox() {
				return false;
			}
		};
		Layout dbTableLayout = dbResourceTable.getLayout(false,false,false,false,null);
		dbTableLayout.setWidth100();
		dbTableLayout.setHeight100();
		
		// Overrides the full width set just above, so the database table takes half of the lower
		// row and the SQL preview gets the rest.
		dbTableLayout.setWidth("50%");
		hLayout.addMember(dbTableLayout);
		
		hLayout.addMember(createSQLTemplatePanel());
		rootLayout.addMember(hLayout);
	}
	
	/**
	 * Syncs the preview area with the table selection and is called after every reload, filter and
	 * single click. Both codeMirror and dbResourceTable must already exist. With a selection, the
	 * SQL text is shown and each template DB entry contributes its database resource, passed
	 * through Resource.adjustResource before display. With no selection, both areas are cleared.
	 */
	public void initSelectedTemplate() {
		Object tmpObject = this.sqlTemplateTable.getSelectElement();
		if(tmpObject!=null){
			MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate) tmpObject;
			codeMirror.setText(multiConnSQLTemplate.getSqlTemplate());
			
			List<MultiConnSQLTemplateDB> templateDBList = multiConnSQLTemplate.getTemplateDBList();
			List<Resource> resourceList = new ArrayList<Resource>();
			for(MultiConnSQLTemplateDB templateDB:templateDBList){
				resourceList.add(templateDB.getDatabase());
			}
			resourceList = Resource.adjustResource(resourceList);
			dbResourceTable.setElements(resourceList.toArray());
		}else{
			codeMirror.setText("");
			dbResourceTable.removeElements();
		}
	}
	
	private HLayout createSQLTemplatePanel(){
		sqlCodeMirrorLayout = new HLayout();
		sqlCodeMirrorLayout.setOverflow(Overflow.HIDDEN);
		sqlCodeMirrorLayout.setWidth100();
		sqlCodeMirrorLayout.setHeight100();
		
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setPadding(0);
		form.setCellPadding(0);
		form.setBorder("1px solid var(--theme_border_color_default)");
		
		// The editor's element id is built from a generated value; the two canvases are passed
		// along with it to the editor.
		codeMirror = new CodeMirror("code_mirror_"+CIDGenerator.generate()+"_test",new Canvas[]{form,sqlCodeMirrorLayout});
		codeMirror.setShowTitle(false);
		// The preview is read-only; SQL is edited only after the template is opened in a panel.
		codeMirror.setReadOnly(true);
		codeMirror.setReLoadCursor(true);
		
		// Line numbers and active-line highlighting follow the user's SQL edit preferences, so the
		// preview looks like the editor.
		SQLEditPreference sqlEditPreference = DEM.preference.getSqlEditPreference();
		codeMirror.setShowLineNum(sqlEditPreference.isShowLineNum());
		codeMirror.setStyleActiveLine(sqlEditPreference.isShowLinghtLine());
		codeMirror.setShowBorder(false);
		codeMirror.setColSpan(2);
		
		form.setItems(codeMirror);
		sqlCodeMirrorLayout.addMember(form);
		return sqlCodeMirrorLayout;
	}
	
	@Override
	protected void initDialog() {
		// Loads the template list when the dialog opens, selecting the first template if there is
		// one.
		refresh(false);
	}
	
	/**
	 * Reloads all templates from the server. With filter true, the current filter text is applied
	 * again, so edits and deletes keep the user's filtered view; with false, the full list is
	 * shown, its first row is selected when the list is not empty, and the preview is refreshed.
	 * On failure an error is shown and the table keeps its previous rows.
	 */
	private void refresh(final boolean filter) {
		 sqlTemplateService.getMultiConnSQLTemplates(0L,0L,null,new AsyncCallback<List<MultiConnSQLTemplate>>() {
			@Override
			public void onSuccess(List<MultiConnSQLTemplate> templates) {
				sqlTemplateList = templates;
				sqlTemplateTable.setElements(sqlTemplateList.toArray());
				if(filter){
					filter();
				}else{
					if(sqlTemplateList.size()>0){
						sqlTemplateTable.selectElement(0);
					}
					initSelectedTemplate();
				}
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取多连接查询模板失败!", caught);
			}
		});
	}
	
	private void filter(){
		// Trimmed and lower-cased so the match ignores case and surrounding spaces; for example "
		// Sales " becomes "sales" and matches a template named "Monthly SALES".
		String filterStr = CStringUtil.trimToEmpty(filterText.getValueAsString()).toLowerCase();
		List<MultiConnSQLTemplate> tmpSQLTemplateList = new ArrayList<MultiConnSQLTemplate>();
		if(CStringUtil.isNotEmpty(filterStr)){
			for(MultiConnSQLTemplate tmpMultiConnSQLTemplate:sqlTemplateList){
				// A template is kept when either its name or its description contains the text;
				// both must be non-null here, since toLowerCase is called on each.
				if(tmpMultiConnSQLTemplate.getName().toLowerCase().contains(filterStr)
						||tmpMultiConnSQLTemplate.getDesc().toLowerCase().contains(filterStr)
						){
					tmpSQLTemplateList.add(tmpMultiConnSQLTemplate);
				}
			}
			sqlTemplateTable.setElements(tmpSQLTemplateList.toArray());
			if(tmpSQLTemplateList.size()>0){
				sqlTemplateTable.selectElement(0);
			}
		}else{
			// An empty filter restores the whole cached list.
			sqlTemplateTable.setElements(sqlTemplateList.toArray());
			sqlTemplateTable.selectElement(0);
		}
		// Runs in both branches so the preview always matches the row now selected, or is cleared
		// when none is.
		initSelectedTemplate();
	}
	
	@Override
	protected void okPressed() {
		// With nothing selected, OK does nothing and the dialog stays open.
		Object tmpObj = this.sqlTemplateTable.getSelectElement();
		if(tmpObj!=null){
			MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate) tmpObj;
			openSQLTemplate(multiConnSQLTemplate);
		}
	}
	
	private void openSQLTemplate(final MultiConnSQLTemplate multiConnSQLTemplate){
		// The template's use count is updated first, and the template is opened only after that
		// call succeeds; on failure an error is shown and the dialog stays open.
		sqlTemplateService.updateTemplateUsedNum(multiConnSQLTemplate.getId(),new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("更新模板使用次数失败!", caught);
			}
			@Override
			public void onSuccess(Void result) {
				// The new session is used only when a fresh SQLEditPanel has to be created.
				HttpSession httpSession = new HttpSession();
				if(SQLTemplateManagerDialog.this.sqlEditPanel.canUseOldSQLTemplate()){
					SQLTemplateManagerDialog.this.sqlEditPanel.updateMultiConnSQLTemplate(multiConnSQLTemplate);
				}else{
					SQLEditPanel panel = new SQLEditPanel(httpSession,multiConnSQLTemplate);
					PanelEngine.openPanel(panel);
				}
				// The dialog closes only after the template has been handed to a panel.
				SQLTemplateManagerDialog.this.destroy();
			}
		});
	}
	
	/**
	 * Table of templates with name and description columns plus an action column that holds edit
	 * and delete icons. Single click refreshes the preview, and double click opens the template
	 * the same way as OK.
	 */
	class MultiConnSQLTemplateTable extends CommonTable{
		@Override
		protected String[] getColumnHeaders() {
			return new String[]{"名称","描述","操作"};
		}
		
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			switch(columnIndex){
			// Name gets a fixed 200, description fills the remaining width, and the action column
			// gets a fixed 100.
			case 0:return 200;
			case 1:return "*";
			case 2:return 100;
			default: return super.getColumnWidthCommon(columnIndex);
			}
		}
		
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			// The action column has no text, so it falls through to the empty string.
			String value = "";
			MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate) element;
			switch(columnIndex){
			case 0:value=multiConnSQLTemplate.getName();break;
			case 1:value=multiConnSQLTemplate.getDesc();break;
			default:break;
			}
			return value;
		}
		
		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			// Name and description are HTML-escaped, so markup in them is shown as text; the
			// action column is not escaped.
			return columnIndex == 0 || columnIndex == 1;
		}
		
		@Override
		protected boolean showColumnAction() {
			return true;
		}
		
		@Override
		protected void onSingleClick(Object element, int rowNum, int columnNum) {
			initSelectedTemplate();
		}
		
		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate)element;
			openSQLTemplate(multiConnSQLTemplate);
		}
		
		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 2) {
				return Alignment.CENTER;
			}
			return super.getColumnAlign(columnIndex);
		}
		
		@Override
		protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
			// The last header index, 2, is the action column; every other column keeps the base
			// behaviour.
			if (columnIndex == getColumnHeaders().length - 1) {
				AbstractAction modifyAction = new AbstractAction() {
					@Override
					public String getActionImage() {
						return Images.EDIT;
					}
					
					@Override
					public String getActionImageDisabled() {
						return Images.EDIT_DISABLED;
					}
					
					@Override
					public boolean showRollOver() {
						return false;
					}
					
					@Override
					public String getActionName() {
						return "";
					}
					
					@Override
					public void run() {
						// Acts on the table's current selection rather than the element argument
						// of getColumnActions.
						Object tmpObj = sqlTemplateTable.getSelectElement();
						final MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate)tmpObj;
						TemplateNameAndDescDialog templateNameAndDescDialog = new TemplateNameAndDescDialog(multiConnSQLTemplate){
							@Override
							public void updateSQLTemplateInterface(boolean isSuccess) {
								// Reloads with the current filter kept, then selects the edited
								// template again.
								refresh(true);
								sqlTemplateTable.selectElement(multiConnSQLTemplate);
								//更新已打开的面板
								Tab[] tabArr = PanelEngine.getMainTabSet().getTabs();
								for (Tab tmpTab : tabArr) {
									Canvas canvas = tmpTab.getPane();
									if (canvas instanceof SQLEditPanel) {
										SQLEditPanel sqlEditPanel = (SQLEditPanel) tmpTab.getPane();
										if(sqlEditPanel.isMultiConnQuery()&&!sqlEditPanel.isNewSQLTemplate()){
											MultiConnSQLTemplate tmpMultiConnSQLTemplate = sqlEditPanel.getMultiConnSQLTemplate();
											if(tmpMultiConnSQLTemplate.getId().equals(multiConnSQLTemplate.getId())){
												tmpMultiConnSQLTemplate.setName(multiConnSQLTemplate.getName());
												tmpMultiConnSQLTemplate.setDesc(multiConnSQLTemplate.getDesc());
												PanelEngine.updatePanelTitle(sqlEditPanel,true);
												break;
											}
										}
									}
								}
							}
						};
						templateNameAndDescDialog.draw();
					}
				};
				
				AbstractAction deleteAction = new AbstractAction() {
					@Override
					public String getActionImage() {
						return Images.DELETE;
					}
					
					@Override
					public String getActionImageDisabled() {
						return Images.DELETE_DISABLED;
					}
					
					@Override
					public boolean showRollOver() {
						return false;
					}
					
					@Override
					public String getActionName() {
						return "";
					}
					
					@Override
					public void run() {
						// The selection is captured before the confirmation question, and that
						// object is deleted even if the selection changes while the question is
						// open.
						final Object tmpObj = sqlTemplateTable.getSelectElement();
						SimpleMessageDialog.openQuestion("是否删除此模板?",new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
							@Override
							public void onButtonClick(String buttonId) {
								// Deletes only when the answer button id equals the affirmative
								// label; any other button leaves the template alone.
								if(buttonId.equals("是")){
									// The service takes a list, so the single template is wrapped
									// in one.
									List<MultiConnSQLTemplate> sqlTemplateIdList = new ArrayList<MultiConnSQLTemplate>();
									sqlTemplateIdList.add((MultiConnSQLTemplate) tmpObj);
									sqlTemplateService.deleteMultiConnSQLTemplate(sqlTemplateIdList,new AsyncCallback<Void>() {
										@Override
										public void onFailure(Throwable caught) {
											SimpleMessageDialog.openError("删除模板失败!",caught);
										}
										
										@Override
										public void onSuccess(Void result) {
											// Reloads with the filter kept so the deleted row
											// disappears from the current view.
											refresh(true);
										}
									});
								}
							}
						});
					}
				};
				return new AbstractAction[] { modifyAction, deleteAction };
			}
			return super.getColumnActions(element, columnIndex);
		}
	}
}
