/*
 * Lists the backup sets found under a directory by running a SHOW BACKUPSETS command through the
 * native drman library and reading back the XML report it writes. getBackupSets builds the
 * command. execDrmanSQL puts the CONFIGURE statements from getRmanConfigure in front of it and
 * passes the script to the native call. The temporary report file is then parsed into BackupSet
 * objects. getBackupSet hands each child section (metadata, file_info, dbinfo, table) to its own
 * builder, and all of them read leaf values through the getNode* helpers, which turn absent or
 * unparsable values into fixed defaults. The report file exists only for the length of one
 * getBackupSets call.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.console.backup.DrmanDLL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every call works on its own XML reader and its own report file.
 */
public class BackupService
{

  /**
   * 获取备份集中的备份
   * 
   * @param searchDir
   *          搜索备份集的目录
   * @param rmanConfigure
   *          rman配置信息
   */
  public List<BackupSet> getBackupSets(String searchDir,
      RmanConfigure rmanConfigure)
      throws Exception {
    // This list is what every normal return hands back, so the caller gets an empty list rather
    // than null when searchDir is empty or the report has no content.
    List<BackupSet> backupSets = new ArrayList<BackupSet>();
    if (StringUtil.isEmpty(searchDir)) {
      return backupSets;
    }

    // Created when missing because the report file is placed inside this directory.
    File tmpDir = new File(searchDir);
    if (!tmpDir.exists()) {
      tmpDir.mkdirs();
    }
    // The millisecond timestamp gives each call its own report name, of the form
    // backupset_result_<millis>.xml, under the absolute search path.
    String xmlFilePath = tmpDir.getAbsoluteFile() + File.separator
        + "backupset_result_" + System.currentTimeMillis() + ".xml";

    File xmlFile = new File(xmlFilePath);
    try {
      // For a search directory /bak this builds: Show BACKUPSETS  WITH BACKUPDIR '/bak' to
      // '/bak/backupset_result_<millis>.xml' FORMAT XML. execDrmanSQL adds the closing ';'. Both
      // paths pass through processSingleQuoteOfName because they sit inside single-quoted
      // literals.
      StringBuilder backupsetSB = new StringBuilder(256);
      backupsetSB.append("Show BACKUPSETS ");
      backupsetSB.append(" WITH BACKUPDIR '").append(SQLUtil.processSingleQuoteOfName(searchDir))
              .append("' ");
      backupsetSB.append("to '").append(SQLUtil.processSingleQuoteOfName(xmlFilePath)).append("' ");
      backupsetSB.append("FORMAT XML ");

      execDrmanSQL(backupsetSB.toString(), rmanConfigure);

      // File.length is 0 both for an empty file and for a file that was never created, so a
      // command that wrote no report yields an empty list.
      if (xmlFile.length() == 0L) {
        return backupSets;
      }

      XMLReader xmlReader = XMLHandlerFactory.getXMLReader();

      Object doc = xmlReader.parse(xmlFile);
      // Expected nesting is backupsets > group (with an id attribute) > backupset > sub_backupset.
      // A level that is missing or empty is skipped.
      List<Object> backupsetsElementList = xmlReader.getNodeList(doc,
          "backupsets");

      // group
      List<Object> groupList = null;
      // Shared across all groups and not reset per group, so a group without an id attribute keeps
      // the previous group's id, or -1 if no id has been read yet.
      long groupID = -1L;

      // backupset
      List<Object> backupsetElementList = null;

      // sub_backupset
      List<Object> subBackupsetElementList = null;
      List<BackupSet> subBackupSetList = null;
      BackupSet backupSet = null;

      if ((backupsetsElementList != null) && (backupsetsElementList.size() > 0)) {
        for (Object backupsetsElement : backupsetsElementList) {
          // group
          groupList = xmlReader.getNodeList(backupsetsElement, "group");
          if ((groupList != null) && (groupList.size() > 0)) {
            for (Object groupElement : groupList) {
              String groupIDStr = xmlReader.getAttributeValue(groupElement,
                  "id");
              if (StringUtil.isNotEmpty(groupIDStr)) {
                // Decimal parse. A non-numeric id throws NumberFormatException out of
                // getBackupSets, after the finally block has removed the report.
                groupID = Long.parseLong(groupIDStr);
              }

              // backupset
              backupsetElementList = xmlReader.getNodeList(groupElement,
                  "backupset");
              if ((backupsetElementList == null)
                  || (backupsetElementList.size() <= 0)) {
                continue;
              }

              for (Object backupsetElement : backupsetElementList) {
                backupSet = getBackupSet(xmlReader, backupsetElement);
                // Only top-level backup sets receive the group id. Sub backup sets built below
                // keep the field's default of 0.
                backupSet.setGroupID(groupID);

                // sub_backupset
                subBackupsetElementList = xmlReader.getNodeList(
                    backupsetElement, "sub_backupset");

                if ((subBackupsetElementList != null)
                    && (subBackupsetElementList.size() > 0)) {
                  // A fresh list per backup set, so sets never share sub-set lists. A set with no
                  // sub_backupset elements keeps a null list.
                  subBackupSetList = new ArrayList<BackupSet>(
                      subBackupsetElementList.size());
                  for (Object subBackupsetElement : subBackupsetElementList)
                    subBackupSetList.add(getBackupSet(xmlReader,
                        subBackupsetElement));
                  backupSet.setSubBackupsets(subBackupSetList);
                }

                backupSets.add(backupSet);
              }
            }
          }
        }
      }
    } finally {
      if (xmlFile != null) {
        // deleteOnExit also registers the file for removal at JVM shutdown, alongside the
        // immediate delete attempt on the next line, so the file goes at exit if it still exists
        // then.
        xmlFile.deleteOnExit();
        FileUtil.delete(xmlFile);
      }
    }

    return backupSets;
  }

