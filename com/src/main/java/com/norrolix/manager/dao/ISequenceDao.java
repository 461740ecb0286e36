package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;

import java.util.List;

public interface ISequenceDao {
	List<Sequence> getSequences(Schema schema);
	List<Sequence> getSequences(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj);
	int getSequencesCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like);
	Sequence createSequence(Sequence sequence);
	void dropSequence(Sequence sequence);
	long getCurrentValue(Sequence sequence);
	String buildDDL(Sequence sequence);
	String getDDL(Sequence sequence);
	String buildDropDDL(Sequence sequence);
	Sequence modifySequence(Sequence seq, Sequence orgSeq);
	String buildModifyDDL(Sequence seq, Sequence orgSeq);
}
