/*
 * Builds a read-only property dialog for one database object. createDialog adds a "常规" page and
 * then a DDL page, unless a subclass overrides showDDLPage to return false. The general page puts
 * the server host and login user first, then the creation date when it is non-empty, then the
 * items from getPropertyItems, which a subclass overrides. addPropertyPage places a two-column
 * table above an HTML pane, and clicking a row shows that item's name and description in the pane.
 * OK only closes the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.manager.model.DatabaseObject;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 所有对象属性的窗口
 */
public class DatabaseObjectPropertyDialog extends DatabaseObjectDialog {

	public static final String[] CHARSET_NAME_ARR = { "GB18030", "UTF-8",
	"EUC-KR" };

	/*
	 * 实际控件属性
	 */

	private CommonTable propertyTable;

	/**
	 * Kept as a field, not a local, so the table's click handler writes to whichever pane this
	 * field holds when the click happens. Each call to addPropertyPage replaces it.
	 */
	private CommonHTMLPane propertyPane;

	/**
	 * 新建数据库对象属性窗口
	 * 
	 * @param httpSession
	 *            相关会话
	 * @param dbObject
	 *            数据库对象
	 */
	public DatabaseObjectPropertyDialog(HttpSession httpSession, DatabaseObject dbObject) {
		// 对话框操作类型
		super(3, new ToolTreeNode(null, dbObject, httpSession));
	}

	/**
	 * 新建数据对象属性窗口
	 * 
	 * @param httpSession
	 *            相关会话
	 * @param toolTreeNode
	 *            工具树节点
	 */
	public DatabaseObjectPropertyDialog(HttpSession httpSession, ToolTreeNode toolTreeNode) {
		// 对话框操作类型
		super(3, toolTreeNode);
	}

	/**
	 * 创建窗口
	 */
	@Override
	protected void createDialog() {

		// 常规标签页
		addGeneralPage();
		// 根据对象类型决定是否显示DDL语句标签页
		if (showDDLPage()) {
			addDDLPage();
		}
	}

	/**
	 * 添加常规标签页
	 */
	protected void addGeneralPage() {
		// addGeneralPage reads this array's length, so an override must return an array, even an
		// empty one.
		PropertyItem[] propItems = getPropertyItems();
		PropertyItem[] totalPropItems;
		// 根据对象是否含有创建时间确定常规页的内容不同
		if (CStringUtil.isNotEmpty(dbObject.getCreateDate())) {
			// Three fixed slots come before the subclass items. For example, four subclass items
			// give an array of seven, with slots 0–2 filled here.
			totalPropItems = new PropertyItem[propItems.length + 3];

			totalPropItems[0] = new PropertyItem("服务器", httpSession.getDbSessionHost(), "服务器主机名");
			totalPropItems[1] = new PropertyItem("连接用户名", httpSession.getDbSessionUserName(), "当前服务器登录的用户名");
			totalPropItems[2] = new PropertyItem("创建时间", dbObject.getCreateDate(), "该对象的创建时间");
		} else {
			// Without a creation date there are only two fixed slots, so four subclass items give
			// an array of six.
			totalPropItems = new PropertyItem[propItems.length + 2];

			totalPropItems[0] = new PropertyItem("服务器", httpSession.getDbSessionHost(), "服务器主机名");
			totalPropItems[1] = new PropertyItem("连接用户名", httpSession.getDbSessionUserName(), "当前服务器登录的用户名");
		}

		// Copies the subclass items to the tail, starting right after the fixed entries. With
		// seven slots and four items the copy starts at index 7 - 4 = 3; in the two-slot case it
		// starts at 2.
		System.arraycopy(propItems, 0, totalPropItems, totalPropItems.length - propItems.length, propItems.length);

		addPropertyPage("常规", totalPropItems);
	}

	protected void addPropertyPage(String title, PropertyItem[] propItems) {

		DynamicForm form = newPage(title);

		propertyTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "属性名", "属性值" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// "*" lets each of the two columns share the remaining width instead of using a
				// fixed size.
				return "*";
			}

			@Override
			protected String getColumnText(Object element, int columnIndex) {
				String text = "";
				PropertyItem propertyItem = (PropertyItem) element;
				// Column 0 shows the name and column 1 the value. Any other index gives an empty
				// string.
				switch (columnIndex) {
				case 0:
					text = propertyItem.getName();
					break;
				case 1:
					text = propertyItem.getValue();
					break;
				default:
					text = "";
					break;

				}
				return text;
			}

			@Override
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				PropertyItem currentPropertyItem = (PropertyItem) element;
				
				// Calls toString on both name and desc, so every item shown here needs a non-null
				// name and description. The result is the name in bold, a line break, then the
				// description.
				propertyPane.setContents(new StringBuilder("<b>").append(currentPropertyItem.getName().toString())
						.append("</b><br/>").append(currentPropertyItem.getDesc().toString()).toString());
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				super.onDoubleClick(element, rowNum, columnNum);

			}

		};
		propertyTable.setWidth100();
		// The table takes 85% of the height and leaves 15% for the description pane below it.
		propertyTable.setHeight("85%");
		propertyTable.setBorder("1px solid var(--theme_border_color_default)");
		propertyTable.setCanEdit(false);

		propertyPane = new CommonHTMLPane();
		propertyPane.setWidth100();
		propertyPane.setHeight("15%");
		propertyPane.setPadding(3);
		propertyPane.setBorder("1px solid var(--theme_border_color_default)");

		VLayout mainVLayout = new VLayout();
		mainVLayout.setWidth100();
		mainVLayout.setHeight100();
		mainVLayout.setPadding(6);
		mainVLayout.setOverflow(Overflow.HIDDEN);
		mainVLayout.setMembersMargin(10);
		mainVLayout.addMember(propertyTable);
		mainVLayout.addMember(propertyPane);

		form.addChild(mainVLayout);

		// Rows are added only after the table is in the layout. The array order is the row order,
		// so the fixed entries appear first.
		propertyTable.addElements(propItems);
	}

	/**
	 * 获得常规标签页中对应的属性项元素(需要子类继承获取)
	 * 
	 * @return 自定义属性项元素
	 */
	protected PropertyItem[] getPropertyItems() {
		// Returns null by default, which addGeneralPage cannot handle, so a subclass must supply
		// the items.
		return null;
	}

	/**
	 * 点击确定按钮关闭窗口
	 */
	@Override
	protected void okPressed() {
		// Nothing is edited here, so OK saves nothing and only destroys the window.
		destroy();

	}

	/**
	 * 自定义属性项定义类
	 */
	public static class PropertyItem {
		private String name;

		private String value;

		private String desc;

		public PropertyItem() {
		}

		/**
		 * The name fills column 0 and the bold heading, and the value fills column 1. desc appears
		 * only in the pane below the table.
		 */
		public PropertyItem(String name, String value, String desc) {
			this.name = name;
			this.value = value;
			this.desc = desc;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public String getDesc() {
			return desc;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}

	/**
	 * 是否显示DDL标签。 默认显示
	 * 
	 * @return 是否显示DDL标签
	 */
	protected boolean showDDLPage() {
		// Returns true by default, so createDialog adds the DDL page unless a subclass returns
		// false.
		return true;
	}
}
