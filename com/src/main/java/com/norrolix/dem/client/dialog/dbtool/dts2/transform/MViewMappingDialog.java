/*
 * Extends the definition mapping dialog with materialized-view options: storage inclusion with a
 * storage options dialog, comment transfer, and a compression mode with an optional column list.
 * Each control writes straight into the MView held as the mapping's destination object, or, for
 * comments, into the mapping's strategy set. Editing the SQL text disables these controls and
 * drops comment transfer, and the auto-generate action enables them again.
 * setOptionButtonSelection copies the stored values back into the controls. Replace is not
 * offered.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.TransformStrategy;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MViewMappingDialog extends DefinitionMappingDialog
{
    /**
     * Its checked state is written to the MView through setIncludeMViewStorage and decides whether
     * mviewStorageButton is usable.
     */
    protected CheckboxItem                         includeMViewStorageButton;
    protected ButtonItem                           mviewStorageButton;
    protected CheckboxItem                         transformerCompressButton;
    /**
     * Its keys "0" to "3" are parsed to ints and stored as the compress option; only 2 and 3 allow
     * a column list.
     */
    private SelectItem                             compressColumnCombo;
    private TextItem                               compressColumnValueText;
    protected CheckboxItem                         transformCommentButton;

    @Override
    protected void autoGenerateButtonClicked()
    {
        super.autoGenerateButtonClicked();

        // 物化视图注释
        transformCommentButton.enable();
        // The strategies are a Set, so adding TRANSFORM_COMMENTS when it is already present leaves
        // them unchanged.
        if (transformCommentButton.getValueAsBoolean())
        {
            mappingTransformItem.getTransformStrategies().add(TransformStrategy.TRANSFORM_COMMENTS);
        }
        // 包含存储
        includeMViewStorageButton.enable();
        // 压缩方式
        compressColumnCombo.enable();
        // 压缩列
        compressColumnValueText.enable();
      // The column text was enabled just above and is disabled again for modes 0 and 1; for
      // example "1" leaves it disabled and "2" leaves it enabled. parseInt needs the combo to hold
      // one of its numeric keys.
      String value = compressColumnCombo.getValueAsString();
      int compressType = Integer.parseInt(value);
      if(compressType == 0 || compressType == 1)
      {
        compressColumnValueText.disable();
      }
      else
      {
        compressColumnValueText.enable();
      }
    }
    
    @Override
    protected void sqlTextModified(boolean isBody)
    {
        super.sqlTextModified(isBody);
        
        // 物化视图注释
        transformCommentButton.disable();
        // Removing from the Set does nothing if the strategy is absent; the checkbox keeps its
        // tick, and autoGenerateButtonClicked re-adds the strategy only if it is still ticked.
        mappingTransformItem.getTransformStrategies().remove(TransformStrategy.TRANSFORM_COMMENTS);
        // 包含存储
        includeMViewStorageButton.disable();
        // 压缩方式
        compressColumnCombo.disable();
        // 压缩列
        compressColumnValueText.disable();

    }
    
    @Override
    protected List<FormItem> createOptionFormItems()
    {
        // These items are appended after the inherited ones, in the order they are created here.
        List<FormItem> items = super.createOptionFormItems();
        
        // 包含存储
        includeMViewStorageButton = new CheckboxItem();
        includeMViewStorageButton.setTitle("包含存储");
        includeMViewStorageButton.setShowTitle(false);
        includeMViewStorageButton.setWrapTitle(false);
        includeMViewStorageButton.setColSpan(1);
        includeMViewStorageButton.setStartRow(false);
        includeMViewStorageButton.setEndRow(false);
        includeMViewStorageButton.setWidth("*");
        includeMViewStorageButton.addChangedHandler(new ChangedHandler()
        {                      
             @Override
             public void onChanged(ChangedEvent event)
            {      
               if (includeMViewStorageButton.getValueAsBoolean())
               {
                   mviewStorageButton.enable();
               }
               else
               {
                   mviewStorageButton.disable();
               }
               
               ((MView) mappingTransformItem.getDestObject()).setIncludeMViewStorage(includeMViewStorageButton.getValueAsBoolean());
             }
         });
        items.add(includeMViewStorageButton);
        
        // 物化视图其余存储
        mviewStorageButton = new ButtonItem();
        mviewStorageButton.setTitle("存储选项...");
        mviewStorageButton.setColSpan(1);
        mviewStorageButton.setWrapTitle(false);
        mviewStorageButton.setStartRow(false);
        mviewStorageButton.setEndRow(false);
        mviewStorageButton.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Opens a new storage options dialog for the same mapping item and transformId.
                new MviewStorageOptionsDialog(mappingTransformItem, transformId).draw();
            }
        });
        items.add(mviewStorageButton);
        
        // 物化视图注释
        transformCommentButton = new CheckboxItem();
        transformCommentButton.setTitle("物化视图注释");
        transformCommentButton.setShowTitle(false);
        transformCommentButton.setWrapTitle(false);
        transformCommentButton.setWidth("*");
        transformCommentButton.setColSpan(2);
        transformCommentButton.addChangedHandler(new ChangedHandler()
            {
                @Override
                public void onChanged(ChangedEvent event)
                {
                    if (transformCommentButton.getValueAsBoolean())
                    {
                        mappingTransformItem.getTransformStrategies().add(TransformStrategy.TRANSFORM_COMMENTS);
                    }
                    else
                    {
                        mappingTransformItem.getTransformStrategies().remove(TransformStrategy.TRANSFORM_COMMENTS);
                    }
                }
            });
        items.add(transformCommentButton);
        
        // 表压缩选项 
        compressColumnCombo = new SelectItem();
        compressColumnCombo.setTitle("压缩方式");
        compressColumnCombo.setWrapTitle(false);
        compressColumnCombo.setColSpan(2);
        // LinkedHashMap keeps insertion order, so the choices appear as 0, 1, 2, 3 and "0" is the
        // first option used as the default.
        LinkedHashMap<String, String> compressValueMap = new LinkedHashMap<String, String>();
        compressValueMap.put("0", "<--DEFAULT-->");
        compressValueMap.put("1", "压缩");
        compressValueMap.put("2", "指定压缩列");
        compressValueMap.put("3", "指定非压缩列");
        compressColumnCombo.setValueMap(compressValueMap);
        compressColumnCombo.setDefaultToFirstOption(true);
        compressColumnCombo.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                String value = compressColumnCombo.getValueAsString();
                int compressType = Integer.parseInt(value);
                // 禁用、启用压缩列成员
                if(compressType == 0 || compressType  == 1)
                {
                    // For modes 0 and 1 the column text is cleared before the write below;
                    // switching from 2 to 1, for example, also replaces the stored column list
                    // with the emptied text.
                    compressColumnValueText.setValue("");
                    compressColumnValueText.disable();
                }
                else
                {
                    compressColumnValueText.enable();
                }
                
                // 更新内存中的值
                ((MView) mappingTransformItem.getDestObject()).setCompressOption(compressType);
                ((MView) mappingTransformItem.getDestObject()).setCompressColumnList(compressColumnValueText.getValueAsString());
            }
        });
        compressColumnCombo.setDefaultToFirstOption(true);
        compressColumnCombo.setWidth("*");
        items.add(compressColumnCombo);
        
        // 压缩列
        compressColumnValueText = new TextItem();
        compressColumnValueText.setTitle(CStringUtil.getHtmlBlankSpace(2) + "压缩列");
        compressColumnValueText.setColSpan(1);
        compressColumnValueText.setWidth("*");
        compressColumnValueText.setDisabled(true);
        compressColumnValueText.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                // 更新内存中的值
                ((MView) mappingTransformItem.getDestObject()).setCompressColumnList(compressColumnValueText.getValueAsString());
            }
        });
        items.add(compressColumnValueText);
        
        return items;
    }
    
    @Override
    protected void setOptionButtonSelection()
    {
        super.setOptionButtonSelection();
        
        Set<TransformStrategy> transformStrategies = mappingTransformItem.getTransformStrategies();
        
        // 物化视图注释
        transformCommentButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_COMMENTS));
        
        // 包含存储
        includeMViewStorageButton.setValue(((MView) mappingTransformItem.getDestObject()).isIncludeMViewStorage());
        
        // Fires a change event so the storage checkbox handler runs for the loaded value, setting
        // mviewStorageButton's state and writing the same flag back into the MView.
        ChangedEvent changedEvent = new ChangedEvent(includeMViewStorageButton.getJsObj());
        includeMViewStorageButton.fireEvent(changedEvent);
        
        // 压缩方式
        compressColumnCombo.setValue(((MView) mappingTransformItem.getDestObject()).getCompressOption()+"");
        
        // 压缩列
        if (((MView) mappingTransformItem.getDestObject()).getCompressColumnList() != null)
        {
            compressColumnValueText.setValue(((MView) mappingTransformItem.getDestObject()).getCompressColumnList());
        }
        // No change event is fired for the combo here, unlike the storage checkbox, so the enable
        // rule for modes 0 and 1 is repeated here.
        if(((MView) mappingTransformItem.getDestObject()).getCompressOption() == 0 
                || ((MView) mappingTransformItem.getDestObject()).getCompressOption() == 1)
        {
           compressColumnValueText.disable();
        }
        else
        {
          compressColumnValueText.enable();
        }
    }
    
    @Override
    protected boolean supportReplace()
    {
        return false;
    }
}
