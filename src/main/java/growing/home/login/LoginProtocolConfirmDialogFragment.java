/*
 * Asks the user to accept the user protocol before logging in, with agree, view and disagree
 * buttons. The host registers a listener that receives agreeProtocol or openProtocol; the disagree
 * button has no handler and only closes the dialog. Every button click dismisses the dialog, as
 * AlertDialog does by default.
 */
package growing.home.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.norrovio.R;

/**
 * 登录前未勾选用户协议时弹出：同意则勾选并继续登录，也可查看协议或不同意（关闭）。
 */
public class LoginProtocolConfirmDialogFragment extends DialogFragment {

    /**
     * Implemented by the login screen or whoever shows the dialog; both callbacks run on the main
     * thread from a button click.
     */
    public interface onProtocolConfirmListener {
        /** 同意协议 */
        void agreeProtocol();

        /** 查看协议 */
        void openProtocol();
    }

    /**
     * Not saved with the fragment state, so it must be set again if the fragment is recreated;
     * without it the agree and view buttons only close the dialog.
     */
    private onProtocolConfirmListener mListener;

    public void setProtocolConfirmListener(onProtocolConfirmListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.home_protocol_confirm_msg)
                .setPositiveButton(R.string.home_protocol_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.agreeProtocol();
                        }
                    }
                })
                .setNeutralButton(R.string.home_protocol_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.openProtocol();
                        }
                    }
                })
                .setNegativeButton(R.string.home_protocol_disagree, null)
                .create();
    }
}
