package com.norrolix.dts.plugin.access.dm7.task;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.jupiter.api.Test;

import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.plugin.access.dm7.transformer.Transformer;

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
		TransformItem item = new TransformItem();
		item.setSourceTable(new Table());
		item.setDestTable(new Table());
		Transformer transformer = new Transformer();
		transformer.getMetaData();
		CopyDataTask task = new CopyDataTask(transformer, item);
		assertThrows(SQLException.class, () -> task.getValueFromRs(null,
				row(new Object[] { new Attachment(new byte[] { 1 }), new Attachment(null) }), 1, Types.OTHER, "ATTACHMENT"));
		assertNull(task.getValueFromRs(null, row(null), 1, Types.OTHER, "ATTACHMENT"));
	}

	/** A result set whose current row holds value in its one column. */
	private static ResultSet row(Object value) {
		return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
				(proxy, method, args) -> "getObject".equals(method.getName()) ? value : null);
	}
}
