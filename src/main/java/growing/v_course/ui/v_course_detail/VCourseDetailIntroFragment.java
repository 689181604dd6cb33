/*
 * Shows a course introduction in a WebLoadingView. The text given to getInstance is stored in the
 * arguments Bundle, read back in onCreate and passed to loadUrl when the view is built.
 */
package growing.v_course.ui.v_course_detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovio.R;
import com.eldevio.common.base.BaseFragment;

import growing.common.WebLoadingView;

import org.jetbrains.annotations.NotNull;

/**
 * 课程详情介绍
 */
public class VCourseDetailIntroFragment extends BaseFragment {

    private WebLoadingView mWebLoadingView;

    private String intro;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string, so intro is only null when no arguments were
            // set.
            intro = bundle.getString("LESSON_INTRO", "");
        }
    }

    public static VCourseDetailIntroFragment getInstance(String intro) {
        VCourseDetailIntroFragment introFragment = new VCourseDetailIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LESSON_INTRO", intro);
        introFragment.setArguments(bundle);
        return introFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v_course_d_intro, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        mWebLoadingView = (WebLoadingView) view.findViewById(R.id.web_loading_view);
        // A null or empty intro is passed as an empty string, so loadUrl never receives null.
        mWebLoadingView.loadUrl(TextUtils.isEmpty(intro) ? "" : intro);
    }

}
