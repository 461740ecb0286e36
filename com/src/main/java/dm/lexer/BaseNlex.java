/*
 * Sorts words into keywords or identifiers for a SQL and procedural-language lexer, and holds
 * helper routines that its token actions share. A static keyword array is indexed once into a
 * lower-case name map and a token-to-name map; nlex_lookup_keyword reads the first and
 * nlex_lookup_keyword_2 reads the second. The per-instance context p_lpca is built in the
 * constructor from two integer settings, and lookups both read and write it, so a JAVA token or
 * the fetch-option flag changes how later words are classified. A subclass supplies next_token,
 * which yylex hands to the parser, and lexical errors leave through throwLexException as a
 * ParseException. The remaining routines follow C library names: number parsing in strtol, prefix
 * counting in strspn, and a scan for the first full-width punctuation char under the server
 * charset.
 */
package dm.lexer;

import com.norrolix.common.util.StringUtil;

import dm.IDMERR;
import dm.OMG;
import dm.ParseException;
import dm.dm.IDM;
import dm.dmcode_t;
import dm.lpca.ILPCA;
import dm.lpca.lpca_t;
import dm.nlex.lex_token_t;
import dm.parse.Lexer;
import dm.parse.Location;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Abstract because next_token is left to a subclass. The two keyword maps are static, so every
 * instance shares them, while p_lpca, lex_token_t and the start position belong to each instance.
 */
public abstract class BaseNlex extends BaseFlex implements Lexer,ILPCA,IDM,IDMERR{

    /**
     * Returned for a real miss and also for every word that one of the context rules filters out,
     * so a caller cannot tell those cases apart from the result alone.
     */
    public final static int KEYWORD_NOT_FOUND      = -1;
    /**
     * Kept apart from KEYWORD_NOT_FOUND so that a caller can tell a deleted keyword from a word
     * that is no keyword at all.
     */
    public final static int KEYWORD_IS_DELETED_RESERVED   =-2;

	public final static int LEX_MAXNAMELEN     = 128;
	public final static int LEX_MAXOPLEN       = 10;

	
	/* value for 'reserved' */
	public final static int KW_RSVD_NONE   =    1;
	/**
	 * Note that KW_RSVD_NONE is 1 and KW_RSVD_NORM is 0, so the "not reserved" value is the
	 * nonzero one; nlex_is_keyword_reserved compares against KW_RSVD_NONE by name.
	 */
	public final static int KW_RSVD_NORM   =    0;
	public final static int KW_RSVD_FIX    =    2;

	/* value for 'id_flag' */
	public final static int KW_ID_NONE            = 0;
	/**
	 * KW_IS_SQL_ID and KW_IS_PL_ID compare against the literals 1 and 2 rather than these
	 * constants, so any change here must also be made in those helpers.
	 */
	public final static int KW_ID_SQL             = 1;
	public final static int KW_ID_PL              = 2;

	/**
	 * These use the same numbers as the KW_RSVD_* constants above: 0 is alterable or normal, 1 is
	 * not reserved, 2 is permanent or fixed.
	 */
	public final static int KEYWORD_RESERVED_ALTERABLE = 0;
	public final static int KEYWORD_NOT_RESERVED = 1;
	public final static int KEYWORD_RESERVED_PERMANENT = 2;
    
		
	/**
	 * The field has the same name as its type. In an expression, the simple name lex_token_t
	 * therefore refers to this field, and the type must be written with its package to be used
	 * there.
	 */
	public  lex_token_t lex_token_t = new lex_token_t();
	public static final long lex_token_MAGIC = 223366778L;
    public static final long nlex_keyword_MAGIC = 182436131L;
	
	/**
	 * The object made by this initializer is replaced at once by the one that buildLpca creates in
	 * the constructor. setP_lpca can swap it later, and lookups then read the new object.
	 */
	protected lpca_t p_lpca = new lpca_t();
    
    
    /**
     * Filled only by the static initializer below. After class loading, the methods in this class
     * only read it.
     */
    static protected HashMap<String, NlexKeyword> keytable = new HashMap<String,NlexKeyword>();
    /**
     * Maps a token to the spelling as written in the array, upper case. When several spellings
     * share a token, only the one put in last remains.
     */
    static protected HashMap<Integer, String> keyTokentable = new HashMap<Integer, String>();
    /**
     * Stays -1 until setStartLine or setStartColumn stores a position.
     */
    protected int startLine = -1;
    protected int startColumn = -1;
    /**
     * buildLpca is protected and can be overridden. An override runs during this constructor,
     * before any field initializers of the subclass have run.
     */
    public BaseNlex(){
        buildLpca();
    }
    
    /**
     * Reads two optional integer settings from the static lpca_t.iniValueMap and writes them, with
     * fixed values for the other fields, into a fresh context.
     */
    protected void buildLpca(){
        // Default values, used when a setting is absent. innr_flag and dtab_pullup_flag are never
        // read from settings, so they always end up false.
        boolean par_identifier_flag = true;
        boolean innr_flag = false;
        boolean dtab_pullup_flag = false;
        int ms_parse_permit = 0;
        
        
        // The settings are read only when present; otherwise par_identifier_flag stays true and
        // ms_parse_permit stays 0.
        if(lpca_t.iniValueMap.get(603)!=null){
            // Only the exact value 1 turns the flag on; any other stored value turns it off.
            par_identifier_flag = (lpca_t.iniValueMap.get(603)==1);
        }
        // The stored Integer is unboxed as is, so any value, negative ones included, reaches the
        // context unchanged.
        if(lpca_t.iniValueMap.get(496)!=null){
            ms_parse_permit = lpca_t.iniValueMap.get(496);
        }
        
        
        
        // A fresh context replaces the one built by the field initializer, so every lexer starts
        // at mode 80 with an empty mode stack.
        p_lpca = new lpca_t();
        p_lpca.innr_flag = innr_flag;
        p_lpca.par_identifier_flag = par_identifier_flag;
        p_lpca.ms_parse_permit = ms_parse_permit;
        // This is the local dtab_pullup_flag, which is never changed after it is declared, so the
        // field is set to false.
        p_lpca.dtab_force_pullup_flag = dtab_pullup_flag;
        // Mode 80 is one of the two modes in which nlex_lookup_keyword's switch turns PL-only
        // keywords into identifiers.
        p_lpca.plsql_mode = 80;
        // The mode stack is reset together with the mode, so a rebuilt context does not keep
        // entries pushed under an earlier mode.
        p_lpca.mode_stack_top = 0;
    }
    
    public void throwLexException(int yyline, int yycolumn,String yytext,Integer errorCode,boolean isSyntaxError){
        // The line number is shown 1-based and the column as given. The error code is appended
        // only when one is supplied.
        String err = "第"+(yyline+1)+"行,第"+yycolumn+"列["+yytext+"]附近有"+(isSyntaxError?"语法":"")+"错误";
        // Both branches below assign this variable, so the throw at the end never sees null.
        ParseException parseException = null;
        if(errorCode!=null) {
            err += "["+errorCode+"]";
            // The constructor that takes a code receives the code twice: once as the argument and
            // once already appended to the message text.
            parseException = new ParseException(err,errorCode);
        }else {
            parseException = new ParseException(err);
        };
        // The method declares no throws clause, so ParseException has to be an unchecked
        // exception, and callers need no try block for this call.
        throw parseException;
    }
    
	/**
	 * Returns the live context, not a copy. Changes made through the returned object are seen by
	 * later lookups.
	 */
	public lpca_t getP_lpca() {
        return p_lpca;
    }
    /**
     * Replaces the context object. Flags such as fetch_option_flag and is_last_java then start
     * from the state of the new object.
     */
    public void setP_lpca(lpca_t p_lpca) {
        this.p_lpca = p_lpca;
    }
    /**
     * Unlike the two helpers below, this one is an instance method. It is true only for the
     * fixed-reserved value 2.
     */
    public  boolean KW_IS_FIX_RSVD(int rsvd)
    {
        //(rsvd == KW_RSVD_FIX)
        if(rsvd == 2){
            return true;
        }
        return false;
    }

    /**
     * True only for id flag 2. In nlex_lookup_keyword, that value makes a keyword an identifier in
     * modes 67 and 80.
     */
    public static boolean KW_IS_PL_ID(int flag)
    {
        //(flag == KW_ID_PL)
        if(flag == 2){
            return true;
        }
        return false;
    }
    
    /**
     * True only for id flag 1. In nlex_lookup_keyword, that value makes a keyword an identifier in
     * mode 83.
     */
    public static boolean KW_IS_SQL_ID(int flag)
    {
        //(flag == KW_ID_SQL)
        if(flag == 1){
            return true;
        }
        return false;
    }
    
    /******************************************************************************************************************************
     * lookup a keyword, return the token number if we find it. otherwise return a negative value
     ******************************************************************************************************************************/
    public static int nlex_lookup_keyword(String s,lpca_t p_lpca){

        // These defaults apply when no context is passed: mode 65 keeps every keyword, and all the
        // flags are off.
        byte plsql_mode = 65;
        // With a null context these stay false, so neither the trigger rule nor the fetch rule nor
        // the JAVA rule can apply.
        boolean inner_flag = false;
        boolean fetch_option_flag = false;
        boolean is_last_java = false;
        boolean is_in_trigger_def = false;
        
        if(p_lpca!=null)
        {
            // plsql_mode is a byte, so the switch below compares byte values against 67, 80 and
            // 83.
            plsql_mode = p_lpca.plsql_mode;
            inner_flag = p_lpca.innr_flag;
            fetch_option_flag = p_lpca.fetch_option_flag;
            // This is read before the JAVA check further down sets the flag, so a JAVA token
            // changes only later lookups and not its own.
            is_last_java = p_lpca.is_last_java;
            // The raw spelling is saved before the lookup, so it is set even when the word turns
            // out to be no keyword.
            p_lpca.v_token.rawids = s;
            is_in_trigger_def = p_lpca.is_in_trigger_def;
        }
        // The lookup is case-insensitive because both the table keys and the probe are
        // lower-cased.
        NlexKeyword keyword = keytable.get(s.toLowerCase());
        
        // A miss returns before any context field other than rawids is touched, so is_last_java
        // and fetch_option_flag keep their earlier values.
        if(keyword==null)
            return(KEYWORD_NOT_FOUND);

        // Tokens 938 and 940 are FREQ and MAX_RUN_DURATION in the table below.
        if ((keyword.getToken() == 938) || (keyword.getToken() == 940))
        {
            //FREQ and MAX_RUN_DURATION are keywords only inside a trigger definition
            if (!is_in_trigger_def)
                return(KEYWORD_NOT_FOUND);
        }

        // A keyword whose delete flag is set counts as found only in inner mode; otherwise it is
        // reported with its own negative code, not as "not found".
        if (keyword.getIs_delete() !=0 && !inner_flag)
            return(KEYWORD_IS_DELETED_RESERVED);

        // For ABSTRACT (token 1039) right after JAVA, mode 67 is forced so the PL-only check below
        // lets it through as a keyword.
        if(keyword.getToken() == 1039 && is_last_java) {
            plsql_mode = 67;
        }
        
        // In modes 67 and 80, PL-only keywords fall back to identifiers; in mode 83, SQL-only
        // keywords do. Other modes keep every keyword.
        switch (plsql_mode) {
        // Example: ABSTRACT has id flag 1. In mode 83 it would come back as -1, but after JAVA the
        // forced mode 67 reaches this case, where only PL-only flags are filtered, so 1039 is
        // returned.
        case 67:
        case 80:
            // In the table shown, every id flag is 0 or 1, so with those entries this test finds
            // no match and no keyword is dropped here.
            if (KW_IS_PL_ID(keyword.getId_flag()))
                return(KEYWORD_NOT_FOUND);
            break;
        case 83:
            // Example: LOOP, token 449, has id flag 1. In mode 83 the lookup gives -1, while in
            // mode 80 or 65 it gives 449.
            if (KW_IS_SQL_ID(keyword.getId_flag()))
                return(KEYWORD_NOT_FOUND);
            break;
        default:
            break;
        }

        // LAST (token 441) while the fetch-option flag is set is returned as token 974, and the
        // flag is cleared so that only the first LAST is changed.
        if ((keyword.getToken() == 441) && fetch_option_flag)
        {
            // p_lpca must not be null here. The flag can only be true when p_lpca was given,
            // because it defaults to false.
            p_lpca.fetch_option_flag = false;
            // Token 974 belongs to no entry in the table, so nlex_lookup_keyword_2(974) returns
            // null for it.
            return(974);
        }
        
        // JAVA (token 1030) sets is_last_java, which later turns ABSTRACT into a keyword. Nothing
        // in this method clears the flag again.
        if(keyword.getToken() == 1030 && p_lpca != null) {
            p_lpca.is_last_java = true;
        }

        // Reached only after every filter has passed. The value is the token from the table,
        // unchanged.
        return (keyword.getToken());
    }

