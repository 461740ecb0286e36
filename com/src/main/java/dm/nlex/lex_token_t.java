/*
 * Carries one lexer token: its token code, literal value as string, long or double, byte offset
 * and length in the SQL, delimited-identifier and operator text, and start and end Position.
 * Bean-style getters and setters cover only the first eight fields; startPosition, endPosition,
 * lid_flag and rawids are reached only as public fields.
 */
package dm.nlex;

import dm.OMG;
import dm.lexer.Position;

public class lex_token_t extends OMG {
	public int token;
	public String value_str;
	public long value_int;
	public double value_real;
	public int offset;         /* 在sql中的偏移量，以字节为单位 */
	public int token_len;      /* 长度，以字节为单位 */
	/**
	 * Set alongside rawids, which keeps the identifier before any string processing.
	 */
	public String ids;         /* 分隔标识符 */
	public String opstr;       /* 运算操作符字符串 */
	public Position startPosition;
	public Position endPosition;
	public boolean lid_flag;   /* 分隔标识符首字符是否是拉丁字母 */
	public String rawids;      /* 原始的标识符, 不作字符串处理*/
	public int getToken() {
		return token;
	}
	public void setToken(int token) {
		this.token = token;
	}
	public String getValue_str() {
		return value_str;
	}
	public void setValue_str(String value_str) {
		this.value_str = value_str;
	}
	public long getValue_int() {
		return value_int;
	}
	public void setValue_int(long value_int) {
		this.value_int = value_int;
	}
	public double getValue_real() {
		return value_real;
	}
	public void setValue_real(double value_real) {
		this.value_real = value_real;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getToken_len() {
		return token_len;
	}
	public void setToken_len(int token_len) {
		this.token_len = token_len;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public String getOpstr() {
		return opstr;
	}
	public void setOpstr(String opstr) {
		this.opstr = opstr;
	}	
}
