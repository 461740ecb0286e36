/*
 * Handles trigger listing, DDL generation and lifecycle actions by delegating to one ITriggerDao
 * obtained from DaoFactory. Most methods forward their arguments unchanged. The list-DDL methods
 * first pick a trigger set through the private getTriggerList selector, which calls this class's
 * own getters, and then build a script by joining one statement per trigger with blank lines
 * between them. The status setters turn a boolean into a choice between paired enable and disable
 * DAO calls, and the session argument is never passed to the DAO.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ITriggerDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;

import java.util.List;

public class TriggerService extends BaseToolService implements ITriggerService {

	/**
	 * Obtained once per instance and shared by every method, including the script builders.
	 */
	private ITriggerDao triggerDao = DaoFactory.getDao(ITriggerDao.class);

	@Override
	public List<Trigger> getDatabaseTriggers(HttpSession httpSession, Schema schema) {
		return triggerDao.getDatabaseTriggers(schema);
	}

	@Override
	public List<Trigger> getSchemaTriggers(HttpSession httpSession, Schema schema) {
		return triggerDao.getSchemaTriggers(schema);
	}

	@Override
	public List<Trigger> getTableTriggers(HttpSession httpSession, Schema schema) {
		return triggerDao.getTableTriggers(schema);
	}

	@Override
	public List<Trigger> getViewTriggers(HttpSession httpSession, Schema schema) {
		return triggerDao.getViewTriggers(schema);
	}

	@Override
	public Trigger fillTrigger(HttpSession httpSession, Trigger oldTrigger) {
		triggerDao.fillTrigger(oldTrigger);
		// Returns the object it received, so whatever fillTrigger populated on it is what the
		// caller gets back.
		return oldTrigger;
	}

	@Override
	public String buildDDL(HttpSession httpSession, Trigger newTrigger, int actionType) {
		return triggerDao.buildDDL(newTrigger, actionType);
	}

	/**
	 * 构建删除的sql语句
	 */
	@Override
	public String buildDropDDL(HttpSession httpSession, Trigger trigger) {
		return triggerDao.buildDropDDL(trigger);
	}

	/**
	 * 执行创建触发器sql语句
	 */
	@Override
	public Trigger createTrigger(HttpSession httpSession, Trigger trigger) {
		triggerDao.createTrigger(trigger);
		return trigger;
	}

	@Override
	public Trigger modifyTrigger(HttpSession httpSession, Trigger trigger) {
		triggerDao.modifyTrigger(trigger);
		return trigger;
	}

	@Override
	public String getDDL(HttpSession httpSession, Trigger trigger) {
		return triggerDao.getDDL(trigger);
	}

	/**
	 * 编译触发器
	 */
	@Override
	public Trigger compileTrigger(HttpSession httpSession, Trigger trig, boolean debug) {
		triggerDao.compileTrigger(trig, debug);
		return trig;
	}

	@Override
	public String buildCompileTriggerDDL(HttpSession httpSession, Trigger trig, boolean debug) {
		return triggerDao.buildCompileTriggerDDL(trig, debug);
	}

	/**
	 * 初始化触发器列表的DDL内容
	 */
	@Override
	public String getTriggerListDDL(HttpSession httpSession, List<Trigger> triggerList) {
		StringBuilder sql = new StringBuilder();
		// Each trigger adds one block followed by two newlines, and an empty list gives the empty
		// string. Example: a plain trigger followed by an encrypted one gives its DDL, two
		// newlines, the fixed comment, then two more newlines.
		for (Trigger trigger : triggerList) {
			// An encrypted trigger gets a fixed SQL block comment in place of a getDDL call, so
			// its definition is not requested from the DAO here.
			if (trigger.isEncrypted()) {// 触发器是加密
				sql.append("/*对象的定义被加密，不可见*/");
			} else {
				sql.append(triggerDao.getDDL(trigger));
			}

			sql.append("\n");
			sql.append("\n");

		}
		return sql.toString();
	}

	private List<Trigger> getTriggerList(HttpSession httpSession, Schema schema, boolean contSch, boolean contTable,
			boolean contView) {
		// The flags are checked in order and the first true one wins: schema, then table, then
		// view, and otherwise database-level triggers. Example: contTable and contView both true
		// gives table triggers only.
		List<Trigger> triggerList = null;
		if (contSch) {
			triggerList = getSchemaTriggers(httpSession, schema);
		} else if (contTable) {
			triggerList = getTableTriggers(httpSession, schema);
		} else if (contView) {
			triggerList = getViewTriggers(httpSession, schema);
		} else {
			triggerList = getDatabaseTriggers(httpSession, schema);
		}
		return triggerList;
	}

	@Override
	public String getTriggerListCreateDDL(HttpSession httpSession, Schema schema, boolean contSch, boolean contTable,
			boolean contView) {
		// Uses the same selector and the same per-trigger rule as getTriggerListDDL, so encrypted
		// entries again become the placeholder comment.
		List<Trigger> triggerList = getTriggerList(httpSession, schema, contSch, contTable, contView);
		StringBuilder sql = new StringBuilder();
		for (Trigger trigger : triggerList) {
			if (trigger.isEncrypted()) {
				sql.append("/*对象的定义被加密，不可见*/");
			} else {
				sql.append(triggerDao.getDDL(trigger));
			}
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getTriggerListDropDDL(HttpSession httpSession, Schema schema, boolean contSch, boolean contTable,
			boolean contView) {
		List<Trigger> triggerList = getTriggerList(httpSession, schema, contSch, contTable, contView);
		StringBuilder sql = new StringBuilder();
		for (Trigger trigger : triggerList) {
			// Builds the statement from the full name alone without asking the DAO; a trigger
			// whose full name is S.T gives drop trigger S.T; followed by a blank line.
			sql.append("drop trigger ").append(trigger.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getTriggerListAlterDDL(HttpSession httpSession, Schema schema, boolean contSch, boolean contTable,
			boolean contView) {
		List<Trigger> triggerList = getTriggerList(httpSession, schema, contSch, contTable, contView);
		StringBuilder sql = new StringBuilder();
		for (Trigger trigger : triggerList) {
			// Each statement ends with the literal text DISABLE|ENABLE, so the output names both
			// keywords instead of choosing one.
			sql.append("alter trigger ").append(trigger.getFullName()).append(" DISABLE|ENABLE;");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public void dropTrigger(HttpSession httpSession, Trigger trigger) {
		triggerDao.dropTrigger(trigger);
	}

	/**
	 * 设置触发器的启动/停止
	 */
	@Override
	public void setTriggerStatus(HttpSession httpSession, Trigger trigger, boolean status) {
		// true enables and false disables; the two cases map to separate DAO methods.
		if (status) {
			triggerDao.enableTrigger(trigger);
		} else {
			triggerDao.disableTrigger(trigger);
		}
	}

	/**
	 * 设置表所有触发器的启动/停止
	 */
	@Override
	public void setAllTableTriggersStatus(HttpSession httpSession, Table table, boolean status) {
		// Covers every trigger on the given table in one DAO call, with no loop here.
		if (status) {
			triggerDao.enableAllTriggers(table);
		} else {
			triggerDao.disableAllTriggers(table);
		}
	}

	@Override
	public void setAllEventTriggersStatus(HttpSession httpSession, boolean status) {
		// Takes no target object; a single DAO call covers all event triggers at once.
		if (status) {
			triggerDao.enableAllEventTrigger();
		} else {
			triggerDao.disableAllEventTrigger();
		}
	}

	@Override
	public String getSchemaOFTrigger(HttpSession httpSession, Trigger trig) {
		return triggerDao.getSchemaOFTrigger(trig);
	}

	@Override
	public List<String> getTriggerNamesByOwnerSchema(HttpSession httpSession, String ownerSchema) {
		return this.triggerDao.getTriggersByOwnerSchema(ownerSchema);
	}

	@Override
	public List<Trigger> getTriggers(HttpSession httpSession, String schSymbol, boolean schName, boolean schLike,
			String tabSchSymbol, boolean tabSchName, boolean tabSchLike, String tabSymbol, boolean tabName,
			boolean tabLike, String viewSchSymbol, boolean viewSchName, boolean viewSchLike, String viewSymbol,
			boolean viewName, boolean viewLike, String symbol, boolean name, boolean like, long pageNum, long pageSize,
			int trigTypeSymbol, OrderByObject order) {
		// Passes every filter through in the order received; pageNum comes before pageSize, which
		// matches the DAO call here.
		return triggerDao.getTriggers(schSymbol, schName, schLike, tabSchSymbol, tabSchName, tabSchLike, tabSymbol,
				tabName, tabLike, viewSchSymbol, viewSchName, viewSchLike, viewSymbol, viewName, viewLike, symbol, name,
				like, pageNum, pageSize, trigTypeSymbol, order);
	}

}
