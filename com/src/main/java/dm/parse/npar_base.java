/*
 * Base for a parser that takes its lexer, casts it to NLex and keeps that lexer's lpca context.
 * Static error helpers record a code in lpca, then report through the lexer. Static table loaders
 * read the yytable and yycheck parse tables as short arrays from comma-separated text resources in
 * this class's package. The lexer is kept in a static field, so each new instance replaces it for
 * every other instance.
 */
package dm.parse;

import com.norrolix.common.util.StringUtil;

import dm.OMG;
import dm.dmcode_t;
import dm.lexer.NLex;
import dm.lpca.lpca_t;
import dm.npar.npar_error_t;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class npar_base extends OMG {
	protected lpca_t lpca = null;
	protected static NLex yyscanner2 = null;
	private static Pattern pattern = Pattern.compile(","); //$NON-NLS-1$
	private boolean location = true;
	public Set<String> tvSet=new HashSet<String>();

	public npar_base(Lexer yylexer) {
		yyscanner2 = (NLex) yylexer;
		lpca = yyscanner2.getP_lpca();
	}

	public static int yyerror(NLex lex, lpca_t lpca,Object code) {
		lex.yyerror(null,""); //$NON-NLS-1$
		return 0;
	}
	public boolean isLocation() {
		return location;
	}
	public void setLocation(boolean location) {
		this.location = location;
	}
	/**
	 * Replaces any earlier error in lpca with a new one holding this code, then reports through
	 * the lexer; the result is always 0.
	 */
	public static int dm_yyerror(NLex lex, lpca_t lpca, dmcode_t code) {
		lpca.v_error = new npar_error_t();
		lpca.v_error.errcode = code.code;
		return yyerror(lex, lpca, code);
	}
	
	public static int dm_yyerror(NLex lex, lpca_t lpca, int code) {
		lpca.v_error = new npar_error_t();
		lpca.v_error.errcode = code;
		return yyerror(lex, lpca, code);
	}
	
	/**
	 * Appends each trimmed, non-empty comma-separated piece of input to results; for example " 3,
	 * ,-1," adds "3" and "-1" and drops the empty fields.
	 */
	private static void split(String input, List<String> results) {
		int index = 0;
		Matcher m = pattern.matcher(input);
		while (m.find()) {
			String match = input.substring(index, m.start()).trim();
			if (StringUtil.isNotEmpty(match)) {
				results.add(match);
			}
			index = m.end();
		}
		String match = input.substring(index, input.length()).trim();
		if (StringUtil.isNotEmpty(match)) {
			results.add(match);
		}
	}
	
	/**
	 * Reads the classpath resource line by line in the sun.jnu.encoding charset and skips empty
	 * lines. An IOException is printed, and the values gathered so far are still parsed.
	 */
	private static short[] genArrayFromTxt(String fileName) {
		List<String> results = new ArrayList<String>();
		InputStream inputStream = null;
		try {
			InputStream is = npar_base.class.getResourceAsStream(fileName);
			inputStream = is;
			InputStreamReader reader = new InputStreamReader(is, System.getProperty("sun.jnu.encoding")); //$NON-NLS-1$
			BufferedReader br = new BufferedReader(reader);
			String line;
			while ((line = br.readLine()) != null) {
				if (StringUtil.isEmpty(line)) {
					continue;
				}
				split(line, results);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		// A value that fails Short.parseShort stops conversion and is raised as an error.
		short[] ss = new short[results.size()];
		int i = 0;
		try {
			for (String s : results) {
				ss[i++] = Short.parseShort(s);
			}
			return ss;
		} catch (Exception e) {
			throw new IllegalStateException(fileName, e);
		}
	}

	protected final static short[] yytable_init() {
		// Builds an absolute resource path from the package name, for example
		// /dm/parse/yytable_init.txt.
		String fileName = "/" + npar_base.class.getPackage().getName().replace('.', '/') + "/yytable_init.txt"; //$NON-NLS-1$ //$NON-NLS-2$
		short[] results = genArrayFromTxt(fileName);
		return results;
	}

	protected final static short[] yycheck_init() {
		String fileName = "/" + npar_base.class.getPackage().getName().replace('.', '/') + "/yycheck_init.txt"; //$NON-NLS-1$ //$NON-NLS-2$
		short[] results = genArrayFromTxt(fileName);
		return results;
	}


    /**
     * Loads the yytable resource once and throws IllegalStateException if any entry is not a
     * short.
     */
    public static void main(String[] args) {
        yytable_init();
    }
	
	public lpca_t getLpca() {
		return this.lpca;
	}
	
	boolean pts_nexp_is_xmlagg(String member_name, int av_flag)
	{
		// Returns true only when NDCT_NAME_CMP returns 1 for LISTAGG2 and av_flag equals 17219.
		if(NDCT_NAME_CMP(member_name, "LISTAGG2")==1)//$NON-NLS-1$
		{
			if(av_flag==17219)
			{
		        return true;
			}
		}
		return false;
		
	}
	
	
	<T> T toT(Object o){
		// Unchecked cast to the type the caller expects; null stays null.
		return (T)(o==null?null:o);
	}
	
}