  /**
   * 执行drman的指令
   */
  private void execDrmanSQL(String sql,
      RmanConfigure rmanConfigure)
      throws Exception {
    // Ends the statement with ';' unless it already has one. Each statement in the configuration
    // prefix ends the same way, giving a script such as CONFIGURE DEFAULT TRACE LEVEL 1; followed
    // by a line break and then Show BACKUPSETS ...;.
    if (StringUtil.isNotEmpty(sql) && !sql.endsWith(";")) {
      sql = sql + ";";
    }
    sql = getRmanConfigure(rmanConfigure) + sql;
    // The native call takes raw bytes plus explicit lengths, so the length passed is the encoded
    // byte count in the OS encoding, not the character count.
    byte[] sqlBytes = sql.getBytes(SystemUtil.CURRENT_OS_ENCODING);
    // Two empty byte arrays, with length 0, fill the other two buffer and length argument pairs of
    // the native call.
    byte[] dcrIniBytes = "".getBytes(SystemUtil.CURRENT_OS_ENCODING);
    byte[] dfsIniBytes = "".getBytes(SystemUtil.CURRENT_OS_ENCODING);
    try {
      DrmanDLL.dll_drman_execute_sql_dfs(sqlBytes, sqlBytes.length,
          dcrIniBytes, dcrIniBytes.length, dfsIniBytes, dfsIniBytes.length,
          rmanConfigure.getUse_ap(), rmanConfigure.getApPort());

    } catch (Exception e) {
      // An exception without a message ends the call quietly, as if it had succeeded. An exception
      // with a message first stores the full script, prefix included, in the static
      // SQLUtil.errorSql and is then rethrown.
      if (StringUtil.isEmpty(e.getMessage())) {
        return;
      }
      SQLUtil.errorSql = sql;
      throw e;
    } catch (Throwable e) {
      // errors from the native call are ignored
    }
  }

