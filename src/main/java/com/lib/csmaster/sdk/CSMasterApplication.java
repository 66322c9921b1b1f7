/*
 * Application subclass whose onCreate only runs Game602Application's own startup.
 */
package com.lib.csmaster.sdk;

import com.teldelin.gamesdk.Game602Application;

public class CSMasterApplication extends Game602Application{

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
