/*
 * Shows one student's work files in a grid, taken from a WorkbookStudentModel passed in the intent
 * extras. An optional edit label in the toolbar, enabled by the is_show_edit extra, switches the
 * adapter's edit mode. ShowImageLoadModel events from EventBus show or hide a loading spinner
 * while the activity is registered, from onCreate to onDestroy. Baidu statistics are told of each
 * resume and pause.
 */
package growing.more;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.adapter.WorksListAdapter;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.model.ShowImageLoadModel;
import growing.model.WorkbookFileModel;
import growing.model.WorkbookStudentModel;

import java.util.ArrayList;

public class ShowWorksActivity extends ToolBarActivity {
  
  private GridView gridView;
  private WorksListAdapter adapter;
  private ImageView imgLoading;
  private AnimationDrawable animationDrawable;
  ArrayList<WorkbookFileModel> fileModels;
  int screenWidth;
  private boolean isShowEdit;
  private String studentName;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Registration is paired with unregister in onDestroy; without that, EventBus would keep
    // holding the activity after it closes.
    EventBus.getDefault().register(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shoot_works);
    
    initView();
    initData();
    // the edit menu depends on isShowEdit, which initData reads from the extras
    loadMenu();
    setEvent();
  }
  
  private void initData() {
    Bundle bundle = this.getIntent().getExtras();
    // Without extras, fileModels stays null and isShowEdit stays false, and the adapter is built
    // with a null list.
    if (bundle != null) {
      WorkbookStudentModel workbookStudentModel = (WorkbookStudentModel) bundle.getSerializable("work_student_model");
      isShowEdit = bundle.getBoolean("is_show_edit", false);
      fileModels = workbookStudentModel.getFileList();
      studentName = workbookStudentModel.getStudentName();
      
      // The toolbar keeps its default title when the name is null or empty.
      if (studentName != null && !studentName.isEmpty()) {
        mTxtTitle.setText(studentName);
      }
      
    }
    screenWidth = ScreenUtils.getScreenWidth(this);
    adapter = new WorksListAdapter(this, screenWidth, fileModels);
    gridView.setAdapter(adapter);
  }
  
  private void initView() {
    gridView = (GridView) findViewById(R.id.show_student_work);
    imgLoading = (ImageView) findViewById(R.id.show_student_loading);
    animationDrawable = (AnimationDrawable) imgLoading.getBackground();
  }
  
  private void loadMenu() {
    final TextView tvEdit = new TextView(this);
    tvEdit.setText("编辑");
    tvEdit.setTextSize(18);
    tvEdit.setTextColor(Color.parseColor("#ffffff"));
    mLlEdit.addView(tvEdit);
    
    // When editing isn't allowed, the container is hidden and gets no click listener, so the label
    // added above is never seen.
    if (isShowEdit) {
      mLlEdit.setVisibility(View.VISIBLE);
      mLlEdit.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          // The label text tracks the mode: 编辑 means not editing, so a tap turns edit mode on and
          // shows 完成.
          if (tvEdit.getText().toString().equals("编辑")) {
            tvEdit.setText("完成");
            adapter.setEdit(true);
          }
          else {
            tvEdit.setText("编辑");
            adapter.setEdit(false);
          }
          
        }
      });
    }
    else {
      mLlEdit.setVisibility(View.GONE);
    }
    
  }
  
  private void setEvent() {
    
  }
  
  @Override
  public void onResume() {
    StatService.onResume(this);
    super.onResume();
  }
  
  @Override
  public void onPause() {
    StatService.onPause(this);
    super.onPause();
  }
  
  public void onEventMainThread(ShowImageLoadModel model) {
    // isShow 0 shows the spinner, and any other value hides it.
    if (model.getIsShow() == 0) {
      imgLoading.setVisibility(View.VISIBLE);
      animationDrawable.start();
    }
    else {
      imgLoading.setVisibility(View.GONE);
      animationDrawable.stop();
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
  
}
