/*
 * Shows the text given by setData and passes each of its two button taps to the listener's onStay
 * or onLeave.
 */
package com.zenvevel.module_user.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenvevel.module_user.databinding.UserDialogDiamondInterceptBinding;

/**
 * Asks the user leaving the diamond shop to stay or leave.
 */
public class DiamondInterceptDialog extends DialogFragment {

    public interface OnInterceptListener {
        void onStay();

        void onLeave();
    }

    private OnInterceptListener listener;
    private String data;

    public void setListener(OnInterceptListener listener) {
        this.listener = listener;
    }

    /**
     * Read once in onCreateView, so it must be set before the view is made; later calls don't
     * change the shown text.
     */
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserDialogDiamondInterceptBinding binding = UserDialogDiamondInterceptBinding.inflate(inflater, container, false);
        binding.tvContent.setText(data);
        // Taps only call the listener, which must be set first; the dialog doesn't dismiss itself,
        // so closing it is the listener's job.
        binding.btnStay.setOnClickListener(v -> listener.onStay());
        binding.btnLeave.setOnClickListener(v -> listener.onLeave());
        return binding.getRoot();
    }
}
