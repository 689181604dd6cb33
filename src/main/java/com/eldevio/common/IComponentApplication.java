package com.eldevio.common;

import android.app.Application;

/**
 * 组件的初始化入口：主 Application 启动时按类名创建组件并调用 init
 */
public interface IComponentApplication {

    void init(Application application);
}
