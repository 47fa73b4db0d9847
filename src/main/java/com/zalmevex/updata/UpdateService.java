/*
 * Service stub whose onBind returns null, so binding gives clients no interface.
 */
package com.zalmevex.updata;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
