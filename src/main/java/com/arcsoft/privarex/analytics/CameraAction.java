/*
 * Enumerates camera, account and connection actions as constants; ordinals follow declaration
 * order, so inserting a constant mid-list shifts the ordinal of every later one.
 */
package com.arcsoft.privarex.analytics;

public enum CameraAction {
    CloudLogin,
    GetCameraList,
    UpdateCameraThumbnail,
    LivePreview,
    TimeLinePreview,
    ShowDvrInfo,
    Rename,
    P2pLogin,
    P2pLogout,
    UpnsRegister,
    UpnsSubscription,
    ShowRecordedVideo,
    PlayRecordedVideo,
    AddNewCamera,
    DeleteCamera,
    Register,
    ChangePassword,
    ChangeEmail,
    ForgetPassword,
    GetSectionThumbnail,
    GetEventThumbnail,
    CameraTurnOnOff,
    GetCameraInfo,
    GetEventsList,
    GetTimeLine,
    CheckDvr,
    CreateP2pConnection,
    GetFirstThumbnail,
}
