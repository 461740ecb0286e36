/*
 * Public-field record for one parameter: its ntype_t type, name and sequence number, and a set of
 * byte flags. It also holds a type name, optional literal and bound values, table and column
 * identifiers with a column ntype_t, and sel_ratio. It declares no methods of its own.
 */
package dm.ntype;

import dm.OMG;

public class param_t extends OMG {
    /**
     * 类型
     */
    public ntype_t ntype;
    /**
     * 名称
     */
    public String name;
    /**
     * 序号
     */
    public int seqno;
    public byte io_flag;
    public byte io_cfm;
    public byte nullable;
    public byte check_len_flag;
    public byte recommend_flag;
    public byte org_recommend_flag;
    public byte org_unknown;
    public byte lit_flag;
    public byte fix_flag;
    /**
     * 参数类型名字
     */
    public String type_name;
    public int blob_tabid;
    public int blob_colid;
    /**
     * 数据
     */
    public Object lit_data;
    public int check_flag;
    public int tab_id, col_id, check_seqno;
    public ntype_t col_ntype;
    public double sel_ratio;
    /**
     * 数据
     */
    public Object bind_data;
}
