/*
 * Turns an image address from the server into a usable one. Values with a scheme, or starting with
 * /storage or /sdcard, are kept after trimming. Other values are appended to the global file
 * server address. A null result also sets the ImageView to the empty image.
 */
package com.eldevio.common.widget.img;

import android.text.TextUtils;
import android.widget.ImageView;

import com.norrovio.R;

import growing.common.GlobalVariable;

/**
 * 图片地址整理：服务器返回的相对路径补上文件服务器地址；空地址返回 null，ImageView 显示空图
 */
public class SourceUrlLintUtils {

    public static String lintSourceUrl(String url, ImageView imageView) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            String trimmed = url.trim();
            if (trimmed.contains("://") || trimmed.startsWith("/storage") || trimmed.startsWith("/sdcard")) {
                result = trimmed;
            } else {
                String fileUrl = GlobalVariable.getGlobalVariable().getFileUrl();
                // Exactly one slash joins the parts: a base ending in "/" plus "/img/a.png" drops
                // the path's slash, and a base without one plus "img/a.png" gains one.
                if (fileUrl.endsWith("/") && trimmed.startsWith("/")) {
                    trimmed = trimmed.substring(1);
                } else if (!fileUrl.endsWith("/") && !trimmed.startsWith("/")) {
                    trimmed = "/" + trimmed;
                }
                result = fileUrl + trimmed;
            }
        }
        if (result == null && imageView != null) {
            imageView.setImageResource(R.drawable.image_empty);
        }
        return result;
    }
}
