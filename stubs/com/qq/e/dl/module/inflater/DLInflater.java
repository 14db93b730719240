/*
 * Stand-in for the dynamic-layout rendering engine: it renders no template, only an empty
 * FrameLayout for the host to show.
 */
package com.qq.e.dl.module.inflater;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.dl.DLView;

import org.json.JSONObject;

public class DLInflater {
    private final Context context;

    public DLInflater(Context context) {
        this.context = context;
    }

    public DLView inflate(JSONObject template) {
        return new DLView(new FrameLayout(context));
    }
}