  /**
   * Builds the CONFIGURE prefix for the drman script, one statement per line, each ending in ';'.
   * A null configuration gives an empty prefix; otherwise the trace level line is always present.
   * Example: device type DISK with no params, trace disabled, no trace file, backup dir /bak and
   * one archive dir /arch gives CONFIGURE DEFAULT DEVICE TYPE DISK; CONFIGURE DEFAULT TRACE LEVEL
   * 1; CONFIGURE DEFAULT BACKUPDIR /bak; CONFIGURE DEFAULT ARCHIVEDIR ADD '/arch';.
   */
  private String getRmanConfigure(RmanConfigure rmanConfigure) {
    StringBuilder configureSB = new StringBuilder();
    if (rmanConfigure != null) {
      if (StringUtil.isNotEmpty(rmanConfigure.getDeviceType())) {
        configureSB.append("CONFIGURE DEFAULT DEVICE TYPE "
            + rmanConfigure.getDeviceType());
        // PARMS is written only together with a device type, so params without a device type are
        // left out.
        if (StringUtil.isNotEmpty(rmanConfigure.getDeviceParams())) {
          configureSB.append(" PARMS '"
              + SQLUtil.processSingleQuoteOfName(rmanConfigure.getDeviceParams())
              + "'");
        }
        configureSB.append(";" + SystemUtil.LINE_SEPARATOR);
      }

      // Level 2 when trace files are enabled, otherwise level 1.
      configureSB.append("CONFIGURE DEFAULT TRACE LEVEL "
          + (rmanConfigure.isEnableTraceFile() ? 2 : 1) + ";"
          + SystemUtil.LINE_SEPARATOR);

      if (StringUtil.isNotEmpty(rmanConfigure.getTraceFile())) {
        configureSB.append("CONFIGURE DEFAULT TRACE FILE '"
            + SQLUtil.processSingleQuoteOfName(rmanConfigure.getTraceFile())
            + "';" + SystemUtil.LINE_SEPARATOR);
      }

      if (StringUtil.isNotEmpty(rmanConfigure.getBackupsetDir())) {
        configureSB.append("CONFIGURE DEFAULT BACKUPDIR "
            + rmanConfigure.getBackupsetDir() + ";" + SystemUtil.LINE_SEPARATOR);
      }

      if (rmanConfigure.getArchDirList() != null
          && rmanConfigure.getArchDirList().size() > 0) {
        // One ADD statement per archive directory, in list order.
        for (RmanArchDirectory archDir : rmanConfigure.getArchDirList()) {
          configureSB.append("CONFIGURE DEFAULT ARCHIVEDIR ADD '"
              + SQLUtil.processSingleQuoteOfName(archDir.getDir()) + "'");
          configureSB.append(";" + SystemUtil.LINE_SEPARATOR);
        }
      }
    }

    return configureSB.toString();
  }

  /**
   * Builds one BackupSet from either a backupset or a sub_backupset element. It takes the
   * hexadecimal id attribute plus whichever of the metadata, file_info, dbinfo and table children
   * exist, and a missing child leaves its field null. Returns null for a null element.
   */
  private BackupSet getBackupSet(XMLReader xmlReader, Object backupsetElement) {
    if (backupsetElement == null)
      return null;

	  String backupSetIDStr = xmlReader.getAttributeValue(backupsetElement, "id");
	  // Stays -1 when the id attribute is absent or empty. Otherwise "0x1A" loses its prefix and
	  // parses as 26, "ff" parses as 255, and a value that is not hexadecimal throws
	  // NumberFormatException to the caller.
	  long backupSetID = -1L;
	  // This if has no braces, so it governs the parse statement below the comment.
	  if (StringUtil.isNotEmpty(backupSetIDStr))

      // the id is hexadecimal, optionally prefixed with "0x"
      backupSetID = Long.parseLong(backupSetIDStr.replaceFirst("^0[x|X]", ""),
          16);

    BackupSet backupSet = new BackupSet();
    backupSet.setBackupSetID(backupSetID);

    // metadata
    Object metadataElement = xmlReader.getNode(backupsetElement, "metadata");
    if (metadataElement != null) {
      BackupMetadata metadata = getBackupMetaData(xmlReader, metadataElement);
      backupSet.setMetadata(metadata);
    }

    // file_info
    Object fileInfoElement = xmlReader.getNode(backupsetElement, "file_info");
    if (fileInfoElement != null) {
      BackupFileInfo fileInfo = getBackupFileInfo(xmlReader, fileInfoElement);
      backupSet.setFileInfo(fileInfo);
    }

    // dbinfo
    Object dbInfoElement = xmlReader.getNode(backupsetElement, "dbinfo");
    if (dbInfoElement != null) {
      BackupDbInfo dbInfo = getBackupDbInfo(xmlReader, dbInfoElement);
      backupSet.setDbInfo(dbInfo);
    }

    // table
    Object tableInfoElement = xmlReader.getNode(backupsetElement, "table");
    if (tableInfoElement != null) {
      BackupTableInfo tableInfo = getBackupTableInfo(xmlReader, tableInfoElement);
      backupSet.setTableInfo(tableInfo);
    }

    return backupSet;
  }

