/*
 * Shows element objects as tiles, each with an optional hover action strip, plus a paging toolbar;
 * subclasses supply the field definitions, attribute text, actions and data through overridable
 * hooks. The constructor turns the per-field hooks into DetailViewerFields. setElements and
 * addElement convert each non-null element into a TileRecord and keep elementList and recordList
 * parallel, so position i in one matches position i in the other. Paging is a callback chain:
 * refreshData disables the toolbar and calls getTotalRowCount, whose override must call
 * afterGetTotalRowCount; that clamps the page and calls reloadData, whose override must call
 * afterReloadData to show the tiles and re-enable the toolbar.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DragAppearance;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.MouseOutEvent;
import com.smartgwt.client.widgets.events.MouseOutHandler;
import com.smartgwt.client.widgets.events.MouseOverEvent;
import com.smartgwt.client.widgets.events.MouseOverHandler;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.KeyUpEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyUpHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tile.TileGrid;
import com.smartgwt.client.widgets.tile.TileRecord;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.viewer.CellStyleHandler;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用磁贴UI控件
 */
public class CommonTileGrid extends TileGrid {

	/**
	 * 字段类型:图片
	 */
	public static final String FIELD_TYPE_IMAGE = "image";

	/**
	 * 字段类型:超链接
	 */
	public static final String FIELD_TYPE_LINK = "link";

	/**
	 * 字段类型:分割条
	 */
	public static final String FIELD_TYPE_SEPARATOR = "separator";


	/**
	 * 磁贴定义列
	 */
	private DetailViewerField[] fields;

	/**
	 * 磁贴元素
	 */
	private List<Object> elementList;

	/**
	 * 磁贴定义列实例
	 */
	private ArrayList<TileRecord> recordList;

	/**
	 * 刷新按钮
	 */
	private CommonButton refreshButton;

	/**
	 * 首页按钮
	 */
	private CommonButton firstPageButton;

	/**
	 * 上一页按钮
	 */
	private CommonButton prePageButton;

	/**
	 * 末页按钮
	 */
	private CommonButton lastPageButton;

	/**
	 * 下一页按钮
	 */
	private CommonButton nextPageButton;

	/**
	 * 当前页文本框
	 */
	private TextItem curPageText;

	/**
	 * 页面提示信息框
	 */
	private StaticTextItem infoText;

	/**
	 * 总页数
	 */
	private long totalPageNumber = 1;

	/**
	 * 当前页码
	 */
	private long curPageNumber = 1;

	/**
	 * 磁贴元素总行数
	 */
	private long totalRowCount = 0;

	/**
	 * 每页行数
	 */
	private long pageSize = this.getPageSize();

	/**
	 * 磁贴窗口遮罩窗体
	 */
	private ModalWindow modalWindow;

	/**
	 * 构造方法
	 */
	public CommonTileGrid() {
		super();


		// Each symbol becomes one field, in order, and the index i passed to every per-field hook
		// below is that symbol's position in this array.
		String[] fieldSymbols = this.getFieldSymbols();

		// With a null or empty array no fields are built and fields stays null.
		if ((fieldSymbols != null) && (fieldSymbols.length > 0)) {
			this.fields = new DetailViewerField[fieldSymbols.length];
	
			for (int i = 0; i < fieldSymbols.length; i++) {
				fields[i] = new DetailViewerField(fieldSymbols[i]);
	
				// Each hook is called twice per field, once to test and once to apply, so
				// overrides should return the same value for the same index and have no side
				// effects.
				if (this.getFieldType(i) != null) {
					fields[i].setType(this.getFieldType(i));
				}
	
				if (this.getFieldCellStyle(i) != null) {
					fields[i].setCellStyle(this.getFieldCellStyle(i));
				}
	
				if (this.getFieldCellStyleHandler(i) != null) {
					fields[i].setCellStyleHandler(this.getFieldCellStyleHandler(i));
				}
	
				if (this.getFieldImageURLPrefix(i) != null) {
					fields[i].setImageURLPrefix(this.getFieldImageURLPrefix(i));
				}
	
				// Only arrays of two or more entries apply: entry 0 is the height and entry 1 the
				// width, so {32, 48} gives an image 32 high and 48 wide.
				if ((this.getImageSize(i) != null) && (this.getImageSize(i).length > 1)) {
					fields[i].setImageHeight(this.getImageSize(i)[0]);
					fields[i].setImageWidth(this.getImageSize(i)[1]);
				}
	
				if (this.getFieldHeight(i) != null) {
					fields[i].setHeight(this.getFieldHeight(i));
				}
	
				// 字段内容是否escape HTML
				fields[i].setEscapeHTML(this.getColumnEscapeHTML(i));
			}
		}

		// The field names set here are the attribute keys that setElements, addElement and
		// refreshElement fill on each TileRecord.
		this.setFields(fields);

		// 拖动效果
		this.setCanReorderTiles(false);
		// Tiles cannot be dragged to new positions, so the grid's record order stays the order in
		// which the records were set, which selectElement(int) relies on.
		this.setTileDragAppearance(DragAppearance.NONE);
	}
	/**
	 * 返回指定字段高度
	 * 
	 * @param fieldIndex 索引号
	 * @return 字段高度,不设置时使用程序缺省高度
	 */
	public Integer getFieldHeight(int fieldIndex) {
		return null;
	}

