/*
 * Base fragment that calls setUpView for every new view but setUpData only once per view.
 * setUpData runs only when the fragment is both resumed and not hidden. onResume and unhiding both
 * try loadOnce, and every hide calls setHidden.
 */
package com.example.tjhd.project_details.construction_process.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.base.BaseFragment;

/**
 * 懒加载页：视图建好后 setUpView，第一次显示时才 setUpData 取数据，被隐藏时 setHidden
 */
public abstract class LazyFragment extends BaseFragment {
    private boolean mLoaded;

    public abstract void setUpView(View view);

    public abstract void setUpData();

    public abstract void setHidden();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset with each new view, so a recreated view loads its data again.
        mLoaded = false;
        setUpView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOnce();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setHidden();
        } else {
            loadOnce();
        }
    }

    private void loadOnce() {
        // Both checks are needed: a fragment added hidden is resumed but must wait until it is
        // shown.
        if (!mLoaded && !isHidden() && isResumed()) {
            mLoaded = true;
            setUpData();
        }
    }
}
