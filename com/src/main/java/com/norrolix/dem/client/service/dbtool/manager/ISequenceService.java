/*
 * Declares the synchronous GWT RPC interface for sequences, served at the relative path sequence.
 * It lists the sequences of a schema, either whole or filtered and paged, creates, modifies and
 * drops single sequences, reads a sequence's current value, and produces DDL text for one
 * sequence, a change or a list. Every method uses the MANAGER module and DB_SESSION;
 * createSequence, modifySequence and dropSequence are SET, and the rest are GET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("sequence")
public interface ISequenceService extends IRemoteService {
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Sequence> getSequences(HttpSession httpSession, Schema s);

	/**
	 * Filtered, paged form of getSequences that identifies the schema by name rather than by a
	 * Schema object; start and limit are long values, and orderObj carries the ordering.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Sequence> getSequences(HttpSession httpSession, String schemaName, boolean isViewSystem,
			boolean isViewUser, String regxExpression, boolean isCaseSensitive, boolean isRegx, long start, long limit,
			OrderByObject orderObj);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDDL(HttpSession httpSession, Sequence seq);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDropDDL(HttpSession httpSession, Sequence seq);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Sequence createSequence(HttpSession httpSession, Sequence newSequence);

	/**
	 * Takes both the original and the new sequence; buildModifyDDL below takes the same pair and
	 * returns a String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Sequence modifySequence(HttpSession httpSession, Sequence oriSequence, Sequence newSequence);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildModifyDDL(HttpSession httpSession, Sequence oriSequence, Sequence newSequence);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getDDL(HttpSession httpSession, Sequence seq);

	/**
	 * Returns a primitive long, which the async interface receives boxed as Long.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public long getCurrentValue(HttpSession httpSession, Sequence seq);

	/**
	 * getSequenceListCreateDDL is overloaded: this form takes an explicit List<Sequence>, and the
	 * later one takes a Schema.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getSequenceListCreateDDL(HttpSession httpSession, List<Sequence> sequences);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void dropSequence(HttpSession httpSession, Sequence sequence);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getSequenceListCreateDDL(HttpSession httpSession, Schema schema);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getSequenceListDropDDL(HttpSession httpSession, Schema schema);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getSequenceListSelectDDL(HttpSession httpSession, Schema schema);
}
