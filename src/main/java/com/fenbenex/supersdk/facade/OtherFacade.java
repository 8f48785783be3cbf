/*
 * Singleton that exposes the module loaded for TYPE_OTHER: exiting the game and reading the game
 * id, SDK versions, user name and token. initService must run before any call. Until then exitGame
 * does nothing and never invokes its callback, and each getter returns null, so callers must
 * handle null strings.
 */
package com.fenbenex.supersdk.facade;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyExitCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.face.IOther;
import com.fenbenex.supersdk.manager.ConfigReader;

public class OtherFacade {
    private static OtherFacade instance;
    private IOther service;

    public static OtherFacade getInstance() {
        if (instance == null) {
            instance = new OtherFacade();
        }
        return instance;
    }

    public void initService() {
        this.service = (IOther) ConfigReader.getInstance().getModule(UnifySuperConstants.TYPE_OTHER);
    }

    /**
     * The exit callback is passed to the module unchanged, so when and how it is called is up to
     * the module.
     */
    public void exitGame(Context context, UnifyExitCallBack callback) {
        if (this.service == null) {
            return;
        }
        this.service.exit(context, callback);
    }

    public String getGameId() {
        if (this.service == null) {
            return null;
        }
        return this.service.getGameId();
    }

    public String getSdkVersion() {
        if (this.service == null) {
            return null;
        }
        return this.service.getSDKVersion();
    }

    public String getFixSdkVersion() {
        if (this.service == null) {
            return null;
        }
        return this.service.getFixSDKVersion();
    }

    public String getUserName() {
        if (this.service == null) {
            return null;
        }
        return this.service.getUserName();
    }

    public String getToken() {
        if (this.service == null) {
            return null;
        }
        return this.service.getToken();
    }
}
