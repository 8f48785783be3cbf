/*
 * Stores the Context that subclasses such as LoginManager and PayChecker hand to the tasks they
 * start.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;

/**
 * Base of the request owners: keeps the context their tasks run with.
 */
public class BaseChecker {
    protected Context context;

    public BaseChecker(Context context) {
        this.context = context;
    }
}
