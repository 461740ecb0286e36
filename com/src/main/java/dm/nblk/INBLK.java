package dm.nblk;

/**
 * PL/SQL BLOCK解析树
 */
public interface INBLK {
}
