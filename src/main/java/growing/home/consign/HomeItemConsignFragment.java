/*
 * Shows a four-column grid of home menu items and opens the activity tied to a tapped item.
 * getInstance stores the item list in the arguments bundle, and onCreate reads it back.
 * onCreateView builds the adapter first and then sends a request whose integer response becomes
 * the news count of the "作品集" item. Taps come back through itemClickCallBack, which passes the
 * tapped item's count on to the activity it starts.
 */
package growing.home.consign;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.base.BaseFragment;
import com.eldevio.common.mvp.HttpUtil;
import com.eldevio.common.utils.ClickUtils;

import growing.common.GlobalVariable;
import growing.common.method.HomePageMethod;
import growing.notice.mvp.data.XRequestCallBack;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class HomeItemConsignFragment extends BaseFragment implements HomeItemAdapter.OnItemListener {
    /**
     * Extra key under which itemClickCallBack passes an item's news count to the started activity.
     */
    public static final String NEWS_COUNT = "NEWS_COUNT";
    private ArrayList<HomeItemModel> homeItemModels;
    private HomeItemAdapter homeItemAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, homeItemModels stays null and is handed to the adapter as is.
        if (bundle != null)
            homeItemModels = bundle.getParcelableArrayList("HOME_ITEM_MODEL");
    }

    /**
     * Carries the list under "HOME_ITEM_MODEL", the same key onCreate reads, so the list is
     * restored from the arguments when the system recreates the fragment.
     */
    public static HomeItemConsignFragment getInstance(ArrayList<HomeItemModel> homeItemModels) {
        HomeItemConsignFragment frag = new HomeItemConsignFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("HOME_ITEM_MODEL", homeItemModels);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View home = inflater.inflate(R.layout.framgent_home_consign_item, container, false);
        recyclerView = home.findViewById(R.id.recycler_view);
        // initView must run before initData, because the request callback uses homeItemAdapter,
        // which initView creates.
        initView();
        initData();
        return home;
    }

    private void initData() {
            try {
                // The child id is read from the global state at the moment of the call, so the
                // count belongs to whichever child is current then.
                new HttpUtil().sendTokenGetAsyncRequest(HomePageMethod.getUnCompleteBookList(GlobalVariable.getGlobalVariable().getCurrentChildId()), new XRequestCallBack() {
                    @Override
                    public void onXSuccess(String response) {
                       // The response body is read as a bare integer count, e.g. "3" sets the news
                       // count of the item named "作品集" to 3.
                       homeItemAdapter.changeItemNews("作品集",Integer.parseInt(response));
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    private void initView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        homeItemAdapter = new HomeItemAdapter(getActivity(),homeItemModels);
        homeItemAdapter.setItemListener(this);
        recyclerView.setAdapter(homeItemAdapter);
    }

    @Override
    public void itemClickCallBack(Class<?> activityClass, int newsCount) {
        // A tap that ClickUtils.isFastDoubleClick reports as a quick repeat is dropped; otherwise
        // the item's activity class is started with its count under NEWS_COUNT.
        if (!ClickUtils.isFastDoubleClick()){
            startActivity(new Intent(getActivity(),activityClass).putExtra(NEWS_COUNT,newsCount));
        }
    }
}
