/*
 * Shows the properties of one ASM object in a tabbed dialog. createDialogArea builds the tab set
 * with a basic-information tab, and initDialog fills it from the AsmObj, so it relies on the
 * tables built there. When the object's type is 1, the disk-group case, initDialog also adds a
 * disk tab and asks the service for that group's disks, which arrive later through a callback.
 * Double-clicking a property row opens its value in a separate viewer dialog.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectPropertyDialog.PropertyItem;
import com.norrolix.dem.client.model.dma.AsmObj;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.norrolix.dmasm.ASMDisk;
import com.norrolix.dmasm.ASMDiskGroup;
import com.norrolix.dmasm.ASMFile;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.List;

/**
 * ASM对象属性
 */
public class AsmObjPropertyDialog extends BaseDialog {
	/**
	 * Holds PropertyItem rows. It is created in createDialogArea and filled once in initDialog.
	 */
	private CommonTable propertyTable;
	private AsmObj asmObj;
	/**
	 * Created only in createDiskTabSet, so it stays null for anything that is not a disk group.
	 */
	private CommonTable diskTv;
	private TabSet tabSet;
	// dmasm server proxy
	private IDmAsmServiceAsync dmasmService = GWT
			.create(IDmAsmService.class);
	/**
	 * Passed unchanged to getAsmDiskByGroup with each disk query.
	 */
	private String asmId;

	public AsmObjPropertyDialog(String asmId, AsmObj asmObj) {
		this.asmId = asmId;
		this.asmObj = asmObj;
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected String getDialogTitle() {
		// Example: type text "磁盘组" and name "DATA" give 磁盘组属性 - "DATA".
		return asmObj.getTypeStr() + "属性" + " - \"" + asmObj.getName() + "\"";
	}
	
	@Override
	protected String getDialogImg() {
		// This value is also passed as the image to the ValueViewDialog opened on double-click.
		return "";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		tabSet = new TabSet();
		tabSet.setWidth100();
		tabSet.setHeight100();
		tabSet.setCanEditTabTitles(false);
		layout.addMember(tabSet);

		propertyTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "属性名", "属性值" };
			}

			@Override
			protected Object getColumnWidthCommon(int columIndex) {
				// Both columns return "*", so they share the table width evenly.
				return "*";
			}

			@Override
			protected String getColumnText(Object element, int columnIndex) {
				String text = "";
				PropertyItem propItem = (PropertyItem) element;
				switch (columnIndex) {
				case 0:
					text = propItem.getName();
					break;
				case 1:
					text = propItem.getValue();
					break;
				default:
					text = "";
				}

				return text;
			}
			
