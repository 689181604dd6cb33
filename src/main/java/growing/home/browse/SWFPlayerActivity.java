/*
 * Plays a Flash file by loading the URL passed in the extras into a WebView with plugins enabled,
 * but only when the Flash player package is installed; otherwise a dialog offers to download it or
 * close. A progress dialog covers loading. Each page start launches a Timer that, after 10
 * seconds, posts to mHandler on the main thread if progress is still below 100, which shows a
 * timeout toast and dismisses the dialog. Finishing the page cancels the timer. Pressing back or
 * leaving the app destroys the WebView and finishes the activity.
 */
package growing.home.browse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SWFPlayerActivity extends MyBaseActivity {

	public static final String EXTRA_FLASHPATH = "flashpath";

	
	private WebView mWebView;
	private String mFlashFilename;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().hide();

		setContentView(R.layout.swfplayer_activity);

		mWebView = (WebView) findViewById(R.id.swfplayer_webview);
		// Plugin support is what lets the WebView render the SWF content.
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);


		mFlashFilename = getIntent().getStringExtra(EXTRA_FLASHPATH);
		try {
			// Blocks the main thread for 500 ms before the progress dialog appears.
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		mProgressDialog = ProgressDialog.show(SWFPlayerActivity.this,
				"请稍等...", "加载flash中...", true);
		
		
		// Built on the main thread so the toast and dismiss run on the UI thread even though the
		// Timer thread sends the message; any message triggers them.
		mHandler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				Toast.makeText(SWFPlayerActivity.this, "加载超时！", Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
				return false;
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("testTimeout", "onPageStarted...........");
				super.onPageStarted(view, url, favicon);
				// Cancels the timer from an earlier load so only one timeout check is active.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
		         final TimerTask tt = new TimerTask() {
					
					@Override
					public void run() {
						// Runs on the Timer's own thread; progress below 100 after the delay
						// counts as a timeout.
						if(mWebView.getProgress()<100){
							Log.d("testTimeout", "timeout...........");	
							Message msg=new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
							timer.cancel();
							timer.purge();
						}
					}
				};
		         
		         // First run after 10000 ms, then every 1 ms: a timeout cancels the timer on its
		         // first run, while a completed page keeps being checked until onPageFinished
		         // cancels it.
		         timer.schedule(tt, 10000, 1);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressDialog.dismiss();
				Log.d("testTimeout", "onPageFinished+++++++++++++++++++++++++");
				Log.d("testTimeout", "+++++++++++++++++++++++++"+mWebView.getProgress());
			
				// Uses the timer that onPageStarted created for this load.
				timer.cancel();
				timer.purge();
				
				
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				System.out.println("newProgress:" + String.valueOf(newProgress));
				Log.d("Progress", "进度："+newProgress);
			}
		});
		

			if (checkinstallornotadobeflashapk()) {
				mWebView.loadUrl(mFlashFilename);
			} else {
				mProgressDialog.dismiss();
				new AlertDialog.Builder(SWFPlayerActivity.this)
						.setTitle("提示")
						.setMessage("您还未安装Flash播放器，是否前往下载安装？")
						.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Opens the download address with an ACTION_VIEW intent,
										// then closes the player.
										Uri uri = Uri
												.parse("https://download.example/soft/flash.apk");
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(it);
										finish();

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).create().show();
			}
			
			
		}
		

	
	
	
	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued messages so the timeout toast cannot appear after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
		mWebView.destroy();
		finish();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		
		mWebView.destroy();
		finish();
		System.gc();
		super.onBackPressed();
	}

	@Override
	protected void onUserLeaveHint() {
		// Called when the user leaves, e.g. by pressing Home, so the player closes instead of
		// staying in the background.
		mWebView.destroy();
		finish();
		System.gc();
		super.onUserLeaveHint();
	}

	/**
	 * 检查是否安装了flash
	 */
	private boolean checkinstallornotadobeflashapk() {
		// Scans installed packages for an exact package-name match and stops at the first one;
		// returns false when none match.
		boolean isAdobeFlashApkInstalled = false;
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> infoList = packageManager
				.getInstalledPackages(PackageManager.GET_SERVICES);

		for (PackageInfo info : infoList) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				isAdobeFlashApkInstalled = true;
				break;
			}
		}

		return isAdobeFlashApkInstalled;
	}
	
	private Handler mHandler;
	private Timer timer;
	private final static long TIMEOUT = 10*1000;
}
