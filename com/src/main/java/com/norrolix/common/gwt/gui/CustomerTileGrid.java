/*
 * Keeps a tile grid in step with a caller's own objects. Each non-null element is turned into a
 * TileRecord by a TileConstractor and stored in an insertion-ordered map from element to record.
 * That map lets grid events and selection be translated back into elements and lets elements be
 * refreshed or removed. Records need the constructor set in the grid's constructor first, and
 * subclasses react through the two protected hooks.
 */
package com.norrolix.common.gwt.gui;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemValueFormatter;
import com.smartgwt.client.widgets.form.ValueIconMapper;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.tile.TileGrid;
import com.smartgwt.client.widgets.tile.TileRecord;
import com.smartgwt.client.widgets.tile.events.RecordClickEvent;
import com.smartgwt.client.widgets.tile.events.RecordClickHandler;
import com.smartgwt.client.widgets.tile.events.RecordContextClickEvent;
import com.smartgwt.client.widgets.tile.events.RecordContextClickHandler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 封装了数据管理封装。
 */
public class CustomerTileGrid extends TileGrid{
	
	/** 保存了所有设置过的数据. */
	private Map<Object,TileRecord> dataMap = new LinkedHashMap<Object,TileRecord>();
	
	/** The tile constructor. */
	private TileConstractor tileConstructor ;
		
	/**
	 * 必须实现创建tile 元素组成的接口
	 */
	
	public interface TileConstractor{
		
		/**
		 * 设置要显示的属性值.
		 *
		 * @param tileRecord the tile record
		 * @param element the element
		 */
		public void setAttributes(TileRecord tileRecord,Object element);
	}
	
	/**
	 * 创建一些对象例子。
	 * 
	 *
	 */
	public class TileConstractorExample extends DynamicForm implements TileConstractor{
		/**
		 * 图片字段的定义，will return image file name for a URL to work.
		 */
		public String FIELD_PICTURE = "picture";
		
		/** 姓名. */
		public String FIELD_NAME = "commonName";
		
		/** 状态. */
		public String FIELD_STATUS = "status";
		
		/** 生命. */
		public String FIELD_LIFESPAN = "lifespan";
		
		/**
		 * 构造函数
		 */
		public TileConstractorExample(){
			// Tiles are a fixed 200 by 150 pixels and clip anything larger.
			setOverflow(Overflow.HIDDEN);
			setHeight(150);
			setWidth(200);
			setStyleName("simpleTile");

			StaticTextItem pictureItem = new StaticTextItem(FIELD_PICTURE);
			pictureItem.setRowSpan(3);
			pictureItem.setShowTitle(false);
			pictureItem.setDisabled(true); 
			pictureItem.setImageURLPrefix("animals/");  
			pictureItem.setShowValueIconOnly(true);          
			pictureItem.setValueIconHeight(148); 
			pictureItem.setValueIconWidth(120); 
			// The raw value, turned into a string, becomes the icon file name, which the prefix
			// above places under "animals/".
			pictureItem.setValueIconMapper(new ValueIconMapper() {
				public String getValueIcon(Object value) {
					return String.valueOf(value);
				}
			});
			
			StaticTextItem commonName = new StaticTextItem(FIELD_NAME);
			commonName.setShowTitle(false);
			commonName.setTextBoxStyle("commonName");
			
			commonName.setShowTitle(false);
			
			StaticTextItem lifeSpan = new StaticTextItem(FIELD_LIFESPAN);
			lifeSpan.setShowTitle(false);
			lifeSpan.setTextBoxStyle("animalText");
			lifeSpan.setValueFormatter(new FormItemValueFormatter(){

				@Override
				public String formatValue(Object value, Record record, DynamicForm form, FormItem item) {
					// A value of 12 is shown as "12 years".
					return value + " years";
				}
				
			});
			   
			final StaticTextItem status = new StaticTextItem(FIELD_STATUS);
			status.setShowTitle(false);
			status.setHeight("*");
			status.setWrap(false);
			status.setValueFormatter(new FormItemValueFormatter(){

				@Override
				public String formatValue(Object value, Record record,
						DynamicForm form, FormItem item) {
					String res = null ;
					// Only three exact strings get their own CSS class. For example, "Threatened"
					// renders as <span class=threatened>Threatened</span>, and any other value
					// falls back to class animalText.
					if (value.equals("Endangered"))
						res = "endangered";
					else if (value.equals("Threatened"))
						res = "threatened";
					else if (value.equals("Not Endangered"))
						res = "notEndangered";
					else {
						res = "animalText" ;
					}
					
					return "<span class=" + res + ">" + value + "</span>" ;
				}
				
			});
			
			setFields(pictureItem, commonName, lifeSpan, status);
		}
		
		@Override
		public void setAttributes(TileRecord tileRecord, Object element) {
			// Each of the four fields receives the whole element, and the form items' formatters
			// and icon mapper then render it.
			tileRecord.setAttribute(FIELD_PICTURE,element);
			tileRecord.setAttribute(FIELD_NAME,element);
			tileRecord.setAttribute(FIELD_STATUS,element);
			tileRecord.setAttribute(FIELD_LIFESPAN,element);
		}
	}
	
