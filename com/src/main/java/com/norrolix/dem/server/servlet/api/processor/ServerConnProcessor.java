/*
 * Lets the logged-in user create, delete, read and modify their saved server connections, with
 * action_type choosing the operation. Request.decode reads action_type (1 create, 2 delete, 3 get,
 * 4 modify) and fills dbConn and id from the matching parameters, writing a failure message into
 * the shared response when a value is invalid. doProcess then stamps dbConn with the current
 * user's id, the MANAGER type, saveConfig and the decoded id. It dispatches on the same action
 * code to a method that calls IServerConnectionDao and sets the reply message. Read results are
 * turned into ServerConnectionRecord objects, wrapped with a count in ServerConnectionData, and
 * placed in the Response.
 */
package com.norrolix.dem.server.servlet.api.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.server.dao.dbtool.IServerConnectionDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Restful API:远程连接信息维护访问入口.
 * 
 */
public class ServerConnProcessor extends AbstractProcessor
{
    //command name
    /**
     * 远程连接信息维护功能命令名称
     */
    private static final String REQ_PARAM_ACTION_TYPE = "action_type";

    private static final String REQ_PARAM_CONN_NAME = "conn_name";

    private static final String REQ_PARAM_IP = "ip";

    private static final String REQ_PARAM_PORT = "port";

    private static final String REQ_PARAM_USER_NAME = "user_name";

    private static final String REQ_PARAM_PASSWORD = "user_pwd";

    private static final String REQ_PARAM_SAVE_PWD = "save_pwd";

    private static final String REQ_PARAM_ID = "id";

    /**
     * One DAO per processor instance, fetched from DaoFactory at construction; every action goes
     * through it.
     */
    private final IServerConnectionDao serverConnectionDao = DaoFactory.getDao(IServerConnectionDao.class);

    public static final class Request extends AbstractProcessor.Request
    {
        public Request(AbstractProcessor processor)
        {
            super(processor);
        }

        /**
         * Holds whatever getRequestParameterIntValue returned, including -1; doProcess switches on
         * it a second time to pick the operation.
         */
        public int actionType;

        /**
         * decodeCreate fills this field by field, and doProcess adds user id, type, saveConfig and
         * id before the DAO receives it.
         */
        public ServerConnection dbConn = new ServerConnection();

        /**
         * Target connection for delete, get and modify; for create it keeps its default 0, and
         * that 0 is what doProcess copies into dbConn.
         */
        public long id;

        private static final int ACTION_TYPE_CREATE = 1;

        private static final int ACTION_TYPE_DEL = 2;

        private static final int ACTION_TYPE_GET = 3;

        private static final int ACTION_TYPE_MODIFY = 4;

        @Override
        public void decode(HttpServletRequest request)
            throws Exception
        {
            actionType = getRequestParameterIntValue(request, REQ_PARAM_ACTION_TYPE, true);

            // A result of -1 ends decoding without touching dbConn or id.
            if (actionType == -1)
            {
                return;
            }

            switch (actionType)
            {
                case ACTION_TYPE_CREATE:
                    decodeCreate(request);
                    break;
                case ACTION_TYPE_DEL:
                    decodeDelete(request);
                    break;
                case ACTION_TYPE_GET:
                    decodeGet(request);
                    break;
                case ACTION_TYPE_MODIFY:
                    decodeModify(request);
                    break;
                default:
                    // An unknown code records a failure message instead of throwing; doProcess's
                    // switch also reaches its default for the same value.
                    processor.response.setMessage("参数(action_type)值无效!", false);
                    break;
            }
        }

