/*
 * Channel authorisation contract: auth reports its outcome through the callback, while isAuthed
 * answers the current state directly.
 */
package com.fenbenex.supersdk.face;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyAuthCallBack;

/** Module type 1: channel authorisation. */
public interface IAuth {
    void auth(Context context, UnifyAuthCallBack callback);

    boolean isAuthed();
}
