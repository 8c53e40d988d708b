/*
 * Base activity that forwards its lifecycle callbacks, activity results and permission results to
 * HZActivityDelegate, so a subclass gets the SDK hooks without calling the delegate itself. For
 * onCreate and onActivityResult the delegate runs before super; for the other callbacks it runs
 * after super.
 */
package com.sytavel.hzplatform;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有的Activity需要继承该Activity，否则无法正常使用SDK
 * 也可以注册回调监听，然后在相应的回调中调用HZActivityDelegate的回调函数
 */
public class HZActivity extends AppCompatActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the result before the superclass dispatches it to any fragments.
        HZActivityDelegate.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the delegate's locale change is already applied when
        // the subclass goes on to inflate its views.
        HZActivityDelegate.onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For the activity the SDK was inited with, this also resets HZPlatform's init flag, so
        // init is needed again.
        HZActivityDelegate.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        HZActivityDelegate.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HZActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        HZActivityDelegate.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        HZActivityDelegate.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        HZActivityDelegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        HZActivityDelegate.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        HZActivityDelegate.onUserLeaveHint();
    }
}
