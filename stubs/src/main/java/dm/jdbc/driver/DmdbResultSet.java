/*
 * Stand-in for the database server's JDBC driver (see DmDriver): the type of a cursor that a procedure
 * returns through an OUT parameter. H2 has no cursor parameters, so the stand-in never makes one; its
 * results are H2's own result sets.
 */
package dm.jdbc.driver;

import java.sql.ResultSet;

public abstract class DmdbResultSet implements ResultSet {
}
