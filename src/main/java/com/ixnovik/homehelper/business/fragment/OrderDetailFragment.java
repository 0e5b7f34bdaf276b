/*
 * Shows one order's detail as a mixed list, with a bottom bar of action buttons chosen from the
 * order's status and type. A successful load from the view model reaches the observer in
 * bindListener. That observer rebuilds mData from the detail bean, fills in the distance to the
 * master, picks the bottom buttons in showBottom, then fetches the timeline in getTimes and, for
 * some orders, master quotes in getQuotes. Each bottom button stores an action index in a type_*
 * field, and onClick passes that index to toAction. The server time is fetched on every resume to
 * keep diff, the server-minus-device clock offset used for deadline checks. The fragment registers
 * with EventBus in initData and unregisters in onDestroy, and some events trigger a reload.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.AftersaleDetailActivity;
import com.ixnovik.homehelper.business.activity.AskAftersaleActivity;
import com.ixnovik.homehelper.business.activity.MasterListActivity;
import com.ixnovik.homehelper.business.adapter.ItemMasterQuoteDele;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleClosed;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleDelivered;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleExpired;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleNormal;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleSteps;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleUndelivered;
import com.ixnovik.homehelper.business.adapter.ItemRollDelegate;
import com.ixnovik.homehelper.business.adapter.ItemTopNoticeDele;
import com.ixnovik.homehelper.business.bean.MasterQuoteBean;
import com.ixnovik.homehelper.business.bean.OrderBean;
import com.ixnovik.homehelper.business.bean.OrderDetailBean;
import com.ixnovik.homehelper.business.bean.OrderStepBean;
import com.ixnovik.homehelper.business.bean.OrderTimeBean;
import com.ixnovik.homehelper.business.dialog.ConfirmDialog;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.receiver.JPushReceiver;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.DataTimeResp;
import com.ixnovik.homehelper.business.response.OrderDetailResp;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;
import com.ixnovik.homehelper.core.net.response.Status;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends RefreshFragmentCode<Object, OrderDetailResp> implements View.OnClickListener {
	/**
	 * Order id read from KEY_ID. It is given to the view model and passed as KEY_ID to most of the
	 * screens opened from here.
	 */
	String id;
	/**
	 * Optional list-side bean, supplied only by the third newInstance overload. Its status is
	 * compared with the fresh detail to detect a change.
	 */
	OrderBean orderBean;
	/**
	 * Latest loaded detail. It is replaced on every successful non-empty load and read by
	 * showBottom, toAction and the click handlers.
	 */
	OrderDetailBean mBean;

	/**
	 * Screen width taken in initView. The extra-pay popup is sized to four fifths of it.
	 */
	int width;
	/**
	 * Created on the first bt_extra click and then reused.
	 */
	PopupWindow popupWindow;

	/**
	 * The bottom bar that is currently attached. showBottom removes it and inflates a new one on
	 * every call.
	 */
	View bottomView;
	/**
	 * Each index is also the action code handled by toAction: 0 dial, 1 refund form, 2 complaint
	 * form, 3 acceptance dialog, 4 after-sale form, 5 comment form.
	 */
	final String[] Button_Txts = new String[]{"联系师傅", "退款", "投诉", "验收服务", "售后", "去评价"};
	/**
	 * Action index for each bottom button, written by the setButtonText methods. Until one is
	 * written it stays -1, which toAction ignores.
	 */
	int type_1 = -1;
	int type_21 = -1, type_22 = -1;
	int type_31 = -1, type_32 = -1, type_33 = -1;

	/**
	 * diff is the server time minus the device time, and stays 0 until getTime succeeds. Example:
	 * server 1000, device 900 gives diff 100, so a later device reading of 950 is treated as
	 * server time 1050.
	 */
	long netTime, deviceTime, diff;
	/**
	 * Hire deadline in milliseconds, parsed in getQuotes. While it is 0, any tv_next tap counts as
	 * past the deadline, because 0 is at or below the current time.
	 */
	long hire_time_deadline = 0;

	@Override
	protected void resolveBundle(Bundle bundle) {
		// Only KEY_ID and KEY_BEAN are read here. The KEY_HAS flag from the second newInstance
		// overload is not read in this class.
		super.resolveBundle(bundle);
		id = bundle.getString("KEY_ID");
		orderBean = (OrderBean) bundle.getSerializable("KEY_BEAN");
	}

	@Override
	protected MultiItemTypeAdapter<Object> getAdapter() {
		// Every delegate shares mData, and MultiItemTypeAdapter asks each registered delegate
		// which items it renders.
		MultiItemTypeAdapter<Object> adapter = new MultiItemTypeAdapter<>(mContext, mData);
		// One listener is shared by the six order delegates and dispatches on the id of the
		// clicked view.
		OnMultiClickListener listener = new OnMultiClickListener() {
			@Override
			public void onItemClick(ViewHolder holder, Object data, int position, int viewId) {
				switch (viewId){
					case R.id.iv_phone:
						// Here the clicked item's own bean supplies the phone number, while the
						// after-sale branch below uses mBean.
						OrderDetailBean bean = (OrderDetailBean) data;
						startActivity(CommonIntent.makeDialIntent(bean.getBi_phone()));
						break;
					case R.id.layout_aftersale:
						startActivity(new Intent(mContext, AftersaleDetailActivity.class).putExtra("KEY_ID", id).putExtra("KEY_DATA", mBean.getBi_phone()));
						break;
					case R.id.bt_extra:
						if (popupWindow == null) {
							initPop();
						}
						// Dims the host window while the popup is open. The popup's dismiss
						// listener sets the alpha back to 1.
						setBackgroundAlpha(0.5f);
						popupWindow.showAtLocation(mRoot, Gravity.CENTER, 0, 0);
						break;
					case R.id.tv_repub:
					// Both republish views go to tab 0 of the main screen and then close this
					// screen.
					case R.id.tv_republish:
						startActivity(MainActivity.getChangeIndexIntent(mContext, 0));
						finishActivity();
						break;
					case R.id.tv_step_1:
						startActivity(GetFragmentActivity.getIntent(mContext, RequirementFragment.class).putExtra("KEY_ID", id));
						break;
					case R.id.tv_right_comment:
						// The comment list is keyed by the master's business id, not by the order
						// id.
						startActivity(GetFragmentActivity.getIntent(mContext, CommentListFragment.class).putExtra("KEY_ID", mBean.getO_business_id()));
						break;
					case R.id.layout_step_complaint:
						// The complaint detail is keyed by the detail's O_id, while the refund and
						// after-sale screens use the id from the bundle.
						startActivity(GetFragmentActivity.getIntent(mContext, ComplaintDetailFragment.class).putExtra("KEY_ID", mBean.getO_id()));
						break;
					case R.id.layout_step_refund:
						startActivity(GetFragmentActivity.getIntent(mContext, RefundStepFragment.class).putExtra("KEY_ID", id));
						break;
					case R.id.layout_step_after:
						startActivity(GetFragmentActivity.getIntent(mContext, AftersaleDetailFragment.class).putExtra("KEY_ID", id).putExtra("KEY_DATA", mBean.getBi_phone()));
						break;
					case R.id.tv_masters:
						startActivity(new Intent(mContext, MasterListActivity.class));
						break;
					case R.id.layout_refund_step:
						startActivity(GetFragmentActivity.getIntent(mContext, RefundStepFragment.class).putExtra("KEY_ID", id));
						break;
					case R.id.layout_master:
						OrderDetailBean detail = (OrderDetailBean) data;
						// KEY_COUNT carries the distance in kilometres that bindListener stored on
						// the bean.
						startActivity(GetFragmentActivity.getIntent(mContext, MasterDetailFragment.class).putExtra("KEY_ID", detail.getO_business_id()).putExtra("KEY_COUNT", detail.getDistance()));
						break;
				}
			}
		};
		ItemOrderDeleUndelivered itemUndelivered = new ItemOrderDeleUndelivered(mContext);
		itemUndelivered.setOnMultiClickListener(listener);
		adapter.addItemViewDelegate(itemUndelivered);

		ItemOrderDeleDelivered itemDelivered = new ItemOrderDeleDelivered(mContext);
		itemDelivered.setOnMultiClickListener(listener);
		adapter.addItemViewDelegate(itemDelivered);

		ItemOrderDeleSteps itemSteps = new ItemOrderDeleSteps(mContext);
		itemSteps.setOnMultiClickListener(listener);
		adapter.addItemViewDelegate(itemSteps);

		ItemOrderDeleNormal itemNormal = new ItemOrderDeleNormal(mContext);
		itemNormal.setOnMultiClickListener(listener);
		adapter.addItemViewDelegate(itemNormal);

		ItemOrderDeleExpired itemExpired = new ItemOrderDeleExpired(mContext);
		itemExpired.setOnMultiClickListener(listener);
		adapter.addItemViewDelegate(itemExpired);

		ItemOrderDeleClosed itemClosed = new ItemOrderDeleClosed(mContext);
		itemClosed.setOnMultiClickListener(listener);
		adapter.addItemViewDelegate(itemClosed);

		ItemMasterQuoteDele itemMasterQuote = new ItemMasterQuoteDele(mContext);
		// The quote delegate has its own listener and looks up the quote by position in mData
		// rather than using the data argument.
		itemMasterQuote.setOnMultiClickListener(new OnMultiClickListener() {
			@Override
			public void onItemClick(ViewHolder holder, Object data, int position, int viewId) {
				MasterQuoteBean bean = (MasterQuoteBean) mData.get(position);
				if (viewId == R.id.tv_next) {
					// Compares the deadline with the server-adjusted now. Example: deadline 10:00,
					// device clock 9:58, diff +3 minutes gives 10:01, so the order is expired: a
					// toast shows, event type 1 is posted and the screen closes.
					if (hire_time_deadline <= (System.currentTimeMillis() + diff)) {
						showToast("订单已过雇用时间!");
						EventBus.getDefault().post(new PublishSuccessEvent(1));
						finishActivity();
					} else {
						// Hiring receives the project name, the whole detail bean, the order time
						// and the chosen quote.
						startActivity(GetFragmentActivity.getIntent(mContext, HireFragment.class)
								.putExtra("KEY_TITLE", mBean.getO_project_three_name())
								.putExtra("KEY_BEAN_2", mBean)
								.putExtra("KEY_TITLE_2", mBean.getO_time())
								.putExtra("KEY_BEAN", bean));
					}
				} else if (viewId == R.id.iv_phone) {
					// 打电话
					startActivity(CommonIntent.makeDialIntent(bean.getBi_phone()));
				}
			}
		});
		adapter.addItemViewDelegate(itemMasterQuote);

		// This delegate gets no click listener.
		ItemTopNoticeDele itemTopNotice = new ItemTopNoticeDele(mContext);
		adapter.addItemViewDelegate(itemTopNotice);
		return adapter;
	}

	private void initPop() {
		// The popup is focusable with INPUT_METHOD_NEEDED so that the EditText can raise the
		// keyboard, and ADJUST_RESIZE makes the popup shrink above it.
		popupWindow = new PopupWindow(mContext);
		popupWindow.setWidth(width * 4 / 5);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_extra_pay, mRoot, false);
		View cancelView = rootView.findViewById(R.id.tv_cancel);
		View okView = rootView.findViewById(R.id.tv_ok);
		final EditText et = rootView.findViewById(R.id.et_value);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK button only shows the trimmed text as a toast, and only when it is
				// non-empty. It does not close the popup.
				String value = et.getText().toString().trim();
				if (!TextUtils.isEmpty(value)) {
					showToast(value);
				}
			}
		});
		popupWindow.setContentView(rootView);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the field on dismiss means the next showing starts empty. Restoring the
				// alpha undoes the dimming applied before the popup was shown.
				et.setText(null);
				setBackgroundAlpha(1f);
			}
		});
	}

	private void setBackgroundAlpha(float alpha) {
		// Changes the alpha of the host activity's window, not of this fragment's view.
		ViewUtil.setBackgroundAlpha(getActivity(), alpha);
	}

	/**
	 * Left empty because item clicks go through the delegate listeners, and initView also clears
	 * the adapter's own item listener.
	 */
	@Override
	public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_order_detail;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the clock offset is refreshed whenever the user comes back to
		// this screen.
		getTime();
	}

	public void getTime() {
		RetrofitManager.getInstance().getServiceClass(ConfigApi.class).getTime().observe(this, new Observer<ApiResponse<String>>() {
			@Override
			public void onChanged(@Nullable ApiResponse<String> apiResponse) {
				if (apiResponse instanceof ApiSuccessResponse) {
					ApiSuccessResponse<String> response = (ApiSuccessResponse<String>) apiResponse;
					try {
						// The body is a JSON object whose "time" field holds the server time as a
						// long. On a JSON error the previous diff is kept.
						JSONObject jo = new JSONObject(response.data);
						String time = jo.getString("time");
						logD("net time " + time);
						netTime = Long.valueOf(time);
						deviceTime = System.currentTimeMillis();
						diff = netTime - deviceTime;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// Needed so that onRefresh receives PublishSuccessEvent. It is paired with the unregister
		// call in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Runs when the screen is destroyed, as the counterpart of the setOID call made after each
		// load.
		JPushReceiver.clear();
	}

	@Override
	protected void initView() {
		super.initView();
		width = ScreenUtil.getScreenWidth(mContext);
		initTitle("订单详情");
		// Removes the adapter-level click handling so that only the delegate listeners respond.
		mAdapter.setOnItemClickListener(null);
		// The detail is a single page, so loading more is off and pull-to-refresh reloads it.
		mRefreshLayout.setEnableLoadmore(false);
		mRefreshLayout.setEnableRefresh(true);
	}

	@Override
	protected void bindListener() {
		if (statusViewModel != null) {
			statusViewModel.getResourceLiveData().observe(this, new Observer<Resource<List<Object>>>() {
				@Override
				public void onChanged(@Nullable Resource<List<Object>> listResource) {
					updateProgressStatus(listResource.status);
					// Stops the refresh and load-more indicators on both success and failure.
					if (listResource.status == Status.SUCCESS || listResource.status == Status.FAIL) {
						if (mRefreshLayout.isRefreshing()) {
							mRefreshLayout.finishRefresh();
						}
						if (mRefreshLayout.isLoading()) {
							mRefreshLayout.finishLoadmore(0);
						}
					}
					if (listResource.status == Status.FAIL) {
						showToast(listResource.message);
					} else if (listResource.status == Status.SUCCESS && listResource.data != null) {
						// The list is rebuilt from scratch on every success. A successful but
						// empty result leaves the list cleared and the bottom bar unchanged.
						mData.clear();
						showEmptyView(false);
						if (!listResource.data.isEmpty()) {
							mBean = (OrderDetailBean) listResource.data.get(0);

							// A status that differs from the list's copy posts event type 1.
							// onRefresh here does not handle type 1.
							if (orderBean != null && (mBean.getO_status() != orderBean.getO_status())) {
								EventBus.getDefault().post(new PublishSuccessEvent(1));
							}

							// The distance is set only when a location is cached and the master's
							// latitude and longitude are both non-zero. calculateLineDistance
							// returns metres, so 2500 becomes 2.5 kilometres.
							AMapLocation aMapLocation = LocationManager.sAmapLocation;
							if (aMapLocation != null) {
								LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
								if (mBean.getBi_lat() != 0 && mBean.getBi_lon() != 0) {
									double distance = AMapUtils.calculateLineDistance(new LatLng(mBean.getBi_lat(), mBean.getBi_lon()), latLng);
									mBean.setDistance((float) distance / 1000f);
								}
							}
							// The step item is always added first. The notice and quote items that
							// come later are inserted around it.
							OrderStepBean stepBean = new OrderStepBean(mBean.getType());
							stepBean.setName(mBean.getO_project_three_name());
							stepBean.setStatus(mBean.getStatus());
							stepBean.setPublish_status(mBean.getPublish_status());
							mData.add(stepBean);

							// For status 3 or 5, or type -1, only the step item is shown and no
							// detail card.
							if (mBean.getStatus() != 3 && mBean.getStatus() != 5 && mBean.getType() != -1) {
								mData.add(mBean);
							}

							// Quotes are fetched only for an order that has status 0, type -1 and
							// publish_status 2. They arrive later and are added to mData then.
							if (mBean.getStatus() == 0 && mBean.getType() == -1 && mBean.getPublish_status() == 2) {
								getQuotes();
							}
							// A status 1 order gets a notice at index 0. showBottom also disables
							// the two-button bar for this status.
							if (mBean.getStatus() == 1) {
								ItemRollDelegate.StringListBean notice = new ItemRollDelegate.StringListBean();
								notice.add("订单已挂起，请联系师傅取消挂起");
								mData.add(0, notice);
							}
							mAdapter.notifyDataSetChanged();
							showBottom();
							// Must come after the step item is in mData, because getTimes looks
							// for that item to attach the times to.
							getTimes();
							JPushReceiver.setOID(mBean.getO_id());
						}
					}
				}
			});
		}
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				if (statusViewModel == null) {
					return;
				}
				// Pull-to-refresh reloads through the view model, and the result arrives in the
				// observer registered above.
				statusViewModel.loadDataInitial(false);
			}
		});
	}

	private void getTimes() {
		((OrderPubViewModel) statusViewModel).getTimes(id).observe(this, new Observer<ApiResponse<DataResp<List<OrderTimeBean>>>>() {
			@Override
			public void onChanged(@Nullable ApiResponse<DataResp<List<OrderTimeBean>>> response) {
				CodeResp.doResult(mContext, response, false, new CodeResp.onResult<DataResp<List<OrderTimeBean>>>() {
					@Override
					public void onSuccess(DataResp<List<OrderTimeBean>> model) {
						for (int i = 0; i < mData.size(); i++) {
							if (mData.get(i) instanceof OrderStepBean) {
								((OrderStepBean) (mData.get(i))).setTimes(model.getData());
								mAdapter.notifyItemChanged(i);
							}
						}
					}

					@Override
					public void onFail() {

					}
				});
			}
		});
	}

	@Override
	protected void initViewModel() {
		// The view model is told which order to load using the id read in resolveBundle.
		statusViewModel = CodeBaseVM.getViewModel(this, OrderPubViewModel.class);
		((OrderPubViewModel) statusViewModel).setId(id);
	}

	@Override
	protected void getData() {
		super.getData();
	}

	@Override
	protected void onDataAdd(int pageSize) {
		super.onDataAdd(pageSize);
	}

	private void showBottom() {
		// Statuses 3 and 5 have no bar. Statuses 2 and 4 get a single dial button. Any other
		// status falls through to the rules chosen by type.
		if (mBean.getStatus() == 3 || mBean.getStatus() == 5) {
			showBottom(0, false);
			return;
		}
		if (mBean.getStatus() == 2 || mBean.getStatus() == 4) {
			// 联系师傅
			showBottom(1, true);
			setButtonText1(0);
			return;
		}
		switch (mBean.getType()) {
			case 1:
			case 2:
			case 0:
				// count is a code, not a number of buttons. 2 means refund plus complaint, 1 means
				// refund only, 11 means complaint only, and 0 means no bar. Example: not
				// complained and not refunded gives 2.
				int count = 11;
				if (mBean.isHasComplained() && mBean.isRefund()) {
					count = 0;
				} else if (!mBean.isHasComplained() && !mBean.isRefund()) {
					count = 2;
				} else if (mBean.isHasComplained() || mBean.isRefund()) {
					if (mBean.isHasComplained()) {
						count = 1;
					} else {
						count = 11;
					}
				} else {
					count = 0;
				}
				if (count > 0) {
					if (count == 2) {
						showBottom(2, true);
						setButtonText2(1, 2);
					} else if (count == 1) {
						showBottom(1, true);
						setButtonText1(1);
					} else if (count == 11) {
						showBottom(1, true);
						setButtonText1(2);
					}
				} else {
					showBottom(0, false);
				}
				break;
			// Type 3 offers acceptance, with complaint in front of it unless a complaint was
			// already filed.
			case 3:
				// 2投诉;3验收服务
				if (mBean.isHasComplained()) {
					showBottom(1, true);
					setButtonText1(3);
				} else {
					showBottom(2, true);
					setButtonText2(2, 3);
				}
				break;
			case 4:
				// 2投诉;4售后;5评价
				List<Integer> types = new ArrayList<>();
				if (!mBean.isHasComplained()) {
					types.add(2);
				}
				String op_aftersale_time = mBean.getOp_aftersale_time();
				try {
					// If the deadline cannot be parsed, the after-sale option is dropped, but the
					// comment option is still checked.
					long deadline = DateTypeChangeUtil.timeStrToNumberAll(op_aftersale_time);
					// 未申请过售后且仍在售后截止时间之前才可申请售后
					if (!mBean.isAfter() && (System.currentTimeMillis() + diff < deadline)) {
						types.add(4);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (!mBean.isComment()) {
					types.add(5);
				}
				if (types.size() == 3) {
					showBottom(3, true);
					setButtonText3(types.get(0), types.get(1), types.get(2));
				} else if (types.size() == 2) {
					showBottom(2, true);
					setButtonText2(types.get(0), types.get(1));
				} else if (types.size() == 1) {
					showBottom(1, true);
					setButtonText1(types.get(0));
				} else {
					showBottom(0, false);
				}
				break;
			default:
				showBottom(0, false);
				break;
		}
	}

	/**
	 * Must run after showBottom has inflated the matching layout, because the text view is looked
	 * up inside bottomView. The stored index is what onClick passes to toAction.
	 */
	private void setButtonText1(int position) {
		TextView textView = bottomView.findViewById(R.id.tv_contact);
		textView.setText(Button_Txts[position]);
		type_1 = position;
		textView.setOnClickListener(this);
	}

	/**
	 * Fills tv_21 and tv_22 of the two-button layout and records their action indices for onClick.
	 */
	private void setButtonText2(int position1, int position2) {
		TextView textView = bottomView.findViewById(R.id.tv_21);
		textView.setText(Button_Txts[position1]);
		type_21 = position1;
		textView.setOnClickListener(this);
		TextView textView2 = bottomView.findViewById(R.id.tv_22);
		textView2.setText(Button_Txts[position2]);
		type_22 = position2;
		textView2.setOnClickListener(this);
	}

	/**
	 * Fills tv_31, tv_32 and tv_33 in the order given and records their action indices for
	 * onClick.
	 */
	private void setButtonText3(int position1, int position2, int position3) {
		TextView textView = bottomView.findViewById(R.id.tv_31);
		textView.setText(Button_Txts[position1]);
		type_31 = position1;
		textView.setOnClickListener(this);
		TextView textView2 = bottomView.findViewById(R.id.tv_32);
		textView2.setText(Button_Txts[position2]);
		type_32 = position2;
		textView2.setOnClickListener(this);
		TextView textView3 = bottomView.findViewById(R.id.tv_33);
		textView3.setText(Button_Txts[position3]);
		type_33 = position3;
		textView3.setOnClickListener(this);
	}

	private void showBottom(int count, boolean isShow) {
		// Does nothing unless the content view is a FrameLayout. If it is, any old bar is detached
		// first, so repeated loads never stack bars, and isShow false only removes it.
		if (mContentView instanceof FrameLayout) {
			if (bottomView != null) {
				if (bottomView.getParent() != null) {
					((ViewGroup) bottomView.getParent()).removeView(bottomView);
				}
			}
			if (isShow) {
				int layoutId = R.layout.view_bottom_button_1;
				// Counts other than 2 and 3 fall back to the single-button layout.
				if (count == 2) {
					layoutId = R.layout.view_bottom_button_2;
				} else if (count == 3) {
					layoutId = R.layout.view_bottom_button_3;
				}
				// Inflating against the parent without attaching gives correct measurement. The
				// bar is then added with explicit bottom gravity so that it sits over the list.
				bottomView = getLayoutInflater().inflate(layoutId, ((ViewGroup) mContentView), false);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				((FrameLayout) mContentView).addView(bottomView, params);
				if (count == 2) {
					// A status 1 order keeps both buttons of a two-button bar visible but
					// disabled.
					if (mBean.getStatus() == 1) {
						bottomView.findViewById(R.id.tv_21).setEnabled(false);
						bottomView.findViewById(R.id.tv_22).setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Supplies only the order id, so no status comparison with a list bean takes place.
	 */
	public static Fragment newInstance(String id) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_ID", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Fragment newInstance(String id, boolean hasComment) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_ID", id);
		bundle.putBoolean("KEY_HAS", hasComment);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Passing the list bean lets bindListener notice a status change and post event type 1.
	 */
	public static Fragment newInstance(String id, OrderBean orderBean) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_ID", id);
		bundle.putSerializable("KEY_BEAN", orderBean);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Bottom-bar ids run the action recorded for them. tv_comment and tv_after_sale open their
		// screens directly.
		switch (v.getId()) {
			case R.id.tv_21:
				toAction(type_21);
				break;
			case R.id.tv_22:
				toAction(type_22);
				break;
			case R.id.tv_31:
				toAction(type_31);
				break;
			case R.id.tv_32:
				toAction(type_32);
				break;
			case R.id.tv_33:
				toAction(type_33);
				break;
			case R.id.tv_contact:
				toAction(type_1);
				break;
			case R.id.tv_comment:
				startActivity(GetFragmentActivity.getIntent(mContext, CommentFragment.class).putExtra("KEY_ID", id));
				break;
			case R.id.tv_after_sale:
				startActivity(new Intent(mContext, AskAftersaleActivity.class));
				break;
		}
	}

	private void toAction(int type) {
		// The switch values match the Button_Txts indices. -1 and any other value do nothing.
		switch (type) {
			case 0:
				startActivity(CommonIntent.makeDialIntent(mBean.getBi_phone()));
				break;
			case 1:
				// The refund form gets the project name, the actual amount, and the master's phone
				// under KEY_URL.
				startActivity(GetFragmentActivity.getIntent(mContext, AskRefundFragment.class).putExtra("KEY_ID", id).putExtra("KEY_TITLE", mBean.getO_project_three_name())
						.putExtra("KEY_DATA", mBean.getO_actual_amount()).putExtra("KEY_URL", mBean.getBi_phone()));
				break;
			case 2:
				startActivity(GetFragmentActivity.getIntent(mContext, AskComplaintFragment.class).putExtra("KEY_ID", id));
				break;
			case 3:
				checkDialog();
				break;
			case 4:
				startActivity(GetFragmentActivity.getIntent(mContext, AskAftersaleFragment.class).putExtra("KEY_ID", id));
				break;
			case 5:
				startActivity(GetFragmentActivity.getIntent(mContext, CommentFragment.class).putExtra("KEY_ID", id));
				break;
			default:
				break;
		}
	}

	private void check() {
		OrderPubViewModel vm = (OrderPubViewModel) statusViewModel;
		// The loading state is cleared as soon as any response arrives, before success or failure
		// is handled.
		setLoading();
		vm.checkOrder(id).observe(this, new Observer<ApiResponse<CodeResp>>() {
			@Override
			public void onChanged(@Nullable ApiResponse<CodeResp> response) {
				setSuccess();
				CodeResp.doResult(mContext, response, new CodeResp.onResult<CodeResp>() {
					@Override
					public void onSuccess(CodeResp model) {
						// jump
						startActivity(GetFragmentActivity.getIntent(mContext, CheckPassFragment.class).putExtra("KEY_ID", id).putExtra("KEY_DATA", mBean.getBi_phone()));
						// Posted after a successful acceptance. onRefresh reacts only to types 0
						// and 2.
						EventBus.getDefault().post(new PublishSuccessEvent());
					}

					@Override
					public void onFail() {

					}
				});
			}
		});
	}

	private void checkDialog() {
		// The acceptance request runs only after the positive button, and the dialog is dismissed
		// right after the request starts.
		final ConfirmDialog dialog = new ConfirmDialog(mContext, 0);
		dialog.setTv_title("验收服务");
		dialog.setStatusText("确认要验收吗？");
		dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
			@Override
			public void onClick(int which) {
				check();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void getQuotes() {
		// The quote response sets loading back to success whatever its outcome.
		setLoading();
		((OrderPubViewModel) statusViewModel).getQuote(mBean.getO_id()).observe(this, new Observer<ApiResponse<DataTimeResp<List<MasterQuoteBean>>>>() {
			@Override
			public void onChanged(@Nullable ApiResponse<DataTimeResp<List<MasterQuoteBean>>> response) {
				setSuccess();
				CodeResp.doResult(mContext, response, false, new CodeResp.onResult<DataTimeResp<List<MasterQuoteBean>>>() {
					@Override
					public void onSuccess(DataTimeResp<List<MasterQuoteBean>> model) {
						LatLng latLng = null;
						AMapLocation aMapLocation = LocationManager.sAmapLocation;
						if (aMapLocation != null) {
							latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
						}
						// An empty quote list adds nothing and leaves hire_time_deadline
						// unchanged.
						if (ViewUtil.isListEmpty(model.getData())) {
						} else {
							int size = model.getData().size();
							if (latLng != null) {
								if (size > 0) {
									for (int i = 0; i < size; i++) {
										MasterQuoteBean bean = model.getData().get(i);
										if (bean.getBi_lat() != 0 && bean.getBi_lon() != 0) {
											double distance = AMapUtils.calculateLineDistance(new LatLng(bean.getBi_lat(), bean.getBi_lon()), latLng);
											bean.setDistance((float) distance / 1000f);
										}
									}
								}
							}
							// The deadline notice goes to index 0. If the hire time cannot be
							// parsed, the notice is skipped, but the quotes are still appended.
							ItemRollDelegate.StringListBean bean = new ItemRollDelegate.StringListBean();
							try {
								// tv_next compares against this value.
								hire_time_deadline = DateTypeChangeUtil.timeStrToNumberAll(model.getHire_time());
								bean.add("雇佣截止时间："+DateTypeChangeUtil.stampToDateHM(hire_time_deadline));
								mData.add(0, bean);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// Quotes are appended after the step and detail items, so they appear
							// below them.
							mData.addAll(model.getData());
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFail() {
					}
				});
			}
		});
	}

	/**
	 * Converts a time string to date plus hour and minute. It returns null when parsing fails.
	 */
	public static String getTime(String s) {
		try {
			long time = DateTypeChangeUtil.timeStrToNumberAll(s);
			return DateTypeChangeUtil.stampToDateHM(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as above but keeps only the hour and minute.
	 */
	public static String getTimeHM(String s) {
		try {
			long time = DateTypeChangeUtil.timeStrToNumberAll(s);
			return DateTypeChangeUtil.stampToHourMinute(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void refresh() {
		// Public hook that reloads through the base class's getData.
		getData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefresh(PublishSuccessEvent event) {
		// Type 0 reloads whatever the order. Type 2 reloads only when its id equals this order's
		// id, and equals is called on the event's id.
		if (event.getType() == 0) {
			getData();
		} else if (event.getType() == 2) {
			if (event.getId().equals(id)) {
				statusViewModel.loadDataInitial(false);
			}
		}
	}
}
