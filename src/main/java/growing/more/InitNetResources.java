/*
 * Static helpers that inflate placeholder screens: no content, no network and refreshing. Callers
 * pass an inflated view back to getTxtContent or getViewNetOnce to reach the text or the tappable
 * area inside it.
 */
package growing.more;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

/**
 * 这是一个封装的类，这是为了顶层的线性布局来定义不同样式的布局
 */

public class InitNetResources {

    //暂无记录到里面的----------------------------------------
    public static View getViewContent(Context context){
        //开始使用Inflate来初始化他的界面
        View view = View.inflate(context, R.layout.activity_no_content,null);
        // The parameters are LinearLayout ones that fill the parent and centre the view, so they
        // fit a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT  ,LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.requestLayout();
        return view;
    }

    /**
     * Expects a view from getViewContent, whose layout holds txt_content.
     */
    public static TextView getTxtContent(View view){
        return  (TextView) view.findViewById(R.id.txt_content);
    }


    //没有网络的提示----------------------------------------------------
    public static View getViewNetWorking(Context context){
        //开始使用Inflate来初始化他的界面
        return View.inflate(context,R.layout.activity_no_networking,null);
    }

    /**
     * Expects a view from getViewNetWorking, whose layout holds re_net_once.
     */
    public static RelativeLayout getViewNetOnce(View view){
        return (RelativeLayout) view.findViewById(R.id.re_net_once);
    }


    //刷新的提示页面--------------------------------------------------
    public static View getRefech(Context context){
        //开始使用Inflate来初始化他的界面
        return View.inflate(context,R.layout.refech_infor,null);
    }

}
