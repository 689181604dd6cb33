/*
 * Lets the user pick a new cover image for an album. It loads the album's photo and video entries
 * from the server, groups them by calendar day, and shows each day as a titled grid. The
 * AlbumModel in the extras decides the request: album type 2 loads the current child's favorites
 * list, and any other type loads the album's own list and keeps only entries with file type 0.
 * Both requests show a progress dialog while running and pass their parsed list to setList, which
 * appends day groups to MListAdapter. Tapping a thumbnail sends its thumbnail string through the
 * static handler set with setHandler and closes the screen.
 */
package growing.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import growing.adapter.AlbumListPhotoOrVideoAdapter;
import growing.common.BaseApplication;
import growing.common.CustomProgressDialog;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AlbumFileModel;
import growing.model.AlbumModel;
import growing.myview.MyGridView;

import java.util.ArrayList;

@ContentView(R.layout.activity_change_cover_img)
public class ChangeCoverActivity extends ToolBarActivity {
    /**
     * Key for the batch-count extra; initDates reads the same "addNumber" key as a literal, so the
     * two must stay equal.
     */
    public static final String ADDNUMBER = "addNumber";
    /**
     * Used as Message.what for the message the grid click handler sends when a thumbnail is
     * chosen.
     */
    private static final int ISCOMPLETE = 0;
    /**
     * Filled by ViewUtils.inject in onCreate; it is null until that call.
     */
    @ViewInject(R.id.list_album)
    private ListView listAlbum;
    private LinearLayout leRetrun;

    private MListAdapter adapter;// 列表适配器
    private String albumId;
    /**
     * Read from the "addNumber" extra and sent as the last query parameter of both list requests.
     */
    private int onDddNum;// 分批加载次数
    private View vNoContent;

    private CustomProgressDialog progressDialog = null;

