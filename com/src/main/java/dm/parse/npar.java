package dm.parse;

import dm.ParseException;
import dm.lexer.Position;
import dm.parse.assistant.SqlAssistantNparHandler;

import java.io.IOException;
import java.io.PrintStream;

/**
 * LALR(1) parser engine of the SQL grammar (the driver loop of a Bison Java parser).
 * <p>
 * The grammar itself is not in the tree. Of its generated parts only these are wired here:
 * yytable_ and yycheck_ are read from the resource files yytable_init.txt and yycheck_init.txt
 * beside npar_base (see npar_base.yytable_init), and the semantic actions of rules 2201..2804 are
 * in the subclass parse (yyaction2). The other generated tables (yypact_, yydefact_, yypgoto_,
 * yydefgoto_, yyr1_, yyr2_, the token translation and the numbers derived from them) and the
 * actions of every other rule were generated from the grammar and are missing; they are left
 * empty here, and parse() fails with a ParseException while they are.
 */
public class npar extends npar_base {

	/* Return labels of the driver loop and of yyaction. */
	public static final int YYACCEPT = 0;
	public static final int YYABORT = 1;
	public static final int YYERROR = 2;
	private static final int YYERRLAB = 3;
	private static final int YYNEWSTATE = 4;
	private static final int YYDEFAULT = 5;
	private static final int YYREDUCE = 6;
	private static final int YYERRLAB1 = 7;

	/** The lookahead is empty. */
	private static final int yyempty_ = -2;
	/** Symbol number of the error token. */
	private static final int yyterror_ = 1;
	/** Internal number of an unknown token. */
	private static final int yyundef_token_ = 2;

	/* Tables generated from the grammar, missing from the tree (see the class comment). */
	protected static final short[] yypact_ = {};
	protected static final short[] yydefact_ = {};
	protected static final short[] yypgoto_ = {};
	protected static final short[] yydefgoto_ = {};
	protected static final short[] yyr1_ = {};
	protected static final byte[] yyr2_ = {};
	protected static final short[] yytranslate_table_ = {};
	protected static final int yypact_ninf_ = 0;
	protected static final int yytable_ninf_ = 0;
	protected static final int yyfinal_ = 0;
	protected static final int yyntokens_ = 0;

	/* Read from the resource files on first use. */
	protected static short[] yytable_;
	protected static short[] yycheck_;
	protected static int yylast_;

	private final Lexer yylexer;
	private YYStack yystack = new YYStack();
	private SqlAssistantNparHandler sqlAssistantAction;
	private PrintStream yyDebugStream = System.err;
	private int yydebug = 0;

	public npar(Lexer yylexer) {
		super(yylexer);
		this.yylexer = yylexer;
	}

	public int getDebugLevel() {
		return yydebug;
	}

	public void setDebugLevel(int level) {
		yydebug = level;
	}

	public PrintStream getDebugStream() {
		return yyDebugStream;
	}

	public void setDebugStream(PrintStream s) {
		yyDebugStream = s;
	}

	/** The stack of the latest parse; after a syntax error it is left as it was at the error. */
	public YYStack getYystack() {
		return yystack;
	}

	/**
	 * Registers the completion assistant: while the lookahead is the end of the input, every state
	 * the parser enters is handed to it (the states from which the next token is predicted).
	 */
	public void setAqlAssistantAction(SqlAssistantNparHandler sqlAssistantAction) {
		this.sqlAssistantAction = sqlAssistantAction;
	}

	protected void yycdebug(String s) {
		if (yydebug > 0) {
			yyDebugStream.println(s);
		}
	}

	public final void yyerror(Location loc, String msg) {
		yylexer.yyerror(loc, msg);
	}

