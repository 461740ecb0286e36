/*
 * Resolves SQL and PL type names to integer PL type codes, and fills in or checks the length and
 * precision held in an ntype_t. ntype_from_name maps a name to a code. dtype_add_ex wraps that
 * code in a dtype_node, and dtype_get_by_name builds a static list of such nodes on its first call
 * and searches it afterwards. For a declared type, pha_dtype_with_out_len_and_prec supplies
 * defaults when no length was given. ntype_set_and_check_prec validates an explicit length and
 * precision and may change the type code. The small predicates classify codes for those checks and
 * for assignment casts.
 */
package dm.ntype;

import dm.OMG;
import dm.dtype.dtype_node;

import java.util.ArrayList;
import java.util.List;

public class ntype extends OMG {

    /**
     * TYPE_IS_BASE marks the ordinary entries in dtype_nodes. TYPE_IS_INNER_ALIAS is used only for
     * BFILE, together with BFILE_PREC_MAGIC as its precision.
     */
    public static final int TYPE_IS_BASE = 0x01;
    public static final int TYPE_IS_INNER_ALIAS = 0x04;
    public static final int BFILE_PREC_MAGIC = 6;

    /**
     * Filled by dtype_get_by_name on the first call that finds it empty; after that it is only
     * read.
     */
    private static List<dtype_node> dtype_nodes = new ArrayList<dtype_node>();

    /**
     * Builds a node whose sql_pl_type comes from base_name, or from name when base_name is null;
     * the constructor still receives the original, possibly null, base_name. A code of 26 or more
     * makes it return null instead of the node, while an unknown name (-1) is kept. For example,
     * ("NCLOB", ..., "TEXT") takes code 19 from TEXT.
     */
    private static dtype_node dtype_add_ex(String name, int type, String base_name, int len, int prec) {
        dtype_node node = new dtype_node(name, type, base_name, len, prec);

        if (base_name == null)
            base_name = name;

        node.sql_pl_type = ntype_from_name(base_name);

        if (node.sql_pl_type >= 26)
            return null;

        return node;
    }

