/*
 * Adds no members. It is nstr_t under a separate type name.
 */
package dm.nblob;

public class nblob_t extends nstr_t {
}
