/*
 * File-selection page that supplies the source of a text-to-database transfer, accepting several
 * files filtered to *.txt. Each new transform file takes its format from the first existing file,
 * so all selected files start with shared settings.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.txt.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage.FilePage;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.model.TxtTransformFile;

public class SourcePage extends FilePage {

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
		return "*.txt";
	}

	/**
	 * Falls back to comma, CR LF, double quote, headers on and multi-thread off when no file
	 * exists yet; only these five settings are copied, so hex flags and null string stay as a new
	 * TxtTransformFile leaves them.
	 */
	@Override
	protected TransformFile createTransformFile() {
		String columnSeparator = ",";
		String rowSeparator = "\r\n";
		String textQuote = "\"";
		boolean showColumnHeaders = true;
		boolean multiThreadTranfer = false;

		TransformFile[] oldTransformFiles = ((TransformerConfigMode) this.getMetaData().getConfig()).getTransformFiles();
		if (oldTransformFiles != null && oldTransformFiles.length > 0) {
			columnSeparator = ((TxtTransformFile) oldTransformFiles[0]).getColumnSeparator();
			rowSeparator = ((TxtTransformFile) oldTransformFiles[0]).getRowSeparator();
			textQuote = ((TxtTransformFile) oldTransformFiles[0]).getTextQuote();
			showColumnHeaders = ((TxtTransformFile) oldTransformFiles[0]).isShowColumnHeaders();
			multiThreadTranfer = ((TxtTransformFile) oldTransformFiles[0]).isMultiThreadTranfer();
		}

		TxtTransformFile transformFile = new TxtTransformFile();
		transformFile.setColumnSeparator(columnSeparator);
		transformFile.setRowSeparator(rowSeparator);
		transformFile.setTextQuote(textQuote);
		transformFile.setShowColumnHeaders(showColumnHeaders);
		transformFile.setMultiThreadTranfer(multiThreadTranfer);

		return transformFile;
	}

	/**
	 * Gives whatever the config's getTransformFiles returns, the same source FileFormatPage reads
	 * and writes.
	 */
	@Override
	protected TransformFile[] getTransformFile() {
		return ((TransformerConfigMode) this.getMetaData().getConfig()).getTransformFiles();
	}

}