	/** Location of the symbols reduced by a rule of length n: from the first one's start to the last one's end. */
	private Location yylloc(YYStack rhs, int n) {
		if (n > 0) {
			Location first = rhs.locationAt(n - 1);
			Location last = rhs.locationAt(0);
			return new Location(first == null ? null : first.begin, last == null ? null : last.end);
		}
		Location top = rhs.locationAt(0);
		return new Location(top == null ? null : top.end);
	}

	protected void yy_symbol_print(String s, int yytype, Object yyvaluep, Object yylocationp) {
		if (yydebug > 0) {
			yycdebug(s + (yytype < yyntokens_ ? " token " : " nterm ") + yytype + " (" + yylocationp + ": "
					+ (yyvaluep == null ? "(null)" : yyvaluep.toString()) + ")");
		}
	}

	/** The state reached from yystate after a reduction to the nonterminal yysym. */
	protected int yy_lr_goto_state_(int yystate, int yysym) {
		int yyr = yypgoto_[yysym - yyntokens_] + yystate;
		if (0 <= yyr && yyr <= yylast_ && yycheck_[yyr] == yystate) {
			return yytable_[yyr];
		}
		return yydefgoto_[yysym - yyntokens_];
	}

	private int yytranslate_(int t) {
		if (t >= 0 && t < yytranslate_table_.length) {
			return yytranslate_table_[t];
		}
		return yyundef_token_;
	}

	/**
	 * Reduces by rule yyn: sets the default value $$ = $1, then lets yyaction2 run the rule's
	 * action and finish the reduction.
	 */
	private int yyaction(int yyn, YYStack yystack, int yylen) {
		Object yyval = yylen > 0 ? yystack.valueAt(yylen - 1) : yystack.valueAt(0);
		Location yyloc = yylloc(yystack, yylen);
		lpca_set_loc(yyloc);
		return yyaction2(yyn, yystack, yylen, yyval, yyloc);
	}

	private static void lpca_set_loc(Location yyloc) {
		dm.lpca.lpca_t.setCurrentLoc(yyloc);
	}

	/**
	 * Runs the action of rule yyn; the subclass handles the rules it has actions for and hands
	 * the others to yyaction.
	 */
	protected int yyaction2(int yyn, YYStack yystack, int yylen, Object yyval, Location yyloc) {
		return yyaction(yyn, yystack, yylen, yyval, yyloc);
	}

	/**
	 * Finishes a reduction by a rule whose action is not in the tree: the value stays the default
	 * $$ = $1, the rule's symbols are popped and the goto state is pushed.
	 */
	protected int yyaction(int yyn, YYStack yystack, int yylen, Object yyval, Location yyloc) {
		yy_symbol_print("-> $$ =", yyr1_[yyn], yyval, yyloc);
		yystack.pop(yylen);
		int yystate = yy_lr_goto_state_(yystack.stateAt(0), yyr1_[yyn]);
		yystack.push(yystate, yyval, yyloc);
		dm.lpca.lpca_t.setCurrentLoc(null);
		return YYNEWSTATE;
	}

	/** True while the generated tables are in place. */
	private static synchronized boolean loadTables() {
		if (yytable_ == null && npar_base.class.getResource("yytable_init.txt") != null
				&& npar_base.class.getResource("yycheck_init.txt") != null) {
			yytable_ = yytable_init();
			yycheck_ = yycheck_init();
			yylast_ = yytable_.length - 1;
		}
		return yytable_ != null && yypact_.length > 0;
	}