        /**
         * Fields are read in a fixed order and the method returns at the first empty, over-long or
         * invalid one, so later fields keep their ServerConnection defaults; limits are 128
         * characters for conn_name and user_name and 48 for the password.
         */
        private void decodeCreate(HttpServletRequest request)
        {
            String connName = getRequestParameterStringValue(request, REQ_PARAM_CONN_NAME, true);
            if (StringUtil.isEmpty(connName))
            {
                return;
            }
            if (connName.length() > 128)
            {
                processor.response.setMessage("参数(conn_name)长度不能超过128!", false);
                return;
            }
            dbConn.setConnName(connName);

            String ip = getRequestParameterStringValue(request, REQ_PARAM_IP, true);
            if (StringUtil.isEmpty(ip))
            {
                return;
            }
            if (!StringUtil.isValidIP(ip))
            {
                processor.response.setMessage("参数(ip)非法!", false);
                return;
            }
            dbConn.setIp(ip);

            String userName = getRequestParameterStringValue(request, REQ_PARAM_USER_NAME, true);
            if (StringUtil.isEmpty(userName))
            {
                return;
            }
            if (userName.length() > 128)
            {
                processor.response.setMessage("参数(user_name)长度不能超过128!", false);
                return;
            }
            dbConn.setUserName(userName);

            // The password comes through processor.getDecryptPwd, so the 48-character limit
            // applies to the value that method returns, not to the raw parameter.
            String password = processor.getDecryptPwd(request, REQ_PARAM_PASSWORD, false);
            if (StringUtil.isEmpty(password))
            {
                return;
            }
            if (password.length() > 48)
            {
                processor.response.setMessage("参数(user_pwd)长度不能超过48!", false);
                return;
            }
            dbConn.setPassword(password);

            int port = getRequestParameterIntValue(request, REQ_PARAM_PORT, true);
            if (port == -1)
            {
                return;
            }
            dbConn.setPort(port);

            String savePwdStr = getRequestParameterStringValue(request, REQ_PARAM_SAVE_PWD, true);
            if (StringUtil.isEmpty(savePwdStr))
            {
                return;
            }
            // Only true or false in any letter case pass, e.g. "TRUE" is accepted and
            // Boolean.parseBoolean turns it into true.
            if (!savePwdStr.equalsIgnoreCase("true") && !savePwdStr.equalsIgnoreCase("false"))
            {
                processor.response.setMessage("参数(save_pwd)非法! 请设置true或false.", false);
                return;
            }
            dbConn.setSavePwd(Boolean.parseBoolean(savePwdStr));
        }

        /**
         * The id is read first and the create rules are then reused, so a modify must resend every
         * field a create needs.
         */
        private void decodeModify(HttpServletRequest request)
        {
            id = getRequestParameterLongValue(request, REQ_PARAM_ID, true);
            if (id == -1)
            {
                return;
            }
            decodeCreate(request);
        }

        private void decodeDelete(HttpServletRequest request)
        {
            id = getRequestParameterLongValue(request, REQ_PARAM_ID, true);
        }

        private void decodeGet(HttpServletRequest request)
        {
            // Passes false as the third argument where delete and modify pass true, so a get can
            // go without an id.
            id = getRequestParameterLongValue(request, REQ_PARAM_ID, false);
        }
    }

    public static final class Response extends AbstractProcessor.Response
    {
        private static final long serialVersionUID = 4065987420936747615L;

        public int code = 0;

        public String message = "";

        public ServerConnectionData data;

        public Response(AbstractProcessor processor)
        {
            super(processor);
        }

        @Override
        public void setMessage(String message, boolean succ)
        {
            this.code = succ ? 0 : 1;
            this.message = message;
        }

        @Override
        public String getMessage()
        {
            return this.message;
        }
    }

    /**
     * In both get paths count equals records.length.
     */
    public static class ServerConnectionData implements Serializable
    {
        private static final long serialVersionUID = 8808082235624948463L;

        public long count;

        public ServerConnectionRecord[] records;
    }

    /**
     * Field names are snake_case and mirror the request parameter names.
     */
    public static class ServerConnectionRecord implements Serializable
    {
        private static final long serialVersionUID = 7070858362550400241L;

        public long id;

        public String conn_name;

        public String ip;

        public int port;

        public String user_name;

        public boolean save_pwd;
    }

    public ServerConnProcessor()
    {
        this.request = new Request(this);
        this.response = new Response(this);
    }

    @Override
    protected void doProcess(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        Request apiRequest = (Request) this.request;

        // These values are set for every action, not only create and modify.
        apiRequest.dbConn.setUserId(loginUser.getId());
        apiRequest.dbConn.setType(ServerConnection.MANAGER);
        apiRequest.dbConn.setSaveConfig(true);
        apiRequest.dbConn.setId(apiRequest.id);

        switch (apiRequest.actionType)
        {
            case Request.ACTION_TYPE_CREATE:
                create(apiRequest);
                break;
            case Request.ACTION_TYPE_DEL:
                delete(apiRequest);
                break;
            case Request.ACTION_TYPE_GET:
                get(apiRequest);
                break;
            case Request.ACTION_TYPE_MODIFY:
                modify(apiRequest);
                break;
            default:
                this.response.setMessage("参数(" + apiRequest.actionType + ")值无效!", false);
                break;
        }
    }

