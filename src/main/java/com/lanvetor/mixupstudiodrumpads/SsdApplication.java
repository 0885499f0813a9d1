/*
 * Sets up the process-wide application object. When the class is first loaded, a JSON
 * configuration and a list of integration wrapper classes go to Framework.init, before any
 * instance method runs. At startup, attachBaseContext installs MultiDex, and onCreate then
 * registers the rxbase activity and component callbacks for the whole process.
 */
package com.lanvetor.mixupstudiodrumpads;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.eco.amplitude.AmplitudeAdapter;
import com.eco.appgalleryupdatehandler.AppGalleryUpdateManager;
import com.eco.bemetrics.BeMetrics;
import com.eco.framework.Framework;
import com.eco.gdpr.GDPRManager;
import com.eco.rxbase.ActivityCallback;
import com.eco.rxbase.ComponentCallback;
import com.eco.rxbase.Wrapper;

public class SsdApplication extends App {

    /**
     * Configuration passed to Framework.init as one JSON string, with keys for orientation,
     * platform, GDPR settings, endpoints and library versions.
     */
    static String appJson = "{\"orientation\":\"landscape\",\"inner_id\":\"android.577991.appgallery\",\"build_name\":\"1.0.0\",\"platform\":\"android\",\"gdpr_support\":\"default\",\"auth_gdpr\":false,\"company_id\":37,\"public_api_key\":\"YOUR_PUBLIC_API_KEY\",\"main_privacy_domain\":\"https://privacy.example/api/v3/privacy/\",\"reserve_privacy_domain\":\"https://privacy.example/api/v3/privacy/\",\"build_tech_version\":20,\"main_analytics_domain\":\"https://analytics.example/receiver/api/v2/events\",\"reserve_analytics_domain\":\"https://analytics.example/receiver/api/v2/events\",\"versions\":{\"rxbase\":\"2.6.1\",\"sadmanager\":\"5.4.10\",\"acsconfig\":\"1.2.7\",\"adfactory\":\"2.4.4\",\"crosspromovideo\":\"2.1.6\",\"crosspromofs\":\"3.3.4\",\"crosspromonative\":\"2.3.0\",\"crosspromohtml\":\"1.0.0\",\"standardbannerbase\":\"2.2.6\",\"crosspromobanner\":\"2.1.5\",\"launchscreen\":\"6.0.8\",\"internalfs\":\"1.2.1\",\"analytic-base\":\"3.4.2\",\"amplitude\":\"1.2.2\",\"bemetrics-nogoogleproduct\":\"3.5.1\",\"framework-full\":\"5.7.13\",\"appgalleryupdatehandler\":\"0.0.4\",\"gdpr\":\"3.3.1\",\"sadpurchase-appgallery\":\"3.3.1\"},\"InnerID\":\"android.577991.appgallery\",\"AmplitudeID\":\"YOUR_AMPLITUDE_ID\",\"project_type\":\"native\"}";

    /**
     * Passes wrapper types, not instances, so Framework.init receives the classes along with the
     * configuration.
     */
    static Class<? extends Wrapper>[] integrationClass = new Class[]{
            AmplitudeAdapter.class,
            
            BeMetrics.class,
            
            AppGalleryUpdateManager.class,
            
            GDPRManager.class,
            
    };

    static {

        // Runs once when the class is initialized, which comes before the constructor,
        // attachBaseContext or onCreate.
        Framework.init(appJson, integrationClass);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityCallback());
        registerComponentCallbacks(new ComponentCallback());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so that the base context is already attached when MultiDex installs.
        MultiDex.install(this);
    }
}
