/*
 * Exposes user administration to the client as a thin layer over a user DAO taken from DaoFactory:
 * lookups, counts, paging, create, modify, drop, lock and unlock each make one call to that DAO.
 * The script helpers combine calls: they load a user's UserInfo, overwrite its password fields
 * with the text (PASSWORD), ask the DAO for the create statement and join the results with
 * semicolons and blank lines. Drop scripts are built here from each user's full name instead.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IUserDao;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class UserService extends BaseToolService implements IUserService {
    /**
     * One DAO per service instance, fetched when the service is constructed; every method in this
     * class goes through it.
     */
    private IUserDao userDao = DaoFactory.getDao(IUserDao.class);

    public List<User> getUsers(HttpSession httpSession){
        return userDao.getUsers();
    }

    public User getUser(HttpSession httpSession,String userName){
        return userDao.getUser(userName);
    }

    public List<User> getUsers(HttpSession httpSession,int type){
        return userDao.getUsers(type);
    }

    public int getUsersCount(HttpSession httpSession,String symbol,boolean name,boolean like,int userType){
        return userDao.getUsersCount(symbol,name,like,userType);
    }

    public void dropUser(HttpSession httpSession,User user,boolean cascade){
        userDao.dropUser(user,cascade);
    }

    public UserInfo getUserInfo(HttpSession httpSession,User user){
        return userDao.getUserInfo(user);
    }

    /**
     * Hands all grant sets to the DAO in one call and returns the same User instance it received,
     * not one read back from the database.
     */
    public User createUser(HttpSession httpSession,User user,UserInfo userInfo,Privilege[] rolePrivs,Privilege[] sysPrivs,
                           HashMap<String, Privilege[]> objPrivsMap, HashMap<DatabaseObject, Privilege[]> objTypePrivsMap){
        userDao.createUser(user,userInfo,rolePrivs,sysPrivs,objPrivsMap,objTypePrivsMap);
        return user;
    }

    /**
     * Each setting is passed twice, the edited value and its org counterpart, and both go to the
     * DAO unchanged; objTypePrivsMap has no original counterpart. Returns the instance received.
     */
    public User modifyUser(HttpSession httpSession,User user,User orgUser,UserInfo userInfo,UserInfo orgUserInfo,
                           Privilege[] rolePrivs,Privilege[] orgRolePrivs,Privilege[] sysPrivs,Privilege[] orgSysPrivs,
                           HashMap<String, Privilege[]> objPrivsMap, HashMap<String, Privilege[]> orgObjPrivsMap, boolean cascade,
                           HashMap<DatabaseObject, Privilege[]> objTypePrivsMap){
        userDao.modifyUser(user,orgUser,userInfo,orgUserInfo,rolePrivs,orgRolePrivs,sysPrivs,orgSysPrivs,objPrivsMap,orgObjPrivsMap,cascade,objTypePrivsMap);
        return user;
    }

    /**
     * Takes the same arguments as createUser, but the DAO returns statement text as a list of
     * strings.
     */
    public List<String> buildUserCreateDDL(HttpSession httpSession,User user,UserInfo userInfo,Privilege[] rolePrivs,Privilege[] sysPrivs,
                                           HashMap<String, Privilege[]> objPrivsMap,HashMap<DatabaseObject, Privilege[]> objTypePrivsMap){
        return userDao.buildUserCreateDDL(user,userInfo,rolePrivs,sysPrivs,objPrivsMap,objTypePrivsMap);
    }

    public String buildUserDropDDL(HttpSession httpSession,User user,boolean cascade){
        return userDao.buildDropDDL(user,cascade);
    }

    public String getUserCreateSql(HttpSession httpSession,User user,UserInfo userInfo){
        return userDao.getUserCreateSql(user,userInfo);
    }

    /**
     * Mirrors modifyUser's arguments, edited and original side by side, and returns the DAO's list
     * of statement strings.
     */
    public List<String> buildUserModifyDDL(HttpSession httpSession,User user,User orgUser,UserInfo userInfo,UserInfo orgUserInfo,
                                           Privilege[] rolePrivs,Privilege[] orgRolePrivs,Privilege[] sysPrivs,Privilege[] orgSysPrivs,
                                           HashMap<String, Privilege[]> objPrivsMap, HashMap<String, Privilege[]> orgObjPrivsMap, boolean cascade,
                                           HashMap<DatabaseObject, Privilege[]> objTypePrivsMap){
        return userDao.buildUserModifyDDL(user,orgUser,userInfo,orgUserInfo,rolePrivs,orgRolePrivs,sysPrivs,orgSysPrivs,objPrivsMap,orgObjPrivsMap,cascade,objTypePrivsMap);
    }

    public List<Privilege> getAllSysPrivileges(HttpSession httpSession,User user){
        return userDao.getAllSysPrivileges(user);
    }

    public void lockUser(HttpSession httpSession,User user){
        userDao.lockUser(user);
    }

    public void unlockUser(HttpSession httpSession,User user){
        userDao.unlockUser(user);
    }

    /**
     * 分页查询用户基本信息
     * @param name 是否按名称查找
     * @param like 是否模糊匹配
     * @param userType 查找类型
     * @param obj 排序对象
     */
    public List<User> getUsers(HttpSession httpSession,String symbol,boolean name,boolean like,
                               long pageSize,long pageNum,int userType,OrderByObject obj){
        return userDao.getUsers(symbol,name,like,pageSize,pageNum,userType,obj);
    }

    /**
     * For each user a fresh UserInfo is loaded, its plain password is always replaced by
     * (PASSWORD) and its encrypted password only when non-empty, then the DAO's create statement
     * is appended with a terminating semicolon and two newlines. For users A and B the result is
     * A's statement, a blank line, then B's statement and a blank line; an empty list gives an
     * empty string.
     */
    @Override
    public String getUserCreateSql(HttpSession httpSession, List<User> userList) {
        StringBuilder sql = new StringBuilder();
        for (User user : userList) {
            UserInfo userInfo = userDao.getUserInfo(user);
            // The UserInfo is changed in place before it reaches getUserCreateSql, so the DAO
            // receives the placeholder rather than the stored value.
            userInfo.setPassword("(PASSWORD)");
            // An empty encrypted password is left as it is, so a user without one does not gain a
            // placeholder value.
            if (CStringUtil.isNotEmpty(userInfo.getUserEncryptPassword())) {
                userInfo.setUserEncryptPassword("(PASSWORD)");
            }
            sql.append(userDao.getUserCreateSql(user, userInfo));
            CStringUtil.appendSemicolon(sql);
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    public String getUserListCreateSql(HttpSession httpSession,int userType) {
        // Same loop as the list overload of getUserCreateSql, but the users come from
        // getUsers(httpSession, userType), with one extra DAO query per user for its UserInfo.
        List<User> userList = getUsers(httpSession,userType);
        StringBuilder sql = new StringBuilder();
        for (User user : userList) {
            UserInfo userInfo = userDao.getUserInfo(user);
            userInfo.setPassword("(PASSWORD)");
            if (CStringUtil.isNotEmpty(userInfo.getUserEncryptPassword())) {
                userInfo.setUserEncryptPassword("(PASSWORD)");
            } 
            sql.append(userDao.getUserCreateSql(user, userInfo));
            CStringUtil.appendSemicolon(sql);
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    /**
     * 根据用户类型获取所有用户的 Drop DDL 语句
     */
    public String getUserListDropSql(HttpSession httpSession,int userType) {
        List<User> userList = getUsers(httpSession,userType);
        StringBuilder sql = new StringBuilder();
        for (User tempUser : userList) {
            // The statement text is assembled here with no cascade keyword; users A and B give
            // drop user A; and a blank line, then drop user B; and a blank line. No users gives an
            // empty string.
            sql.append("drop user ").append(tempUser.getFullName()).append(";");
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    /**
     * Single-user variant: goes through this class's own getUserInfo and three-argument
     * getUserCreateSql, masks the passwords the same way, and ends with the semicolon but no
     * trailing blank lines.
     */
    public String getUserCreateSql(HttpSession httpSession,User user) {
        StringBuilder sql = new StringBuilder();
        UserInfo userInfo = getUserInfo(httpSession,user);
        userInfo.setPassword("(PASSWORD)");
        if (CStringUtil.isNotEmpty(userInfo.getUserEncryptPassword())) {
            userInfo.setUserEncryptPassword("(PASSWORD)");
        }
        sql.append(getUserCreateSql(httpSession,user,userInfo));
        CStringUtil.appendSemicolon(sql);
        return sql.toString();
    }

    public String getProfileName(HttpSession httpSession,User user){
        return userDao.getProfileName(user);
    }

}
