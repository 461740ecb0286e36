package com.norrolix.dem.server.sql.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.impl.StandInSession;

/**
 * The SQL editor's run of a text (SqlExecutorService.execute, "execute all") on a connected DBSession and the
 * database stand-in.
 */
class SqlEngineTest {

	@TempDir
	Path dir;

	private static boolean run(DBSession session, String id, String sql) {
		SqlEditor editor = new SqlEditor(id);
		editor.setHttpSession(new HttpSession());
		editor.setPreference(new Preference());
		editor.setSession(session);
		editor.setExecType(1);
		editor.setText(sql);
		editor.setSelectionText("");
		editor.setSelection(0, 0);
		return SqlEngine.execute(editor, 1, new ExecuteListener(editor, 1));
	}

	@Test
	void runsStatementsAndFailsOnAnInvalidOne() throws Exception {
		DBSession session = StandInSession.open(dir);
		try {
			assertTrue(run(session, "e1", "CREATE TABLE ED1(ID INT, NAME VARCHAR(20));\nINSERT INTO ED1 VALUES(1, 'one');\n"
					+ "INSERT INTO ED1 VALUES(2, 'two');\nSELECT * FROM ED1;"));
			try (Statement st = session.getConnection().createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ED1")) {
				rs.next();
				assertEquals(2, rs.getInt(1));
			}
			assertFalse(run(session, "e2", "SELEC * FROM ED1;"));
		} finally {
			StandInSession.close(session);
		}
	}
}
