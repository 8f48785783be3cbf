/*
 * Singleton that forwards a user's game role data to the get-info module loaded by initService.
 */
package com.fenbenex.supersdk.facade;

import android.content.Context;

import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.face.IGetInfo;
import com.fenbenex.supersdk.manager.ConfigReader;
import com.fenbenex.supersdk.model.params.RoleInfo;

public class GameRoleFacade {
    private static GameRoleFacade instance;
    private IGetInfo service;

    public static GameRoleFacade getInstance() {
        if (instance == null) {
            instance = new GameRoleFacade();
        }
        return instance;
    }

    public void initService() {
        this.service = (IGetInfo) ConfigReader.getInstance().getModule(UnifySuperConstants.TYPE_GET_INFO);
    }

    /**
     * Does nothing when initService has not run or ConfigReader returned no module for
     * TYPE_GET_INFO. The call is then dropped without any notice to the caller.
     */
    public void setGameRole(Context context, String userName, RoleInfo roleData) {
        if (this.service == null) {
            return;
        }
        this.service.setUserGameRole(context, userName, roleData);
    }
}
