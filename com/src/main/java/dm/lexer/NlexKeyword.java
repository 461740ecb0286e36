/*
 * Describes one lexer keyword: its text, token code, reservation and recovery flags, two hash
 * slots, extra state flags, a deletable flag and a check value. Every field is private and
 * reachable only through the paired getters and setters, which store and return values without
 * checks.
 */
package dm.lexer;

public class NlexKeyword {
	/**
	 * 关键字
	 */
	private String keyword; /* keyword string */
	/**
	 * 词法单元类型
	 */
	private int token; /* lexem token code */
	/** /HP保留关键字；M保留关键字 */
	private int reserved; /* flag for reserved-ness of keyword */
	/** 是否为Alter_ID恢复的关键字 */
	private int id_flag; /* flag of ALTER_ID recover before/now */

	/**
	 * Both hash slots are untyped Object references; the constructor stores whatever is passed,
	 * including null.
	 */
	private Object token_hash; /* NLEX_PTOKEN */
	private Object name_hash; /* NLEX_PNAME */

	/** 特殊状态 */
	private int extra_flag; /* SREP_CINT, SREP_COLTYPE, SREP_DDL, ... */
	private int is_delete; /* 关键字是否可删除 */
	/**
	 * The constructor does not take this value, so it stays 0 until setN_magic2 is called.
	 */
	private long n_magic2; /* magical number 2, to verify validation of the key */

	/**
	 * Sets every field except n_magic2, taking them in the order keyword, token, reserved,
	 * id_flag, both hashes, extra_flag and is_delete.
	 */
	public NlexKeyword(String keyword, int token, int reserved, int id_flag, Object token_hash, Object name_hash,
			int extra_flag, int is_delete) {
		super();
		this.keyword = keyword;
		this.token = token;
		this.reserved = reserved;
		this.id_flag = id_flag;
		this.token_hash = token_hash;
		this.name_hash = name_hash;
		this.extra_flag = extra_flag;
		this.is_delete = is_delete;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getToken() {
		return token;
	}

	public void setToken(int token) {
		this.token = token;
	}

	public int getReserved() {
		return reserved;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public int getId_flag() {
		return id_flag;
	}

	public void setId_flag(int id_flag) {
		this.id_flag = id_flag;
	}

	public Object getToken_hash() {
		return token_hash;
	}

	public void setToken_hash(Object token_hash) {
		this.token_hash = token_hash;
	}

	public Object getName_hash() {
		return name_hash;
	}

	public void setName_hash(Object name_hash) {
		this.name_hash = name_hash;
	}

	public int getExtra_flag() {
		return extra_flag;
	}

	public void setExtra_flag(int extra_flag) {
		this.extra_flag = extra_flag;
	}

	public int getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public long getN_magic2() {
		return n_magic2;
	}

	public void setN_magic2(long n_magic2) {
		this.n_magic2 = n_magic2;
	}

}
