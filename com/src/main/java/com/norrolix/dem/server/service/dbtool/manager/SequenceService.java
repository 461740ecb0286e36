/*
 * Sequence service that forwards to an ISequenceDao from DaoFactory and builds multi-sequence
 * scripts for create, drop and value selects. Single-sequence operations delegate directly. The
 * script methods either take a list from the caller or fetch a schema's sequences through
 * getSequences(httpSession, schema). The session argument is never passed to the DAO.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ISequenceDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;

import java.util.List;

public class SequenceService extends BaseToolService implements ISequenceService{
	private ISequenceDao sequenceDao = DaoFactory.getDao(ISequenceDao.class);

	@Override
	public List<Sequence> getSequences(HttpSession httpSession, Schema schema) {
		return sequenceDao.getSequences(schema);
	}

	@Override
	public List<Sequence> getSequences(HttpSession httpSession, String whereSql, boolean toLower,
			boolean needFormat, String objWhereSql, boolean toObjLower,
			boolean needObjFormat, long from, long to, OrderByObject order) {
		// Filtering and paging reach the DAO unchanged: two where clauses, each with its own
		// toLower and needFormat flags, then the from and to bounds and the ordering.
		return sequenceDao.getSequences(whereSql, toLower, needFormat, objWhereSql, toObjLower, needObjFormat, from, to, order);
	}

	@Override
	public String buildDDL(HttpSession httpSession, Sequence sequence) {
		return sequenceDao.buildDDL(sequence);
	}

	@Override
	public String buildDropDDL(HttpSession httpSession, Sequence sequence) {
		return sequenceDao.buildDropDDL(sequence);
	}

	@Override
	public Sequence modifySequence(HttpSession httpSession, Sequence seq, Sequence oldSeq) {
		Sequence sequence = sequenceDao.modifySequence(seq, oldSeq);
		// Returns the Sequence the DAO yields, not the seq argument.
		return sequence;
	}

	@Override
	public String buildModifyDDL(HttpSession httpSession, Sequence sequence, Sequence oldSequence) {
		return sequenceDao.buildModifyDDL(sequence, oldSequence);
	}

	@Override
	public Sequence createSequence(HttpSession httpSession, Sequence sequence) {
		Sequence seq = sequenceDao.createSequence(sequence);
		// Likewise returns the DAO's result instead of the sequence that was passed in.
		return seq;
	}

	@Override
	public String getDDL(HttpSession httpSession, Sequence sequence) {
		return sequenceDao.getDDL(sequence);
	}

	@Override
	public long getCurrentValue(HttpSession httpSession, Sequence sequence) {
		return sequenceDao.getCurrentValue(sequence);
	}

	@Override
	public void dropSequence(HttpSession httpSession, Sequence obj) {
		sequenceDao.dropSequence(obj);
	}

	@Override
	public String getSequenceListCreateDDL(HttpSession httpSession, List<Sequence> sequenceList) {
		StringBuilder sql = new StringBuilder();
		for(Sequence sequence:sequenceList) {
			// Works on exactly the supplied list without reading from the DAO again.
			// CStringUtil.appendSemicolon runs on the buffer after each DDL, then two newlines
			// separate the entries.
			sql.append(sequenceDao.buildDDL(sequence));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getSequenceListCreateDDL(HttpSession httpSession, Schema schema) {
		// Produces the same format as the list overload, but the sequences come from the schema
		// lookup.
		List<Sequence> sequenceList = this.getSequences(httpSession, schema);
		StringBuilder sql = new StringBuilder();
		for(Sequence sequence:sequenceList) {
			sql.append(sequenceDao.buildDDL(sequence));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getSequenceListDropDDL(HttpSession httpSession, Schema schema) {
		List<Sequence> sequenceList = this.getSequences(httpSession, schema);
		StringBuilder sql = new StringBuilder();
		for(Sequence sequence:sequenceList) {
			// Writes "drop sequence <fullName>;" for each sequence, with the semicolon appended
			// literally instead of through appendSemicolon.
			sql.append("drop sequence ").append(sequence.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getSequenceListSelectDDL(HttpSession httpSession, Schema schema) {
		List<Sequence> sequenceList = this.getSequences(httpSession, schema);
		StringBuilder sql = new StringBuilder();
		for(Sequence sequence:sequenceList) {
			// Appends the literal text ".CURRVAL|NEXTVAL;" after each full name. For example,
			// sequence S1 gives "select S1.CURRVAL|NEXTVAL;" followed by a blank line.
			sql.append("select ").append(sequence.getFullName()).append(".CURRVAL|NEXTVAL;");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
}
