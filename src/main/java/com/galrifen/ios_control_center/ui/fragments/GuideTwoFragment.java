/*
 * The second guide page, bound to its own layout so that the system can recreate it without
 * arguments.
 */
package com.galrifen.ios_control_center.ui.fragments;

import android.content.Context;

import com.galrifen.ios_control_center.R;

public class GuideTwoFragment extends GuideFragment {

    public GuideTwoFragment() {
        super(R.layout.fragment_item_guide_2);
    }

    public GuideTwoFragment(Context context) {
        this();
    }
}