	/**
	 * Parses the lexer's input.
	 *
	 * @return true when the input was accepted, false when it was aborted
	 * @throws ParseException on a syntax error (the lexer's yyerror raises it) and when the
	 *         grammar's tables are not available
	 */
	public boolean parse() throws IOException {
		if (!loadTables()) {
			throw new ParseException("SQL grammar tables are not available");
		}
		int yychar = yyempty_;
		int yytoken = 0;
		int yyn = 0;
		int yylen = 0;
		int yystate = 0;
		int yyerrstatus_ = 0;
		Location yyerrloc = null;
		Location yylloc = new Location((Position) null, null);
		Object yylval = null;

		yystack = new YYStack();
		yycdebug("Starting parse");
		yystack.push(yystate, yylval, yylloc);

		int label = YYNEWSTATE;
		for (;;) {
			switch (label) {
			case YYNEWSTATE:
				yycdebug("Entering state " + yystate);
				if (yydebug > 0) {
					yystack.print(yyDebugStream);
				}
				if (yychar == Lexer.EOF && sqlAssistantAction != null) {
					sqlAssistantAction.collect_next_yystate(yystate);
				}
				if (yystate == yyfinal_) {
					return true;
				}
				yyn = yypact_[yystate];
				if (yyn == yypact_ninf_) {
					label = YYDEFAULT;
					break;
				}
				if (yychar == yyempty_) {
					yychar = yylexer.yylex();
					yylval = yylexer.getLVal();
					yylloc = new Location(yylexer.getStartPos(), yylexer.getEndPos());
					if (yychar == Lexer.EOF && sqlAssistantAction != null) {
						sqlAssistantAction.collect_next_yystate(yystate);
					}
				}
				if (yychar <= Lexer.EOF) {
					yychar = yytoken = Lexer.EOF;
				} else {
					yytoken = yytranslate_(yychar);
				}
				yyn += yytoken;
				if (yyn < 0 || yylast_ < yyn || yycheck_[yyn] != yytoken) {
					label = YYDEFAULT;
				} else if ((yyn = yytable_[yyn]) <= 0) {
					if (yyn == 0 || yyn == yytable_ninf_) {
						label = YYERRLAB;
					} else {
						yyn = -yyn;
						label = YYREDUCE;
					}
				} else {
					yy_symbol_print("Shifting", yytoken, yylval, yylloc);
					yychar = yyempty_;
					if (yyerrstatus_ > 0) {
						--yyerrstatus_;
					}
					yystate = yyn;
					yystack.push(yystate, yylval, yylloc);
					label = YYNEWSTATE;
				}
				break;

			case YYDEFAULT:
				yyn = yydefact_[yystate];
				label = yyn == 0 ? YYERRLAB : YYREDUCE;
				break;

			case YYREDUCE:
				yylen = yyr2_[yyn];
				label = yyaction(yyn, yystack, yylen);
				yystate = yystack.stateAt(0);
				break;

			case YYERRLAB:
				if (yyerrstatus_ == 0) {
					yyerror(yylloc, "syntax error");
				}
				yyerrloc = yylloc;
				if (yyerrstatus_ == 3) {
					if (yychar <= Lexer.EOF) {
						if (yychar == Lexer.EOF) {
							return false;
						}
					} else {
						yychar = yyempty_;
					}
				}
				label = YYERRLAB1;
				break;

			case YYERROR:
				yyerrloc = yystack.locationAt(yylen - 1);
				yystack.pop(yylen);
				yylen = 0;
				yystate = yystack.stateAt(0);
				label = YYERRLAB1;
				break;

			case YYERRLAB1:
				yyerrstatus_ = 3;
				for (;;) {
					yyn = yypact_[yystate];
					if (yyn != yypact_ninf_) {
						yyn += yyterror_;
						if (0 <= yyn && yyn <= yylast_ && yycheck_[yyn] == yyterror_) {
							yyn = yytable_[yyn];
							if (0 < yyn) {
								break;
							}
						}
					}
					if (yystack.height == 0) {
						return false;
					}
					yyerrloc = yystack.locationAt(0);
					yystack.pop();
					yystate = yystack.stateAt(0);
				}
				Location loc = new Location(yyerrloc == null ? null : yyerrloc.begin, yylloc.end);
				yystate = yyn;
				yystack.push(yyn, yylval, loc);
				label = YYNEWSTATE;
				break;

			case YYACCEPT:
				return true;

			default:
				return false;
			}
		}
	}
}
