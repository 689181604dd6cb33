/*
 * Lists the parents linked to a student and lets the viewer rename or unlink them. The screen
 * loads rows with addModels, which also records whether the viewer is the main contact and which
 * student is involved; getView combines that flag with the current user id to decide which badges
 * and buttons each row shows. Renaming opens a dialog and posts the new name to the server; on
 * success it updates the row and the local preferences and broadcasts a CallModel through
 * EventBus. Unlinking requires retyping a random four-digit code, then calls the server, posts
 * DelRelatedModel events and drops the row through removeModel.
 */
package growing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.SPUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.StudentMethod;
import growing.model.CallModel;
import growing.model.DelRelatedModel;
import growing.model.ParentModel;
import growing.myview.CircleImageView;
import growing.myview.MyAlertDialog;

import java.util.ArrayList;
import java.util.Random;

/**
 * 切换或者添加家长关系人adapter
 * 
 *
 */
public class ChildSwitchParentAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<ParentModel> list;
	/**
	 * True when the screen that opened this list belongs to the main contact; it widens which rows
	 * get the modify and delete buttons.
	 */
	boolean mIsMain;
	String updateNamed, mStudentId;
	int index;

	public ChildSwitchParentAdapter(Context context) {

		mContext = context;
	}

	/**
	 * Stores the list by reference and triggers no refresh, so a notifyDataSetChanged must follow
	 * for the rows to appear.
	 */
	public void addModels(ArrayList<ParentModel> aList, boolean isMain,
			String studentId) {
		this.list = aList;
		mIsMain = isMain;
		mStudentId = studentId;
	}

	/**
	 * Removes only the first row whose relation id matches; the refresh runs even when nothing
	 * matched or the list is null or empty.
	 */
	public void removeModel(String relationId) {
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getRelationId().equals(relationId)) {
					list.remove(i);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Finds the first row with the CallModel's user id, overwrites its displayed name with the
	 * update name, then refreshes.
	 */
	public void changeModel(CallModel model){
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getUserId().equals(model.getUserId())) {
					list.get(i).setParentName(model.getUpdateName());
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.parent_item, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_switch_parent_item_name);
			// 是否主联系人
			holder.tvIsMain = (TextView) convertView
					.findViewById(R.id.activity_switch_parent_item_main);
			holder.imgHeader = (CircleImageView) convertView
					.findViewById(R.id.switch_parent_item_header);
			holder.tvCard = (TextView) convertView
					.findViewById(R.id.activity_switch_parent_item_card);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_switch_parent_item_phone);
			// 删除按钮
			holder.imgBtnDel = (ImageButton) convertView
					.findViewById(R.id.img_btn_switch_parent_item_del);
			holder.imgBtnModify = (ImageButton) convertView
					.findViewById(R.id.img_btn_switch_parent_item_modify);
			holder.imgSelect = (ImageView) convertView.findViewById(R.id.switch_parent_item_header_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ParentModel model = list.get(position);
		holder.tvName.setText(model.getParentName());
		if (null != model.getPhone() && !model.getPhone().isEmpty()) {
			holder.tvPhone.setText("联系电话：" + model.getPhone());
		} else {
			holder.tvPhone.setText("暂无绑定手机号");
		}
		ImageLoader.getInstance().displayImage(model.getParentPhoto(),
				holder.imgHeader);
		// The current user's id drives the selection marker and, when the viewer is not main,
		// whether the viewer's own row gets the modify button.
		String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId() ;
		if(currentUserId.equals(model.getUserId())){
			holder.imgSelect.setVisibility(View.VISIBLE);
		}else{
			holder.imgSelect.setVisibility(View.GONE);
		}
		// On a main-contact row the main badge shows and delete is always hidden; modify shows if
		// the viewer is main or the row is the viewer's own.
		if (model.getIsMain() == 1) {
			if (mIsMain) {// 判断引用传过来这个的界面是否主家长
				holder.imgBtnModify.setVisibility(View.VISIBLE);
			} else {
				if(currentUserId.equals(model.getUserId())){
					holder.imgBtnModify.setVisibility(View.VISIBLE);
				}else{
					holder.imgBtnModify.setVisibility(View.GONE);
				}
			}
			holder.tvIsMain.setVisibility(View.VISIBLE);
			holder.imgBtnDel.setVisibility(View.GONE);
		} else {
			holder.tvIsMain.setVisibility(View.GONE);
			// 判断引用传过来这个的界面是否主家长
			if (mIsMain) {
				// A main viewer can delete a non-main parent only when no card number is bound;
				// for example a row with cardNo "" gets the delete button, and a row with any card
				// number does not.
				if(null != model.getCardNo() && !model.getCardNo().isEmpty()){
					holder.imgBtnDel.setVisibility(View.GONE);
				}else{
					holder.imgBtnDel.setVisibility(View.VISIBLE);
				}
				
				holder.imgBtnModify.setVisibility(View.VISIBLE);
			
			} else {
				// A non-main viewer never gets delete on a non-main row; modify is hidden first
				// and then restored only on the viewer's own row.
				holder.imgBtnDel.setVisibility(View.GONE);
				holder.imgBtnModify.setVisibility(View.GONE);
				
				if(currentUserId.equals(model.getUserId())){
					holder.imgBtnModify.setVisibility(View.VISIBLE);
				}else{
					holder.imgBtnModify.setVisibility(View.GONE);
				}
			}
		}
		// The card label depends only on a non-empty card number, whatever the main flag says.
		if(null != model.getCardNo() && !model.getCardNo().isEmpty()){
			holder.tvCard.setVisibility(View.VISIBLE);
		}else{
			holder.tvCard.setVisibility(View.GONE);
		}
		// Listeners are reset on every bind because rows are recycled; the old listener would act
		// on the model of an earlier position.
		holder.imgBtnModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.child_list_activity_item_update_named,
								null);
				final EditText et = (EditText) view
						.findViewById(R.id.child_list_activity_item_update_named_et);
				index = position;
				AlertDialog dialog = new MyAlertDialog()
						.showAlertNoMessageDialog(mContext, "修改称呼", "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Empty input shows a prompt toast. Non-empty input is
										// sent when the current name is empty or differs, so
										// retyping the same name, e.g. "Dad" over "Dad", sends
										// nothing and does not close the keyboard.
										if (et.getText().toString().length() > 0) {
											if (TextUtils.isEmpty(model
													.getParentName())) {
												try {
													updateNamed = et.getText()
															.toString();
													getUpdateRelationName(
															updateNamed,
															mStudentId);
												} catch (Exception e) {
													e.printStackTrace();
												}
												KeyBoardUtils.closeKeybord(et,
														mContext);
											} else if (!model.getParentName()
													.equals(et.getText()
															.toString())) {
												try {
													updateNamed = et.getText()
															.toString();
													getUpdateRelationName(
															updateNamed,
															mStudentId);
												} catch (Exception e) {
													e.printStackTrace();
												}
												KeyBoardUtils.closeKeybord(et,
														mContext);
											}
										} else {
											// 提示输入称呼
											BaseApplication
													.showStringMsgToast(mContext
															.getResources()
															.getString(
																	R.string.string_title_named));
										}
									}

									// Both callers pass mStudentId as the second argument; it goes
									// into the URL together with the row's user id and the new
									// name.
									private void getUpdateRelationName(
											final String named, String relationId) {
										String url = StudentMethod
												.setPostUpdateRelationName(
														model.getUserId(),
														relationId, named);
										new HttpUtil()
												.sendSignPostNoParamsAsyncRequest(
														url,
														new RequestCallBack<String>() {
															@Override
															public void onSuccess(
																	ResponseInfo<String> responseInfo) {
																// The body is trimmed before parsing, and a null
																// result from the parser ends the callback without
																// any message.
																HttpResultModel hrm = HttpResultInfo
																		.strToHttpResultModel(responseInfo.result
																				.trim());
																if (null != hrm) {
																	// Success needs status 1 and data exactly "true";
																	// status 1 with other data shows the failure toast,
																	// and any other status shows a network-data toast.
																	if (hrm.getResponseStatus() == 1) {
																		if (hrm.getData()
																				.equals("true")) {
																			BaseApplication
																					.showStringMsgToast(mContext
																							.getResources()
																							.getString(
																									R.string.string_update_successful));
																			// The model is changed in place, so the refresh
																			// shows the new name without reloading the list.
																			model
																					.setParentName(
																							named);
																			notifyDataSetChanged();
																			// Only when the renamed parent is the logged-in user
																			// is the local relation name rewritten, as the
																			// stored student name followed by the new name; a
																			// student name "A" and a new name "B" store "AB".
																			if(GlobalVariable.getGlobalVariable().getCurrentUserId().equals(model.getUserId())){
																				// 修改本机上的家长称呼
																				String surnameName = SPUtils
																						.get(mContext,
																								BaseApplication
																										.getContext()
																										.getResources()
																										.getString(
																												R.string.key_user_info),
																								BaseApplication
																										.getContext()
																										.getResources()
																										.getString(
																												R.string.key_StudentName),
																								"")
																						.toString();
																						SPUtils.put(
																										mContext,
																										mContext.getResources()
																												.getString(
																														R.string.key_user_info),
																										mContext.getResources()
																												.getString(
																														R.string.key_RelationName),
																										surnameName
																												+ named);
																			}
																			
																			// Broadcast on the default EventBus with the user id
																			// and the new name, for any subscriber registered
																			// for CallModel.
																			CallModel callModel = new CallModel();
																			callModel.setUpdateName(named);
																			callModel.setUserId(model.getUserId());
																			EventBus.getDefault().post(callModel);
																		} else {
																			BaseApplication
																					.showStringMsgToast(mContext
																							.getResources()
																							.getString(
																									R.string.string_update_failure));
																		}
																	} else {
																		BaseApplication
																				.showStringMsgToast("获取网络数据失败");
																	}
																}
															}

															@Override
															public void onFailure(
																	HttpException error,
																	String msg) {
																BaseApplication
																		.showErrorNetworkToast();
															}
														});
									}
								});
				// Prefills the field with the current name and places the cursor at its end; a
				// null or empty name leaves the field blank.
				if (null != model.getParentName()) {
					if (model.getParentName().length() > 0) {
						et.setText(model.getParentName());
						et.setSelection(et.getText().toString().length()); // 将光标移至文字末尾
					}
				}

				// Tapping outside does not close the rename dialog, and the inflated name field
				// becomes its content view before show is called.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setView(view);

				dialog.show();
			}
		});
		holder.imgBtnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 给出删除提示
				delRelatedPerson(model);
			}
		});
		
		return convertView;
	}

	// 验证码UI
	private TextView tvCode, t1, t2, t3, t4;
	/**
	 * The four digits of the current code, refilled by random each time a delete dialog opens.
	 */
	private int[] array = new int[4];
	/**
	 * The latest text from the code field, copied by tw and spread over the four cells by setKey.
	 */
	private String key = "";

	/**
	 * One watcher shared by every delete dialog; it writes into whichever t1 to t4 the most recent
	 * dialog assigned.
	 */
	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			key = s.toString();
			setKey();
		}
	};

	/**
	 * Order matters here: tvCode and t1 to t4 are taken from the new layout before random writes
	 * the code into tvCode and before tw can call setKey.
	 */
	private void delRelatedPerson(final ParentModel model) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.works_dialog_del_unbundling, null);
		TextView tvTitle = (TextView) view
				.findViewById(R.id.tv_works_dialog_unbundling_del_title);
		tvCode = (TextView) view
				.findViewById(R.id.tv_works_dialog_unbundling_del_verification_code);
		t1 = (TextView) view
				.findViewById(R.id.t1_unbundling);
		t2 = (TextView) view
				.findViewById(R.id.t2_unbundling);
		t3 = (TextView) view
				.findViewById(R.id.t3_unbundling);
		t4 = (TextView) view
				.findViewById(R.id.t4_unbundling);
		final EditText et = (EditText) view
				.findViewById(R.id.et_works_dialog_unbundling_del_name);

		TextView tvCancle = (TextView) view
				.findViewById(R.id.tv_works_cancle_unbundling_del);
		TextView tvTrue = (TextView) view
				.findViewById(R.id.tv_works_true_unbundling_del);

		t1.setText("");
		t2.setText("");
		t3.setText("");
		t4.setText("");
		et.setText("");

		random();
		// The title joins the current child's name and the parent's name into the confirmation
		// question.
		tvTitle.setText("确定解除" + GlobalVariable.getGlobalVariable().getCurrentChildName()
				+ model.getParentName() + "的关联关系?");
		final AlertDialog alert = new AlertDialog.Builder(mContext).create();
		alert.setView(view);
		alert.show();

		et.addTextChangedListener(tw);

		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (alert != null) {
					alert.dismiss();
				}

			}
		});

		tvTrue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The trimmed input must equal the digits joined in order; array {3,0,7,1} gives
				// checkCode "3071". Empty input and a mismatch each only show a toast and keep the
				// dialog open.
				String name = et.getText().toString().trim();
				if (name.length() > 0) {
					String checkCode = "";
					for (int i = 0; i < array.length; i++) {
						checkCode = checkCode + String.valueOf(array[i]);
					}
					if (name.equals(checkCode)) {
						// The URL is built from the row's relation id, and the same id is passed
						// on so removeModel can find the row after success.
						delRelation(StudentMethod.delRelation(model
								.getRelationId()), model.getRelationId());
						if (alert != null) {
							alert.dismiss();
						}
					} else {
						BaseApplication.showStringMsgToast("验证码错误");
					}
				} else {
					BaseApplication.showStringMsgToast("请输入验证码");
				}
			}
		});
	}

	// 解除绑定
	protected void delRelation(String url, final String relationId) {
		// Events go to the default EventBus: type 0 when the request starts, and type 1 when it
		// ends in success or failure, before any toast.
		new HttpUtil().sendSignPostNoParamsAsyncRequest(url,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart(){
						super.onStart();
						DelRelatedModel model = new DelRelatedModel();
						model.setType(0);
						EventBus.getDefault().post(model);
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DelRelatedModel model = new DelRelatedModel();
						model.setType(1);
						EventBus.getDefault().post(model);
						// The row is removed only when status is 1 and data is "true"; status 1
						// with other data shows the failure toast, and a null parse or any other
						// status shows the network error toast.
						HttpResultModel hrm = HttpResultInfo
								.strToHttpResultModel(responseInfo.result.trim());
						if (null != hrm && hrm.getResponseStatus() == 1) {
							if (hrm.getData().equals("true")) {
								BaseApplication.showStringMsgToast("解除关联成功");
								removeModel(relationId);
							} else {
								BaseApplication.showStringMsgToast("解除关联失败");
							}
						} else {
							BaseApplication.showErrorNetworkToast();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DelRelatedModel model = new DelRelatedModel();
						model.setType(1);
						EventBus.getDefault().post(model);
						BaseApplication.showErrorNetworkToast();
					}
				});
	}

	/**
	 * 生成4位随机验证码并显示
	 */
	private void random() {
		Random rd = new Random();

		// Each of the four digits is drawn from 0 to 9 on its own, so codes such as "0000" are
		// possible, leading zero included.
		for (int i = 0; i < 4; i++) {
			array[i] = rd.nextInt(10);
		}
		tvCode.setText("请输入验证码" + array[0] + array[1] + array[2] + array[3]);
	}

	/***
	 * 将输入的验证码逐位显示在前4个格子中
	 * */
	void setKey() {
		// All four cells are cleared first, so deleting characters empties the trailing cells; key
		// "52" fills t1 and t2 and blanks t3 and t4.
		char[] a = key.toCharArray();

		t1.setText("");
		t2.setText("");
		t3.setText("");
		t4.setText("");

		// Characters past the fourth match no branch and are not shown, though they still count in
		// the code comparison.
		for (int i = 0; i < a.length; i++) {
			if (i == 0) {
				t1.setText(String.valueOf(a[0]));

				continue;
			}
			if (i == 1) {
				t2.setText(String.valueOf(a[1]));

				continue;
			}

			if (i == 2) {
				t3.setText(String.valueOf(a[2]));

				continue;
			}
			if (i == 3) {
				t4.setText(String.valueOf(a[3]));

				continue;
			}

		}

	}

	/**
	 * Holds a row's views once per inflation, stored as the view's tag and fetched again when the
	 * row is recycled.
	 */
	class ViewHolder {
		// 家长头像
		CircleImageView imgHeader;
		// 家长称呼
		TextView tvName, tvPhone, tvIsMain, tvCard;
		// 删除
		ImageButton imgBtnDel, imgBtnModify;
		ImageView imgSelect;
	}

}
