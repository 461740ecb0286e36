package dm.lexer;

public class fw_char {
	/**
	 * Half-width byte value corresponding to the full-width character.
	 */
	public char single_char;//代表半角字符的单字节字符的值
	public int fwc_off;//全角字符在STRING中的位置
	public int fwc_size;//全角字符的字节数

}
