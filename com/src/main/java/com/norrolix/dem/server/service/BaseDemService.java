/*
 * Runs each incoming GWT RPC call against the target service method and encodes the response,
 * wrapping the call in a transaction when one is needed. In TOOL run mode, or when there is no
 * session, the method is invoked directly. Otherwise the call opens a transaction, commits it if
 * the invoked method left it open, rolls it back on any throwable, and ends it in every case.
 * Subclasses also inherit helpers that queue user notification events.
 */
package com.norrolix.dem.server.service;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.transaction.TransactionException;
import com.norrolix.common.persistence.transaction.TransactionManager;
import com.norrolix.common.persistence.transaction.TransactionManagerFactory;
import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.user.server.rpc.RPCRequest;

import java.util.List;

public class BaseDemService extends BaseService {

	static {
		System.setProperty("APP_NAME", "DEM");
	}

	@Override
	protected String doProcessCall(RPCRequest rpcRequest, Session session) throws Throwable {
		// In TOOL mode, or when there is no session, the call runs with no transaction at all.
		if (DEM.RUN_MODE == RunMode.TOOL || session == null) {
			return DEMRPC.invokeAndEncodeResponse(this, rpcRequest.getMethod(), rpcRequest.getParameters(),
					rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
		}
		return doWithTransaction(rpcRequest);
	}

	private String doWithTransaction(RPCRequest rpcRequest) throws Throwable {
		String result = null;
		TransactionType transactionType = rpcRequest.getMethod().getAnnotation(TransactionType.class);
		TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
		// An already open transaction is joined instead of nested, and methods annotated
		// NO_TRANSACTION skip transaction handling.
		if (transactionManager.isTransactionStarted()
				|| (transactionType != null && "NO_TRANSACTION".equals(transactionType.value()))) {
			return DEMRPC.invokeAndEncodeResponse(this, rpcRequest.getMethod(), rpcRequest.getParameters(),
					rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
		}
		try {
			transactionManager.beginTransaction();
		} catch (TransactionException ex) {
			// If begin failed after partly starting, the transaction is ended before rethrowing so
			// the manager is not left open.
			if (transactionManager.isTransactionStarted()) {
				transactionManager.endTransaction();
			}
			throw ex;
		}
		try {
			result = DEMRPC.invokeAndEncodeResponse(this, rpcRequest.getMethod(), rpcRequest.getParameters(),
					rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
			// The commit happens only if the invoked method did not already finish or commit the
			// transaction itself.
			if (!transactionManager.isTransactionFinished()) {
				if (!transactionManager.isTransactionCommitted()) {
					transactionManager.commitTransaction();
				}
			}
		} catch (Throwable e) {
			// A failed rollback is only logged at debug level, so the original throwable is still
			// the one propagated.
			try {
				transactionManager.rollbackTransaction();
			} catch (Exception ex) {
				log.debug(ex.getMessage(), ex);
			}
			throw e;
		} finally {
			// This runs on success and failure alike, and it ends the transaction unless commit or
			// rollback already finished it.
			if (!transactionManager.isTransactionFinished()) {
				transactionManager.endTransaction();
			}
		}
		return result;
	}

	protected void addNotifyEvent(List<Long> userIdList) {
		addNotifyEvent(userIdList, null);
	}

	/**
	 * Each event gets a freshly generated string id and is queued under NotifyEvent.DOMAIN, and
	 * the one-argument overload passes a null model.
	 */
	protected void addNotifyEvent(List<Long> userIdList, BaseNotifyModel notifyModel) {
		NotifyEvent event = new NotifyEvent();
		event.setUserIdList(userIdList);
		event.setNotifyModel(notifyModel);
		addEvent(IdGenerator.generateStrId(), NotifyEvent.DOMAIN, event);
	}
}
