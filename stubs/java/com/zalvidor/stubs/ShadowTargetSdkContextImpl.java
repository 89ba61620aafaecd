/*
 * STAND-IN for the device's check of implicit service intents: Robolectric refuses every implicit
 * bindService, while Android refuses it only for apps that target Lollipop (21) or later and lets
 * older ones (this app targets 19) bind with a warning. This shadow does as Android does.
 */
package com.zalvidor.stubs;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        } else if (service.getComponent() == null && service.getPackage() == null) {
            Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
        }
    }
}
