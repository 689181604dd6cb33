/*
 * Base RecyclerView adapter that adds one footer row after the data and shows a single placeholder
 * row when the list is empty. Subclasses supply the holder for ordinary rows through
 * getItemContentViewHolder and do all binding themselves. With n items (n > 0) there are n+1 rows
 * and the last is the footer. With zero items there is one placeholder row, and with a null list
 * there are no rows.
 */
package growing.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;

import java.util.ArrayList;

public abstract class DefaultRecyleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ordinary rows use the default type 0 from super, so these constants must stay nonzero and
     * distinct.
     */
    private final static int ITEM_FOODER = 1;
    private final static int ITEM_NO_DATA = 2;
    private Context mContext;
    private ArrayList<T> mTDatas;
    @LayoutRes
    private int noDataRes;
    public DefaultRecyleViewAdapter(Context mContext, ArrayList<T> datas) {
        this.mContext = mContext;
        this.mTDatas = datas;
    }

    public DefaultRecyleViewAdapter(Context mContext, ArrayList<T> datas,@LayoutRes int nodataRes) {
        this.mContext = mContext;
        this.mTDatas = datas;
        this.noDataRes=nodataRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer和item布局加载
        RecyclerView.ViewHolder ViewHolder;
        if (viewType == ITEM_FOODER)
            ViewHolder = new FooderViewHolder(View.inflate(mContext, R.layout.plan_check_fragment, null));
        else if (viewType == ITEM_NO_DATA) {
            if(noDataRes!=0)
              ViewHolder= new NoContentViewHolder(View.inflate(mContext, noDataRes, null));
            else
               ViewHolder= new NoContentViewHolder(View.inflate(mContext, R.layout.plan_check_fragment, null));
        }
        else
            ViewHolder = getItemContentViewHolder();
        return ViewHolder;
    }

    /**
     * Gets no parent or view type, so it returns one kind of holder for every ordinary row.
     * Subclasses must still implement onBindViewHolder, which also receives the footer and
     * placeholder holders.
     */
    protected abstract RecyclerView.ViewHolder getItemContentViewHolder();


    @Override
    public int getItemViewType(int position) {

        // Has no null check. A null list gives getItemCount of 0, so the RecyclerView never asks
        // for a type.
        if (mTDatas.size() == 0) {
//列表为空
            return ITEM_NO_DATA;
        }
        //返回存在情况下最后一条位置进行加载Footer
        if (position == getItemCount() - 1)
            return ITEM_FOODER;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (mTDatas == null) return 0;
        // The single row is the placeholder that getItemViewType reports as ITEM_NO_DATA.
        if (mTDatas.size() == 0) return 1;
        return mTDatas.size() + 1;
    }

    //底部加载数据
    class FooderViewHolder extends RecyclerView.ViewHolder {
        public FooderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NoContentViewHolder extends RecyclerView.ViewHolder {
        public NoContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
