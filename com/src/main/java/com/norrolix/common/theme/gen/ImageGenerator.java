/*
 * Makes greyed-out copies of SVG icons. main walks a fixed folder and, for each .svg that is not
 * already a _disabled, _fail or _unknown variant, calls genDisabledImage. That method copies the
 * file to name_disabled.svg in the target folder, and setColor then rewrites its fill and stroke
 * colours to a single grey. readFile and writeFile move the whole file through a String using the
 * platform default charset.
 */
package com.norrolix.common.theme.gen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * GWT图标生成工具
 */
public class ImageGenerator {

	public static void main(String[] args) throws IOException {
		String srcPath = "S:\\dm8client\\branches\\develop\\common\\commons-gwt\\src\\com\\dameng\\common\\gwt\\resource\\commongwt\\images";
		String targetPath = srcPath;
		File srcFolder = new File(srcPath);
		for (File file : srcFolder.listFiles()) {
			if (file != null) {
				String name = file.getName();
				// The suffix checks keep generated and status variants from being greyed again on
				// a later run.
				if (name.endsWith(".svg") && !name.endsWith("_disabled.svg") && !name.endsWith("_fail.svg") && !name.endsWith("_unknown.svg")) {
					genDisabledImage(file, targetPath);
				}
			}
		}
	}
	
	public static void genDisabledImage(File file, String targetPath) throws IOException {
		String name = file.getName();
		if (!name.endsWith(".svg")) {
			return;
		}
		// 生成一张灰色的原图像
		String targetName = new StringBuilder().append(name.substring(0, name.length() - ".svg".length())).append("_disabled.svg").toString();
		// For icon save.svg the target is targetPath, a separator and save_disabled.svg. Because
		// main passes srcPath as targetPath, the copy lands beside the original.
		File targetFile = new File(new StringBuilder().append(targetPath).append(File.separator).append(targetName).toString());
		copy(file, targetFile);
		setColor(targetFile, "#9fa0a0");
		System.out.println(new StringBuilder().append("generate disabled image: ").append(targetFile.getAbsolutePath()).toString());
	}
	
	private static void setColor(File targetFile, String color) throws IOException {
		String content = readFile(targetFile);
		int index = 0;
		// Each fill: value up to the next semicolon is replaced, so "fill:#ff0000;" becomes
		// "fill:#9fa0a0;". The search resumes from just past the key, so the same key is never
		// matched twice. Values equal to none are kept, so transparent areas stay transparent.
		while ((index = content.indexOf("fill:", index)) != -1) {
			index += "fill:".length();
			int endIndex = content.indexOf(";", index);
			String fillColor = content.substring(index, endIndex);
			if ("none".equalsIgnoreCase(fillColor)) {
				continue;
			}
			content = new StringBuilder().append(content.substring(0, index)).append(color).append(content.substring(endIndex)).toString();
		}
		index = 0;
		// Stroke values are replaced with no none check, so stroke:none also becomes the grey.
		while ((index = content.indexOf("stroke:", index)) != -1) {
			index += "stroke:".length();
			int endIndex = content.indexOf(";", index);
			content = new StringBuilder().append(content.substring(0, index)).append(color).append(content.substring(endIndex)).toString();
		}
		writeFile(targetFile, content);
	}
	
	private static void copy(File src, File target) throws IOException {
		// Deleting and recreating gives an empty target file. When both paths resolve to the same
		// file, the method stops here without copying bytes.
		if (target.exists()) {
			target.delete();
		}
		target.createNewFile();
		if (src.getCanonicalPath().equals(target.getCanonicalPath())) {
			return;
		}
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[4096];
			int n = 0;
		    while (-1 != (n = in.read(buf))) {
		      out.write(buf, 0, n);
		    }
		} finally {
			// Each stream is closed in its own try, so an error closing the output still lets the
			// input be closed. Close errors are ignored.
			try {
				out.close();
			} catch (Exception e) {
			}
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
	
	public static String readFile(File file) throws IOException {
		StringWriter output = new StringWriter();
		// No charset is given, so reading uses the platform default, matching getBytes() in
		// writeFile.
		InputStreamReader in = new InputStreamReader(new FileInputStream(file));
		try {
			char[] buf = new char[4096];
			int n = 0;
			while (-1 != (n = in.read(buf))) {
				output.write(buf, 0, n);
			}
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		String content = output.toString();
		return content;
	}
	
	public static void writeFile(File file, String content) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes());
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

}
