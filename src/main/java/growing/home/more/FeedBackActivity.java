/*
 * Sends free-text feedback to the service. A tap on the send button checks that the text is not
 * blank, then calls AddSuggestAsync with the current user id, the platform enum name, the current
 * child id and the raw text. The event handler shows a reply toast and closes the screen only when
 * the result is "1"; a service exception leads to a network error toast once the request ends.
 */
package growing.home.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.WS_Enums;

public class FeedBackActivity extends MyBaseActivity
{
	Button btnSend;
	EditText etContent;
	ChildMobileService cms;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_activity);

		this.etContent = (EditText) this
				.findViewById(R.id.fee_back_ativiyt_content_et);
		this.btnSend = (Button) this
				.findViewById(R.id.fee_back_ativiyt_confirm_btn);

		// The listener field is initialized before onCreate runs, so it is non-null when attached
		// here.
		this.btnSend.setOnClickListener(this.listener);

		this.cms = new ChildMobileService(eventHandler);
	}

	View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Blank means empty after trimming and removing newlines; for example, " \n " counts
			// as empty. The text actually sent is the untrimmed original.
			if (etContent.getText().toString().trim().replace("\n", "")
					.isEmpty())
			{
				BaseApplication.showResIdMsgToast(R.string.string_feed_back_content);
				return;
			}
			else
			{
				try
				{
					cms.AddSuggestAsync(BaseApplication.CurrentUserId,
							WS_Enums.E_Plat.家长Android.name(),
							BaseApplication.CurrentChildId, etContent.getText()
									.toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	};

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents()
	{
		boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest()
		{

		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex)
		{
			this.isError = true;
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data)
		{
			if (methodName.equals("AddSuggest"))
			{
				// Only an exact "1" counts as success; any other result leaves the screen open
				// with no message.
				if(Data != null && Data.toString().equals("1"))
				{
					BaseApplication.showResIdMsgToast(R.string.string_feed_back_reply);
					finish();
				}
			}

		}

		@Override
		public void Wsdl2CodeEndedRequest()
		{
			// The flag is cleared so that the error toast appears once per failed request.
			if (this.isError)
			{
				this.isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}
	};
}
