/*
 * Manages resource packages that belong to users. createResourcePkg stamps a new package with the
 * requesting user and the configured storage path, then reads the stored record back. Modify and
 * delete first check that the current user owns the package. getResPkgFileInfo and
 * deleteTmpUploadFile work on an uploaded file that lives in a directory named after the package
 * id, and deleting that file is refused once a package with that id is on record. getTmpUploadFile
 * resolves these paths and keeps every file name inside its package directory.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.DigestUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.model.dma.filter.ResourcePkgFilter;
import com.norrolix.dem.client.service.dma.IResourcePkgService;
import com.norrolix.dem.server.dao.dma.IResourcePkgDao;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 资源包
 *
 */
public class ResourcePkgService extends BaseDmaService implements IResourcePkgService {

	private IResourcePkgDao resourcePkgDao = DaoFactory.getDao(IResourcePkgDao.class);

	@Override
	public ResourcePkg createResourcePkg(ResourcePkg resourcePkg) {

		// getRequestUser comes from BaseDmaService; a null result means no logged-in user, and
		// creation is refused.
		User user = getRequestUser();
		if(user == null)
			throw new ShowableException("获取当前登录用户失败!");

		resourcePkg.setUserId(user.getId());
		// The storage path is taken from configuration when the package is created, not when it is
		// modified.
		resourcePkg.setStoragePath(DEM.config.resource_package_storage_path.value);
		long resourcePkgId = resourcePkgDao.createResourcePkg(resourcePkg);

		// The record is re-read so the caller gets the stored state; getResourcePkgById throws if
		// the new id cannot be found.
		return getResourcePkgById(resourcePkgId);

	}

	@Override
	public long getNewResourcePkgId() {

		// Ids come from IdGenerator rather than from the DAO insert, so an id can name an upload
		// directory before any package record exists.
		return IdGenerator.generate();

	}

	@Override
	public ResourcePkg modifyResourcePkg(ResourcePkg resourcePkg) {
		User user = getRequestUser();
		if (user == null)
			throw new ShowableException("未检测到当前用户的登录信息!");
		// getResourcePkgById throws when the package does not exist, so modifying an unknown id
		// fails here before the ownership test.
		if (getResourcePkgById(resourcePkg.getId()).getUserId() != user.getId())
			throw new ShowableException("不能修改非当前用户的资源包!");
		resourcePkgDao.modifyResourcePkg(resourcePkg);
		return getResourcePkgById(resourcePkg.getId());
	}

	@Override
	public ResourcePkg getResourcePkgById(long resourcePkgId)
	{
		ResourcePkg resourcePkg = resourcePkgDao.getResourcePkgById(resourcePkgId);
		if(resourcePkg == null)
			throw new ShowableException("获取资源包信息失败("+resourcePkgId+")!");
		return resourcePkg;
	}

	@Override
	public long getResourcePkgCount(List<ResourcePkgFilter> filterList) {

		return resourcePkgDao.getResourcePkgCount(filterList);

	}

	@Override
	public List<ResourcePkg> getResourcePkgs(List<ResourcePkgFilter> filterList, long maxRows, long pageNumber) {

		return resourcePkgDao.getResourcePkgs(filterList, maxRows, pageNumber);

	}

	@Override
	public void deleteTmpUploadFile(long resPkgId, String fileName) {

		//资源包对应文件如果存在，则为非法操作不能删除
		ResourcePkg resourcePkg = resourcePkgDao.getResourcePkgById(resPkgId);
		// Only temporary uploads, whose id has no package record yet, may be deleted through this
		// method.
		if(resourcePkg != null)
			throw new ShowableException("资源包("+resPkgId+")已存在，删除非法!");

		// 删除文件
		File file = getTmpUploadFile(resPkgId, fileName);
		if (file.exists() && file.isFile())
			file.delete();
		// The per-package directory is removed once it is empty; list() returns null when the path
		// is not a readable directory, and that case is skipped.
		if (file.getParentFile() != null && file.getParentFile().list() != null && file.getParentFile().list().length == 0)
			file.getParentFile().delete();

	}

