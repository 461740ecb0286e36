/*
 * Extends the table mapping dialog with three things: distribution options for a destination whose
 * session reports isMpp, per-column encryption settings, and fast-load options in the data
 * strategy form. When the destination is MPP, createTabs adds a distribution tab. initDialog then
 * loads the node list into mppNodes asynchronously, after which initMppp fills the tab from the
 * destination Table. checkFields writes the chosen distribution type, columns and range or list
 * rows back onto that Table before running the parent checks. The encryption combos edit the first
 * selected column of mappingTableViewer directly through change handlers, and they are refreshed
 * from that column when the selection or the create-table option changes. The inner strategy form
 * adds a fast-load checkbox and property button and maps the checkbox to the USE_FLDR strategy in
 * check and init.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.dbtool.manager.UserChooseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Distribute;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.manager.model.User;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Field state is shared between the outer dialog and its two inner classes: the strategy form
 * creates floaderButton, the outer methods read it, and the distribution grids read mppNodes from
 * the outer instance.
 */
public class ToDm7TableMappingDialog extends TableMappingDialog {

	/**
	 * Created only by ToDm7DataTransformStrategyForm.createFormItems when supportFldr is true; the
	 * outer methods that touch it are gated by the same check.
	 */
	protected CheckboxItem floaderButton;
	protected ButtonItem floaderPropertyButton;

	/**
	 * Set once in createTabs from the destination session and stays false when there is none; then
	 * no distribution widgets are built, and every use of them is behind this flag.
	 */
	protected boolean destIsMpp;
	/**
	 * Filled by the asynchronous callback in initDialog, or set to an empty list on failure; read
	 * by the grid editors and addElement to offer and default site names.
	 */
	protected List<String> mppNodes;
	/**
	 * At most one of the two forms is visible: the range form for type 4, the list form for type
	 * 5, neither otherwise.
	 */
	protected DynamicForm rangeDistributeForm;
	protected DynamicForm listDistributeForm;
	protected DistributeTableViewer rangeDistributeTableViewer;
	protected DistributeTableViewer listDistributeTableViewer;
	protected SelectItem distributeTypeCombo;
	protected TextItem distributeColumnText;
	protected ButtonItem distributeColumnButton;
	protected ButtonItem rangeAddButton;
	protected ButtonItem rangeRemoveButton;
	protected ButtonItem listAddButton;
	protected ButtonItem listRemoveButton;

	/**
	 * Created only by createEncryptOptionFormItems, which runs only when supportColumnEncrypt is
	 * true.
	 */
	protected SelectItem encryptModeCombo;
	protected SelectItem cipherCombo;
	protected SelectItem hashCipherCombo;
	protected SelectItem saltCombo;
	/**
	 * The four fields below are created only when DEM.TD_XX is set; otherwise they stay null, and
	 * each use checks encUserText or encColumnStoragePwdText for null first.
	 */
	private TextItem encUserText;
	private ButtonItem chooseEncUserBtn;
	private CommonPasswordItem encColumnStoragePwdText;
	private CheckboxItem wrappedEncColumnStoragePwdBtn;

	@Override
	protected Tab[] createTabs() {
		// This must run before the branch below, because the MPP flag decides whether the extra
		// tab, and so every distribution field, exists.
		DtsHttpSession destSession = metaData.getDestSession();
		if (destSession != null) {
			destIsMpp = destSession.isMpp();
		}

		if (!destIsMpp) {
			return super.createTabs();
		} else {
			// The parent's tabs keep their order and the distribution tab is appended last; e.g. 3
			// parent tabs give an array of 4 with the new tab at index 3.
			Tab[] tabs = super.createTabs();
			int len = tabs.length;
			Tab[] newTabs = new Tab[len + 1];
			System.arraycopy(tabs, 0, newTabs, 0, tabs.length);
			Tab distributeTab = new Tab();
			distributeTab.setTitle("分布列选项");

			VLayout distributeLayout = new VLayout();
			distributeLayout.setWidth100();
			distributeLayout.setHeight100();
			distributeLayout.setOverflow(Overflow.AUTO);

			createDistributeLayout(distributeLayout);

			distributeTab.setPane(distributeLayout);

			newTabs[len++] = distributeTab;

			return newTabs;
		}
	}
	
