/*
 * Wizard page where the user sets how objects are migrated: a name filter, two checkboxes for
 * destination objects that already exist, and forms for table and data strategies.
 * doCreatePageLayout builds the widgets and the shared table transform item. On the first visit,
 * afterCurrentPageShow fills them from the saved TransformerConfigMode and loads default
 * strategies from dtsService before initialising the forms. beforeNextPageShow writes the widget
 * values back into the config and sends it to the server; the wizard moves on only after that call
 * succeeds. hasRefreshedRule controls the reload and is cleared when the user goes back a page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.DataTransformStrategyForm;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.TableMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.TableTransformStrategyForm;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizardPage;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 对象迁移策略设置页面
 */
public class BaseTransformStrategyPage extends BasePluginWizardPage {	
	// 对象名过滤条件
	protected TextItem nameMatchItem;
	// 目的对象已存在时先删除
	protected CheckboxItem destCheckItem;
	// 替换已存在的目的对象
	protected CheckboxItem replaceItem;
	
	/* -- 表对象*/
	protected TransformItem modeTableTransformItem;
	/* -- 表对象*/
	protected TableTransformStrategyForm tableTransformStrategyForm;
	/* -- 表对象*/
	protected DataTransformStrategyForm dataTransformStrategyForm;
	
	// 其他类型对象 
	private DynamicForm otherObjConfigForm;
	
	/**
	 * False until the saved config has been shown once; afterCurrentPageShow sets it and
	 * beforePreviousPageShow clears it, so each return from an earlier page reloads the values.
	 */
	protected boolean hasRefreshedRule = false;
	/**
	 * Built by the object page; here it serves as the factory for the two strategy forms and
	 * receives this page's plugin transformer.
	 */
	protected TableMappingDialog mappingDlg;
	
	public BaseTransformStrategyPage() {
		super("Object_strategy");
		setTitle("对象策略");
		setDescription("设置对象的迁移策略");		
	}

