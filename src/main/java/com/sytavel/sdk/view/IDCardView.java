/*
 * Shows an overlay window for real-name registration. The user enters a name and an ID number, the
 * number is checked locally, and both are sent through IdCardController. The constructor inflates
 * and adds the view, sets the title, and then wires the OK button. The close button is hidden, and
 * in this file the window only closes after a successful request.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavel.hzcommon.utils.IdCardUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.IdCardController;

/** 实名认证
 */

public class IDCardView extends BaseView {

    public EditText nameText;
    public EditText idCardText;
    public Button okBtn;
    public TextView titleText;
    public ImageView returnBtn;

    public IDCardView(Activity activity) {
        super(activity);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        titleText.setText("实名信息登记");
    }

    private void initListener() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the ID number is not, so spaces around the ID reach the
                // validator and the request as typed.
                String name = nameText.getText().toString().trim();
                String idCard = idCardText.getText().toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                    ToastUtil.showToast(mActivity, "请输入真实信息");
                } else {
                    IdCardUtil idcard = new IdCardUtil(idCard);
                    // A result of 0 from isCorrect means the number passed. Any other value shows
                    // getErrMsg and sends no request.
                    if (idcard.isCorrect() ==0) {
                        IdCardController.getInstance().requestIdCard(mActivity, name, idCard, new BaseController.RequestCallback() {

                            @Override
                            public void onSuccess() {
                                // Only success closes the window. A failure does nothing here, so
                                // the form stays open for another try.
                                removeAllWindow();
                            }

                            @Override
                            public void onFaild() {
                            }
                        });
                    } else {
                        ToastUtil.showToast(mActivity,idcard.getErrMsg());
                    }
                }
            }
        });

    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_idcard"), null);
        // Set before addView so the window opens with the translucent animation.
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        try {
            if (wManager != null && wmParams != null && baseView != null)
                wManager.addView(baseView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "text_name"));
        returnBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_close"));
        // Hiding the close button leaves OK as the only control in the window.
        returnBtn.setVisibility(View.GONE);
        okBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_ok"));
        nameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_name"));
        idCardText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_idcard"));

    }

}
