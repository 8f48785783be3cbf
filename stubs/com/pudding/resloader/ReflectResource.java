/* Stand-in for the pudding base toolkit's name-based resource loader (com.pudding.resloader); not the real library. */
package com.pudding.resloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Looks resources up by name in the context's package. */
public class ReflectResource {
    private final Context context;

    private ReflectResource(Context context) {
        this.context = context;
    }

    /** A loader bound to this context (a new one each call, so no activity is kept). */
    public static ReflectResource getInstance(Context context) {
        return new ReflectResource(context);
    }

    public View getLayoutView(String name) {
        return LayoutInflater.from(context).inflate(id(name, "layout"), null);
    }

    public View getWidgetView(View root, String name) {
        return root.findViewById(id(name, "id"));
    }

    public String getAssetsFilePath(String name) {
        return "file:///android_asset/" + name;
    }

    private int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
