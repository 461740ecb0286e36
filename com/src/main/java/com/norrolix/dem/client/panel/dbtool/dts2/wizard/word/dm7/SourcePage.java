/*
 * Source step of the Word import wizard. It takes one .doc or .docx file and asks whether to read
 * formatted text or only tables; text mode also needs a row separator, a column separator and a
 * text quote. createFormItems adds these fields after the parent's fields and makes the read-type
 * radio show or hide the three combos. initForm loads the fields from a saved WordTransformFile.
 * beforeNextPageShow checks the input, writes it into the WordTransformFile in the metadata
 * config, then calls afterSetTransformFile. Both of those methods use fields that only
 * createFormItems creates.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.word.dm7;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage.FilePage;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.model.WordTransformFile;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.LinkedHashMap;
import java.util.List;

public class SourcePage extends FilePage {

	private RadioGroupItem readTypeRadioItem;
	private CheckboxItem firstRowAsColumnNameItem;
	private ComboBoxItem rowCombo;
	private ComboBoxItem columnCombo;
	private ComboBoxItem textCombo;
	/**
	 * Radio value for reading the document as delimited text. Only this value makes
	 * beforeNextPageShow check and store the separators.
	 */
	private final static String STRING_FORMAT = "stringFormat";
	/**
	 * Radio value for reading tables only. Any radio value other than STRING_FORMAT takes this
	 * path.
	 */
	private final static String TABLE = "table";

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}

	/**
	 * word迁移时编码不可改变。
	 */
	@Override
	protected boolean supportEncode() {
		return false;
	}

	/**
	 * 仅支持迁移一个文件。
	 */
	@Override
	protected boolean supportMultiFile() {
		return false;
	}

	@Override
	public String doGetFileTypes() {
		return "*.doc;*.docx";
	}

	/**
	 * 创建Word转换文件。
	 */
	@Override
	protected TransformFile createTransformFile() {
		// Other methods here cast the config's transform file to WordTransformFile, which is the
		// type created here.
		return new WordTransformFile();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		String fileName = null;
		fileName = fileText.getValueAsString();
		// A missing or empty file name shows the error and passes false to the callback. It
		// returns before the config is touched.
		if (fileName == null || fileName.length() == 0) {
			SimpleMessageDialog.openError("文件名不能为空!");
			callback.execute(false);
			return;
		}
		// 创建转换文件
		initTransformFile(fileName, null);
		String nullString = null;
		// nullText comes from the parent and may be absent. When it exists, a null entry is stored
		// as the empty string, so the stored null string is never null.
		if (nullText != null) {
			nullString = nullText.getValueAsString();
			if (nullString == null) {
				nullString = "";
			}
			((TransformerConfigMode) getMetaData().getConfig()).getTransformFile().setNullString(
					nullString);
		}
		// The radio defaults to STRING_FORMAT in createFormItems. The header flag that follows is
		// stored for both read types.
		String readType = readTypeRadioItem.getValueAsString();
		((WordTransformFile) ((TransformerConfigMode) getMetaData().getConfig()).getTransformFile())
				.setShowColumnHead(firstRowAsColumnNameItem.getValueAsBoolean());
		// Text mode sets the read-string flag first, then checks the column, row and quote values
		// in that order. The first failure focuses its combo, passes false and returns. The
		// separators are stored only after all three checks pass.
		if (readType.equals(STRING_FORMAT)) {
			((WordTransformFile) ((TransformerConfigMode) getMetaData().getConfig())
					.getTransformFile()).setReadString(true);
			String columnSeparator = null;
			String rowSeparator = null;
			String textQuote = null;
			columnSeparator = columnCombo.getValueAsString();
			// 列分割符
			if (CStringUtil.isEmpty(columnSeparator)) {
				SimpleMessageDialog.openError("列分隔符不能为空");
				columnCombo.focusInItem();
				callback.execute(false);
				return;
			}
			rowSeparator = rowCombo.getValueAsString();
			// 行分割符
			if (CStringUtil.isEmpty(rowSeparator)) {
				SimpleMessageDialog.openError("行分隔符不能为空");
				rowCombo.focusInItem();
				callback.execute(false);
				return;
			}
			textQuote = textCombo.getValueAsString();
			// An empty quote passes only when the display reads "<无>", the option that
			// createFormItems maps to the empty string. Choosing it gives textQuote "" and the
			// check passes; any other empty entry fails.
			if (CStringUtil.isEmpty(textQuote) && !textCombo.getDisplayValue().equals("<无>")) {
				SimpleMessageDialog.openError("文本限定符不能为空");
				textCombo.focusInItem();
				callback.execute(false);
				return;
			}
			((WordTransformFile) ((TransformerConfigMode) getMetaData().getConfig())
					.getTransformFile()).setColumnSeparator(columnSeparator);
			((WordTransformFile) ((TransformerConfigMode) getMetaData().getConfig())
					.getTransformFile()).setRowSeparator(rowSeparator);
			((WordTransformFile) ((TransformerConfigMode) getMetaData().getConfig())
					.getTransformFile()).setTextQuote(textQuote);

		} else {
			((WordTransformFile) ((TransformerConfigMode) getMetaData().getConfig())
					.getTransformFile()).setReadString(false);
		}
		// This is reached for either read type once the checks pass. The callback is passed on
		// here and is not called directly.
		afterSetTransformFile(callback);
	}

	@Override
	protected TransformFile[] getTransformFile() {
		// Wraps the one transform file in the config in a one-element array, which fits
		// supportMultiFile returning false.
		return new TransformFile[] { ((TransformerConfigMode) getMetaData().getConfig())
				.getTransformFile() };
	}

	@Override
	protected void initForm(TransformFile transformFile, boolean existFile) {
		// With a null file the fields keep their createFormItems defaults, and the parent initForm
		// still runs.
		if (transformFile != null) {
			WordTransformFile wordTransformFile = (WordTransformFile) transformFile;
			if (((WordTransformFile) transformFile).isReadString()) {
				readTypeRadioItem.setValue(STRING_FORMAT);
			} else {
				readTypeRadioItem.setValue(TABLE);
			}
			// SmartGWT's setValue does not fire the changed handler, so the event is fired here by
			// hand. That shows or hides the three combos for the restored read type.
			readTypeRadioItem.fireEvent(new ChangedEvent(readTypeRadioItem.getJsObj()));
			// The getters just below overwrite these literals. The isNotEmpty checks then leave a
			// combo at its current value when its stored value is empty.
			String columnSeparator = ",";
			String rowSeparator = "\r\n";
			String textQuote = "\"";
			columnSeparator = wordTransformFile.getColumnSeparator();
			rowSeparator = wordTransformFile.getRowSeparator();
			textQuote = wordTransformFile.getTextQuote();
			if (CStringUtil.isNotEmpty(columnSeparator)) {
				columnCombo.setValue(columnSeparator);
			}
			if (CStringUtil.isNotEmpty(rowSeparator)) {
				rowCombo.setValue(rowSeparator);
			}
			if (CStringUtil.isNotEmpty(textQuote)) {
				textCombo.setValue(textQuote);
			}
			firstRowAsColumnNameItem.setValue(wordTransformFile.isShowColumnHead());
		}
		// Parent setup runs last, after the Word-specific fields are loaded.
		super.initForm(transformFile, existFile);
	}

	@Override
	protected List<FormItem> createFormItems() {
		// Items are added after the parent's items in this order: radio, row, column, quote,
		// checkbox.
		List<FormItem> items = super.createFormItems();

		readTypeRadioItem = new RadioGroupItem();
		readTypeRadioItem.setTitle("数据读取方式");
		readTypeRadioItem.setWrap(false);
		readTypeRadioItem.setWrapTitle(false);
		readTypeRadioItem.setVertical(false);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put(STRING_FORMAT, "格式化读取文本");
		valueMap.put(TABLE, "只读取表格");
		readTypeRadioItem.setValueMap(valueMap);
		readTypeRadioItem.setDefaultValue(STRING_FORMAT);
		readTypeRadioItem.setColSpan(2);
		// initForm also fires this handler after it loads a saved read type. Table mode hides the
		// separator combos, and beforeNextPageShow then ignores their values.
		readTypeRadioItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (STRING_FORMAT.equals(readTypeRadioItem.getValueAsString())) {
					rowCombo.show();
					columnCombo.show();
					textCombo.show();
				} else {
					rowCombo.hide();
					columnCombo.hide();
					textCombo.hide();
				}
			}
		});
		items.add(readTypeRadioItem);

		// 行分割符
		rowCombo = new ComboBoxItem();
		rowCombo.setTitle("行分隔符");
		rowCombo.setWrapTitle(false);
		rowCombo.setColSpan(1);
		rowCombo.setWidth("*");
		valueMap = new LinkedHashMap<String, String>();
		// 回车和换行
		valueMap.put("\r\n", "{CR}{LF}");
		// 回车
		valueMap.put("\r", "{CR}");
		// 换行
		valueMap.put("\n", "{LF}");
		valueMap.put(";", "分号");
		valueMap.put("|", "垂直条");
		valueMap.put(",", "逗号");
		// Map keys are the stored values and the map values are the labels. LinkedHashMap keeps
		// insertion order, so with setDefaultToFirstOption the row combo starts at "\r\n".
		rowCombo.setValueMap(valueMap);
		rowCombo.setDefaultToFirstOption(true);
		items.add(rowCombo);

		columnCombo = new ComboBoxItem();
		columnCombo.setTitle("列分隔符");
		columnCombo.setWrapTitle(false);
		columnCombo.setColSpan(1);
		columnCombo.setWidth("*");
		valueMap = new LinkedHashMap<String, String>();
		// 逗号
		valueMap.put(",", "逗号");
		// 分号
		valueMap.put(";", "分号");
		valueMap.put("|", "垂直条");
		// Insertion order makes "," the first option and so the default.
		columnCombo.setValueMap(valueMap);
		// 缺省选中第一个
		columnCombo.setDefaultToFirstOption(true);
		items.add(columnCombo);

		textCombo = new ComboBoxItem();
		textCombo.setTitle("文本限定符");
		textCombo.setWrapTitle(false);
		textCombo.setColSpan(1);
		textCombo.setWidth("*");
		valueMap = new LinkedHashMap<String, String>();
		// 双引号
		valueMap.put("\"", "双引号{\"}");
		// 单引号
		valueMap.put("'", "单引号 {'}");
		valueMap.put("", "<无>");
		// Double quote is the default. The empty-string key is the "<无>" option that
		// beforeNextPageShow accepts as an empty quote.
		textCombo.setValueMap(valueMap);
		// 缺省选中第一个
		textCombo.setDefaultToFirstOption(true);
		items.add(textCombo);

		// 第一行作为列名称选项
		firstRowAsColumnNameItem = new CheckboxItem();
		firstRowAsColumnNameItem.setTitle("第一行含有列名称");
		firstRowAsColumnNameItem.setWrapTitle(false);
		firstRowAsColumnNameItem.setShowTitle(false);
		firstRowAsColumnNameItem.setColSpan(2);
		// Checked by default, so showColumnHead is stored true unless the user clears the box.
		firstRowAsColumnNameItem.setValue(true);
		items.add(firstRowAsColumnNameItem);
		return items;
	}
}
