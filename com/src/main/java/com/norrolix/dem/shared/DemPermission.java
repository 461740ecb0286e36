/*
 * Holds one user's or role's access rights. A map goes from module name to a bit set of
 * MASK_MODULE, MASK_GET and MASK_SET, and two ints hold whole-group privileges. The isAllow checks
 * first consult the group privilege (sysPrivilage for GROUP_SYS modules, otherPrivilage for the
 * rest), then pass any module whose limited flag is false, and only then read the map. The
 * setAllow methods ignore unlimited modules and remove an entry rather than store zero. reset
 * copies another instance's state into this one.
 */
package com.norrolix.dem.shared;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能模块的权限列表，用于表示某用户或用户所在角色的权限，应与用户或角色一一对应。<br>
 * 除了按模块记录的权限外，还有系统功能模块和非系统功能模块的附加权限
 */
public class DemPermission implements Serializable {
	/**
	 * The bits are 1, 2 and 4 and can be combined, so a module granted with both read and write is
	 * stored as 7.
	 */
	public static final int MASK_MODULE = 1; // 权限模块
	public static final int MASK_GET = 1 << 1;
	public static final int MASK_SET = 1 << 2;

	// 系统功能模块的附加权限
	public int sysPrivilage;
	// 非系统功能模块的附加权限
	public int otherPrivilage;

	/**
	 * 由功能模块名称映射到模块、get、set操作的标志位
	 */
	private HashMap<String, Integer> permissions = new HashMap<String, Integer>();

	/**
	 * Maps a DemModule to MASK_MODULE, GET to MASK_GET and SET to MASK_SET. Anything else, null
	 * included, maps to 0.
	 */
	private int getMask(Object obj) {
		return (
				obj instanceof DemModule ? MASK_MODULE
						: (obj == ServiceAnnotation.Operation.GET ? MASK_GET
						: (obj == ServiceAnnotation.Operation.SET ? MASK_SET : 0)));
	}

	/**
	 * Every bit set except obj's bit, so ANDing with it clears only that bit.
	 */
	private int getNotAllowMask(Object obj) {
		return ~getMask(obj);
	}

	/**
	 * 判断是否具有某功能模块的权限
	 */
	public boolean isAllow(DemModule module) {
		// Any positive group privilege grants the module whatever its bits. A zero or negative
		// value falls through to the map.
		if (module.group == DemModule.GROUP_SYS) {
			if (sysPrivilage > 0) {
				return true;
			}
		} else if (otherPrivilage > 0) {
			return true;
		}
		if (!module.limited()) {
			return true;
		}
		if (!permissions.containsKey(module.name())) {
			return false;
		}
		int permission = permissions.get(module.name());
		if ((permission & MASK_MODULE) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 设置或取消某功能模块的权限
	 */
	public void setAllow(DemModule module, boolean allowable) {
		if (!module.limited()) {
			return;
		}
		// Revoking the module drops the whole entry, including any GET or SET bits.
		if (!allowable) {
			permissions.remove(module.name());
			return;
		}
		// Keeps existing operation bits when the module is granted again, so a stored 4 becomes 5.
		int value = permissions.containsKey(module.name()) == false ? 0
				: permissions.get(module.name());
		permissions.put(module.name(), value | MASK_MODULE);
	}

	/**
	 * 判断是否具有某功能模块中的某种权限
	 */
	public boolean isAllow(DemModule module, ServiceAnnotation.Operation operation) {
		if (module.group == DemModule.GROUP_SYS) {
			// Unlike isAllow(module), the group privilege must contain this operation's bit. For
			// example, sysPrivilage 2 passes GET but not SET.
			if ((sysPrivilage & getMask(operation)) != 0) {
				return true;
			}
		} else if ((otherPrivilage & getMask(operation)) != 0) {
			return true;
		}

		if (!module.limited()) {
			return true;
		}

		// The operation bit alone is not enough; the entry must also hold MASK_MODULE.
		if (!isAllow(module)) {
			return false;
		}
		if (!permissions.containsKey(module.name())) {
			return false;
		}
		int permission = permissions.get(module.name());
		if ((permission & getMask(operation)) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否具有任一功能模块中的某种权限
	 */
	public boolean isAllow(DemModule[] modules, ServiceAnnotation.Operation operation) {
		// An empty array yields false. The loop stops at the first module that grants the
		// operation.
		for (DemModule module : modules) {
			if (isAllow(module, operation)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置或取消某功能模块中的某种权限
	 */
	public void setAllow(DemModule module, ServiceAnnotation.Operation operation, boolean allowable) {
		if (!module.limited()) {
			return;
		}

		int permission = permissions.containsKey(module.name()) == false ? 0 : permissions.get(module.name());
		if (allowable) {
			// Granting an operation also grants the module, so an absent entry plus SET becomes
			// 1|4 = 5.
			permission = permission | getMask(module) | getMask(operation);
		} else {
			permission = permission & getNotAllowMask(operation);
			// 只剩模块标志位时，整体取消
			if ((permission & getNotAllowMask(module)) == 0) {
				permission = 0;
			}
		}
		if (permission == 0) {
			permissions.remove(module.name());
		} else {
			permissions.put(module.name(), permission);
		}
	}

	/**
	 * 将另一个权限的值复制到当前实例中
	 */
	public void reset(DemPermission newPermission) {
		if (newPermission == null) {
			return;
		}
		this.sysPrivilage = newPermission.sysPrivilage;
		this.otherPrivilage = newPermission.otherPrivilage;
		// The copy is taken before clear, so reset(this) does not empty the map it is about to
		// copy from.
		HashMap<String, Integer> copy = new HashMap<String, Integer>(newPermission.permissions);
		this.permissions.clear();
		this.permissions.putAll(copy);
	}

	@Override
	public String toString() {
		return "permission: " + permissions;
	}

	/**
	 * Looks only at per-module entries; the two group privilege ints are not considered.
	 */
	public boolean isEmpty() {
		if(permissions.size() == 0) {
			return true;
		}
		return false;
	}

	public static void main(String[] args) {
	}

	/**** getter and setter begin *****/
	public Map<String, Integer> getPermissions() {
		// Returns the field itself, so edits made through it skip setAllow's rules.
		return permissions;
	}
	/**** getter and setter end *****/

}
