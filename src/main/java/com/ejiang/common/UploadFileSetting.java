package com.ejiang.common;

/**
 * 上传设置。S_IsJustWifi 为 true 时只在 WiFi 下上传（由设置页和启动页写入，NetworkConnection 读取）。
 */
public class UploadFileSetting {

    public static boolean S_IsJustWifi = true;
}
