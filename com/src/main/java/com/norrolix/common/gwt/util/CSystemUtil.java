package com.norrolix.common.gwt.util;

import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;

/**
 * 所有系统工具类<br/>
 */
public class CSystemUtil {

	/**
	 * 默认文件系统之间的分隔符
	 */
	public static final String FILE_SEPARATOR = "/";

	/**
	 * Returns the path separator for the target system, which need not be the system the code runs
	 * on. For example, true gives "\\" and false gives "/".
	 */
	public static String getFileSeparator(boolean isWin){
		return isWin ? "\\" : "/";
	}

	/**
	 * Anchored match over the whole name, so every character must be allowed. For example, "a/b"
	 * fails with isWin=false and "ab" passes.
	 */
	public static boolean isValidDirName(String dirName, boolean isWin){
		String regex = "";
		if(isWin){
			regex = "^[^\\|<>\"\\?\\*:/\\\\]+$";
		}else{
			regex = "^[^/]+$";
		}
		RegExp regExp = RegExp.compile(regex, "g");
		MatchResult matchResult = regExp.exec(dirName);
		if(matchResult != null){
			return true;
		}
		return false;
	}

	/**
	 * Anchored match over the whole path. For example, "C:\\data\\x" passes on Windows and
	 * "/opt/db/" passes otherwise. A relative path such as "data/x" fails on both systems.
	 */
	public static boolean isValidPath(String path, boolean isWin){
		String regex = "";
		if(isWin){
			//表达式不完美
			regex = "^[a-zA-Z]:[\\\\|/](([^\\|<>\"\\?\\*:/\\\\]+)[\\\\|/]?)*$";
		}else{
			regex = "^/(([^/]+)/?)*$";
		}
		RegExp regExp = RegExp.compile(regex, "g");
		MatchResult matchResult = regExp.exec(path);
		if(matchResult != null){
			return true;
		}
		return false;
	}
	
	/**
	 * The name must start with a letter, '_' or '$', and may then contain letters, digits, '_' or
	 * '$'. For example, "NORROLIX_1" passes and "1db" fails.
	 */
	public static boolean isValidDbNameAndInstanceName(String name){
		String regex = "^([a-zA-Z_$][a-zA-Z0-9_$]*)$";
		RegExp regExp = RegExp.compile(regex, "g");
		MatchResult matchResult = regExp.exec(name);
		if(matchResult != null){
			return true;
		}
		return false;
	}

	/**
	 * Leaves a bare root as it is: a length of 3 on Windows (e.g. "C:\\") or 1 otherwise ("/"). On
	 * Windows both '\\' and '/' are trimmed from the end; otherwise only '/' is trimmed. For
	 * example, "/opt/db//" becomes "/opt/db".
	 */
	public static String removeEndSeparatorOfPath(String path, boolean isWin){
		int pathLength = path.length();
		if(isWin && pathLength == 3){
			return path;
		}else if(!isWin && pathLength == 1){
			return path;
		}
		// 至少保留一个字符，避免路径全为分隔符时越界
		while(pathLength > 1 && ((isWin && path.charAt(pathLength - 1) == '\\')
				|| path.charAt(pathLength - 1) == '/')){
			path = path.substring(0, path.length() - 1);
			pathLength = path.length();
		}
		return path;
	}

	/**
	 * Replaces each whitespace character and each of \ / : * ? " < > | with the given replacement.
	 * Null or empty input gives "".
	 */
	public static String replaceInvalidCharOfFilename(String filename, String replacement){
		if(filename == null || filename.length() == 0){
			return "";
		}
		String regex = "[\\s\\\\/:\\*\\?\\\"<>\\|]";
		RegExp regExp = RegExp.compile(regex, "g");
		return regExp.replace(filename, replacement);
	}
	
	/**
	 * 检查路径或文件名是否合法
	 * @param path 路径或者文件名
	 * @param isWin 是否是windows，正斜杠，反斜杠
	 * @return 合法返回true，否则返回false
	 */
	public static boolean checkPath(String path, boolean isWin){
		String regex = "";
		if(isWin){
			regex = "^[a-zA-Z]:[\\\\|/](([^\\|<>\"\\?\\*:/\\\\]+)[\\\\|/]?)*$";
		}else{
			regex = "^/(([^/]+)/?)*$";
		}
		RegExp regExp = RegExp.compile(regex, "g");
		MatchResult matchResult = regExp.exec(path);
		if(matchResult != null){
			return true;
		}
		return false;
	}

	/**
	 * Exposes the browser's encodeURIComponent to Java code, for example when building query
	 * parameters.
	 */
	public static native String encodeURIComponent(String data)/*-{
        return encodeURIComponent(data);
    }-*/;
}
