/*
 * Shows the unlock dialog with its price and passes the user's choice to an optional listener.
 * setPrice may be called before or after the view exists: it always stores the value, and
 * onCreateView reapplies it once the binding is inflated.
 */
package com.zenvevel.module_chat.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenvevel.module_chat.R;
import com.zenvevel.module_chat.databinding.ChatMediaPriPhotoDialogBinding;

/**
 * Asks whether to unlock a private photo for its price in diamonds.
 */
public class PriPhotoDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Static, so the price is shared by every instance and outlives any one dialog; it stays -1
     * until setPrice is first called.
     */
    public static int price = -1;
    private ChatMediaPriPhotoDialogBinding binding;
    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setPrice(int price) {
        PriPhotoDialog.price = price;
        if (binding != null) {
            binding.tvPriPhotoPrice.setText(getString(R.string.chat_media_unlock_price, price));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ChatMediaPriPhotoDialogBinding.inflate(inflater, container, false);
        setPrice(price);
        binding.btnPriPhotoCancel.setOnClickListener(v -> {
            // The dialog is dismissed first and the listener runs after; with no listener set,
            // both buttons only close it.
            dismiss();
            if (listener != null) listener.onCancel();
        });
        binding.btnPriPhotoUnlock.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        });
        return binding.getRoot();
    }
}