	/**
	 * 返回指定字段是否escape HTML<br>
	 * 
	 * 返回true,表示escape HTML，显示HTML标签,用于查询输出；<br>
	 * 返回false,表示不escape HTML，使用HTML标签排版，用于控制面板
	 * 
	 * @param fieldIndex 索引号
	 * @return 是否escape HTML
	 */
	public Boolean getColumnEscapeHTML(int fieldIndex) {
		// The default escapes every field, so markup in attribute text shows as literal tags
		// unless a subclass returns false for that index.
		return true;
	}

	/**
	 * 当字段类型为图片时,返回图片大小。
	 * 
	 * @param fieldIndex 索引号
	 * @return 字段类型图片时返回[高度、宽度]，否则返回null
	 */
	public int[] getImageSize(int fieldIndex) {
		return null;
	}

	/**
	 * 当字段类型为图片时,返回图片URL前缀信息。
	 * 
	 * @param fieldIndex 索引号
	 * @return 字段类型图片时返回图片URL前缀信息，否则返回null
	 */
	public String getFieldImageURLPrefix(int fieldIndex) {
		return null;
	}

	/**
	 * 返回指定字段单元格样式,不指定时磁贴元素自动决定样式
	 * 
	 * @param fieldIndex 索引号
	 * @return 字段单元格样式,不指定时磁贴元素自动决定样式
	 */
	public String getFieldCellStyle(int fieldIndex) {
		return null;
	}

	/**
	 * 返回指定字段CellStyleHandler,允许根据字段记录动态设置样式
	 * 
	 * @param fieldIndex 索引号
	 * @return 指定字段CellStyleHandler,允许根据字段记录动态设置样式
	 */
	public CellStyleHandler getFieldCellStyleHandler(int fieldIndex) {
		return null;
	}

	/**
	 * 返回指定字段类型
	 * 
	 * @param fieldIndex 索引号
	 * @return 指定字段类型,不指定时磁贴元素自动决定字段类型
	 */
	public String getFieldType(int fieldIndex) {
		return null;
	}

	/**
	 * 返回字段编号数组
	 * 
	 * @return 字段编号数组
	 */
	public String[] getFieldSymbols() {
		// The default is a single field, so getElementAttribute is asked for one value per
		// element, with fieldIndex 0.
		return new String[] {"field_1"};
	}

	/**
	 * 设置磁贴元素操作面板
	 * 
	 * @param element 磁贴元素
	 */
	private void setActionCanvas(Object element) {
		// Actions are requested only when an element's tile is set up; refreshElement does not
		// request them again, so a changed action list shows only after setElements or addElement.
		final AbstractAction[] actions = this.getElementActions(element);

		if ((actions == null) || (actions.length == 0))
			return;

		// Looks up the tile rendered for the element's record, so this must run after that record
		// has reached the grid through setData or addData.
		final Canvas tileCanvas = this.getTile(this.getRecord(element));
		final ToolStrip toolStrip = new ToolStrip();
		toolStrip.setBorder("0px");
		// The strip stays hidden until the pointer enters the tile; the mouse-over handler then
		// sizes, places and shows it.
		toolStrip.setVisible(false);
		toolStrip.setBackgroundColor("white");
		toolStrip.setAlign(Alignment.RIGHT);

		tileCanvas.addChild(toolStrip);

		CommonButton toolStripButton = null;

		for (final AbstractAction action : actions) {
			// Separator actions add only a divider and get no button or click handler.
			if (action.isSeparator()) {
				toolStrip.addSeparator();
			} else {
				toolStripButton = new CommonButton(1) {
					@Override
					protected String getButtonImage() {
						return action.getActionImage();
					}

					@Override
					protected String getButtonDisabledImage() {
						return action.getActionImageDisabled();
					}
				};

				toolStripButton.setTooltip(action.getActionName());
				toolStripButton.setAutoFit(true);
				// action is final per loop pass, so each handler runs the action it was created
				// for.
				toolStripButton.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						action.run();
					}
				});

