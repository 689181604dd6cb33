/*
 * Shows one rotating banner for a news item. The factory stores the NewsListModel in the fragment
 * arguments, and onCreate reads it back and takes its banner path. onCreateView loads that image
 * and, on tap, opens the article screen for the item's news id.
 */
package growing.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.NewsListModel;

public class AdvertisingRotationFragment extends Fragment {
    private static final String NEW_COVER_MODEL = "newCoverModel";
    private View view;
    private ImageView imgIcon;
    private String iconPath;
    private NewsListModel newListModel;

    /**
     * The model is kept in the arguments bundle rather than only in a field, so the framework can
     * restore it when it recreates the fragment. The model must therefore be Serializable.
     */
    public static AdvertisingRotationFragment addNewCoverModel(NewsListModel newListModel) {
        AdvertisingRotationFragment rotationFragment = new AdvertisingRotationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(NEW_COVER_MODEL, newListModel);
        rotationFragment.setArguments(bundle);
        return rotationFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.newListModel = (NewsListModel) bundle.getSerializable(NEW_COVER_MODEL);
            this.iconPath = newListModel.getBanner();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached in a field, so a later onCreateView on the same instance
        // reuses it instead of inflating again.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.activity_advertising_roation_cover, null);
            imgIcon = (ImageView) view.findViewById(R.id.img_parenting_knowledge);
        }
        // A null or empty banner path skips the image load and leaves the ImageView unchanged.
        if (iconPath != null && !iconPath.isEmpty()) {
            ImageLoader.getInstance().displayImage(iconPath, imgIcon);
        }
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleHtmlActivity.class);
                intent.putExtra(ArticleHtmlActivity.GROWING_NEWS_ID, newListModel.getNewsId());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        return view;
    }
}
