/*
 * Writes a script string as a UTF-8 file in a freshly named subdirectory of the manager repository
 * path and returns where to find it, as a relative directory name plus a file name.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IExportScriptService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;

public class ExportScriptService extends BaseToolService implements IExportScriptService
{
    public LoadFileInfo exportScriptToFile(HttpSession httpSession, String scriptName, String script)
    {
        // The generated id becomes the subdirectory name and is later returned as the file's
        // parent path.
        String randomStr = CIDGenerator.generate();
        try
        {
            File fileDir = new File(PathUtil.getManagerRepoPath(), randomStr).getCanonicalFile();
            if (fileDir.exists())
            {
                fileDir.delete();
            }
            fileDir.mkdirs();
            // Canonicalizing resolves parts such as .. in scriptName, and the check below relies
            // on that.
            File file = new File(fileDir, scriptName).getCanonicalFile();
            // reject names that resolve outside the generated directory
            if (!StringUtil.equals(file.getParent(), fileDir.getPath()))
            {
                throw new Exception("export file' path is illegal!");
            }
            FileUtil.writeText(file, script, "UTF-8");
        }
        catch (Throwable e)
        {
            // Any failure, including the path check, reaches the caller as a ShowableException
            // with the cause attached.
            throw new ShowableException("生成SQL脚本文件失败!", e);
        }
        LoadFileInfo fileInfo = new LoadFileInfo();
        fileInfo.setFileParentPath(randomStr);
        fileInfo.setFileName(scriptName);
        return fileInfo;
    }

}
