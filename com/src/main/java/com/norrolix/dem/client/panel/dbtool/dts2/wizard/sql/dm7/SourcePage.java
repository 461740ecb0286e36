/*
 * Source page that lets the user choose one or more .sql files and turns each chosen file into a
 * TransformItem in the transfer config. A parameters button on the toolbar opens a dialog that
 * edits batchSize and bufferSize, which the page itself holds. Those values are copied into each
 * item only when initTransformFile rebuilds the list, so items built earlier keep the values they
 * got then. Both getTransformFile and initTransformFile cast the metadata config to
 * TransformerConfigMode.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sql.dm7;

import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ParameterOptionsDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage.FilePage;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class SourcePage extends FilePage {

	/**
	 * Statements committed per batch, copied into every TransformItem. The dialog accepts 1 to
	 * 10000000.
	 */
	private int batchSize = 1000;

	/**
	 * Buffer size copied into every TransformItem. The dialog accepts 1 to 10000.
	 */
	private int bufferSize = 2;

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}

	@Override
	protected boolean supportMultiFile() {
		return true;
	}

	@Override
	public String doGetFileTypes() {
		return "*.sql";
	}

	@Override
	protected TransformFile[] getTransformFile() {
		return ((TransformerConfigMode) getMetaData().getConfig()).getTransformFiles();
	}

	@Override
	protected List<FormItem> createFormItems() {
		List<FormItem> items = super.createFormItems();
		return items;
	}

	@Override
	protected void initTransformFile(String fileName, String encoding) {
		super.initTransformFile(fileName, encoding);
		// After the superclass call, the whole item list is replaced: one TransformItem per
		// TransformFile, so three chosen files give three items.
		TransformerConfigMode config = (TransformerConfigMode) getMetaData().getConfig();
		TransformFile[] transformFiles = config.getTransformFiles();

		List<BaseItem> items = new ArrayList<BaseItem>();
		for (TransformFile transformFile : transformFiles) {
			TransformItem transformItem = new TransformItem();
			transformItem.setTransformFile(transformFile);
			// The file name is used as the source schema, since a SQL file has no schema of its
			// own.
			transformItem.setSourceSchema(transformFile.getFileName());
			transformItem.setBatchSize(batchSize);
			transformItem.setBufSize(bufferSize);
			items.add(transformItem);
		}
		config.setItems(items);
	}

	@Override
	protected TransformFile createTransformFile() {
		return new SqlTransformFile();
	}

	@Override
	protected void createToolStrip(ToolStrip toolStrip) {
		ButtonItem paramButton = new ButtonItem();
		paramButton.setTitle("迁移参数...");
		paramButton.setWrapTitle(false);
		paramButton.setColSpan(1);
		paramButton.setWidth(80);
		paramButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				new ParameterOptionsDialog(null) {
					@Override
					public FormItem[] createFormItems() {
						FormItem[] items = super.createFormItems();
						// Fetch size is not offered for SQL-file sources, and the batch field is
						// relabelled as the number of SQL statements per commit.
						fetchSizeText.setVisible(false);
						batchSizeText.setTitle("一次提交SQL语句条数");
						return items;
					}

					@Override
					public void initDialog() {
						// The dialog opens on the page's current values, so the defaults 1000 and
						// 2 appear the first time.
						batchSizeText.setValue(SourcePage.this.batchSize);
						bufferSizeText.setValue(SourcePage.this.bufferSize);
					}

					@Override
					public boolean checkFields() {
						// A result of -1 means the value was rejected: focus goes back to that
						// field and checkFields returns false.
						int newBatchSize = GUIUtil.getIntergerValue(batchSizeText, 1, 10000000);
						if (newBatchSize == -1) {
							batchSizeText.focusInItem();
							return false;
						}
						// batchSize is stored before bufferSize is checked. With batch 500 and a
						// rejected buffer value, batchSize still becomes 500 while bufferSize
						// keeps its old value.
						SourcePage.this.batchSize = newBatchSize;
						int newBufSize = GUIUtil.getIntergerValue(bufferSizeText, 1, 10000);
						if (newBufSize == -1) {
							bufferSizeText.focusInItem();
							return false;
						}
						SourcePage.this.bufferSize = newBufSize;
						return true;
					}
				}.draw();
			}
		});

		toolStrip.addFormItem(paramButton);
		super.createToolStrip(toolStrip);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		super.beforeNextPageShow(callback);
	}
}
