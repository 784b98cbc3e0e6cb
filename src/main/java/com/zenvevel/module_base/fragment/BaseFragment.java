/*
 * Base fragment whose view is the binding root from createBinding. It registers with EventRegistry
 * from onCreate to onDestroy, so subscriptions outlive view recreation. reloadData runs on every
 * onViewCreated, or, with lazy loading, once on the first onResume.
 */
package com.zenvevel.module_base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import registry.EventRegistry;

/**
 * Inflates the binding as the view and loads data once: in onViewCreated, or on the first onResume
 * when lazy loading is on.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    public VB binding;
    /**
     * Guards lazy loading only; it is set once per fragment instance and never reset.
     */
    private boolean loaded;

    public abstract VB createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventRegistry.register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without lazy loading, data reloads each time the view is recreated, for example when the
        // fragment returns from the back stack.
        if (!isLazyLoadEnabled()) {
            reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With lazy loading, only the first resume loads; later resumes and view recreations do
        // not.
        if (isLazyLoadEnabled() && !loaded) {
            loaded = true;
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        EventRegistry.unregister(this);
        super.onDestroy();
    }

    /**
     * A no-op hook for subclasses to fetch their data.
     */
    public void reloadData() {
    }

    public boolean isLazyLoadEnabled() {
        return false;
    }
}