			@Override
			protected void onDoubleClick(Object element, int rowNum,
					int columnNum) {
				PropertyItem currentRow = (PropertyItem) element;
				// The null check guards clicks that land on no row; a null value in the row would
				// still fail at toString.
				if (currentRow != null) {
					ValueViewDialog dialog = new ValueViewDialog(getDialogImg(),
							currentRow.getName(), currentRow.getValue()
									.toString());
					dialog.draw();
				}
			}
		};

		propertyTable.setWidth100();
		propertyTable.setHeight100();

		propertyTable.setBorder("0px");
		propertyTable.setCanEdit(false);

		Tab tab = new Tab("基本信息");

		// Together with the zero border, this lets the table fill the tab with no gap around it.
		tab.setAttribute("paneMargin", 0);
		tab.setPane(propertyTable);
		tabSet.addTab(tab);
	}

	/**
	 * Adds the disk tab after the basic tab, so it becomes the second tab. It must run before
	 * refreshDisks, which writes into diskTv.
	 */
	private void createDiskTabSet() {
		diskTv = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { "路径", "大小", "创建时间", "修改时间" };
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";
				ASMDisk disk = (ASMDisk) element;
				switch (columnIndex) {
				case 0:
					text = disk.getPath();
					break;
				case 1:
					// Size is shown with an M suffix, so 1024 becomes "1024M".
					text = disk.getSize() + "M";
					break;
				case 2:
					text = disk.getCreateTime();
					break;
				case 3:
					text = disk.getModifyTime();
					break;
				}
				return text;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return "*";
				} else if (columnIndex == 1) {
					return 60;
				} else if (columnIndex == 2 || columnIndex == 3) {
					return 150;
				} else {
					return super.getColumnWidthCommon(columnIndex);
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				//0:路径左对齐，1:大小右对齐，2/3：创建时间和修改时间居中对齐
				if (columnIndex == 0) {
					return Alignment.LEFT;
				} else if (columnIndex == 1) {
					return Alignment.RIGHT;
				} else if (columnIndex == 2 || columnIndex == 3) {
					return Alignment.CENTER;
				} else {
					return Alignment.CENTER;
				}
			};
		};
		diskTv.setWidth100();
		diskTv.setHeight100();
		diskTv.setBorder("0px");
		Tab tab = new Tab("磁盘信息");
		tab.setPane(diskTv);
		tab.setAttribute("paneMargin", 0);
		tabSet.addTab(tab);
	}

	@Override
	protected void initDialog() {
		// Properties are filled synchronously from the AsmObj; only the disk list needs a server
		// call.
		propertyTable.addElements(getPropertyItems());

		// if diskgroup, create disk tabset
		if (asmObj.getType() == 1) {
			// This matches the group branch in getPropertyItems. The tab is created first so the
			// asynchronous result has a table to land in.
			createDiskTabSet();
			//异步查找磁盘
			refreshDisks(asmObj.getDiskGroup());
		}
	}

	/**
	 * Builds the rows in display order. A disk group gets four rows. A directory gets four and a
	 * file five, because only files carry a size row.
	 */
	protected PropertyItem[] getPropertyItems() {
		List<PropertyItem> propertyItems = new ArrayList<PropertyItem>();
		PropertyItem propertyItem = null;
		if (asmObj.getType() == 1) {
			// Total and free sizes come from asmObj itself, while the name and disk count come
			// from the group. Appending "" turns the count into text, so 4 becomes "4".
			ASMDiskGroup group = asmObj.getDiskGroup();
			// 磁盘组名
			propertyItem = new PropertyItem("组名", group.getGroupName(),
					"磁盘组名称");
			propertyItems.add(propertyItem);
			// 磁盘组总大小
			propertyItem = new PropertyItem("总大小", asmObj.getSize(),
					"磁盘组的总大小");
			propertyItems.add(propertyItem);
			// 磁盘组空闲大小
			propertyItem = new PropertyItem("可用大小", asmObj.getFreeSize(),
					"磁盘组的空闲大小");
			propertyItems.add(propertyItem);
			// 磁盘个数
			propertyItem = new PropertyItem("磁盘数", group.getNdisks() + "",
					"磁盘的磁盘个数");
			propertyItems.add(propertyItem);
		} else {
			// isDir_flag chooses the label words for every row of this branch, so a directory
			// reads 目录名 where a file reads 文件名.
			ASMFile file = asmObj.getAsmFile();
			String name = file.getName();
			// Keeps only the last path segment as the name: "+DATA/db/file1.dbf" shows
			// "file1.dbf", while the full name goes in the path row.
			int lastIndexOf = name.lastIndexOf("/");
			if (lastIndexOf != -1) {
				name = name.substring(lastIndexOf + 1);
			}
			// 名称
			propertyItem = new PropertyItem((file.isDir_flag() ? "目录名" : "文件名"),
					name, (file.isDir_flag() ? "目录" : "文件") + "的名称");
			propertyItems.add(propertyItem);
			// 路径
			propertyItem = new PropertyItem("完整路径", file.getName(),
					(file.isDir_flag() ? "目录" : "文件") + "的完整路径");
			propertyItems.add(propertyItem);
			// 大小
			if (!file.isDir_flag()) {
				// The size comes from asmObj, not from the ASMFile.
				propertyItem = new PropertyItem("大小", asmObj.getSize(),
						"文件的大小");
				propertyItems.add(propertyItem);
			}
			// 创建时间
			propertyItem = new PropertyItem("创建时间", file.getCreateTime(),
					(file.isDir_flag() ? "目录" : "文件") + "的创建时间");
			propertyItems.add(propertyItem);
			// 最近修改时间
			propertyItem = new PropertyItem("最近修改时间", file.getModifyTime(),
					(file.isDir_flag() ? "目录" : "文件") + "的最近修改时间");
			propertyItems.add(propertyItem);
		}
		// Passing a correctly sized array lets toArray fill it directly instead of allocating
		// another.
		return propertyItems.toArray(new PropertyItem[propertyItems.size()]);
	}

	private void refreshDisks(ASMDiskGroup group) {
		// No group, or a failed call, leaves the disk table empty rather than showing an error.
		if (group == null) {
			diskTv.setElements((Object[]) null);
		} else {
			AsyncCallback<List<ASMDisk>> callback = new AsyncCallback<List<ASMDisk>>() {
				@Override
				public void onFailure(Throwable t) {
					diskTv.setElements((Object[]) null);
				}

				public void onSuccess(List<ASMDisk> disks) {
					// Rows appear in the order the service returns them, replacing anything shown
					// before.
					diskTv.setElements(disks
							.toArray(new ASMDisk[disks.size()]));
				}
			};
			// The call returns at once, so initDialog finishes with an empty disk table that fills
			// only when onSuccess runs.
			dmasmService.getAsmDiskByGroup(asmId, group,
					callback);
		}
	}
}
