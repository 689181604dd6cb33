package com.eldevio.common.mvp.view;

/**
 * 加载框与错误提示的 View 接口，与 growing.check_in_out_duty.mvp.view.IBaseLoadingView 相同
 */
public interface IBaseLoadingView extends growing.check_in_out_duty.mvp.view.IBaseLoadingView {
}
