/*
 * Screen for selecting photos and videos in one album and deleting them in a single request. The
 * selection lives in the static haMap: it is cleared on entry and exit, tapping a cell toggles
 * that cell's id in it, and the delete button's label and state follow its size. getFileList pages
 * through the album using the last loaded item's date as the cursor, guarded by isLoading and
 * isOver, and picks the favourites list or the normal album list by album type. delFiles sends the
 * selected ids, removes them from the local list on success, and notifies the registered listener.
 */
package growing.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.entity.StringEntity;

import growing.adapter.AlbumListPhotoOrVideoAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.listen.UIRefech;
import growing.model.AlbumFileModel;
import growing.model.AlbumModel;
import growing.myview.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理照片：勾选相册中的照片、视频后删除
 * extras：keyguard 相册（AlbumModel），addNumber 每页条数
 */
public class ManagementPhotoActivity extends ToolBarActivity {
    /**
     * 选中的文件（文件ID → 文件），列表项按它显示勾选状态
     */
    public static HashMap<String, AlbumFileModel> haMap = new HashMap<>();
    /**
     * Static, so it outlives any one screen and stays set until replaced. It is null-checked
     * before use.
     */
    private static UIRefech albumRefechLinstener;

    private AlbumModel mAlbumModel;
    private int onePageNum = 20;
    /**
     * This same list object is handed to the adapter, and every change to it below is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<AlbumFileModel> mFileModels = new ArrayList<>();
    private AlbumListPhotoOrVideoAdapter mAdapter;
    private TextView mTvDel;
    private boolean isLoading;
    private boolean isOver;

    /**
     * 删除后通知相册页面刷新
     */
    public static void setAlbumRefechLinstener(UIRefech refechLinstener) {
        albumRefechLinstener = refechLinstener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_photo);
        // The selection is static, so entries left over from an earlier screen are dropped before
        // the grid first draws.
        haMap.clear();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAlbumModel = (AlbumModel) bundle.getSerializable("keyguard");
            // Math.max floors the page size at 1, so an addNumber of 0 or -5 becomes 1. A missing
            // extra keeps the default of 20.
            onePageNum = Math.max(bundle.getInt("addNumber", onePageNum), 1);
        }
        if (mTxtTitle != null) {
            // Falls back to a fixed title when no album or an empty album name is given.
            mTxtTitle.setText(mAlbumModel != null && !TextUtils.isEmpty(mAlbumModel.getAlbumName()) ? mAlbumModel.getAlbumName() : "管理照片");
        }
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        // Cell size is a quarter of the screen width; for example, a screen 1080 wide gives 270.
        mAdapter = new AlbumListPhotoOrVideoAdapter(mFileModels, this, ScreenUtils.getScreenWidth(this) / 4);
        mAdapter.setBoolean(true);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumFileModel model = mFileModels.get(position);
                // Tapping toggles the cell: a selected id is removed and any other id is added.
                // The map is keyed by id, so repeated taps never duplicate an entry.
                if (haMap.containsKey(model.getId())) {
                    haMap.remove(model.getId());
                } else {
                    haMap.put(model.getId(), model);
                }
                changeDelText();
                // Redraws the grid so each cell's check state follows the updated map.
                mAdapter.notifyDataSetChanged();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滑到底部加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getFileList();
                }
            }
        });
        mTvDel = (TextView) findViewById(R.id.tv_del);
        mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the tap does nothing, so no empty delete is sent.
                if (haMap.size() == 0) {
                    return;
                }
                // Of the two listeners, the first only dismisses the dialog and the second calls
                // delFiles.
                MyAlertDialog.showAlertDialog(ManagementPhotoActivity.this, "确认删除选中的" + haMap.size() + "项？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delFiles();
                    }
                });
            }
        });
        // Sets the initial label and disabled state before any selection exists.
        changeDelText();
        getFileList();
    }

    private void changeDelText() {
        mTvDel.setText(haMap.size() > 0 ? "删除(" + haMap.size() + ")" : "删除");
        // Disabled while nothing is selected. Otherwise the label shows the count, so three
        // selected items give 删除(3).
        mTvDel.setEnabled(haMap.size() > 0);
    }

    /**
     * 按时间分页：下一页从已加载的最后一个文件的时间开始
     */
    private void getFileList() {
        // With no album extra nothing is ever loaded. The flags block a new request while one is
        // pending and stop paging after a short page.
        if (mAlbumModel == null || isLoading || isOver) {
            return;
        }
        isLoading = true;
        // Cursor paging: the first request sends an empty date, and later requests send the
        // AddDate of the last item already in the list.
        String firstDate = mFileModels.size() > 0 ? mFileModels.get(mFileModels.size() - 1).getAddDate() : "";
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // Album type 2 uses the favourites call, which takes no album id; any other type loads
        // this album by its id.
        String url = mAlbumModel.getAlbumType() == 2
                ? HomeAlbumMethod.getFavoritePhotoAndVideoList(studentId, "0", firstDate, String.valueOf(onePageNum))
                : HomeAlbumMethod.getHomePhotoAndVideoList(studentId, mAlbumModel.getAlbumId(), "0", firstDate, String.valueOf(onePageNum));
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isLoading = false;
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        ArrayList<AlbumFileModel> list = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<AlbumFileModel>>() {
                        }.getType());
                        // A null page, or one shorter than onePageNum, stops further requests.
                        if (list == null || list.size() < onePageNum) {
                            isOver = true;
                        }
                        if (list != null) {
                            mFileModels.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isLoading = false;
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * 删除选中的文件（body 为文件ID列表）
     */
    private void delFiles() {
        // The ids are copied out of the map now, so the success handler removes exactly what was
        // sent, even if the selection changes in the meantime.
        final ArrayList<String> ids = new ArrayList<>(haMap.keySet());
        RequestParams params = new RequestParams();
        try {
            // The body is the ids as a JSON array of strings; two selected ids give a two-element
            // array.
            params.setBodyEntity(new StringEntity(new Gson().toJson(ids), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendToKenPostAsyncRequest(HomeAlbumMethod.delPhotoAndVideo(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Success requires status 1 and a data string of exactly true. Anything else
                // counts as a failure and keeps the selection.
                if (resultModel.getResponseStatus() == 1 && "true".equals(resultModel.getData())) {
                    // Walks backwards so that removing an item does not shift the indexes still to
                    // be visited.
                    for (int i = mFileModels.size() - 1; i >= 0; i--) {
                        if (ids.contains(mFileModels.get(i).getId())) {
                            mFileModels.remove(i);
                        }
                    }
                    // The selection is cleared only after a confirmed delete; the button and the
                    // grid are then refreshed to match.
                    haMap.clear();
                    changeDelText();
                    mAdapter.notifyDataSetChanged();
                    BaseApplication.showStringMsgToast("删除成功");
                    if (albumRefechLinstener != null) {
                        // Tells the registered listener, if there is one, that a refresh is
                        // needed.
                        albumRefechLinstener.isRefech(true);
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure nothing is removed, and the selection stays for another
                // try.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection so it does not carry over into the next screen.
        haMap.clear();
    }
}