	@Override
	public ResourcePkg getResPkgFileInfo(long resPkgId, String fileName) {

		ResourcePkg resourcePkg = new ResourcePkg();

		try {

			File file = getTmpUploadFile(resPkgId, fileName);

			// The SHA-256 digest is stored upper-cased, and any failure, including a rejected file
			// name, comes back as a ShowableException.
			resourcePkg.setSha256(DigestUtil.getDigest("SHA-256", file).toUpperCase());

			resourcePkg.setFileSize(file.length());

			return resourcePkg;

		} catch (Throwable e) {

			throw new ShowableException("获取上传文件的信息失败!", e);

		}

	}

	/**
	 * Canonical paths rule out escapes through "..": with id 123, the name "../9/x" resolves
	 * outside "<storage>/123/" and is rejected. The trailing separator keeps a sibling directory
	 * such as "1234" from passing the prefix test for "123".
	 */
	private static File getTmpUploadFile(long resPkgId, String fileName) {
		String storagePath = PathUtil.getResPkgStoragePath(DEM.config.resource_package_storage_path.value);
		File pkgDir = FileUtil.getNewFile(storagePath, String.valueOf(resPkgId));
		File file = FileUtil.getNewFile(storagePath, resPkgId + SystemUtil.FILE_SEPARATOR + fileName);
		try {
			String dirPath = pkgDir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator))
				dirPath += File.separator;
			if (!file.getCanonicalPath().startsWith(dirPath))
				throw new ShowableException("文件名(" + fileName + ")非法!");
		} catch (IOException e) {
			throw new ShowableException("文件名(" + fileName + ")非法!", e);
		}
		return file;
	}

	@Override
	public void deleteResourcePkgs(List<Long> resourcePkgIds) {
		User user = getRequestUser();
		if (user == null)
			throw new ShowableException("未检测到当前用户的登录信息!");
		//内置agent代理不能删除
		if (resourcePkgIds.contains(1l))
			throw new ShowableException("不能删除系统自带的AGENT代理!");

		//校验资源包所属用户
		ResourcePkgFilter filter = new ResourcePkgFilter();
		// Filter type 5 takes the ids as one comma-joined value; for example, [3, 7] becomes
		// "3,7".
		filter.setFilterType(5);
		filter.setFilterValue(StringUtil.join(resourcePkgIds.toArray(), ","));

		// If any listed package belongs to another user, the whole call aborts before anything is
		// deleted.
		List<ResourcePkg> resPkgList = resourcePkgDao.getResourcePkgs(Arrays.asList(filter), 0, 0, true);
		for (ResourcePkg resPkg : resPkgList) {
			// 无权删除他人资源包
			if (resPkg.getUserId() != user.getId())
				throw new ShowableException("不能删除非当前用户的资源包!");
		}

		// Records are deleted before files. A failure to delete a file is only logged, so those
		// records stay deleted even when their files remain.
		resourcePkgDao.deleteResourcePkgs(resourcePkgIds);
		for (int i = 0; i < resPkgList.size(); i++) {
			ResourcePkg pkg = resPkgList.get(i);
			try {
				File file = FileUtil.getNewFile(PathUtil.getResPkgFilePath(pkg));
				if (file.exists())
					file.delete();
				// The parent directory is removed only when deleting this file left it empty;
				// otherwise it is logged and left in place.
				if (file.getParentFile() != null && file.getParentFile().list() != null)
					if (file.getParentFile().list().length == 0)
						file.getParentFile().delete();
					else
						log.error("resource file is not unique in " + file.getParentFile());
			} catch (Throwable e) {
				log.error("failed to delete resource pkg file(" + pkg.getId() + ")", e);
			}
		}

	}

}
