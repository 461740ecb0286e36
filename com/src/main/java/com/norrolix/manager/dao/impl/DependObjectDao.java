package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.manager.dao.IDependObjectDao;
import com.norrolix.manager.model.DependObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dependencies between schema objects from DBA_DEPENDENCIES, matched to the SYSOBJECTS row of the
 * given object by schema and name. The type is the dependency view's type name (TABLE, VIEW,
 * MATERIALIZED VIEW, INDEX, ...), which the screens show and switch on.
 */
@Service
public class DependObjectDao extends ToolJdbcDao implements IDependObjectDao {

	@Override
	public List<DependObject> getDependToObjectList(String objId) {
		// objects the given object depends on
		return getDependObjects(objId, "DEP.OWNER", "DEP.NAME", "DEP.REFERENCED_OWNER", "DEP.REFERENCED_NAME", "DEP.REFERENCED_TYPE");
	}

	@Override
	public List<DependObject> getDependOnObjectList(String objId) {
		// objects that depend on the given object
		return getDependObjects(objId, "DEP.REFERENCED_OWNER", "DEP.REFERENCED_NAME", "DEP.OWNER", "DEP.NAME", "DEP.TYPE");
	}

	private List<DependObject> getDependObjects(String objId, String srcOwner, String srcName, String owner, String name, String type) {
		ResultSetProcessor<List<DependObject>> rsp = new ResultSetProcessor<List<DependObject>>() {
			@Override
			public List<DependObject> process(ResultSet rs) throws SQLException {
				List<DependObject> objList = new ArrayList<>();
				while (rs.next()) {
					DependObject obj = new DependObject();
					obj.setId(rs.getString(1));
					obj.setName(rs.getString(2));
					obj.setType(rs.getString(3));
					obj.setSchId(rs.getString(4));
					obj.setSchName(rs.getString(5));
					objList.add(obj);
				}
				return objList;
			}
		};

		StringBuilder sql = new StringBuilder(512);
		sql.append("select distinct OBJ.ID, ").append(name).append(", ").append(type).append(", SCH_OBJ.ID, ").append(owner);
		sql.append(" from (select O.NAME, S.NAME SCH_NAME from SYSOBJECTS O, SYSOBJECTS S where O.ID = ? and S.ID = O.SCHID) SRC,");
		sql.append(" SYS.DBA_DEPENDENCIES DEP");
		sql.append(" left join SYSOBJECTS SCH_OBJ on SCH_OBJ.TYPE$='SCH' and SCH_OBJ.NAME = ").append(owner);
		sql.append(" left join SYSOBJECTS OBJ on OBJ.SCHID = SCH_OBJ.ID and OBJ.NAME = ").append(name);
		// The dependency type names the SYSOBJECTS subtype, so an index, constraint or trigger
		// with the same name as a table is not taken for it.
		sql.append(" and OBJ.SUBTYPE$ like case ").append(type);
		sql.append(" when 'TABLE' then '_TAB' when 'MATERIALIZED VIEW' then 'VIEW' when 'FUNCTION' then 'PROC'");
		sql.append(" when 'PROCEDURE' then 'PROC' when 'TRIGGER' then 'TRIG' when 'PACKAGE' then 'PKG'");
		sql.append(" when 'SEQUENCE' then 'SEQ' when 'SYNONYM' then 'SYNOM' else ").append(type).append(" end");
		sql.append(" where ").append(srcOwner).append(" = SRC.SCH_NAME and ").append(srcName).append(" = SRC.NAME");
		sql.append(" ORDER BY ").append(type).append(", ").append(owner).append(", ").append(name);

		List<Object> params = new ArrayList<>();
		params.add(objId);
		return super.select(sql.toString(), params, rsp);
	}
}
