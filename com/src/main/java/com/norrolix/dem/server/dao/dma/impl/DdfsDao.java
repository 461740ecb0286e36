/*
 * Reads every row of the dfs_file table into DdfsFile objects and links them into one tree.
 * getDdfsFiles maps each row by column position. getDdfsFileTree calls it, indexes the directory
 * entries by id, then attaches each entry to the directory whose id matches its pid, and returns
 * the entry whose pid is -1 as the root.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.DdfsFile;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDdfsDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Service
public class DdfsDao extends BaseDao implements IDdfsDao {

    @Override
    public List<DdfsFile> getDdfsFiles() {
        String sql =
                "select id, name, pid, is_dir, file_size, copy_num, region_size, crt_time, mdf_time, acc_time," +
                        " last_size, info1 from dfs_file ";
        return select(sql, new ResultSetProcessor<List<DdfsFile>>() {
            @Override
            public List<DdfsFile> process(ResultSet rs) throws SQLException {
                List<DdfsFile> list = new LinkedList<>();
                int icol = 0;
                while (rs.next()) {
                    // The counter is reset for each row so that ++icol reads columns 1 through 12
                    // in the order of the select list; adding or reordering a column in the SQL
                    // needs the same change here.
                    icol = 0;
                    DdfsFile file = new DdfsFile();
                    file.setId(rs.getInt(++icol));
                    file.setName(rs.getString(++icol));
                    file.setPid(rs.getInt(++icol));
                    // The is_dir column holds a text flag, and only "Y" in either letter case
                    // marks a directory.
                    file.setDir(StringUtil.equalsIgnoreCase(rs.getString(++icol), "Y"));
                    file.setFileSize(rs.getLong(++icol));
                    file.setCopyNum(rs.getInt(++icol));
                    file.setRegionSize(rs.getInt(++icol));
                    file.setCreateDate(DateUtil.getDate(rs.getTimestamp(++icol), "yyyy-MM-dd HH:mm:ss"));
                    file.setModifyDate(DateUtil.getDate(rs.getTimestamp(++icol), "yyyy-MM-dd HH:mm:ss"));
                    file.setAccDate(DateUtil.getDate(rs.getTimestamp(++icol), "yyyy-MM-dd HH:mm:ss"));
                    file.setLastSize(rs.getLong(++icol));
                    file.setInfo1(rs.getLong(++icol));

                    list.add(file);
                }
                return list;
            }
        });
    }

    @Override
    public DdfsFile getDdfsFileTree() {
        List<DdfsFile> list = getDdfsFiles();
        DdfsFile root = null;
        Map<Integer, DdfsFile> dirMap = new LinkedHashMap<Integer, DdfsFile>();
        for (DdfsFile file : list) {
            // An entry with pid -1 becomes the root. If several rows have it, the last one in
            // query order wins, and with none the method returns null.
            if (file.getPid() == -1) {
                root = file;
            }
            if (file.isDir()) { // 只记录目录文件项目
                dirMap.put(file.getId(), file);
            }
        }
        // 构建树结构
        for (DdfsFile file : list) {
            // Only directories were indexed, so an entry whose pid names a plain file or an id
            // that was not loaded stays unattached; the root's pid of -1 finds no parent.
            DdfsFile parent = dirMap.get(file.getPid());
            if (parent != null) {
                parent.addSubFile(file);
                file.setParentFile(parent);
            }
        }
        return root;
    }
}
