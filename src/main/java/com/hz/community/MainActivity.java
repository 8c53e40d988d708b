/*
 * Entry activity that passes its lifecycle, activity-result and permission-result callbacks to
 * HZActivityDelegate and starts the SDK wrapper once it is created. Most hooks let
 * PandoraEntryActivity run first and then notify the delegate. onCreate and onActivityResult
 * notify the delegate first.
 */
package com.hz.community;

import android.content.Intent;
import android.os.Bundle;

import com.sytavel.hzplatform.HZActivityDelegate;

import io.dcloud.PandoraEntryActivity;

/**
 * Description:entry page
 */
public class MainActivity extends PandoraEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate receives the saved state before PandoraEntryActivity runs its own onCreate.
        HZActivityDelegate.onCreate(this,savedInstanceState);
        super.onCreate(savedInstanceState);

        // SdkHelper.login later passes the activity stored here to the platform, so this init must
        // run before any login request arrives.
        SdkHelper.init(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results reach the delegate before the base class sees them.
        HZActivityDelegate.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HZActivityDelegate.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        HZActivityDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        HZActivityDelegate.onResume();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        HZActivityDelegate.onUserLeaveHint();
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
    public void onDestroy() {
        super.onDestroy();
        HZActivityDelegate.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        HZActivityDelegate.onRestart();
    }

}
