/*
 * Wraps each intercepted method call in a transaction from TransactionManagerFactory, unless the
 * method has one of the listed Object method names or carries a TransactionType whose value is
 * NO_TRANSACTION. When a transaction is already started the call joins it. Otherwise this call
 * begins the transaction, commits after a normal return, rolls back on an exception and ends it in
 * a finally block. Failures reach the caller as DataAccessException.
 */
package com.norrolix.common.persistence.transaction;

import com.norrolix.common.aop.Invocation;
import com.norrolix.common.aop.MethodInterceptor;
import com.norrolix.common.aop.MethodInvocation;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DataAccessException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事务注解支持
 */
public class TransactionInterceptor implements MethodInterceptor {
    
    private static final long serialVersionUID = -944825710137518835L;
    
    private static final Log log = LogFactory.getLog(TransactionInterceptor.class);
    
    /**
     * 默认的方法列表<br>
     */
    protected static List<String> DEFAULT_METHODS = new ArrayList<String>();
    static {
        // Matching is by name only, so any method named like one of these, whatever its
        // parameters, also runs without a transaction.
        DEFAULT_METHODS.add("equals");
        DEFAULT_METHODS.add("getClass");
        DEFAULT_METHODS.add("hashCode");
        DEFAULT_METHODS.add("notify");
        DEFAULT_METHODS.add("notifyAll");
        DEFAULT_METHODS.add("toString");
        DEFAULT_METHODS.add("wait");
    }

    @Override
    public Object invoke(Invocation methodInvocation) throws Throwable {
        
        // The cast accepts only MethodInvocation instances; any other Invocation fails with
        // ClassCastException before the call proceeds.
        final Method method = ((MethodInvocation) methodInvocation).getMethod();
        
        String methodName = method.getName();
        //默认方法
        if(DEFAULT_METHODS.contains(methodName)){
            try{
                return methodInvocation.proceed();
            }catch(Throwable t){
                // The caught Throwable itself is wrapped here, while the transactional paths below
                // unwrap one level of cause.
                throw new DataAccessException(t);
            }
        }
        //无事务注解的方法
        TransactionType transactionType = method.getAnnotation(TransactionType.class);
        if (transactionType != null && "NO_TRANSACTION".equals(transactionType.value())) {
            try{
                return methodInvocation.proceed();
            }catch(Throwable t){
                throw new DataAccessException(t);
            }
        }
        
        Object result = null;
        TransactionManager transactionManager = TransactionManagerFactory
                .getTransactionManager();
        // A started transaction belongs to an outer caller, so this path neither commits nor ends
        // it; only the invocation that began a transaction finishes it.
        if (transactionManager.isTransactionStarted()) {
            try {
                result = methodInvocation.proceed();
            } catch (Exception e) {
                // One level of cause is unwrapped: an exception wrapping an SQLException yields
                // DataAccessException(SQLException), and one without a cause is wrapped as is.
                // Only Exception is caught, so an Error passes through unwrapped.
                Throwable cause = e.getCause();
                if(cause == null){
                    cause = e;
                }
                throw new DataAccessException(cause);
            }
            return result;
        } else {
            try {
                transactionManager.beginTransaction();
            } catch (TransactionException ex) {
                //此时事务管理器已经初始化，尝试结束事务。 
                if (transactionManager.isTransactionStarted()) {
                    // If beginTransaction failed after the manager already counted the transaction
                    // as started, it is ended so no half-open transaction stays behind, and the
                    // original exception is rethrown.
                    transactionManager.endTransaction();
                }
                throw ex;
            }
            try {
                result = methodInvocation.proceed();
                // Commit is skipped when the invoked code already committed or finished the
                // transaction itself.
                if (!transactionManager.isTransactionFinished() && !transactionManager.isTransactionCommitted())
                    transactionManager.commitTransaction();
            } catch (Exception e) {
                try {
                    // A rollback failure is only logged at debug level, so the exception from the
                    // method is the one that reaches the caller.
                    transactionManager.rollbackTransaction();
                } catch (Exception ex) {
                    log.debug(ex.getMessage(), ex);
                }
                Throwable cause = e.getCause();
                if(cause == null){
                    cause = e;
                }
                throw new DataAccessException(cause);
            } finally {
                // Runs after commit and after rollback alike; the check avoids ending a
                // transaction the invoked code already finished.
                if (!transactionManager.isTransactionFinished()) {
                    transactionManager.endTransaction();
                }
            }
            return result;
        }
    }
}
