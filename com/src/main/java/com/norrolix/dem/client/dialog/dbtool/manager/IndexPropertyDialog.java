/*
 * Shows a read-only property sheet for one index. It has five rows: owning table, index name, a
 * composed type description, the tablespace string passed in by the caller, and used space.
 * buildDDL fetches the index DDL through the table RPC service and passes it to setDDL.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Index;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class IndexPropertyDialog extends DatabaseObjectPropertyDialog {

	private Index index;
	/**
	 * This string is shown unchanged in the tablespace row; the dialog never fetches it itself.
	 */
	private String ownerTableSpace = "";

	private static final ITableServiceAsync tableService = GWT
			.create(ITableService.class);

	public IndexPropertyDialog(HttpSession httpSession, Index index,
			String ownerTableSpace) {
		super(httpSession, index);
		this.index = index;
		this.ownerTableSpace = ownerTableSpace;
	}

	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[5];
		items[0] = new PropertyItem("表名", index.getTable().getName(),
				"索引所属的表的名称");
		items[1] = new PropertyItem("索引名", index.getName(), "索引的名称");

		String indexType1 = "";
		String indexType2 = "";
		String indexType3 = "";
		// A bitmap-join index always reads as 非聚集型位图连接 and skips the cluster, unique, bitmap and
		// function checks.
		if (index.isBitmapJoin()) {
			indexType1 = "非聚集型";
			indexType2 = "位图连接";
		} else {
			if (index.isCluster())
				indexType1 = "聚集型";
			else
				indexType1 = "非聚集型";
			// Unique is tested before bitmap, so an index flagged both ways reads 唯一.
			if (index.isUnique())
				indexType2 = "唯一";
			else if (index.isBitmap())
				indexType2 = "位图";
			else
				indexType2 = "B树";
			if (index.isFbi()) // 函数
				indexType3 = "函数";
		}

		// For example, a non-clustered, non-unique bitmap function index that is local gives
		// "非聚集型位图函数索引 - 局部".
		items[2] = new PropertyItem("索引类型", indexType1 + indexType2
				+ indexType3 + "索引 - " + (index.isGlobal() ? "全局" : "局部"),
				"该索引的类型");

		items[3] = new PropertyItem("所属表空间", ownerTableSpace, "存储索引数据的表空间及对应的物理文件路径");
		// getUsedSpace is printed with a "K" suffix, so 128 shows as "128K".
		items[4] = new PropertyItem("使用空间", index.getUsedSpace() + "K",
				"该表所使用的存储空间大小");
		return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.INDEX;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "索引";
	}

	protected void buildDDL() {
		// The DDL arrives asynchronously. On failure only an error dialog is shown and setDDL is
		// never called.
		tableService.getIndexDDL(httpSession, index,
				new AsyncCallback<String>() {

					public void onSuccess(String result) {
						setDDL(result);
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}
				});
	}
}