	/**
	 * 构造函数.
	 */
	public CustomerTileGrid(){
		super();
		// Lets users drag tiles into a new order. This does not reorder dataMap.
		setCanReorderTiles(true);
		
		// A subclass override runs during this superclass constructor, before the subclass's own
		// fields are initialised, so it must not depend on them.
		tileConstructor = createTileConstractor() ;
		
		if (tileConstructor != null){
			// The constructor's Java class name is stored as the grid's tileConstructor attribute,
			// and only when a constructor was created.
			setAttribute("tileConstructor", tileConstructor.getClass().getName(), true);
		}
		
		addRecordClickHandler(new RecordClickHandler(){

			@Override
			public void onRecordClick(RecordClickEvent event) {
				// Click events carry the record, so it is mapped back to its element. This gives
				// null if the record is not in dataMap.
				Object element = getElement((TileRecord)event.getRecord());
				CustomerTileGrid.this.onRecordClick(element);
			}
			
		});		
		
		addHandler(new RecordContextClickHandler(){

			@Override
			public void onRecordContextClick(RecordContextClickEvent event) {
				// Context clicks are translated the same way before reaching the overridable hook.
				Object element = getElement((TileRecord)event.getRecord());
				CustomerTileGrid.this.onRecordContextClick(element);
			}
		
		}, RecordContextClickEvent.getType());
		
	}
	
	
	/**
	 * 子类重载，单击某一条数据时调用。
	 *
	 * @param element the element
	 */
	protected void onRecordClick(Object element){
		
	}
	
	/**
	 * 子类重载，右键弹出某一行
	 *
	 * @param element the element
	 */
	protected void onRecordContextClick(Object element){
		
	}

	
	/**
	 * 缺省的显示例子。
	 *
	 * @return the tile constractor
	 */
	public TileConstractor createTileConstractor(){
		// Subclasses override this to supply their own tile layout and attribute mapping.
		return new TileConstractorExample();
	}
	
	
	/**
	 * 必须首先设置TileConstractor元素。
	 *
	 * @param element the element
	 * @return the tile record
	 */
	public TileRecord createRecord(Object element){
		TileRecord result = new TileRecord();
		
		// Throws if tileConstructor is null, for example when an override of createTileConstractor
		// returned null.
		tileConstructor.setAttributes(result,element);
		
		return result ;
	}
	
	/**
	 * 设置所有TileRecord 元素。
	 *
	 * @param elements the elements
	 */
	public void setElements(Object[] elements){
		// A null array empties both the map and the grid.
		if (elements == null){
			dataMap.clear();
			setData(new TileRecord[]{});
			
			return ;
		}
		
		
		dataMap.clear();		
		TileRecord tileRecord = null ;
		for(int i = 0 ; i < elements.length; i ++){
			// Null entries are skipped, so the grid can show fewer tiles than the array has slots.
			if (elements[i] == null){
				continue ;
			}
			
			tileRecord = createRecord(elements[i]);
			// Equal elements collapse to one key that keeps its first position but its last
			// record. For example, [a, b, a] gives two tiles in the order a, b.
			dataMap.put(elements[i], tileRecord);		
		}
		
		// The map's iteration order, rather than the input array's, fixes the tile order.
		setData(dataMap.values().toArray(new TileRecord[]{}));
		
	}
	
	
	/**
	 * 增加数据
	 *
	 * @param element the element
	 */
	public void addElement(Object element){
		if (element == null){
			return ;
		}
		
		TileRecord tileRecord = createRecord(element);		
		
		dataMap.put(element, tileRecord);
		
		addData(tileRecord);
	}
	
	
	/**
	 * 更新数据。
	 *
	 * @param element the element
	 */
	public void refreshElement(Object element){
		if (element == null){
			return ;
		}
		
		// Elements never added, or already removed, are silently ignored.
		TileRecord tileRecord = getRecord(element);		
		
		if (tileRecord == null){
			return ;
		}
		
		// The existing record is updated in place, so the grid keeps the same record object.
		tileConstructor.setAttributes(tileRecord, element);
		
		// No tile may exist yet for the record, in which case there is nothing to redraw.
		Canvas canvas = getTile(tileRecord) ;
		if (canvas == null){
			return ;
		}
		
		canvas.redraw();
	}	
	
	/**
	 * 删除数据。
	 *
	 * @param element the element
	 */
	public void removeElement(Object element){
		if (element == null){
			return ;
		}
		
		TileRecord tileRecord = getRecord(element);
		
		removeData(tileRecord);
		
		// The map entry is dropped after the grid data, so getElement still resolves the record
		// while it is being removed.
		dataMap.remove(element);
	}
	
	/**
	 * 得到元素.
	 *
	 * @param tileRecord the tile record
	 * @return the element
	 */
	public Object getElement(TileRecord tileRecord){
		if (tileRecord == null || dataMap.size() == 0){
			return null ;
		}
		
		// A linear scan over all entries, comparing records with equals. The first matching key
		// wins.
		for (Iterator iterator = dataMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Object, TileRecord> data = (Map.Entry<Object, TileRecord>) iterator.next();
			
			if (data.getValue().equals(tileRecord)){
				return data.getKey();
			}
		}
		
		return null ;
	}
	
	
	/**
	 * 得到当前被选择的对象
	 *
	 * @return the selected element
	 */
	public Object getSelectedElement(){
		// Only the first selected record is used, even when several tiles are selected.
		TileRecord selRecord = getSelectedRecord();
		if (selRecord == null){
			return null ;
		}
		
		return getElement(selRecord) ;
	}
	
	/**
	 * 所有数据
	 *
	 * @return the elements
	 */
	public Object[] getElements(){
		// Returns a new array in insertion order. Editing it does not change the grid.
		return dataMap.keySet().toArray();
	}
	

	/**
	 * 数目等等。
	 *
	 * @return the element count
	 */
	public int getElementCount(){
		return dataMap.size();
	}
	
	/**
	 * 选择某条数据.
	 *
	 * @param element the element
	 */
	public void selectElement(Object element){
		// Looks the record up by the element's equals and hashCode, the same as getRecord.
		selectRecord(getRecord(element));
	}
	
	/**
	 * 得到元素对应的记录
	 *
	 * @param element the element
	 * @return the record
	 */
	public TileRecord getRecord(Object element){
		return dataMap.get(element) ;
	}
	
}