  /**
   * Copies the leaf values of a table element into a BackupTableInfo. Numeric fields get -1 and
   * text fields get null when their element is absent. Several setters read differently named
   * elements, for example setBidxNum from backup_index_num and setInitSql from create_sql.
   */
  private BackupTableInfo getBackupTableInfo(XMLReader xmlReader, Object tableInfoElement) {
    if (tableInfoElement == null)
      return null;

    BackupTableInfo tableInfo = new BackupTableInfo();

    // meta_version
    tableInfo.setMetaVersion(
        getNodeInt(xmlReader, tableInfoElement, "meta_version"));

    // schema_name
    tableInfo.setSchemaName(
        getNodeStr(xmlReader, tableInfoElement, "schema_name"));

    // user_name
    tableInfo.setUserName(getNodeStr(xmlReader, tableInfoElement, "user_name"));

    // tablespace_name
    tableInfo.setTsName(
        getNodeStr(xmlReader, tableInfoElement, "tablespace_name"));

    // table_name
    tableInfo.setTableName(
        getNodeStr(xmlReader, tableInfoElement, "table_name"));

    // table_type
    tableInfo.setTableType(
        getNodeInt(xmlReader, tableInfoElement, "table_type"));

    // bidx_num
    tableInfo.setBidxNum(
        getNodeInt(xmlReader, tableInfoElement, "backup_index_num"));

    // init_sql
    tableInfo.setInitSql(getNodeStr(xmlReader, tableInfoElement, "create_sql"));

    // dcons_sql
    tableInfo.setDconsSql(
        getNodeStr(xmlReader, tableInfoElement, "create_sql_for_disabled_constraint"));

    // didx_sql
    tableInfo.setDidxSql(
        getNodeStr(xmlReader, tableInfoElement, "create_sql_for_invalid_index"));

    return tableInfo;
  }

  /**
   * Copies the leaf values of a dbinfo element into a BackupDbInfo. Missing elements take the
   * getNode* defaults: -1 for numbers, null for text and false for flags. setRacNode reads
   * dsc_node and setArchFlag reads archive_flag.
   */
  private BackupDbInfo getBackupDbInfo(XMLReader xmlReader, Object dbInfoElement) {
    if (dbInfoElement == null)
      return null;

    BackupDbInfo dbInfo = new BackupDbInfo();

    // system_path
    dbInfo.setSystemPath(getNodeStr(xmlReader, dbInfoElement, "system_path"));

    // pmnt_magic
    dbInfo.setPermanentMagic(getNodeLong(xmlReader, dbInfoElement, "pmnt_magic"));

    // src_db_magic
    dbInfo.setSrcDbMagic(getNodeLong(xmlReader, dbInfoElement, "src_db_magic"));

    // db_magic
    dbInfo.setDbMagic(getNodeLong(xmlReader, dbInfoElement, "db_magic"));

    // dsc_node
    dbInfo.setRacNode(getNodeInt(xmlReader, dbInfoElement, "dsc_node"));

    // sys_mode
    dbInfo.setSysMode(getNodeInt(xmlReader, dbInfoElement, "sys_mode"));

    // page_check
    dbInfo.setPageCheck(getNodeInt(xmlReader, dbInfoElement, "page_check"));

    // rlog_encrypt
    dbInfo.setRlog_encrypt(
        getNodeInt(xmlReader, dbInfoElement, "rlog_encrypt"));

    // external_cipher_id
    dbInfo.setExternal_cipher_id(
        getNodeLong(xmlReader, dbInfoElement, "external_cipher_id"));

    // external_cipher_name
    dbInfo.setExternal_cipher_name(
        getNodeStr(xmlReader, dbInfoElement, "external_cipher_name"));

    // external_hash_id
    dbInfo.setExternal_hash_id(
        getNodeLong(xmlReader, dbInfoElement, "external_hash_id"));

    // external_hash_name
    dbInfo.setExternal_hash_name(
        getNodeStr(xmlReader, dbInfoElement, "external_hash_name"));

    // length_in_char
    dbInfo.setLengthInChar(
        getNodeInt(xmlReader, dbInfoElement, "length_in_char"));

    // use_new_hash
    dbInfo.setUseNewHash(
        getNodeInt(xmlReader, dbInfoElement, "use_new_hash"));

    // page_size
    dbInfo.setPageSize(getNodeInt(xmlReader, dbInfoElement, "page_size"));

    // extent_size
    dbInfo.setExtentSize(getNodeInt(xmlReader, dbInfoElement, "extent_size"));

    // case_sensitive
    dbInfo.setCaseSensitive(
        getNodeBoolean(xmlReader, dbInfoElement, "case_sensitive"));

    // log_page_size
    dbInfo.setLogPageSize(
        getNodeInt(xmlReader, dbInfoElement, "log_page_size"));

    // charset
    dbInfo.setCharset(getNodeInt(xmlReader, dbInfoElement, "charset"));

    // data_version
    dbInfo.setDataVersion(getNodeStr(xmlReader, dbInfoElement, "data_version"));

    // sys_version
    dbInfo.setSysVersion(getNodeStr(xmlReader, dbInfoElement, "sys_version"));

    // enable_policy
    dbInfo.setEnablePolicy(
        getNodeBoolean(xmlReader, dbInfoElement, "enable_policy"));

    // arch_flag
    dbInfo.setArchFlag(
        getNodeBoolean(xmlReader, dbInfoElement, "archive_flag"));

    // blank_pad_mode
    dbInfo.setBlandPadMode(
        getNodeInt(xmlReader, dbInfoElement, "blank_pad_mode"));

    // crc_check
    dbInfo.setCrcCheck(
        getNodeBoolean(xmlReader, dbInfoElement, "crc_check"));

    return dbInfo;
  }

