package growing.adapter;

import android.content.Context;

import java.util.ArrayList;

import growing.model.CommentModel;

/**
 * The comment list of a post's detail screen: comments with their replies, delete on long press,
 * reply on tap (CommentListItemAdapter). Each load of the comments replaces the list.
 */
public class CommentMainAdapter extends CommentListItemAdapter {

    public CommentMainAdapter(Context context) {
        super(context);
    }

    public void addModels(ArrayList<CommentModel> models) {
        loadList(models);
    }
}
