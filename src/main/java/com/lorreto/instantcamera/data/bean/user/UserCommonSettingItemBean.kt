/*
 * Describes one settings-list row: dataType selects the kind of row, data holds an untyped and
 * replaceable payload, and itemPosition and marginTop default to zero.
 */
package com.lorreto.instantcamera.data.bean.user

data class UserCommonSettingItemBean(
    val dataType: DataType,
    var data: Any,
    val itemPosition: Int = 0,
    val marginTop: Int = 0
) {
    enum class DataType {
        Avatar,
        NickName,
        Gender,
        BirthDay,
        AccountSecurity,
        AuthSetting,
        Language,
        AppUpdate,
        CameraFirmware,

        About,

        SetPassword,
        ChangePhone,
        BindPhone,
        ChangeEmail,
        BindEmail,
        BindWechat,
        BindQQ,
        AccountLogOff,

        AuthBluetooth,
        AuthAlbum,
        AuthCamera,
        AuthNFC,
        AuthFloatWindow,
        AuthRecordAudio,
        AuthLocation,
        AuthNearbyDevices,

        ChineseLanguage,
        EnglishLanguage,

        ShareApp,
        UserAgreement,
        UserPrivacy,
        Section,

        DrawerOption,
        UserServerOption,
    }

    /**
     * Each value is a distinct single bit (1, 2, 4), so positions can be combined with bitwise or
     * and tested with and. The default itemPosition of 0 matches none of them.
     */
    enum class ItemPosition(val value: Int) {
        HEAD(1 shl 0),
        MIDDLE(1 shl 1),
        TAIL(1 shl 2)
    }
}
