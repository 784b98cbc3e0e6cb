/*
 * Shows a two-button confirm dialog and reports the choice to a DeleteConfirmListener, closing
 * itself after either button. show both creates and shows the dialog under the tag
 * "delete_contact" and returns it, so the caller can attach the listener.
 */
package com.zenvevel.module_chat.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenvevel.module_chat.databinding.ChatDialogDeleteContactBinding;

import listener.DeleteConfirmListener;

/**
 * Asks before a conversation is deleted from the message list.
 */
public class DeleteContactDialogFragment extends DialogFragment {

    private DeleteConfirmListener listener;

    public static DeleteContactDialogFragment show(FragmentManager manager) {
        DeleteContactDialogFragment dialog = new DeleteContactDialogFragment();
        dialog.show(manager, "delete_contact");
        return dialog;
    }

    public void setOnConfirmListener(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChatDialogDeleteContactBinding binding = ChatDialogDeleteContactBinding.inflate(inflater, container, false);
        // The listener is called without a null check, so setOnConfirmListener must run before the
        // user can tap. It is read at tap time, so setting it right after show is enough.
        binding.btnCancel.setOnClickListener(v -> {
            listener.cancel();
            dismiss();
        });
        binding.btnConfirm.setOnClickListener(v -> {
            listener.confirm();
            dismiss();
        });
        return binding.getRoot();
    }
}
