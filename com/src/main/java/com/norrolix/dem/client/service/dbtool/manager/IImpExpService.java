/*
 * Declares the GWT RPC calls, served at the "imp_exp" path, behind database import and export.
 * They build a command from an ExpOption, check for the needed executable, run a job, check its
 * output file, zip and clear directories, page through past jobs, read log lines and stop a task.
 * The same isExp flag is passed to buildCommand, checkExpImpExeAndWin, existFile, clearDir and
 * getLogs. Each method carries a ServiceAnnotation giving the MANAGER module, a GET or SET
 * operation and a session kind.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ImpExp;
import com.norrolix.dem.client.model.dbtool.manager.ImpExpFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.ExpOption;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("imp_exp")
public interface IImpExpService extends IRemoteService {
	
	/**
	 * Returns the command as one String built from expOption. existFile takes a command String as
	 * well.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)	
	String buildCommand(HttpSession session, ExpOption expOption, boolean isExp);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)	
	boolean checkExpImpExeAndWin(HttpSession session, boolean isExp);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void impExp(HttpSession session, ImpExp imp_Exp);
	
	/**
	 * Receives the command text, the isExp flag and the ExpOption together, and answers with a
	 * String rather than a boolean.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)	
	String existFile(HttpSession session, String command, boolean isExp, ExpOption expOption);
	
	/**
	 * Runs with Session.NONE and no HttpSession, so the files are named only by directory and file
	 * names.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.NONE)
	String zipExportFile(String dirName, String[] fileName);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)	
	void clearDir(HttpSession session, boolean isExp, String dirName);
	
	/**
	 * Paged by long start and limit values after the filter list. It is tagged DB_SESSION, yet it
	 * receives no HttpSession argument.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)	
	List<ImpExp> getImpExps(List<ImpExpFilter> filters, long start, long limit);
	
	/**
	 * rowlog is an int passed with the directory, name and isExp flag. No session is involved.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.NONE)	
	List<String> getLogs(String dirName, String name, boolean isExp, int rowlog);
	
	/**
	 * Only the taskId string identifies the job to stop.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.NONE)
	void stopImpExp(String taskId);
}
