/*
 * Stand-in for the database server's JDBC driver (see DmDriver): the SQL that the driver hands to H2.
 * Reads the server's SQL text, rewrites the server-only constructs listed in DmDriver's header and,
 * for text H2 cannot take in one piece (several statements, or a procedural block), runs it here one
 * statement at a time on the H2 connection.
 */
package dm.jdbc.driver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Script {

	/** One token; kind: w word, n number, s string, q quoted name, ? marker, p punctuation. */
	static final class Tok {
		final char kind;
		final String text;
		int param;

		Tok(char kind, String text) {
			this.kind = kind;
			this.text = text;
		}

		boolean is(String s) {
			return kind != 's' && kind != 'q' && text.equalsIgnoreCase(s);
		}
	}

	/** Raised by SELECT ... INTO that finds no row; caught by EXCEPTION WHEN NO_DATA_FOUND. */
	static final class NoData extends SQLException {
		NoData() {
			super("no data found");
		}
	}

	/** Marker count; names[i] is the name of marker i when it was written as :name. */
	final int count;
	final String[] names;
	/** The text for H2 when the SQL is one plain statement, else null; pos[i]: place of marker i in it. */
	String single;
	int[] pos;
	/** For a single CALL: per argument, the marker it is made of (0 if the argument is not a lone marker). */
	int[] callArgs;
	String callName;
	private List<Tok> callToks;
	private final List<List<Tok>> callRanges = new ArrayList<>();
	private final List<List<Tok>> stmts = new ArrayList<>();
	private Block block;

	Script(String sql) throws SQLException {
		this(sql, null);
	}

	/** h2: the session, asked whether it compiles a view the text creates (see DmDriver); null: it does. */
	Script(String sql, Connection h2) throws SQLException {
		List<String> nameList = new ArrayList<>();
		List<Tok> toks = lex(sql, nameList);
		count = nameList.size();
		names = new String[count + 1];
		for (int i = 0; i < count; i++)
			names[i + 1] = nameList.get(i);
		if (!toks.isEmpty() && (toks.get(0).is("DECLARE") || toks.get(0).is("BEGIN"))) {
			try {
				block = new Parser(toks).block();
			} catch (RuntimeException e) {
				throw new SQLException("Cannot read the block: " + e.getMessage(), e);
			}
			return;
		}
		for (int s = 0; s < toks.size();) {
			int e = next(toks, s, ";");
			if (e > s)
				stmts.add(toks.subList(s, e));
			s = e + 1;
		}
		if (stmts.size() == 1) {
			List<Tok> one = rewrite(stmts.get(0), h2);
			List<Integer> order = new ArrayList<>();
			single = render(one, order, null);
			pos = positions(order);
			if (one.get(0).is("CALL"))
				call(one);
		}
	}

	private int[] positions(List<Integer> order) {
		int[] p = new int[count + 1];
		for (int i = 0; i < order.size(); i++)
			p[order.get(i)] = i + 1;
		return p;
	}

	private void call(List<Tok> t) {
		int open = 1;
		StringBuilder name = new StringBuilder();
		while (open < t.size() && !t.get(open).is("("))
			name.append(t.get(open++).text);
		if (open == t.size())
			return;
		callName = name.toString();
		callToks = t.subList(0, open + 1);
		List<Integer> args = new ArrayList<>();
		int d = 0, start = open + 1;
		for (int i = open + 1; i < t.size() && d >= 0; i++) {
			Tok x = t.get(i);
			if (x.is("("))
				d++;
			else if ((x.is(")") && d-- == 0) || (x.is(",") && d == 0)) {
				if (i > start) {
					args.add(i == start + 1 && t.get(start).kind == '?' ? t.get(start).param : 0);
					callRanges.add(t.subList(start, i));
				}
				start = i + 1;
			}
		}
		callArgs = args.stream().mapToInt(Integer::intValue).toArray();
	}

	/** The single CALL without the arguments made of the given markers (the procedure's OUT ones). */
	String callWithout(boolean[] out) {
		List<Tok> t = new ArrayList<>(callToks);
		for (int a = 0; a < callArgs.length; a++) {
			if (callArgs[a] > 0 && out[callArgs[a]])
				continue;
			if (t.size() > callToks.size())
				t.add(new Tok('p', ","));
			t.addAll(callRanges.get(a));
		}
		t.add(new Tok('p', ")"));
		List<Integer> order = new ArrayList<>();
		String text = render(t, order, null);
		pos = positions(order);
		return text;
	}

	boolean isSingle() {
		return single != null;
	}

	// ---------------------------------------------------------------- lexing and rewriting

	static List<Tok> lex(String s, List<String> names) {
		List<Tok> out = new ArrayList<>();
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			int j = i + 1;
			char k = 'p';
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			} else if (s.startsWith("--", i)) {
				j = s.indexOf('\n', i);
				i = j < 0 ? n : j;
				continue;
			} else if (s.startsWith("/*", i)) {
				j = s.indexOf("*/", i + 2);
				i = j < 0 ? n : j + 2;
				continue;
			} else if (c == '\'' || ("NnXx".indexOf(c) >= 0 && j < n && s.charAt(j) == '\'')) {
				j = quoted(s, c == '\'' ? j : j + 1, '\'');
				k = 's';
			} else if (c == '"') {
				j = quoted(s, j, '"');
				k = 'q';
			} else if (Character.isLetter(c) || c == '_') {
				while (j < n && word(s.charAt(j)))
					j++;
				k = 'w';
			} else if (Character.isDigit(c) || (c == '.' && j < n && Character.isDigit(s.charAt(j)))) {
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '.'
						|| ("+-".indexOf(s.charAt(j)) >= 0 && "eE".indexOf(s.charAt(j - 1)) >= 0 && !s.regionMatches(true, i, "0x", 0, 2))))
					j++;
				k = 'n';
			} else if (c == '?') {
				k = '?';
			} else if (c == ':' && j < n && Character.isLetter(s.charAt(j))) {
				while (j < n && word(s.charAt(j)))
					j++;
				names.add(s.substring(i + 1, j));
				Tok t = new Tok('?', "?");
				t.param = names.size();
				out.add(t);
				i = j;
				continue;
			} else if (j < n && Arrays.asList(":=", "==", "!=", "<>", "<=", ">=", "||", ">>").contains(s.substring(i, j + 1))) {
				j++;
			}
			Tok t = new Tok(k, s.substring(i, j));
			if (k == '?') {
				names.add(null);
				t.param = names.size();
			}
			out.add(t);
			i = j;
		}
		return out;
	}

	private static boolean word(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	private static int quoted(String s, int j, char q) {
		while (j < s.length()) {
			if (s.charAt(j++) == q) {
				if (j < s.length() && s.charAt(j) == q)
					j++;
				else
					return j;
			}
		}
		return j;
	}

	/** Index in t of the first stop token from "from" on outside parentheses (or t's size). */
	private static int next(List<Tok> t, int from, String... stop) {
		int d = 0, i = from;
		for (; i < t.size(); i++) {
			Tok x = t.get(i);
			if (x.is("("))
				d++;
			else if (x.is(")"))
				d--;
			else if (d == 0)
				for (String s : stop)
					if (x.is(s))
						return i;
		}
		return i;
	}

	/** Tokens from tokens, token lists and texts of space-separated words. */
	@SuppressWarnings("unchecked")
	private static List<Tok> words(Object... parts) {
		List<Tok> out = new ArrayList<>();
		for (Object p : parts) {
			if (p instanceof Tok)
				out.add((Tok) p);
			else if (p instanceof List)
				out.addAll((List<Tok>) p);
			else
				for (String w : ((String) p).split(" "))
					out.add(new Tok(w.matches("\\w+") ? 'w' : 'p', w));
		}
		return out;
	}

	private static List<Tok> fetch(Tok offset, Tok count) {
		return offset == null ? words("FETCH FIRST", count, "ROWS ONLY") : words("OFFSET", offset, "ROWS FETCH NEXT", count, "ROWS ONLY");
	}

	private static boolean setOperator(List<Tok> t, int i) {
		return i < t.size() && (t.get(i).is("UNION") || t.get(i).is("EXCEPT") || t.get(i).is("MINUS") || t.get(i).is("INTERSECT"));
	}

	private static boolean num(List<Tok> t, int i) {
		return i < t.size() && (t.get(i).kind == 'n' || t.get(i).kind == '?');
	}

	/** Rewrites the server-only constructs of one statement (see DmDriver's header). */
	static List<Tok> rewrite(List<Tok> in, Connection h2) throws SQLException {
		List<Tok> t = new ArrayList<>(in);
		if (t.size() > 2 && t.get(0).kind == 'w'
				&& !Arrays.asList("SELECT", "VALUES", "WITH", "CALL", "INSERT", "UPDATE", "DELETE").contains(t.get(0).text.toUpperCase())) {
			int i = 1;
			while (i + 1 < t.size() && t.get(i).is(".") && t.get(i + 1).kind == 'w')
				i += 2;
			if (i < t.size() && t.get(i).is("(") && close(t, i) == t.size() - 1)
				t.add(0, new Tok('w', "CALL"));
		}
		if (t.size() > 5 && (t.get(0).is("CREATE") || t.get(0).is("ALTER")) && t.get(1).is("USER")
				&& t.get(3).is("IDENTIFIED") && t.get(4).is("BY")) {
			Tok pw = t.get(5);
			t.subList(3, t.size()).clear();
			t.addAll(words(t.get(0).is("ALTER") ? "SET PASSWORD" : "PASSWORD"));
			t.add(string(pw));
		}
		int view = t.size() > 3 && t.get(1).is("OR") && t.get(2).is("REPLACE") ? 3 : 1;
		if (t.size() > view && t.get(0).is("CREATE") && t.get(view).is("VIEW") && h2 != null && !compiles(h2))
			t.add(view, new Tok('w', "FORCE"));
		if (t.size() > 1 && t.get(0).is("BACKUP") && t.get(1).is("DATABASE")) {
			Tok name = new Tok('w', "NULL"), path = name;
			for (int i = 2; i + 1 < t.size(); i++)
				if (t.get(i).is("TO"))
					name = string(t.get(i + 1));
				else if (t.get(i).is("BACKUPSET"))
					path = t.get(i + 1);
			t = words("CALL SYS . BACKUP_DATABASE (", name, ",", path, ")");
		}
		for (int i = 0; i < t.size(); i++) {
			Tok x = t.get(i);
			if (x.is("SELECT") && i + 1 < t.size() && t.get(i + 1).is("TOP") && num(t, i + 2)) {
				Tok offset = null, count = t.get(i + 2);
				int e = i + 3;
				if (e < t.size() && t.get(e).is(",") && num(t, e + 1)) {
					offset = count;
					count = t.get(e + 1);
					e += 2;
				}
				t.subList(i + 1, e).clear();
				int end = i + 1, d = 0;
				for (; end < t.size(); end++) {
					if (t.get(end).is("("))
						d++;
					else if (t.get(end).is(")") && d-- == 0 || d == 0 && setOperator(t, end))
						break;
				}
				List<Tok> fetch = fetch(offset, count);
				// H2 takes FETCH in an operand of UNION, EXCEPT, MINUS or INTERSECT only within parentheses
				if (setOperator(t, end) || i > 0 && (setOperator(t, i - 1) || t.get(i - 1).is("ALL"))) {
					fetch.add(new Tok('p', ")"));
					t.add(i, new Tok('p', "("));
					end++;
				}
				t.addAll(end, fetch);
			} else if (x.is("LIMIT") && num(t, i + 1)) {
				Tok offset = null, count = t.get(i + 1);
				int e = i + 2;
				if (e < t.size() && t.get(e).is("OFFSET") && num(t, e + 1)) {
					offset = t.get(e + 1);
					e += 2;
				}
				t.subList(i, e).clear();
				t.addAll(i, fetch(offset, count));
			} else if (x.is("LISTAGG") && i > 0 && t.get(i - 1).is("SELECT")) {
				listagg(t, i);
			} else if (x.is("ADD_DAYS") && i + 1 < t.size() && t.get(i + 1).is("(")) {
				int end = close(t, i + 1), comma = next(t, i + 2, ",");
				if (end > 0 && comma < end) {
					List<Tok> call = words("DATEADD ( DAY ,");
					call.addAll(t.subList(comma + 1, end));
					call.add(new Tok('p', ","));
					call.addAll(t.subList(i + 2, comma));
					call.add(new Tok('p', ")"));
					t.subList(i, end + 1).clear();
					t.addAll(i, call);
				}
			} else if ((x.is("PAGE") || x.is("NOW")) && (i + 1 == t.size() || !t.get(i + 1).is("(")) && (i == 0 || !t.get(i - 1).is("."))) {
				t.addAll(i + 1, words("( )"));
			} else if (x.is("ROWID") && i > 0 && !epSeqnoArg(t, i)) {
				t.set(i, new Tok('w', "_ROWID_"));
				if (t.get(i - 1).is("SELECT"))
					t.add(++i, new Tok('w', "ROWID"));
			} else if (x.kind == '?' && i > 0 && t.get(i - 1).is("SELECT") && i + 1 < t.size() && (t.get(i + 1).is(",") || t.get(i + 1).is("FROM"))
					&& t.stream().anyMatch(y -> y.is("UNION") || y.is("EXCEPT") || y.is("MINUS") || y.is("INTERSECT"))) {
				t.addAll(i + 1, words("AS VARCHAR )"));
				t.addAll(i, words("CAST ("));
				i += 2;
			} else if (x.is("BIGDATEDIFF")) {
				t.set(i, new Tok('w', "DATEDIFF"));
			} else if (x.is("IDENTITY") && t.get(0).is("CREATE") && t.get(i - 1).kind == 'w' && i + 5 < t.size()
					&& t.get(i + 1).is("(") && t.get(i + 3).is(",") && t.get(i + 5).is(")")) {
				List<Tok> gen = words("GENERATED BY DEFAULT AS IDENTITY ( START WITH", t.get(i + 2), "INCREMENT BY", t.get(i + 4), ")");
				t.subList(i, i + 6).clear();
				t.addAll(i, gen);
			} else if (x.is("STORAGE") && t.get(0).is("CREATE") && i + 1 < t.size() && t.get(i + 1).is("(")) {
				int end = close(t, i + 1);
				if (end > 0) {
					t.subList(i, end + 1).clear();
					i--;
				}
			} else if (x.is("CLUSTER") && (t.get(0).is("CREATE") || t.get(0).is("ALTER")) && i + 1 < t.size()
					&& (t.get(i + 1).is("PRIMARY") || t.get(i + 1).is("UNIQUE"))) {
				int from = t.get(i - 1).is("NOT") ? i - 1 : i;
				t.subList(from, i + 1).clear();
				i = from - 1;
			} else if (x.is("ENABLE") && (t.get(0).is("CREATE") || t.get(0).is("ALTER")) && t.get(i - 1).is(")")) {
				t.remove(i--);
			} else if (x.is("WITH") && i + 1 < t.size() && t.get(i + 1).is("INDEX") && (t.get(0).is("CREATE") || t.get(0).is("ALTER"))
					&& Arrays.asList(")", "CASCADE", "NULL", "DEFAULT", "ACTION", "RESTRICT").contains(t.get(i - 1).text.toUpperCase())) {
				t.subList(i, i + 2).clear();
				i--;
			} else if (x.is("CONSTRAINT") && (t.get(0).is("CREATE") || t.get(0).is("ALTER")) && i + 1 < t.size() && t.get(i + 1).kind == 'w'
					&& Arrays.asList("PRIMARY", "UNIQUE", "FOREIGN", "CHECK", "CLUSTER").contains(t.get(i + 1).text.toUpperCase())) {
				t.remove(i--);
			}
		}
		distinctNames(t);
		bitwise(t, ">>", "RSHIFT");
		bitwise(t, "&", "BITAND");
		return t;
	}

	/** Whether the session compiles the views it creates: not after SET_SESSION_COMPILE(0) (see dm.jdbc.stub.Catalog). */
	private static boolean compiles(Connection h2) throws SQLException {
		try (Statement st = h2.createStatement(); ResultSet rs = st.executeQuery("SELECT COALESCE(@SESSION_COMPILE, 1)")) {
			return rs.next() && rs.getInt(1) != 0;
		}
	}

	/** A name or text as a string literal: a quoted name without its quotes, a word as written. */
	private static Tok string(Tok x) {
		return x.kind == 's' ? x
				: new Tok('s', literal(x.kind == 'q' ? x.text.substring(1, x.text.length() - 1).replace("\"\"", "\"") : x.text));
	}

	/** Whether the ROWID at i is SF_GET_EP_SEQNO's argument: the column of that name in the catalogue's views. */
	private static boolean epSeqnoArg(List<Tok> t, int i) {
		while (i > 1 && t.get(i - 1).is("."))
			i -= 2;
		return i > 1 && t.get(i - 1).is("(") && t.get(i - 2).is("SF_GET_EP_SEQNO");
	}

	/**
	 * Items of a subquery's select list that would get the name of an earlier item (TRIG_OBJ.ID and SCH_OBJ.ID,
	 * two NULLs) get an alias of their own, NAME__n (n: the item's place): a derived table may have such
	 * columns on the server, not on H2.
	 */
	private static void distinctNames(List<Tok> t) {
		for (int i = 1; i < t.size(); i++) {
			int end = t.get(i).is("SELECT") && t.get(i - 1).is("(") ? close(t, i - 1) : -1;
			if (end < 0)
				continue;
			int stop = Math.min(next(t, i + 1, "FROM"), end), start = i + 1;
			if (start < stop && (t.get(start).is("DISTINCT") || t.get(start).is("ALL")))
				start++;
			Set<String> seen = new HashSet<>();
			for (int n = 1; start < stop; n++) {
				int comma = Math.min(next(t, start, ","), stop);
				List<Tok> item = t.subList(start, comma);
				Tok last = item.get(item.size() - 1), prev = item.size() > 1 ? item.get(item.size() - 2) : null;
				boolean ref = prev == null ? last.kind == 'q' || last.kind == 'w' && !last.is("NULL") : prev.is(".");
				boolean alias = !ref && prev != null && (last.kind == 'w' || last.kind == 'q') && !last.is("END")
						&& !last.is("NULL") && ("wqns".indexOf(prev.kind) >= 0 || prev.is(")"));
				String name = ref || alias ? last.text.toUpperCase()
						: String.join(" ", item.stream().map(x -> x.text.toUpperCase()).toArray(String[]::new));
				if (!last.is("*") && !seen.add(name)) {
					Tok own = new Tok('w', (name.matches("\\w+") ? name : "C") + "__" + n);
					if (alias) {
						item.set(item.size() - 1, own);
					} else {
						t.add(comma++, own);
						stop++;
					}
				}
				start = comma + 1;
			}
		}
	}

	/**
	 * a >> b  ->  RSHIFT(a, b), then a & b  ->  BITAND(a, b). An operand is a name, literal, marker,
	 * call or parenthesis together with the * and / it takes part in (these bind tighter).
	 */
	private static void bitwise(List<Tok> t, String op, String fn) {
		for (int i = 1; i + 1 < t.size(); i++) {
			if (!t.get(i).is(op))
				continue;
			int a = first(t, i - 1), b = last(t, i + 1);
			while (a > 1 && (t.get(a - 1).is("*") || t.get(a - 1).is("/")) && first(t, a - 2) >= 0)
				a = first(t, a - 2);
			while (b > 0 && b + 2 < t.size() && (t.get(b + 1).is("*") || t.get(b + 1).is("/")) && last(t, b + 2) > 0)
				b = last(t, b + 2);
			if (a < 0 || b < 0)
				continue;
			List<Tok> call = words(fn, "(");
			call.addAll(t.subList(a, i));
			call.add(new Tok('p', ","));
			call.addAll(t.subList(i + 1, b + 1));
			call.add(new Tok('p', ")"));
			t.subList(a, b + 1).clear();
			t.addAll(a, call);
			i = a;
		}
	}

	/** Start of the operand that ends at k, or -1. */
	private static int first(List<Tok> t, int k) {
		if (k < 0)
			return -1;
		if (t.get(k).is(")")) {
			for (int d = 0; k >= 0; k--)
				if (t.get(k).is(")"))
					d++;
				else if (t.get(k).is("(") && --d == 0)
					break;
			if (k > 0 && t.get(k - 1).kind == 'w' && !Arrays.asList(KEYWORDS).contains(t.get(k - 1).text.toUpperCase()))
				k--;
		} else if ("wnqs?".indexOf(t.get(k).kind) < 0)
			return -1;
		while (k > 1 && t.get(k - 1).is(".") && "wq".indexOf(t.get(k - 2).kind) >= 0)
			k -= 2;
		return k;
	}

	private static final String[] KEYWORDS = { "AND", "OR", "NOT", "IN", "WHERE", "WHEN", "THEN", "ELSE", "ON", "SELECT", "FROM",
			"EXISTS", "CASE", "AS", "IS", "BY", "HAVING", "VALUES" };

	/** End of the operand that starts at k, or -1. */
	private static int last(List<Tok> t, int k) {
		if (k >= t.size())
			return -1;
		while (k + 2 < t.size() && "wq".indexOf(t.get(k).kind) >= 0 && t.get(k + 1).is("."))
			k += 2;
		if (t.get(k).kind == 'w' && k + 1 < t.size() && t.get(k + 1).is("("))
			k++;
		if (t.get(k).is("("))
			return close(t, k);
		return "wnqs?".indexOf(t.get(k).kind) >= 0 ? k : -1;
	}

	/**
	 * H2 has neither nested aggregates nor derived tables that see the outer query, so two LISTAGG
	 * subqueries are reshaped (only when their WHERE holds no markers, which are copied):
	 * (a) SELECT LISTAGG(... COUNT(x) ...) ... FROM t [WHERE w] GROUP BY g  ->  SELECT LISTAGG(DISTINCT ...
	 *     (SELECT COUNT(x) FROM t CNT__ WHERE w AND CNT__.g = t.g) ...) ... FROM t [WHERE w];
	 * (b) SELECT LISTAGG(... a ...) ... FROM (SELECT e a FROM t WHERE w ORDER BY c [DESC] LIMIT n)  ->
	 *     SELECT LISTAGG(... (e) ...) ... FROM t T__ WHERE w AND (SELECT COUNT(1) FROM t N__ WHERE w
	 *     AND N__.c > T__.c) < n  (the n newest rows; "<" for ascending order).
	 */
	private static void listagg(List<Tok> t, int i) {
		int args = close(t, i + 1), from = -1, where = -1, group = -1, e = args + 1, d = 0;
		for (; args > 0 && e < t.size(); e++) {
			Tok x = t.get(e);
			if (x.is("(")) d++;
			else if (x.is(")") && d-- == 0) break;
			else if (d == 0 && x.is("FROM") && from < 0) from = e;
			else if (d == 0 && x.is("WHERE") && from > 0) where = e;
			else if (d == 0 && x.is("GROUP") && from > 0) group = e;
		}
		if (from < 0)
			return;
		if (group > 0) {
			int k = i + 2, w = where > 0 ? where : group;
			while (k < args && !(t.get(k).is("COUNT") && t.get(k + 1).is("(")))
				k++;
			if (k >= args || group + 3 != e || t.get(group + 2).kind != 'w' || w - from != 2 && w - from != 4 || marker(t, from, e))
				return;
			List<Tok> table = new ArrayList<>(t.subList(from + 1, w)), count = new ArrayList<>(t.subList(k, close(t, k + 1) + 1));
			List<Tok> sub = words("(", "SELECT");
			sub.addAll(count);
			sub.addAll(words("FROM"));
			sub.addAll(table);
			sub.addAll(words("CNT__ WHERE"));
			if (where > 0) {
				sub.addAll(t.subList(where + 1, group));
				sub.add(new Tok('w', "AND"));
			}
			sub.addAll(words("CNT__ .", t.get(group + 2), "="));
			sub.addAll(table);
			sub.addAll(words(".", t.get(group + 2), ")"));
			t.subList(group, e).clear();
			t.subList(k, k + count.size()).clear();
			t.addAll(k, sub);
			t.add(i + 2, new Tok('w', "DISTINCT"));
		} else if (t.get(from + 1).is("(") && close(t, from + 1) == e - 1 && t.get(from + 2).is("SELECT") && !marker(t, from, e)) {
			int f = -1, w = -1, o = -1, l = -1;
			for (int j = from + 3, dd = 0; j < e - 1; j++) {
				Tok x = t.get(j);
				dd += x.is("(") ? 1 : x.is(")") ? -1 : 0;
				if (dd != 0) continue;
				if (x.is("FROM") && f < 0) f = j;
				else if (x.is("WHERE") && f > 0) w = j;
				else if (x.is("ORDER") && w > 0) o = j;
				else if (x.is("LIMIT") && o > 0) l = j;
			}
			if (l < 0 || l + 3 != e || (w - f != 2 && w - f != 4) || o + 3 > l)
				return;
			Tok alias = t.get(f - 1), c = t.get(o + 2);
			boolean desc = t.get(o + 3).is("DESC");
			List<Tok> expr = words("(");
			expr.addAll(t.subList(from + 3, t.get(f - 2).is("AS") ? f - 2 : f - 1));
			expr.add(new Tok('p', ")"));
			List<Tok> table = new ArrayList<>(t.subList(f + 1, w)), cond = new ArrayList<>(t.subList(w + 1, o));
			List<Tok> body = new ArrayList<>(table);
			body.addAll(words("T__ WHERE"));
			body.addAll(cond);
			body.addAll(words("AND ( SELECT COUNT ( 1 ) FROM"));
			body.addAll(table);
			body.addAll(words("N__ WHERE"));
			body.addAll(cond);
			body.addAll(words("AND N__ .", c, desc ? ">" : "<", "T__ .", c, ") <", t.get(l + 1)));
			t.subList(from + 1, e).clear();
			t.addAll(from + 1, body);
			for (int j = from - 1; j > i; j--)
				if (t.get(j).kind == 'w' && t.get(j).text.equalsIgnoreCase(alias.text)) {
					t.remove(j);
					t.addAll(j, expr);
				}
		}
	}

	private static boolean marker(List<Tok> t, int from, int to) {
		for (int j = from; j < to; j++)
			if (t.get(j).kind == '?')
				return true;
		return false;
	}

	private static int close(List<Tok> t, int open) {
		int d = 0;
		for (int i = open; i < t.size(); i++) {
			if (t.get(i).is("("))
				d++;
			else if (t.get(i).is(")") && --d == 0)
				return i;
		}
		return -1;
	}

	/** Text of the tokens; each marker's number goes to order; variables (if any) become literals. */
	private static String render(List<Tok> t, List<Integer> order, Map<String, Object> vars) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.size(); i++) {
			Tok x = t.get(i);
			String key = x.text.toUpperCase();
			if (x.kind == '?')
				order.add(x.param);
			if (vars != null && x.kind == 'w' && vars.containsKey(key) && (i == 0 || !t.get(i - 1).is("."))
					&& (i + 1 == t.size() || !t.get(i + 1).is("(")))
				sb.append(literal(vars.get(key)));
			else
				sb.append(vars != null && x.is("==") ? "=" : x.text);
			sb.append(' ');
		}
		return sb.toString().trim();
	}

	private static String literal(Object v) {
		if (v == null)
			return "NULL";
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString();
		if (v instanceof Number || v instanceof Boolean)
			return v.toString();
		String q = "'" + v.toString().replace("'", "''") + "'";
		if (v instanceof java.sql.Timestamp)
			return "TIMESTAMP " + q;
		if (v instanceof java.sql.Date)
			return "DATE " + q;
		return q;
	}

	// ---------------------------------------------------------------- procedural blocks

	/** DECLARE ... BEGIN ... [EXCEPTION WHEN NO_DATA_FOUND THEN ...] END. */
	private static final class Block {
		final Map<String, List<Tok>> vars = new LinkedHashMap<>();
		List<Object> body, handler;
	}

	/** IF cond THEN ... [ELSIF cond THEN ...] [ELSE ...] END IF. */
	private static final class If {
		final List<List<Tok>> conds = new ArrayList<>();
		final List<List<Object>> bodies = new ArrayList<>();
	}

	/** EXECUTE IMMEDIATE 'sql' [INTO v, ...] [USING expr, ...]. */
	private static final class Exec {
		Tok sql;
		final List<String> into = new ArrayList<>();
		final List<List<Tok>> using = new ArrayList<>();
	}

	private static final class Parser {
		final List<Tok> t;
		int p;

		Parser(List<Tok> t) {
			this.t = t;
		}

		boolean at(String... w) {
			for (String s : w)
				if (p < t.size() && t.get(p).is(s))
					return true;
			return false;
		}

		void expect(String w) {
			if (!at(w))
				throw new IllegalStateException("expected " + w + " at token " + p);
			p++;
		}

		/** Index of the next top-level stop token (or the end). */
		int next(String... stop) {
			return Script.next(t, p, stop);
		}

		Block block() {
			Block b = new Block();
			if (at("DECLARE")) {
				p++;
				while (p < t.size() && !at("BEGIN")) {
					int e = next(";");
					List<Tok> init = null;
					for (int k = p + 1; k < e; k++)
						if (t.get(k).is(":=") || t.get(k).is("=") || t.get(k).is("DEFAULT")) {
							init = t.subList(k + 1, e);
							break;
						}
					b.vars.put(t.get(p).text.toUpperCase(), init);
					p = e + 1;
				}
			}
			expect("BEGIN");
			b.body = stmts("EXCEPTION", "END");
			if (at("EXCEPTION")) {
				p = next("THEN") + 1;
				b.handler = stmts("END");
			}
			expect("END");
			if (at(";"))
				p++;
			return b;
		}

		List<Object> stmts(String... stop) {
			List<Object> list = new ArrayList<>();
			while (p < t.size() && !at(stop)) {
				if (at("IF")) {
					If f = new If();
					do {
						p++;
						int e = next("THEN");
						f.conds.add(t.subList(p, e));
						p = e + 1;
						f.bodies.add(stmts("ELSIF", "ELSE", "END"));
					} while (at("ELSIF"));
					if (at("ELSE")) {
						p++;
						f.conds.add(null);
						f.bodies.add(stmts("END"));
					}
					expect("END");
					expect("IF");
					expect(";");
					list.add(f);
				} else if (at("BEGIN", "DECLARE")) {
					list.add(block());
				} else if (at("NULL") && p + 1 < t.size() && t.get(p + 1).is(";")) {
					p += 2;
				} else if (at("EXECUTE") && p + 1 < t.size() && t.get(p + 1).is("IMMEDIATE")) {
					Exec x = new Exec();
					x.sql = t.get(p + 2);
					p += 3;
					int e = next(";");
					String mode = "";
					while (p < e) {
						if (at("INTO", "USING")) {
							mode = t.get(p++).text.toUpperCase();
						} else if (at(",")) {
							p++;
						} else {
							int end = Math.min(next(",", "USING"), e);
							if (mode.equals("INTO"))
								x.into.add(t.get(p).text.toUpperCase());
							else
								x.using.add(t.subList(p, end));
							p = end;
						}
					}
					p = e + 1;
					list.add(x);
				} else {
					int e = next(";");
					list.add(t.subList(p, e));
					p = e + 1;
				}
			}
			return list;
		}
	}

	// ---------------------------------------------------------------- running

	/** The results of one run: result sets and update counts, read the way Statement reads them. */
	static final class Run {
		final Connection h2;
		final Object[] params;
		final Map<String, Object> vars = new LinkedHashMap<>();
		final List<Object> results = new ArrayList<>();
		final List<Statement> open = new ArrayList<>();
		long total;
		int at;

		Run(Connection h2, Object[] params) {
			this.h2 = h2;
			this.params = params;
		}

		ResultSet resultSet() {
			return at < results.size() && results.get(at) instanceof ResultSet ? (ResultSet) results.get(at) : null;
		}

		int updateCount() {
			return at < results.size() && results.get(at) instanceof Long ? ((Long) results.get(at)).intValue() : -1;
		}

		boolean more() throws SQLException {
			ResultSet rs = resultSet();
			if (rs != null)
				rs.close();
			at++;
			return resultSet() != null;
		}

		ResultSet query() throws SQLException {
			for (Object o : results)
				if (o instanceof ResultSet)
					return (ResultSet) o;
			throw new SQLException("The statement did not return a result set");
		}

		void close() throws SQLException {
			for (Statement s : open)
				s.close();
		}
	}

	/** Runs the SQL on H2 with the markers' values in params[1..count]. */
	Run run(Connection h2, Object[] params) throws SQLException {
		Run r = new Run(h2, params);
		try {
			if (block != null) {
				block(block, r);
				if (r.results.isEmpty())
					r.results.add(r.total);
			} else {
				for (List<Tok> s : stmts) {
					long before = r.total;
					int sets = r.results.size();
					sql(s, r, null, null);
					if (r.results.size() == sets)
						r.results.add(r.total - before);
				}
			}
		} catch (SQLException | RuntimeException e) {
			// the result sets of the statements run before stay with no one to close them
			r.close();
			throw e;
		}
		return r;
	}

	private void block(Block b, Run r) throws SQLException {
		for (Map.Entry<String, List<Tok>> v : b.vars.entrySet())
			r.vars.put(v.getKey(), v.getValue() == null ? null : value(v.getValue(), r));
		try {
			body(b.body, r);
		} catch (NoData e) {
			if (b.handler == null)
				throw e;
			body(b.handler, r);
		}
	}

	@SuppressWarnings("unchecked")
	private void body(List<Object> list, Run r) throws SQLException {
		for (Object o : list) {
			if (o instanceof Block) {
				block((Block) o, r);
			} else if (o instanceof If) {
				If f = (If) o;
				for (int i = 0; i < f.conds.size(); i++) {
					List<Tok> c = f.conds.get(i);
					if (c == null || Boolean.TRUE.equals(value(words("CASE WHEN", c, "THEN TRUE ELSE FALSE END"), r))) {
						body(f.bodies.get(i), r);
						break;
					}
				}
			} else if (o instanceof Exec) {
				Exec x = (Exec) o;
				Object[] local = new Object[x.using.size() + 1];
				for (int i = 0; i < x.using.size(); i++)
					local[i + 1] = value(x.using.get(i), r);
				String text = x.sql.text.substring(1, x.sql.text.length() - 1).replace("''", "'");
				sql(lex(text, new ArrayList<>()), r, local, x.into.isEmpty() ? null : x.into);
			} else {
				sql((List<Tok>) o, r, null, null);
			}
		}
	}

	/** The value of an expression (a marker, a variable or any SQL expression). */
	private Object value(List<Tok> expr, Run r) throws SQLException {
		List<Tok> t = words("SELECT", expr, "FROM DUAL");
		List<String> into = new ArrayList<>();
		into.add("\0");
		sql(t, r, null, into);
		return r.vars.remove("\0");
	}

	/** One statement; SELECT ... INTO (or an EXECUTE IMMEDIATE's INTO list) stores the row in variables. */
	private void sql(List<Tok> toks, Run r, Object[] local, List<String> into) throws SQLException {
		List<Tok> t = new ArrayList<>(toks);
		int at = into == null && !t.isEmpty() && t.get(0).is("SELECT") ? next(t, 1, "FROM", "INTO") : t.size();
		if (at < t.size() && t.get(at).is("INTO")) {
			int k = at + 1;
			into = new ArrayList<>();
			for (; k < t.size() && !t.get(k).is("FROM"); k++)
				if (t.get(k).kind == 'w')
					into.add(t.get(k).text.toUpperCase());
			t.subList(at, k).clear();
		}
		List<Integer> order = new ArrayList<>();
		String text = render(rewrite(t, r.h2), order, r.vars);
		PreparedStatement ps = r.h2.prepareStatement(text);
		boolean keep = false;
		try {
			for (int i = 0; i < order.size(); i++)
				ps.setObject(i + 1, (local != null ? local : r.params)[order.get(i)]);
			if (into != null) {
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next())
						throw new NoData();
					for (int i = 0; i < into.size(); i++)
						r.vars.put(into.get(i), rs.getObject(i + 1));
				}
			} else if (ps.execute()) {
				r.results.add(ps.getResultSet());
				r.open.add(ps);
				keep = true;
			} else {
				r.total += ps.getUpdateCount();
			}
		} finally {
			if (!keep)
				ps.close();
		}
	}
}
