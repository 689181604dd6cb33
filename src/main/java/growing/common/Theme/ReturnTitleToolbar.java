/*
 * A support Toolbar that inflates toolbar_base_style into itself when constructed, at full width
 * and wrap-content height. Getters expose the return area and the title text view. Clicks on the
 * return area are forwarded to a ReturnLister set through setReturnLister; until one is set,
 * clicks do nothing.
 */
package growing.common.Theme;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

public class ReturnTitleToolbar extends Toolbar
{
    private View mView;

    private TextView mTxtTitle;
    private LinearLayout mLlReturn;
    /**
     * Optional callback for return clicks; it can be set or replaced at any time after
     * construction.
     */
    private  ReturnLister mReturnLister;

    public ReturnTitleToolbar(Context context)
    {
        this(context,null);
    }

    public ReturnTitleToolbar(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public ReturnTitleToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context)
    {

        // init runs only from the constructor, so mView is still null here and the layout is
        // inflated exactly once.
        if(mView == null)
        {
            mView=View.inflate(context, R.layout.toolbar_base_style,null);
        }

        Toolbar.LayoutParams params=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mView, params);
        mLlReturn=(LinearLayout)mView.findViewById(R.id.ll_retrun);
        mLlReturn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is read when the click happens, not when the handler is attached. A
                // listener registered later still receives clicks, and with none set the click is
                // ignored.
                if(mReturnLister != null)
                {
                    mReturnLister.addReturnLister(v);
                }
            }
        });
        // The title is looked up inside the inflated layout, not in the toolbar itself.
        mTxtTitle=(TextView)mView.findViewById(R.id.ll_text);

    }

    public TextView getTxtTitle()
    {
        return mTxtTitle;
    }

    public LinearLayout getReturnll()
    {
        return mLlReturn;
    }

    public void setReturnLister(ReturnLister lister)
    {
        mReturnLister = lister;
    }

    public interface ReturnLister{
        void addReturnLister(View view);
    }

    public interface TitleViewLister{

        void getTitleViewLister(TextView textView);
    }
}
