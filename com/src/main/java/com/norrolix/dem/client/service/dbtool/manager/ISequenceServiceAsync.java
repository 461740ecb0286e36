/*
 * Asynchronous counterpart of ISequenceService for GWT clients: every method keeps the synchronous
 * parameters in the same order, adds a trailing AsyncCallback typed with that method's return, and
 * returns void. Both overloads of getSequences and of getSequenceListCreateDDL are mirrored, told
 * apart by their parameter types.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 序列操作接口的异步接口
 * 
 * 
 */
public interface ISequenceServiceAsync extends IRemoteServiceAsync {
	void getSequences(HttpSession httpSession, Schema s, AsyncCallback<List<Sequence>> callback);

	void getSequences(HttpSession httpSession, String schemaName, boolean isViewSystem, boolean isViewUser,
			String regxExpression, boolean isCaseSensitive, boolean isRegx, long start, long limit,
			OrderByObject orderObj, AsyncCallback<List<Sequence>> callback);

	void buildDDL(HttpSession httpSession, Sequence seq, AsyncCallback<String> callback);

	void buildDropDDL(HttpSession httpSession, Sequence seq, AsyncCallback<String> callback);

	/**
	 * Declared here ahead of createSequence; GWT pairs methods by name and signature, so
	 * declaration order need not match the synchronous interface.
	 */
	void buildModifyDDL(HttpSession httpSession, Sequence oriSequence, Sequence newSequence,
			AsyncCallback<String> callback);

	void createSequence(HttpSession httpSession, Sequence newSequence, AsyncCallback<Sequence> callback);

	void modifySequence(HttpSession httpSession, Sequence oriSequence, Sequence newSequence,
			AsyncCallback<Sequence> callback);

	void getDDL(HttpSession httpSession, Sequence seq, AsyncCallback<String> callback);

	/**
	 * The synchronous long result arrives boxed as Long, since a generic callback cannot hold a
	 * primitive.
	 */
	void getCurrentValue(HttpSession httpSession, Sequence seq, AsyncCallback<Long> callback);

	void getSequenceListCreateDDL(HttpSession httpSession, List<Sequence> sequences, AsyncCallback<String> callback);

	void dropSequence(HttpSession httpSession, Sequence sequence, AsyncCallback<Void> callback);
	
	void getSequenceListCreateDDL(HttpSession httpSession, Schema schema, AsyncCallback<String> callback);

	void getSequenceListDropDDL(HttpSession httpSession, Schema schema, AsyncCallback<String> callback);

	void getSequenceListSelectDDL(HttpSession httpSession, Schema schema, AsyncCallback<String> callback);
}
