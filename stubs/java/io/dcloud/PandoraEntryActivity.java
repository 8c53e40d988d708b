// Stands in for uni-app's PandoraEntryActivity (the host's entry page): gives the page the native modules registered at start.
package io.dcloud;

import android.app.Activity;

import io.dcloud.application.DCloudApplication;
import io.dcloud.feature.uniapp.common.UniModule;

public class PandoraEntryActivity extends Activity {
    /** What the page's uni.requireNativePlugin(name) gets: a new instance of the module registered under name, or null. */
    public UniModule requireNativePlugin(String name) throws ReflectiveOperationException {
        String cls = DCloudApplication.modules.get(name);
        return cls == null ? null : (UniModule) Class.forName(cls).getDeclaredConstructor().newInstance();
    }
}
