/*
 * Adds no members. It subtypes nblob_t and therefore also nstr_t.
 */
package dm.nblob;

public class ntext_t extends nblob_t {
}
