/*
 * Singleton queue of socket uploads. addTransmissionTask records a task in keys and keysMap and
 * starts one ClientUploadFile thread per file, kept in threads under moodId|fileId. Each thread
 * posts its progress to the main-looper handler, which updates the file's UploadFileModel and
 * calls the listener, and it calls dealUploadComplete when its file is done. When a task's
 * finished count reaches its file count, the task leaves the queue and is submitted through
 * UploadFileDal on the main thread. The shutdown methods stop threads and drop tasks, and every
 * queue change sends the upload broadcast.
 */
package esft.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrovio.BaseApplication;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import growing.common.GlobalVariable;
import growing.home.dal.UploadFileDal;
import growing.home.model.AddMoodModel;
import growing.home.model.UploadFileModel;
import growing.home.sqlite.UploadSqliteDAL;

/**
 * 套接字上传的任务管理：每个上传任务（AddMoodModel，以 moodId 为键）的每个文件由一个 ClientUploadFile 线程
 * 经主服务器 MasterServerIP:MasterPort 找到传输服务器后上传。线程的进度消息更新文件的状态并通知 OnUploadListener；
 * 任务的文件全部完成后按任务类型调用 UploadFileDal 把心情、头像或交流消息提交给服务器，然后移出队列。
 * 队列变化时发送广播 growing.home.common.UploadBroadCastReceiver。
 */
public class ClientTransmission {

	/** 主服务器地址，未设置时取文件服务地址的主机 */
	public static String MasterServerIP;
	/** 主服务器端口 */
	public static int MasterPort = 8686;

	public interface OnUploadListener {
		void upload(AddMoodModel model, UploadFileModel fileModel);
	}

	private static ClientTransmission instance;

	/** 等待上传的任务，moodId → 任务 */
	public ConcurrentHashMap<String, AddMoodModel> keys = new ConcurrentHashMap<String, AddMoodModel>();
	/** 任务加入的次序，上传列表按此次序显示 */
	public ArrayList<String> keysMap = new ArrayList<String>();
	/** 正在上传的线程，键为 moodId|fileId */
	private ConcurrentHashMap<String, ClientUploadFile> threads = new ConcurrentHashMap<String, ClientUploadFile>();
	private OnUploadListener uploadListener;
	private boolean isReceiverRegistered;

	/**
	 * Bound to the main looper, so model updates and the listener run on the UI thread whichever
	 * upload thread sent the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// obj is "moodId|fileId". The bar is escaped because split takes a regex, so "m1|f2"
			// gives ["m1", "f2"].
			String[] ids = String.valueOf(msg.obj).split("\\|");
			AddMoodModel model = keys.get(ids[0]);
			// Messages for a task that has already been removed, whether finished or shut down,
			// are dropped.
			if (model == null || ids.length < 2) {
				return;
			}
			UploadFileModel fileModel = model.fileList.get(ids[1]);
			if (fileModel == null) {
				return;
			}
			String extra = msg.getData().getString("Extra");
			// Every message sets the status, including kinds that the switch leaves alone.
			fileModel.fileUploadStatus = msg.what;
			switch (msg.what) {
			case HandlerMessage.MSG_START:
				// Extra holds the size on start and the bytes sent on uploading; a missing or
				// non-numeric value keeps the old number.
				fileModel.fileSeize = parseLong(extra, fileModel.fileSeize);
				break;
			case HandlerMessage.MSG_UPLOADING:
				fileModel.fileCompleteSize = parseLong(extra, fileModel.fileCompleteSize);
				break;
			case HandlerMessage.MSG_COMPLETE:
				// Completion forces full progress even if the last uploading count was lower.
				fileModel.fileCompleteSize = fileModel.fileSeize;
				break;
			default:
				break;
			}
			if (uploadListener != null) {
				uploadListener.upload(model, fileModel);
			}
		}
	};

	public static synchronized ClientTransmission getInstance() {
		if (instance == null) {
			instance = new ClientTransmission();
		}
		return instance;
	}

	public void setUploadListener(OnUploadListener listener) {
		uploadListener = listener;
	}

	/**
	 * 加入上传任务，任务中的每个文件开一个上传线程。已在队列中的任务不重复加入。
	 */
	public synchronized void addTransmissionTask(AddMoodModel model) {
		// A moodId that is already queued is ignored; once it has been removed, it can be added
		// again.
		if (model == null || keys.containsKey(model.moodId)) {
			return;
		}
		// The network flags are refreshed before any thread starts.
		watchNetwork();
		keys.put(model.moodId, model);
		keysMap.add(model.moodId);
		for (UploadFileModel file : model.fileList.values()) {
			ClientUploadFile thread = new ClientUploadFile(model.moodId, file.localpath, file.serverpath, file.serverName,
					getMasterServerIP(), MasterPort, handler, file.uploadFileType, file.fileId);
			// This key format must match the one that dealUploadComplete and shutdownUploadID
			// build.
			threads.put(model.moodId + "|" + file.fileId, thread);
			thread.start();
		}
		sendBroadcast();
	}

