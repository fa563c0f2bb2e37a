package com.obsatro.pinnengenterprise.view.maintaince.ivcurve;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.pinnengenterprise.R;

/**
 * The IV curve tab. It is handed nothing and nothing in the build serves IV curves, so it shows
 * its title only.
 */
public class IVFragment extends Fragment {
    private OnHideHeadViewListener hideHeadViewListener;

    public static IVFragment newInstance() {
        return new IVFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_iv, container, false);
    }

    public void setHideHeadViewListener(OnHideHeadViewListener listener) {
        hideHeadViewListener = listener;
    }

    /** There is nothing to load. */
    public void freshData() {
    }

    public interface OnHideHeadViewListener {
        void hideHeadView();

        void hideBackButton(boolean isReset);
    }
}