				toolStripButton.setShowDisabled(false);
				toolStrip.addMember(toolStripButton);
			}
		}

		// 鼠标移入磁贴时在底部显示操作条
		tileCanvas.addMouseOverHandler(new MouseOverHandler() {
			public void onMouseOver(MouseOverEvent event) {
				// Size and position are recomputed on every mouse-over from the tile's current
				// visible size; for a tile 150 pixels high, the 20-pixel strip spans 125 to 145
				// and leaves 5 pixels below it.
				toolStrip.setWidth(tileCanvas.getVisibleWidth());
				toolStrip.setHeight(20);
				toolStrip.setTop(tileCanvas.getVisibleHeight() - 25);
				// Placed 100 above the tile's z-index so that it draws over the tile's own
				// content.
				toolStrip.setZIndex(tileCanvas.getZIndex() + 100);
				toolStrip.setVisible(true);
			}
		});

		tileCanvas.addMouseOutHandler(new MouseOutHandler() {
			public void onMouseOut(MouseOutEvent event) {
				toolStrip.setVisible(false);
			}
		});

	}

	/**
	 * 设置磁贴元素集合
	 * 
	 * @param elements 磁贴元素集合
	 */
	public void setElements(Object[] elements) {
		// A null array is ignored, and the previous elements and records stay in place.
		if (elements != null) {
			TileRecord record = null;
			// Both lists are replaced rather than cleared, so a List returned earlier by
			// getElements keeps its old contents.
			this.elementList = new ArrayList<Object>();
			this.recordList = new ArrayList<TileRecord>();

			for (int i = 0; i < elements.length; i++) {
				// Null entries are skipped, so list indexes count only non-null elements: the
				// input [a, null, b] puts a at 0 and b at 1.
				if (elements[i] != null) {
					record = new TileRecord();

					// One attribute per field, keyed by field name, with fieldIndex j following
					// the constructor's field order.
					for (int j = 0; j < this.fields.length; j++) {
						record.setAttribute(this.fields[j].getName(), this.getElementAttribute(elements[i], j));
					}

					this.recordList.add(record);
					this.elementList.add(elements[i]);
				}
			}

			// Records go to the grid before the action strips are built, because setActionCanvas
			// needs the tiles the grid creates for these records.
			this.setData(this.recordList.toArray(new TileRecord[this.recordList.size()]));

			for (Object element : this.elementList) {
				this.setActionCanvas(element);
			}
		}
	}

	/**
	 * 添加一个磁贴元素
	 * 
	 * @param element 磁贴元素
	 */
	public void addElement(Object element) {
		// Relies on elementList and recordList having been created by an earlier setElements call.
		if (element != null) {
			TileRecord record = new TileRecord();

			for (int j = 0; j < this.fields.length; j++) {
				record.setAttribute(this.fields[j].getName(), this.getElementAttribute(element, j));
			}

			// Appending to both lists keeps the record and the element at the same index, which
			// also matches the record appended to the grid.
			this.recordList.add(record);
			this.elementList.add(element);
			this.addData(record);
			this.setActionCanvas(element);
		}
	}

	/**
	 * 刷新磁贴元素
	 * 
	 * @param element 磁贴元素
	 */
	public void refreshElement(Object element) {
		if (element != null) {
			// Finds the record by identity first, then by equals, and updates its attributes in
			// place; the element's position and its action strip are left unchanged.
			TileRecord record = this.getRecord(element);

			if (record != null) {
				for (int j = 0; j < this.fields.length; j++) {
					record.setAttribute(this.fields[j].getName(), this.getElementAttribute(element, j));
				}

				// Only this tile is redrawn; the grid's other data is not reset.
				Canvas tile = this.getTile(record);

				if (tile != null) {
					tile.redraw();
				}
			}
		}
	}

	/**
	 * 删除磁贴元素
	 * 
	 * @param element 元素对象
	 */
	public void removeElement(Object element) {
		if (element != null) {
			// List.remove drops the first element equal to the argument, which among equal
			// elements may be a different instance from the one passed.
			this.elementList.remove(element);
			Object[] elements = this.elementList.toArray(new Object[0]);
			// Rebuilds every record and action strip from the remaining elements, so every element
			// after the removed one moves down one index.
			this.setElements(elements);
		}
	}

	/**
	 * 返回磁贴元素属性值
	 * 
	 * @param element 磁贴元素
	 * @param fieldIndex 字段所在列号
	 * @return 磁贴元素属性值,默认返回""
	 */
	public String getElementAttribute(Object element, int fieldIndex) {
		// The default text is empty for every field; subclasses return the display value for the
		// given element and field index.
		return "";
	}

	/**
	 * 返回磁贴元素可执行动作集合
	 * 
	 * @param element 磁贴元素
	 * @return 动作集合
	 */
	public AbstractAction[] getElementActions(Object element) {
		// Null or an empty array means the element's tile gets no action strip.
		return null;
	}

	/**
	 * 返回TileRecord对应元素
	 * 
	 * @param record TileRecord实例
	 * @return 对应元素
	 */
	public Object getElement(TileRecord record) {
		// Relies on the index shared by the two lists: the first record equal to the argument
		// yields the element at the same position, and the result is null when nothing matches or
		// no elements have been set.
		if ((record != null) && (elementList != null)) {
			int size = this.recordList.size();

			for (int idx = 0; idx < size; idx++) {
				if (this.recordList.get(idx).equals(record)) {
					return this.elementList.get(idx);
				}
			}

			return null;
		}
		return null;
	}

	/**
	 * 返回选中元素
	 * 
	 * @return 选中对象,没有选择任何对象时返回null
	 */
	public Object getSelectedElement() {
		TileRecord selRecord = this.getSelectedRecord();

		if (selRecord != null) {
			return this.getElement(selRecord);
		}

		return null;
	}

	/**
	 * 返回元素索引号
	 * 
	 * @param element 元素对象
	 * @return 索引号，没有查到索引号，则返回-1
	 */
	public int getElementIndex(Object element) {
		int i = 0;

		for (Object tempElement : this.elementList) {
			// This compares by identity, so elements that are equal but distinct objects resolve
			// to different indexes; getRecord tries this first and falls back to equals.
			if (element == tempElement) { // 可能存在几个元素相同的情况
				return i;
			}
			i++;
		}

		return -1;
	}

	/**
	 * 返回指定索引号对应元素
	 * 
	 * @param index 索引号
	 * @return 对应元素
	 */
	public Object getElement(int index) {
		// An index that is negative or not less than the element count returns null instead of
		// throwing.
		if ((index >= 0) && (index < this.elementList.size()))
			return this.elementList.get(index);
		return null;
	}

	/**
	 * 返回所有磁贴元素
	 * 
	 * @return 所有磁贴元素
	 */
	public List<Object> getElements() {
		// Returns the live list, which stops being the list this grid uses after the next
		// setElements call.
		return this.elementList;
	}

	/**
	 * 返回磁贴元件个数
	 * 
	 * @return 元件个数
	 */
	public int getElementCount() {
		// Zero before any elements have been set.
		if (this.elementList == null)
			return 0;

		return this.elementList.size();
	}

	/**
	 * 根据索引号选择元素
	 * 
	 * @param elementIndex
	 *            磁贴元素索引号
	 */
	public void selectElement(int elementIndex) {
		// The index is the grid's record position, which equals the elementList position because
		// records are set and appended in list order.
		this.selectRecord(elementIndex);
	}

	/**
	 * 根据元素选择元素
	 * 
	 * @param element
	 *            磁贴元素
	 */
	public void selectElement(Object element) {
		// Does nothing when no element matches by identity; unlike getRecord, there is no fallback
		// to equals.
		int elementIndex = this.getElementIndex(element);

		if (elementIndex >= 0) {
			this.selectRecord(elementIndex);
		}
	}

	/**
	 * 根据元素返回Record
	 * 
	 * @param element 磁贴元素
	 * @return 指定元素的TileRecord实例
	 */
	public TileRecord getRecord(Object element) {
		// This matches by identity first and falls back to equals, so among equal but distinct
		// elements each one's own record is returned.
		int idx = this.getElementIndex(element);

		if (idx < 0)
			idx = this.elementList.indexOf(element);

		if (idx >= 0)
			return this.recordList.get(idx);
		return null;
	}

	/**
	 * 每页显示行数
	 * 
	 * @return 每页显示行数
	 */
	public int getPageSize() {
		// Read only once, during construction, to initialize the pageSize field, so overrides
		// should return a constant and cannot depend on subclass fields, which are not yet
		// initialized at that point.
		return 50;
	}

	/**
	 * 页面信息条文本
	 * 
	 * @param totalRowCount 记录总行数
	 * @param pageSize 每页行数
	 * @return 磁贴控件信息条文本
	 */
	protected String getPageInfo(long totalRowCount, long pageSize) {
		// Built from the totalRowCount and pageSize fields; 120 rows at 50 per page reads (共120行,
		// 每页50行).
		return "(" + "共" + this.totalRowCount + "行, 每页" + this.pageSize + "行)";
	}

	/**
	 * 磁贴控件遮罩层
	 */
	public void showMask() {
		// The mask window is created on first use and reused by later calls.
		if (this.modalWindow == null)
			this.modalWindow = new ModalWindow(this);
		this.modalWindow.show(true);
	}

	/**
	 * 隐藏磁贴控件遮罩层
	 */
	public void hideMask() {
		// Does nothing if showMask has never been called.
		if (this.modalWindow != null)
			this.modalWindow.hide();
	}

	/**
	 * 刷新表格数据。
	 * 
	 * @param curPageNumber 当前页码
	 */
	public void refreshData(long curPageNumber) {
		// Both recounts the rows and reloads the page's elements.
		this.refreshData(curPageNumber, true);
	}

	/**
	 * 刷新表格数据。
	 * 
	 * @param curPageNumber 当前页码
	 * @param reloadData 是否重新加载数据
	 */
	public void refreshData(long curPageNumber, boolean reloadData) {
		// The toolbar stays disabled until refreshPageToolBar runs at the end of the callback
		// chain, so the paging controls cannot be used while a refresh is under way.
		this.disablePageToolBar();
		// The default hook does nothing; unless a subclass overrides it and later calls
		// afterGetTotalRowCount, the toolbar stays disabled.
		this.getTotalRowCount(curPageNumber, reloadData);
	}

	/**
	 * 获取磁贴控件数据总行数。由子类重载，获取总行数后调用afterGetTotalRowCount方法
	 * 
	 * @param curPageNumber 当前页码
	 * @param reloadData 是否重新加载数据
	 */
	protected void getTotalRowCount(long curPageNumber, boolean reloadData) {}
	
	/**
	 * 获取磁贴控件数据总行数后续处理。
	 * 
	 * @param totalRowCount 总行数
	 * @param curPageNumber 当前页码
	 * @param reloadData 是否重新加载数据
	 */
	public void afterGetTotalRowCount(long totalRowCount, long curPageNumber, boolean reloadData) {
		this.totalRowCount = totalRowCount;

		// Ceiling division: 120 rows at 50 per page gives (120 + 49) / 50 = 3 pages, and 100 rows
		// gives 149 / 50 = 2.
		this.totalPageNumber = (this.totalRowCount + pageSize - 1) / pageSize;

		// Zero rows give 49 / 50 = 0 pages, which is raised to 1 so that page 1 is always valid.
		if (this.totalPageNumber == 0) {
			this.totalPageNumber = 1;
		}

		this.curPageNumber = curPageNumber;

		// Out-of-range requests are clamped: asking for page 5 of 3 shows page 3, and asking for
		// page 0 or below shows page 1.
		if (curPageNumber > this.totalPageNumber) {
			this.curPageNumber = this.totalPageNumber;
		}

		if (curPageNumber < 1) {
			this.curPageNumber = 1;
		}

		// Without a reload only the counts and the toolbar change; the tiles on screen stay as
		// they were.
		if (reloadData) {
			// Passes the clamped page, not the requested one.
			this.reloadData(this.pageSize, this.curPageNumber);
		} else {
			this.refreshPageToolBar();
		}
	}

	/**
	 * 重新加载表格数据。由子类重载，加载完成后调用afterReloadData方法
	 * 
	 * @param pageSize 每页行数
	 * @param curPageNumber 当前页码
	 */
	protected void reloadData(long pageSize, long curPageNumber) {}

	/**
	 * 重新加载表格数据后续处理。完成重新加载后显示表格数据，并刷新工具条页码状态数据。
	 * 
	 * @param elements 磁贴元素集合
	 */
	public void afterReloadData(Object[] elements) {
		this.setElements(elements);
		// Scrolls back to the top so the new page starts at its first tile.
		this.scrollToTop();
		// Re-enables the toolbar that refreshData disabled.
		this.refreshPageToolBar();
	}

	/**
	 * 刷新分页工具条状态数据。
	 */
	private void refreshPageToolBar() {
		// 刷新按钮状态设置
		if (this.refreshButton != null) {
			this.refreshButton.enable();
		}

		// firstPageButton is null until getPageToolStrip builds the strip, and the other paging
		// members are created in that same call, so this single check covers all of them.
		if (this.firstPageButton == null) {
			return;
		}

		// 首页按钮&上一页按钮状态设置
		if (this.curPageNumber != 1) {
			this.firstPageButton.enable();
			this.prePageButton.enable();
		} else {
			this.firstPageButton.disable();
			this.prePageButton.disable();
		}

		// 尾页按钮&下一页按钮状态设置
		if (this.curPageNumber != this.totalPageNumber) {
			// With a single page the current and total page are both 1, so all four navigation
			// buttons end up disabled.
			this.lastPageButton.enable();
			this.nextPageButton.enable();
		} else {
			this.lastPageButton.disable();
			this.nextPageButton.disable();
		}

		// 刷新当前页码文本框
		this.curPageText.setValue(this.curPageNumber);
		// The hint shows the total beside the page box, for example /3 when there are three pages.
		this.curPageText.setHint("/" + this.totalPageNumber);
		this.curPageText.enable();

		// 提示消息
		this.infoText.setValue(this.getPageInfo(this.totalRowCount, this.pageSize));
		this.infoText.enable();
	}

	/**
	 * 取消分页工具条状态数据。
	 */
	private void disablePageToolBar() {
		// 刷新按钮状态设置
		if (this.refreshButton != null) {
			this.refreshButton.disable();
		}

		if (this.firstPageButton != null) {
			this.firstPageButton.disable();
		}

		if (this.prePageButton != null) {
			this.prePageButton.disable();
		}

		if (this.lastPageButton != null) {
			this.lastPageButton.disable();
		}

		if (this.nextPageButton != null) {
			this.nextPageButton.disable();
		}

		if (this.curPageText != null) {
			this.curPageText.disable();
		}

		if (this.infoText != null) {
			this.infoText.disable();
		}
	}

	/**
	 * 返回磁贴控件所在容器
	 * @param showRefreshButton 是否显示刷新按钮
	 * @return 磁贴控件所在容器
	 */
	public VLayout getPageLayout(boolean showRefreshButton) {
		// Calling this again builds a new strip and reassigns the button and text fields to it, so
		// later toolbar updates reach only the newest strip.
		VLayout vlayout = new VLayout();
		vlayout.setLayoutMargin(0);
		vlayout.setPadding(0);
		this.setWidth100();
		this.setHeight100();
		this.setStyleName("unBorderBottom");
		vlayout.addMember(this);
		
		// When the strip is not shown, the paging fields stay null and both refreshPageToolBar and
		// disablePageToolBar skip them.
		if (this.isShowPageToolStrip()) 
			vlayout.addMember(this.getPageToolStrip(showRefreshButton));
		
		return vlayout;		
	}
	/**
	 * 返回页面操作工具条
	 * @param showRefreshButton 是否显示刷新按钮
	 * 
	 * @return 页面操作工具条
	 */
	private ToolStrip getPageToolStrip(boolean showRefreshButton) {
		ToolStrip pageToolStrip = new ToolStrip();
		pageToolStrip.setWidth100();
		pageToolStrip.setHeight(20);
		
		if (showRefreshButton) {
			refreshButton = new CommonButton(1);
			refreshButton.setIcon(Images.REFRESH);
			refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
			refreshButton.setShowDisabled(false);
			refreshButton.setTooltip("刷新");
			pageToolStrip.addMember(refreshButton);
			pageToolStrip.addSeparator();
		}

		firstPageButton = new CommonButton(1);
		firstPageButton.setIcon(Images.FIRST_PAGE);
		firstPageButton.setShowDisabled(false);
		firstPageButton.setDisabledIcon(Images.FIRST_PAGE_DISABLED);
		firstPageButton.setActionType(SelectionType.BUTTON);
		firstPageButton.setTooltip("首页");
		pageToolStrip.addMember(firstPageButton);

		prePageButton = new CommonButton(1);
		prePageButton.setIcon(Images.PREVIOUS_PAGE);
		prePageButton.setShowDisabled(false);
		prePageButton.setDisabledIcon(Images.PREVIOUS_PAGE_DISABLED);
		prePageButton.setActionType(SelectionType.BUTTON);
		prePageButton.setTooltip("上一页");
		pageToolStrip.addMember(prePageButton);
		pageToolStrip.addSeparator();

		curPageText = new TextItem();
		curPageText.setShowTitle(false);
		curPageText.setWidth(80);
		curPageText.setTextAlign(Alignment.RIGHT);
		pageToolStrip.addFormItem(curPageText);
		pageToolStrip.addSeparator();

		nextPageButton = new CommonButton(1);
		nextPageButton.setIcon(Images.NEXT_PAGE);
		nextPageButton.setShowDisabled(false);
		nextPageButton.setDisabledIcon(Images.NEXT_PAGE_DISABLED);
		nextPageButton.setActionType(SelectionType.BUTTON);
		nextPageButton.setTooltip("下一页");
		pageToolStrip.addMember(nextPageButton);

		lastPageButton = new CommonButton(1);
		lastPageButton.setIcon(Images.LAST_PAGE);
		lastPageButton.setShowDisabled(false);
		lastPageButton.setDisabledIcon(Images.LAST_PAGE_DISABLED);
		lastPageButton.setActionType(SelectionType.BUTTON);
		lastPageButton.setTooltip("末页");
		pageToolStrip.addMember(lastPageButton);

		infoText = new StaticTextItem();
		infoText.setShowTitle(false);
		infoText.setWidth("*");
		infoText.setRedrawOnChange(true);
		infoText.setAlign(Alignment.LEFT);
		pageToolStrip.addFormItem(infoText);

		if (refreshButton != null) {
			refreshButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					// Refresh reloads from page 1, not from the current page.
					CommonTileGrid.this.refreshData(1);
				}
			});
		}

		firstPageButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTileGrid.this.refreshData(1);
			}
		});

		prePageButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// curPageNumber is read at click time; a request for page 0 from page 1 would be
				// clamped back to 1 by afterGetTotalRowCount.
				CommonTileGrid.this.refreshData(curPageNumber - 1);
			}
		});

		nextPageButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTileGrid.this.refreshData(curPageNumber + 1);
			}
		});

		lastPageButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Uses the total from the last count; the new count may change it, and
				// afterGetTotalRowCount clamps the page again.
				CommonTileGrid.this.refreshData(totalPageNumber);
			}
		});

		// 在当前页文本框中按回车跳转到指定页
		curPageText.addKeyUpHandler(new KeyUpHandler() {
			public void onKeyUp(KeyUpEvent event) {
				// A null key name becomes empty and simply fails the Enter comparison.
				String keyName = CStringUtil.trimToEmpty(event.getKeyName());

				if (CStringUtil.equals(keyName, "Enter")) {
					try {
						// Non-numeric, empty or missing text throws NumberFormatException and
						// shows the error dialog; a number outside the page range is not rejected
						// here but clamped later, so entering 99 on a three-page grid shows page
						// 3.
						long curPageNumber = Long.valueOf(CommonTileGrid.this.curPageText.getValueAsString());
						CommonTileGrid.this.refreshData(curPageNumber);
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError("指定的跳转页无效!");

						return;
					}
				}
			}
		});
		
		return pageToolStrip;
	}

	/**
	 * 是否显示磁贴控件底部页面信息条
	 * 
	 * @return true:显示;false:不显示
	 */
	protected boolean isShowPageToolStrip() {
		// Subclasses return false to get only the grid from getPageLayout, with no paging
		// controls.
		return true;
	}
}
