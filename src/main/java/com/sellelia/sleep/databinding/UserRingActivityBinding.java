/*
 * Holds final references to eleven id-bearing views of the user_ring_activity layout: one image
 * view, five FrameLayout containers and five PrepareView views from the videocontroller library. A
 * subclass passes them, already cast, to the protected constructor. That constructor first hands
 * the component, root and local field count to ViewDataBinding and then stores each view once.
 */
package com.sellelia.sleep.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of R.layout.user_ring_activity that carry an id, one public field each.
 */
public abstract class UserRingActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImg;

    /**
     * The extendNContent and playerN fields come in numbered pairs. The binding subclass fills
     * each pair from adjacent slots: extend1Content from 2 and player1 from 3, up to
     * extend5Content at 10 and player5 at 11.
     */
    @NonNull
    public final android.widget.FrameLayout extend1Content;

    @NonNull
    public final android.widget.FrameLayout extend2Content;

    @NonNull
    public final android.widget.FrameLayout extend3Content;

    @NonNull
    public final android.widget.FrameLayout extend4Content;

    @NonNull
    public final android.widget.FrameLayout extend5Content;

    @NonNull
    public final xyz.doikki.videocontroller.component.PrepareView player1;

    @NonNull
    public final xyz.doikki.videocontroller.component.PrepareView player2;

    @NonNull
    public final xyz.doikki.videocontroller.component.PrepareView player3;

    @NonNull
    public final xyz.doikki.videocontroller.component.PrepareView player4;

    @NonNull
    public final xyz.doikki.videocontroller.component.PrepareView player5;

    /**
     * The parameters group the five containers before the five players, which is not the slot
     * order, so a subclass must pick slots by id rather than by position.
     */
    protected UserRingActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView backImg
            , android.widget.FrameLayout extend1Content
            , android.widget.FrameLayout extend2Content
            , android.widget.FrameLayout extend3Content
            , android.widget.FrameLayout extend4Content
            , android.widget.FrameLayout extend5Content
            , xyz.doikki.videocontroller.component.PrepareView player1
            , xyz.doikki.videocontroller.component.PrepareView player2
            , xyz.doikki.videocontroller.component.PrepareView player3
            , xyz.doikki.videocontroller.component.PrepareView player4
            , xyz.doikki.videocontroller.component.PrepareView player5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.extend1Content = extend1Content;
        this.extend2Content = extend2Content;
        this.extend3Content = extend3Content;
        this.extend4Content = extend4Content;
        this.extend5Content = extend5Content;
        this.player1 = player1;
        this.player2 = player2;
        this.player3 = player3;
        this.player4 = player4;
        this.player5 = player5;
    }
}
