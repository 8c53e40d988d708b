/*
 * Builds and shows the account login overlay. It inflates a layout looked up by resource name,
 * adds it to the window manager, fills it from saved accounts and wires the click handlers. The
 * constructor must run initView, initData and initListener in that order, because the later two
 * use the widget fields that initView assigns. Password login and every third-party button share
 * one RequestCallback: success removes the overlay windows, and failure only hides the loading
 * dialog. Register and forgot-password hand off to RegisterView or SdkWebView.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserAccounts;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;
import com.sytavel.sdk.controller.login.FaceBookController;
import com.sytavel.sdk.controller.login.GoogleController;
import com.sytavel.sdk.controller.login.HuaweiController;
import com.sytavel.sdk.controller.login.TwitterController;
import com.sytavel.sdk.controller.login.VKController;
import com.sytavel.sdk.view.item.LoginSwitchAccountItem;
import com.sytavel.sdk.view.item.LoginSwitchAccountItemAdd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 账号登录界面
 */
public class LoginView extends BaseView {

	/**
	 * Widget fields are public and assigned only in initView, so they stay null until the
	 * constructor has run it.
	 */
	public Button loginBtn;
	public TextView registerBtn;
	public EditText userNameText;
	public EditText passWordText;
	public ImageView showPassword;
	public TextView titleText;
	public ImageView returnBtn;
	public ImageView aclistBtn;
	public TextView forgetPassword;
	
	public Button facebookBtn;
	public Button googleBtn;
	public Button twitterBtn;
	public Button huaweiBtn;
	public Button vkBtn;
	
	/**
	 * account_list is the drop-down panel that aclistBtn toggles, and ll_account_list is the
	 * container its rows are added to.
	 */
	public RelativeLayout account_list;
	public RelativeLayout otherLayout;
	public LinearLayout ll_account_list;
	/**
	 * Reassigned from UserAccountUtil on every initData run.
	 */
	public UserAccounts accounts;
	
