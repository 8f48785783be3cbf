/* Stand-in for the pudding base toolkit's permission callback (com.pudding.permission); not the real library. */
package com.pudding.permission;

public interface PUDOnRequestPermissionsResultCallback {
    /** Every requested permission is granted. */
    void onSuccess();

    /** At least one requested permission was denied. */
    void onFail();
}
