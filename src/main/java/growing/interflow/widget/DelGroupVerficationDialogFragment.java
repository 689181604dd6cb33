/*
 * Reuses the parent verification dialog for dissolving a group, replacing its title text with a
 * prompt for groups.
 */
package growing.interflow.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.DelVerificationDialogFragment;

/**
 * 解散群聊前的验证码确认，输入正确的验证码后回调
 */
public class DelGroupVerficationDialogFragment extends DelVerificationDialogFragment {

    public DelGroupVerficationDialogFragment setInterface(TypeItemClickInterface mInterface) {
        // Returning this, typed as the subclass, lets creation and setup be chained in one
        // expression.
        super.setInterface(mInterface);
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_works_dialog_del_title)).setText("如果确认解散本群");
    }

    /**
     * Declares nothing of its own, so any implementation also satisfies the parent's interface.
     */
    public interface TypeItemClickInterface extends DelVerificationDialogFragment.TypeItemClickInterface {
    }
}
