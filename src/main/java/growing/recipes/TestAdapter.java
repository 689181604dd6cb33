/*
 * Shows a list of strings in a RecyclerView. Each row inflates recycler_data_test_item and puts
 * its string into tv_test_data. The base adapter receives the list through the constructor and
 * passes each item to onBindDataViewHolder.
 */
package growing.recipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import java.util.ArrayList;

/**
 * @Description 测试Adapter
 */
public class TestAdapter extends BaseAdapter<String, TestAdapter.ViewHolder> {
    public TestAdapter(Context context, ArrayList<String> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but without attaching lets the RecyclerView add the row itself
        // while still applying the parent's layout params.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_data_test_item, viewGroup, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder viewHolder, int position, String item) {
        viewHolder.tvDataTest.setText(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up once per holder, so binding only sets text.
         */
        private final TextView tvDataTest;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDataTest = itemView.findViewById(R.id.tv_test_data);
        }
    }
}
