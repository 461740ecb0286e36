package dm.ini;

/**
 * Named bounds of the server's ini parameters, which ini.getMinOrMax looks up by name when an
 * ini.txt bound is a symbol it does not know. The header they came from is not in the tree, so
 * none are defined and such bounds resolve to -1.
 */
public interface IINI {
}