	@Override
	public void afterCurrentPageShow() {
		// Reads the config shared through the wizard metadata, which must be a
		// TransformerConfigMode or the cast fails.
		final DtsCMetaData cmetaData = getMetaData();
		TransformerConfigMode config = (TransformerConfigMode)cmetaData.getConfig();
		//仅在首次进入页面时回显已保存的配置
		if(!hasRefreshedRule){
			hasRefreshedRule = true;
			//过滤条件
			nameMatchItem.setValue(config.getLikeStr());
			// The checkboxes exist only when supportOtherOjbLayout returned true during layout,
			// hence the null checks here and when saving.
			if(destCheckItem != null)
			{				
				destCheckItem.setValue(config.getObjectExistCheck());
			}
			if(replaceItem != null)
			{
				replaceItem.setValue(config.isDestReplace());
			}
			/* -- 表对象*/
			List<? extends BaseItem> transformItems= config.getItems();
			if(transformItems!=null){
				// Takes the first item of type 1 as the table item and stops; later items of that
				// type are ignored, and if none is found the field keeps whatever the layout step
				// created.
				for(BaseItem transformItem:transformItems){
					// 表传输配置项
					if(transformItem.getItemType()==1){
						modeTableTransformItem = (TransformItem)transformItem;
						break;
					}
				}
			}
			// A default item is made only when no table item exists yet; on that path no server
			// call is made and the forms are not initialised here.
			if(modeTableTransformItem==null){
				//未配置表对象时创建默认配置项
				createModeTableTransformItem();
			}else{
				// 获取当前加载的默认策略
				dtsService.getDefultStrategy(getDtsModeType(), cmetaData.getPluginId(),
						modeTableTransformItem.getItemType(), new AsyncCallback<Set<TransformStrategy>>() {

					// On failure the error is shown, but validatePage still marks the page
					// complete.
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误!", caught);
						validatePage();
					}

					@Override
					public void onSuccess(Set<TransformStrategy> result) {
						// The fetched strategies replace the item's set before the forms read
						// them, so initTableStrategyLayout must run after this line.
						modeTableTransformItem.setTransformStrategies(result);
						// 加载表对象的迁移策略
						initTableStrategyLayout();
						validatePage();
					}

				});
			}
		}else{
			// Later visits skip the reload and only revalidate, keeping whatever the user has
			// edited in the forms.
			validatePage();
		}
	}
	
	/**
	 * 创建默认的表传输配置项
	 */
	protected void createModeTableTransformItem() {
		// Defaults: batch and fetch size 1024, buffer size 2, and item type 1, which is the type
		// afterCurrentPageShow searches for.
		modeTableTransformItem = new TransformItem();
		modeTableTransformItem.setBatchSize(1024);
		modeTableTransformItem.setBufSize(2);
		modeTableTransformItem.setFetchSize(1024);
		modeTableTransformItem.setItemType(1);
	}
	
	/**
	 * 数据结构迁移策略
	 */
	protected void initTableStrategyLayout() {
		// 加载表对象的迁移策略
		tableTransformStrategyForm.init(modeTableTransformItem.getTransformStrategies(),false);
		// 加载数据迁移策略
		dataTransformStrategyForm.init(modeTableTransformItem, modeTableTransformItem.getTransformStrategies());
	}
	
	/**
	 * 检查数据结构迁移策略是否可以离开此页面
	 */
	protected boolean checkTableStrategyLayout() {
		// Hook for subclasses to block leaving the page; here it always passes, so
		// beforeNextPageShow always sends the config.
		return true;
	}
	
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		final DtsCMetaData cMetaData = getMetaData();
		// The config is changed in place, so these values stay set even if the server call below
		// fails.
		final TransformerConfigMode config = ((TransformerConfigMode)cMetaData.getConfig());
		// 设置过滤条件
		config.setLikeStr(nameMatchItem.getValueAsString());
		
		if(destCheckItem != null)
		{				
			config.setObjectExistCheck(destCheckItem.getValueAsBoolean());
		}
		if(replaceItem != null)
		{
			config.setDestReplace(replaceItem.getValueAsBoolean());
		}
		// The wizard callback gets true only after a successful save, and false on a server error
		// or a failed check, so navigation waits for the server.
		if(checkTableStrategyLayout()){
			dtsService.configStrategyPage(getDtsModeType(), cMetaData.getPluginId(),config, new AsyncCallback<Void>() {
				
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("配置迁移策略失败!",t);
					callback.execute(false);
				}

				@Override
				public void onSuccess(Void result) {
					callback.execute(true);
				}
			});
		}else{
			callback.execute(false);
		}
	}
	
	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// The parent handles going back; the flag is reset whatever the result, so the next
		// forward visit reloads the saved values.
		super.beforePreviousPageShow(callback);
		//返回上一页后，再次进入时需重新加载策略内容
		hasRefreshedRule = false;
	}
	
	@Override
	protected void validatePage() {
		// Completion does not depend on any input; the page is always marked complete.
		setPageComplete(true);
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// 过滤条件表单
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight(35);
		form.setTitleAlign(Alignment.LEFT);
		form.setPadding(5);
		form.setOverflow(Overflow.HIDDEN);
		form.setNumCols(2);
		// The filter form is added before the strategy row, so it sits at the top of the page.
		pageLayout.addMember(form);
		
		/* -- 过滤条件*/
		nameMatchItem = new TextItem();
		nameMatchItem.setTitle("对象名过滤");
		nameMatchItem.setWrapTitle(false);
		nameMatchItem.setWidth("*");
		nameMatchItem.setColSpan(1);
		
		form.setFields(nameMatchItem);
		
		HLayout objectStrategyLayout = new HLayout();
		objectStrategyLayout.setWidth100();
		objectStrategyLayout.setHeight100();
		objectStrategyLayout.setMargin(0);
		pageLayout.addMember(objectStrategyLayout);
		
		//创建组附布局
		HLayout tableLayout = new HLayout();
		tableLayout.setGroupTitle("表迁移策略");
		tableLayout.setIsGroup(true);
		tableLayout.setWidth("55%");
		tableLayout.setHeight100();
		tableLayout.setMargin(5);
		tableLayout.setMinWidth(400);
		objectStrategyLayout.addMember(tableLayout);
		// Building the table group also creates the default table item and the two strategy forms
		// that afterCurrentPageShow fills later.
		this.createTableStrategyLayout(tableLayout);
		
		//是否需要建立其他类型
		if(supportOtherOjbLayout()){
			//创建组附布局
			HLayout otherObjeLayout = new HLayout();
			otherObjeLayout.setGroupTitle("其他类型对象迁移策略");
			otherObjeLayout.setIsGroup(true);
			otherObjeLayout.setWidth("45%");
			otherObjeLayout.setMinWidth(350);
			otherObjeLayout.setHeight100();
			otherObjeLayout.setMargin(5);
			objectStrategyLayout.addMember(otherObjeLayout);
		
			otherObjConfigForm = new DynamicForm();
			otherObjConfigForm.setWidth100();
			otherObjConfigForm.setHeight100();
			otherObjConfigForm.setTitleAlign(Alignment.LEFT);
			otherObjConfigForm.setNumCols(2);
			otherObjConfigForm.setMargin(15);
			otherObjConfigForm.setColWidths(300,"*");
			otherObjConfigForm.setOverflow(Overflow.HIDDEN);
			otherObjeLayout.addMember(otherObjConfigForm);
			
			/* -- 目的对象已存在时先删除*/
			destCheckItem = new CheckboxItem();
			destCheckItem.setTitle("如果目的对象已经存在,先删除");
			destCheckItem.setShowTitle(false);
			destCheckItem.setWrapTitle(false);
			destCheckItem.setColSpan(2);
			destCheckItem.setWidth("*");
			destCheckItem.setEndRow(false);
			destCheckItem.setStartRow(true);
			
			/* -- 替换已存在的目的对象*/
			replaceItem = new CheckboxItem();
			replaceItem.setTitle("替换已经存在的目的对象");
			replaceItem.setShowTitle(false);
			replaceItem.setWrapTitle(false);
			replaceItem.setColSpan(2);
			replaceItem.setWidth("*");
			replaceItem.setEndRow(false);
			// Both checkboxes span the two columns; only the first starts a new row.
			replaceItem.setStartRow(false);
			otherObjConfigForm.setFields(destCheckItem,replaceItem);			
		}
	}
	
    /**
     * 是否支持其他对象
     */
    protected boolean supportOtherOjbLayout(){
    	// Subclasses that return false get neither checkbox, and both checkbox fields then stay
    	// null.
    	return true;
    }
	
	/**
	 * 支持的表迁移策略
	 */
	protected int supportRuleTransformTableStrategies(){
		return 62;
	}
	/**
	 * 创建表迁移对象
	 */
	protected void createTableStrategyLayout(HLayout tableLayout) {
		// A page named Object must be in the same wizard and must be a BaseTransformObjectPage, or
		// this cast fails.
		BaseTransformObjectPage page = (BaseTransformObjectPage)this.getWizard().getPage("Object");
		if(modeTableTransformItem==null){
			//未配置表对象时创建默认配置项
			this.createModeTableTransformItem();
		}
		//表迁移映射
		mappingDlg = (TableMappingDialog)page.createTableMappingDialog(modeTableTransformItem);
		// The dialog receives this page's transformer before it creates the two forms.
		mappingDlg.setTransformer(this.getPluginer());
		
		//表迁移策略
		tableTransformStrategyForm = mappingDlg.createTableTransformStrategyForm();
		tableTransformStrategyForm.setTop(10);
		tableTransformStrategyForm.setWidth("40%");
		tableTransformStrategyForm.setHeight100();
		tableTransformStrategyForm.setPadding(15);
		tableLayout.addMember(tableTransformStrategyForm);
		
		//分隔布局
		VLayout spaLayout = new VLayout();
		// The empty VLayout takes 10% of the width as a gap, and the two forms share the rest at
		// 40% and 50%.
		spaLayout.setWidth("10%");
		spaLayout.setHeight100();
		tableLayout.addMember(spaLayout);
		
		//数据迁移策略
		dataTransformStrategyForm = mappingDlg.createDataTransformStrategyForm();
		dataTransformStrategyForm.setWidth("50%");
		dataTransformStrategyForm.setPadding(15);
		dataTransformStrategyForm.setHeight100();
		tableLayout.addMember(dataTransformStrategyForm);
	}
	
	@Override
	protected void doFillPage(BaseConfigMode configMode) {
		final DtsCMetaData cMetaData = getMetaData();
		// Copies the filter, both flags and the table item from the given mode into the wizard's
		// config; the widgets show them only on a visit where hasRefreshedRule is false.
		TransformerConfigMode config = ((TransformerConfigMode)cMetaData.getConfig());
		config.setLikeStr(configMode.getLikeStr());
		config.setObjectExistCheck(((TransformerConfigMode)configMode).getObjectExistCheck());
		config.setDestReplace(((TransformerConfigMode)configMode).isDestReplace());
		config.setTableTransformItem(((TransformerConfigMode)configMode).getTableTransformItem());
	}
	
}
