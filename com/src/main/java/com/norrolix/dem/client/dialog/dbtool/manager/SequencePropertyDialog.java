/*
 * Shows a read-only property sheet and the DDL for an existing sequence. getPropertyItems turns
 * the sequence's fields into title, value and description rows, and buildDDL asks the sequence RPC
 * service for the DDL of that same sequence. Boolean flags are displayed through
 * CStringUtil.strYN, with index 0 used for true and index 1 for false.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceService;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceServiceAsync;
import com.norrolix.manager.model.Sequence;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class SequencePropertyDialog extends DatabaseObjectPropertyDialog {

	private Sequence sequence;
	/**
	 * The static proxy is shared by every instance of this dialog.
	 */
	private static final ISequenceServiceAsync sequenceService = GWT
			.create(ISequenceService.class);

	public SequencePropertyDialog(HttpSession httpSession, Sequence sequence) {
		super(httpSession, sequence);
		this.sequence = sequence;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		return new PropertyItem[] {
				new PropertyItem("模式名", sequence.getSchema().getName(),
						"该序列所属的模式"),
				new PropertyItem("序列名", sequence.getName(), "序列的名称"),
				new PropertyItem("起始值", sequence.getStartValue(), "该序列的起始值"),
				new PropertyItem("增量", sequence.getIncrement(), "该序列的增量值"),
				new PropertyItem("最小值", sequence.getMinValue(), "该序列的最小值"),
				new PropertyItem("最大值", sequence.getMaxValue(), "该序列的最大值"),
				new PropertyItem("当前值", sequence.getCurrentValue(), "该序列的当前值"),
				new PropertyItem("高速缓存", sequence.isCache() ? CStringUtil.strYN[0]
						+ "(" + sequence.getCacheExp() + ")"
						: CStringUtil.strYN[1], "序列的值是否在高速缓存中预先分配"),
				new PropertyItem("循环",
						sequence.isCycle() ? CStringUtil.strYN[0]
								: CStringUtil.strYN[1], "该序列达到最大值或最小值后是否循环生成值"),
				new PropertyItem("顺序",
						sequence.isOrder() ? CStringUtil.strYN[0]
								: CStringUtil.strYN[1], "序列值是否顺序生成") };
	}

	@Override
	protected String getDialogImg() {
		return Images.SEQUENCE;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "序列";
	}

	@Override
	protected void buildDDL() {
		// Fetches the DDL of the existing sequence, unlike the edit dialog, which builds DDL from
		// edited values. On failure an error is shown and the DDL is left unset.
		sequenceService.getDDL(httpSession, sequence, new AsyncCallback<String>() {
					public void onSuccess(String result) {
						setDDL(result);
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}
		});
	}
}