	public LoginView(Activity mActivity) {
		super(mActivity);
		
		// initData and initListener dereference fields set by initView, so reordering these calls
		// would throw NullPointerException.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Clears a view from an earlier build before inflating a new one, so overlays are not
		// stacked.
		if (baseView != null) {
			removeAllWindow();
		}
		// The layout and all ids are resolved by name at runtime, so a name missing from the host
		// resources leaves findViewById returning null.
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_login"), null);
		
		// Set before addView, because the window reads wmParams when it is added.
		wmParams.windowAnimations = android.R.style.Animation_Translucent; // 渐显动画
		try {
			if( wManager!=null ){
				if (wmParams != null && baseView != null) { 
					// A failed add is only printed, and the widgets below are still looked up on
					// the detached view.
					wManager.addView(baseView, wmParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loginBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_login"));
		registerBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_register"));
		userNameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_username"));
		passWordText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_password"));
		showPassword = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_show"));
		titleText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "text_name"));
		returnBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_close"));
		returnBtn.setVisibility(View.GONE);
		aclistBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_aclist"));
		forgetPassword = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_forget"));
		facebookBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "fb_btn"));
		googleBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "google_btn"));
		twitterBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tw_btn"));
		otherLayout = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "otherLayout"));
		huaweiBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "huawei_btn"));
		vkBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "vk_btn"));
		
		account_list = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_list"));
		// INVISIBLE keeps the panel's layout space. The toggle handler switches only between
		// INVISIBLE and VISIBLE.
		account_list.setVisibility(View.INVISIBLE);
		ll_account_list = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_account_list"));

		// Parallel arrays: supports[i] decides the visibility of others[i], so both must keep the
		// same provider order.
		Button[] others = new Button[] {googleBtn, facebookBtn, twitterBtn, huaweiBtn, vkBtn};
		Boolean[] supports = new Boolean[]{GoogleController.getInstance().isSupport(), FaceBookController.getInstance().isSupport(),
											TwitterController.getInstance().isSupport(), HuaweiController.getInstance().isSupport(),
											VKController.getInstance().isSupport()};

		// Counts the shown providers. If only two controllers report support, sum is 2 and the row
		// appears with two buttons. With 0 the whole otherLayout row is hidden.
		int sum = 0;
		//动态设置界面按钮是否显示
		for (int i = 0; i < supports.length; i++) {
			if (supports[i]) {
				others[i].setVisibility(View.VISIBLE);
				sum++;
			} else {
				others[i].setVisibility(View.GONE);
			}
		}

		if (sum > 0) {
			otherLayout.setVisibility(View.VISIBLE);
		} else {
			otherLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化数据
	 */
	private void initData() {	
		titleText.setText( ResourceHelper.getStringById(mActivity, "login_usern"));
		// Clearing first means a repeat run rebuilds the rows instead of appending duplicates.
		ll_account_list.removeAllViews();
		accounts = UserAccountUtil.getUserAccountList(mActivity);
		// With no saved accounts, neither the switch button nor any row, including the add row, is
		// built.
		if(accounts.size() > 0) {
			aclistBtn.setVisibility(View.VISIBLE);
			int index = 0;
			for (UserAccount userAccount : accounts.getAccounts()) {
				// Accounts with an empty password get no row and do not advance index, so index
				// counts shown rows only. For saved [A without password, B, C], B becomes row 0
				// and prefills the fields, and C becomes row 1.
				if( !TextUtils.isEmpty(userAccount.getPassWord()) ){
					if(index == 0) {
						userNameText.setText(userAccount.getUserName());
						passWordText.setText(userAccount.getPassWord());
					}
					// Choosing a row copies its credentials into the fields and closes the panel.
					// Logging in still needs a tap on loginBtn.
					ll_account_list.addView(new LoginSwitchAccountItem(mActivity, userAccount, index, new LoginSwitchAccountItem.onItemListener() {
						@Override
						public void OnItemDeleteListener(UserAccount ua) {
							
						}
						
						@Override
						public void OnItemClickListener(UserAccount ua) {
							userNameText.setText(ua.getUserName());
							passWordText.setText(ua.getPassWord());
							account_list.setVisibility(View.INVISIBLE);
						}
					}));
					index++;
				}
			
			}	
			// Always appended last. Clicking it replaces this overlay with a RegisterView.
			ll_account_list.addView(new LoginSwitchAccountItemAdd(mActivity, new LoginSwitchAccountItem.onItemListener() {
				@Override
				public void OnItemClickListener(UserAccount ua) {
					removeAllWindow();
					new RegisterView(mActivity);
				}
				
				@Override
				public void OnItemDeleteListener(UserAccount ua) {
					
				}
			}));
		} else {
			aclistBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化按钮点击事件
	 */
	private void initListener() {	
		// Shared by password login and all providers. onFaild keeps the overlay open, so the user
		// can retry.
		final BaseController.RequestCallback callBack = new BaseController.RequestCallback(){		
			@Override
			public void onSuccess() {
				removeAllWindow();
			}
			
			@Override
			public void onFaild() {
				dismissLoadingDialog();
			}
		};
		
		//登录按钮
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HZTrack.getInstance().trackEvent("hz_click_button_login");
				// The username is trimmed but the password is not, so spaces in a password are
				// sent as typed.
				String userName = userNameText.getText().toString().trim();
				String passWord = passWordText.getText().toString();
				// Both fields are required. If either is empty, only a toast is shown and no
				// request is made.
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
					ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "length_empty"));
				} else {		
					// The dialog is shown before the request and is dismissed by the callback's
					// onFaild on failure.
					showLoadingDialog();
					LoginController.getInstance().requestLogin(mActivity, userName, passWord, callBack);
				}
			}
		});
			
		//注册按钮
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAllWindow();
				new RegisterView(mActivity);
			}
		});
		
		//是否显示密码按钮
		showPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickShowPassword();
			}
		});
		
		//忘记密码
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The HZPlatform isTest flag picks the test or the live endpoint.
					String str = HZPlatform.getInstance().isTest ? "http://test.sdk.example:8083/hzsdk/userCenter/user/forgot" : "https://sdk.example/hzsdk/userCenter/user/forgot";
					// The query is built from getUserInfo(), and only gameName is URL-encoded. v
					// adds a random number, so every load gets a different query string. The catch
					// exists only because encode declares the exception, which UTF-8, a charset
					// every JVM must support, never raises.
					new SdkWebView(mActivity).loadUrl(str + "?lang=" + getUserInfo().lang + "&theme="+getUserInfo().theme +"&gameName=" + URLEncoder.encode(getUserInfo().gameName,"UTF-8")+"&gameId="+getUserInfo().gameId+"&v="+Math.random(), ResourceHelper.getStringById(mActivity, "foget_password"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		
		//切换帐号
		aclistBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the panel between VISIBLE and INVISIBLE.
				if (account_list.getVisibility() == View.VISIBLE) {
					account_list.setVisibility(View.INVISIBLE);
				} else {
					account_list.setVisibility(View.VISIBLE);
				}
			}
		});
		//facebook
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored while WheelLoading reports it is showing, so a second provider
				// login cannot start during one in progress.
				if (WheelLoading.isShow) {
					return;
				}
				showLoadingDialog();
				FaceBookController.getInstance().login(mActivity, callBack);
			}
		});
		//google
		googleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (WheelLoading.isShow) {
					return;
				}
				showLoadingDialog();	
				GoogleController.getInstance().login(mActivity, callBack);
			}
		});
		//twitter
		twitterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (WheelLoading.isShow) {
					return;
				}
				showLoadingDialog();	
				TwitterController.getInstance().login(mActivity, callBack);
			}
		});

		//Huawei
		huaweiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (WheelLoading.isShow) {
					return;
				}
				showLoadingDialog();
				HuaweiController.getInstance().login(mActivity, callBack);
			}
		});

		//vk
		vkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (WheelLoading.isShow) {
					return;
				}
				showLoadingDialog();
				VKController.getInstance().login(mActivity, callBack);
			}
		});
	}
	
	
	/**
	 * 是否显示密码
	 */
	public void clickShowPassword() {
		// The button's selected state stores the toggle, and each click inverts it.
		// HideReturnsTransformationMethod shows the password as plain text, while
		// PasswordTransformationMethod masks it again.
		boolean isShow = !showPassword.isSelected();
		showPassword.setSelected(isShow);
		if ( isShow) {
			showPassword.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "eyes_open"));
			passWordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			showPassword.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "eyes_close"));
			passWordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

}
