/*
 * Shows news categories as swipeable tabs, with one news page per category, and drives a loading
 * image that those pages share. When the view is created, it first builds tabs from the categories
 * cached in the local database for the current child. It then requests the category list for the
 * current school and, on a non-empty result, rebuilds the tabs and stores the list back. The same
 * request runs again whenever a UserStudentModel event is posted. Each page gets this fragment as
 * its listener and calls changeLoading(1) to hide the image once its own first response arrives.
 */
package growing.article.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.mvp.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import com.eldevio.common.widget.TabSelectedImpl;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.observation.adapter.AbFragmentPagerAdapter;
import growing.article.mvp.ArticleUrlMethod;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.model.DicModel;
import growing.model.UserStudentModel;
import growing.sqlite.EducationSqlite;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 教育资讯列表 fragment
 */

public class EducationFragment extends Fragment implements OnEducationListener {
    private View view ;
    private ViewPager pager;
    private TabLayout tabLayout;
    private ImageView imgLoading;
    //动画图片
    private static AnimationDrawable animationDrawable;
    private AbFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Backs the current tabs. initViewPager takes each page's id and name from this list, so it
     * must hold the same items in the same order as the list passed to initViewPager; both callers
     * fill it first.
     */
    private ArrayList<DicModel> dicListData;
    private EducationSqlite dal;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Between the two, every posted UserStudentModel
        // calls getData.
        EventBus.getDefault().register(this);
        DisplayMetrics metric = new DisplayMetrics();

        (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(metric);

        dal = new EducationSqlite(getActivity());
        dicListData = new ArrayList<>();
    }

    /**
     * 监听事件发布 更新学生数据
     * @param userStudent
     */
    public void onEventMainThread(UserStudentModel userStudent) {
        // EventBus calls this on the main thread, so the request callbacks can touch views. A
        // student change asks for the categories of the current school again, and the tabs are
        // replaced only if the server returns some.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so when the view is recreated it is reused and neither the
        // cached nor the server categories are loaded again.
        if (view == null) {
            view = inflater.inflate(R.layout.education_fragment_activity, container, false);

            pager = view.findViewById(R.id.education_pager);
            //设置tab菜单
            tabLayout = view.findViewById(R.id.tab_education_layout);
            tabLayout.addOnTabSelectedListener(new TabSelectedImpl());

            imgLoading = view.findViewById(R.id.education_loading);

            // Cached tabs appear at once. getData only sends an asynchronous request, so the
            // server result replaces them later.
            getLocalData();
            getData();
        }
        return view;
    }


    /**
     * 获取数据
     */
    private void getData(){
        // Categories are requested by school id but cached and read by child id; see getLocalData
        // and the success callback.
        String url = ArticleUrlMethod.getNewsTypeList(GlobalVariable.getGlobalVariable().getCurrentSchoolId());
        getTitleData(url);
    }
    /**
     * 获取本地数据
     */
    private void getLocalData(){
        dicListData.clear();
        ArrayList<DicModel> sql_dicListData = dal.getEducationTitleList(GlobalVariable.getGlobalVariable().getCurrentChildId());
        // When nothing is cached, the pager has no adapter until the server answers.
        if(sql_dicListData.size() > 0){
            dicListData.addAll(sql_dicListData);
            initViewPager(sql_dicListData);
        }
    }

    /**
     * 上面的tab加载对应的数据
     */
    private void initViewPager(ArrayList<DicModel> list) {
        // For example, three categories give three tab titles and three NewsFragment pages in the
        // same order, and page i gets its id and name from dicListData index i.
        if (list != null && list.size() != 0) {
            ArrayList<Fragment> fragmentList = new ArrayList<>();
            String[] titles = new String[list.size()];
            for(int i = 0 ; i < list.size(); i++) {
                titles[i] = list.get(i).getDicName();

                Bundle bundle = new Bundle();

                bundle.putString("titleId", dicListData.get(i).getId());
                bundle.putString("titleName", dicListData.get(i).getDicName());
                NewsFragment fragment = new NewsFragment();
                fragment.setArguments(bundle);
                fragment.setOnEducationListener(this);

                fragmentList.add(fragment);
            }
            // A new adapter is built on each call, on the child fragment manager, so the pages are
            // nested inside this fragment.
            fragmentPagerAdapter = new AbFragmentPagerAdapter(getChildFragmentManager(),fragmentList,titles);
            pager.setAdapter(fragmentPagerAdapter);
            // Jumps to the first tab without animation. setupWithViewPager then rebuilds the tab
            // labels from the adapter's page titles.
            pager.setCurrentItem(0, false);
            tabLayout.setupWithViewPager(pager);
        } else {
            // For a null or empty list, only the existing adapter's pages are removed; the tab
            // layout is not touched here.
            if (fragmentPagerAdapter != null){
                fragmentPagerAdapter.delItems();
            }
        }
    }

    /**
     * 获取title数据
     */
    private void getTitleData(String url) {
        HttpUtil httpUtil = new HttpUtil() ;

        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

                imgLoading.setVisibility(View.VISIBLE);
                // The loading image's background must be an AnimationDrawable, or this cast fails.
                animationDrawable = (AnimationDrawable) imgLoading.getBackground();
                animationDrawable.start();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result ;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result.trim());
                // Only status 1 is treated as success. On success with tabs the loading image stays
                // visible until a NewsFragment page calls changeLoading(1).
                if (httpResultModel.getResponseStatus() == 1) {
                    //json数据转换成列表数据
                    Gson gson = new Gson();
                    ArrayList<DicModel> tempListModels = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<DicModel>>() {
                    }.getType());
                    // A null list and a list with zero items are handled the same way: memory and
                    // database are cleared, pages are removed, and the loading image is hidden
                    // here because no page will report back.
                    if(null != tempListModels && tempListModels.size() > 0) {
                        dicListData.clear();
                        dicListData.addAll(tempListModels);
                        initViewPager(dicListData);

                        //将获取的数据存储到本地数据库里
                        dal.addEducationTitleList(dicListData, GlobalVariable.getGlobalVariable().getCurrentChildId());
                    }else{
                        dicListData.clear();
                        dal.delEducationTitleList();
                        initViewPager(dicListData);
                        changeLoading(1);
                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    //隐藏loading
                    imgLoading.setVisibility(View.GONE);
                    //停止loading动画
                    animationDrawable.stop();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                //隐藏loading
                imgLoading.setVisibility(View.GONE);
                //停止loading动画
                animationDrawable.stop();
            }
        });
    }

    /**
     * 0 显示loading，1 隐藏loading
     * @param state
     */
    @Override
    public void changeLoading(int state) {
        // Any state other than 0 or 1 is ignored.
        switch (state) {
            case 0:
                imgLoading.setVisibility(View.VISIBLE);
                if(animationDrawable != null){
                    //开始loading动画
                    animationDrawable.start();
                }
                break;
            case 1:
                imgLoading.setVisibility(View.GONE);
                if(animationDrawable != null){
                    //停止loading动画
                    animationDrawable.stop();
                }
                break;
            default:
                break;
        }
    }
}
