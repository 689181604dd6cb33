/*
 * Backs a RecyclerView list of DicModel entries in a popup. Each row is a single text view that
 * shows the entry's name, with a grey background when the entry is selected. Callers fill the list
 * through addModels and register an itemClickInterface through setInterface. A tap on a row hands
 * that row's model to the listener, which decides what selection means.
 */
package growing.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.DicModel;

import java.util.ArrayList;

public class PopWindowItemAdapter extends RecyclerView.Adapter<PopWindowItemAdapter.ViewHolder>{
    private ArrayList<DicModel> mDicModels = new ArrayList<>();

    /**
     * Null or empty input is ignored, so the previous rows stay on screen. Otherwise the list is
     * replaced wholesale and the whole view is refreshed.
     */
    public void addModels(ArrayList<DicModel> models) {
        if (models != null && models.size() != 0) {
            mDicModels.clear();
            mDicModels.addAll(models);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pop_window_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final DicModel model = mDicModels.get(i);
        String name = model.getDicName();
        if(name == null) name = "";
        viewHolder.mTxtInfor.setText(name);
        boolean isSel = model.isSel();
        // Both colours are set on each bind because holders are recycled; setting only the
        // selected colour would leave stale grey rows behind.
        viewHolder.mTxtInfor.setBackgroundColor(Color.parseColor(isSel ? "#f0f0f0" : "#ffffff"));
        viewHolder.mTxtInfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before setInterface, or after it is given null, do nothing.
                if (mInterface != null) {
                    mInterface.itemClick(model);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDicModels != null ? mDicModels.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View view;
        TextView mTxtInfor;
        public ViewHolder(View view){
            super(view);
            this.view = view;
            mTxtInfor = (TextView) view.findViewById(R.id.txt_infor);
        }
    }

    private itemClickInterface mInterface;

    public itemClickInterface getInterface() {
        return mInterface;
    }

    public void setInterface(itemClickInterface aInterface) {
        mInterface = aInterface;
    }

    public interface itemClickInterface{
        void itemClick(DicModel model);
    }
}
