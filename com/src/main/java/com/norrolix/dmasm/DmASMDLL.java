/*
 * Wraps a native ASM management library behind Java methods and runs one connection from init to
 * teardown. Loading the class loads the SSL, zlib and dmasmapi native libraries that the static
 * native methods bind to. Each instance keeps one connection handle, set by asm_alloc_con, and
 * passes it into every native call, so the calls must come in order: asm_sys_init, asm_alloc_con,
 * asm_connect, then group, disk, file or directory calls, and finally asm_close_con and
 * asm_sys_deinit. getRootDir and getAsmFiles build lists from the ID-array and first/next cursor
 * calls, and main runs the whole sequence to print each disk group and its entries.
 */
package com.norrolix.dmasm;

import com.norrolix.JNIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DmASMDLL {

    /**
     * Stays zero until asm_alloc_con runs. asm_free_con and asm_close_con leave the old value in
     * place, so later calls still pass that handle.
     */
    private long handle = 0;

    static {
        // The native methods below can only link once these libraries are loaded, and class
        // initialization does that before any of them is first called. The zlib name is chosen by
        // platform.
        JNIUtil.loadSSLLibrary();
        JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");
        JNIUtil.loadDmLibrarys("dmasmapi");
    }

    /**
     * Every native method is static and takes the connection handle as an argument, so the
     * instance wrappers below supply the field themselves.
     */
    private static native long   dmasm_sys_init();

    private static native void   dmasm_sys_deinit();

    private static native long   dmasm_alloc_con();

    private static native void   dmasm_free_con( long handle );

    private static native long   dmasm_connect( long handle, String username, String password, String hostname,
                                                int portnum );

    private static native void   dmasm_close_con( long handle );

    private static native long   dmasm_get_n_group( long handle );

    private static native int[]  dmasm_get_group_id_arr( long handle );

    private static native ASMDiskGroup dmasm_get_group_info_by_id( long handle, int groupid );

    private static native int[]  dmasm_get_disk_id_arr_by_group( long handle, int groupid, int disk_count );

    private static native ASMDisk dmasm_get_disk_info( long handle, int groupid, int diskid );

    private static native long   dmasm_create_diskgroup( long handle, String name, String path );

    private static native long   dmasm_drop_diskgroup_by_name( long handle, String name );

    private static native long   dmasm_add_disk_to_diskgroup( long handle, String name, String disk_path );

    private static native long   dmasm_file_create( long handle, boolean p_flag, String file_path, long filesize );

    private static native long   dmasm_file_delete( long handle, String file_path );

    private static native long   dmasm_dir_delete( long handle, String file_path );

    private static native long   dmasm_file_trunc( long handle, long file_handle, long size );

    private static native long   dmasm_file_extend( long handle, long file_handle, long offset,
                                                    long size );

    private static native long   dmasm_file_open( long handle, String filename );

    private static native void   dmasm_file_close( long handle, long file_handle );

    private static native ASMFile dmasm_file_attributes_get( long handle, String filename );

    private static native ASMFile dmasm_dir_get_first( long handle, String path );

    private static native ASMFile dmasm_dir_get_next( long handle, long dir_handle, String path );

    private static native long   dmasm_dir_create( long handle, boolean p_flag, String file_path );

    private static native long   dmasm_file_copy( long handle, String source, String dest, boolean overWriteFlag );

    /**
     * 初始化ASM系统
     */
    public long asm_sys_init() {
        return dmasm_sys_init();
    }

    /**
     * 资源清理
     */
    public void asm_sys_deinit() {
        dmasm_sys_deinit();
    }

    /**
     * 申请ASM handle
     */
    public long asm_alloc_con() {
        // The new handle replaces any earlier one without freeing it, and every later instance
        // call uses it.
        handle = dmasm_alloc_con();
        return handle;
    }

    public void asm_free_con() {
        dmasm_free_con( handle );
    }

    /**
     * 连接asm
     * @param username:      asm的登录用户名
     * @param password:      登录密码
     * @param hostname:      监听主机的IP地址
     * @param portnum:       监听的端口
     */
    public long asm_connect( String username, String password, String hostname, int portnum ) {
        // Needs the handle from asm_alloc_con. The native result comes back unchanged, and its
        // meaning is set by the native library.
        return dmasm_connect( handle, username, password, hostname, portnum );
    }

    /**
     * 关闭ASM连接。
     */
    public void asm_close_con() {
        dmasm_close_con( handle );
    }

    /**
     * 获取asm的组数量
     */
    public long asm_get_n_group() {
        return dmasm_get_n_group( handle );
    }

    /**
     *获取所有磁盘组的ID
     */
    public int[] asm_get_group_id_arr() {
        return dmasm_get_group_id_arr( handle );
    }

    /**
     * 根据磁盘组ID，获取磁盘组信息。
     */
    public ASMDiskGroup asm_get_group_info_by_id( int groupid ) {
        return dmasm_get_group_info_by_id( handle, groupid );
    }

    /**
     *根据磁盘组ID，获取所有磁盘ID实例
     */
    public int[] asm_get_disk_id_arr_by_group( int groupid, int disk_count ) {
        return dmasm_get_disk_id_arr_by_group( handle, groupid, disk_count );
    }

    /**
     *根据磁盘组ID和磁盘ID，获取磁盘信息。
     */
    public ASMDisk asm_get_disk_info( int groupid, int diskid ) {
        return dmasm_get_disk_info( handle, groupid, diskid );
    }

    /**
     *创建ASM磁盘组。
     * @param name 磁盘组的名称
     * @param path 磁盘组磁盘的ASM路径
     */
    public long asm_create_diskgroup( String name, String path ) {
        return dmasm_create_diskgroup( handle, name, path );
    }

    /**
     *删除磁盘组
     */
    public long asm_drop_diskgroup_by_name( String name ) {
        return dmasm_drop_diskgroup_by_name( handle, name );
    }

    /**
     * 增加磁盘到磁盘组中
     * @param name:       磁盘组的名称
     */
    public long asm_add_disk_to_diskgroup( String name, String disk_path ) {
        return dmasm_add_disk_to_diskgroup( handle, name, disk_path );
    }

    public long asm_file_create( boolean p_flag, String file_path, long filesize ) {
        return dmasm_file_create( handle, p_flag, file_path, filesize );
    }

    public long asm_file_delete( String file_path ) {
        return dmasm_file_delete( handle, file_path );
    }

    public long asm_dir_delete( String file_path ) {
        return dmasm_dir_delete( handle, file_path );
    }

    /**
     * file_handle is the value returned by asm_file_open for the same connection.
     */
    public long asm_file_trunc( long file_handle, long size ) {
        return dmasm_file_trunc( handle, file_handle, size );
    }

    public long asm_file_extend( long file_handle, long offset, long size ) {
        return dmasm_file_extend( handle, file_handle, offset, size );
    }

    public long asm_file_open( String filename ) {
        return dmasm_file_open( handle, filename );
    }

    public void asm_file_close( long file_handle ) {
        dmasm_file_close( handle, file_handle );
    }

    public ASMFile asm_file_attributes_get( String filename ) {
        return dmasm_file_attributes_get( handle, filename );
    }

    public ASMFile asm_dir_get_first( String path ) {
        return dmasm_dir_get_first( handle, path );
    }

    /**
     * dir_handle is read from the ASMFile returned by the previous first/next call, which carries
     * the cursor position, as getAsmFiles shows.
     */
    public ASMFile asm_dir_get_next( long dir_handle, String path ) {
        return dmasm_dir_get_next( handle, dir_handle, path );
    }

    public long asm_dir_create( boolean p_flag, String file_path ) {
        return dmasm_dir_create( handle, p_flag, file_path );
    }

    public long asm_file_copy( String source, String dest, boolean overWriteFlag ) {
        return dmasm_file_copy( handle, source, dest, overWriteFlag );
    }

    /**
     * Builds one group entry per ID, in the order the IDs came back. For IDs [3, 5], it makes two
     * calls and returns [info(3), info(5)].
     */
    public static List<ASMDiskGroup> getRootDir( DmASMDLL asm ){
        ASMDiskGroup[] groups = null;
        int[] rets = asm.asm_get_group_id_arr();
        if (rets != null) {
            groups = new ASMDiskGroup[rets.length];
            for (int i = 0; i < rets.length; i++) {
                ASMDiskGroup group = asm.asm_get_group_info_by_id( rets[i] );
                groups[i] = group;
            }
        }
        // groups stays null only when the native ID array was null. That case returns an empty,
        // growable list. Otherwise Arrays.asList returns a fixed-size view over the array, and
        // adding to it throws UnsupportedOperationException.
        if (groups == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(groups);
    }

    public static List<ASMFile> getAsmFiles( DmASMDLL asm, String path ){
        List<ASMFile> fileList = new ArrayList<>();
        // The path is resolved through its attributes first, and the returned name becomes the
        // directory path for the listing. If the attributes lookup returns null, the next line
        // throws NullPointerException.
        ASMFile dirFile = asm.asm_file_attributes_get(path);
        ASMFile file = asm.asm_dir_get_first(dirFile.getName());
        // Each call advances using the handle carried by the last entry. The loop stops at the
        // first null, so an empty directory gives an empty list.
        while (file != null) {
            fileList.add(file);
            file = asm.asm_dir_get_next(file.getDir_handle(), dirFile.getName());
        }
        return fileList;
    }

    /**
     * Runs one complete session with fixed sample connection values.
     */
    public static void main( String[] args ) {
        String userName = "ASMSYS";
        String password = "<password>";
        String ip = "192.168.0.243";
        int port = 8351;

        DmASMDLL asm = new DmASMDLL();
        try {
            // The order matters. Initialization comes first, asm_alloc_con then sets the handle,
            // and asm_connect needs that handle.
            asm.asm_sys_init();
            asm.asm_alloc_con();
            asm.asm_connect( userName, password, ip, port );
            List<ASMDiskGroup> groupList=getRootDir(asm);
            for (ASMDiskGroup group : groupList) {
                System.out.println(group);
                // The group name serves as the path, so each group's top-level entries are listed
                // under it.
                List<ASMFile> fileList = getAsmFiles(asm, group.getGroupName());
                for (ASMFile file : fileList) {
                    System.out.println(" " + file);
                }
            }
        } finally {
            // Teardown runs even when the listing throws. Any Exception raised during close or
            // deinit is swallowed so the original failure still propagates, but Errors still
            // escape.
            try {
                asm.asm_close_con();
                asm.asm_sys_deinit();
            } catch (Exception e) {

            }
        }
    }
}
