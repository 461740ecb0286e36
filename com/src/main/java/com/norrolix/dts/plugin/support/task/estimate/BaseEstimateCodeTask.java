/*
 * Scans one source code file, either on disk or inside a zip archive, for database access code and
 * records the findings on the task's EstimateStatistic. doRun calls estimateCode with the JDBC
 * maps taken from the transformer, cast to BaseEstimater. estimateCode chooses a parser by file
 * extension: .java files go through JavaParser and the overridable estimateJavaCode hook, while .c
 * and .pc files are read by EC.oci and EC.pc. The statistic set in the constructor is shared state
 * that getTaskName, doRun and estimateCode all read.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.estimate.EstimateCode;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.service.code.EC;
import com.norrolix.dts.core.service.code.java.EstimateJdbcMaps;
import com.norrolix.dts.core.service.code.java.JavaParser;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class BaseEstimateCodeTask extends BaseEstimateTask {

	public BaseEstimateCodeTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatecode")));
		// Only an EstimateItem with a non-null statistic sets the field; for any other item the
		// field is left untouched.
		if (null != estimateItem && estimateItem instanceof EstimateItem) {
			EstimateItem item = (EstimateItem)estimateItem;
			if (null != item.getEstimateStatistic()) {
				this.estimateStatistic = item.getEstimateStatistic();
			}
		}
	}

	@Override
	public int getTaskType() {
		return 317;
	}

	@Override
	public String getTaskName() {
		// Appends the file name directly to the localized prefix, with no separator added here.
		return taskName + estimateStatistic.getFileName();
	}
	
	@Override
	protected void doRun() throws Throwable {
		try {
			// 进行计算
			this.estimateCode(estimateStatistic, ((BaseEstimater)transformer).getEstimateJdbcMaps());

			// 计算结果
			if (null != estimateStatistic.getEstimateCodes() && estimateStatistic.getEstimateCodes().size() > 0) {
				// The result is decided again here from the stored codes list, overriding the
				// value estimateCode set. A non-empty list gives 3; a null or empty list gives 1.
				estimateStatistic.setEstimateResult(3);
			} else {
				estimateStatistic.setEstimateResult(1);
			}
		} catch (Exception e) {
			// An exception thrown out of scanning yields the same result as finding nothing.
			estimateStatistic.setEstimateResult(1);
		}
	}

	/**
	 * 评估代码文件中的数据库访问代码
	 * 
	 * @param estimateStatistic
	 *            待评估的代码文件信息
	 * @param estimateJdbcMaps
	 *            Jdbc支持的类型
	 */
	public void estimateCode(EstimateStatistic estimateStatistic, EstimateJdbcMaps estimateJdbcMaps) {
		List<EstimateCode> codeList = new ArrayList<EstimateCode>();
		EstimateCode code = null;
		BufferedReader bufferReader = null;
		InputStream inputStream = null;
		ZipFile zipFile = null;
		String filePath = null;
		try {
			// An empty zip name means the file name is a plain filesystem path; otherwise it is
			// the name of an entry inside the named archive.
			if (StringUtil.isEmpty(estimateStatistic.getZipName())) {
				inputStream = new FileInputStream(new File(estimateStatistic.getFileName()));
			} else {
				zipFile = new ZipFile(new File(estimateStatistic.getZipName()));
				inputStream = zipFile.getInputStream(zipFile.getEntry(estimateStatistic.getFileName()));
			}
		} catch (IOException e) {
			// When opening fails, the archive is closed and the method returns without storing any
			// codes or setting a result.
			if (zipFile != null) {
				MiscUtil.close(zipFile);
			}
			logWarn(e.getMessage(), "", e);
			return;
		}
		// Extensions are matched case-sensitively. A file ending in none of .java, .c or .pc gets
		// no codes list stored, only the result set at the end.
		if (estimateStatistic.getFileName().endsWith(".java")) {
			File javaFile = null;
			FileWriter fileWriter = null;
			JavaParser javaParser;
			try {
				if (StringUtil.isNotEmpty(estimateStatistic.getZipName())) {
					// 压缩包内的源文件先写到临时文件再解析
					filePath = new File(estimateStatistic.getZipName()).getParent() + File.separator
							+ IdGenerator.generateStrId() + ".java";
					javaFile = new File(filePath);
					bufferReader = new BufferedReader(new InputStreamReader(inputStream));
					CharArrayWriter tempStream = new CharArrayWriter();
					String line = null;
					// Copies the entry line by line, ending each line with the system separator.
					// The reader decodes bytes with the platform default charset.
					while ((line = bufferReader.readLine()) != null) {
						tempStream.write(line);
						tempStream.append(SystemUtil.LINE_SEPARATOR);
					}
					bufferReader.close();
					// An entry with no lines writes no temporary file.
					if (tempStream != null && tempStream.size() > 0) {
						if (!javaFile.exists()) {
							javaFile.createNewFile();
						}
						fileWriter = new FileWriter(javaFile);
						tempStream.writeTo(fileWriter);
						fileWriter.close();
					}
					
					javaParser = new JavaParser(filePath,
							estimateStatistic.getFileName());
				} else {
					// The plain-file branch closes the stream at once, because the parser is
					// handed the path instead of the stream.
					inputStream.close();
					javaParser = new JavaParser(estimateStatistic.getFileName(),
							estimateStatistic.getFileName());
				}
				javaParser.parseJavaFiles();
				List<String> importList = javaParser.getImportList();
				List<EstimateCode> varCodeList = javaParser.getCodeList();
				// The parser's imports and candidate code entries are passed to estimateJavaCode,
				// and its return value becomes the recorded list.
				codeList = estimateJavaCode(importList, varCodeList, estimateJdbcMaps);
			} catch (Exception e) {
				logWarn(e.getMessage(), "", e);
			} finally {
				// Cleanup runs even after a parse failure. The temporary file is deleted and the
				// current list, possibly the empty initial one, is stored on the statistic.
				if (javaFile != null && javaFile.exists()) {
					javaFile.delete();
				}
				estimateStatistic.setEstimateCodes(codeList);
				MiscUtil.close(bufferReader);
				if (zipFile != null) {
					MiscUtil.close(zipFile);
				}
			}
		} else if (estimateStatistic.getFileName().endsWith(".c")) {
			try {
				bufferReader = new BufferedReader(new InputStreamReader(inputStream));
				// Each EC result becomes one EstimateCode carrying the match name, position, file
				// name and suggestion.
				List<EC.Result> resultList = EC.oci(bufferReader);
				for (EC.Result r : resultList) {
					code = new EstimateCode();
					code.setCode(r.name);
					// getLine and getColumn carry their own units, so line 12, column 3 gives
					// "第12行第3列".
					code.setPosition(String.valueOf(r.position.getLine()) + r.position.getColumn());
					code.setFileName(estimateStatistic.getFileName());
					code.setSuggestion(r.suggest);
					codeList.add(code);
				}
			} catch (Exception e) {
				logWarn(e.getMessage(), "", e);
			} finally {
				estimateStatistic.setEstimateCodes(codeList);
				MiscUtil.close(bufferReader);
				if (zipFile != null) {
					MiscUtil.close(zipFile);
				}
			}
		} else if (estimateStatistic.getFileName().endsWith(".pc")) {
			try {
				bufferReader = new BufferedReader(new InputStreamReader(inputStream));
				List<EC.Result> resultList = EC.pc(bufferReader);
				for (EC.Result r : resultList) {
					code = new EstimateCode();
					code.setCode(r.name);
					// Unlike the .c branch, only the line is stored as the position, without the
					// column.
					code.setPosition(r.position.getLine());
					code.setFileName(estimateStatistic.getFileName());
					code.setSuggestion(r.suggest);
					codeList.add(code);
				}
			} catch (Exception e) {
				logWarn(e.getMessage(), "", e);
			} finally {
				estimateStatistic.setEstimateCodes(codeList);
				MiscUtil.close(bufferReader);
				if (zipFile != null) {
					MiscUtil.close(zipFile);
				}
			}
		}
		// Sets the result on the task's own statistic, not on the parameter: 3 for at least one
		// entry, 1 for none.
		if (codeList.size() > 0) {
			this.estimateStatistic.setEstimateResult(3);
		} else {
			this.estimateStatistic.setEstimateResult(1);
		}

	}

	/**
	 * 评估Java代码，默认不做处理，由子类实现
	 * 
	 * @param importList
	 * @param varCodeList
	 * @param estimateJdbcMaps
	 * @return
	 */
	protected List<EstimateCode> estimateJavaCode(List<String> importList, List<EstimateCode> varCodeList,
			EstimateJdbcMaps estimateJdbcMaps) {
		// The base version finds nothing and returns null rather than an empty list; subclasses
		// supply the matching against the JDBC maps.
		return null;
	}

}