  /**
   * Reads the backup directory and piece name, then collects the repeated piece, data_file and
   * arch_file children into three lists. Each setter for a list is called only when at least one
   * child of that kind exists, so a missing kind leaves that setter uncalled instead of storing an
   * empty list.
   */
  private BackupFileInfo getBackupFileInfo(XMLReader xmlReader, Object fileInfoElement) {
    if (fileInfoElement == null) {
      return null;
    }

    BackupFileInfo fileInfo = new BackupFileInfo();

    // backup_directory
    fileInfo.setBackupDirectory(getNodeStr(xmlReader, fileInfoElement, "backup_directory"));

    // piece_name
    fileInfo.setPieceName(getNodeStr(xmlReader, fileInfoElement, "piece_name"));

    // piece
    List<Object> pieceElementList = xmlReader.getNodeList(fileInfoElement, "piece");
    if ((pieceElementList != null) && (pieceElementList.size() > 0)) {
      List<BackupFileInfo_piece> pieces = new ArrayList<BackupFileInfo_piece>();
      for (Object pieceElement : pieceElementList) {
        BackupFileInfo_piece piece = new BackupFileInfo_piece();

        piece.setBkpSeqno(getNodeLong(xmlReader, pieceElement, "bkp_seqno"));
        piece.setBkpLength(getNodeLong(xmlReader, pieceElement, "bkp_length"));
        piece.setFileName(getNodeStr(xmlReader, pieceElement, "file_name"));
        piece.setContentType(getNodeStr(xmlReader, pieceElement, "content_type"));
        pieces.add(piece);
      }
      fileInfo.setPieces(pieces);
    }

    // data_file
    List<Object> dataFileElementList = xmlReader.getNodeList(fileInfoElement, "data_file");
    if ((dataFileElementList != null) && (dataFileElementList.size() > 0)) {
      List<BackupFileInfo_dataFile> dataFiles = new ArrayList<BackupFileInfo_dataFile>();
      for (Object pieceElement : dataFileElementList) {
        BackupFileInfo_dataFile dataFile = new BackupFileInfo_dataFile();
        dataFile.setFileSeqno(getNodeLong(xmlReader, pieceElement, "file_seqno"));
        dataFile.setGroupId(getNodeLong(xmlReader, pieceElement, "group_id"));
        dataFile.setGroupName(getNodeStr(xmlReader, pieceElement, "group_name"));
        dataFile.setFileId(getNodeLong(xmlReader, pieceElement, "file_id"));
        dataFile.setFileName(getNodeStr(xmlReader, pieceElement, "file_name"));
        dataFile.setMirrorName(getNodeStr(xmlReader, pieceElement, "mirror_name"));
        dataFile.setFileLen(getNodeLong(xmlReader, pieceElement, "file_len"));

        dataFiles.add(dataFile);
      }
      fileInfo.setDataFiles(dataFiles);
    }

    // arch_file
    List<Object> archFileElementList = xmlReader.getNodeList(fileInfoElement, "arch_file");
    if ((archFileElementList != null) && (archFileElementList.size() > 0)) {
      List<BackupFileInfo_archfile> archFiles = new ArrayList<BackupFileInfo_archfile>();
      BackupFileInfo_archfile archfile = null;
      for (Object pieceElement : archFileElementList) {
        archfile = new BackupFileInfo_archfile();
        archfile.setFile_seqno(getNodeLong(xmlReader, pieceElement, "file_seqno"));
        archfile.setFile_path(getNodeStr(xmlReader, pieceElement, "file_path"));
        archfile.setFile_len(getNodeLong(xmlReader, pieceElement, "file_len"));
        archfile.setBegin_lsn(getNodeLong(xmlReader, pieceElement, "begin_lsn"));
        archfile.setBegin_seqno(getNodeLong(xmlReader, pieceElement, "begin_seqno"));
        archfile.setEnd_lsn(getNodeLong(xmlReader, pieceElement, "end_lsn"));
        archfile.setEnd_seqno(getNodeLong(xmlReader, pieceElement, "end_seqno"));

        archFiles.add(archfile);
      }
      fileInfo.setArchFiles(archFiles);
    }

    return fileInfo;
  }

