/*
 * Shows a bottom-sheet grid of gifts and sends the one tapped. onCreateView sets up a four-column
 * grid, wires taps to sendGift and asks the backend for the gift list, keeping only gifts whose
 * giftType equals the "giftType" argument. sendGift builds a GiftRequest for the "send_someone"
 * user and the tapped gift. On success the dialog closes and the listener gets the gift returned
 * by the backend; on failure a toast explains it.
 */
package com.zenvevel.module_common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvevel.module_chat.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvevel.module_chat.databinding.ChatDialogGiftBinding;
import com.zenvevel.module_common.api.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import giftapi.GiftSendApi;
import giftrequest.GiftRequest;
import http.HttpResponse;
import model.GiftInfo;
import network.ApiClient;
import response.ApiResponse;
import toast.ToastUtil;

/**
 * Lists the gifts of the "giftType" argument; a tap pays for the gift to the "send_someone" user
 * and hands the sent gift to the listener.
 */
public class GiftDialogFragment extends DialogFragment {

    public interface OnSendGiftListener {
        void onSendGift(GiftInfo gift);
    }

    /**
     * Optional; when it is unset, a sent gift only closes the dialog.
     */
    private OnSendGiftListener listener;

    public void setOnSendGiftListener(OnSendGiftListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ChatDialogGiftBinding binding = ChatDialogGiftBinding.inflate(inflater, container, false);
        BaseQuickAdapter<GiftInfo, BaseViewHolder> adapter = new BaseQuickAdapter<GiftInfo, BaseViewHolder>(R.layout.chat_item_gift) {
            @Override
            protected void convert(BaseViewHolder holder, GiftInfo gift) {
                holder.setText(R.id.tv_gift_name, gift.giftName).setText(R.id.tv_gift_price, String.valueOf(gift.price));
                Glide.with(getContext()).load(gift.giftIcon).into((ImageView) holder.getView(R.id.iv_gift_icon));
            }
        };
        binding.rvGift.setLayoutManager(new GridLayoutManager(getContext(), 4));
        binding.rvGift.setAdapter(adapter);
        // The item is looked up at tap time, so a tap sends the gift currently shown at that
        // position.
        adapter.setOnItemClickListener((a, v, p) -> sendGift(adapter.getItem(p)));
        ApiClient.getGiftList(this, new ApiCallback<ApiResponse<List<GiftInfo>>>(getContext()) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<List<GiftInfo>>> response) {
                super.onSuccess(response);
                List<GiftInfo> gifts = new ArrayList<>();
                for (GiftInfo gift : response.body().getData()) {
                    // requireArguments throws if the fragment was created without arguments. A
                    // missing "giftType" key reads as 0 through Bundle.getInt, so only gifts of
                    // type 0 would be kept.
                    if (gift.giftType == requireArguments().getInt("giftType")) gifts.add(gift);
                }
                // setList replaces the whole list, so the grid stays empty until the answer
                // arrives.
                adapter.setList(gifts);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog window exists by then; the width fills the screen and
        // the content sits at the bottom edge.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    private void sendGift(GiftInfo item) {
        GiftRequest request = new GiftRequest();
        // A missing "send_someone" argument leaves userStringId null.
        request.userStringId = requireArguments().getString("send_someone");
        request.giftId = item.giftId;
        GiftSendApi.sendGift(this, request, new ApiCallback<ApiResponse<GiftInfo>>(getContext()) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<GiftInfo>> response) {
                super.onSuccess(response);
                // Dismissed before the listener runs, so the listener works with the dialog
                // already closing.
                dismiss();
                if (listener != null) listener.onSendGift(response.body().getData());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                // Error code 9 gets its own diamonds_not_enough message and opens the page at
                // /user/login/diamond/activity; every other code just shows the sending-failed
                // message.
                if (errorCode == 9) {
                    ToastUtil.show(R.string.diamonds_not_enough);
                    ARouter.getInstance().build("/user/login/diamond/activity").navigation(getContext());
                } else {
                    ToastUtil.show(R.string.Sending_failed);
                }
            }
        });
    }
}