	/**
	 * Returns null for a token that has no keyword.
	 */
	public static String nlex_lookup_keyword_2(int token){
		// Token 755 is shared by PLS_INTEGER and INTEGER. INTEGER is named here explicitly,
		// because the reverse table keeps only the last spelling added for a token.
		if (token == 755)
			return "INTEGER";
		else
		return keyTokentable.get(token);
	}

	/**
	 * Does not depend on any lexer context, so mode, trigger and delete rules play no part.
	 * Examples: "select" has reserved value 2 and gives true; "BEGIN" has 0 and gives true;
	 * "abort" has 1 with extra flag 0 and gives false; "CLOSE" has 1 with extra flag 3 and gives
	 * true. Any word not in the table gives false.
	 */
	public static boolean nlex_is_keyword_reserved(String s)
	{
		// The variable is assigned on the next statement, so its null start value is never used.
		NlexKeyword keyword = null;

		/* Search for keyword in lookup table */
		keyword = keytable.get(s.toLowerCase());
		if((keyword!=null)){
			// A keyword counts as reserved when its reserved value is anything but KW_RSVD_NONE,
			// or when it is KW_RSVD_NONE with a nonzero extra flag.
			if((keyword.getReserved() ==  KW_RSVD_NONE && keyword.getExtra_flag() !=0) ||
					keyword.getReserved() !=  KW_RSVD_NONE){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	public void nlex_adjust_for_sql92(
	                    int                    ini_index_compatible_mode
	                    )
	{
	    
	}


	/**
	 * Fields as read by the getters used here: the name, the token, the reserved value, the id
	 * flag (0 none, 1 SQL only, 2 PL only) and, in the seventh place, the extra flag. Several
	 * names share a token, such as ELSEIF and ELSIF, or EXEC and EXECUTE.
	 */
	private static NlexKeyword[] keywords = {
				new NlexKeyword("IFNULL", 268, 1, 0, null, null, 0, 0),
				new NlexKeyword("ABORT", 270, 1, 0, null, null, 0, 0),
				new NlexKeyword("ABSOLUTE", 271, 0, 1, null, null, 0, 0),
				new NlexKeyword("ACROSS", 722, 1, 0, null, null, 0, 0),
				new NlexKeyword("ACTION", 272, 1, 0, null, null, 0, 0),
				new NlexKeyword("ADD", 273, 2, 0, null, null, 0, 0),
				new NlexKeyword("ADVANCED", 274, 1, 0, null, null, 0, 0),
				new NlexKeyword("AFTER", 275, 1, 0, null, null, 0, 0),
				new NlexKeyword("ALL", 276, 2, 0, null, null, 0, 0),
				new NlexKeyword("ALTER", 277, 2, 0, null, null, 0, 0),
				new NlexKeyword("AND", 278, 2, 0, null, null, 0, 0),
				new NlexKeyword("ANY", 282, 2, 0, null, null, 0, 0),
				new NlexKeyword("ARRAYLEN", 283, 0, 0, null, null, 0, 0),
				new NlexKeyword("ARCHIVEDIR", 344, 1, 0, null, null, 0, 0),
				new NlexKeyword("ARCHIVELOG", 341, 1, 0, null, null, 0, 0),
				new NlexKeyword("ARCHIVESTYLE", 343, 1, 0, null, null, 0, 0),
				new NlexKeyword("AS", 284, 2, 0, null, null, 0, 0),
				new NlexKeyword("ASC", 285, 2, 0, null, null, 0, 0),
				new NlexKeyword("ASSIGN", 286, 0, 1, null, null, 0, 0),
				new NlexKeyword("AT", 287, 1, 0, null, null, 0, 0),
				new NlexKeyword("ATTACH", 710, 1, 0, null, null, 0, 0),
				new NlexKeyword("AUDIT", 608, 2, 0, null, null, 0, 0),
				new NlexKeyword("AUTHID", 900, 1, 0, null, null, 0, 0),
				new NlexKeyword("AUTHORIZATION", 288, 0, 1, null, null, 1, 0),
				new NlexKeyword("AUTO", 723, 1, 0, null, null, 0, 0),
				new NlexKeyword("AVG", 289, 1, 0, null, null, 0, 0),
				new NlexKeyword("BACKUP", 292, 1, 0, null, null, 0, 0),
				new NlexKeyword("BACKUPDIR", 345, 1, 0, null, null, 0, 0),
				new NlexKeyword("BACKUPINFO", 347, 1, 0, null, null, 0, 0),
				new NlexKeyword("BACKUPSET", 352, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAXPIECESIZE", 354, 1, 0, null, null, 0, 0),
				new NlexKeyword("DEVICE", 355, 1, 0, null, null, 0, 0),
				new NlexKeyword("DELIMITED", 340, 1, 0, null, null, 0, 0),
				new NlexKeyword("PARMS", 356, 1, 0, null, null, 0, 0),
				new NlexKeyword("TRACE", 357, 1, 0, null, null, 0, 0),
				new NlexKeyword("FILE", 358, 1, 0, null, null, 0, 0),
				new NlexKeyword("BAKFILE", 346, 1, 0, null, null, 0, 0),
				new NlexKeyword("PARALLEL", 348, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOPARALLEL", 349, 1, 0, null, null, 0, 0),
				new NlexKeyword("BEFORE", 294, 1, 0, null, null, 0, 0),
				new NlexKeyword("BEGIN", 295, 0, 0, null, null, 0, 0),
				new NlexKeyword("BETWEEN", 296, 2, 0, null, null, 0, 0),
				new NlexKeyword("BIGDATEDIFF", 606, 0, 0, null, null, 0, 0),
				new NlexKeyword("BIGINT", 734, 1, 0, null, null, 0, 0),
				new NlexKeyword("BINARY", 735, 0, 0, null, null, 0, 0),
				new NlexKeyword("BIT", 736, 1, 0, null, null, 0, 0),
				new NlexKeyword("BITMAP", 566, 1, 0, null, null, 0, 0),
				new NlexKeyword("BLOB", 737, 1, 0, null, null, 0, 0),
				new NlexKeyword("BLOCK", 809, 1, 0, null, null, 0, 0),
				new NlexKeyword("BOOL", 738, 0, 1, null, null, 0, 0),
				new NlexKeyword("BOOLEAN", 739, 1, 0, null, null, 0, 0),
				new NlexKeyword("BOTH", 584, 0, 0, null, null, 0, 0),
				new NlexKeyword("BSTRING", 1019, 0, 1, null, null, 0, 0),
				new NlexKeyword("BTREE", 827, 1, 0, null, null, 0, 0),
				new NlexKeyword("BY", 298, 2, 0, null, null, 0, 0),
				new NlexKeyword("BYTE", 740, 0, 0, null, null, 0, 0),
				new NlexKeyword("CACHE", 644, 1, 0, null, null, 0, 0),
				new NlexKeyword("CALCULATE", 301, 1, 0, null, null, 0, 0),
				new NlexKeyword("CALL", 302, 0, 0, null, null, 0, 0),
				new NlexKeyword("CASCADE", 303, 1, 0, null, null, 0, 0),
				new NlexKeyword("CASCADED", 304, 1, 0, null, null, 0, 0),
				new NlexKeyword("CASE", 305, 2, 0, null, null, 0, 0),
				new NlexKeyword("CASE_SENSITIVE", 1005, 1, 0, null, null, 0, 0),
				new NlexKeyword("CAST", 306, 0, 0, null, null, 0, 0),
				new NlexKeyword("CATALOG", 620, 1, 0, null, null, 0, 0),
				new NlexKeyword("CHAIN", 307, 1, 0, null, null, 0, 0),
				new NlexKeyword("CHAR", 741, 2, 0, null, null, 0, 0),
				new NlexKeyword("CHARACTER", 742, 1, 0, null, null, 0, 0),
				new NlexKeyword("CUMULATIVE", 626, 1, 0, null, null, 0, 0),
				new NlexKeyword("NCHAR", 749, 1, 0, null, null, 0, 0),
				new NlexKeyword("NCHARACTER", 750, 1, 0, null, null, 0, 0),
				new NlexKeyword("NATIONAL", 751, 1, 0, null, null, 0, 0),
				new NlexKeyword("CHECK", 308, 2, 0, null, null, 0, 0),
				new NlexKeyword("CIPHER", 811, 1, 0, null, null, 0, 0),
				new NlexKeyword("CLOB", 743, 1, 0, null, null, 0, 0),
				new NlexKeyword("CLOSE", 309, 1, 0, null, null, 3, 0),
				new NlexKeyword("CLUSTER", 651, 2, 0, null, null, 0, 0),
				new NlexKeyword("COLUMN", 313, 2, 0, null, null, 0, 0),
				new NlexKeyword("COMMIT", 314, 0, 0, null, null, 0, 0),
				new NlexKeyword("COMMITTED", 315, 1, 0, null, null, 0, 0),
				new NlexKeyword("COMMITWORK", 316, 0, 1, null, null, 0, 0),
				new NlexKeyword("COMMENT", 317, 0, 0, null, null, 0, 0),
				new NlexKeyword("COMPILE", 318, 1, 0, null, null, 0, 0),
				new NlexKeyword("DUMP", 919, 1, 0, null, null, 0, 0),
				new NlexKeyword("JOB", 828, 1, 0, null, null, 0, 0),
				new NlexKeyword("COMPRESS", 709, 1, 0, null, null, 0, 0),
				new NlexKeyword("COMPRESSED", 708, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONNECT", 514, 2, 0, null, null, 0, 0),
				new NlexKeyword("CONNECT_BY_ISLEAF", 712, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONNECT_BY_ISCYCLE", 713, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONNECT_BY_ROOT", 714, 0, 0, null, null, 0, 0),
				new NlexKeyword("CONSTANT", 599, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONSTRAINT", 323, 0, 0, null, null, 0, 0),
				new NlexKeyword("CONSTRAINTS", 925, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONSTRUCTOR", 874, 1, 0, null, null, 3, 0),
				new NlexKeyword("CONTAINS", 655, 0, 0, null, null, 0, 0),
				new NlexKeyword("CONTEXT", 798, 0, 0, null, null, 0, 0),
				new NlexKeyword("DICTIONARY", 799, 1, 0, null, null, 0, 0),
				new NlexKeyword("DISKGROUP", 1003, 1, 0, null, null, 0, 0),
				new NlexKeyword("PRIVILEGE", 800, 1, 0, null, null, 0, 0),
				new NlexKeyword("REPLAY", 801, 1, 0, null, null, 0, 0),
				new NlexKeyword("BACKED", 293, 1, 0, null, null, 0, 0),
				new NlexKeyword("BUFFER", 802, 1, 0, null, null, 0, 0),
				new NlexKeyword("LEXER", 808, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONVERT", 581, 0, 0, null, null, 0, 0),
				new NlexKeyword("COPY", 866, 1, 0, null, null, 0, 0),
				new NlexKeyword("CORRESPONDING", 324, 0, 0, null, null, 0, 0),
				new NlexKeyword("COUNT", 325, 1, 0, null, null, 0, 0),
				new NlexKeyword("CREATE", 327, 2, 0, null, null, 0, 0),
				new NlexKeyword("CROSS", 328, 0, 0, null, null, 2, 0),
				new NlexKeyword("CRYPTO", 810, 0, 0, null, null, 0, 0),
				new NlexKeyword("CTLFILE", 333, 1, 0, null, null, 0, 0),
				new NlexKeyword("CURRENT", 329, 2, 0, null, null, 0, 0),
				new NlexKeyword("CURRENT_USER", 901, 1, 0, null, null, 0, 0),
				new NlexKeyword("CURRENT_SCHEMA", 902, 1, 0, null, null, 0, 0),
				new NlexKeyword("CURSOR", 330, 0, 0, null, null, 0, 0),
				new NlexKeyword("CYCLE", 639, 1, 0, null, null, 0, 0),
				new NlexKeyword("SEARCH", 643, 1, 0, null, null, 0, 0),
				new NlexKeyword("DEPTH", 642, 1, 0, null, null, 0, 0),
				new NlexKeyword("BREADTH", 641, 1, 0, null, null, 0, 0),
				new NlexKeyword("DATABASE", 331, 1, 0, null, null, 0, 0),
				new NlexKeyword("DATA", 359, 1, 0, null, null, 0, 0),
				new NlexKeyword("DATAFILE", 332, 1, 0, null, null, 0, 0),
				new NlexKeyword("DATE", 744, 1, 0, null, null, 0, 0),
				new NlexKeyword("DATEADD", 604, 0, 0, null, null, 0, 0),
				new NlexKeyword("DATEDIFF", 605, 0, 0, null, null, 0, 0),
				new NlexKeyword("DATETIME", 745, 1, 0, null, null, 0, 0),
				new NlexKeyword("DAY", 730, 1, 0, null, null, 0, 0),
				new NlexKeyword("DATEPART", 607, 0, 0, null, null, 0, 0),
				new NlexKeyword("DBFILE", 700, 1, 0, null, null, 0, 0),
				new NlexKeyword("DEBUG", 338, 1, 0, null, null, 0, 0),
				new NlexKeyword("DDL", 930, 1, 0, null, null, 0, 0),
				new NlexKeyword("DEC", 746, 1, 0, null, null, 0, 0),
				new NlexKeyword("DECIMAL", 747, 2, 0, null, null, 0, 0),
				new NlexKeyword("DECLARE", 361, 2, 0, null, null, 0, 0),
				new NlexKeyword("DECODE", 362, 0, 0, null, null, 0, 0),
				new NlexKeyword("DEFAULT", 363, 2, 0, null, null, 0, 0),
				new NlexKeyword("DEFERRABLE", 364, 1, 0, null, null, 0, 0),
				new NlexKeyword("DEFERRED", 365, 1, 0, null, null, 0, 0),
				new NlexKeyword("DEFINER", 903, 1, 0, null, null, 0, 0),
				new NlexKeyword("DELETE", 366, 2, 0, null, null, 0, 0),
				new NlexKeyword("DELETING", 615, 1, 0, null, null, 0, 0),
				new NlexKeyword("DELTA", 616, 1, 0, null, null, 0, 0),
				new NlexKeyword("DESC", 367, 2, 0, null, null, 0, 0),
				new NlexKeyword("DETACH", 711, 1, 0, null, null, 0, 0),
				new NlexKeyword("DETERMINISTIC", 908, 1, 0, null, null, 0, 0),
				new NlexKeyword("DIRECTORY", 926, 1, 0, null, null, 0, 0),
				new NlexKeyword("DISCONNECT", 370, 1, 0, null, null, 0, 0),
				new NlexKeyword("DISABLE", 368, 0, 0, null, null, 3, 0),
				new NlexKeyword("DISTINCT", 371, 2, 0, null, null, 0, 0),
				new NlexKeyword("DISTRIBUTED", 373, 0, 0, null, null, 0, 0),
				new NlexKeyword("DOUBLE", 748, 0, 0, null, null, 0, 0),
				new NlexKeyword("DOWN", 721, 1, 0, null, null, 0, 0),
				new NlexKeyword("DROP", 372, 2, 0, null, null, 0, 0),
				new NlexKeyword("EACH", 376, 1, 0, null, null, 0, 0),
				new NlexKeyword("ELSE", 377, 2, 0, null, null, 0, 0),
				new NlexKeyword("ELSEIF", 378, 0, 1, null, null, 0, 0),
				new NlexKeyword("ELSIF", 378, 0, 1, null, null, 0, 0),
				new NlexKeyword("ENABLE", 379, 0, 0, null, null, 3, 0),
				new NlexKeyword("ENCRYPT", 724, 1, 0, null, null, 0, 0),
				new NlexKeyword("ENCRYPTION", 374, 1, 0, null, null, 0, 0),
				new NlexKeyword("END", 380, 2, 0, null, null, 0, 0),
				new NlexKeyword("ESCAPE", 580, 1, 0, null, null, 0, 0),
				new NlexKeyword("EVENTS", 883, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXCEPT", 381, 0, 0, null, null, 2, 0),
				new NlexKeyword("EXCEPTION", 382, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXCLUSIVE", 591, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXEC", 383, 0, 0, null, null, 0, 0),
				new NlexKeyword("EXECUTE", 383, 0, 0, null, null, 0, 0),
				new NlexKeyword("EXISTS", 386, 2, 0, null, null, 0, 0),
				new NlexKeyword("EXIT", 387, 0, 1, null, null, 0, 0),
				new NlexKeyword("EXPLAIN", 388, 0, 1, null, null, 0, 0),
				new NlexKeyword("EXTERNAL", 389, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXTRACT", 596, 0, 0, null, null, 0, 0),
				new NlexKeyword("FETCH", 393, 2, 0, null, null, 0, 0),
				new NlexKeyword("FINAL", 872, 0, 1, null, null, 0, 0),
				new NlexKeyword("FILLFACTOR", 654, 1, 0, null, null, 0, 0),
				new NlexKeyword("FILEGROUP", 656, 1, 0, null, null, 0, 0),
				new NlexKeyword("FIRST", 394, 0, 0, null, null, 0, 0),
				new NlexKeyword("FLOAT", 752, 2, 0, null, null, 0, 0),
				new NlexKeyword("FOR", 395, 2, 0, null, null, 0, 0),
				new NlexKeyword("FORCE", 396, 1, 0, null, null, 0, 0),
				new NlexKeyword("FOREIGN", 397, 0, 0, null, null, 0, 0),
				new NlexKeyword("FREQUENCE", 398, 1, 0, null, null, 0, 0),
				new NlexKeyword("FROM", 399, 2, 0, null, null, 0, 0),
				new NlexKeyword("FULL", 400, 0, 0, null, null, 2, 0),
				new NlexKeyword("FULLY", 401, 0, 0, null, null, 0, 0),
				new NlexKeyword("FIELDS", 403, 1, 0, null, null, 0, 0),
				new NlexKeyword("FUNCTION", 404, 0, 0, null, null, 0, 0),
				new NlexKeyword("GLOBAL", 405, 1, 0, null, null, 0, 0),
				new NlexKeyword("GLOBALLY", 406, 1, 0, null, null, 0, 0),
				new NlexKeyword("GOTO", 407, 2, 0, null, null, 0, 0),
				new NlexKeyword("GRANT", 408, 2, 0, null, null, 0, 0),
				new NlexKeyword("GREAT", 988, 2, 0, null, null, 0, 0),
				new NlexKeyword("GROUP", 409, 2, 0, null, null, 0, 0),
				new NlexKeyword("HASH", 696, 1, 0, null, null, 0, 0),
				new NlexKeyword("HASHPARTMAP", 992, 2, 0, null, null, 0, 0),
				new NlexKeyword("HAVING", 411, 2, 0, null, null, 0, 0),
				new NlexKeyword("HEXTORAW", 652, 1, 0, null, null, 0, 0),
				new NlexKeyword("HIGH", 1002, 1, 0, null, null, 0, 0),
				new NlexKeyword("HOUR", 731, 1, 0, null, null, 0, 0),
				new NlexKeyword("IDENTIFIED", 417, 1, 0, null, null, 0, 0),
				new NlexKeyword("IDENTITY_INSERT", 623, 1, 0, null, null, 0, 0),
				new NlexKeyword("IDENTITY", 622, 0, 0, null, null, 0, 0),
				new NlexKeyword("IF", 418, 2, 0, null, null, 0, 0),
				new NlexKeyword("IMAGE", 753, 1, 0, null, null, 0, 0),
				new NlexKeyword("IMMEDIATE", 419, 2, 0, null, null, 0, 0),
				new NlexKeyword("IN", 420, 2, 0, null, null, 0, 0),
				new NlexKeyword("INCREASE", 421, 1, 0, null, null, 0, 0),
				new NlexKeyword("INCREMENT", 633, 1, 0, null, null, 0, 0),
				new NlexKeyword("INDEX", 423, 2, 0, null, null, 0, 0),
				new NlexKeyword("INITIAL", 649, 1, 0, null, null, 0, 0),
				new NlexKeyword("INITIALLY", 424, 1, 0, null, null, 0, 0),
				new NlexKeyword("INNER", 601, 0, 0, null, null, 2, 0),
				new NlexKeyword("INNERID", 812, 1, 0, null, null, 0, 0),
				new NlexKeyword("INSERT", 425, 2, 0, null, null, 0, 0),
				new NlexKeyword("INSERTING", 614, 1, 0, null, null, 0, 0),
				new NlexKeyword("INSTANTIABLE", 873, 1, 0, null, null, 3, 0),
				new NlexKeyword("OVERRIDING", 878, 1, 0, null, null, 3, 0),
				new NlexKeyword("INSTEAD", 796, 1, 0, null, null, 0, 0),
				new NlexKeyword("INT", 754, 0, 0, null, null, 0, 0),
				new NlexKeyword("PLS_INTEGER", 755, 1, 0, null, null, 0, 0),
				new NlexKeyword("INTEGER", 755, 1, 0, null, null, 0, 0),
				new NlexKeyword("INTENT", 592, 1, 0, null, null, 0, 0),
				new NlexKeyword("INTERSECT", 815, 2, 0, null, null, 2, 0),
				new NlexKeyword("INTERVAL", 597, 0, 0, null, null, 0, 0),
				new NlexKeyword("INTO", 426, 2, 0, null, null, 0, 0),
				new NlexKeyword("IS", 427, 2, 0, null, null, 0, 0),
				new NlexKeyword("ISOLATION", 428, 1, 0, null, null, 0, 0),
				new NlexKeyword("JOIN", 431, 0, 0, null, null, 2, 0),
				new NlexKeyword("KEY", 434, 1, 0, null, null, 0, 0),
				new NlexKeyword("LAST", 441, 1, 0, null, null, 0, 0),
				new NlexKeyword("LEADING", 585, 0, 0, null, null, 0, 0),
				new NlexKeyword("LEFT", 442, 0, 0, null, null, 2, 0),
				new NlexKeyword("LEVEL", 443, 1, 0, null, null, 0, 0),
				new NlexKeyword("LIKE", 444, 2, 0, null, null, 0, 0),
				new NlexKeyword("LINK", 657, 0, 0, null, null, 0, 0),
				new NlexKeyword("LOCAL", 445, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOCALLY", 446, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOCATION", 927, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOCK", 589, 1, 0, null, null, 3, 0),
				new NlexKeyword("UNLOCK", 594, 1, 0, null, null, 0, 0),
				new NlexKeyword("ACCOUNT", 595, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOCKED", 915, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOGFILE", 335, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOGIN", 447, 0, 0, null, null, 0, 0),
				new NlexKeyword("LOGON", 448, 1, 0, null, null, 0, 0),
				new NlexKeyword("LONGVARBINARY", 756, 1, 0, null, null, 0, 0),
				new NlexKeyword("LONGVARCHAR", 757, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOOP", 449, 0, 1, null, null, 0, 0),
				new NlexKeyword("MANUAL", 725, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAP", 790, 1, 0, null, null, 3, 0),
				new NlexKeyword("MATCH", 451, 1, 0, null, null, 0, 0),
				new NlexKeyword("MATCHED", 452, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAX", 453, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAXSIZE", 699, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAXVALUE", 634, 1, 0, null, null, 0, 0),
				new NlexKeyword("MEMBER", 791, 0, 1, null, null, 0, 0),
				new NlexKeyword("MERGE", 697, 1, 0, null, null, 0, 0),
				new NlexKeyword("MICRO", 987, 1, 0, null, null, 0, 0),
				new NlexKeyword("MIN", 454, 1, 0, null, null, 0, 0),
				new NlexKeyword("MINEXTENTS", 650, 1, 0, null, null, 0, 0),
				new NlexKeyword("MINUS", 814, 2, 0, null, null, 2, 0),
				new NlexKeyword("MINUTE", 732, 1, 0, null, null, 0, 0),
				new NlexKeyword("MINVALUE", 636, 1, 0, null, null, 0, 0),
				new NlexKeyword("MIRROR", 457, 1, 0, null, null, 0, 0),
				new NlexKeyword("MODE", 593, 1, 0, null, null, 0, 0),
				new NlexKeyword("MODIFY", 455, 1, 0, null, null, 0, 0),
				new NlexKeyword("MONEY", 758, 1, 0, null, null, 0, 0),
				new NlexKeyword("MONTH", 729, 1, 0, null, null, 0, 0),
				new NlexKeyword("MOUNT", 456, 1, 0, null, null, 0, 0),
				new NlexKeyword("MATERIALIZED", 459, 1, 0, null, null, 0, 0),
				new NlexKeyword("MOVE", 792, 1, 0, null, null, 0, 0),
				new NlexKeyword("MOVEMENT", 793, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAPPED", 458, 1, 0, null, null, 0, 0),
				new NlexKeyword("REFRESH", 460, 1, 0, null, null, 0, 0),
				new NlexKeyword("FAST", 461, 1, 0, null, null, 0, 0),
				new NlexKeyword("COMPLETE", 462, 1, 0, null, null, 0, 0),
				new NlexKeyword("DEMAND", 463, 1, 0, null, null, 0, 0),
				new NlexKeyword("NEVER", 464, 1, 0, null, null, 0, 0),
				new NlexKeyword("BUILD", 466, 1, 0, null, null, 0, 0),
				new NlexKeyword("PURGE", 467, 1, 0, null, null, 0, 0),
				new NlexKeyword("SYNCHRONOUS", 468, 1, 0, null, null, 0, 0),
				new NlexKeyword("ASYNCHRONOUS", 469, 1, 0, null, null, 0, 0),
				new NlexKeyword("PREBUILT", 470, 1, 0, null, null, 0, 0),
				new NlexKeyword("REDUCED", 471, 1, 0, null, null, 0, 0),
				new NlexKeyword("NATURAL", 602, 0, 0, null, null, 2, 0),
				new NlexKeyword("NEW", 474, 0, 0, null, null, 0, 0),
				new NlexKeyword("NEXT", 473, 0, 0, null, null, 0, 0),
				new NlexKeyword("NO", 726, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOARCHIVELOG", 342, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOAUDIT", 611, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOROWDEPENDENCIES", 937, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOT", 475, 2, 0, null, null, 0, 0),
				new NlexKeyword("NOCACHE", 645, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOCYCLE", 640, 0, 0, null, null, 0, 0),
				new NlexKeyword("NOMAXVALUE", 635, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOMINVALUE", 637, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOORDER", 646, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOWAIT", 477, 1, 0, null, null, 0, 0),
				new NlexKeyword("NULL", 478, 2, 0, null, null, 0, 0),
				new NlexKeyword("NULLS", 479, 1, 0, null, null, 0, 0),
				new NlexKeyword("NUMBER", 759, 1, 0, null, null, 0, 0),
				new NlexKeyword("NUMERIC", 760, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOSORT", 430, 1, 0, null, null, 0, 0),
				new NlexKeyword("OBJECT", 786, 0, 0, null, null, 0, 0),
				new NlexKeyword("OF", 481, 2, 0, null, null, 0, 0),
				new NlexKeyword("OFF", 482, 1, 0, null, null, 0, 0),
				new NlexKeyword("OFFLINE", 774, 1, 0, null, null, 0, 0),
				new NlexKeyword("OFFSET", 483, 1, 0, null, null, 2, 0),
				new NlexKeyword("OLD", 484, 1, 0, null, null, 3, 0),
				new NlexKeyword("ON", 485, 2, 0, null, null, 0, 0),
				new NlexKeyword("ONCE", 826, 1, 0, null, null, 0, 0),
				new NlexKeyword("ONLINE", 773, 1, 0, null, null, 0, 0),
				new NlexKeyword("ONLY", 486, 1, 0, null, null, 0, 0),
				new NlexKeyword("OPEN", 487, 1, 0, null, null, 3, 0),
				new NlexKeyword("OPTIMIZE", 647, 1, 0, null, null, 0, 0),
				new NlexKeyword("OPTION", 488, 1, 0, null, null, 0, 0),
				new NlexKeyword("OR", 489, 2, 0, null, null, 0, 0),
				new NlexKeyword("ORDER", 490, 2, 0, null, null, 0, 0),
				new NlexKeyword("OUT", 491, 0, 0, null, null, 0, 0),
				new NlexKeyword("OUTER", 492, 1, 0, null, null, 0, 0),
				new NlexKeyword("OVERLAPS", 598, 1, 0, null, null, 0, 0),
				new NlexKeyword("PACKAGE", 716, 1, 0, null, null, 0, 0),
				new NlexKeyword("PAGE", 797, 1, 0, null, null, 0, 0),
				new NlexKeyword("PARTIAL", 493, 1, 0, null, null, 0, 0),
				new NlexKeyword("PARTITION", 504, 0, 0, null, null, 0, 0),
				new NlexKeyword("PARTITIONS", 505, 1, 0, null, null, 0, 0),
				new NlexKeyword("PENDANT", 494, 0, 0, null, null, 0, 0),
				new NlexKeyword("PERCENT", 628, 0, 0, null, null, 0, 0),
				new NlexKeyword("PRECISION", 495, 1, 0, null, null, 0, 0),
				new NlexKeyword("PRESERVE", 496, 1, 0, null, null, 0, 0),
				new NlexKeyword("PRIMARY", 497, 2, 0, null, null, 0, 0),
				new NlexKeyword("PRINT", 498, 0, 1, null, null, 0, 0),
				new NlexKeyword("PRIOR", 499, 2, 0, null, null, 0, 0),
				new NlexKeyword("PRIVILEGES", 512, 2, 0, null, null, 0, 0),
				new NlexKeyword("PROCEDURE", 513, 2, 0, null, null, 0, 0),
				new NlexKeyword("PUBLIC", 775, 2, 0, null, null, 0, 0),
				new NlexKeyword("RAISE", 524, 0, 1, null, null, 0, 0),
				new NlexKeyword("RANDOMLY", 865, 1, 0, null, null, 0, 0),
				new NlexKeyword("RANGE", 509, 1, 0, null, null, 0, 0),
				new NlexKeyword("RAWTOHEX", 653, 1, 0, null, null, 0, 0),
				new NlexKeyword("READ", 516, 1, 0, null, null, 0, 0),
				new NlexKeyword("REAL", 761, 1, 0, null, null, 0, 0),
				new NlexKeyword("REBUILD", 803, 1, 0, null, null, 0, 0),
				new NlexKeyword("RECORD", 778, 0, 1, null, null, 0, 0),
				new NlexKeyword("RECORDS", 779, 1, 0, null, null, 0, 0),
				new NlexKeyword("REF", 787, 0, 0, null, null, 0, 0),
				new NlexKeyword("REFERENCES", 518, 0, 0, null, null, 0, 0),
				new NlexKeyword("REFERENCE", 519, 0, 0, null, null, 0, 0),
				new NlexKeyword("REFERENCING", 520, 0, 0, null, null, 0, 0),
				new NlexKeyword("RELATIVE", 521, 0, 1, null, null, 0, 0),
				new NlexKeyword("RENAME", 522, 1, 0, null, null, 0, 0),
				new NlexKeyword("REPEAT", 523, 0, 0, null, null, 0, 0),
				new NlexKeyword("REPEATABLE", 525, 1, 0, null, null, 0, 0),
				new NlexKeyword("REPLACE", 526, 1, 0, null, null, 0, 0),
				new NlexKeyword("RESIZE", 517, 1, 0, null, null, 0, 0),
				new NlexKeyword("RESTORE", 527, 1, 0, null, null, 0, 0),
				new NlexKeyword("RESTRICT", 528, 1, 0, null, null, 0, 0),
				new NlexKeyword("RESULT", 876, 1, 0, null, null, 0, 0),
				new NlexKeyword("RETURN", 529, 0, 0, null, null, 0, 0),
				new NlexKeyword("REVERSE", 530, 0, 0, null, null, 0, 0),
				new NlexKeyword("REVOKE", 531, 2, 0, null, null, 0, 0),
				new NlexKeyword("RIGHT", 532, 0, 0, null, null, 2, 0),
				new NlexKeyword("ROLE", 533, 1, 0, null, null, 0, 0),
				new NlexKeyword("ROLLBACK", 534, 0, 0, null, null, 0, 0),
				new NlexKeyword("ROLLFILE", 334, 1, 0, null, null, 0, 0),
				new NlexKeyword("ROOT", 718, 1, 0, null, null, 0, 0),
				new NlexKeyword("ROW", 535, 2, 0, null, null, 0, 0),
				new NlexKeyword("ROWCOUNT", 536, 1, 0, null, null, 0, 0),
				new NlexKeyword("ROWDEPENDENCIES", 936, 1, 0, null, null, 0, 0),
				new NlexKeyword("ROWNUM", 537, 2, 0, null, null, 0, 0),
				new NlexKeyword("ROWS", 538, 2, 0, null, null, 0, 0),
				new NlexKeyword("SALT", 727, 1, 0, null, null, 0, 0),
				new NlexKeyword("SAVEPOINT", 539, 0, 0, null, null, 0, 0),
				new NlexKeyword("SCHEMA", 540, 0, 0, null, null, 0, 0),
				new NlexKeyword("SCN", 858, 0, 0, null, null, 0, 0),
				new NlexKeyword("SECOND", 733, 1, 0, null, null, 0, 0),
				new NlexKeyword("SELECT", 541, 2, 0, null, null, 0, 0),
				new NlexKeyword("SELF", 875, 1, 0, null, null, 0, 0),
				new NlexKeyword("SEQUENCE", 630, 1, 0, null, null, 0, 0),
				new NlexKeyword("SERIALIZABLE", 542, 1, 0, null, null, 0, 0),
				new NlexKeyword("SERVER", 823, 1, 0, null, null, 0, 0),
				new NlexKeyword("SET", 543, 2, 0, null, null, 0, 0),
				new NlexKeyword("SHARE", 590, 1, 0, null, null, 0, 0),
				new NlexKeyword("SIBLINGS", 813, 1, 0, null, null, 0, 0),
				new NlexKeyword("SIZE", 336, 1, 0, null, null, 0, 0),
				new NlexKeyword("SMALLINT", 762, 1, 0, null, null, 0, 0),
				new NlexKeyword("SNAPSHOT", 544, 1, 0, null, null, 0, 0),
				new NlexKeyword("SOME", 545, 0, 0, null, null, 0, 0),
				new NlexKeyword("SOUND", 763, 1, 0, null, null, 0, 0),
				new NlexKeyword("SPATIAL", 764, 1, 0, null, null, 0, 0),
				new NlexKeyword("SPLIT", 511, 1, 0, null, null, 0, 0),
				new NlexKeyword("SQL", 546, 1, 0, null, null, 0, 0),
				new NlexKeyword("STATEMENT", 547, 1, 0, null, null, 0, 0),
				new NlexKeyword("STYLE", 698, 1, 0, null, null, 0, 0),
				new NlexKeyword("STORAGE", 648, 1, 0, null, null, 0, 0),
				new NlexKeyword("STRIPING", 1001, 1, 0, null, null, 0, 0),
				new NlexKeyword("SUBPARTITION", 506, 0, 0, null, null, 0, 0),
				new NlexKeyword("SUBPARTITIONS", 507, 1, 0, null, null, 0, 0),
				new NlexKeyword("SUBSTRING", 621, 1, 0, null, null, 0, 0),
				new NlexKeyword("SUCCESSFUL", 610, 1, 0, null, null, 0, 0),
				new NlexKeyword("SUM", 548, 1, 0, null, null, 0, 0),
				new NlexKeyword("SWITCH", 510, 0, 1, null, null, 0, 0),
				new NlexKeyword("SYNC", 807, 1, 0, null, null, 0, 0),
				new NlexKeyword("SYNONYM", 781, 2, 0, null, null, 0, 0),
				new NlexKeyword("SYS_CONNECT_BY_PATH", 715, 1, 0, null, null, 0, 0),
				new NlexKeyword("TABLESPACE", 551, 1, 0, null, null, 0, 0),
				new NlexKeyword("TABLE", 550, 2, 0, null, null, 0, 0),
				new NlexKeyword("TEMPLATE", 508, 1, 0, null, null, 0, 0),
				new NlexKeyword("TEMPORARY", 552, 1, 0, null, null, 0, 0),
				new NlexKeyword("TEXT", 765, 1, 0, null, null, 0, 0),
				new NlexKeyword("THEN", 553, 1, 0, null, null, 0, 0),
				new NlexKeyword("TIES", 629, 1, 0, null, null, 0, 0),
				new NlexKeyword("TIME", 766, 1, 0, null, null, 0, 0),
				new NlexKeyword("TIMER", 824, 1, 0, null, null, 0, 0),
				new NlexKeyword("TIMESTAMP", 767, 1, 0, null, null, 0, 0),
				new NlexKeyword("TIMESTAMPADD", 612, 0, 0, null, null, 0, 0),
				new NlexKeyword("TIMESTAMPDIFF", 613, 0, 0, null, null, 0, 0),
				new NlexKeyword("TINYINT", 768, 1, 0, null, null, 0, 0),
				new NlexKeyword("TO", 554, 2, 0, null, null, 0, 0),
				new NlexKeyword("TOP", 627, 0, 0, null, null, 0, 0),
				new NlexKeyword("TRAILING", 586, 0, 0, null, null, 0, 0),
				new NlexKeyword("TRANSACTION", 555, 1, 0, null, null, 0, 0),
				new NlexKeyword("TRIGGER", 556, 2, 0, null, null, 0, 0),
				new NlexKeyword("TRIGGERS", 618, 1, 0, null, null, 0, 0),
				new NlexKeyword("TRIM", 587, 0, 0, null, null, 0, 0),
				new NlexKeyword("THROUGH", 515, 0, 0, null, null, 0, 0),
				new NlexKeyword("TRUNCATE", 561, 0, 0, null, null, 0, 0),
				new NlexKeyword("TRUNCSIZE", 337, 1, 0, null, null, 0, 0),
				new NlexKeyword("TYPE", 777, 1, 0, null, null, 3, 0),
				new NlexKeyword("UNCOMMITTED", 563, 1, 0, null, null, 0, 0),
				new NlexKeyword("UNDER", 719, 1, 0, null, null, 0, 0),
				new NlexKeyword("UNION", 564, 2, 0, null, null, 0, 0),
				new NlexKeyword("UNIQUE", 565, 2, 0, null, null, 0, 0),
				new NlexKeyword("UNTIL", 567, 0, 1, null, null, 0, 0),
				new NlexKeyword("UP", 720, 1, 0, null, null, 0, 0),
				new NlexKeyword("UPDATE", 568, 2, 0, null, null, 0, 0),
				new NlexKeyword("UPDATING", 617, 1, 0, null, null, 0, 0),
				new NlexKeyword("USER", 569, 2, 0, null, null, 0, 0),
				new NlexKeyword("USING", 600, 0, 0, null, null, 0, 0),
				new NlexKeyword("USE_HASH", 884, 1, 0, null, null, 0, 0),
				new NlexKeyword("USE_MERGE", 885, 1, 0, null, null, 0, 0),
				new NlexKeyword("USE_NL", 886, 1, 0, null, null, 0, 0),
				new NlexKeyword("USE_NL_WITH_INDEX", 887, 1, 0, null, null, 0, 0),
				new NlexKeyword("VALUE", 570, 1, 0, null, null, 0, 0),
				new NlexKeyword("VALUES", 571, 2, 0, null, null, 0, 0),
				new NlexKeyword("VARBINARY", 769, 1, 0, null, null, 0, 0),
				new NlexKeyword("VARCHAR", 770, 1, 0, null, null, 0, 0),
				new NlexKeyword("VARCHAR2", 771, 1, 0, null, null, 0, 0),
				new NlexKeyword("VARRAY", 772, 0, 1, null, null, 0, 0),
				new NlexKeyword("VARYING", 572, 1, 0, null, null, 0, 0),
				new NlexKeyword("VARIANCE", 290, 1, 0, null, null, 0, 0),
				new NlexKeyword("SINCE", 549, 1, 0, null, null, 0, 0),
				new NlexKeyword("SKIP", 914, 1, 0, null, null, 0, 0),
				new NlexKeyword("STDDEV", 291, 1, 0, null, null, 0, 0),
				new NlexKeyword("VIEW", 573, 2, 0, null, null, 0, 0),
				new NlexKeyword("VSIZE", 582, 1, 0, null, null, 0, 0),
				new NlexKeyword("WAIT", 913, 1, 0, null, null, 0, 0),
				new NlexKeyword("WEEK", 825, 1, 0, null, null, 0, 0),
				new NlexKeyword("WHEN", 574, 2, 0, null, null, 0, 0),
				new NlexKeyword("WHENEVER", 609, 2, 0, null, null, 0, 0),
				new NlexKeyword("WHERE", 575, 2, 0, null, null, 2, 0),
				new NlexKeyword("WHILE", 576, 0, 1, null, null, 0, 0),
				new NlexKeyword("WITH", 577, 2, 0, null, null, 0, 0),
				new NlexKeyword("WORK", 578, 1, 0, null, null, 0, 0),
				new NlexKeyword("WRITE", 579, 1, 0, null, null, 0, 0),
				new NlexKeyword("YEAR", 728, 1, 0, null, null, 0, 0),
				new NlexKeyword("ANALYZE", 658, 1, 0, null, null, 0, 0),
				new NlexKeyword("SERERR", 659, 1, 0, null, null, 0, 0),
				new NlexKeyword("SUSPEND", 660, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOGOUT", 661, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOGOFF", 662, 1, 0, null, null, 0, 0),
				new NlexKeyword("RELATED", 664, 1, 0, null, null, 0, 0),
				new NlexKeyword("LIMIT", 665, 0, 0, null, null, 0, 0),
				new NlexKeyword("UNLIMITED", 666, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXTERNALLY", 667, 1, 0, null, null, 0, 0),
				new NlexKeyword("SESSION_PER_USER", 670, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONNECT_IDLE_TIME", 671, 1, 0, null, null, 0, 0),
				new NlexKeyword("FAILED_LOGIN_ATTEMPS", 672, 1, 0, null, null, 0, 0),
				new NlexKeyword("FAILED_LOGIN_ATTEMPTS", 673, 1, 0, null, null, 0, 0),
				new NlexKeyword("PASSWORD_LIFE_TIME", 674, 1, 0, null, null, 0, 0),
				new NlexKeyword("PASSWORD_REUSE_TIME", 676, 1, 0, null, null, 0, 0),
				new NlexKeyword("PASSWORD_REUSE_MAX", 677, 1, 0, null, null, 0, 0),
				new NlexKeyword("PASSWORD_LOCK_TIME", 678, 1, 0, null, null, 0, 0),
				new NlexKeyword("PASSWORD_GRACE_TIME", 679, 1, 0, null, null, 0, 0),
				new NlexKeyword("CPU_PER_CALL", 680, 1, 0, null, null, 0, 0),
				new NlexKeyword("CPU_PER_SESSION", 681, 1, 0, null, null, 0, 0),
				new NlexKeyword("MEM_SPACE", 682, 1, 0, null, null, 0, 0),
				new NlexKeyword("READ_PER_CALL", 683, 1, 0, null, null, 0, 0),
				new NlexKeyword("READ_PER_SESSION", 684, 1, 0, null, null, 0, 0),
				new NlexKeyword("RULE", 686, 1, 0, null, null, 0, 0),
				new NlexKeyword("STARTUP", 687, 1, 0, null, null, 0, 0),
				new NlexKeyword("LABEL", 685, 1, 0, null, null, 0, 0),
				new NlexKeyword("SHUTDOWN", 688, 1, 0, null, null, 0, 0),
				new NlexKeyword("TIMES", 689, 1, 0, null, null, 0, 0),
				new NlexKeyword("ALLOW_IP", 691, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOT_ALLOW_IP", 692, 1, 0, null, null, 0, 0),
				new NlexKeyword("ALLOW_DATETIME", 693, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOT_ALLOW_DATETIME", 694, 1, 0, null, null, 0, 0),
				new NlexKeyword("PASSWORD_POLICY", 690, 1, 0, null, null, 0, 0),
				new NlexKeyword("EVENTINFO", 663, 1, 0, null, null, 0, 0),
				new NlexKeyword("DISKSPACE", 695, 0, 0, null, null, 0, 0),
				new NlexKeyword("DEREF", 788, 1, 0, null, null, 0, 0),
				new NlexKeyword("DANGLING", 794, 1, 0, null, null, 0, 0),
				new NlexKeyword("RETURNING", 795, 0, 0, null, null, 0, 0),
				new NlexKeyword("SCOPE", 789, 1, 0, null, null, 0, 0),
				new NlexKeyword("STRING", 1010, 1, 0, null, null, 0, 0),
				new NlexKeyword("SBYTE", 1011, 0, 1, null, null, 0, 0),
				new NlexKeyword("SHORT", 1012, 0, 1, null, null, 0, 0),
				new NlexKeyword("USHORT", 1013, 0, 1, null, null, 0, 0),
				new NlexKeyword("UINT", 1014, 0, 1, null, null, 0, 0),
				new NlexKeyword("LONG", 1015, 1, 0, null, null, 0, 0),
				new NlexKeyword("ULONG", 1016, 0, 1, null, null, 0, 0),
				new NlexKeyword("VOID", 1017, 0, 1, null, null, 0, 0),
				new NlexKeyword("CONST", 1022, 0, 1, null, null, 0, 0),
				new NlexKeyword("DO", 1023, 0, 1, null, null, 0, 0),
				new NlexKeyword("BREAK", 1024, 0, 1, null, null, 0, 0),
				new NlexKeyword("CONTINUE", 1025, 0, 1, null, null, 0, 0),
				new NlexKeyword("THROW", 1026, 0, 1, null, null, 0, 0),
				new NlexKeyword("FINALLY", 1027, 0, 1, null, null, 0, 0),
				new NlexKeyword("TRY", 1028, 0, 1, null, null, 0, 0),
				new NlexKeyword("CATCH", 1029, 0, 1, null, null, 0, 0),
				new NlexKeyword("PROTECTED", 1037, 0, 1, null, null, 0, 0),
				new NlexKeyword("PRIVATE", 1038, 0, 1, null, null, 0, 0),
				new NlexKeyword("ABSTRACT", 1039, 0, 1, null, null, 0, 0),
				new NlexKeyword("SEALED", 1040, 0, 1, null, null, 0, 0),
				new NlexKeyword("STATIC", 1041, 0, 0, null, null, 0, 0),
				new NlexKeyword("READONLY", 1042, 1, 0, null, null, 0, 0),
				new NlexKeyword("VIRTUAL", 1043, 0, 0, null, null, 0, 0),
				new NlexKeyword("VISIBLE", 921, 1, 0, null, null, 0, 0),
				new NlexKeyword("OVERRIDE", 1044, 0, 1, null, null, 0, 0),
				new NlexKeyword("EXTENDS", 1046, 1, 0, null, null, 0, 0),
				new NlexKeyword("NODE", 1047, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXTERN", 1045, 0, 1, null, null, 0, 0),
				new NlexKeyword("JAVA", 1030, 1, 1, null, null, 0, 0),
				new NlexKeyword("CLASS", 1031, 0, 1, null, null, 0, 0),
				new NlexKeyword("BASE", 1033, 1, 0, null, null, 0, 0),
				new NlexKeyword("STRUCT", 1034, 0, 1, null, null, 0, 0),
				new NlexKeyword("GET", 1035, 0, 1, null, null, 0, 0),
				new NlexKeyword("SIZEOF", 1036, 0, 0, null, null, 0, 0),
				new NlexKeyword("TYPEOF", 1018, 0, 0, null, null, 0, 0),
				new NlexKeyword("ADMIN", 279, 0, 0, null, null, 0, 0),
				new NlexKeyword("REPLICATE", 821, 0, 0, null, null, 0, 0),
				new NlexKeyword("VERIFY", 822, 0, 0, null, null, 0, 0),
				new NlexKeyword("ZONE", 829, 1, 0, null, null, 0, 0),
				new NlexKeyword("VERTICAL", 830, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOG", 831, 1, 0, null, null, 0, 0),
				new NlexKeyword("NONE", 832, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOB", 833, 1, 0, null, null, 0, 0),
				new NlexKeyword("ERROR", 834, 1, 0, null, null, 0, 0),
				new NlexKeyword("LESS", 835, 1, 0, null, null, 0, 0),
				new NlexKeyword("THAN", 836, 1, 0, null, null, 0, 0),
				new NlexKeyword("EQU", 837, 0, 0, null, null, 0, 0),
				new NlexKeyword("EXCHANGE", 838, 0, 0, null, null, 0, 0),
				new NlexKeyword("STORE", 839, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOBRANCH", 472, 1, 0, null, null, 0, 0),
				new NlexKeyword("BRANCH", 299, 1, 0, null, null, 0, 0),
				new NlexKeyword("CLUSTERBTR", 310, 0, 0, null, null, 0, 0),
				new NlexKeyword("LIST", 841, 0, 0, null, null, 0, 0),
				new NlexKeyword("NORMAL", 842, 1, 0, null, null, 0, 0),
				new NlexKeyword("STANDBY", 843, 1, 0, null, null, 0, 0),
				new NlexKeyword("TRANSACTIONAL", 844, 1, 0, null, null, 0, 0),
				new NlexKeyword("ARRAY", 845, 0, 0, null, null, 0, 0),
				new NlexKeyword("ROLLUP", 846, 0, 0, null, null, 0, 0),
				new NlexKeyword("CUBE", 847, 0, 0, null, null, 0, 0),
				new NlexKeyword("GROUPING", 848, 0, 0, null, null, 0, 0),
				new NlexKeyword("OVER", 840, 0, 0, null, null, 0, 0),
				new NlexKeyword("ROWID", 849, 1, 0, null, null, 0, 0),
				new NlexKeyword("SECTION", 557, 0, 0, null, null, 0, 0),
				new NlexKeyword("STAT", 558, 1, 0, null, null, 3, 0),
				new NlexKeyword("UNBOUNDED", 850, 1, 0, null, null, 0, 0),
				new NlexKeyword("PRECEDING", 851, 1, 0, null, null, 0, 0),
				new NlexKeyword("FOLLOWING", 852, 1, 0, null, null, 0, 0),
				new NlexKeyword("AUTOEXTEND", 853, 1, 0, null, null, 0, 0),
				new NlexKeyword("SETS", 854, 0, 0, null, null, 0, 0),
				new NlexKeyword("WRAPPED", 856, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONNECT_TIME", 675, 1, 0, null, null, 0, 0),
				new NlexKeyword("TRXID", 857, 1, 0, null, null, 0, 0),
				new NlexKeyword("VERSIONS", 859, 1, 0, null, null, 0, 0),
				new NlexKeyword("VERSIONS_STARTTIME", 860, 1, 0, null, null, 0, 0),
				new NlexKeyword("VERSIONS_ENDTIME", 861, 1, 0, null, null, 0, 0),
				new NlexKeyword("VERSIONS_STARTTRXID", 862, 1, 0, null, null, 0, 0),
				new NlexKeyword("VERSIONS_ENDTRXID", 863, 1, 0, null, null, 0, 0),
				new NlexKeyword("VERSIONS_OPERATION", 864, 1, 0, null, null, 0, 0),
				new NlexKeyword("HUGE", 867, 1, 0, null, null, 0, 0),
				new NlexKeyword("PATH", 868, 1, 0, null, null, 0, 0),
				new NlexKeyword("FILESIZE", 869, 1, 0, null, null, 0, 0),
				new NlexKeyword("SESSION", 870, 1, 0, null, null, 0, 0),
				new NlexKeyword("QUERY_REWRITE_INTEGRITY", 871, 1, 0, null, null, 0, 0),
				new NlexKeyword("PRAGMA", 879, 1, 0, null, null, 3, 0),
				new NlexKeyword("AUTONOMOUS_TRANSACTION", 880, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXCEPTION_INIT", 881, 1, 0, null, null, 0, 0),
				new NlexKeyword("SUBTYPE", 782, 1, 0, null, null, 3, 0),
				new NlexKeyword("BULK", 300, 1, 0, null, null, 2, 0),
				new NlexKeyword("COLLECT", 311, 0, 0, null, null, 0, 0),
				new NlexKeyword("FORALL", 402, 1, 0, null, null, 3, 0),
				new NlexKeyword("INDICES", 429, 1, 0, null, null, 0, 0),
				new NlexKeyword("SAVE", 855, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXCEPTIONS", 384, 1, 0, null, null, 0, 0),
				new NlexKeyword("DOMAIN", 369, 0, 0, null, null, 0, 0),
				new NlexKeyword("USAGE", 385, 0, 0, null, null, 0, 0),
				new NlexKeyword("COLLATION", 319, 0, 0, null, null, 0, 0),
				new NlexKeyword("COLLATE", 320, 1, 0, null, null, 0, 0),
				new NlexKeyword("TIME_ZONE", 619, 1, 0, null, null, 0, 0),
				new NlexKeyword("OVERLAY", 624, 0, 0, null, null, 0, 0),
				new NlexKeyword("PLACING", 625, 1, 0, null, null, 0, 0),
				new NlexKeyword("LARGE", 450, 1, 0, null, null, 0, 0),
				new NlexKeyword("WITHOUT", 583, 1, 0, null, null, 0, 0),
				new NlexKeyword("DIAGNOSTICS", 339, 1, 0, null, null, 0, 0),
				new NlexKeyword("CHARACTERISTICS", 312, 1, 0, null, null, 0, 0),
				new NlexKeyword("EVERY", 375, 0, 0, null, null, 0, 0),
				new NlexKeyword("SIMPLE", 877, 1, 0, null, null, 0, 0),
				new NlexKeyword("PAD", 321, 1, 0, null, null, 0, 0),
				new NlexKeyword("SPACE", 322, 1, 0, null, null, 0, 0),
				new NlexKeyword("SENSITIVE", 890, 1, 0, null, null, 0, 0),
				new NlexKeyword("ASENSITIVE", 889, 1, 0, null, null, 0, 0),
				new NlexKeyword("INSENSITIVE", 888, 1, 0, null, null, 0, 0),
				new NlexKeyword("SCROLL", 891, 1, 0, null, null, 0, 0),
				new NlexKeyword("HOLD", 892, 1, 0, null, null, 0, 0),
				new NlexKeyword("PIPELINED", 893, 1, 0, null, null, 0, 0),
				new NlexKeyword("PIPE", 894, 1, 0, null, null, 0, 0),
				new NlexKeyword("KEEP", 895, 0, 0, null, null, 0, 0),
				new NlexKeyword("DENSE_RANK", 896, 1, 0, null, null, 0, 0),
				new NlexKeyword("COUNTER", 326, 1, 0, null, null, 0, 0),
				new NlexKeyword("WITHIN", 410, 0, 0, null, null, 0, 0),
				new NlexKeyword("SYSTEM", 897, 1, 0, null, null, 0, 0),
				new NlexKeyword("SPFILE", 898, 1, 0, null, null, 0, 0),
				new NlexKeyword("MEMORY", 899, 1, 0, null, null, 0, 0),
				new NlexKeyword("ACCESSED", 904, 1, 0, null, null, 0, 0),
				new NlexKeyword("INITIALIZED", 905, 1, 0, null, null, 0, 0),
				new NlexKeyword("LOGGING", 906, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOLOGGING", 907, 1, 0, null, null, 0, 0),
				new NlexKeyword("LNNVL", 476, 0, 0, null, null, 0, 0),
				new NlexKeyword("MOD", 909, 1, 0, null, null, 2, 0),
				new NlexKeyword("COLUMNS", 910, 1, 0, null, null, 0, 0),
				new NlexKeyword("SAMPLE", 911, 1, 0, null, null, 2, 0),
				new NlexKeyword("XML", 502, 1, 0, null, null, 2, 0),
				new NlexKeyword("PIVOT", 500, 1, 0, null, null, 2, 0),
				new NlexKeyword("UNPIVOT", 501, 1, 0, null, null, 2, 0),
				new NlexKeyword("SEED", 912, 1, 0, null, null, 2, 0),
				new NlexKeyword("PARALLEL_ENABLE", 916, 1, 0, null, null, 0, 0),
				new NlexKeyword("AGGREGATE", 917, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOCOPY", 918, 0, 1, null, null, 0, 0),
				new NlexKeyword("INCLUDING", 804, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXCLUDING", 805, 1, 0, null, null, 0, 0),
				new NlexKeyword("INDEXES", 806, 1, 0, null, null, 0, 0),
				new NlexKeyword("INVISIBLE", 920, 1, 1, null, null, 0, 0),
				new NlexKeyword("UNUSABLE", 922, 1, 0, null, null, 0, 0),
				new NlexKeyword("DDL_CLONE", 353, 1, 0, null, null, 0, 0),
				new NlexKeyword("ARCHIVE", 562, 1, 0, null, null, 0, 0),
				new NlexKeyword("INLINE", 1020, 0, 1, null, null, 0, 0),
				new NlexKeyword("TYPEDEF", 1021, 0, 1, null, null, 0, 0),
				new NlexKeyword("INCLUDE", 928, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXCLUDE", 929, 1, 0, null, null, 0, 0),
				new NlexKeyword("LSN", 923, 1, 0, null, null, 0, 0),
				new NlexKeyword("INPUT", 924, 1, 0, null, null, 0, 0),
				new NlexKeyword("RESULT_CACHE", 931, 1, 0, null, null, 0, 0),
				new NlexKeyword("MONITORING", 934, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOMONITORING", 935, 1, 0, null, null, 0, 0),
				new NlexKeyword("CORRUPT", 776, 1, 0, null, null, 0, 0),
				// 以下关键字支持json
				new NlexKeyword("STRICT", 412, 1, 0, null, null, 0, 0),
				new NlexKeyword("LAX", 413, 1, 0, null, null, 0, 0),
				new NlexKeyword("FORMAT", 415, 1, 0, null, null, 0, 0),
				new NlexKeyword("JSON", 414, 1, 0, null, null, 0, 0),
				new NlexKeyword("KEYS", 416, 1, 0, null, null, 0, 0),
				new NlexKeyword("ASCII", 435, 1, 0, null, null, 0, 0),
				new NlexKeyword("PRETTY", 436, 1, 0, null, null, 0, 0),
				new NlexKeyword("WRAPPER", 437, 1, 0, null, null, 0, 0),
				new NlexKeyword("CONDITIONAL", 438, 1, 0, null, null, 0, 0),
				new NlexKeyword("UNCONDITIONAL", 439, 1, 0, null, null, 0, 0),
				new NlexKeyword("EMPTY", 440, 1, 0, null, null, 0, 0),
				new NlexKeyword("TASK", 350, 1, 0, null, null, 0, 0),
				new NlexKeyword("THREAD", 351, 1, 0, null, null, 0, 0),
				new NlexKeyword("ERRORS", 390, 1, 0, null, null, 0, 0),
				new NlexKeyword("BADFILE", 391, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAX_RUN_DURATION", 940, 1, 0, null, null, 0, 0),
				new NlexKeyword("FREQ", 938, 1, 0, null, null, 0, 0),
				new NlexKeyword("BYMONTH", 941, 1, 0, null, null, 0, 0),
				new NlexKeyword("BYWEEKNO", 942, 1, 0, null, null, 0, 0),
				new NlexKeyword("BYYEARDAY", 943, 1, 0, null, null, 0, 0),
				new NlexKeyword("BYMONTHDAY", 944, 1, 0, null, null, 0, 0),
				new NlexKeyword("BYDAY", 945, 1, 0, null, null, 0, 0),
				new NlexKeyword("BYHOUR", 946, 1, 0, null, null, 0, 0),
				new NlexKeyword("BYMINUTE", 947, 1, 0, null, null, 0, 0),
				new NlexKeyword("BYSECOND", 948, 1, 0, null, null, 0, 0),
				new NlexKeyword("SPAN", 939, 1, 0, null, null, 0, 0),
				new NlexKeyword("YEARLY", 949, 1, 0, null, null, 0, 0),
				new NlexKeyword("MONTHLY", 950, 1, 0, null, null, 0, 0),
				new NlexKeyword("WEEKLY", 951, 1, 0, null, null, 0, 0),
				new NlexKeyword("DAILY", 952, 1, 0, null, null, 0, 0),
				new NlexKeyword("HOURLY", 953, 1, 0, null, null, 0, 0),
				new NlexKeyword("MINUTELY", 954, 1, 0, null, null, 0, 0),
				new NlexKeyword("SECONDLY", 955, 1, 0, null, null, 0, 0),
				new NlexKeyword("MON", 956, 1, 0, null, null, 0, 0),
				new NlexKeyword("TUE", 957, 1, 0, null, null, 0, 0),
				new NlexKeyword("WED", 958, 1, 0, null, null, 0, 0),
				new NlexKeyword("THU", 959, 1, 0, null, null, 0, 0),
				new NlexKeyword("FRI", 960, 1, 0, null, null, 0, 0),
				new NlexKeyword("SAT", 961, 1, 0, null, null, 0, 0),
				new NlexKeyword("SUN", 962, 1, 0, null, null, 0, 0),
				new NlexKeyword("JAN", 963, 1, 0, null, null, 0, 0),
				new NlexKeyword("FEB", 964, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAR", 965, 1, 0, null, null, 0, 0),
				new NlexKeyword("APR", 966, 1, 0, null, null, 0, 0),
				new NlexKeyword("MAY", 967, 1, 0, null, null, 0, 0),
				new NlexKeyword("JUN", 968, 1, 0, null, null, 0, 0),
				new NlexKeyword("JUL", 969, 1, 0, null, null, 0, 0),
				new NlexKeyword("AUG", 970, 1, 0, null, null, 0, 0),
				new NlexKeyword("SEP", 971, 1, 0, null, null, 0, 0),
				new NlexKeyword("OCT", 972, 1, 0, null, null, 0, 0),
				new NlexKeyword("NOV", 973, 1, 0, null, null, 0, 0),
				new NlexKeyword("XMLTABLE", 981, 2, 0, null, null, 0, 0),
				new NlexKeyword("PASSING", 982, 1, 0, null, null, 0, 0),
				new NlexKeyword("MULTISET", 983, 0, 0, null, null, 2, 0),
				new NlexKeyword("XMLPARSE", 984, 0, 0, null, null, 0, 0),
				new NlexKeyword("XMLAGG", 985, 0, 0, null, null, 0, 0),
				new NlexKeyword("LOCAL_OBJECT", 989, 1, 0, null, null, 0, 0),
				new NlexKeyword("RESTRICT_REFERENCES", 882, 1, 0, null, null, 0, 0),
				new NlexKeyword("REJECT", 990, 1, 0, null, null, 0, 0),
				new NlexKeyword("PROFILE", 991, 1, 0, null, null, 0, 0),
				new NlexKeyword("SPEED", 360, 1, 0, null, null, 0, 0),
				new NlexKeyword("STOP", 993, 1, 0, null, null, 0, 0),
				new NlexKeyword("INSTANCE", 994, 1, 0, null, null, 0, 0),
				new NlexKeyword("IGNORE_ROW_ON_DUPKEY_INDEX", 995, 1, 0, null, null, 0, 0),
				new NlexKeyword("EDITIONABLE", 996, 1, 0, null, null, 0, 0),
				new NlexKeyword("NONEDITIONABLE", 997, 1, 0, null, null, 0, 0),
				new NlexKeyword("BATCH", 422, 1, 0, null, null, 0, 0),
				new NlexKeyword("JSON_TABLE", 986, 1, 0, null, null, 0, 0),
				new NlexKeyword("ORDINALITY", 999, 1, 0, null, null, 0, 0),
				new NlexKeyword("AUTO_INCREMENT", 1000, 0, 0, null, null, 0, 0),
				new NlexKeyword("PASSWORD", 668, 1, 0, null, null, 0, 0),
				new NlexKeyword("EXPIRE", 669, 1, 0, null, null, 0, 0),
				new NlexKeyword("SHADOW", 1004, 1, 0, null, null, 0, 0),
				new NlexKeyword("OPERATOR", 1007, 1, 0, null, null, 0, 0),
				new NlexKeyword("LEFTARG", 1009, 1, 0, null, null, 0, 0),
				new NlexKeyword("RIGHTARG", 1008, 1, 0, null, null, 0, 0)
	};

	// index the keywords by lower-case name and by token
	static {
		// Array order matters for tokens with more than one name: the last name put in
		// keyTokentable wins. A name listed twice would likewise keep only its last entry in
		// keytable.
		for (int i = 0; i < keywords.length; i++) {
			NlexKeyword keyword = keywords[i];
			// Both this key and the probe in the lookup methods go through the same no-argument
			// toLowerCase, so keys and probes are lower-cased the same way.
			keytable.put(keyword.getKeyword().toLowerCase(), keyword);
			// Later entries overwrite earlier ones. Token 378 therefore maps to ELSIF rather than
			// ELSEIF, and token 383 maps to EXECUTE rather than EXEC.
			keyTokentable.put(keyword.getToken(), keyword.getKeyword());
		}
	}

	/**
	 * Hands out the static array itself. Writing into it changes what other callers see, but the
	 * two maps, which were built once at class load, do not change.
	 */
	public NlexKeyword[] nlex_keyword_get()
	{
		return keywords;
	}
    /**
     * Counts entries, not distinct tokens. Names that share a token, such as EXEC and EXECUTE, are
     * counted once each.
     */
    public int keyword_num_get() {
		return keywords.length;
	}

	/**
	 * Hands over whatever value the subclass returns, with no mapping or filtering.
	 */
	@Override
	public int yylex() throws IOException {
		// Each call hands over the subclass's next token.
		return next_token();
	}
	
	/**
	 * loc is not read, and no exception is thrown, so this call alone does not stop the lexer or
	 * the parser.
	 */
	@Override
	public void yyerror(Location loc, String msg) {
		System.out.println(msg);
	}

    /**
     * Each concrete lexer implements this. yylex is its only caller in this class.
     */
    public abstract int next_token()throws IOException;
	
	//------------------------------------------------------strtol
	private boolean isdigit(char c){
		// Accepts only the ASCII digits '0' to '9'. Other Unicode digits count as non-digits,
		// unlike with Character.isDigit.
		if('0'<=c && c<='9'){
			return true;
		}
		return false;
	}
	
	/**
	 * Accepts ASCII hex digits in either case, so 'F' and 'f' both pass, but 'g' and full-width
	 * digits do not.
	 */
	private boolean isxdigit(char c){
		if(('0'<=c && c<='9') || ('a'<=c && c<='f') || ('A'<=c && c<='F')){
			return true;
		}
		return false;
	}
	
	/**
	 * Reads an unsigned number from cp in the given base, stopping at '\0' or at the end of the
	 * array, and throws on any char that is not a digit. Example: "017\0" with base 0 switches to
	 * base 8 and gives 1*8+7 = 15; "0x1F\0" with base 0 switches to base 16 and gives 31.
	 */
	private long strtoul(char[] cp, int base) throws Exception{
		// Starts at 0, so input made up of only the '\0' terminator returns 0 without an error.
		long result = 0;
		// Index of the next char to read. The prefix checks below move it past "0" or "0x".
		int i = 0;

		// A base of 0 picks the base from the prefix: "0x" with a hex digit after it gives 16, a
		// bare leading '0' gives 8, and anything else gives 10.
		if(base == 0){
			base = 10;
			// cp must hold at least one char. Through strtol(String,int) it always holds the
			// appended '\0'.
			if(cp[i] == '0'){
				base = 8;
				i++;
				// The hex digit after the 'x' must be present, so "0x" alone is read as octal 0
				// and the 'x' then fails the digit check.
				if(Character.toLowerCase(cp[i]) == 'x' && isxdigit(cp[i + 1])){
					i++;
					base = 16;
				}
			}
		}else if(base == 16){
			// In base 16 a "0x" prefix is skipped, so "0x1f" and "1f" both give 31.
			if(cp[0] == '0' && Character.toLowerCase(cp[1]) == 'x'){
				// Any base other than 0 or 16 is used as given, with no prefix handling. A base
				// above 16 still rejects letters after 'f', because isxdigit fails first.
				i+=2;
			}
		}
		
		// digits are read up to the '\0' terminator
		for(;i<cp.length && cp[i] != '\0';i++){
			// A space, '.', '+' or any other char outside 0-9, a-f and A-F throws here, rather
			// than ending the number, so no trailing text is allowed.
			if(!isxdigit(cp[i])) throw new Exception("invalid number");
			long value;
			if(isdigit(cp[i])){
				// Digits map to their values 0 to 9.
				value = cp[i] - '0';
			}else{
				// Letters map case-insensitively to 10 to 15, so 'B' and 'b' both give 11.
				value = Character.toLowerCase(cp[i]) - 'a' + 10;
			}
			// A digit that is valid hex but too large for the base is rejected, so "8" fails in
			// base 8 and "a" fails in base 10.
			if(value >= base){
				throw new Exception("invalid number");
			}
			// No overflow check is made; a long run of digits wraps in 64-bit arithmetic without
			// an error.
			result = result*base + value;
		}
		// Example: "777" in base 8 runs 7, then 7*8+7 = 63, then 63*8+7 = 511.
		return result;
	}
	
	/**
	 * With one index this copies from that index to the end; with no index the same array comes
	 * back uncopied.
	 */
	private static char[] subChars(char[] cp,int...indexs){
		// Example: for "-\0", subChars(cp, 1) leaves only "\0", which strtoul reads as 0, so "-"
		// alone parses to 0.
		if(indexs.length==1){
			// An index equal to cp.length gives an empty array. A larger index throws
			// ArrayIndexOutOfBoundsException.
			return Arrays.copyOfRange(cp, indexs[0], cp.length);
		}else if(indexs.length>1){
			// With two arguments, the second is a length rather than an end index, so subChars(cp,
			// 1, 3) copies cp[1] to cp[3].
			return Arrays.copyOfRange(cp, indexs[0], indexs[0]+indexs[1]);
		}else{
			// The caller gets the same array object back, so changes to the result also change cp.
			return cp;
		}
        
    }
	
	/**
	 * Only one leading '-' is removed. "--5" passes the second '-' to strtoul, which throws
	 * because '-' is not a digit.
	 */
	private long strtol(char[] cp, int base) throws Exception{
		// A leading '-' is removed and the value of the remaining digits is negated, so "-112"
		// gives -112. A '+' sign is not accepted and fails the digit check.
		if(cp[0] == '-'){
			// The base prefix is read after the sign, so "-0x10" with base 0 reads 16 and returns
			// -16.
			long value = strtoul(subChars(cp,1), base);
			return -value;
		}else{
			return strtoul(cp, base);
		}
	}

	/**
	 * Examples: "ff" with base 16 gives 255; "12" with base 0 gives 12; "010" with base 0 gives 8,
	 * because the leading zero selects octal.
	 */
	protected long strtol(String str,int base) throws Exception{
		// The '\0' terminator stops the digit loop. An empty string becomes "\0", which reads as 0
		// in base 10.
		return strtol((str+"\0").toCharArray(),base);
	}

	//------------------------------------------------------strtod
	protected double strtod(String str, String endptr){
		// endptr is ignored. The whole string must parse as a double, or Double.parseDouble throws
		// NumberFormatException.
		return Double.parseDouble(str);
	}
	
	//------------------------------------------------------strspn
	protected int strspn(String s, String accept){
		// An empty or null s gives -1, not 0, so callers must tell that apart from "no leading
		// accepted chars".
		if(StringUtil.isEmpty(s)) return -1;
		// Counts accepted chars from the start; it ends as the length of the accepted prefix.
		int pos = 0;
		// This is the same string object; nothing is copied or changed.
		String tmp = s;
		// Counts how many leading chars of s are in accept; the count stops at the first char that
		// is not.
		while (pos < tmp.length()){
			// One Java char at a time, so a surrogate pair is checked as two separate halves.
			String c = tmp.substring(pos, pos+1);
			if(!accept.contains(c)){
				break;
			}
			pos++;
		}
		// Examples: strspn("123abc", "0123456789") gives 3, strspn("abc", "0123456789") gives 0,
		// and strspn("", anything) gives -1.
		return pos;
	}
	//------------------------------------------------------npar_find_fw_char
	
	protected String nlex_endlit(String s,lpca_t v_lpca){
		// A null literal becomes an empty string; any other literal is upper-cased. The lpca
		// argument is not read.
		if (s == null)
			return "";
		// Upper-cases with the default locale, so "abc" becomes "ABC".
		return s.toUpperCase();
	}

	/**
	 * Maps the charset setting to an encoding id: 0 gives 10, 1 gives 1, 2 gives 6, and any other
	 * value gives -1.
	 */
	private int SVRCHARSET2ENCODING(int charsetFlag){
		// The results 10, 1 and 6 are the ids that dm_mbsinc branches on, and the only ones it
		// knows.
		if(charsetFlag == 0)
			return 10;
		else if(charsetFlag == 1)
			return 1;
		else if(charsetFlag == 2)
			return 6;
		else return -1;
	}

	/**
	 * Returns 1 when the first char has its 0x80 bit set and is not exactly 128. For example, 0xA3
	 * gives 1, while 0x41 and 0x80 give 0. The string must not be empty.
	 */
	private int dm_ismchar(String str){
		if(((str.charAt(0) & 0x80)!=0)&& str.charAt(0) != 128)
			return 1;
		else return 0;
	}
	
	/**
	 * Checks whether the pair at the start of p is one of the full-width chars it knows. On a
	 * match it writes the single-width form into fwc.single_char, and it returns whether it did
	 * so.
	 */
	private boolean npar_is_gb_fw_char(String p, fw_char fwc){
		//gb18030 (chinese)
		if( p.charAt(0)==0xA1 && p.charAt(1)==0xA1){
			// fwc serves as an out parameter: the caller reads single_char after a true result.
			fwc.single_char = (char) 0x20;
			return true;
		}
		else if( p.charAt(0)==0xA3 ){
			// The lead was 0xA3, so p must hold a second char; with a single char, charAt(1)
			// throws.
			char old_char = p.charAt(1);
			// The three ranges map to 0x21-0x2F, 0x3A-0x40 and 0x5B-0x5E. These are the same
			// single-width targets that the UTF-8 branch produces.
			if( old_char >= 0xA1 && old_char <= 0xAF ||
					old_char >= 0xBA && old_char <= 0xC0 ||
					old_char >= 0xDB && old_char <= 0xDE ){
				// The second char loses its high bit, so 0xA3A1 maps to 0x21 and 0xA3C0 to 0x40.
				fwc.single_char = (char) (old_char-0x80);
				// Only this branch and the 0xA1A1 branch return true; they are the only ones that
				// write fwc.
				return true;
			}
		}
		// Only the 0xA1A1 pair and three ranges after a 0xA3 lead are mapped; every other pair is
		// left alone, so the scan in npar_find_fw_char goes on.
		return false;
	}
	
	/**
	 * Treats the first three chars of p as the bytes of a UTF-8 sequence, decodes them into one
	 * code point, and maps a few full-width points to their single-width forms in fwc.
	 */
	private boolean npar_is_utf_fw_char(String p, fw_char fwc){
		// Example: a lead of 0xEF passes this test, while 0xC3 (two-byte) and 0xF0 (four-byte)
		// return false.
		if(((p.charAt(0) & 0xF0) ^ 0xE0) != 0) return false;//3 bytes for utf
		// Chars 0, 1 and 2 supply the payload bits, so the string must hold at least three chars
		// after a three-byte lead or charAt throws.
		int old_char = (((p.charAt(0) & 0x0F) << 12) | 
        ((p.charAt(1) & 0x3F) << 6) | 
        (p.charAt(2) & 0x3F));
		
		// 0x3000 maps to a plain space (0x20), as the 0xA1A1 pair does in the other encoding.
		if (old_char == 0x3000) {
			// The bytes E3 80 80 decode to (0x3<<12)|(0x00<<6)|0x00 = 0x3000 and take this branch.
			fwc.single_char = (char)0x20;
	        return true;
		}
		else if ( old_char >= 0xFF01 && old_char <= 0xFF0F ||
				old_char >= 0xFF1A && old_char <= 0xFF20 ||
				old_char >= 0xFF3B && old_char <= 0xFF3E ){
	        // Subtracting 0xFEE0 moves a full-width char to its single-width form, so 0xFF01
	        // becomes 0x21 and 0xFF3E becomes 0x5E.
	        fwc.single_char = (char) (old_char - 0xFEE0);
	        // Example: the bytes EF BC 81 decode to 0xF000|0xF00|0x01 = 0xFF01, which becomes
	        // 0x21. Full-width digits and letters, such as 0xFF10 to 0xFF19, are outside these
	        // ranges and are not mapped.
	        return true;
		  }
		// Any other three-byte point, such as a CJK ideograph, returns false and leaves fwc
		// untouched.
		return false;
	}
	
	
	/**
	 * Only the char at offset is read. Continuation chars are not checked, so the width comes from
	 * the lead alone.
	 */
	private int utf8_mblen(String s,int offset)
	{
	    // Starts at 1, so a lead that fits none of the patterns below, such as a continuation byte
	    // from 0x80 to 0xBF, still advances by one.
	    int len = 1;
	    // offset must lie inside s; dm_mbsinc always passes 0 on a non-empty substring.
	    char c = s.charAt(offset);

	    // Widths follow the lead-byte patterns: 0xxxxxxx is 1, 110xxxxx is 2, 1110xxxx is 3, and
	    // so on up to 6; a lead that fits no pattern counts as 1.
	    if ((c & 0x80) == 0)
	        len = 1;
	    else if ((c & 0xE0) == 0xC0)
	        len = 2;
	    else if ((c & 0xF0) == 0xE0)
	        len = 3;
	    else if ((c & 0xF8) == 0xF0)
	        len = 4;
	    else if ((c & 0xFC) == 0xF8)
	        len = 5;
	    else if ((c & 0xFE) == 0xFC)
	        len = 6;

	    // Example: 0xE4 matches 1110xxxx and gives 3; 0xC3 matches 110xxxxx and gives 2.
	    return len;
	}
	
	
	
	/**
	 * Width from the first one or two chars. Examples: lead 0x41 gives 1; lead 0x81 with 0x40 next
	 * gives 2; lead 0x81 with 0x30 next gives 4. A lead above 128 needs a second char, or
	 * charAt(1) throws.
	 */
	private int dm_gb18030_chr_blen_lax(String chr)
	{
	    /* 0x80, actually a illegal code of gb18030. For efficiency only. */
	    if (chr.charAt(0) <= 128)
	        return 1;
	    else if (chr.charAt(1) >= '@'
	             && chr.charAt(1) <= '\376' && chr.charAt(1) != 127)
	        return 2;
	    else
	        return 4;
	}
	
	/**
	 * Any lead above 128 gives 2, and the second char is never read.
	 */
	private int dm_korean_chr_blen_lax(String chr)
	{
	    /* 0x80, actually a illegal code of korean. For efficiency only. */
	    if (chr.charAt(0) <= 128)
	        return 1;
	    else
	        return 2;
	}
	
	/**
	 * Returns the position just after the char starting at p, with its width taken from the lead
	 * char under the given encoding.
	 */
	private int dm_mbsinc(String  str,int p, int encoding)
	{
		
	    // Stays 0 for any encoding id other than 1, 10 and 6.
	    int alen = 0;
	    // At the end of the string the position is returned unchanged, so a caller loop must check
	    // the length itself to stop.
	    if(str.substring(p)==null || str.substring(p).length()==0) 
	    	return p;
	    // Each helper sees the rest of the string from p, so its index 0 is the char at p. A p
	    // beyond str.length() makes substring throw StringIndexOutOfBoundsException.
	    if (encoding == 1) //dm_utf8
	        alen = utf8_mblen(str.substring(p),0);
	    else if (encoding == 10) //dm_gb18030
	        alen = dm_gb18030_chr_blen_lax(str.substring(p));
	    else if (encoding == 6) //dm_euc_kr
	        alen = dm_korean_chr_blen_lax(str.substring(p));

	    // alen stays 0 for any other encoding, so p does not move.
	    p += alen;

	    // The result can exceed str.length() when the lead claims more chars than remain.
	    // npar_find_fw_char checks for exactly that case.
	    return p;
	}
	
	
	/**
	 * Looks for the first full-width char in str under the server charset; fwc_off is -1 when none
	 * is found. v_lpca is not read.
	 */
	protected fw_char npar_find_fw_char( Object v_lpca,String str, int n_max_char, dmcode_t code_out)
	{

	    // Offsets and sizes here count Java chars, and the helpers compare each char with byte
	    // values.
	    int p, n_char, n_bytes, charset, encoding;
	    // A new result object on every call, so the caller owns it.
	    fw_char fw = new fw_char();
	    n_char = 0;
	    p = 0;
	    // The code is reset up front so that every normal return leaves 0 and only the cut-short
	    // case sets an error.
	    code_out.code = 0;
	    // Stays -1 until a match. The value a caller sees is the one copied into fwc_size.
	    n_bytes = -1;
	    // The charset setting comes from OMG.ini_get_value with a null first argument and is
	    // mapped to an encoding id just below.
	    charset = OMG.ini_get_value(null, 617);
	    encoding = SVRCHARSET2ENCODING(charset);

	    /* only utf8 and gb18030 supported in this version */
	    if (encoding!= 10 && encoding != 1)
	    {
	        // Any charset setting that maps to neither encoding 10 nor 1, including the -1 for
	        // unknown values, gives no offset with code 0.
	        fw.fwc_off = -1;
	        return fw;
	    }

	    // The array is used only for its length; the scan itself works through substrings of str.
	    char[] charArry = str.toCharArray();
		int charLen = charArry.length;

	    // Both limits apply, so the scan ends at the end of the string or after n_max_char chars,
	    // whichever comes first.
	    while (p < charLen && n_char < n_max_char)
	    {
	        /* if not multi-bytes char */
	        if (dm_ismchar(str.substring(p))==0)
	        {
	            // A single-byte char advances one position and still counts toward n_max_char.
	            p++;
	        }
	        else
	        {
	            // A match returns at once with the char's offset and its width of 2 or 3, so only
	            // the first full-width char within n_max_char chars is reported.
	            if (encoding == 10 && npar_is_gb_fw_char(str.substring(p), fw))
	            {
	                n_bytes = 2;
	                fw.fwc_size = n_bytes;
	                fw.fwc_off = p;
	                return fw;
	            }
	            else if (encoding == 1 && npar_is_utf_fw_char(str.substring(p), fw))
	            {
	                n_bytes = 3;
	                fw.fwc_size = n_bytes;
	                fw.fwc_off = p;
	                // Example: under encoding 1, for "ab" followed by the chars EF BC 81,
	                // positions 0 and 1 are single-byte. At position 2 the decode gives 0xFF01, so
	                // fwc_off is 2, fwc_size is 3 and single_char is 0x21.
	                return fw;
	            }
	            // Steps by the width of the lead char in this encoding instead of one char, so a
	            // trailing half is never read as a new lead.
	            p = dm_mbsinc(str, p, encoding);
	            // A step that ends past the string means its last multi-byte char is cut short;
	            // the scan stops with code -6819 and no offset.
	            if (p > charLen)
	            {
	                fw.fwc_off = -1;
	                code_out.code = -6819;
	                return fw;
	            }
	        }
	        // n_char counts characters, not chars, so a three-char UTF-8 sequence that matches
	        // nothing counts once toward the limit.
	        n_char++;
	    }

	    // Reached when no full-width char was found within the limit. code_out keeps the 0 set at
	    // the start, and a zero or negative n_max_char ends here at once.
	    fw.fwc_off = -1;
	    return fw;
	}
	
	/**
	 * Writes only lpca.xq_sign. nlex_judge later compares against that field, so for a given lpca
	 * this must run before nlex_judge. For a text such as q'[abc], index 2 holds '[' and ']' is
	 * stored.
	 */
	public static void nlex_set_identifier(
	                    lpca_t                 lpca ,                  /* in/out */
	                    String                 ytext                   /* in */
	                    )
	{
	    // The char at index 2 is the opening delimiter; bracket-style chars close with their
	    // partner and any other char closes with itself, so '(' gives ')' and '!' gives '!'. ytext
	    // must hold at least three chars.
	    switch (ytext.charAt(2))
	    {
	        case '(':
	            lpca.xq_sign = ')';
	            break;
	        case '<':
	            lpca.xq_sign = '>';
	            break;
	        case '[':
	            lpca.xq_sign = ']';
	            break;
	        case '{':
	            lpca.xq_sign = '}';
	            break;
	        default:
	            // Quote chars other than the four opening brackets close with themselves, so '|'
	            // gives '|'.
	            lpca.xq_sign = ytext.charAt(2);
	            break;
	    }
	}
	
	/**
	 * Used together with nlex_set_identifier, and g must not be null. Example: with xq_sign ']'
	 * the buffer "]'" gives 1 and "x]" gives 0, because only its first char is tested.
	 */
	public static int nlex_judge(
	                    String                buf,                    /* in */
	                    lpca_t                g                       /* in */
	                    )
	{
	    // Returns 1 only when the first char of buf equals the closing quote char stored by
	    // nlex_set_identifier. An empty buf throws.
	    if (buf.charAt(0) != g.xq_sign)
	        return 0;
	    else
	        return 1;
	}
	
	
	/**
	 * Only stores the value; nothing in this class reads startColumn.
	 */
	public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }
    /**
     * Only stores the value; nothing in this class reads startLine.
     */
    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }
    
    /**
     * Zero and positive codes count as success; only negative codes are failures.
     */
    public static boolean DM_SUCCESS(dmcode_t code){
        // Example: the -6819 that npar_find_fw_char sets for a cut-short char gives false, and its
        // usual 0 gives true. A null code throws NullPointerException.
        if(code.code>=0){
            return true;
        }else{
            return false; 
        }
    }
    
    public static void main(String[] args) {
        // "-112" without its first char prints "112".
        String ss = "-112";
        // subChars is private and static, so this static method can call it without a lexer
        // instance. Nothing here touches the keyword tables or p_lpca.
        System.out.println(new String(subChars(ss.toCharArray(),1)));
    }
    
}
