/*
 * Writes and closes the workbook stored as the transform file's document, and throws if no
 * document is stored. With the XML writer and an xls name, only close is called; otherwise a
 * Sheet1 is added when there are no sheets, and the workbook is written and then closed. Any
 * failure is rethrown as its innermost cause.
 */
package com.norrolix.dts.plugin.dm7.excel.task;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelWriter;
import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

public class SaveExcelWorkbookTask extends BaseTransformTask{

	public SaveExcelWorkbookTask(ITransformer transformer) {
		super(transformer);
		setTaskName(Messages.getMessage("task.name.saveexcel"));
	}

	@Override
	public int getTaskType() {
		return -1;
	}

	@Override
	public void doRun() throws Throwable {
		boolean useXml = Boolean.valueOf(System.getProperty("norrolix.dts.writeExcelByXml", "false"));
		//文件名
		TransformFile tranformFile = ((TransformerMetaData)transformer.getMetaData()).getTransformFile();
		Object workbook = tranformFile.getDocument();
		ExcelWriter excelWriter = ExcelHandlerFactory.getExcelWriter(tranformFile.getFileName(), useXml);
		//找不到文件
		if(workbook == null){
			throw new Exception(Messages.getMessage("dts.error.saveExcelWorkboolTask.document.null"));
		}
		try{
			// excel写
			if (useXml && ((ExcelTransformFile) tranformFile).getFileName().endsWith("xls")) {
				excelWriter.close(workbook);
			} else {
				if (excelWriter.getSheetCount(workbook) < 1) {
					excelWriter.createSheet(workbook, "Sheet1", 0);
				}
				excelWriter.write(workbook);
				excelWriter.close(workbook);
			}
		} catch (Throwable e) {
			// Walks to the deepest cause. For example, an IOException wrapped in a runtime
			// exception is thrown as the IOException itself.
			Throwable t = e;
			while (t.getCause() != null) {
				t = t.getCause();
			}
			throw t;
		}
	}

}