    /**
     * Date parameter for the list requests; it is empty for the first load, and setList overwrites
     * it at each recursion level with the raw addDate of that group's first entry.
     */
    private String addDate = "";// 加载更多数据时传的时间值
    /**
     * Static, so it is shared by every instance and outlives the activity; setHandler must be
     * called before a thumbnail is tapped, since the click handler sends through it directly.
     */
    private static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inject must run first so the layout is set and listAlbum exists; initViews then builds
        // vNoContent before initDates starts a request whose callback may attach it.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initViews();
        initDates();
    }

    private void initDates() {
        // Without extras the adapter is never created and nothing is requested.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The AlbumModel is expected under the "keyguard" key; its id and type decide the
            // request below.
            AlbumModel info = (AlbumModel) mBundle
                    .getSerializable("keyguard");
            albumId = info.getAlbumId();
            // The second argument is the height of each grid cell: a third of the screen width
            // minus 10, e.g. 1080 / 3 - 10 = 350 pixels.
            adapter = new MListAdapter(ChangeCoverActivity.this,
                    (ScreenUtils.getScreenWidth(ChangeCoverActivity.this) / 3) - 10);
            listAlbum.setAdapter(adapter);
            // Must be set before either request, because both build their URL from it
            // synchronously.
            onDddNum = mBundle.getInt("addNumber");
            // Type 2 loads the favorites list, which takes no album id; every other type loads by
            // album id. Both start with an empty date and load type 0.
            if (info.getAlbumType() == 2) {
                getNetStduentAlbum(addDate, 0);
            } else {
                getNetAlbum(albumId, addDate, 0);
            }
        }

    }
    /**
     * 静态相册
     */

    private void getNetStduentAlbum(String addDateString, int loadType) {
        // Builds the favorites-list URL from the current child id, load type, date and batch
        // count, all passed as strings.
        String url = HomeAlbumMethod.getFavoritePhotoAndVideoList(
                GlobalVariable.getGlobalVariable().getCurrentChildId(),
                loadType + "", addDateString, onDddNum + "");

        HttpUtil util = new HttpUtil();
        // Signed asynchronous GET; onStart shows the progress dialog, and both onSuccess and
        // onFailure close it.
        util.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result.trim();
                closeDialog();

                // A null model means the body did not parse; in that case, and when the status is
                // not 1, nothing is added to the list.
                HttpResultModel mHttpResultModel = HttpResultInfo
                        .strToHttpResultModel(str);
                if (mHttpResultModel != null) {// 解析成功
                    if (mHttpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        // Gson maps the data JSON array to AlbumFileModel entries; the result may
                        // be null.
                        ArrayList<AlbumFileModel> arrayOAlbumFileModels = gson.fromJson(
                                mHttpResultModel.getData(),
                                new TypeToken<ArrayList<AlbumFileModel>>() {
                                }.getType());
                        if (arrayOAlbumFileModels != null && arrayOAlbumFileModels.size() > 0) {
                            setList(arrayOAlbumFileModels);
                        } else {
                            // A null or empty list attaches the shared no-content view to the
                            // list's parent and makes it the list's empty view, so its text shows
                            // instead of rows.
                            ViewGroup parent = (ViewGroup) listAlbum
                                    .getParent();
                            parent.addView(vNoContent);
                            listAlbum.setEmptyView(vNoContent);
                        }
                    }


                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
            }
        });
    }


    /**
     * 分组分装
     */
    private void setList(ArrayList<AlbumFileModel> arrayOAlbumFileModels) {
        // Takes one day group per call. Every entry whose yyyy-MM-dd day equals the first entry's
        // day joins this call's group, whatever its position, and a recursive call handles the
        // rest. For entries on days A, B, A this gives group A with two entries, then group B with
        // one. Recursion ends when the remainder is empty, so its depth equals the number of
        // distinct days.
        ArrayList<AlbumList> arrayAlbumLists = new ArrayList<AlbumList>();
        if (arrayOAlbumFileModels.size() > 0) {
            AlbumList mAlbumList;
            String addDate = arrayOAlbumFileModels.get(0).getAddDate();
            // Overwritten at every recursion level, so after a load the field holds the first raw
            // date of the last group built.
            this.addDate = addDate;
            // 第一次时间格式
            String addDateStringfirst = DateUtil.dateToString(
                    DateUtil.stringtoDate(addDate, "yyyy-MM-dd"), "yyyy-MM-dd");
            ArrayList<AlbumFileModel> arrayOAlbumFileModelsFirst = new ArrayList<AlbumFileModel>();
            ArrayList<AlbumFileModel> arrayOAlbumFileModelsLast = new ArrayList<AlbumFileModel>();
            AlbumFileModel albumFileModel;
            for (int i = 0; i < arrayOAlbumFileModels.size(); i++) {
                albumFileModel = arrayOAlbumFileModels.get(i);
                // Parsing and reformatting with the same pattern keeps only the day, so two
                // entries on one day match even when their times differ.
                String addDatestring = DateUtil.dateToString(
                        DateUtil.stringtoDate(albumFileModel
                                .getAddDate(), "yyyy-MM-dd"), "yyyy-MM-dd");

                if (addDateStringfirst.equals(addDatestring)) {// 去分组
                    arrayOAlbumFileModelsFirst.add(albumFileModel);
                } else {// 下一组继续
                    arrayOAlbumFileModelsLast.add(albumFileModel);
                }

            }

            // 第一组
            String where = addDateStringfirst.replaceAll("-", "/");
            // The group title is the day with its hyphens replaced by slashes.
            mAlbumList = new AlbumList();
            mAlbumList.setTitleName(where);
            mAlbumList.setAlMList(arrayOAlbumFileModelsFirst);
            arrayAlbumLists.clear();
            arrayAlbumLists.add(mAlbumList);
            // setAddList appends, so each group lands after those from earlier calls, in the order
            // their first entries appear in the server list.
            adapter.setAddList(arrayAlbumLists);
            // The remainder forms the following groups; an empty remainder stops at the size check
            // above.
            setList(arrayOAlbumFileModelsLast);
        }
    }


    /**
     * 非静态相册
     *
     * @param albumIdStrings
     */
    private void getNetAlbum(String albumIdStrings, String addDateString,
                             int loadType) {
        // Same as the favorites URL, but it also carries the album id.
        String url = HomeAlbumMethod.getHomePhotoAndVideoList(
                GlobalVariable.getGlobalVariable().getCurrentChildId(),
                albumIdStrings, loadType + "", addDateString, onDddNum + "");
        HttpUtil util = new HttpUtil();
        util.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result.trim();
                closeDialog();

                HttpResultModel mHttpResultModel = HttpResultInfo
                        .strToHttpResultModel(str);
                if (mHttpResultModel != null) {// 解析成功
                    if (mHttpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        ArrayList<AlbumFileModel> arrayOAlbumFileModels = gson.fromJson(
                                mHttpResultModel.getData(),
                                new TypeToken<ArrayList<AlbumFileModel>>() {
                                }.getType());
                        if (arrayOAlbumFileModels != null && arrayOAlbumFileModels.size() > 0) {
                            // Collects the entries with file type 0 and drops the rest before
                            // grouping. If none remain, setList gets an empty list, adds nothing,
                            // and the no-content view is not attached.
                            ArrayList<AlbumFileModel> removeModels = new ArrayList<AlbumFileModel>();
                            for (int i = 0; i < arrayOAlbumFileModels.size(); i++) {
                                AlbumFileModel fileModel = arrayOAlbumFileModels.get(i);
                                if (fileModel.getFileType() == 0) {// 只保留文件类型为0的项
                                    removeModels.add(fileModel);
                                }
                            }
                            setList(removeModels);

                        } else {

                            // Same empty-state handling as the favorites request.
                            ViewGroup parent = (ViewGroup) listAlbum
                                    .getParent();
                            parent.addView(vNoContent);
                            listAlbum.setEmptyView(vNoContent);
                        }
                    }


                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();

            }
        });
    }


    /**
     * Creates and shows a dialog only when none is held; while one exists, later calls do nothing.
     * The isFinishing check keeps the dialog from showing on a closing activity.
     */
    private void showDialog() {
        if (progressDialog == null) {
            CustomProgressDialog dialog = new CustomProgressDialog(this);
            progressDialog = dialog.createDialog();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在加载中...");
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        }
    }

    private void closeDialog() {
        // Setting the field to null lets the next showDialog create a fresh dialog; calling this
        // while none is held does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * One day group: the slash-formatted day as its title and that day's entries.
     */
    class AlbumList {
        String titleName;
        ArrayList<AlbumFileModel> alMList;

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public ArrayList<AlbumFileModel> getAlMList() {
            return alMList;
        }

        public void setAlMList(ArrayList<AlbumFileModel> alMList) {
            this.alMList = alMList;
        }

    }

    private void initViews() {

        // mTxtTitle comes from ToolBarActivity; the activity label becomes the toolbar text.
        if (getTitle() != null) {
            mTxtTitle.setText(getTitle().toString());
        }
        // Built once here and reused by the empty branches of both requests.
        vNoContent = InitNetResources.getViewContent(this);
        TextView txt = InitNetResources.getTxtContent(vNoContent);
        txt.setText("暂无照片");

    }

    /**
     * Each row is one day group: the day title above a grid of that day's thumbnails.
     */
    class MListAdapter extends BaseAdapter {

        /**
         * Cell height passed to every row's grid adapter.
         */
        private int height = 0;
        private Context context;
        private boolean isSelect;
        private ArrayList<AlbumList> arrayAlbumLists;

        public MListAdapter(Context context, int height) {
            super();
            this.context = context;
            this.height = height;
            arrayAlbumLists = new ArrayList<AlbumList>();
        }

        /**
         * Adds to the groups already held instead of replacing them, then refreshes the list.
         */
        public void setAddList(ArrayList<AlbumList> arrayAlbumListss) {
            arrayAlbumLists.addAll(arrayAlbumListss);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrayAlbumLists.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayAlbumLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHodler holder;

            // Inflates the row and caches its views in a holder only when nothing is recycled;
            // recycled rows reuse the holder from their tag.
            if (convertView == null) {

                convertView = View.inflate(context,
                        R.layout.activity_show_photo_video_select, null);
                holder = new ViewHodler();
                holder.txtTime = (TextView) convertView
                        .findViewById(R.id.txt_time);
                holder.gridIcon = (MyGridView) convertView
                        .findViewById(R.id.grid_icon);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.txt_select_no_yes);
                convertView.setTag(holder);
            } else {

                holder = (ViewHodler) convertView.getTag();
            }

            // The row layout's checkbox is hidden because a selection here is made by tapping a
            // thumbnail.
            holder.mCheckBox.setVisibility(View.GONE);

            String titleString = arrayAlbumLists.get(position).getTitleName();
            holder.txtTime.setText(titleString);
            ArrayList<AlbumFileModel> chooseModelList = arrayAlbumLists.get(position).getAlMList();

            // A new grid adapter is created on every bind, recycled rows included, so a row always
            // shows its own day's entries.
            AlbumListPhotoOrVideoAdapter mAdapter =
                    new AlbumListPhotoOrVideoAdapter(chooseModelList, context, height);
            holder.gridIcon.setAdapter(mAdapter);
            holder.gridIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is inside the row's grid, not the outer list, and it shadows
                    // the row position.
                    AlbumFileModel model = (AlbumFileModel) parent.getItemAtPosition(position);
                    String thumbnail = model.getThumbnail();
                    // Sends the chosen thumbnail string to the handler registered through
                    // setHandler, then closes the screen.
                    Message msg = new Message();
                    msg.what = ISCOMPLETE;
                    msg.obj = thumbnail;
                    mHandler.sendMessage(msg);

                    finish();
                }
            });

            return convertView;
        }

        /**
         * Caches a row's views so recycled rows skip findViewById.
         */
        class ViewHodler {
            TextView txtTime;
            MyGridView gridIcon;
            CheckBox mCheckBox;
        }

    }

    //拿出一个回调
    public static void setHandler(Handler handler) {
        // Replaces any earlier handler; because the field is static, it also serves later
        // instances of this screen.
        mHandler = handler;
    }

}
