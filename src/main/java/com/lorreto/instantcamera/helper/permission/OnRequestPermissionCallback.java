package com.lorreto.instantcamera.helper.permission;

import java.util.List;

/**
 * 申请结果回调
 */
public interface OnRequestPermissionCallback {
    /**
     * 申请成功
     *
     * @param permissionList    权限组
     */
    void onGranted(List<String> permissionList, boolean all);

    /**
     * 申请被拒绝
     */
    default void onDenied(List<String> permissionList, boolean denied) {
    }
}
