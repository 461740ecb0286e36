/*
 * Destination page for the text-file wizard, based on FilePage. It works on exactly one
 * TxtTransformFile, read from the wizard config.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.txt;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage.FilePage;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.model.TxtTransformFile;

public class DestPage extends FilePage {

	public DestPage() {
		super("Destination");
		this.setSourcePage(false);
		this.setTitle("文件信息");
		this.setDescription("指定导出文件信息(文件位置导出结束后下载时指定)");
	}

	@Override
	public void afterCurrentPageShow() {
		// This only delegates to the base page and adds no behaviour of its own.
		super.afterCurrentPageShow();
	}

	protected TransformFile[] getTransformFile() {
		// Wraps the single transform file held in the config in a one-element array.
		return new TransformFile[] { ((TransformerConfigMode) getMetaData().getConfig()).getTransformFile() };
	}

	protected TransformFile createTransformFile() {
		// New destination files are created as TxtTransformFile instances.
		return new TxtTransformFile();
	}
}
