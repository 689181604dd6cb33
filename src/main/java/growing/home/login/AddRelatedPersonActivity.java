/*
 * Lets the user choose how a related person is addressed for the current child and then creates
 * that person's account on the server. The grid shows six preset names and a final "其他" entry,
 * which opens a dialog for a custom name inserted before it. Tapping a name updates isSelect and
 * nickName; the generate button checks these against the parent_models extra, asks for
 * confirmation on a duplicate, and calls addRelationModel. That posts the name and child id as
 * JSON, shows a loading animation while the request runs, and on success opens
 * AddRelatedInfoActivity with the returned account.
 */
package growing.home.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.RelatedAdapter;
import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.StudentMethod;
import growing.model.AddRelationModel;
import growing.model.ParentModel;
import growing.model.RelatedPersonModel;
import growing.model.RelationResultModel;
import growing.myview.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/*
 * 添加关联人界面
 */
public class AddRelatedPersonActivity extends ToolBarActivity
{
    private GridView gridView;
    private RelatedAdapter adapter;
    private Button btnGenerateAccount;
    private Button btnCancle;
    /**
     * Backing list for the grid; "其他" is always its last element, because custom names are
     * inserted at size() - 1.
     */
    private ArrayList<RelatedPersonModel> relatedModels;
    /**
     * Existing parents read from the "parent_models" extra; it stays null without extras, which
     * the duplicate check treats like an empty list.
     */
    private ArrayList<ParentModel> parentModels;
    /**
     * isSelect and nickName together describe the chosen name; both are set on each grid tap and
     * cleared to false and "" when a tap deselects.
     */
    private boolean isSelect;
    private String nickName;
    private ImageView imgLoading;
    /**
     * Taken from imgLoading's background in initViews, so that background must be an
     * AnimationDrawable.
     */
    private AnimationDrawable animationDrawable;

