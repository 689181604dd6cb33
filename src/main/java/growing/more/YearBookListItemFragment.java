/*
 * Shows one card of the yearbook list. getIntence stores a YearbookListModel in the fragment
 * arguments, and onCreateView reads it back, loads the cover through ImageLoader and sets the
 * unpaid overlay from isStart. A tap on the cover opens the edit screen or the yearbook web page,
 * depending on editNum.
 */
package growing.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.YearBookWebViewActivity;
import growing.model.YearbookListModel;

/**
 * 成长纪念册列表中的单项页面
 */

public class YearBookListItemFragment extends Fragment implements View.OnClickListener {
    private YearbookListModel mModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root size parameters are not resolved against
        // the container.
        View view = View.inflate(getContext(), R.layout.activity_year_book_list_item, null);
        ImageView mImg = (ImageView) view.findViewById(R.id.img_year_book_cover);
        RelativeLayout mLRNoPay = (RelativeLayout) view.findViewById(R.id.re_no_pay);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mModel = (YearbookListModel) bundle.getSerializable("YEAR_BOOK_MODEL");
            if (mModel != null) {
                String imgUrl = mModel.getCoverImg();
                // A null cover URL becomes an empty string before it reaches ImageLoader.
                if (imgUrl == null) {
                    imgUrl = "";
                }
                ImageLoader.getInstance().displayImage(imgUrl, mImg);
                mImg.setOnClickListener(this);
                // isStart 1 hides the overlay and 0 shows it; any other value leaves the overlay
                // as the layout defines it.
                if (mModel.getIsStart() == 1) {//预览
                    mLRNoPay.setVisibility(View.GONE);
                } else if (mModel.getIsStart() == 0) {//未付款，不可操作
                    mLRNoPay.setVisibility(View.VISIBLE);
                }
            }

        }

        return view;
    }

    /**
     * Factory that puts the model into the arguments, so onCreateView can read it again after the
     * fragment is recreated.
     */
    public static YearBookListItemFragment getIntence(YearbookListModel model) {
        YearBookListItemFragment fragment = new YearBookListItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("YEAR_BOOK_MODEL", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_year_book_cover:
                if (mModel != null) {
                    // A card with isStart 0 ignores taps entirely.
                    if (mModel.getIsStart() == 0) {//未开启，不可打开
                        return;
                    }
                    int edit = mModel.getEditNum();
                    String id = mModel.getYearbookId();
                    // editNum 0 opens YearBookEditActivity with only the id; any other value opens
                    // YearBookWebViewActivity with the whole model and type 1.
                    if (edit == 0) {//跳转到编辑界面
                        Intent intent = new Intent(getContext(), YearBookEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("YEAR_BOOK_ID", id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), YearBookWebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("html_model", mModel);
                        bundle.putInt("type",1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Returns null until onCreateView has read the arguments, or if none were set.
     */
    public YearbookListModel getModel() {
        return mModel;
    }
}