  /**
   * Copies a metadata element into a BackupMetadata. Most fields are stored as raw strings,
   * including backup_ID, parent_ID and base_n_magic, with -1 for missing numbers and null for
   * missing strings. parallel_num, mpp_timestamp and the optional ep_info list get extra handling
   * below.
   */
  private BackupMetadata getBackupMetaData(XMLReader xmlReader, Object metaElement) {
    if (metaElement == null) {
      return null;
    }

    BackupMetadata metadata = new BackupMetadata();

    // sign
    metadata.setSign(getNodeStr(xmlReader, metaElement, "sign"));

    // version
    metadata.setVersion(getNodeStr(xmlReader, metaElement, "version"));

    // db_name
    metadata.setDbName(getNodeStr(xmlReader, metaElement, "db_name"));

    // backupname
    metadata.setBackupName(getNodeStr(xmlReader, metaElement, "backupname"));

    // description
    metadata.setDescription(getNodeStr(xmlReader, metaElement, "description"));

    // backupSetID
    metadata.setBackupsetId(getNodeStr(xmlReader, metaElement, "backup_ID"));

    // parentID
    metadata.setParentId(getNodeStr(xmlReader, metaElement, "parent_ID"));

    // metaFileSize
    metadata.setMetaFileSize(getNodeStr(xmlReader, metaElement, "META_file_size"));

    // compress
    metadata.setCompress(getNodeInt(xmlReader, metaElement, "compress"));

    // encrypt
    metadata.setEncryptType(getNodeInt(xmlReader, metaElement, "encrypt_type"));

    // parallel & parallelNum
    int parallelNum = getNodeInt(xmlReader, metaElement, "parallel_num");
    // Parallel only above one. A parallel_num of 4 gives parallel=true and "4", 1 gives false and
    // "1", and a missing value gives false and "-1".
    metadata.setParallel(parallelNum > 1);
    metadata.setParallelNum(parallelNum + "");

    // range
    metadata.setRange(getNodeStr(xmlReader, metaElement, "range"));
    String mpptimestamp = getNodeStr(xmlReader, metaElement, "mpp_timestamp");
    // An mpp_timestamp of "0", even with surrounding spaces, is stored as an empty string. An
    // absent element leaves the field untouched, and any other value is stored as read.
    if (mpptimestamp != null) {
      if (mpptimestamp.trim().equals("0")) {
        metadata.setMppTimestamp("");
      } else {
        metadata.setMppTimestamp(mpptimestamp);
      }

    }
    // getNodeBoolean falls back to false, so ddl_clone and mpp_flag are set to false when their
    // elements are absent.
    Boolean value = getNodeBoolean(xmlReader, metaElement, "ddl_clone");
    if (value != null) {
      metadata.setDdlClone(value);
    }
    value = getNodeBoolean(xmlReader, metaElement, "mpp_flag");
    if (value != null) {
      metadata.setMpp_flag(value);
    }

    // level
    metadata.setLevel(getNodeStr(xmlReader, metaElement, "level"));

    // type
    metadata.setType(getNodeStr(xmlReader, metaElement, "type"));

    // without_log
    metadata.setWithoutLog(getNodeBoolean(xmlReader, metaElement, "without_log"));

    // end_lsn
    metadata.setEndLSN(getNodeLong(xmlReader, metaElement, "end_lsn"));

    // base_begin_lsn
    metadata.setBaseBeginLSN(getNodeLong(xmlReader, metaElement, "base_begin_lsn"));

    // baseEndLSN
    metadata.setBaseEndLSN(getNodeLong(xmlReader, metaElement, "base_end_lsn"));

    // baseID
    metadata.setBaseId(getNodeStr(xmlReader, metaElement, "base_n_magic"));

    // baseName
    metadata.setBaseName(getNodeStr(xmlReader, metaElement, "base_name"));

    // basePath
    metadata.setBasePath(getNodeStr(xmlReader, metaElement, "base_path"));

    // backupTime
    metadata.setBackupTime(getNodeStr(xmlReader, metaElement, "backup_time"));

    metadata.setMin_exec_ver(getNodeStr(xmlReader, metaElement, "min_exec_ver"));
    metadata.setPkgSize(getNodeStr(xmlReader, metaElement, "pkg_size"));

    // ep_info
    Object epMetaElement = xmlReader.getNode(metaElement, "ep_info");
    // Each ep child under ep_info becomes one BackupMetadata_RacNode holding its package sequence
    // range and LSN range. With no ep children the list is never set.
    if (epMetaElement != null) {
      List<Object> epElementList = xmlReader.getNodeList(epMetaElement, "ep");
      if ((epElementList != null) && (epElementList.size() > 0)) {
        List<BackupMetadata_RacNode> racNodes = new ArrayList<BackupMetadata_RacNode>();
        for (Object epElement : epElementList) {
          BackupMetadata_RacNode racNode = new BackupMetadata_RacNode();
          racNode.setEpSeqNO(getNodeLong(xmlReader, epElement, "ep_no"));
          racNode.setBeginPkgSeq(getNodeLong(xmlReader, epElement, "begin_pkg_seq"));
          racNode.setBeginLSN(getNodeLong(xmlReader, epElement, "begin_lsn"));
          racNode.setEndPkgSeq(getNodeLong(xmlReader, epElement, "end_pkg_seq"));
          racNode.setEndLSN(getNodeLong(xmlReader, epElement, "end_lsn"));

          racNodes.add(racNode);
        }
        metadata.setRacNodes(racNodes);
      }
    }

    return metadata;
  }

