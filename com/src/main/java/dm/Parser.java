package dm;

import dm.lexer.NLex;
import dm.lpca.lpca_t;
import dm.npar.npar_root_t;
import dm.parse.parse;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;

public class Parser {

	public NLex lex;

	public parse parse;

	private Boolean lexerDebug;

	private Integer debugLevel;

	private PrintStream debugStream;

	/**
	 * <p>
	 * Description:解析
	 * </p>
	 * 
	 * @param sql String
	 * @return npar_root_t
	 * @throws IOException
	 */
	public npar_root_t parse(String sql) throws IOException {
		return parse(new StringReader(sql));
	}
	
	/**
	 * <p>Description:解析</p>
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	public npar_root_t parse(Reader reader) throws IOException {
		// A new lexer and parser are made on every call, so the debug settings stored by the
		// setters below are applied to each new one.
		lex = new NLex(reader);
		if (lexerDebug != null) {
			lex.setDebug(lexerDebug);
		}
		parse = new parse(lex);
		if (debugLevel != null) {
			parse.setDebugLevel(debugLevel);
		}
		if (debugStream != null) {
			parse.setDebugStream(debugStream);
		}
		parse.parse();
		// The tree is read from the lexer's lpca object, not from the parser's return value.
		return lex.getP_lpca().v_root;
	}

	
	/**
	 * <p>Description:设置是否输出词法分析器日志</p>
	 * @param debug
	 */
	public void setLexerDebug(boolean debug) {
		lexerDebug = debug;
		if (lex != null) {
			lex.setDebug(debug);
		}
	}

	/**
	 * <p>Description:设置调试级别</p>
	 * @param level
	 */
	public void setDebugLevel(int level) {
		debugLevel = level;
		if (parse != null) {
			parse.setDebugLevel(level);
		}
	}

	/**
	 * <p>Description:设置输出流</p>
	 * @param s
	 */
	public void setDebugStream(PrintStream s) {
		debugStream = s;
		if (parse != null) {
			parse.setDebugStream(s);
		}
	}
	
	/**
	 * <p>Description:设置ini兼容模式</p>
	 * @param ini_compatible_mode
	 */
	public void setIni_compatible_mode(int ini_compatible_mode) {
		// iniValueMap is static, so these settings affect every Parser in the process.
		lpca_t.iniValueMap.put(497, ini_compatible_mode);
	}

	/**
	 * <p>Description:设置ini微软语法解析</p>
	 * @param ini_ms_parse_permit
	 */
	public void setIni_ms_parse_permit(int ini_ms_parse_permit) {
		lpca_t.iniValueMap.put(496, ini_ms_parse_permit);
	}

	/**
	 * <p>Description:设置ini使用计划缓存池</p>
	 * @param ini_use_pln_pool
	 */
	public void setIni_use_pln_pool(int ini_use_pln_pool) {
		lpca_t.iniValueMap.put(85, ini_use_pln_pool);
	}

	/**
	 * <p>Description:设置ini全局的字符敏感</p>
	 * @param ini_global_str_case_sensitive
	 */
	public void setIni_global_str_case_sensitive(int ini_global_str_case_sensitive) {
		lpca_t.iniValueMap.put(603, ini_global_str_case_sensitive);
	}
}
