package com.norrolix.dts.plugin.access.dm7.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.StringEncoder;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.plugin.access.dm7.transformer.Transformer;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;
import com.norrolix.floader.DataConvertor;

class CopyDataTaskTest {

	/** An Access attachment as the driver gives it: its bytes come from getData. */
	public static class Attachment {
		private final byte[] data;

		Attachment(byte[] data) {
			this.data = data;
		}

		public byte[] getData() {
			if (data == null)
				throw new IllegalStateException("attachment can't be read");
			return data;
		}
	}

	@Test
	void anUnreadableAttachmentFailsTheRow() throws Exception {
		CopyDataTask task = newTask();
		assertThrows(SQLException.class, () -> task.getValueFromRs(null,
				row(new Object[] { new Attachment(new byte[] { 1 }), new Attachment(null) }), 1, Types.OTHER, "ATTACHMENT"));
		assertNull(task.getValueFromRs(null, row(null), 1, Types.OTHER, "ATTACHMENT"));
	}

	/** Fldr direct buffers: a CLOB of huge precision, and text wider in UTF-8 than its precision, batch after batch. */
	@Test
	void directBuffersTakeWideTextAndLobs() throws Throwable {
		CopyDataTask task = newTask();
		task.setBatchSize(2);
		Column name = new Column(), text = new Column();
		name.setColumnType(Types.VARCHAR);
		name.setPrecision(1);
		text.setColumnType(Types.CLOB);
		text.setPrecision(Integer.MAX_VALUE);
		Field columns = BaseCopyDataTask.class.getDeclaredField("destColumns");
		columns.setAccessible(true);
		columns.set(task, new Column[] { name, text });
		Map<Integer, ByteBuffer> bufs = task.buildByteBuffers();
		Method addBindings = BaseDm7CopyDataTask.class.getDeclaredMethod("addBindings", DataConvertor.class,
				Object[][].class, Map.class, StringEncoder.class);
		addBindings.setAccessible(true);
		DataConvertor convertor = new DataConvertor(null, 0);
		for (int batch = 0; batch < 2; batch++) {
			convertor.clearBindings();
			addBindings.invoke(task, convertor, new Object[][] { { "中", "x" } }, bufs, StringEncoder.getInstance("UTF-8"));
		}
		// the second batch's 3 bytes of "中", from the buffer's start
		assertEquals(3, ((ByteBuffer) convertor.bindings.get(0).getData()).position());
	}

	private static CopyDataTask newTask() {
		TransformItem item = new TransformItem();
		item.setSourceTable(new Table());
		item.setDestTable(new Table());
		Transformer transformer = new Transformer();
		transformer.getMetaData();
		CopyDataTask task = new CopyDataTask(transformer, item);
		return task;
	}

	/** A result set whose current row holds value in its one column. */
	private static ResultSet row(Object value) {
		return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
				(proxy, method, args) -> "getObject".equals(method.getName()) ? value : null);
	}
}
