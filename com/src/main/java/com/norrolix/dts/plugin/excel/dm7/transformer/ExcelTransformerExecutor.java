/*
 * Once all tasks finish, closes the workbook that the Excel transformer left as the transform
 * file's document and clears that reference. The reader is rebuilt from the same path and the
 * recorded use-XML flag, and the flag is then rewritten.
 */
package com.norrolix.dts.plugin.excel.dm7.transformer;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelReader;
import com.norrolix.common.excel.XmlExcelReader;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformerExecutor;

import java.io.File;

public class ExcelTransformerExecutor extends ToDmTransformerExecutor {

	@Override
	protected void afterTasksFinished(boolean success) {
		super.afterTasksFinished(success);
		TransformerMetaData md = (TransformerMetaData) pluginer.getMetaData();
		TransformFile file = md.getTransformFile();
		String fileName = file.getFileName();
		if (StringUtil.isNotEmpty(file.getBaseDir())) {
			// Without a base directory the bare file name is used; otherwise, for example, base
			// dir data and name a.xlsx join as data/a.xlsx where the separator is a slash.
			fileName = new StringBuilder(file.getBaseDir()).append(File.separator).append(fileName).toString();
		}
		
		ExcelReader excelReader = ExcelHandlerFactory.getExcelReader(fileName, Constant.READ_EXCEL_BY_OPENXML, md.getUseXML());
		md.setUseXML(excelReader instanceof XmlExcelReader ? 1 : 0);
		excelReader.close(file.getDocument());
		file.setDocument(null);
	}
}
