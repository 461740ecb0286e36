/*
 * Renders one declared variable: when def_val is an nexp_t, that expression is written instead of
 * the name, and otherwise the name goes through pts_util.pts_id. A type-24 expression whose
 * argument list holds exactly two entries, the first of type 27 and the second of type 31, is
 * written directly as FOR <int>, '<string>'; every other shape falls back to
 * pts_default_clause_option.
 */
package dm.npar;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.dmstr_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_decl_var_t extends OMG {
    public String name;

    //nexp_t
    public Object def_val;

    public int modifiers;

    public DM_LIST_NODE_T<npar_decl_var_t> link;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para)
    {
        int code = 0;
        Object mem_obj = pts_para.mem_obj;
        dmstr_t dmstr = pts_para.dmstr;

        // 常量
        if (def_val instanceof nexp_t) {
            nexp_t dft_exp = (nexp_t)def_val;

            // 两个参数(整数码, 字符串描述)时输出为 FOR code, 'desc'
            if (dft_exp.type == 24)
            {
                // Read through info.new_exp.arg_lst, so a type-24 expression must carry new_exp.
                dm_lst_t ecpt_code_lst = dft_exp.info.new_exp.arg_lst.lst;

                // parse dft_exp exactly
                if (ecpt_code_lst.count == 2)
                {
                    dm_lst_node_t lst_node = (dm_lst_node_t) DM_LIST_GET_FIRST(ecpt_code_lst);
                    nexp_t code_exp = (nexp_t)(lst_node.data);
                    // A first argument of any other type hands the whole expression to the
                    // default-clause helper and returns its status at once.
                    if (code_exp.type != 27)
                    {
                        code = pts_util.pts_default_clause_option(pts_para, dft_exp);
                        return code;
                    }
                    // Example: arguments 20001 and 'bad input' produce FOR 20001, 'bad input'.
                    int ecpt_code = code_exp.info.v_int;

                    lst_node = (dm_lst_node_t) DM_LIST_GET_NEXT(lst_node);
                    code_exp = (nexp_t)lst_node.data;
                    if (code_exp.type != 31)
                    {
                        code = pts_util.pts_default_clause_option(pts_para, dft_exp);
                        return code;
                    }
                    String ecpt_desc = code_exp.info.v_str;

                    String ecpt_code_str = new StringBuilder(String.valueOf(ecpt_code)).toString();
                    pts_util.dmstr_append(mem_obj, dmstr, "FOR ");
                    pts_util.dmstr_append(mem_obj, dmstr, ecpt_code_str);
                    pts_util.dmstr_append(mem_obj, dmstr, ", '");
                    pts_util.dmstr_append(mem_obj, dmstr, ecpt_desc);
                    pts_util.dmstr_append(mem_obj, dmstr, "'");
                }
                else
                {
                    // A type-24 expression with any argument count other than two is rendered by
                    // the default-clause helper.
                    code = pts_util.pts_default_clause_option(pts_para, dft_exp);
                    if (!DM_SUCCESS(code))
                    {
                        return code;
                    }
                }
            }
            else
            {
                code = pts_util.pts_default_clause_option(pts_para, dft_exp);
                if (!DM_SUCCESS(code))
                {
                    return code;
                }
            }
        }
        else
        {
            // 变量名
            code = pts_util.pts_id(pts_para, name);

            if (!DM_SUCCESS(code))
            {
                return code;
            }
        }

        // Returns 0 after the direct FOR branch, otherwise the status of the last helper called.
        return code;
    }
};