  /**
   * Returns the text of the node found for expression under element, or null when no node is
   * found.
   */
  private String getNodeStr(XMLReader xmlReader, Object element, String expression) {
    String nodeStr = null;
    Object node = xmlReader.getNode(element, expression);
    if (node != null) {
      nodeStr = xmlReader.getElementValue(node);
    }
    return nodeStr;
  }

  /**
   * Returns -1 when the node is missing, when its text is empty, or when the text does not parse
   * as a decimal long, as with "12a" or "0x10". The parse exception is swallowed.
   */
  private long getNodeLong(XMLReader xmlReader, Object element, String expression) {
    long nodeLong = -1L;
    Object node = xmlReader.getNode(element, expression);
    if (node != null) {
      String value = xmlReader.getElementValue(node);
      if (StringUtil.isNotEmpty(value))
        try {
          nodeLong = Long.parseLong(value);
        } catch (Exception e) {
        }
    }
    return nodeLong;
  }

  /**
   * Same rules as getNodeLong but within int range: "3" gives 3, while "3000000000" overflows int
   * and gives -1.
   */
  private int getNodeInt(XMLReader xmlReader, Object element, String expression) {
    int nodeInt = -1;
    Object node = xmlReader.getNode(element, expression);
    if (node != null) {
      String value = xmlReader.getElementValue(node);
      if (StringUtil.isNotEmpty(value))
        try {
          nodeInt = Integer.parseInt(value);
        } catch (Exception e) {
        }
    }
    return nodeInt;
  }

  /**
   * Defaults to false and never returns null. Boolean.parseBoolean gives true only for "true" in
   * any letter case, so "1" or "yes" give false.
   */
  private Boolean getNodeBoolean(XMLReader xmlReader, Object element, String expression) {
    Boolean nodeBoolean = false;
    Object node = xmlReader.getNode(element, expression);
    if (node != null) {
      String value = xmlReader.getElementValue(node);
      if (StringUtil.isNotEmpty(value))
        try {
          nodeBoolean = Boolean.parseBoolean(value);
        } catch (Exception e) {
        }
    }
    return nodeBoolean;
  }
}
