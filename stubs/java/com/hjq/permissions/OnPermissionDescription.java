/* Stand-in for XXPermissions' OnPermissionDescription (com.hjq.permissions): the app passes it on and shows none. */
package com.hjq.permissions;

public interface OnPermissionDescription {
}