	/**
	 * Builds a header form holding the type combo, the read-only column text and the column
	 * picker, followed by the range and list forms; both forms stay hidden until
	 * setMppComponentStatus or initMppp shows one.
	 */
	protected void createDistributeLayout(VLayout distributeLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// Five columns give a label and a field for each of the two items, then a column for the
		// button.
		form.setNumCols(5);
		form.setColWidths("70","*","50","*","60");
		form.setPadding(0);
		distributeLayout.addMember(form);

		distributeTypeCombo = new SelectItem();
		distributeTypeCombo.setTitle("分发方式");
		distributeTypeCombo.setColSpan(1);
		distributeTypeCombo.setWrapTitle(false);
		distributeTypeCombo.setWidth("*");
		// Keys are the numeric distribution types that Integer.parseInt reads elsewhere: 1 random,
		// 2 full, 3 hash, 4 range, 5 list; the first key is the default.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "随机分发");
		valueMap.put("2", "完全分发");
		valueMap.put("3", "HASH分发");
		valueMap.put("4", "范围分发");
		valueMap.put("5", "列表分发");
		distributeTypeCombo.setValueMap(valueMap);
		distributeTypeCombo.setDefaultToFirstOption(true);
		distributeTypeCombo.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setMppComponentStatus();
			}
		});
		
		distributeColumnText = new TextItem();
		distributeColumnText.setTitle("分布列");
		distributeColumnText.setWrapTitle(false);
		distributeColumnText.setColSpan(1); 
		distributeColumnText.setWidth("*");
		// Never typed into; its value comes from the column chooser below or from the stored table
		// in initMppp.
		distributeColumnText.setDisabled(true);
		
		distributeColumnButton = new ButtonItem();
		distributeColumnButton.setTitle("选择列");
		distributeColumnButton.setWrapTitle(false);
		distributeColumnButton.setStartRow(false);
		distributeColumnButton.setColSpan(1);
		distributeColumnButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Offers every column currently shown in the mapping table, in display order; an
				// empty table gives the chooser an empty list.
				List<String> columnList = new ArrayList<String>();
					
				Object[] colModels = mappingTableViewer.getElements();
				if (colModels != null && colModels.length != 0) {
					for (Object colModel : colModels) {
						columnList.add(((Column)colModel).getColumnName());
					}
				}
				
				// The current text is passed so the chooser can preselect it; on OK the combined
				// column string replaces the field value, which checkFields later copies to the
				// table.
				TableColumnChooseDialog dialog =  new TableColumnChooseDialog(columnList,distributeColumnText.getValueAsString(),true){
					@Override
					protected void afterOk(String columnStr,List<String> columnList) {
						distributeColumnText.setValue(columnStr);
					}
				};
				dialog.draw();
			}
		});
		
		form.setFields(distributeTypeCombo, distributeColumnText, distributeColumnButton);
		
		rangeDistributeForm = new DynamicForm();
		rangeDistributeForm.setWidth100();
		rangeDistributeForm.setHeight100();
		rangeDistributeForm.setTitleAlign(Alignment.LEFT);
		rangeDistributeForm.setPadding(0);
		// The three items are the grid, which spans all three columns, and the add and remove
		// buttons beneath it.
		rangeDistributeForm.setFields(createRangeDistributeFormItem());
		rangeDistributeForm.setNumCols(3);
		rangeDistributeForm.setColWidths("*","*","20");
		distributeLayout.addMember(rangeDistributeForm);
		rangeDistributeForm.setVisible(false);
		
		listDistributeForm = new DynamicForm();
		listDistributeForm.setWidth100();
		listDistributeForm.setHeight100();
		listDistributeForm.setTitleAlign(Alignment.LEFT);
		listDistributeForm.setPadding(0);
		listDistributeForm.setFields(createListDistributeFormItem());
		listDistributeForm.setNumCols(3);
		listDistributeForm.setColWidths("*","*","20");
		distributeLayout.addMember(listDistributeForm);
		listDistributeForm.setVisible(false);
	}
	
	/**
	 * Range rows have three columns: expression, comparison and site, as in DistributeTableViewer
	 * type 1.
	 */
	protected FormItem[] createRangeDistributeFormItem() {
		CanvasItem tableItem = new CanvasItem();
		tableItem.setShowTitle(false);
		tableItem.setColSpan(3);
		tableItem.setWidth("*");
		rangeDistributeTableViewer = new DistributeTableViewer(1);
		rangeDistributeTableViewer.setWidth100();
		rangeDistributeTableViewer.setHeight100();
		tableItem.setCanvas(rangeDistributeTableViewer);
		
		rangeAddButton = new ButtonItem();
		rangeAddButton.setTitle("添加");
		rangeAddButton.setEndRow(false);
		rangeAddButton.setStartRow(true);
		rangeAddButton.setAlign(Alignment.RIGHT);
		rangeAddButton.setColSpan(2);
		rangeAddButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// With 0 the new row's expression is the placeholder <EXP>; isModified is set here
				// because addElement does not set it itself, while deleteElement does.
				rangeDistributeTableViewer.addElement(0);
				rangeDistributeTableViewer.isModified = true;
			}
		});
		
		rangeRemoveButton = new ButtonItem();
		rangeRemoveButton.setTitle("刪除");
		rangeRemoveButton.setEndRow(false);
		rangeRemoveButton.setStartRow(false);
		rangeRemoveButton.setAlign(Alignment.RIGHT);
		rangeRemoveButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				rangeDistributeTableViewer.deleteElement();
			}
		});
		
		return new FormItem[] {tableItem,rangeAddButton,rangeRemoveButton};
	}
	
	/**
	 * Same layout as the range form, but the grid is type 2, with only expression and site
	 * columns.
	 */
	protected FormItem[] createListDistributeFormItem() {
		CanvasItem tableItem = new CanvasItem();
		tableItem.setShowTitle(false);
		tableItem.setColSpan(3);
		tableItem.setWidth("*");
		listDistributeTableViewer = new DistributeTableViewer(2);
		listDistributeTableViewer.setWidth100();
		listDistributeTableViewer.setHeight100();
		tableItem.setCanvas(listDistributeTableViewer);
		
		listAddButton = new ButtonItem();
		listAddButton.setTitle("添加");
		listAddButton.setEndRow(false);
		listAddButton.setStartRow(true);
		listAddButton.setAlign(Alignment.RIGHT);
		listAddButton.setColSpan(2);
		listAddButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				listDistributeTableViewer.addElement(0);
				listDistributeTableViewer.isModified = true;
			}
		});
		
		listRemoveButton = new ButtonItem();
		listRemoveButton.setTitle("刪除");
		listRemoveButton.setStartRow(false);
		listRemoveButton.setEndRow(false);
		listRemoveButton.setAlign(Alignment.RIGHT);
		listRemoveButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				listDistributeTableViewer.deleteElement();
			}
		});
		
		return new FormItem[] {tableItem,listAddButton,listRemoveButton};
	}

	protected void setMppComponentStatus() {
		// Called from the type combo's change handler; parseInt relies on the combo holding one of
		// the keys 1 to 5.
		int disType = Integer.parseInt(distributeTypeCombo.getValueAsString());
		// random (1) and full (2) distribution need no distribution column
		boolean needColumn = !(disType == 1 || disType == 2);
		// Only the button is toggled; the text field stays read-only in every case.
		GUIUtil.setEnabled(distributeColumnButton, needColumn);
	
		// Example: choosing 4 shows the range form and hides the list form; choosing 3 needs a
		// column but hides both forms.
		if (disType == 4) {
			rangeDistributeForm.setVisible(true);
			listDistributeForm.setVisible(false);
		}else if(disType == 5){
			listDistributeForm.setVisible(true);
			rangeDistributeForm.setVisible(false);
		} else {
			rangeDistributeForm.setVisible(false);
			listDistributeForm.setVisible(false);
		}
	}

	@Override
	protected boolean checkFields() {
		// Distribution values are stored on the destination Table only here, as part of
		// validation; the type is set even when a later check fails.
		if (destIsMpp) {
			int distype = Integer.parseInt(distributeTypeCombo.getValueAsString());
			((Table)mappingTransformItem.getDestObject()).setDistributeType(distype);
			// Types 3, 4 and 5 require a distribution column; types 1 and 2 skip all further
			// distribution checks and leave any stored columns and rows on the table as they were.
			if (distype == 3 || distype == 4 || distype == 5) {
				if (CStringUtil.isEmpty(distributeColumnText.getValueAsString())) {
					SimpleMessageDialog.openError("分布列名不能为空!");
					distributeColumnText.focusInItem();
					return false;
				} else {
					((Table)mappingTransformItem.getDestObject()).setDisColumns(distributeColumnText.getValueAsString());
				}
				// For type 3 no grid is chosen, so only the column string is stored.
				DistributeTableViewer distributeTableViewer = null;
				if (distype == 4) {
					distributeTableViewer = rangeDistributeTableViewer;
				} else if (distype == 5){
					distributeTableViewer = listDistributeTableViewer;
				}
				if (distributeTableViewer != null) {
					Object[] disObjs = distributeTableViewer.getElements();
					List<Distribute> distributes = new ArrayList<Distribute>();
					// Stops at the first row with an empty expression, selects it and returns
					// false, leaving the table's previous distribute list in place; only when
					// every row passes is the list replaced, and an empty grid stores an empty
					// list.
					for (int i = 0; i < disObjs.length; i++) {
						Distribute distribute = (Distribute)disObjs[i];
						if (CStringUtil.isEmpty(distribute.getExp())) {
							SimpleMessageDialog.openError("表达式不能为空!");
							distributeTableViewer.selectElement(distributeTableViewer.getElementIndex(distribute));
							return false;
						} else {
							distributes.add(distribute);
						}
					}
					((Table)mappingTransformItem.getDestObject()).setDistributes(distributes);
				}
			}
		}
		// Parent checks run only after the distribution checks pass.
		return super.checkFields();
	}

	@Override
	public DataTransformStrategyForm createDataTransformStrategyForm() {
		return new ToDm7DataTransformStrategyForm(transformer);
	}

	protected Dm7FastLoaderPropertyDialog createDm7FastLoaderPropertyDialog() {
		// The last argument is true only when the transformer's source type is 17.
		return new Dm7FastLoaderPropertyDialog(DtsModeType.TRANSFORM, transformId, mappingTransformItem.getFloaderPara(), transformer.getSourceType() == 17);
	}

	@Override
	protected void doCreateTableSelected(boolean isCreateTable) {
		// The primary conflict option is usable only when data goes into an existing table, so
		// choosing to create the table disables it.
		if (dataTransformStrategyForm.getPrimaryConflictBtn() != null) {
			GUIUtil.setEnabled(dataTransformStrategyForm.getPrimaryConflictBtn(), !isCreateTable && dataTransformStrategyForm.isDataCheck());
		}
		// Choosing to create the table checks the fast-load box, and clearing that choice unchecks
		// it; fldrSelected then updates the property button.
		if (supportFldr()) {
			floaderButton.setValue(isCreateTable);
			fldrSelected();
		}
		// Encryption options depend on the create-table choice, so they are refreshed here.
		if (supportColumnEncrypt()) {
			encryptOptionSelectChanged();
		}
		super.doCreateTableSelected(isCreateTable);
	}

	protected void fldrSelected() {
		// A disabled checkbox counts as unchecked even when its value is true, so the property
		// button is enabled only when the box is both enabled and checked.
		boolean useFldr = !floaderButton.isDisabled() && floaderButton.getValueAsBoolean();
		GUIUtil.setEnabled(floaderPropertyButton, useFldr);
	}

	protected boolean isLob(Column column) {
		// JDBC type codes treated as large objects
		switch(column.getColumnType()) {
		case -4:
		case -1:
		case 2002:
		case 2004:
		case 2005:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns true here, so the inner form always builds the fast-load items in this class.
	 */
	protected boolean supportFldr() {
		return true;
	}
	
	/**
	 * Loads the destination Table's stored distribution settings into the tab; both branches of
	 * the node callback call it, so it runs after mppNodes is set.
	 */
	private void initMppp() {
		Table destTable = (Table)mappingTransformItem.getDestObject();
		int disType = destTable.getDistributeType();
		// Types 3 to 5 restore the column text; types 4 and 5 also load the stored rows into the
		// matching grid and show its form, the work setMppComponentStatus does on user changes.
		if (disType == 3 
				|| disType == 4 
				|| disType == 5) {
			String Column = destTable.getDisColumns();
			distributeColumnText.setValue(Column);
			GUIUtil.setEnabled(distributeColumnText, true);
			GUIUtil.setEnabled(distributeColumnButton, true);
			if (disType == 4 
					|| disType == 5) {
				List<Distribute> distributes = destTable.getDistributes();
				// Relies on getDistributes returning a list, possibly empty, for a type 4 or 5
				// table.
				Distribute[] distributeArr = distributes.toArray(new Distribute[0]);
				if (disType == 4) {
					rangeDistributeTableViewer.setElements(distributeArr);
					rangeDistributeForm.setVisible(true);
				} else if (disType == 5) {
					listDistributeTableViewer.setElements(distributeArr);
					listDistributeForm.setVisible(true);
				}
			}
		} else {
			GUIUtil.setEnabled(distributeColumnText, false);
			GUIUtil.setEnabled(distributeColumnButton, false);
		}
		
		// -1 leaves the combo at its default first option, random; any other stored type is
		// selected by its string key, e.g. 4 becomes "4".
		if (disType != -1) {
			distributeTypeCombo.setValue(disType + "");
		}
	}

	@Override
	public void initDialog() {		
		// 如果选择目标站点则在此进行分布列选择界面的初始化
		if (destIsMpp) {
			// The call is asynchronous, so super.initDialog below runs before the nodes arrive,
			// and initMppp fills the tab only when the callback returns.
			dtsService.getDmMppNodes(DtsModeType.TRANSFORM, transformId, false,
			new AsyncCallback<List<String>>() {
				public void onSuccess(List<String> result) {
					mppNodes = result;
					initMppp();
				}

				public void onFailure(final Throwable caught) {
					SimpleMessageDialog.openError("获取MPP站点信息失败!", caught);
					// An empty list keeps the grid editors and addElement working, with no site
					// choices.
					mppNodes =new ArrayList<String>();
					initMppp();
				}
			});
		}
		super.initDialog();
	}
	
	@Override
	protected void createColumnMappingLayout(Layout layout) {
		// Encryption options sit above the parent's column mapping grid and exist only when
		// supportColumnEncrypt returns true.
		if (supportColumnEncrypt()) {
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(3);
			form.setPadding(0);
			form.setFields(createEncryptOptionFormItems());
			layout.addMember(form);
		}
		super.createColumnMappingLayout(layout);
	}
	
	/**
	 * Builds the encryption items; each change handler writes its value to the first selected
	 * column only.
	 */
	protected FormItem[] createEncryptOptionFormItems() {
		encryptModeCombo = new SelectItem();
		encryptModeCombo.setTitle("加密模式");
		encryptModeCombo.setColSpan(2);
		encryptModeCombo.setWidth("*");
		encryptModeCombo.setWrapTitle(false);
		// N turns encryption off, A enables cipher, hash and salt, and M and U also enable the
		// user and storage key fields; the handler stores the key's first character as the
		// column's encryption type.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("N", "不加密");
		valueMap.put("M", "半透明加密");
		valueMap.put("U", "半透明加密");
		valueMap.put("A", "透明加密");
		encryptModeCombo.setValueMap(valueMap);		
		encryptModeCombo.setDefaultToFirstOption(true);
		encryptModeCombo.addChangedHandler(new ChangedHandler() {		
			@Override
			public void onChanged(ChangedEvent event) {
				Object[] elements = mappingTableViewer.getSelectElements();
				if (elements.length > 0) {
					Column column = (Column)elements[0];
					column.setEnc_type(encryptModeCombo.getValueAsString().charAt(0));
					if (encryptModeCombo.getValueAsString().equals("N")){
						GUIUtil.setEnabled(cipherCombo, false);
						GUIUtil.setEnabled(hashCipherCombo, false);
						GUIUtil.setEnabled(saltCombo, false);
						if (encUserText != null) {
							GUIUtil.setEnabled(encUserText, false);
							GUIUtil.setEnabled(chooseEncUserBtn, false);
						}
						if (encColumnStoragePwdText != null) {
							GUIUtil.setEnabled(encColumnStoragePwdText, false);
							GUIUtil.setEnabled(wrappedEncColumnStoragePwdBtn, false);
						}
					} else if (encryptModeCombo.getValueAsString().equals("A")) {
						// Firing the changed event on each dependent combo writes its current
						// value into the selected column, so an enabling mode stores a cipher,
						// hash cipher and salt even if the user never touches those combos.
						GUIUtil.setEnabled(cipherCombo, true);
						cipherCombo.fireEvent(new ChangedEvent(cipherCombo.getJsObj()));
						GUIUtil.setEnabled(hashCipherCombo, true);
						hashCipherCombo.fireEvent(new ChangedEvent(hashCipherCombo.getJsObj()));
						GUIUtil.setEnabled(saltCombo, true);
						saltCombo.fireEvent(new ChangedEvent(saltCombo.getJsObj()));
						if (encUserText != null) {
							GUIUtil.setEnabled(encUserText, false);
							GUIUtil.setEnabled(chooseEncUserBtn, false);
						}
						if (encColumnStoragePwdText != null) {
							GUIUtil.setEnabled(encColumnStoragePwdText, false);
							GUIUtil.setEnabled(wrappedEncColumnStoragePwdBtn, false);
						}
					} else {
						GUIUtil.setEnabled(cipherCombo, true);
						cipherCombo.fireEvent(new ChangedEvent(cipherCombo.getJsObj()));
						GUIUtil.setEnabled(hashCipherCombo, true);
						hashCipherCombo.fireEvent(new ChangedEvent(hashCipherCombo.getJsObj()));
						GUIUtil.setEnabled(saltCombo, true);
						saltCombo.fireEvent(new ChangedEvent(saltCombo.getJsObj()));
						if (encUserText != null) {
							GUIUtil.setEnabled(encUserText, true);
							GUIUtil.setEnabled(chooseEncUserBtn, true);
						}
						if (encColumnStoragePwdText != null) {
							GUIUtil.setEnabled(encColumnStoragePwdText, true);
							GUIUtil.setEnabled(wrappedEncColumnStoragePwdBtn, true);
						}
					}
				}
			}
		});
		cipherCombo = new SelectItem();
		cipherCombo.setTitle("加密算法");
		cipherCombo.setColSpan(2);
		cipherCombo.setWidth("*");
		cipherCombo.setWrapTitle(false);
		cipherCombo.addChangedHandler(new ChangedHandler() {		
			@Override
			public void onChanged(ChangedEvent event) {
				Object[] elements = mappingTableViewer.getSelectElements();
				if (elements.length > 0) {
					Column column = (Column)elements[0];
					column.setEnc_cipher_name(cipherCombo.getValueAsString());
				}
			}
		});
		// The extra user and storage key fields exist only when DEM.TD_XX is true.
		if (DEM.TD_XX) {
			encUserText = new TextItem();
			encUserText.setTitle("用户");
			encUserText.setWidth("*");
			encUserText.setDisabled(true);
			
			chooseEncUserBtn = new ButtonItem();
			chooseEncUserBtn.setTitle("选择用户");
			chooseEncUserBtn.setStartRow(false);
			chooseEncUserBtn.setWidth("80");
			chooseEncUserBtn.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// 获取所有的用户信息列表
					dtsService.getDmUsers(DtsModeType.TRANSFORM, transformId, false, new AsyncCallback<List<User>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取用户信息失败!", caught);
						}
						@Override
						public void onSuccess(List<User> result) {
							List<String> userNames = new ArrayList<String>();
							for (User r : result) {
								userNames.add(r.getName());
							}
							// Each comma-separated entry loses its first and last character, e.g.
							// [U1],[U2] gives U1 and U2; an empty field gives no preselection.
							String selectUserNameStr = CStringUtil.trimToEmpty(encUserText.getValueAsString());
							List<String> selectUserNames = new ArrayList<String>();
							if (CStringUtil.isNotEmpty(selectUserNameStr)) {
								for (String userName : selectUserNameStr.split(",")) {
									selectUserNames.add(userName.substring(1, userName.length()-1));
								}
							}
							UserChooseDialog dlg = new UserChooseDialog(userNames.toArray(new String[0]), selectUserNames.toArray(new String[0]), encUserText);
							dlg.draw();
						}
					});
				}
			});
			
			encColumnStoragePwdText = new CommonPasswordItem();
			encColumnStoragePwdText.setTitle("列存储秘钥");
			encColumnStoragePwdText.setWidth("*");
			encColumnStoragePwdText.setDisabled(true);
			encColumnStoragePwdText.setEndRow(false);
			
			wrappedEncColumnStoragePwdBtn = new CheckboxItem();
			wrappedEncColumnStoragePwdBtn.setTitle("密文");
			wrappedEncColumnStoragePwdBtn.setWidth("80");
			wrappedEncColumnStoragePwdBtn.setShowTitle(false);
			wrappedEncColumnStoragePwdBtn.setStartRow(false);
			
			encUserText.addChangedHandler(new ChangedHandler() {		
				@Override
				public void onChanged(ChangedEvent event) {
					Object[] elements = mappingTableViewer.getSelectElements();
					if (elements.length > 0) {
						Column column = (Column)elements[0];
						column.setEncUserLst(encUserText.getValueAsString());
					}
				}
			});
			
			encColumnStoragePwdText.addChangedHandler(new ChangedHandler() {		
				@Override
				public void onChanged(ChangedEvent event) {
					Object[] elements = mappingTableViewer.getSelectElements();
					if (elements.length > 0) {
						Column column = (Column)elements[0];
						column.setEncColStoragePwd(encColumnStoragePwdText.getValueAsString());
					}
				}
			});
			
			wrappedEncColumnStoragePwdBtn.addChangedHandler(new ChangedHandler() {		
				@Override
				public void onChanged(ChangedEvent event) {
					Object[] elements = mappingTableViewer.getSelectElements();
					if (elements.length > 0) {
						Column column = (Column)elements[0];
						column.setWrappedEncColStoragePwd(wrappedEncColumnStoragePwdBtn.getValueAsBoolean());
					}
				}
			});
			// These start disabled; encryptOptionSelectChanged and the mode handler enable them.
			GUIUtil.setEnabled(encUserText, false);
			GUIUtil.setEnabled(chooseEncUserBtn, false);
			GUIUtil.setEnabled(encColumnStoragePwdText, false);
			GUIUtil.setEnabled(wrappedEncColumnStoragePwdBtn, false);
		}
			
		hashCipherCombo = new SelectItem();
		hashCipherCombo.setTitle("散列算法");
		hashCipherCombo.setColSpan(2);
		hashCipherCombo.setWidth("*");
		hashCipherCombo.setWrapTitle(false);
		hashCipherCombo.addChangedHandler(new ChangedHandler() {		
			@Override
			public void onChanged(ChangedEvent event) {
				Object[] elements = mappingTableViewer.getSelectElements();
				if (elements.length > 0) {
					Column column = (Column)elements[0];
					column.setHash_cipher_name(hashCipherCombo.getValueAsString());
				}
			}
		});
		
		saltCombo = new SelectItem();
		saltCombo.setTitle("散列加盐");
		saltCombo.setColSpan(2);
		saltCombo.setWidth("*");
		saltCombo.setWrapTitle(false);
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("S", "加盐");
		valueMap.put("H", "不加盐");
		saltCombo.setValueMap(valueMap);		
		saltCombo.setDefaultToFirstOption(true);
		saltCombo.addChangedHandler(new ChangedHandler() {		
			@Override
			public void onChanged(ChangedEvent event) {
				Object[] elements = mappingTableViewer.getSelectElements();
				if (elements.length > 0) {
					Column column = (Column)elements[0];
					column.setHash_type(saltCombo.getValueAsString().charAt(0));
				}
			}
		});
		
		// The cipher list loads asynchronously; until it returns, the cipher and hash combos have
		// no options.
		dtsService.getDmCiphers(DtsModeType.TRANSFORM, transformId, false, new AsyncCallback<List<Cipher>>() {		
			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("服务器出错!", t);
			}
		
			@Override
			public void onSuccess(List<Cipher> cipherList) {
				LinkedHashMap<String, String> cipherValueMap = new LinkedHashMap<String, String>();
				LinkedHashMap<String, String> hasCipherValueMap = new LinkedHashMap<String, String>();
				// Every cipher name is offered for encryption, and only those of type 4 for
				// hashing; the name is both key and label, so a duplicate name appears once.
				for (Cipher cipher : cipherList) {
					cipherValueMap.put(cipher.getName(), cipher.getName());
					if (cipher.getType() == 4) {
						hasCipherValueMap.put(cipher.getName(), cipher.getName());
					}
				}
				cipherCombo.setValueMap(cipherValueMap);
				hashCipherCombo.setValueMap(hasCipherValueMap);		
				cipherCombo.setDefaultToFirstOption(true);
				hashCipherCombo.setDefaultToFirstOption(true);
			}
		});
		
		// All combos start disabled until a column is selected while create-table is checked.
		GUIUtil.setEnabled(encryptModeCombo, false);
		GUIUtil.setEnabled(cipherCombo, false);
		GUIUtil.setEnabled(hashCipherCombo, false);
		GUIUtil.setEnabled(saltCombo, false);
		// Item order sets the form layout, so the user and key fields sit between the cipher and
		// hash combos.
		if (DEM.TD_XX) {
			return new FormItem[] {encryptModeCombo, cipherCombo, encUserText, chooseEncUserBtn, encColumnStoragePwdText, wrappedEncColumnStoragePwdBtn, hashCipherCombo, saltCombo};
		}else {
			return new FormItem[] {encryptModeCombo, cipherCombo, hashCipherCombo, saltCombo};
		}
	}
	
	@Override
	protected void mappingTableSelectionChanged() {
		// The parent runs first, then the encryption fields follow the new selection.
		super.mappingTableSelectionChanged();
		
		if (!supportColumnEncrypt()) {
			return;
		}
		encryptOptionSelectChanged();
	}
	
	/**
	 * Disables every field when the table is not being created or no row is selected; otherwise
	 * loads the first selected column's stored settings into the fields.
	 */
	private void encryptOptionSelectChanged(){
		Object[] elements = mappingTableViewer.getSelectElements();
		if (!tableTransformStrategyForm.isCreateCheck() || elements.length == 0){
			GUIUtil.setEnabled(encryptModeCombo, false);
			GUIUtil.setEnabled(cipherCombo, false);
			GUIUtil.setEnabled(hashCipherCombo, false);
			GUIUtil.setEnabled(saltCombo, false);
			
			if (encUserText != null) {
				GUIUtil.setEnabled(encUserText, false);
				GUIUtil.setEnabled(chooseEncUserBtn, false);
			}
			if (encColumnStoragePwdText != null) {
				GUIUtil.setEnabled(encColumnStoragePwdText, false);
				GUIUtil.setEnabled(wrappedEncColumnStoragePwdBtn, false);
			}
		} else {
			GUIUtil.setEnabled(encryptModeCombo, true);
			
			Column column = (Column)elements[0];
			// '\0' means no stored encryption type, so the combo keeps its current value. The
			// changed event is then fired either way, after the cipher, hash and salt combos show
			// this column's stored values, which writes the shown values back to the column and
			// sets which dependent fields are enabled.
			if (column.getEnc_type() != '\0') {
				encryptModeCombo.setValue(String.valueOf(column.getEnc_type()));
			} 
			
			if (CStringUtil.isNotEmpty(column.getEnc_cipher_name())) {
				cipherCombo.setValue(column.getEnc_cipher_name());
			} 
			if (CStringUtil.isNotEmpty(column.getHash_cipher_name())) {
				hashCipherCombo.setValue(column.getHash_cipher_name());
			} 
			if (column.getHash_type() != '\0') {
				saltCombo.setValue(String.valueOf(column.getHash_type()));
			}
			encryptModeCombo.fireEvent(new ChangedEvent(encryptModeCombo.getJsObj()));
			
			// The user text is replaced only when the column has a stored list, while the storage
			// key and its checkbox are always overwritten from the column.
			if (encUserText != null) {
				GUIUtil.setEnabled(encUserText, true);
				GUIUtil.setEnabled(chooseEncUserBtn, true);
				if (column.getEncUserLst() != null) {
					encUserText.setValue(column.getEncUserLst());
				}
			}
			if (encColumnStoragePwdText != null) {
				GUIUtil.setEnabled(encColumnStoragePwdText, true);
				GUIUtil.setEnabled(wrappedEncColumnStoragePwdBtn, true);
				encColumnStoragePwdText.setValue(column.getEncColStoragePwd());
				wrappedEncColumnStoragePwdBtn.setValue(column.isWrappedEncColStoragePwd());
			}
		}
	}
	
	/**
	 * Returns false here, so no encryption form is built and the encryption refreshes in
	 * doCreateTableSelected and mappingTableSelectionChanged are skipped.
	 */
	protected boolean supportColumnEncrypt() {
		return false;
	}

	@Override
	protected void applyOneTransformItem(TransformItem transformItem, TransformItem mappingTransformItem, Set<TransformStrategy> applyTransformStrategies) {
		// The parent applies first; then the mapping item's text file settings are carried onto
		// the target item.
		super.applyOneTransformItem(transformItem, mappingTransformItem, applyTransformStrategies);
		// 对于txt文件，这里的转换项还需设置一下相关属性
		TxtTransformFile destTxtTransformFile = (TxtTransformFile)mappingTransformItem.getTransformFile();
		TxtTransformFile destTxtTransformFile2 = (TxtTransformFile)transformItem.getTransformFile();
		// With no mapping file nothing is copied; an existing target file gets the separators,
		// quote and header flag, otherwise a new TxtTransformFile built from the mapping file,
		// named by default for the target item, is attached.
		if (destTxtTransformFile != null) {
			if (destTxtTransformFile2 != null) {
				destTxtTransformFile2.setColumnSeparator(destTxtTransformFile.getColumnSeparator());
				destTxtTransformFile2.setRowSeparator(destTxtTransformFile.getRowSeparator());
				destTxtTransformFile2.setTextQuote(destTxtTransformFile.getTextQuote());
				destTxtTransformFile2.setShowColumnHeaders(destTxtTransformFile.isShowColumnHeaders());
			} else {
				String fileName = destTxtTransformFile.createDefaultFileName(transformItem);
				transformItem.setTransformFile(new TxtTransformFile(destTxtTransformFile, fileName));
			}
		}
	}
	
	/**
	 * Editable grid of Distribute rows: type 1 (range) shows expression, comparison and site, type
	 * 2 (list) shows expression and site. Rows are edited in place through modify, so the objects
	 * from getElements already hold the user's values for checkFields.
	 */
	class DistributeTableViewer extends CommonTable {
		public static final int DISTRIBUTE_TYPE_RANGE = 1;
		public static final int DISTRIBUTE_TYPE_LIST = 2;

		/**
		 * Set by the add buttons and by deleteElement; cell edits through modify do not set it.
		 */
		public Boolean isModified = false;

		private int type = 1;
		private final String[] columnNamesRange = { "表达式","条件", "站点"};
		private final String[] columnNamesList = { "表达式", "站点"};

		public DistributeTableViewer(int type) {
			this.type = type;
		}

		@Override
		protected boolean canCustomizerEditor() {
			return true;
		}

		@Override
		protected FormItem getColumnEditor(Object element , int columnIndex, int rowNum, ListGridEditorContext context) {
			// Column 1 is the comparison in range grids, with keys 0 and 1 that modify parses as
			// integers, but the site in list grids; column 2 exists only in range grids and holds
			// the site; other columns use the parent's editor.
			if (columnIndex == 1) {
				SelectItem selectItem = new SelectItem();
				selectItem.setShowTitle(false);
				selectItem.setAlign(Alignment.CENTER);
				selectItem.setColSpan(1);
				LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
				if (type == DISTRIBUTE_TYPE_RANGE) {
					valueMap.put("0", "小于");
					valueMap.put("1", "小于等于");
				} else if (type == DISTRIBUTE_TYPE_LIST) {
					// Uses mppNodes as loaded by initDialog; the value map is rebuilt each time an
					// editor is requested.
					for (String mppNode : mppNodes) {
						valueMap.put(mppNode, mppNode);
					}
				}
				selectItem.setValueMap(valueMap);
				return selectItem;
			} else if (columnIndex == 2) {
				SelectItem selectItem = new SelectItem();
				selectItem.setShowTitle(false);
				selectItem.setAlign(Alignment.CENTER);
				selectItem.setColSpan(1);
				LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
				for (String mppNode : mppNodes) {
					valueMap.put(mppNode, mppNode);
				}
				selectItem.setValueMap(valueMap);
				return selectItem;
			} else {
				return super.getColumnEditor(element, columnIndex, rowNum, context);
			}
		}

		@Override
		protected String[] getColumnHeaders() {
			return type == DISTRIBUTE_TYPE_RANGE ? columnNamesRange : columnNamesList;
		}

		public boolean isModified() {
			return isModified;
		}
		
		@Override
		protected boolean showRowNumber() {
			return false;
		}

		@Override
		protected boolean canModify(Object element, int columnIndex) {
			return true;
		}

		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			Distribute distribute = (Distribute) element;
			// Values are trimmed and null becomes the empty string; the parent also receives the
			// trimmed text.
			String text = newValue != null ? CStringUtil.trimToEmpty(newValue.toString()) : "";
			if (type == DISTRIBUTE_TYPE_RANGE) {
				switch (columnIndex) {
				case 0:
					distribute.setExp(text);
					break;
				case 1:
					// The editor supplies key 0 or 1, so parseInt gets a number: 0 means less
					// than, 1 less than or equal.
					int roptType = Integer.parseInt(text);
					distribute.setRoptType(roptType);
					break;
				case 2:
					distribute.setSite(text);
					break;
				default:
					break;
				}
			} else {
				switch (columnIndex) {
				case 0:
					distribute.setExp(text);
					break;
				case 1:
					distribute.setSite(text);
					break;
				default:
					break;
				}
			}
			super.modify(element, columnIndex, text);
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			String text = "";
			Distribute distribute = (Distribute) element;
			if (type == DISTRIBUTE_TYPE_RANGE) {
				switch (columnIndex) {
				case 0:
					text = distribute.getExp();
					break;
				case 1:
					// Any stored value other than 0 is shown as less than or equal.
					if (distribute.getRoptType() == 0) {
						text = "小于";
					} else {
						text = "小于等于";
					}
					break;
				case 2:
					text = distribute.getSite();
					break;
				default:
					break;
				}
			} else {
				switch (columnIndex) {
				case 0:
					text = distribute.getExp();
					break;
				case 1:
					text = distribute.getSite();
					break;
				default:
					break;
				}
			}
				
			return text;
		}
		
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			// The expression column stretches, and the others are 100 wide.
			if (columnIndex == 0) {
				return "*";
			} else {
				return 100;
			}
		}

		/**
		 * Builds a placeholder expression with expCount EXP entries, e.g. 2 gives <EXP,EXP>, while
		 * 0 gives <>, which is replaced by <EXP>. The site defaults to the first node, or empty
		 * when there is none, and the new row is selected.
		 */
		public void addElement(int expCount) {
			StringBuilder expListStr = new StringBuilder();
			expListStr.append("<");
			for (int i = 0; i < expCount; i++) {
				expListStr.append("EXP,");
			}
			if (expCount > 0) {
				expListStr.deleteCharAt(expListStr.length() - 1);
			}
			expListStr.append(">");
			Distribute distribute = new Distribute();
			distribute.setExp(CStringUtil.equals(expListStr.toString(), "<>")  ? "<EXP>" :  expListStr.toString());
			distribute.setSite(!mppNodes.isEmpty() && mppNodes.get(0) != null ? mppNodes.get(0) : "");
			addElement(distribute);
			selectElement(distribute);
		}
		
		public void deleteElement() {
			Object[] selectObjs = getSelectElements();
			if (selectObjs == null || selectObjs.length == 0) {
				return;
			}
			// After removal the row just above the first removed one is selected; e.g. removing
			// indexes 2 and 3 selects index 1, while removing index 0 selects the new first row.
			int firstIndex = getElementIndex(selectObjs[0]);
			removeElements(selectObjs);
			if(firstIndex != 0) {
				selectElement(firstIndex - 1);
			} else {
				selectElement(0);
			}
			isModified = true;
		}
	}
	
	/**
	 * Strategy form variant that adds the fast-load checkbox and property button and keeps the
	 * USE_FLDR strategy in step with them.
	 */
	public class ToDm7DataTransformStrategyForm extends DataTransformStrategyForm {

		public ToDm7DataTransformStrategyForm(ShowablePluginer transfromer) {
			super(transfromer);
		}

		@Override
		protected FormItem[] createFormItems() {
			// When supportFldr is true the array grows by two, with the checkbox and button
			// appended after the parent's items, e.g. 6 items become 8.
			FormItem[] items = super.createFormItems();
			int len = items.length;
			if (supportFldr()) {
				FormItem[] newItems = new FormItem[len + 2];
				System.arraycopy(items, 0, newItems, 0, len);

				floaderButton = new CheckboxItem();
				floaderButton.setTitle("使用快速装载");
				floaderButton.setStartRow(true);
				floaderButton.setShowTitle(false);
				floaderButton.setWrapTitle(false);
				floaderButton.setColSpan(1);
				floaderButton.setWidth("*");
				floaderButton.addChangedHandler(new ChangedHandler() {
					@Override
					public void onChanged(ChangedEvent event) {
						// The warning appears only when the box is checked for a table that the
						// transfer does not create.
						if (!tableTransformStrategyForm.isCreateCheck() && floaderButton.getValueAsBoolean()) {
							SimpleMessageDialog.openWarning("使用快速装载可能会使目的表的一些约束失效!");
						}
						setComponentStatus();
					}
				});
				newItems[len++] = floaderButton;

				floaderPropertyButton = new ButtonItem();
				floaderPropertyButton.setTitle("快速装载属性配置...");
				floaderPropertyButton.setShowTitle(false);
				floaderPropertyButton.setWrapTitle(false);
				floaderPropertyButton.setStartRow(false);
				floaderPropertyButton.setColSpan(2);
				floaderPropertyButton.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						Dm7FastLoaderPropertyDialog dialog = createDm7FastLoaderPropertyDialog();
						dialog.draw();
					}
				});
				newItems[len++] = floaderPropertyButton;

				items = newItems;
				len = items.length;
			}
			return items;
		}

		/**
		 * Empty, so nothing extra runs at this hook after the parent refreshes status.
		 */
		@Override
		protected void afterRefreshComponentStatus(boolean isTranformData) {

		}

		@Override
		public void setComponentStatus() {
			super.setComponentStatus();

			// Parent status runs first; then the conflict and fast-load items follow whether data
			// is transferred.
			boolean isTranformData = dataCheckButton.getValueAsBoolean();

			if (supportConflictProcess()) {
				GUIUtil.setEnabled(primaryConflictBtn, isTranformData && !tableTransformStrategyForm.isCreateCheck());
				// As in fldrSelected, a disabled checkbox counts as unchecked, so the conflict
				// details are enabled only when the box is usable and checked.
				boolean processPrimaryConflict = !primaryConflictBtn.isDisabled() && primaryConflictBtn.getValueAsBoolean();
				primaryConflictItem.setDisabled(!processPrimaryConflict);
				if (primaryColumnItem != null) {
					GUIUtil.setEnabled(primaryColumnItem, processPrimaryConflict);
					GUIUtil.setEnabled(selectPrimaryColumnItem, processPrimaryConflict);
				}
			}

			if (supportFldr()) {
				// Fast load is offered only when data is transferred.
				GUIUtil.setEnabled(floaderButton, isTranformData);
				fldrSelected();
			}
		}

		@Override
		protected void removeTransformStrategy(TransformStrategy transformStrategy) {
			mappingTransformItem.getTransformStrategies().remove(transformStrategy);
		}

		@Override
		protected void addTransformStrategy(TransformStrategy transformStrategy) {
			mappingTransformItem.getTransformStrategies().add(transformStrategy);
		}
		
		@Override
		protected boolean supportParallelExport() {
			return ToDm7TableMappingDialog.this.supportParallelExport();
		}
		
		@Override
		protected boolean supportShowRowCount() {
			// Row counts are shown unless the transformer's category id is 4.
			return ToDm7TableMappingDialog.this.transformer.getCategory().getId() != 4 ? true : false;
		}
		
		@Override
		public boolean check(TransformItem mappingTransformItem) {
			if (!super.check(mappingTransformItem)) {
				return false;
			}

			Set<TransformStrategy> transformStrategies = mappingTransformItem.getTransformStrategies();
			// USE_FLDR is added only when data transfer and the fast-load box are both checked,
			// and removed otherwise; adding to the set ignores duplicates.
			if (supportFldr()) {
				boolean isTranformData = dataTransformStrategyForm.isDataCheck();
				if (isTranformData && floaderButton.getValueAsBoolean()) {
					transformStrategies.add(TransformStrategy.USE_FLDR);
				} else {
					transformStrategies.remove(TransformStrategy.USE_FLDR);
				}
			}

			return true;
		}

		@Override
		public void init(TransformItem mappingTransformItem, Set<TransformStrategy> transformStrategies) {
			super.init(mappingTransformItem, transformStrategies);
			// Restores the checkbox from the given strategy set, then updates the property button.
			if (supportFldr()) {
				floaderButton.setValue(transformStrategies.contains(TransformStrategy.USE_FLDR));
				fldrSelected();
			}
		}
	}
}
