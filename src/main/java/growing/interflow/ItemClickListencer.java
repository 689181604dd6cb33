package growing.interflow;

import android.view.View;

/**
 * 列表项点击
 *
 * @param <T> 列表项的数据类型
 */
public interface ItemClickListencer<T> {
    void itemClickCallBack(View view, T model);
}
