/*
 * Creates the workbook for an export whose tables all go into one file. It joins the base
 * directory and file name, has the writer create the workbook, and stores it as the transform
 * file's document, where the copy and save tasks read it.
 */
package com.norrolix.dts.plugin.dm7.excel.task;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelWriter;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

import java.io.File;

public class CreateExcelWorkbookTask extends BaseTransformTask {

	public CreateExcelWorkbookTask(ITransformer transformer) {
		super(transformer);
		TransformFile tranformFile = ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
		setTaskName(createTaskName(Messages.getMessage("task.name.createexcel", tranformFile.getFileName())));
	}

	@Override
	public int getTaskType() {
		return -1;
	}

	@Override
	protected void doRun() throws Throwable {
		// Uses the same system property and default as the copy and save tasks, so all three pick
		// the same writer for a given file name.
		boolean useXml = Boolean.valueOf(System.getProperty("norrolix.dts.writeExcelByXml", "false"));
		//文件名
		TransformFile tranformFile = ((TransformerMetaData)transformer.getMetaData()).getTransformFile();
		ExcelWriter excelWriter = ExcelHandlerFactory.getExcelWriter(tranformFile.getFileName(), useXml);
		String file = tranformFile.getFileName();
		// Without a base directory, the bare file name is passed to createWorkbook.
		if(StringUtil.isNotEmpty(tranformFile.getBaseDir())){
			file =  tranformFile.getBaseDir() + File.separator + tranformFile.getFileName(); 
		}
		//创建文件,打开到内存
		Object workbook = excelWriter.createWorkbook(file);
		//将创建的工作簿放入缓存
		tranformFile.setDocument(workbook);
	}
}
