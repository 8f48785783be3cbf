/*
 * Hands the channel module the player's role details together with the account name.
 */
package com.fenbenex.supersdk.face;

import android.content.Context;

import com.fenbenex.supersdk.model.params.RoleInfo;

/** Module type 4: game role reports. */
public interface IGetInfo {
    void setUserGameRole(Context context, String userName, RoleInfo roleInfo);
}
