/*
 * Declares a step debugger for stored code. A session starts with tryInitDebug. Breakpoints are
 * then set, cancelled or replaced, and execDebug, pauseDebug and the step calls drive execution.
 * The stack, variables, current position, code text, explains and printed messages are read back
 * through the query methods.
 */
package com.norrolix.manager.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DebugExplain;
import com.norrolix.manager.model.DebugInitVar;
import com.norrolix.manager.model.RunningItem;
import com.norrolix.manager.model.StackItem;
import com.norrolix.manager.model.Variable;

import java.sql.SQLException;
import java.util.List;

/**
 * Every debug call runs outside a managed transaction, so the session keeps its state between
 * steps and commit and rollback are called explicitly here.
 */
public interface IDebugDao {
	@TransactionType("NO_TRANSACTION")
	void clearDebug(List<DebugInitVar> debugInitVars) throws SQLException;

	/**
	 * setBreakPoint returns a BreakPoint and cancelBreakPoints returns a list of them, while
	 * cancelBreakPoint returns nothing.
	 */
	@TransactionType("NO_TRANSACTION")
	BreakPoint setBreakPoint(BreakPoint breakPoint) throws Exception ;

	@TransactionType("NO_TRANSACTION")
	void cancelBreakPoint(BreakPoint breakPoint) throws SQLException ;

	@TransactionType("NO_TRANSACTION")
	List<BreakPoint> cancelBreakPoints(List<BreakPoint> breakPoints) throws SQLException;

	/**
	 * execDebug, stepIn, stepReturn and stepOver declare SQLException, while pauseDebug declares
	 * no checked exception.
	 */
	@TransactionType("NO_TRANSACTION")
	void execDebug() throws SQLException;

	@TransactionType("NO_TRANSACTION")
	void pauseDebug();

	@TransactionType("NO_TRANSACTION")
	void stepIn() throws SQLException;

	@TransactionType("NO_TRANSACTION")
	void stepReturn() throws SQLException;

	@TransactionType("NO_TRANSACTION")
	void stepOver() throws SQLException;

	/**
	 * Reads one variable by name; the getVariables overload with a name array returns several at
	 * once.
	 */
	@TransactionType("NO_TRANSACTION")
	String getVarValue(String varName) throws SQLException;

	@TransactionType("NO_TRANSACTION")
	List<StackItem> getStackItems() throws SQLException;

	@TransactionType("NO_TRANSACTION")
	List<Variable> getVariables() throws SQLException ;

	@TransactionType("NO_TRANSACTION")
	RunningItem getRunningItem() throws SQLException ;

	/**
	 * The boolean result reports whether the debug session started for the named object.
	 */
	@TransactionType("NO_TRANSACTION")
	boolean tryInitDebug(String procSql, boolean isEscapeProcessing, List<DebugInitVar> debugInitVarList) throws Exception;

	@TransactionType("NO_TRANSACTION")
	String getCode() throws SQLException;

	/**
	 * Takes a full method name and returns the matching StackItem.
	 */
	@TransactionType("NO_TRANSACTION")
	StackItem locateStack(String methodFullName) throws SQLException;

	@TransactionType("NO_TRANSACTION")
	List<String> getPfObjNameList(String define);

	/**
	 * Returns DebugInitVar entries for a SQL text; tryInitDebug and clearDebug take lists of the
	 * same type.
	 */
	@TransactionType("NO_TRANSACTION")
	List<DebugInitVar> getScanDebugInitVar(String sql) throws SQLException;

	/**
	 * isSupportExplain and isSupportCursorExplain return booleans; getExplains takes the explain
	 * requests together with a StackItem.
	 */
	@TransactionType("NO_TRANSACTION")
	boolean isSupportExplain();

	/**
	 * addDoubleQuote is passed through with the variable names.
	 */
	@TransactionType("NO_TRANSACTION")
	List<Variable> getVariables(String[] varNames, boolean addDoubleQuote) throws SQLException;

	/**
	 * Takes the whole breakpoint list in one call and, like setBreakPoint, may throw any
	 * Exception.
	 */
	@TransactionType("NO_TRANSACTION")
	void updateBreakPoints(List<BreakPoint> breakPoints) throws Exception;

	@TransactionType("NO_TRANSACTION")
	List<String> getExplains(List<DebugExplain> debugExplains, StackItem stackItem) throws SQLException;

	@TransactionType("NO_TRANSACTION")
	boolean isSupportCursorExplain();

	/**
	 * Closes the debug statements; the other methods here use those statements.
	 */
	@TransactionType("NO_TRANSACTION")
	void closeDebugStmts();

	/**
	 * commit and rollback declare SQLException, and so does the boolean isFinished query.
	 */
	@TransactionType("NO_TRANSACTION")
	void commit() throws SQLException;

	@TransactionType("NO_TRANSACTION")
	void rollback() throws SQLException ;

	@TransactionType("NO_TRANSACTION")
	boolean isFinished() throws SQLException;

	@TransactionType("NO_TRANSACTION")
	String getPrintMsg();

}
