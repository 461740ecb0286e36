/*
 * A command-line tool that encrypts text given with -e or decrypts text given with -d. It uses
 * StringUtil by default, or an ISecurity class named with -engine. main parses the options, picks
 * the engine, and prints the encrypted result before the decrypted one when both options are
 * given.
 */
package com.norrolix.proxy.util;

import com.norrolix.common.util.StringUtil;

import java.util.Formatter;

public class Security implements ISecurity {

	@Override
	public String encrypt(String str) {
		return StringUtil.encrypt(str);
	}

	@Override
	public String decrypt(String str) {
		return StringUtil.decrypt(str);
	}

	/**
	 * 打印命令行帮助
	 */
	private static void usage() {
		
		String fstr = "  %s%s\n";
		StringBuilder sb = new StringBuilder(128);
		Formatter formatter = new Formatter(sb);
		formatter.format("%s\n", "Usage:");
		formatter.format(fstr, "-e ${TEXT}                   ", "encrypt the given plaintext");
		formatter.format(fstr, "-d ${TEXT}                   ", "decrypt the given ciphertext");
		formatter.format(fstr, "-engine ${FULL_CLASS_NAME}   ", "the engine to encrypt and decrypt, put the implementation jar to the lib directory firstly.");
		formatter.close();
		
		System.out.println(sb.toString());
	}

	/**
	 * 主方法
	 */
	public static void main(String[] args) throws Exception {
		
		// Fewer than two arguments cannot form an option with its value, so the help text is
		// shown.
		if (args == null || args.length < 2) {
			usage();
			return;
		}

		// 去掉前后空格
		args = StringUtil.trimToEmpty(args);

		String etext = "";
		String dtext = "";
		String engine = "";

		try {
			// Each option consumes the next argument. A missing value raises an index exception
			// and an unknown non-empty argument raises a RuntimeException, and both are caught to
			// print the help text. Blank arguments are skipped.
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				if (StringUtil.equals("-e", arg))
					etext = args[++i];
				else if (StringUtil.equals("-d", arg))
					dtext = args[++i];
				else if (StringUtil.equals("-engine", arg))
					engine = args[++i];
				else if(StringUtil.isNotEmpty(arg))
					throw new RuntimeException();
			}
		} catch (Exception e) {
			usage();
			return;
		}
		
		ISecurity security = new Security();
		if(StringUtil.isNotEmpty(engine))
			security = (ISecurity)Class.forName(engine).newInstance();
		
		if (StringUtil.isNotEmpty(etext))
			System.out.println(security.encrypt(etext));
		
		if (StringUtil.isNotEmpty(dtext))
			System.out.println(security.decrypt(dtext));
	}
}
