/*
 * Data access for database sequences, built by string-assembling SQL against SYSOBJECTS and the
 * server's sequence functions, then mapping rows into Sequence and Schema objects. The
 * nine-argument getSequences is the single query path: the schema-based lookup, the count, and the
 * reads after create and modify all go through it. DDL text is produced by the build methods and
 * run through the inherited update, after which create and modify reload the sequence so the
 * caller sees server-side values. Numeric attributes pass through toNumber before being spliced
 * into any statement.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.ISequenceDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class SequenceDao extends ToolJdbcDao implements ISequenceDao {

	@Override
	public List<Sequence> getSequences(Schema schema) {
		// Passes the schema id as the schema symbol with its name and like flags off, no sequence
		// filter, no paging and default ordering, then replaces each row's freshly built Schema
		// with the caller's instance.
		List<Sequence> seqList = getSequences(schema.getId(), false, false, null, false, false, 0, 0, null);

		for (Sequence seq : seqList) {
			seq.setSchema(schema);
		}

		return seqList;
	}

	@Override
	public List<Sequence> getSequences(String schSymbol, boolean schName, boolean schLike, String symbol,
			boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj) {
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {
			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException {
				List<Sequence> sequenceList = new ArrayList<>();

				while (rs.next()) {
					Sequence sequence = new Sequence();
					sequence.setId(rs.getString(1));
					sequence.setName(rs.getString(2));
					// Column 3 (INFO1) packs three flags: bit 0 is cycle, bit 8 order, bit 16
					// cache. For example, INFO1 = 257 yields cycle and order true and cache false.
					sequence.setCycle((rs.getInt(3) & 0x00000001) == 1);
					sequence.setOrder((rs.getInt(3) & 0x00000100) == 256);
					sequence.setCache((rs.getInt(3) & 0x00010000) == 65536);
					sequence.setStartValue(rs.getString(4));
					sequence.setIncrement(rs.getString(5));
					sequence.setCreateDate(StringUtil.trimToEmpty(rs.getString(6)));
					sequence.setMaxValue(rs.getString(7));
					sequence.setMinValue(rs.getString(8));
					sequence.setCacheExp(rs.getString(9));
					sequence.setCurrentValue(rs.getString(10));

					Schema schema = new Schema();
					schema.setId(rs.getString(11));
					schema.setName(rs.getString(12));
					sequence.setSchema(schema);

					sequenceList.add(sequence);
				}

				return sequenceList;
			}
		};

		StringBuilder sql = new StringBuilder(128);

		// 分页
		if (pageSize > 0 && pageNum > 0) {
			// Paging applies only when both values are positive. The first number is the row
			// offset and the second is the page size, so pageSize 10 and pageNum 3 emit "top 20,
			// 10".
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}

		sql.append(" SEQ_OBJ.ID, SEQ_OBJ.NAME, SEQ_OBJ.INFO1, SEQ_OBJ.INFO3, SEQ_OBJ.INFO4, SEQ_OBJ.CRTDATE, ");
		sql.append("SF_SEQUENCE_GET_MAX(SCH_OBJ.NAME, SEQ_OBJ.NAME), ");
		sql.append("SF_SEQUENCE_GET_MIN(SCH_OBJ.NAME, SEQ_OBJ.NAME), ");
		sql.append("SF_SEQUENCE_GET_CACHE_NUM(SCH_OBJ.NAME, SEQ_OBJ.NAME), ");
		sql.append("SF_SEQ_CURRVAL(SCH_OBJ.NAME, SEQ_OBJ.NAME), SCH_OBJ.ID, SCH_OBJ.NAME from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		// The schema filter here tests the trimmed symbol, while the inner filter below tests it
		// untrimmed.
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
			sql.append(" and ");
			sql.append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ, ");
		// 防止重复
		sql.append("(select distinct SEQ_OBJ_INNER.ID, SEQ_OBJ_INNER.NAME, SEQ_OBJ_INNER.INFO1, SEQ_OBJ_INNER.INFO3, SEQ_OBJ_INNER.INFO4, SEQ_OBJ_INNER.CRTDATE, SEQ_OBJ_INNER.SCHID");
		sql.append(" from SYSOBJECTS SEQ_OBJ_INNER");
		// getCheckPrivStrFrom adds joins that can repeat a sequence row, which is why the inner
		// select is distinct.
		sql.append(getCheckPrivStrFrom());
		sql.append(" where SEQ_OBJ_INNER.SUBTYPE$='SEQ'");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "SEQ_OBJ_INNER.NAME", "SEQ_OBJ_INNER.ID"));
		}
		if (StringUtil.isNotEmpty(schSymbol)) {
			sql.append(" and ");
			sql.append(getSchemaSymbolStr(schSymbol, schName, schLike, "SEQ_OBJ_INNER.SCHID"));
		}
		// 添加权限
		sql.append(" and ").append(getCheckPrivStrWhere("SEQ_OBJ_INNER.SCHID", "SEQ_OBJ_INNER.ID", "SEQ_OBJ_INNER.ID"));
		sql.append(") SEQ_OBJ ");
		sql.append("where SEQ_OBJ.SCHID=SCH_OBJ.ID");
		if (obj != null) {
			// An order type of 0 is rewritten on the caller's object to column 1 ascending, so the
			// caller sees the changed values afterwards.
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
				case 1:
					sql.append("SEQ_OBJ.NAME");
					break;
				case 2:
					sql.append("SCH_OBJ.NAME");
					break;
				case 3:
					sql.append("SEQ_OBJ.CRTDATE");
					break;
			}
			switch (obj.getOrderByType()) {
				case 1:
					sql.append(" ASC");
					break;
				case 2:
					sql.append(" DESC");
					break;
			}
		} else {
			sql.append(" ORDER BY SEQ_OBJ.NAME");
		}
		// Column positions in the processor above depend on the select list order built here.
		return super.select(sql.toString(), rsp);
	}

	@Override
	public int getSequencesCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like) {
		// Counts by running the full unpaged query and taking the list size, so every matching row
		// is materialized.
		return getSequences(schSymbol, schName, schLike, symbol, name, like, 0, 0, null).size();
	}

	@Override
	public Sequence createSequence(Sequence sequence) {
		// 创建序列
		super.update(buildDDL(sequence));

		// Reloads by schema id and exact name (name flag on, like off). reset copies the server's
		// values into the passed object, and null is returned if the new sequence is not found,
		// for instance when the privilege filter hides it.
		List<Sequence> seqList = getSequences(sequence.getSchema().getId(), false, false, sequence.getName(), true, false, 0, 0, null);
		if (seqList != null && seqList.size() > 0) {
			sequence.reset(seqList.get(0));
			return sequence;
		}
		return null;
	}

    @Override
    public void dropSequence(Sequence sequence) {
		super.update(buildDropDDL(sequence));
    }

    @Override
	public long getCurrentValue(Sequence sequence) {
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
			@Override
			public Long process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getLong(1);
				}
				return 0L;
			}
		};

		long currVal = 0;
		StringBuilder sql = new StringBuilder(32);
		// The first attempt uses the SF_SEQ_CURRVAL function with single-quote-escaped names and
		// yields 0 when no row comes back.
		sql.append("select SF_SEQ_CURRVAL('").append(SQLUtil.processSingleQuoteOfName(sequence.getSchema().getName())).append("', '");
		sql.append(SQLUtil.processSingleQuoteOfName(sequence.getName())).append("')");
		try {
			currVal = super.select(sql.toString(), rsp);
		} catch (Exception e) {
			sql = new StringBuilder(32);
			// The fallback reads the quoted currval pseudo-column.
			sql.append("select \"").append(SQLUtil.processDoubleQuoteOfName(sequence.getSchema().getName())).append("\".\"");
			sql.append(SQLUtil.processDoubleQuoteOfName(sequence.getName())).append("\".currval");
			try {
				currVal = super.select(sql.toString(), rsp);
			} catch (Exception e1) {
				StringBuilder tsql = new StringBuilder(32);
				tsql.append("select \"").append(SQLUtil.processDoubleQuoteOfName(sequence.getSchema().getName())).append("\".\"");
				tsql.append(SQLUtil.processDoubleQuoteOfName(sequence.getName())).append("\".nextval");
				// If currval also fails, one nextval is selected to advance the sequence before
				// currval is read again. This call therefore changes the sequence value, and a
				// failure here propagates to the caller.
				super.select(tsql.toString());
				currVal = super.select(sql.toString(), rsp);
			}
		}
		return currVal;
	}

	@Override
	public String buildDDL(Sequence sequence) {
		String increment = sequence.getIncrement();
		String startValue = sequence.getStartValue();
		String maxValue = sequence.getMaxValue();
		String minValue = sequence.getMinValue();
		String cacheExp = sequence.getCacheExp();

		StringBuilder sql = new StringBuilder(64);
		// Each optional clause is appended only when its string is non-empty, and values are
		// normalized by toNumber. For example, increment " 5" with start "1" and cycle set produce
		// INCREMENT BY 5 START WITH 1 CYCLE.
		sql.append("CREATE SEQUENCE ").append(sequence.getFullName());
		if (increment != null && increment.length() > 0) {
			sql.append(" INCREMENT BY ").append(toNumber(increment));
		}
		if (startValue != null && startValue.length() > 0) {
			sql.append(" START WITH ").append(toNumber(startValue));
		}
		if (maxValue != null && maxValue.length() > 0) {
			sql.append(" MAXVALUE ").append(toNumber(maxValue));
		}
		if (minValue != null && minValue.length() > 0) {
			sql.append(" MINVALUE ").append(toNumber(minValue));
		}
		if (sequence.isCycle()) {
			sql.append(" CYCLE");
		}
		if (sequence.isCache()) {
			// The CACHE size comes from cacheExp and is independent of the empty checks applied to
			// the other fields.
			sql.append(" CACHE ").append(toNumber(cacheExp));
		}
		if (sequence.isOrder()) {
			sql.append(" ORDER");
		}
		return sql.toString();
	}

	@Override
	public String getDDL(Sequence sequence) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String defs = "";
				// When several rows come back, only the last row's trimmed text is kept, and "" is
				// returned when there are none.
				while (rs.next()) {
					defs = StringUtil.trimToEmpty(rs.getString(1));
				}
				return defs;
			}
		};

		StringBuilder sql = new StringBuilder();
		// The id goes through toNumber, so a non-numeric id throws IllegalArgumentException before
		// any query runs.
		sql.append(" select SEQDEF(" + toNumber(sequence.getId()) + ", 1);");
		return select(sql.toString(), rsp);
	}

	@Override
	public String buildDropDDL(Sequence sequence) {
		// Schema and sequence names are double-quoted after escaping, and the statement ends with
		// a semicolon.
		return new StringBuilder("DROP SEQUENCE \"").append(SQLUtil.processDoubleQuoteOfName(sequence.getSchema().getName())).append("\".\"")
				.append(SQLUtil.processDoubleQuoteOfName(sequence.getName())).append("\";").toString();
	}

	@Override
	public Sequence modifySequence(Sequence seq, Sequence orgSeq) {
		// 修改序列
		super.update(buildModifyDDL(seq, orgSeq));

		// 返回修改后的序列
		List<Sequence> lSeq2 = getSequences(orgSeq.getSchema().getId(), false, false, orgSeq.getId(), false, false, 0, 0, null);
		return lSeq2.get(0);
	}

	@Override
	public String buildModifyDDL(Sequence seq, Sequence orgSeq) {
		StringBuilder sql = new StringBuilder(64);

		// The statement targets the original schema and name. Only attributes that differ from
		// orgSeq are appended, so if nothing changed it is just the bare ALTER SEQUENCE header.
		sql.append("ALTER SEQUENCE \"").append(SQLUtil.processDoubleQuoteOfName(orgSeq.getSchema().getName())).append("\".\"")
				.append(SQLUtil.processDoubleQuoteOfName(orgSeq.getName())).append('"');

		String increment = seq.getIncrement();
		// A value changed to empty or null is skipped rather than cleared, because both the
		// equality test and the non-empty test must pass.
		if (!StringUtil.equals(increment, orgSeq.getIncrement()) && increment != null && increment.length() > 0) {
			sql.append(" INCREMENT BY ").append(toNumber(increment));
		}

		String startValue = seq.getStartValue();
		if (!StringUtil.equals(startValue, orgSeq.getStartValue()) && startValue != null && startValue.length() > 0) {
			sql.append(" START WITH ").append(toNumber(startValue));
		}

		String maxValue = seq.getMaxValue();
		if (!StringUtil.equals(maxValue, orgSeq.getMaxValue()) && maxValue != null && maxValue.length() > 0) {
			sql.append(" MAXVALUE ").append(toNumber(maxValue));
		}

		String minValue = seq.getMinValue();
		if (!StringUtil.equals(minValue, orgSeq.getMinValue()) && minValue != null && minValue.length() > 0) {
			sql.append(" MINVALUE ").append(toNumber(minValue));
		}

		boolean cycle = seq.isCycle();
		if (cycle != orgSeq.isCycle()) {
			if (cycle) {
				sql.append(" CYCLE");
			} else {
				sql.append(" NOCYCLE");
			}
		}

		boolean cache = seq.isCache();
		// Toggling cache on emits CACHE with the new size, and toggling it off emits NOCACHE. When
		// cache stays on, only a changed size is re-emitted.
		if (cache != orgSeq.isCache()) {
			if (cache) {
				sql.append(" CACHE ").append(toNumber(seq.getCacheExp()));
			} else {
				sql.append(" NOCACHE");
			}
		} else {
			if (cache && !StringUtil.equals(seq.getCacheExp(), orgSeq.getCacheExp())) {
				sql.append(" CACHE ").append(toNumber(seq.getCacheExp()));
			}
		}

		boolean order = seq.isOrder();
		if (order != orgSeq.isOrder()) {
			if (order) {
				sql.append(" ORDER");
			} else {
				sql.append(" NOORDER");
			}
		}

		String currrentValue = seq.getCurrentValue();
		// The current value is emitted only when non-empty and different, e.g. orgSeq "10" and seq
		// "25" give CURRENT VALUE 25.
		if (StringUtil.isNotEmpty(currrentValue) && !StringUtil.equals(currrentValue, orgSeq.getCurrentValue())) {
			sql.append(" CURRENT VALUE ").append(toNumber(seq.getCurrentValue()));
		}

		return sql.toString();
	}

	/**
	 * Returns null or empty unchanged. Otherwise the value is trimmed and reparsed as an unbounded
	 * integer, so " +007" becomes "7", while "1.5" or "abc" throw IllegalArgumentException,
	 * keeping non-digit text out of the SQL.
	 */
	private static String toNumber(String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}
		try {
			return new BigInteger(value.trim()).toString();
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid numeric value: " + value, e);
		}
	}
}
