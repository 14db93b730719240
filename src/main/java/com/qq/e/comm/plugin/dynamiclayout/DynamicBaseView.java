/*
 * Inflates the template into a DLView and reads its LayoutConfig once, at construction, so both
 * stay fixed for the view's life. onAttach and onDetach set and clear the one TemplateInteraction,
 * and dispatchAction forwards to whichever is attached at the moment of the call. getBiz reads
 * SdkContext on each call, so it follows a later setBiz.
 */
package com.qq.e.comm.plugin.dynamiclayout;

import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.dysi.IGDTBiz;
import com.qq.e.comm.plugin.model.AdItem;
import com.qq.e.dl.DLView;
import com.qq.e.dl.module.inflater.DLInflater;

import org.json.JSONObject;

/**
 * A template inflated for one ad, and the TemplateInteraction it is attached to.
 */
public class DynamicBaseView {
    protected final DLView dlContainer;
    protected final LayoutConfig layoutConfig;
    protected final AdItem adItem;
    protected volatile TemplateInteraction rewardController;

    public DynamicBaseView(DLInflater dynamicInflater, AdItem adItem, JSONObject template) {
        this.adItem = adItem;
        this.dlContainer = dynamicInflater.inflate(template);
        this.layoutConfig = new LayoutConfig(template);
    }

    public void onAttach(TemplateInteraction ti) {
        rewardController = ti;
    }

    public void onDetach() {
        rewardController = null;
    }

    public IGDTBiz getBiz() {
        return SdkContext.getInstance().getBiz();
    }

    public DLView getDLView() {
        return dlContainer;
    }

    /**
     * Dropped when no TemplateInteraction is attached.
     */
    public void dispatchAction(JSONObject action) {
        // Copied to a local first so an onDetach on another thread between the check and the call
        // cannot cause a NullPointerException.
        TemplateInteraction ti = rewardController;
        if (ti != null) {
            ti.onAction(action);
        }
    }
}
