/*
 * Base of the guide pages. Each subclass fixes a layout resource through the constructor, and
 * onCreateView inflates that layout unattached, leaving attachment to the fragment's container.
 */
package com.galrifen.ios_control_center.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A page of the intro guide showing one layout.
 */
public class GuideFragment extends Fragment {
    private final int layout;

    /**
     * This constructor is not public and there is no no-argument constructor here, so each
     * subclass must supply the public no-argument constructor the system uses to recreate
     * fragments.
     */
    GuideFragment(int layout) {
        this.layout = layout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }
}