    View.OnClickListener listener = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Order of checks: a name must be selected first, then it is compared with the
                // existing parent names before anything is sent.
                case R.id.btn_generate_account_passwords:
                    if (!isSelect)
                    {
                        BaseApplication.showStringMsgToast("请选择关联人的身份");
                        break;
                    }
                    if (parentModels != null && parentModels.size() > 0)
                    {
                        boolean isExist = false;
                        for (int i = 0; i < parentModels.size(); i++)
                        {
                            // Exact, case-sensitive match of the selected name against each
                            // parent's name; the loop stops at the first hit.
                            if (parentModels.get(i).getParentName()
                                    .equals(nickName))
                            {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist)
                        {
                            // Only the dialog's confirm button calls addRelationModel; dismissing
                            // the dialog sends nothing.
                            new MyAlertDialog().showAlertDialog(
                                    AddRelatedPersonActivity.this, "",
                                    "已存在该称呼关联人，是否继续添加?", "确定",
                                    new DialogInterface.OnClickListener()
                                    {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which)
                                        {
                                            addRelationModel();
                                        }
                                    }).show();
                            break;
                        }
                        else
                        {
                            addRelationModel();
                            break;
                        }
                    }
                    else
                    {
                        // With no known parents no duplicate is possible, so the request goes out
                        // directly.
                        addRelationModel();
                        break;
                    }
                case R.id.btn_related_cancle:
                    finish();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        // Registered even before super.onCreate, so AddRelatedInfoActivity's
        // ActivityCollector.finishAll() also closes this screen.
        ActivityCollector.addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_related_person);
        // initViews must run first: initDate sets the adapter on gridView, and setEvent needs that
        // adapter and the button views.
        initViews();
        initDate();
        setEvent();

    }

    private void setEvent()
    {
        if (gridView != null)
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id)
                {
                    RelatedPersonModel model = (RelatedPersonModel) parent
                            .getItemAtPosition(position);

                    // != compares references, not text: the "其他" entry holds the same literal
                    // object set in initDate, so it alone takes the else branch, while every other
                    // name is a different String object and goes to selection.
                    if (model.getNickName() != "其他")
                    {
                        // changeModel receives only the name; the clicked model's select flag is
                        // read after it, so the branch below follows the adapter's updated state.
                        adapter.changeModel(model.getNickName());
                        if (model.getIsSelect())
                        {
                            isSelect = true;
                            nickName = model.getNickName();
                        }
                        else
                        {
                            isSelect = false;
                            nickName = "";
                        }
                    }
                    else
                    {
                        // The custom-name dialog reuses the child rename item layout and its
                        // EditText.
                        View enterNamedView = LayoutInflater.from(
                                AddRelatedPersonActivity.this).inflate(
                                R.layout.child_list_activity_item_update_named,
                                null);
                        final EditText et = (EditText) enterNamedView
                                .findViewById(R.id.child_list_activity_item_update_named_et);

                        AlertDialog dialog = new MyAlertDialog()
                                .showAlertNoMessageDialog(
                                        AddRelatedPersonActivity.this,
                                        "",
                                        "确定",
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which)
                                            {
                                                String named = et.getText()
                                                        .toString();
                                                // An empty entry shows a prompt toast and adds
                                                // nothing; spaces alone count as a name, since the
                                                // text is not trimmed.
                                                if (named.length() > 0)
                                                {
                                                    boolean isExist = false;
                                                    for (int i = 0; i < relatedModels
                                                            .size(); i++)
                                                    {
                                                        // Stored names are trimmed before comparing but the
                                                        // typed text is not: typed "舅舅" matches a stored
                                                        // "舅舅", while " 舅舅" with a leading space does not.
                                                        // The search covers presets, earlier custom names
                                                        // and "其他".
                                                        if (relatedModels
                                                                .get(i)
                                                                .getNickName()
                                                                .trim().equals(
                                                                        named))
                                                        {
                                                            isExist = true;
                                                            break;
                                                        }
                                                    }
                                                    if (isExist)
                                                    {
                                                        BaseApplication
                                                                .showStringMsgToast("已纪存在该称呼");
                                                        return;
                                                    }
                                                    RelatedPersonModel model = new RelatedPersonModel();
                                                    // New names start unselected; the user still has to
                                                    // tap them, so isSelect and nickName are unchanged
                                                    // here.
                                                    model.setSelect(false);
                                                    model.setNickName(named);
                                                    // Inserting at size() - 1 keeps "其他" last: with the
                                                    // seven presets the new name takes index 6 and "其他"
                                                    // moves to index 7.
                                                    relatedModels
                                                            .add(
                                                                    relatedModels
                                                                            .size() - 1,
                                                                    model);
                                                    // The whole list is passed to the adapter again so
                                                    // the grid shows the new entry.
                                                    adapter.addModels(relatedModels);
                                                }
                                                else
                                                {
                                                    BaseApplication
                                                            .showStringMsgToast(getResources()
                                                                    .getString(
                                                                            R.string.string_title_named));
                                                }
                                            }
                                        });
                        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕，点击屏幕不消失
                        dialog.setView(enterNamedView);// 这行一定要写在show之前
                        dialog.show();
                    }
                }
            });
        if (btnGenerateAccount != null)
            btnGenerateAccount.setOnClickListener(listener);
        if (btnCancle != null)
            btnCancle.setOnClickListener(listener);
    }

    private void initDate()
    {
        adapter = new RelatedAdapter(this);
        gridView.setAdapter(adapter);
        relatedModels = new ArrayList<RelatedPersonModel>();
        // Builds seven fixed entries in index order 0 to 6, all unselected, the last being "其他",
        // which the click handler treats specially.
        for (int i = 0; i < 7; i++)
        {
            RelatedPersonModel model = new RelatedPersonModel();
            if (i == 0)
            {
                model.setNickName("爸爸");
            }
            else if (i == 1)
            {
                model.setNickName("妈妈");
            }
            else if (i == 2)
            {
                model.setNickName("爷爷");
            }
            else if (i == 3)
            {
                model.setNickName("奶奶");
            }
            else if (i == 4)
            {
                model.setNickName("外公");
            }
            else if (i == 5)
            {
                model.setNickName("外婆");
            }
            else if (i == 6)
            {
                model.setNickName("其他");
            }

            model.setSelect(false);
            relatedModels.add(model);
        }
        adapter.addModels(relatedModels);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            parentModels = (ArrayList<ParentModel>) bundle
                    .getSerializable("parent_models");
        }
    }

    private void initViews()
    {
        if (getTitle() != null)
        {
            mTxtTitle.setText(getTitle().toString());
        }
        gridView = (GridView) findViewById(R.id.gv_related_person);
        btnGenerateAccount = (Button) findViewById(R.id.btn_generate_account_passwords);
        btnCancle = (Button) findViewById(R.id.btn_related_cancle);
        imgLoading = (ImageView) findViewById(R.id.related_loading);
        // getBackground() is cast, so the layout must give imgLoading an AnimationDrawable
        // background; showLoading and closeLoading act on this one object.
        animationDrawable = (AnimationDrawable) imgLoading.getBackground();
    }

    /*
     * 显示加载动画
     */
    private void showLoading()
    {
        imgLoading.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    /*
     * 关闭加载动画
     */
    private void closeLoading()
    {
        imgLoading.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /*
     * 添加关联人
     */
    private void addRelationModel()
    {
        // Builds the request from nickName and the current child id from GlobalVariable as they
        // are at call time.
        AddRelationModel addRelationModel = new AddRelationModel();
        addRelationModel.setRelationName(nickName);
        addRelationModel.setStudentId(GlobalVariable.getGlobalVariable()
                .getCurrentChildId());
        addRelation(StudentMethod.addRelation(), addRelationModel);
    }

    protected void addRelation(String url, AddRelationModel model)
    {
        HttpUtil httpUtil = new HttpUtil();// 工具类
        RequestParams params = new RequestParams();// 工具类，映射参数
        final Gson gson = new Gson();
        // Gson turns the model's fields into JSON, which is sent as the request body rather than
        // as form parameters.
        String jsonModel = gson.toJson(model);
        try
        {
            params.setBodyEntity(new StringEntity(jsonModel, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {

        }
        // The request is asynchronous; the screen stays usable and the results arrive in the
        // callbacks below.
        httpUtil.sendSignPostAsyncRequest(url, params,
                new RequestCallBack<String>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        // The loading animation starts with the request and is closed in both
                        // onSuccess and onFailure, so it is hidden after either a success or a
                        // failure reply.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        closeLoading();
                        // The body is trimmed before being parsed into the common result wrapper.
                        HttpResultModel resultModel = HttpResultInfo
                                .strToHttpResultModel(responseInfo.result.trim());
                        // Status 1 is the only value treated as success; any other status shows
                        // the generic network error toast.
                        if (resultModel.getResponseStatus() == 1)
                        {
                            // The wrapper's data field holds the created account, parsed into
                            // RelationResultModel.
                            RelationResultModel relationResultModel = gson
                                    .fromJson(
                                            resultModel.getData(),
                                            new TypeToken<RelationResultModel>()
                                            {
                                            }.getType());
                            Intent intent = new Intent(
                                    AddRelatedPersonActivity.this,
                                    AddRelatedInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("related_result",
                                    relationResultModel);
                            // The keys "related_result" and "nick_name" must match what
                            // AddRelatedInfoActivity reads in onCreate.
                            bundle.putString("nick_name", nickName);
                            intent.putExtras(bundle);
                            // This screen is not finished here; it stays on the back stack until
                            // AddRelatedInfoActivity calls ActivityCollector.finishAll().
                            startActivity(intent);
                        }
                        else
                        {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        // Transport failures get the same toast as a status other than 1.
                        closeLoading();
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

}
