/*
 * Mutable type record holding the PL type code, length and precision that ntype reads and
 * rewrites, plus untyped descriptor slots.
 */
package dm.ntype;

import dm.OMG;

public class ntype_t extends OMG {
    /**
     * PL语言类型
     */
    public int sql_pl_type;
    /**
     * 长度
     */
    public int len;
    /**
     * 精度
     */
    public int prec;
    /**
     * 描述
     */
    public Object desc;
    /**
     * 表示记录
     */
    public Object p_rec;
    /**
     * 用于表示ARRAY信息
     */
    public Object p_args;
}
