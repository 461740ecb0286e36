package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.wizard.IWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * In every method with srcOrDest, the flag picks the source or destination side; the mapping is up
 * to the implementing class.
 */
public interface IDataSourcePageConfig {

	
	/**
	 * 获取数据库的驱动版本
	 * @param srcOrDest
	 */
	public String getDatabaseDriverVersion(boolean srcOrDest);

	
	public long getTaskId();
	
	public void setSession(DtsHttpSession session, boolean srcOrDest);
	
	public DtsHttpSession getSession(boolean srcOrDest);
	
	public int getDbType(boolean srcOrDest);
	
	/**
	 * 获取当前数据库的连接类名
	 * @param srcOrDest
	 */
	public String getDriverClassName(boolean srcOrDest);

	
	/**
	 * 保存页面信息
	 * @param srcOrDest
	 * @param callback
	 */
	public void doSavePage(boolean srcOrDest, AsyncCallback<Void> callback);
	
	
	/**
	 * 关闭会话
	 * @param srcOrDest
	 * @param callback
	 */
	public void doCloseSession(boolean srcOrDest, AsyncCallback<Void> callback);
	
	/**
	 * 获取catalog
	 * @param srcOrDest
	 * @param callback
	 */
	public void doGetCatalogs(boolean srcOrDest, AsyncCallback<String[]> callback);
	
	/**
	 * 创建会话
	 * @param session
	 * @param srcOrDest
	 * @param callback
	 */
	public void doCreateSession(DtsHttpSession session, boolean srcOrDest, AsyncCallback<DtsHttpSession> callback);
	
	/**
	 * 获取jdbc连接信息url
	 * @param host
	 * @param port
	 * @param databaseName 数据库
	 * @param parametersName 附加参数
	 * @param srcOrDest
	 * @param callback
	 */
	public void doGetJdbcURL(String host, int port, String databaseName, String parametersName, boolean srcOrDest, AsyncCallback<String> callback);

	/**
	 * Asynchronous like the other do* methods: the result comes only through the callback.
	 */
	public void doGetSession(boolean srcOrDest, AsyncCallback<DtsHttpSession> callback);

	/**
	 * 检查连接url
	 * @param taskId
	 * @param url
	 * @param userName
	 * @param password
	 * @param driverClassName
	 * @param callback
	 */
	public void doCheckUrl(long taskId, String url, String userName, String password, String driverClassName, AsyncCallback<Void> callback);

	/**
	 * 获取驱动类
	 * @param taskId
	 * @param uploadDirectory
	 * @param fileName
	 * @param callback
	 */
	public void doGetDriverClassNamesFromFile(long taskId, String uploadDirectory, String fileName, AsyncCallback<String[]> callback);
	
	
	/**
	 * The boolean array reports, per file name, whether it exists in the upload directory.
	 */
	public void doCheckFilesExist(long taskId, String uploadDirectory, List<String> fileNames, AsyncCallback<boolean[]> callback);
	
	
	public void doDeleteUploadFile(long taskId,String uploadDirectory, String fileName, AsyncCallback<Void> callback);
	
	
	/**
	 * 获取上传文件的url
	 * @param taskId
	 * @param uploadDirectory
	 */
	public String getUploadURL(long taskId, String uploadDirectory);

	/**
	 * Unlike the wizard pages' no-argument getNextPage, the wizard is passed in explicitly here.
	 */
	public IWizardPage getNextPage(IWizard wizard);
	
	/**
	 * 向页对象注入wizard
	 * @param newWizard
	 */
	public void setWizard(IWizard newWizard);
}
