/*
 * Reuses CooBookInfoAdapter's recipe rows for a dynamic's food list; the constructor takes the
 * list first, then the context, and passes them to the superclass in context-then-list order.
 */
package growing.home.adapter;

import android.content.Context;

import growing.home.common.CooBookInfoAdapter;
import growing.home.data.VectorDicModel;

/**
 * 动态中的食谱列表：与食谱详情的菜品列表相同（CooBookInfoAdapter），参数次序为 列表、上下文。
 */
public class DynamicFoodAdapter extends CooBookInfoAdapter {

	public DynamicFoodAdapter(VectorDicModel iList, Context iContext) {
		super(iContext, iList);
	}
}
