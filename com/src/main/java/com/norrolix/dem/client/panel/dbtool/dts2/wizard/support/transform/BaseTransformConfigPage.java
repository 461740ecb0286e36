/*
 * Configuration page for a transform run. It builds a two-column form with the object-selection
 * options and a nested strategy form, copies values between those controls and the shared
 * TransformerConfigMode, and sends the result to the server before the wizard moves on. Which
 * strategy controls exist depends on the plugin's category id and its source and destination
 * types, so optional controls may be null and each use checks for that; the thread-count box is
 * always built. doCreatePageLayout must run before afterCurrentPageShow fills the controls, and
 * beforeNextPageShow reads them back and continues only when configConfigPage succeeds.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.dialog.dbtool.dts2.ConfigDataTypeMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.DefaultDataTypeMappingDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseConfigPage;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseTransformConfigPage extends BaseConfigPage
{
	/**
	 * Checked means keep the original name case, so the value is stored inverted as
	 * destObjectNameToUpperCase; null unless isShowToUpperCaseButton returns true.
	 */
	protected CheckboxItem keepObjectNameCheckButton;
	/**
	 * Checked means the built-in type mapping is used; it is created together with
	 * viewDataTypeMapButton only when supportDataTypeMapConfig is true.
	 */
	private CheckboxItem useDefaultDataTypeMapButton;
	private ButtonItem viewDataTypeMapButton;
	/**
	 * Offers 1, 2, 4 or 8, but as a combo box it also accepts typed text; null when
	 * supportLengthInChar is false.
	 */
	private ComboBoxItem lengthInCharItem;
	protected CheckboxItem continueWhenErrorItem;
	/**
	 * Always created in createStragetyItem, so it is read and written without a null check.
	 */
	private TextItem taskThreadItem;
	
	public BaseTransformConfigPage()
	{
		setTitle("迁移选项");
		setDescription("配置获取对象的方式和迁移策略");
	}

	@Override
	public void afterCurrentPageShow()
	{
		DtsCMetaData metaData = getMetaData();
		TransformerConfigMode config = (TransformerConfigMode) metaData.getConfig();

		if (supportSelectType())
			fillSelectTypeComposite();

		if (useDefaultDataTypeMapButton != null)
		{
			// Stored custom mappings mean the default map is off, and the button label switches
			// from viewing to configuring to match.
			if (config.getDataTypeMappings() != null && config.getDataTypeMappings().size() > 0)
			{
				useDefaultDataTypeMapButton.setValue(false);
				viewDataTypeMapButton.setTitle("配置默认类型映射关系");
			}
			else
			{
				useDefaultDataTypeMapButton.setValue(true);
				viewDataTypeMapButton.setTitle("查看默认类型映射关系");
			}
		}

		if (lengthInCharItem != null)
		{
			lengthInCharItem.setValue(config.getLengthInChar());
		}

		if (keepObjectNameCheckButton != null)
			keepObjectNameCheckButton.setValue(!config.isDestObjectNameToUpperCase());

		if (continueWhenErrorItem != null)
			continueWhenErrorItem.setValue(config.isContinueWhenError());
		
		taskThreadItem.setValue(config.getThreadCount());
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback)
	{
		// A failed check stops here, before any config field has been changed.
		if (!checked())
		{
			callback.execute(false);
			return;
		}
		final DtsCMetaData metaData = getMetaData();
		TransformerConfigMode config = (TransformerConfigMode) metaData.getConfig();

		if (supportSelectType())
			setSelectType();

		if (keepObjectNameCheckButton != null)
			config.setDestObjectNameToUpperCase(!keepObjectNameCheckButton.getValueAsBoolean());

		// An unchecked box keeps the stored mappings; a checked or absent box switches to the
		// defaults.
		if (useDefaultDataTypeMapButton != null && !useDefaultDataTypeMapButton.getValueAsBoolean())
		{
			config.setUseDefaultDataTypeMap(false);
		}
		else
		{
			config.setUseDefaultDataTypeMap(true);
			// 用户选择不修改默认的映射关系时清空用户修改的内容。
			config.setDataTypeMappings(null);
		}

		if (lengthInCharItem != null)
		{
			String lengthInChar = CStringUtil.trim(lengthInCharItem.getValueAsString());
			// Blank text keeps the previous value, and text that does not parse, such as "abc", is
			// ignored and also keeps it.
			if (CStringUtil.isNotEmpty(lengthInChar))
			{
				try
				{
					config.setLengthInChar(Integer.parseInt(lengthInChar));
				}
				catch (Exception e)
				{

				}

			}
		}

		if (continueWhenErrorItem != null)
		{
			config.setContinueWhenError(continueWhenErrorItem.getValueAsBoolean());
		}
		
		// An empty or non-numeric field gives a null Integer here, which leaves the stored count
		// unchanged.
		Integer threadCount = null;
		try
		{
			threadCount = (taskThreadItem.getValue() == null ? null : Integer.valueOf(taskThreadItem.getValueAsString()));
		}
		catch (NumberFormatException e)
		{

		}
		if (threadCount != null)
			config.setThreadCount(threadCount);

		// The wizard callback waits for the server: onSuccess passes true so the wizard can
		// advance, and any RPC failure passes false.
		dtsService.configConfigPage(getDtsModeType(), getMetaData().getPluginId(), metaData,
				new AsyncCallback<Void>()
				{
					@Override
					public void onSuccess(Void result)
					{
						callback.execute(true);
					}

					@Override
					public void onFailure(Throwable caught)
					{
						callback.execute(false);
					}
				});
	}

	/**
	 * Only the object-selection items are validated; the strategy fields are checked while they
	 * are read in beforeNextPageShow.
	 */
	protected boolean checked()
	{
		// 验证获取对象方式是否合理
		if (!checkSelectTypeItem())
			return false;
		return true;
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout)
	{
		// Two columns, with titles in the left column and values in the right.
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(2);
		form.setTitleAlign(Alignment.LEFT);
		form.setPadding(5);
		pageLayout.addMember(form);

		List<FormItem> fields = new ArrayList<FormItem>();

		// 获取对象方式
		if (supportSelectType())
			fields.addAll(createSelectObjectTypeItem(true, true));

		// 迁移策略
		StaticTextItem strategy = new StaticTextItem();
		strategy.setTitle("迁移策略");
		strategy.setColSpan(2);
		strategy.setWrapTitle(false);
		fields.add(strategy);

		// A one-column spacer pushes the strategy canvas into the second column, below the
		// strategy title.
		SpacerItem spacerItem = new SpacerItem();
		spacerItem.setColSpan(1);
		fields.add(spacerItem);

		CanvasItem canvasItem = this.createStragetyItem();
		canvasItem.setShowTitle(false);
		canvasItem.setColSpan(1);
		canvasItem.setWidth("*");
		fields.add(canvasItem);

		form.setItems(fields.toArray(new FormItem[0]));

		// Called once the form holds its items, including those from createSelectObjectTypeItem.
		initSelectTypeItem();
	}

	@Override
	public IWizardPage getNextPage()
	{
		if (selectObjectTypeItem != null)
		{
			// Example: a value of "4" returns Object_strategy and "3" returns Query; any other
			// number falls through to the parent's next page.
			int type = Integer.parseInt(selectObjectTypeItem.getValueAsString());
			if (type == 4)
				return getWizard().getPage("Object_strategy");
			else if (type == 3)
				return getWizard().getPage("Query");
		}
		return super.getNextPage();
	}

	protected boolean isShowToUpperCaseButton()
	{
		return true;
	}

	protected boolean supportSelectType()
	{
		// Categories 1, 2, 3 and 5 show the selection controls; any other id hides them.
		if (getPluginer().getCategory().getId() == 2 || getPluginer().getCategory().getId() == 3
				|| getPluginer().getCategory().getId() == 1 || getPluginer().getCategory().getId() == 5)
			return true;
		else
			return false;
	}

	/**
	 * 是否显示配置数据类型映射
	 */
	protected boolean supportDataTypeMapConfig()
	{
		// Same categories as supportSelectType except 5.
		if (getPluginer().getCategory().getId() == 2 || getPluginer().getCategory().getId() == 3
				|| getPluginer().getCategory().getId() == 1)
			return true;
		else return false;
	}

	protected boolean supportLengthInChar()
	{
		// 是否显示字符长度x
		if (getPluginer().getDestType() != 17 && getPluginer().getDestType() != 15
				&& getPluginer().getDestType() != 18)
			return true;
		else
			return false;

	}

	protected boolean supportContinueWhenError()
	{
		// Shown unless either the source or the destination type is 16.
		if (getPluginer().getDestType() != 16 && getPluginer().getSourceType() != 16)
			return true;
		else
			return false;
	}

	private CanvasItem createStragetyItem()
	{
		CanvasItem canvasItem = new CanvasItem();

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(2);
		canvasItem.setCanvas(form);

		List<FormItem> fields = new ArrayList<FormItem>();
		// Each optional control is built only when its support check passes, which leaves the
		// matching field null otherwise.
		if (isShowToUpperCaseButton())
		{
			keepObjectNameCheckButton = new CheckboxItem();
			keepObjectNameCheckButton.setTitle("保持对象名大小写");
			keepObjectNameCheckButton.setWidth("*");
			keepObjectNameCheckButton.setColSpan(2);
			keepObjectNameCheckButton.setShowTitle(false);
			fields.add(keepObjectNameCheckButton);
		}

		// 数据类型项
		if (supportDataTypeMapConfig())
		{
			CanvasItem dataTypeMap = createDataTypeItem();
			dataTypeMap.setShowTitle(false);
			dataTypeMap.setColSpan(2);
			dataTypeMap.setWidth("*");
			fields.add(dataTypeMap);
		}

		// 字符长度
		if (supportLengthInChar())
		{
			lengthInCharItem = new ComboBoxItem();
			lengthInCharItem.setTitle("字符长度x");
			lengthInCharItem.setTitleAlign(Alignment.LEFT);
			lengthInCharItem.setColSpan(2);

			// LinkedHashMap keeps the choices in 1, 2, 4, 8 order; 1 is the default until
			// afterCurrentPageShow loads the stored value.
			Map<String, String> valueMap = new LinkedHashMap<String, String>();
			valueMap.put("1", "1");
			valueMap.put("2", "2");
			valueMap.put("4", "4");
			valueMap.put("8", "8");
			lengthInCharItem.setValueMap(new java.util.LinkedHashMap(valueMap));
			lengthInCharItem.setValue(1);

			fields.add(lengthInCharItem);
		}

		// 是否出错继续执行
		if (supportContinueWhenError())
		{
			continueWhenErrorItem = new CheckboxItem();
			continueWhenErrorItem.setTitle("出错后继续执行");
			continueWhenErrorItem.setShowTitle(false);
			continueWhenErrorItem.setWrapTitle(false);
			continueWhenErrorItem.setColSpan(2);
			fields.add(continueWhenErrorItem);
		}
		
		//最大并发数
		taskThreadItem = new TextItem();
		taskThreadItem.setTitle("迁移任务最大并发数");
		taskThreadItem.setWrapTitle(false);
		taskThreadItem.setColSpan(2);
		fields.add(taskThreadItem);

		form.setItems(fields.toArray(new FormItem[0]));
		return canvasItem;
	}

	private CanvasItem createDataTypeItem()
	{
		CanvasItem canva = new CanvasItem();
		DynamicForm form = new DynamicForm();
		form.setWidth("*");
		form.setNumCols(2);
		canva.setCanvas(form);

		// 使用默认数据类型映射关系
		useDefaultDataTypeMapButton = new CheckboxItem();
		useDefaultDataTypeMapButton.setTitle("使用默认数据类型映射关系");
		useDefaultDataTypeMapButton.setWidth("*");
		useDefaultDataTypeMapButton.setEndRow(false);
		useDefaultDataTypeMapButton.setShowTitle(false);
		useDefaultDataTypeMapButton.setColSpan(1);

		// Only relabels the button; the config is not touched until beforeNextPageShow.
		useDefaultDataTypeMapButton.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (useDefaultDataTypeMapButton.getValueAsBoolean())
					viewDataTypeMapButton.setTitle("查看默认类型映射关系");
				else
					viewDataTypeMapButton.setTitle("配置默认类型映射关系");
			}
		});

		// 显示默认映射关系按钮
		viewDataTypeMapButton = new ButtonItem();
		viewDataTypeMapButton.setTitle("查看默认类型映射关系");
		viewDataTypeMapButton.setStartRow(false);
		viewDataTypeMapButton.setShowTitle(false);
		viewDataTypeMapButton.setColSpan(1);

		viewDataTypeMapButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				// Checked opens the default-mapping dialog for the plugin; unchecked opens the
				// mapping editor on the shared metadata.
				if (useDefaultDataTypeMapButton.getValueAsBoolean())
				{
					DefaultDataTypeMappingDialog dlg = new DefaultDataTypeMappingDialog(getMetaData().getPluginId());
					dlg.draw();
				}
				else
				{
					final DtsCMetaData metaData = getMetaData();
					ConfigDataTypeMappingDialog dlg = new ConfigDataTypeMappingDialog(metaData)
					{
						@Override
						protected void okPressed()
						{
							// super.okPressed runs first, so the check below sees the mappings it
							// leaves behind.
							super.okPressed();
							// 配置映射空或者无映射关系，将使用默认配置关系。
							if (((TransformerConfigMode) metaData.getConfig()).getDataTypeMappings() == null
									|| ((TransformerConfigMode) metaData.getConfig()).getDataTypeMappings()
											.size() == 0)
								useDefaultDataTypeMapButton.setValue(true);
						}
					};
					dlg.draw();
				}
			}
		});

		form.setItems(new FormItem[]
		{ useDefaultDataTypeMapButton, viewDataTypeMapButton });
		return canva;
	}

	@Override
	protected void doFillPage(BaseConfigMode config)
	{
		// Copies saved settings into the live config; continueWhenError and the thread count are
		// not copied and keep their current values.
		TransformerConfigMode configMode = (TransformerConfigMode) getMetaData().getConfig();
		configMode.setSelectObjectType(config.getSelectObjectType());
		configMode.setImportFilePath(config.getImportFilePath());
		configMode.setImportColumnSeparator(config.getImportColumnSeparator());
		configMode.setImportFileEncode(config.getImportFileEncode());
		configMode.setImportTextQuote(config.getImportTextQuote());
		configMode.setDestObjectNameToUpperCase(config.isDestObjectNameToUpperCase());
		// The transform-specific fields need this cast, so a saved config that is not a
		// TransformerConfigMode throws ClassCastException here.
		configMode.setUseDefaultDataTypeMap(((TransformerConfigMode) config).isUseDefaultDataTypeMap());
		configMode.setDataTypeMappings(((TransformerConfigMode) config).getDataTypeMappings());
		configMode.setLengthInChar(((TransformerConfigMode) config).getLengthInChar());
	}
}