	/**
	 * 上传线程收到服务器的完成确认后调用（在上传线程中）：记下文件已上传；任务的文件都完成后提交任务。
	 *
	 * @param filename 服务器保存的文件名，服务器没有给出时为 null
	 */
	public void dealUploadComplete(final String key, final String filename, final String fileId) {
		threads.remove(key + "|" + fileId);
		final AddMoodModel model = keys.get(key);
		// A task shut down in the meantime ignores the completion, and the database is not
		// updated.
		if (model == null) {
			return;
		}
		Context context = BaseApplication.getContext();
		new UploadSqliteDAL(context).UpdateFileStatus(fileId);
		UploadFileModel fileModel = model.fileList.get(fileId);
		if (fileModel != null && filename != null) {
			fileModel.serverName = filename;
		}
		final boolean isFinish;
		// Several threads of one task can finish together. Locking the model makes the increment
		// and the test one step, so two threads cannot read the same count; with fileCount 3, the
		// third completion finishes the task.
		synchronized (model) {
			model.uploadFileCount++;
			isFinish = model.uploadFileCount >= model.fileCount;
		}
		if (!isFinish) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				removeTask(key);
				UploadFileDal uploadFileDal = new UploadFileDal();
				switch (model.addType) {
				case AddMoodModel.HEADER_USER:
					uploadFileDal.UpdateUserHeader(key);
					break;
				case AddMoodModel.HEADER_STUDENT:
					uploadFileDal.UpdateChildHeader(key);
					break;
				case AddMoodModel.HOME_COMMUNICATION:
					uploadFileDal.AddCommunication(key);
					break;
				// Any other addType is submitted as a mood.
				default:
					uploadFileDal.AddMood(key);
					break;
				}
			}
		});
	}

	/**
	 * 停止一个任务的上传并移出队列
	 */
	public synchronized void shutdownUploadID(String moodId) {
		// Removing keys while iterating a ConcurrentHashMap key set does not throw
		// ConcurrentModificationException.
		for (String threadKey : threads.keySet()) {
			// The trailing bar keeps moodId "1" from matching the threads of "12".
			if (threadKey.startsWith(moodId + "|")) {
				ClientUploadFile thread = threads.remove(threadKey);
				if (thread != null) {
					thread.stopThread();
				}
			}
		}
		removeTask(moodId);
	}

	/**
	 * 停止全部上传
	 */
	public synchronized void shutdownUpload() {
		for (ClientUploadFile thread : threads.values()) {
			thread.stopThread();
		}
		threads.clear();
		keys.clear();
		keysMap.clear();
		sendBroadcast();
	}

	private synchronized void removeTask(String moodId) {
		keys.remove(moodId);
		keysMap.remove(moodId);
		sendBroadcast();
	}

	private static String getMasterServerIP() {
		// Without a set master address, the host of the file URL is used, or an empty string when
		// there is no file URL.
		if (MasterServerIP == null || MasterServerIP.isEmpty()) {
			String fileUrl = GlobalVariable.getGlobalVariable().getFileUrl();
			return fileUrl == null ? "" : Uri.parse(fileUrl).getHost();
		}
		return MasterServerIP;
	}

	private void sendBroadcast() {
		Context context = BaseApplication.getContext();
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction("growing.home.common.UploadBroadCastReceiver");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 上传线程按 BaseApplication 的联网状态等待网络，这里让它跟随系统的网络变化，只用 WiFi 的设置取自应用设置。
	 */
	private void watchNetwork() {
		Context context = BaseApplication.getContext();
		if (context == null) {
			return;
		}
		updateNetworkState(context);
		// The receiver is registered only once per instance; later calls just refresh the flags.
		if (!isReceiverRegistered) {
			isReceiverRegistered = true;
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					updateNetworkState(context);
				}
			}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	private static void updateNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// With no active network, both flags become false.
		boolean connected = info != null && info.isConnected();
		BaseApplication.S_IsWifiConnection = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
		BaseApplication.S_IsMobileConnection = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
		BaseApplication.S_IsJustWifi = growing.common.BaseApplication.S_IsJustWifi;
	}

	private static long parseLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