    /**
     * Names must be unique per user: the user's existing connections are scanned with an exact,
     * case-sensitive equals, and a match returns before the DAO insert.
     */
    private void create(Request request)
    {
        List<ServerConnection> existConnList = serverConnectionDao.getServerConns(loginUser.getId());
        for (ServerConnection conn : existConnList)
        {
            if (conn.getConnName().equals(request.dbConn.getConnName()))
            {
                response.setMessage("连接名(" + request.dbConn.getConnName() + ")已被使用!", false);
                return;
            }
        }
        serverConnectionDao.createServerConn(request.dbConn);

        response.setMessage("创建连接信息.", true);
    }

    private void modify(Request request)
    {
        ServerConnection serverConnection = this.serverConnectionDao.getServerConnById(request.id);
        // The stored connection must exist and belong to the login user; otherwise the reply says
        // it does not exist, so another user's id gets the same message as a missing one.
        if (serverConnection != null && serverConnection.getUserId() == loginUser.getId())
        {
            List<ServerConnection> existConnList = serverConnectionDao.getServerConns(loginUser.getId());
            for (ServerConnection conn : existConnList)
            {
                // The connection being edited is skipped by id so keeping its own name is no
                // clash; e.g. renaming id 5 to a name held by id 7 fails, while resaving id 5
                // under its current name succeeds.
                if (conn.getConnName().equals(request.dbConn.getConnName()) && conn.getId() != request.dbConn.getId())
                {
                    response.setMessage("连接名(" + request.dbConn.getConnName() + ")已被使用!", false);
                    return;
                }
            }

            // Both the stored object and the newly decoded values are passed, leaving the DAO to
            // apply one onto the other.
            this.serverConnectionDao.modifyServerConnection(serverConnection, request.dbConn);

            response.setMessage("修改连接信息(" + request.id + ").", true);
        }
        else
        {
            response.setMessage("连接信息(" + request.id + ")不存在!", false);
        }

    }

    private void delete(Request request)
    {
        ServerConnection serverConnection = this.serverConnectionDao.getServerConnById(request.id);
        // The same existence and ownership check as modify guards the delete.
        if (serverConnection != null && serverConnection.getUserId() == loginUser.getId())
        {
            this.serverConnectionDao.deleteServerConn(serverConnection);

            response.setMessage("删除连接信息(" + request.id + ").", true);
        }
        else
        {
            response.setMessage("连接信息(" + request.id + ")不存在!", false);
        }

    }

    private void get(Request request)
    {
        // An id of -1 lists all of the user's connections; any other value fetches one connection
        // and checks its owner.
        if (request.id == -1)
        {
            List<ServerConnection> connList = serverConnectionDao.getServerConns(loginUser.getId());
            List<ServerConnectionRecord> restConnList = new ArrayList<>();
            // A null list is treated as empty, giving count 0 and a zero-length records array.
            if (connList != null)
            {
                for (int i = 0; i < connList.size(); i++)
                {
                    restConnList.add(tranServerConnection(connList.get(i)));
                }
            }

            response.setMessage("获取用户(" + loginUser.getLoginName() + ")全部连接信息.", true);

            ServerConnectionData data = new ServerConnectionData();
            data.count = restConnList.size();

            data.records = restConnList.toArray(new ServerConnectionRecord[0]);

            ((Response) response).data = data;
        }
        else
        {
            ServerConnection serverConnection = this.serverConnectionDao.getServerConnById(request.id);
            if (serverConnection != null && serverConnection.getUserId() == loginUser.getId())
            {
                response.setMessage(
                    "获取用户(" + loginUser.getLoginName() + ")的连接信息(" + request.id + ").",
                    true);

                ServerConnectionData data = new ServerConnectionData();
                data.count = 1;

                // A single match is still wrapped in a one-element array so both get paths share
                // the same reply shape.
                data.records = new ServerConnectionRecord[]
                {
                    tranServerConnection(serverConnection)
                };

                ((Response) response).data = data;
            }
            else
            {
                response.setMessage("连接(" + request.id + ")信息不存在!", false);
            }

        }
    }

    /**
     * Copies only the display fields: the password and the owning user id are not put into the
     * record, so they never reach the response.
     */
    private ServerConnectionRecord tranServerConnection(ServerConnection serverConnection)
    {
        ServerConnectionRecord restServerConnection = new ServerConnectionRecord();
        restServerConnection.conn_name = serverConnection.getConnName();
        restServerConnection.id = serverConnection.getId();
        restServerConnection.ip = serverConnection.getIp();
        restServerConnection.port = serverConnection.getPort();
        restServerConnection.user_name = serverConnection.getUserName();
        restServerConnection.save_pwd = serverConnection.isSavePwd();
        return restServerConnection;
    }
}
