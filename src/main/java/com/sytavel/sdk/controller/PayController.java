/*
 * Drives in-app payment against the SDK's server. requestPayMode asks which payment route to use,
 * requestOfficialPay creates a server order, and requestPayReceipt verifies a receipt before it
 * reports success through SDKAgent and HZTrack. requestGetOrder checks one order's status on its
 * own. The UI-driven requests show WheelLoading and store the activity in the inherited mActivity,
 * which later timer-driven retries reuse. Receipts that fail verification go into failReceiptList
 * and checkFaildReceipt retries them one at a time, with failReceiptCount shared across those
 * retries.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.R;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.sdk.view.WheelLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayController extends BaseController {
	/**
	 * Set by each constructor call, so getInstance returns the most recently built controller, and
	 * null before any has been built.
	 */
	public static PayController instance;
	/**
	 * Receipts waiting for another verification attempt. checkFaildReceipt always takes index 0,
	 * and failed attempts are appended to the end.
	 */
	public ArrayList<PaymentReceipt> failReceiptList = new ArrayList<PaymentReceipt>();
	/**
	 * Number of retries scheduled in the current run. It scales the retry delay (count × 30 s) and
	 * is compared against eight times the list size to stop. A successful verification or a
	 * cancelled dialog resets it to 0.
	 */
	public int failReceiptCount = 0;
	public PayController() {
		super();
		SDKAgent.getInstance().setActivityCallback(this);
		instance = this;
	}

	public static PayController getInstance(){
		return instance;
	}

	/*
	polymerization  order parameters
	 */
	public Map<String, Object> getPayParams(Payment payment){
		// Builds the order body sent by requestOfficialPay. Game id and channel come from the
		// current user info, and everything else comes from the Payment.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gameId",getUserInfo().gameId);
		map.put("server", payment.getServer());
		map.put("roleId",payment.getRoleId());
		map.put("rolename", payment.getRolename());
		map.put("level", payment.getLevel());
		map.put("outOrderNo",payment.getOutOrderNo());
		map.put("amount",payment.getAmount());
		map.put("productId",payment.getProductId());
		map.put("channel",getUserInfo().channel);
		
		return map;
	}

	public void officialPay(Activity activity, Payment payment){

	}

	public void requestGetOrder(final String productId, final String orderNo ){
		HZSDKLog.d("查询订单:" + orderNo);
		// The order number is appended to the path as is, so orderNo "A1" gives the API url
		// followed by order/A1.
		String url = SDKApi.getApiUrl() + "order/" + orderNo;
		HttpUtil.Callback callback = new HttpUtil.Callback() {
			@Override
			public void onResponse(JSONObject jsonObject) throws Exception {
				// A null response or a non-zero code is dropped silently: nothing is shown and no
				// failure is reported.
				if(jsonObject == null){
					return;
				}
				int code = jsonObject.getInt("code");
				if (code == 0){
					int status = jsonObject.getInt("status");
					// Only status 2 or 3 counts as paid. In that case the server's amount is
					// passed to SDKAgent.onPaySuccess2 and to HZTrack as an other-purchase event.
					if(status == 2 || status == 3){
						int amount = jsonObject.getInt("amount");
						SDKAgent.getInstance().onPaySuccess2(productId, amount);
						PaymentSuccess paymentSuccess = new PaymentSuccess();
						paymentSuccess.setProductId(productId);
						paymentSuccess.setAmount(amount);
						HZTrack.getInstance().trackOtherPurchase(paymentSuccess);
					}
				}
			}
		};
		httpGet(url, null, callback);
	}

	public void queryPurchasesInApp(){

	}

	public void officialPayConsume(PaymentReceipt data){

	}

	public boolean requestOfficialPay(final Activity activity, final Payment data) {
		this.mActivity = activity;
		WheelLoading.getInstance().show(activity);

		String url = SDKApi.getApiUrl()+"pay";
		HttpUtil.Callback callback = new HttpUtil.Callback() {
			@Override
			public void onResponse(JSONObject jsonObject) throws Exception {
				// The spinner is dismissed first in the callback, whatever the outcome.
				WheelLoading.getInstance().dismiss();
				if(jsonObject == null){
					networkFail(activity);
					return;
				}
				int code = jsonObject.getInt("code");
				if (code == 0){
					// 下单成功
					String token = jsonObject.getString("token");
					String orderNo = jsonObject.getString("orderNo");
					// Token and order number are written onto the same Payment, so officialPay
					// receives the server's order identity on that object.
					data.setToten(token);
					data.setOrderNo(orderNo);

					officialPay(activity, data);
				}else {
					ToastUtil.showToast(activity,  jsonObject.getString("msg"));
					onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, jsonObject.getString("msg"));
				}
			}
		};

		// The request is asynchronous: true is returned at once, before the order is created or
		// rejected.
		HttpUtil.httpPost(url, HZData.getInstance().getTokenData(), getPayParams(data), callback);
		return true;
	}

	public void requestPayMode(final Activity activity, final Payment data){
		this.mActivity = activity;
		WheelLoading.getInstance().show(activity);

		Map<String, Object> templateMap = new HashMap<String, Object>();
		templateMap.put("gameId", getUserInfo().gameId);
		templateMap.put("level", data.getLevel());
		// Besides user info and level, the current Wi-Fi SSID from DeviceUtil goes into the
		// request.
		templateMap.put("ssid", DeviceUtil.getWifiSSID(activity));
		templateMap.put("channel", getUserInfo().channel);

		String url = SDKApi.getApiUrl()+"mode";
		HttpUtil.Callback callback = new HttpUtil.Callback() {
			@Override
			public void onResponse(JSONObject jsonObject) throws Exception {
				WheelLoading.getInstance().dismiss();
				if(jsonObject == null){
					networkFail(activity);
					return;
				}
				int code = jsonObject.getInt("code");
				if (code == 0) {
					String official = jsonObject.getString("official");
					String mode = jsonObject.getString("mode");
					String discount = jsonObject.getString("discount");
					long points = jsonObject.getLong("points");

					data.setDiscount(discount);
					data.setMode(mode);
					data.setPoints(points);

					// Product type 1 overrides the server's choice and always takes the
					// requestOfficialPay path.
					if(data.getProductType() == 1){
						official = "0";
					}

					// official "2" goes to onOtherSelect, "1" opens SdkWebView's pay page, and any
					// other value, including "0", creates an order via requestOfficialPay.
					// Discount, mode and points are stored on the Payment first, so every route
					// sees them.
					if (official.equals("2")) {
						onOtherSelect(activity, data);
					} else if (official.equals("1")) {
						new SdkWebView(mActivity).loadPay(data);
					} else {
						requestOfficialPay(activity, data);
					}
				} else {
					ToastUtil.showToast(activity,  jsonObject.getString("msg"));
					onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, jsonObject.getString("msg"));
				}
			}
		};

		httpPost(url, templateMap, callback);
	}

	public void onOtherSelect(Activity activity, Payment data){

	}

	public void requestPayReceipt(final Activity activity, final PaymentReceipt data, final Boolean showTips){
		this.mActivity = activity;
		// showTips separates a user-started check, which shows a spinner, toasts and a retry
		// dialog, from a background retry by checkFaildReceipt, which passes false and shows none
		// of these.
		if(showTips) {
			WheelLoading.getInstance().show(activity);
		}
		HZSDKLog.d("请求验证订单号:"+data.getUrl());

		HttpUtil.Callback callback = new HttpUtil.Callback() {
			@Override
			public void onResponse(JSONObject jsonObject) throws Exception {
				if(showTips){
					WheelLoading.getInstance().dismiss();
				}

				// A null response and a non-zero code both fall through to the failure handling
				// below.
				if(jsonObject != null){
					int code = jsonObject.getInt("code");
					if (code == 0) {
						HZSDKLog.d("SytavelSdkLog-----订单验证成功 "+jsonObject.getString("msg"));

						String productId = jsonObject.getString("productId");
						int amount = jsonObject.getInt("amount");

						// officialPayConsume runs before the success callbacks, and the purchase
						// is tracked only when the server's amount is positive.
						officialPayConsume(data);

						if(showTips) {
							ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "pay_success"));
						}

						SDKAgent.getInstance().onPaySuccess(productId);

						if(amount > 0){
							PaymentSuccess paymentSuccess = new PaymentSuccess();
							paymentSuccess.setProductId(productId);
							paymentSuccess.setAmount(amount);
							HZTrack.getInstance().trackPurchase(paymentSuccess);
						}

						// Success resets the retry counter and immediately starts on the next
						// queued receipt, if any.
						failReceiptCount = 0;
						checkFaildReceipt();

						return;
					}
				}

				if(showTips){
					// The dialog cannot be cancelled. Retry re-runs this request with showTips
					// true, while the negative button queues the receipt and starts a fresh retry
					// run with the counter at 0.
					AlertDialog.Builder   builder=new AlertDialog.Builder(activity);
					builder.setCancelable(false);
					builder.setTitle(activity.getString(R.string.receipt1));
					builder.setMessage(activity.getString(R.string.receipt2));
					builder.setPositiveButton(activity.getString(R.string.receipt3), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WheelLoading.getInstance().show(activity);
							requestPayReceipt(activity,data,true);
						}
					});
					builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							failReceiptList.add(data);
							failReceiptCount = 0;
							checkFaildReceipt();
						}
					});
					builder.show();

				}else {
					// A failed background retry goes back to the end of the queue without
					// resetting the counter, so the next delay is 30 s longer.
					failReceiptList.add(data);
					checkFaildReceipt();
				}

				// This runs on every failed attempt, background retries included. It runs right
				// after the dialog is shown or the retry is scheduled, not after the user answers.
				onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED, "订单验证失败");
			}
		};

		httpPost(data.getUrl(), data.getParams(), callback);
	}

	// Retries the oldest failed receipt after a growing delay, at most 8 times per pending receipt.
	private void checkFaildReceipt(){
		if(failReceiptList.isEmpty()){
			return;
		}

		HZSDKLog.d("验证订单失败:"+failReceiptCount);

		// Example with one queued receipt: the delays are 0, 30, 60 … 210 s for counts 0 to 7. At
		// count 8, 8 >= 1×8, so the receipt stays queued with no further retry until a new run
		// resets the counter.
		if(failReceiptCount >= failReceiptList.size()*8){
			return;
		}

		final PaymentReceipt paymentReceipt = failReceiptList.remove(0);

		// Each retry uses its own Timer, which the task cancels so the Timer's thread ends after
		// the single run. The task runs on that thread and uses whatever mActivity holds at that
		// moment.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				requestPayReceipt(mActivity, paymentReceipt,false);
			}
		}, failReceiptCount*30000);
		// The counter is incremented after scheduling, so the first retry of a run fires with no
		// delay.
		failReceiptCount++;
	}
}