    /**
     * Upper-cases the name, picks a branch by its first letter and compares against the names
     * listed there. Unmatched names, and first letters with no branch, return -1. Several names
     * share a code: BLOB, IMAGE, SOUND and LONGVARBINARY all give 12, and FLOAT gives
     * PLTYPE_DOUBLE while REAL gives PLTYPE_FLOAT. An empty string throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    private static int ntype_from_name(String org_name) {
        String name;

        int ret = -1;

        dm_assert(org_name != null);
        name = org_name.toUpperCase();

        switch (name.toUpperCase().charAt(0)) {
            case 'B':
                if (dm_stricmp(name, "BIGINT"))         ret = INTYPE.PLTYPE_LONG;
                else if (dm_stricmp(name, "BINARY"))    ret = 17;
                else if (dm_stricmp(name, "BLOB"))      ret = 12;
                else if (dm_stricmp(name, "BYTE"))      ret = INTYPE.PLTYPE_BYTE;
                else if (dm_stricmp(name, "BIT"))       ret = 3;
                else if (dm_stricmp(name, "BOOL"))      ret = INTYPE.PLTYPE_BOOL;
                else if (dm_stricmp(name, "BOOLEAN"))   ret = INTYPE.PLTYPE_BOOL;
                else if (dm_stricmp(name, "BINARY_INTEGER")) ret = INTYPE.PLTYPE_INT;
                else if (dm_stricmp(name, "BFILE"))     ret = INTYPE.PLTYPE_STRING;
                break;

            case 'A':
                if (dm_stricmp(name, "ARR"))            ret = INTYPE.PLTYPE_ARRAY;
                break;

            case 'C':
                if (dm_stricmp(name, "CHAR"))           ret = INTYPE.PLTYPE_CHAR;
                else if (dm_stricmp(name, "CLOB"))      ret = 19;
                else if (dm_stricmp(name, "CHARACTER")) ret = INTYPE.PLTYPE_CHAR;
                else if (dm_stricmp(name, "CHAR VARYING")) ret = INTYPE.PLTYPE_STRING;
                else if (dm_stricmp(name, "CHARACTER VARYING")) ret = INTYPE.PLTYPE_STRING;
                break;

            case 'D':
                if (dm_stricmp(name, "DEC"))            ret = INTYPE.PLTYPE_DECIMAL;
                else if (dm_stricmp(name, "DATETIME"))  ret = 16;
                else if (dm_stricmp(name, "DECIMAL"))   ret = INTYPE.PLTYPE_DECIMAL;
                else if (dm_stricmp(name, "DOUBLE"))    ret = INTYPE.PLTYPE_DOUBLE;
                else if (dm_stricmp(name, "DATE"))      ret = 14;
                else if (dm_stricmp(name, "DOUBLE PRECISION")) ret = INTYPE.PLTYPE_DOUBLE;
                else if (dm_stricmp(name, "DATETIME WITH TIME ZONE")) ret = 23;
                break;

            case 'F':
                if (dm_stricmp(name, "FLOAT"))          ret = INTYPE.PLTYPE_DOUBLE;
                break;

            case 'I':
                if (dm_stricmp(name, "INT"))            ret = INTYPE.PLTYPE_INT;
                else if (dm_stricmp(name, "INTEGER"))   ret = INTYPE.PLTYPE_INT;
                else if (dm_stricmp(name, "IMAGE"))     ret = 12;

                else if (dm_stricmp(name, "INTERVAL YEAR"))         ret = INTYPE.PLTYPE_INTERVAL_YM;
                else if (dm_stricmp(name, "INTERVAL MONTH"))        ret = INTYPE.PLTYPE_INTERVAL_YM;
                else if (dm_stricmp(name, "INTERVAL YEAR TO MONTH"))        ret = INTYPE.PLTYPE_INTERVAL_YM;
                else if (dm_stricmp(name, "INTERVAL YEAR() TO MONTH"))      ret = INTYPE.PLTYPE_INTERVAL_YM;
                else if (dm_stricmp(name, "INTERVAL DAY"))          ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL HOUR"))         ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL MINUTE"))       ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL SECOND"))       ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL DAY() TO HOUR")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL DAY() TO MINUTE")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL DAY() TO SECOND")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL HOUR() TO MINUTE")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL HOUR() TO SECOND")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL MINUTE() TO SECOND")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL DAY TO HOUR"))  ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL DAY TO MINUTE")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL DAY TO SECOND")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL HOUR TO MINUTE")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL HOUR TO SECOND")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                else if (dm_stricmp(name, "INTERVAL MINUTE TO SECOND")) ret = INTYPE.PLTYPE_INTERVAL_DT;
                break;

            case 'L':
                if (dm_stricmp(name, "LONG"))           ret = INTYPE.PLTYPE_LONG;
                else if (dm_stricmp(name, "LONGVARBINARY")) ret = 12;
                else if (dm_stricmp(name, "LONGVARCHAR")) ret = 19;
                break;

            case 'M':
                if (dm_stricmp(name, "MONEY"))          ret = INTYPE.PLTYPE_DECIMAL;
                break;

            case 'N':
                if (dm_stricmp(name, "NUMERIC"))        ret = INTYPE.PLTYPE_DECIMAL;
                else if (dm_stricmp(name, "NUMBER"))    ret = INTYPE.PLTYPE_DECIMAL;
                else if (dm_stricmp(name, "NULL"))      ret = 26;
                else if (dm_stricmp(name, "NCHAR"))     ret = INTYPE.PLTYPE_CHAR;
                else if (dm_stricmp(name, "NVARCHAR"))  ret = INTYPE.PLTYPE_STRING;
                else if (dm_stricmp(name, "NVARCHAR2")) ret = INTYPE.PLTYPE_STRING;
                else if (dm_stricmp(name, "NCHAR VARYING")) ret = INTYPE.PLTYPE_STRING;
                else if (dm_stricmp(name, "NATIONAL CHAR VARYING")) ret = INTYPE.PLTYPE_STRING;
                else if (dm_stricmp(name, "NCHARACTER VARYING")) ret = INTYPE.PLTYPE_STRING;
                else if (dm_stricmp(name, "NATIONAL CHARACTER VARYING")) ret = INTYPE.PLTYPE_STRING;
                break;

            case 'O':
                if (dm_stricmp(name, "OBJTYPE"))        ret = 41;
                break;

            case 'P':
                if (dm_stricmp(name, "PLS_INTEGER"))        ret = INTYPE.PLTYPE_INT;
                break;

            case 'R':
                if (dm_stricmp(name, "REAL"))       ret = INTYPE.PLTYPE_FLOAT;
                else if (dm_stricmp(name, "REF"))   ret = 42;
                else if (dm_stricmp(name, "RECORD")) ret = INTYPE.PLTYPE_RECORD;
                break;

            case 'S':
                if (dm_stricmp(name, "SMALLINT"))   ret = INTYPE.PLTYPE_SHORT;
                else if (dm_stricmp(name, "SHORT")) ret = INTYPE.PLTYPE_SHORT;
                else if (dm_stricmp(name, "STRING")) ret = INTYPE.PLTYPE_STRING;
                else if (dm_stricmp(name, "SOUND")) ret = 12;
                else if (dm_stricmp(name, "SARR"))  ret = INTYPE.PLTYPE_SARRAY;
                break;

            case 'T':
                if ((dm_stricmp(name, "TIMESTAMP")) || (dm_stricmp(name, "TIMESTAMP WITH LOCAL TIME ZONE")))         ret = 16;
                else if (dm_stricmp(name, "TINYINT"))   ret = INTYPE.PLTYPE_BYTE;
                else if (dm_stricmp(name, "TIME"))      ret = 15;
                else if (dm_stricmp(name, "TEXT"))      ret = 19;
                else if (dm_stricmp(name, "TIME WITH TIME ZONE")) ret = 22;
                else if (dm_stricmp(name, "TIMESTAMP WITH TIME ZONE")) ret = 23;
                break;

            case 'U':
                if (dm_stricmp(name, "UNKNOWN DATATYPE"))   ret = 54;
                break;

            case 'V':
                if (dm_stricmp(name, "VARCHAR"))    ret = INTYPE.PLTYPE_STRING;
                else if (dm_stricmp(name, "VARBINARY"))     ret = INTYPE.PLTYPE_BSTRING;
                else if (dm_stricmp(name, "VARCHAR2"))      ret = INTYPE.PLTYPE_STRING;
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Returns the registered node whose name equals type_name under String.equals, so the match is
     * case-sensitive, unlike ntype_from_name; returns null when nothing matches. The table is
     * built once, on the first call, so TIME's precision reflects ini_get_value(null, 497) at that
     * moment. Names missing from the table, such as "CHAR" or "INT", return null even though
     * ntype_from_name knows them.
     */
    public static dtype_node dtype_get_by_name(String type_name) {
        if (dtype_nodes.size() == 0) {

            // Character and binary kinds get length 32767, exact numerics get 38 and 34, and most
            // other base types get 0.
            dtype_nodes.add(dtype_add_ex("CHARACTER", TYPE_IS_BASE, null, 32767, 0));

            dtype_nodes.add(dtype_add_ex("VARCHAR", TYPE_IS_BASE, null, 32767, 0));
            dtype_nodes.add(dtype_add_ex("VARCHAR2", TYPE_IS_BASE, null, 32767, 0));

            // Entries with a base name take their code from it: NCHAR resolves through CHAR, and
            // NVARCHAR and NVARCHAR2 resolve through VARCHAR.
            dtype_nodes.add(dtype_add_ex("NCHAR", TYPE_IS_BASE, "CHAR", 32767, 0));

            dtype_nodes.add(dtype_add_ex("NCLOB", TYPE_IS_BASE, "TEXT", 0, 0));

            dtype_nodes.add(dtype_add_ex("NVARCHAR", TYPE_IS_BASE, "VARCHAR", 32767, 0));
            dtype_nodes.add(dtype_add_ex("NVARCHAR2", TYPE_IS_BASE, "VARCHAR", 32767, 0));

            dtype_nodes.add(dtype_add_ex("NUMERIC", TYPE_IS_BASE, null, 38, 34));
            dtype_nodes.add(dtype_add_ex("DECIMAL", TYPE_IS_BASE, null, 38, 34));
            dtype_nodes.add(dtype_add_ex("DEC", TYPE_IS_BASE, null, 38, 34));
            dtype_nodes.add(dtype_add_ex("NUMBER", TYPE_IS_BASE, null, 38, 34));

            dtype_nodes.add(dtype_add_ex("BYTE", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("TINYINT", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("SMALLINT", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("BIGINT", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("INTEGER", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("PLS_INTEGER", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("FLOAT", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("REAL", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("DOUBLE", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("DATE", TYPE_IS_BASE, null, 3, 0));
            // TIME gets precision 6 only when ini_get_value(null, 497) returns 3. This matches the
            // default that pha_dtype_with_out_len_and_prec applies to TIME.
            if (ini_get_value(null, 497) == 3) {
                dtype_nodes.add(dtype_add_ex("TIME", TYPE_IS_BASE, null, 5, 6));
            } else {
                dtype_nodes.add(dtype_add_ex("TIME", TYPE_IS_BASE, null, 5, 0));
            }
            dtype_nodes.add(dtype_add_ex("DATETIME", TYPE_IS_BASE, null, 8, 6));
            dtype_nodes.add(dtype_add_ex("TIMESTAMP", TYPE_IS_BASE, null, 12, 6));

            dtype_nodes.add(dtype_add_ex("TEXT", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("CLOB", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("BLOB", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("SOUND", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("IMAGE", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("BINARY", TYPE_IS_BASE, null, 32767, 0));
            dtype_nodes.add(dtype_add_ex("VARBINARY", TYPE_IS_BASE, null, 32767, 0));

            dtype_nodes.add(dtype_add_ex("BIT", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("BOOLEAN", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("LONGVARCHAR", TYPE_IS_BASE, null, 32767, 0));
            dtype_nodes.add(dtype_add_ex("LONGVARBINARY", TYPE_IS_BASE, null, 32767, 0));

            dtype_nodes.add(dtype_add_ex("CHAR VARYING", TYPE_IS_BASE, null, 32767, 0));
            dtype_nodes.add(dtype_add_ex("CHARACTER VARYING", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("NCHAR VARYING", TYPE_IS_BASE, null, 32767, 0));
            dtype_nodes.add(dtype_add_ex("NATIONAL CHAR VARYING", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("NCHARACTER VARYING", TYPE_IS_BASE, null, 0, 0));
            dtype_nodes.add(dtype_add_ex("NATIONAL CHARACTER VARYING", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("DOUBLE PRECISION", TYPE_IS_BASE, null, 0, 0));

            dtype_nodes.add(dtype_add_ex("BINARY_INTEGER", TYPE_IS_BASE, null, 0, 0));

            // BFILE is an inner alias of VARCHAR, so its code is PLTYPE_STRING. Its length is
            // BFILE_LEN (512) and its precision is BFILE_PREC_MAGIC (6).
            dtype_nodes.add(dtype_add_ex("BFILE", TYPE_IS_INNER_ALIAS, "VARCHAR", INTYPE.BFILE_LEN, BFILE_PREC_MAGIC));
        }

        for (dtype_node node : dtype_nodes) {
            // Linear scan in insertion order; every registered name is distinct, so the first hit
            // is the only one.
            if (node.name.equals(type_name)) {
                return node;
            }
        }

        return null;
    }

    /**
     * Converts a builtin type code to the matching PL type code. It covers the same thirteen codes
     * as pha_builtin_type_get_name, and the name and the PL constant agree, e.g. 741 is "CHAR" and
     * PLTYPE_CHAR. Code 786, named "OBJECT", and any unlisted code return -1.
     */
    public static int pha_builtin_type_to_pl_type(int builtin_type) {
        switch(builtin_type) {
            case 741:
                return INTYPE.PLTYPE_CHAR;
            case 740:
                return INTYPE.PLTYPE_BYTE;
            case 747:
                return INTYPE.PLTYPE_DECIMAL;
            case 1012:
                return INTYPE.PLTYPE_SHORT;
            case 754:
                return INTYPE.PLTYPE_INT;
            case 1015:
                return INTYPE.PLTYPE_LONG;
            case 1010:
                return INTYPE.PLTYPE_STRING;
            case 738:
                return INTYPE.PLTYPE_BOOL;
            case 752:
                return INTYPE.PLTYPE_FLOAT;
            case 748:
                return INTYPE.PLTYPE_DOUBLE;
            case 1019:
                return INTYPE.PLTYPE_BSTRING;
            case 1017:
                return INTYPE.PLTYPE_VOID;
            case 786:
                return -1;
            default:
                return -1;
        }
    }

    /**
     * Returns the upper-case name of a builtin type code. An unlisted code reaches
     * dm_assert(false) and, if that returns, falls through to return null.
     */
    public static String pha_builtin_type_get_name(int builtin_type) {
        switch(builtin_type) {
            case 738:
                return "BOOL";
            case 740:
                return "BYTE";
            case 741:
                return "CHAR";
            case 747:
                return "DECIMAL";
            case 748:
                return "DOUBLE";
            case 752:
                return "FLOAT";
            case 754:
                return "INT";
            case 786:
                return "OBJECT";
            case 1010:
                return "STRING";
            case 1012:
                return "SHORT";
            case 1015:
                return "LONG";
            case 1017:
                return "VOID";
            case 1019:
                return "BSTRING";
            default:
                dm_assert(false);
        }

        return null;
    }

    /**
     * Supplies the length, and for some types the precision, of a type declared without them,
     * keyed on sql_pl_type. Fixed-size kinds always get their width and overwrite any len: BYTE 1,
     * SHORT 2, INT 4, LONG 8, FLOAT 4, DOUBLE 8, code 3 gets 1 and code 14 gets 3. Most other
     * cases act only when len is 0, so an explicit length survives. Codes not listed are left
     * unchanged.
     */
    public static void pha_dtype_with_out_len_and_prec(ntype_t ntype) {
        switch (ntype.sql_pl_type) {
            case INTYPE.PLTYPE_CHAR:
            case 17:
                if (ntype.len == 0) {
                    ntype.len = 1;
                }
                break;
            // Code 1 shares the string default of 32767.
            case 1:
            case INTYPE.PLTYPE_STRING:
                if (ntype.len == 0) {
                    ntype.len = 32767;
                }
                break;
            case INTYPE.PLTYPE_BYTE:
                ntype.len = 1;
                break;
            case INTYPE.PLTYPE_SHORT:
                ntype.len = 2;
                break;
            case INTYPE.PLTYPE_INT:
                ntype.len = 4;
                break;
            case INTYPE.PLTYPE_LONG:
                ntype.len = 8;
                break;
            case 3:
                ntype.len = 1;
                break;
            case INTYPE.PLTYPE_FLOAT:
                ntype.len = 4;
                ntype.prec = 0;
                break;
            case INTYPE.PLTYPE_DOUBLE:
                ntype.len = 8;
                ntype.prec = 0;
                break;
            case 14:
                ntype.len = 3;
                break;
            // When len is 0, this only resets prec to 0; len stays 0.
            case INTYPE.PLTYPE_DECIMAL:
                if (ntype.len == 0) {
                    ntype.len = 0;
                    ntype.prec = 0;
                }
                break;
            // TIME precision follows the same ini_get_value(null, 497) == 3 rule as its
            // dtype_nodes entry.
            case 15:
                if (ntype.len == 0) {
                    ntype.len = 5;
                    if (ini_get_value(null, 497) == 3)
                        ntype.prec = 6;
                    else ntype.prec = 0;
                }
                break;
            case 16:
                if (ntype.len == 0) {
                    ntype.len = 8;
                    ntype.prec = 6;
                }
                break;
            case INTYPE.PLTYPE_BSTRING:
                if (ntype.len == 0)
                    ntype.len = 32767;
                break;
            // Codes 12 and 19 default to 32768, one more than the character maximum.
            case 12:
            case 19:
                if (ntype.len == 0)
                    ntype.len = 32768;
                break;
            case INTYPE.PLTYPE_INTERVAL_YM:
                if (ntype.len == 0) {
                    ntype.len = 12;
                    ntype.prec = 6;
                }
                break;
            case INTYPE.PLTYPE_INTERVAL_DT:
                if (ntype.len == 0) {
                    ntype.len = 24;
                    ntype.prec = 6;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates and stores an explicit length (n_len_set 1) or a length and precision (any other
     * non-zero n_len_set), returning 0 on success or a negative code. It returns -6143 for a
     * negative or disallowed zero value, -6121 for a value over its limit, -6144 for precision
     * above length, and -6119 when the type takes no such arguments. n_len_set 0 returns 0 and
     * changes nothing. Some paths store before checking, e.g. DECIMAL(40) leaves len 40 and
     * returns -6121.
     */
    public static int ntype_set_and_check_prec(ntype_t ntype, String type_name, boolean is_from_union,
                                               int len, int prec, int n_len_set, boolean has_star) {
        if (n_len_set == 0) {
            return 0;
        }

        // A star length is accepted only for DECIMAL and must arrive as Integer.MAX_VALUE. It is
        // replaced by 38, the DECIMAL limit checked below.
        if (has_star) {
            if(ntype.sql_pl_type != INTYPE.PLTYPE_DECIMAL)
                return -6119;

            dm_assert((len == Integer.MAX_VALUE));

            len = 38;
        }

        if (n_len_set == 1) {
            /* 1 means len was read,while prec was not read yet */

            if (len < 0) {
                return -6143;
            } else if (len == 0 && !ntype_is_datetime(ntype.sql_pl_type) && !ntype_is_date_tz(ntype.sql_pl_type))
                return -6143;
            else
                ntype.prec = 0;

            // Length 0 gets past the check above only for codes that ntype_is_datetime or
            // ntype_is_date_tz accept. Every path that gets here has already reset prec to 0.
            if (ntype.sql_pl_type == INTYPE.PLTYPE_CHAR ||
                    ntype.sql_pl_type == INTYPE.PLTYPE_STRING ||
                    ntype.sql_pl_type == 1) {
                if (len > 32767)
                    return -6121;

                ntype.len = len;
                // A CHAR length that ntype_is_varchar2 accepts switches the code to 1. For
                // example, CHAR(10) becomes code 1 with len 10, unless 10 equals
                // ntype_non_varchar2_len.
                if (ntype_is_varchar2(ntype))
                    ntype.sql_pl_type = 1;

                return 0;
            } else if (ntype.sql_pl_type == 17 ||
                    ntype.sql_pl_type == INTYPE.PLTYPE_BSTRING) {
                if (len > 32767)
                    return -6121;

                ntype.len = len;
                return 0;
            }

            // Inside a union, codes 12 and 19 record the length. Outside one they return 0 without
            // storing it, so the declared length is dropped.
            if (is_from_union) {
                if (ntype.sql_pl_type == 12) {
                    ntype.len = len;
                    return 0;
                } else if (ntype.sql_pl_type == 19) {
                    ntype.len = len;
                    return 0;
                }
            } else if (ntype_is_blob(ntype.sql_pl_type)) {
                return 0;
            }

            // For codes 15 and 16 the number given is the fractional precision: len becomes the
            // fixed width (5 or 8) and prec takes the value. For example, code 16 with 3 gives len
            // 8 and prec 3. A value above 6 returns -6121 with prec already stored.
            if (ntype.sql_pl_type == 15 ||
                    ntype.sql_pl_type == 16) {
                if (ntype.sql_pl_type == 15)
                    ntype.len = 5;
                else ntype.len = 8;

                ntype.prec = len;

                if (len > 6) {
                    return -6121;
                }

                return 0;
            } else if (ntype.sql_pl_type == INTYPE.PLTYPE_DOUBLE) {
                // The length is a binary precision: values from 54 to 126 are clamped to 53, and
                // values above 126 fail. A type named FLOAT, a null name, or a precision above 24
                // keeps the double code with len 8. Otherwise it becomes PLTYPE_FLOAT with len 4,
                // e.g. DOUBLE with 20.
                if (len > 53 && len <= 126) {
                    len = 53;
                } else if (len > 126) {
                    return -6121;
                }

                if (type_name == null || dm_stricmp(type_name, "FLOAT") || len > 24) {
                    ntype.len = 8;
                    return 0;
                }

                type_name = "REAL";
                ntype.sql_pl_type = INTYPE.PLTYPE_FLOAT;
                ntype.len = 4;
                return 0;
            } else if (ntype.sql_pl_type == INTYPE.PLTYPE_DECIMAL) {
                ntype.len = len;
                if (len > 38) {
                    return -6121;
                }
                return 0;
            }
        } else {
            // In the two-value form only DECIMAL stores both values. For example, (10,2) gives len
            // 10, prec 2 and returns 0, while (5,7) stores both and returns -6144. Interval codes
            // return 0 without storing either value.
            if (len <= 0 || prec < 0) {
                return -6143;
            } else if (ntype.sql_pl_type == INTYPE.PLTYPE_DECIMAL) {
                ntype.len = len;
                ntype.prec = prec;
                if (len > 38) {
                    return -6121;
                }
                if (len < prec) {
                    return -6144;
                }
                return 0;
            } else if (ntype.sql_pl_type == INTYPE.PLTYPE_INTERVAL_DT ||
                    ntype.sql_pl_type == INTYPE.PLTYPE_INTERVAL_YM) {
                return 0;
            }
        }

        // Any case not handled above ends here, such as code 14 with one value or BLOB with two.
        return -6119;
    }

    public static boolean ntype_is_date_tz(int sql_pl_type) {
        return (sql_pl_type == 22
                || sql_pl_type == 23) ? true : false;
    }

    /**
     * Codes 14, 15 and 16 always count. Codes 22 and 23 count only while ini_get_value(null, 497)
     * returns 1.
     */
    public static boolean ntype_is_datetime(int sql_pl_type) {
        return (sql_pl_type == 15
                || sql_pl_type == 14
                || sql_pl_type == 16
                || ((sql_pl_type == 22
                || sql_pl_type == 23)
                && ini_get_value(null, 497) == 1)) ? true : false;
    }

    /**
     * True only for PLTYPE_CHAR with a len of at least 8 that differs from ntype_non_varchar2_len;
     * CHAR(7), for example, is always false.
     */
    public static boolean ntype_is_varchar2(ntype_t ntype) {
        if (ntype.sql_pl_type == INTYPE.PLTYPE_CHAR &&
                ntype.len >= 8 &&
                ntype.len != ntype_non_varchar2_len) {
            return true;
        }

        return false;
    }

    private static boolean ntype_is_blob(int sql_pl_type) {
        return (sql_pl_type == 12 ||
                sql_pl_type == 19) ? true : false;
    }

    /**
     * True when the target is a fixed-character code (PLTYPE_CHAR or 1) and the source either is
     * not one or has a different len. For example, CHAR(10) from CHAR(5) is true, while any target
     * that is not fixed-character gives false.
     */
    public static boolean ntype_need_cast_char_for_assign(ntype_t to, ntype_t from) {
        if (ntype_is_fix_charactor(to.sql_pl_type)) {
            if (!ntype_is_fix_charactor(from.sql_pl_type)) {
                return true;
            } else if (to.len != from.len) {
                return true;
            }
        }
        return false;
    }

    public static boolean ntype_is_fix_charactor(int sql_pl_type) {
        return ((sql_pl_type == INTYPE.PLTYPE_CHAR) ||
                (sql_pl_type == 1)) ? true : false;
    }

    /**
     * Returns -6102 for either infinity and 0 otherwise. NaN also returns 0 because it compares
     * unequal to both infinities.
     */
    public static int ntype_is_double_overflow(double val) {
        if (val == Double.POSITIVE_INFINITY
                || val == Double.NEGATIVE_INFINITY) {
            return -6102;
        }
        return 0;
    }
}
