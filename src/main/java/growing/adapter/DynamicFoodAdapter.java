/*
 * ListView adapter that shows dictionary entries as two text fields: the entry's id followed by a
 * colon, and its name. Row views are reused through a holder stored in each row's tag, so lookups
 * happen only when a row is first inflated.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.DicModel;

import java.util.ArrayList;

public class DynamicFoodAdapter extends BaseAdapter
{
    Context mContext;
    ArrayList<DicModel> list;
    public DynamicFoodAdapter(ArrayList<DicModel> list, Context mContext)
    {
        this.list=list;
        this.mContext=mContext;
    }
    @Override
    public int getCount(){
        // A null list gives zero rows, so getView is never called with it.
        return list==null ? 0 : list.size();

    }
    @Override
    public Object getItem(int position){
        return list.get(position);

    }
    @Override
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        ViewHolder viewHoder=null;
        // A recycled row brings back its holder from the tag, which skips findViewById on repeat
        // calls.
        if(convertView==null)
        {
            viewHoder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.cook_book_item_info_activity,parent,false);
            viewHoder.tvName=(TextView) convertView.findViewById(R.id.cook_book_item_info_activity_info_tv);
            viewHoder.tvType=(TextView) convertView.findViewById(R.id.cook_book_item_info_activity_type_tv);
            convertView.setTag(viewHoder);
        }else {
            viewHoder=(ViewHolder) convertView.getTag();
        }
        DicModel model=this.list.get(position);
        // The colon is added after the id, so an id of 5 shows as "5:".
        viewHoder.tvType.setText(model.getId()+":");
        viewHoder.tvName.setText(model.getDicName());
        return convertView;
    }
    /**
     * Caches the two text views of one row, created once per inflated row.
     */
    class ViewHolder{
        TextView tvType;
        TextView tvName;

    }
}
