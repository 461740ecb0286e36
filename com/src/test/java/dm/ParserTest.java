package dm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

import dm.lexer.NLex;
import dm.lpca.lpca_t;
import dm.npar.npar_throw_stmt_t;

class ParserTest {

	@Test
	void msParsePermitReachesTheLexerAndKeepsTheCompatibleMode() {
		try {
			Parser parser = new Parser();
			parser.setIni_compatible_mode(3);
			parser.setIni_ms_parse_permit(1);
			assertEquals(3, OMG.ini_get_value(null, 497));
			assertEquals(1, new NLex(new StringReader("")).getP_lpca().ms_parse_permit);
		} finally {
			lpca_t.iniValueMap.remove(496);
			lpca_t.iniValueMap.remove(497);
		}
	}

	@Test
	void raiseStatementIsWrittenAsRaise() {
		npar_throw_stmt_t stmt = new npar_throw_stmt_t();
		stmt.isRaise = true;
		assertEquals("RAISE ", stmt.toString());
		stmt.isRaise = false;
		assertEquals("THROW ", stmt.toString());
	}

	@Test
	void quotedLiteralEndingInEscapedBackslashCloses() throws Exception {
		AbstractGen gen = new AbstractGen() {
			public void gen() {}
		};
		gen.lex("c = '\\\\' ;", true, true);
		assertEquals(List.of("c", "=", "'\\\\'", ";"), gen.wordList);
	}
}
