/*
 * Binds a conversation's IMMessage list to a multi-type RecyclerView. viewType picks a number from
 * the attachment class, or else from the message type and direction, and the constructor maps each
 * number from 101 to 119 to a layout. convert sends each row to a per-type binder and then calls
 * bindCommonHeader for avatars, time stamp, send status and hiding. Binders read flags kept in
 * each message's local extension (translation, unlock, answered, hidden), and some start
 * attachment downloads or translations whose callbacks write back into the message or reload the
 * row. Voice rows share one AudioPlayer whose progress listener drives the row's VoiceAnimator,
 * and the host gets question and gift events through messageListener.
 */
package com.zenvevel.module_chat.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenvevel.module_chat.R;
import com.zenvevel.module_chat.activity.ChatVideoPlayerActivity;
import com.zenvevel.module_chat.databinding.ChatItemAskTributeAnchorBinding;
import com.zenvevel.module_chat.databinding.ChatItemCallBillAnchorBinding;
import com.zenvevel.module_chat.databinding.ChatItemCallBillCustomerBinding;
import com.zenvevel.module_chat.databinding.ChatItemFakeVideoBinding;
import com.zenvevel.module_chat.databinding.ChatItemMapAnchorBinding;
import com.zenvevel.module_chat.databinding.ChatItemPicAnchorBinding;
import com.zenvevel.module_chat.databinding.ChatItemPicCustomerBinding;
import com.zenvevel.module_chat.databinding.ChatItemPriPicAnchorBinding;
import com.zenvevel.module_chat.databinding.ChatItemTextAnchorBinding;
import com.zenvevel.module_chat.databinding.ChatItemTextCustomerBinding;
import com.zenvevel.module_chat.databinding.ChatItemTributeCustomerBinding;
import com.zenvevel.module_chat.databinding.ChatItemVideoAnchorBinding;
import com.zenvevel.module_chat.databinding.ChatItemVoiceAnchorBinding;
import com.zenvevel.module_chat.databinding.ChatItemVoiceCustomerBinding;
import com.zenvevel.module_chat.widget.VoiceAnimator;
import com.zenvevel.module_common.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.luck.picture.lib.tools.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import translate.Translator;

import chatkit.AppFeatureFlags;
import chatkit.AudioPlayer;
import helper.AudioProgressListener;
import chatkit.MessageListener;
import util.TimeFormatter;

import util.DefaultImageOptions;
import util.ImageLoader;
import helper.SessionManager;
import support.VipManager;

import viewer.ImageViewer;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import span.SpanBuilder;

import attachments.AskTributeAttachment;
import attachment.GiftAttachment2;
import attachment.CallAttachment;
import attachment.CallNotifyAttachment;
import attachment.QuestionAttachment;
import attachment.PrivatePhotoAttachment;
import attachment.QaAnswerAttachment;

import event.MessageEvent;

import registry.EventRegistry;

import user.UserInfo;

import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * The item type is IMMessage, and view types are the integers viewType returns. They must stay in
 * 101 to 119, because the constructor registers layouts only for that range.
 */
public class MsgAdapter extends BaseDelegateMultiAdapter<IMMessage, BaseViewHolder> {

    /**
     * The conversation partner. Its avatar, name, online flag and accid are read by several
     * binders, most of them without a null check, and the collapse rule in bindCommonHeader
     * compares a message's rAccId against its accid.
     */
    public UserInfo contact;
    /**
     * The signed-in user, used for the user's own avatar and to pick this user's entry from call
     * durations. The avatar code and bindCallBillCustomer allow null, but bindCallBillAnchor
     * dereferences it.
     */
    public UserInfo currentUser;
    /**
     * Null until setMessageListener is called; every use in this adapter checks for null first.
     */
    public MessageListener messageListener;

    /**
     * Used as the image-loading context and as the host for ImageViewer and the video player. The
     * download callbacks check that it is not finishing or destroyed before they touch views.
     */
    public Activity activity;

    /**
     * currentUser is read once from SessionManager here, not on each bind. The adapter registers
     * itself with EventRegistry on construction.
     */
    public MsgAdapter(UserInfo contact, Activity activity) {
        this.contact = contact;
        this.activity = activity;
        currentUser = SessionManager.getInstance().getUserInfo();
        EventRegistry.register(this);
        // The delegate is asked for each position, so a message whose attachment or direction
        // differs gets its own layout from viewType each time rows are laid out.
        setMultiTypeDelegate(new BaseMultiTypeDelegate<IMMessage>() {
            @Override
            public int getItemType(@NotNull List<? extends IMMessage> data, int position) {
                return viewType(data.get(position));
            }
        });
        // layouts[i] becomes view type 101 + i, so the array order must follow the numbers
        // viewType returns. Index 2 and index 17 (types 103 and 118) use the hidden layout, index
        // 3 (type 104, answers) reuses the customer text layout, index 12 (type 113) reuses
        // tribute_customer, and index 18 (type 119) reuses the fake video layout.
        int[] layouts = {R.layout.chat_item_text_anchor, R.layout.chat_item_text_customer, R.layout.chat_item_hidden,
                R.layout.chat_item_text_customer, R.layout.chat_item_pic_anchor, R.layout.chat_item_pic_customer,
                R.layout.chat_item_call_bill_anchor, R.layout.chat_item_call_bill_customer, R.layout.chat_item_fake_video,
                R.layout.chat_item_voice_anchor, R.layout.chat_item_voice_customer, R.layout.chat_item_tribute_customer,
                R.layout.chat_item_tribute_customer, R.layout.chat_item_pri_pic_anchor, R.layout.chat_item_ask_tribute_anchor,
                R.layout.chat_item_video_anchor, R.layout.chat_item_map_anchor, R.layout.chat_item_hidden, R.layout.chat_item_fake_video};
        for (int i = 0; i < layouts.length; i++) {
            // For example, i = 4 registers type 105 with chat_item_pic_anchor, the layout that
            // bindPicAnchor binds for incoming images.
            getMultiTypeDelegate().addItemType(101 + i, layouts[i]);
        }
    }

    /**
     * The view type convert binds: "anchor" rows come from the contact, "customer" rows are the
     * user's own. 103 (a question, asked in the answer panel) and 118 (anything else) show nothing.
     */
    public static int viewType(IMMessage m) {
        // Direction only splits text, image, audio, call-bill and gift messages. The other kinds
        // use one type for both sides.
        boolean in = m.getDirect() == MsgDirectionEnum.In;
        Object a = m.getAttachment();
        // Attachment classes are tested before the message type, so a message carrying any of
        // these attachments gets its type here whatever getMsgType says. The order of the tests
        // decides the type when a class matches more than one check.
        if (a instanceof QuestionAttachment) return 103;
        if (a instanceof QaAnswerAttachment) return 104;
        if (a instanceof NetCallAttachment) return in ? 107 : 108;
        if (a instanceof CallAttachment) return 109;
        if (a instanceof GiftAttachment2) return in ? 112 : 113;
        if (a instanceof PrivatePhotoAttachment) return 114;
        if (a instanceof AskTributeAttachment) return 115;
        if (a instanceof CallNotifyAttachment) return 119;
        // Only messages whose attachment matched none of the checks above reach this switch. Any
        // message type not listed falls to 118, which has no binder in convert.
        switch (m.getMsgType()) {
            case text: return in ? 101 : 102;
            case image: return in ? 105 : 106;
            case audio: return in ? 110 : 111;
            case video: return 116;
            case location: return 117;
            default: return 118;
        }
    }


    /**
     * Applies the parts shared by all row types. Every view is looked up with getViewOrNull, so
     * layouts without an avatar, time or status view are skipped. The v_online lookup reads
     * contact.online, so contact must be non-null for layouts that contain v_online.
     */
    public final void bindCommonHeader(BaseViewHolder helper, IMMessage item) {
        // iv_avatar shows the contact and iv_mAvatar shows the current user. Each load needs the
        // view, the user and a non-empty avatar url, and uses avatar options chosen by that user's
        // gender.
        RoundImageView anchor = helper.getViewOrNull(R.id.iv_avatar);
        if (anchor != null && contact != null && !TextUtils.isEmpty(contact.getAvatar())) {
            ImageLoader.with(activity).load(contact.getAvatar()).apply(DefaultImageOptions.avatarOptions(contact.getGender())).into(anchor);
        }
        RoundImageView avatar = helper.getViewOrNull(R.id.iv_mAvatar);
        if (avatar != null && currentUser != null && !TextUtils.isEmpty(currentUser.getAvatar())) {
            ImageLoader.with(activity).load(currentUser.getAvatar()).apply(DefaultImageOptions.avatarOptions(currentUser.getGender())).into(avatar);
        }
        View v = helper.getViewOrNull(R.id.v_online);
        if (v != null) {
            if (contact.online) {v.setVisibility(View.VISIBLE);} else {v.setVisibility(View.INVISIBLE);}
        }
        TextView tvTime = helper.getViewOrNull(R.id.tv_msgComingTime);
        if (tvTime != null) {
            // getAdapterPosition returns -1 when the holder has no current position, and that also
            // takes the else branch, so the time is shown.
            if (helper.getAdapterPosition() > 0) {
                IMMessage last = getItem(helper.getAdapterPosition() - 1);
                // Example: a previous message at 0 ms and this one at 300000 ms give delt 300000,
                // which is not greater than the limit, so the time is hidden. At 300001 ms it is
                // shown.
                long delt = item.getTime() - last.getTime();
                // the time is shown when more than five minutes passed since the previous message
                if (delt > 1000 * 60 * 5) {
                    tvTime.setText(TimeFormatter.format(item.getTime(), false));
                    tvTime.setVisibility(View.VISIBLE);
                } else {
                    tvTime.setVisibility(View.GONE);
                }
            } else {
                tvTime.setText(TimeFormatter.format(item.getTime(), false));
                tvTime.setVisibility(View.VISIBLE);
            }
        }
        // A draft message keeps its row but the row view is set GONE. Every other status sets it
        // VISIBLE again, which also undoes a GONE left on a recycled holder by an earlier bind.
        MsgStatusEnum status = item.getStatus();
        if (status.getValue() == MsgStatusEnum.draft.getValue()) {
            helper.itemView.setVisibility(View.GONE);
        } else {
            helper.itemView.setVisibility(View.VISIBLE);
        }
        // The status is only shown when the layout has both views. Because convert calls this
        // method after the type binder, on layouts where pb_sending and iv_failed are the same
        // views that the voice and picture binders set, this status-only choice is the one that
        // remains.
        if (helper.getViewOrNull(R.id.pb_sending) != null && helper.getViewOrNull(R.id.iv_failed) != null) {
            switch (status) {
                case fail:
                    helper.setGone(R.id.pb_sending, true);
                    helper.setGone(R.id.iv_failed, false);
                    break;
                case sending:
                    helper.setGone(R.id.pb_sending, false);
                    helper.setGone(R.id.iv_failed, true);
                    break;
                default:
                    helper.setGone(R.id.pb_sending, true);
                    helper.setGone(R.id.iv_failed, true);
            }
        }

        Map<String, Object> map = item.getLocalExtension();
        // A message marked isShow=false whose rAccId equals the contact's accid is collapsed
        // to zero height and hidden. The isShow value must be a Boolean, or the cast fails.
        // A recycled holder of a collapsed row gets its height back: every message row wraps its
        // content, and the empty hidden row still measures 0 in the list.
        if (map != null && map.containsKey("isShow") && map.get("isShow") != null && !(boolean) map.get("isShow") && map.containsKey("rAccId") && map.get("rAccId").equals(contact.getAccid())) {
            // The height is changed on the row's existing layout params and written back with
            // setLayoutParams, so the list measures the row again.
            ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
            layoutParams.height = 0;
            helper.itemView.setLayoutParams(layoutParams);
            helper.itemView.setVisibility(View.GONE);
        } else if (helper.itemView.getLayoutParams().height == 0) {
            ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            helper.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, IMMessage item) {
        // Type 118 has no case here, so those rows get only the shared work in bindCommonHeader.
        switch (holder.getItemViewType()) {
            case 101:
                bindTextAnchor(holder, item);
                break;
            case 102:
                bindTextCustomer(holder, item);
                break;
            case 103:
                handleAnswerState(holder, item);
                break;
            case 104:
                bindTextAttachment(holder, item);
                break;
            case 105:
                bindPicAnchor(holder, item);
                break;
            case 106:
                bindPicCustomer(holder, item);
                break;
            case 107:
                bindCallBillAnchor(holder, item);
                break;
            case 108:
                bindCallBillCustomer(holder, item);
                break;
            case 109:
                bindFakeVideoInvite(holder, item);
                break;
            case 110:
                bindVoiceAnchor(holder, item);
                break;
            case 111:
                bindVoiceCustomer(holder, item);
                break;
            case 112:
                bindTributeCustomer(holder, item);
                break;
            case 113:
                bindTributeAnchor(holder, item);
                break;
            case 114:
                bindPrivatePic(holder, item);
                break;
            case 115:
                bindAskTribute(holder, item);
                break;
            case 116:
                bindVideoAnchor(holder, item);
                break;
            case 117:
                bindMapAnchor(holder, item);
                break;
            // Type 119 comes from CallNotifyAttachment in viewType.
            case 119: // 视频邀请
                bindVideoInvite(holder, item);
                break;
        }
        // Called last, so its choices for the row's visibility and height, and for the shared
        // status views, win over anything the type binder set.
        bindCommonHeader(holder, item);
    }

    /**
     * Bound for type 112, incoming gifts. It formats other_give_you with two spans, the contact's
     * name and the gift name, each at size 16 in its own colour, and loads the gift icon into
     * ivGift.
     */
    public final void bindTributeCustomer(BaseViewHolder helper, IMMessage item) {
        ChatItemTributeCustomerBinding binding = ChatItemTributeCustomerBinding.bind(helper.itemView);
        GiftAttachment2 attachment = (GiftAttachment2) item.getAttachment();
        String giftIcon = attachment.getGiftIcon();
        ImageLoader.with(activity).load(giftIcon).into(binding.ivGift);
        binding.tvGiftTitle.setFormatText(R.string.other_give_you, SpanBuilder.create().text(contact.getName()).textSize(16).textColor(R.color.color_dd68cc), SpanBuilder.create().text(attachment.getGiftName()).textSize(16).textColor(R.color.color_783cf9));
        // An empty description leaves tvGiftMessage as it is.
        if (!TextUtils.isEmpty(attachment.getDescription())) {
            binding.tvGiftMessage.setText(attachment.getDescription());
        }
    }

    /**
     * Bound for type 113, outgoing gifts, on the same tribute_customer layout. Only the format
     * string differs from bindTributeCustomer; the name span still holds the contact's name.
     */
    public final void bindTributeAnchor(BaseViewHolder helper, IMMessage item) {
        ChatItemTributeCustomerBinding binding = ChatItemTributeCustomerBinding.bind(helper.itemView);
        GiftAttachment2 attachment = (GiftAttachment2) item.getAttachment();
        String giftIcon = attachment.getGiftIcon();
        ImageLoader.with(activity).load(giftIcon).into(binding.ivGift);
        binding.tvGiftTitle.setFormatText(R.string.you_give_other, SpanBuilder.create().text(contact.getName()).textSize(16).textColor(R.color.color_dd68cc), SpanBuilder.create().text(attachment.getGiftName()).textSize(16).textColor(R.color.color_783cf9));
        if (!TextUtils.isEmpty(attachment.getDescription())) {
            binding.tvGiftMessage.setText(attachment.getDescription());
        }
    }

    private void onCustomerVoiceClick(IMMessage msg, ChatItemVoiceCustomerBinding binding, View view) {
        AudioAttachment attachment = (AudioAttachment) msg.getAttachment();
        // When no file exists at getPathForSave, a click only asks the SDK to download the
        // attachment (passing false, where the picture binders pass true) and returns. Playback
        // needs another click once the file is there.
        File audioFile = new File(attachment.getPathForSave());
        if (!audioFile.exists()) {
            if (msg.getAttachment() != null && msg.getAttachment() instanceof FileAttachment) {
                NIMClient.getService(MsgService.class).downloadAttachment(msg, false);
            }
            return;
        }
        // This check runs after the download check, so a missing file is still fetched while audio
        // playback is switched off.
        if (!AppFeatureFlags.audioPlayEnabled)return;
        AudioPlayer.getInstance(view.getContext().getApplicationContext()).play(attachment.getPath());
        // The listener is set on the shared player after play, so it replaces the listener of any
        // row played before. It captures this row's binding.
        AudioPlayer.getInstance(view.getContext().getApplicationContext()).setProgressListener(new AudioProgressListener() {
            @Override
            public void onProgress(long cur, long length) {
                // Callbacks for a path other than this message's attachment are dropped, so
                // another row's playback does not move this bar.
                if (!AudioPlayer.getInstance(getContext()).isPlaying(attachment.getPath())) {
                    return;
                }
                // The progress is a fraction: 3000 of 12000 ms gives 0.25 on the animator.
                binding.voiceAnimator.setProgress(1.0F * cur / length);
            }

            @Override
            public void onComplete(long callbackPosition) {
                if (!AudioPlayer.getInstance(getContext()).isPlaying(attachment.getPath())) {
                    return;
                }
                // Resets the bar to zero, clears the player's state listener, and then rebinds the
                // row through notifyItemChanged at the message's current position.
                binding.voiceAnimator.setProgress(0f / callbackPosition);
                AudioPlayer.getInstance(view.getContext().getApplicationContext()).setStateListener(null);
                notifyItemChanged(getItemPosition(msg));
            }
        });
    }

    private void onAnchorVoiceClick(IMMessage msg, ChatItemVoiceAnchorBinding binding, View view) {

        AudioAttachment attachment = (AudioAttachment) msg.getAttachment();
        File audioFile = new File(attachment.getPathForSave());
        if (!audioFile.exists()) {
            if (msg.getAttachment() != null && msg.getAttachment() instanceof FileAttachment) {
                NIMClient.getService(MsgService.class).downloadAttachment(msg, false);
            }
            return;
        }
        if (!AppFeatureFlags.audioPlayEnabled)return;
        if (msg.getStatus() != MsgStatusEnum.read) {
            // The unread dot is hidden at once on a click that reaches playback, before the clip
            // has finished.
            binding.vUnread.setVisibility(View.GONE);
        }
        // Same flow as onCustomerVoiceClick. On completion the message is also marked read.
        AudioPlayer.getInstance(view.getContext().getApplicationContext()).play(attachment.getPath());
        AudioPlayer.getInstance(view.getContext().getApplicationContext()).setProgressListener(new AudioProgressListener() {
            @Override
            public void onProgress(long cur, long length) {
                if (!AudioPlayer.getInstance(getContext()).isPlaying(attachment.getPath())) {
                    return;
                }
                binding.voiceAnimator.setProgress(1.0F * cur / length);
            }

            @Override
            public void onComplete(long callbackPosition) {
                if (!AudioPlayer.getInstance(getContext()).isPlaying(attachment.getPath())) {
                    return;
                }
                binding.voiceAnimator.setProgress(0f / callbackPosition);
                AudioPlayer.getInstance(view.getContext().getApplicationContext()).setStateListener(null);
                // The status is set to read in memory and stored through updateIMMessageStatus, so
                // the bindVoiceAnchor run started by notifyItemChanged keeps vUnread hidden.
                msg.setStatus(MsgStatusEnum.read);
                NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
                notifyItemChanged(getItemPosition(msg));
            }
        });
    }

    /**
     * Sets the animation-list background and starts it only when that background is an
     * AnimationDrawable.
     */
    public final void startCustomerVoiceAnim(ImageView mivVoice) {
        mivVoice.setBackgroundResource(R.drawable.chat_voice_animation_list_customer);
        Drawable drawable = mivVoice.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
        }
    }

    /**
     * Stops the animation and restores the static customer icon only when the current background
     * is an AnimationDrawable, so calling it on an idle icon changes nothing.
     */
    public final void stopCustomerVoiceAnim(ImageView mivVoice) {
        Drawable drawable = mivVoice.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.stop();
            mivVoice.setBackgroundResource(R.mipmap.chat_icon_voice_customer);
        }
    }

    /**
     * Same as startCustomerVoiceAnim with the anchor animation list.
     */
    public final void startAnchorVoiceAnim(ImageView mivVoice) {
        mivVoice.setBackgroundResource(R.drawable.chat_voice_animation_list_anchor);
        Drawable drawable = mivVoice.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
        }
    }

    /**
     * Same as stopCustomerVoiceAnim, restoring the anchor icon.
     */
    public final void stopAnchorVoiceAnim(ImageView mivVoice) {
        Drawable drawable = mivVoice.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.stop();
            mivVoice.setBackgroundResource(R.mipmap.chat_icon_voice_anchor);
        }
    }


    /**
     * Type 111, the user's own voice message: shows the duration, sizes the bubble, wires playback
     * and shows the send state.
     */
    public final void bindVoiceCustomer(BaseViewHolder helper, IMMessage item) {
        ChatItemVoiceCustomerBinding binding = ChatItemVoiceCustomerBinding.bind(helper.itemView);
        AudioAttachment attachment = (AudioAttachment) item.getAttachment();
        // The label truncates to whole seconds, so 2999 ms shows 2" while bindVoiceWidth rounds
        // the same clip to 3 s.
        binding.tvDuration.setText(attachment.getDuration() / 1000 + "\"");
        // The progress is half-transparent white on a white track. Incoming voice rows use grey on
        // black.
        binding.voiceAnimator.setPregressColor(Color.parseColor("#80ffffff"));
        binding.voiceAnimator.setPregressBgColor(Color.WHITE);
        bindVoiceWidth(binding.voiceAnimator, attachment.getDuration());
        // Each bind sets a new listener that refers to the current message and binding, so a
        // recycled holder does not play the previous row's clip.
        binding.layoutVoice.setOnClickListener(view -> onCustomerVoiceClick(item, binding, view));
        MsgStatusEnum status = item.getStatus();
        AttachStatusEnum attachStatus = item.getAttachStatus();
        // ivFailed is only set when the attachment has no local path. With a path present this
        // binder leaves it as it is.
        if (TextUtils.isEmpty(attachment.getPath())) {
            if (attachStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
                binding.ivFailed.setVisibility(View.VISIBLE);
            } else {
                binding.ivFailed.setVisibility(View.GONE);
            }
        }
        // The spinner shows while either the message is sending or the attachment is transferring.
        if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
            binding.pbSending.setVisibility(View.VISIBLE);
        } else {
            binding.pbSending.setVisibility(View.GONE);
        }
    }

    public final void bindVoiceAnchor(BaseViewHolder helper, IMMessage item) {

        ChatItemVoiceAnchorBinding binding = ChatItemVoiceAnchorBinding.bind(helper.itemView);
        AudioAttachment attachment = (AudioAttachment) item.getAttachment();
        binding.tvDuration.setText(attachment.getDuration() / 1000 + "\"");
        binding.voiceAnimator.setPregressColor(Color.parseColor("#999999"));
        binding.voiceAnimator.setPregressBgColor(Color.BLACK);
        bindVoiceWidth(binding.voiceAnimator, attachment.getDuration());
        // The unread dot needs both a transferred attachment and a status other than read. A clip
        // still downloading shows no dot.
        if (item.getAttachStatus() == AttachStatusEnum.transferred && item.getStatus() != MsgStatusEnum.read) {
            binding.vUnread.setVisibility(View.VISIBLE);
        } else {
            binding.vUnread.setVisibility(View.GONE);
        }
        binding.layoutVoice.setOnClickListener(view -> onAnchorVoiceClick(item, binding, view));
    }

    public final int getMaxBubbleWidth() {
        // Both bounds use the shorter screen side, so bubble widths stay the same when the device
        // rotates.
        return (int) (getScreenShortSide() * 0.6);
    }

    public final int getMinBubbleWidth() {
        return (int) (getScreenShortSide() * 0.1875);
    }

    /**
     * Maps a duration in seconds to a bubble width in pixels. A duration of zero or less gives the
     * minimum width, and one above maxDurationSeconds gives the maximum. Example with a short side
     * of 1080: min 202, max 648. At 10 s, atan(1) * 2/π = 0.5, so the width is 446 * 0.5 + 202 =
     * 425. At 120 s it is about 624, and above 120 s it jumps to 648.
     */
    public final int calcBubbleWidth(long durationSeconds, int maxDurationSeconds) {
        int maxBubbleWidth = getMaxBubbleWidth();
        int minBubbleWidth = getMinBubbleWidth();
        int width = 0;
        // Negative durations get the minimum width as well.
        if (durationSeconds <= 0) {
            width = minBubbleWidth;
        } else if (durationSeconds > 0 && durationSeconds <= maxDurationSeconds) {
            // the width grows along an arctangent curve from the minimum towards the maximum
            width = (int) ((maxBubbleWidth - minBubbleWidth) * (2 / Math.PI) * Math.atan(durationSeconds / 10.0) + minBubbleWidth);
        } else {
            width = maxBubbleWidth;
        }

        if (width < minBubbleWidth) {
            width = minBubbleWidth;
        } else if (width > maxBubbleWidth) {
            width = maxBubbleWidth;
        }
        return width;
    }

    public final void bindVoiceWidth(VoiceAnimator view, long duration) {
        // the duration is rounded to whole seconds before the width is computed
        int durationSeconds = BigDecimal.valueOf(duration / 1000.0f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        // 120 s is the cap, so any longer clip gets the maximum width.
        int width = calcBubbleWidth(durationSeconds, 120);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        // The height is a fixed 18 dp whatever the duration.
        lp.height = ScreenUtils.dip2px(getContext(), 18);
        view.setLayoutParams(lp);
    }

    public final int getScreenShortSide() {
        // Uses the application context's display metrics, so the values follow the current
        // configuration, not a single window.
        DisplayMetrics metrics = getContext().getApplicationContext().getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Type 105: prefers the thumbnail, then the full path. With neither, it shows a placeholder
     * and, when the attachment status is transferred or def, asks the SDK for the thumbnail
     * (true).
     */
    public final void bindPicAnchor(BaseViewHolder helper, IMMessage item) {
        ChatItemPicAnchorBinding binding = ChatItemPicAnchorBinding.bind(helper.itemView);
        FileAttachment attachment = (FileAttachment) item.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            ImageLoader.with(activity).load(thumbPath).apply(DefaultImageOptions.defaultOptions()).into(binding.ivPic);
        } else if (!TextUtils.isEmpty(path)) {
            ImageLoader.with(activity).load(path).apply(DefaultImageOptions.defaultOptions()).into(binding.ivPic);
        } else {
            binding.ivPic.setImageResource(R.mipmap.common_img_place_holder);
            if (item.getAttachStatus() == AttachStatusEnum.transferred || item.getAttachStatus() == AttachStatusEnum.def) {
                if (item.getAttachment() != null && item.getAttachment() instanceof FileAttachment) {
                    // On success the callback reloads getThumbPath into the binding captured at
                    // this bind and refreshes the spinner, but only while the activity is alive.
                    // Failure and exception callbacks do nothing, so the placeholder stays.
                    NIMClient.getService(MsgService.class).downloadAttachment(item, true).setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object param) {

                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                ImageLoader.with(activity).load(attachment.getThumbPath()).apply(DefaultImageOptions.defaultOptions()).into(binding.ivPic);
                                bindPicAnchorStatus(binding, item);
                            }
                        }

                        @Override public void onFailed(int code) {}

                        @Override public void onException(Throwable exception) {}
                    });
                }
            }
        }
        // Each bind sets a new click listener, so the viewer opens the image of the message now
        // bound.
        binding.ivPic.setOnClickListener(view -> onAnchorPicClick(item, binding, view));
        bindPicAnchorStatus(binding, item);
    }

    private void onAnchorPicClick(IMMessage msg, ChatItemPicAnchorBinding binding, View view) {
        // The remote url is used only when getPath returns null.
        String pic = ((ImageAttachment) msg.getAttachment()).getPath();
        if (pic == null) {
            pic = ((ImageAttachment) msg.getAttachment()).getUrl();
        }
        // ivPic is passed as the view the viewer opens from.
        ImageViewer.show(activity, binding.ivPic,pic);
    }

    public final void bindPicAnchorStatus(ChatItemPicAnchorBinding binding, IMMessage item) {
        // The spinner shows while the message is sending or the attachment is transferring.
        if (item.getStatus() == MsgStatusEnum.sending || item.getAttachStatus() == AttachStatusEnum.transferring) {
            binding.pbSending.setVisibility(View.VISIBLE);
        } else {
            binding.pbSending.setVisibility(View.GONE);
        }
    }

    public final void bindMapAnchor(BaseViewHolder helper, IMMessage item) {
        ChatItemMapAnchorBinding binding = ChatItemMapAnchorBinding.bind(helper.itemView);
        // The VIP state is read on every bind, so a notify after it changes switches the row
        // between its two layouts.
        boolean hasVip = VipManager.getInstance().isVip();
        if (hasVip) {
            binding.ivMap.setImageResource(R.mipmap.chat_map_has_vip);
            binding.layoutNoVip.setVisibility(View.GONE);
            binding.layoutVip.setVisibility(View.VISIBLE);
            // The avatar is only loaded in the VIP branch. contact must be non-null here, and its
            // gender picks the avatar options.
            ImageLoader.with(activity).load(contact.getAvatar()).apply(DefaultImageOptions.avatarOptions(contact.getGender())).into(binding.ivAvatar);
        } else {
            binding.ivMap.setImageResource(R.mipmap.chat_map_no_vip);
            binding.layoutNoVip.setVisibility(View.VISIBLE);
            binding.layoutVip.setVisibility(View.GONE);
        }
    }

    public final void bindFakeVideoInvite(BaseViewHolder helper, IMMessage item) {
        ChatItemFakeVideoBinding binding = ChatItemFakeVideoBinding.bind(helper.itemView);
        CallAttachment attachment = (CallAttachment) item.getAttachment();
        // callType 1 selects the audio title, background and icon. Every other value selects
        // video.
        if (attachment.getCallType() == 1) {
            binding.tvInviteTitle.setText(R.string.audio_invitation);
            binding.layoutInviteTop.setBackgroundResource(R.drawable.chat_bg_top_fake_video_voice);
            binding.ivInviteIcon.setImageResource(R.mipmap.chat_icon_audio_fake_video);

        } else {
            binding.tvInviteTitle.setText(R.string.video_invitation);
            binding.layoutInviteTop.setBackgroundResource(R.drawable.chat_bg_top_fake_video_video);
            binding.ivInviteIcon.setImageResource(R.mipmap.chat_icon_video_fake_video);
        }
    }

    /**
     * Type 119 uses the same layout but always shows video styling, and the attachment is not
     * read.
     */
    public final void bindVideoInvite(BaseViewHolder helper, IMMessage item) {
        ChatItemFakeVideoBinding binding = ChatItemFakeVideoBinding.bind(helper.itemView);
        binding.tvInviteTitle.setText(R.string.video_invitation);
        binding.layoutInviteTop.setBackgroundResource(R.drawable.chat_bg_top_fake_video_video);
        binding.ivInviteIcon.setImageResource(R.mipmap.chat_icon_video_fake_video);
    }

    /**
     * Also called from the download callback in bindPicCustomer, so the spinner updates once the
     * thumbnail arrives.
     */
    public final void bindPicCustomerStatus(ChatItemPicCustomerBinding binding, IMMessage item) {
        FileAttachment attachment = (FileAttachment) item.getAttachment();
        // ivFailed is only set when both the path and the thumbnail path are empty. Otherwise it
        // is left as it is.
        if (TextUtils.isEmpty(attachment.getPath()) && TextUtils.isEmpty(attachment.getThumbPath())) {
            if (item.getAttachStatus() == AttachStatusEnum.fail || item.getStatus() == MsgStatusEnum.fail) {
                binding.ivFailed.setVisibility(View.VISIBLE);
            } else {
                binding.ivFailed.setVisibility(View.GONE);
            }
        }
        if (item.getStatus() == MsgStatusEnum.sending || item.getAttachStatus() == AttachStatusEnum.transferring) {
            binding.pbSending.setVisibility(View.VISIBLE);
        } else {
            binding.pbSending.setVisibility(View.GONE);
        }
    }

    /**
     * Same lookup as onAnchorPicClick: the local path, or the url when the path is null.
     */
    private void onCustomerPicClick(IMMessage msg, ChatItemPicCustomerBinding binding, View view) {
        String pic = ((ImageAttachment) msg.getAttachment()).getPath();
        if (pic == null) {
            pic = ((ImageAttachment) msg.getAttachment()).getUrl();
        }

        ImageViewer.show(activity, binding.ivPic,pic);
    }

    /**
     * Type 106, the user's own image: same load-or-download flow as bindPicAnchor, with
     * bindPicCustomerStatus also deciding the failed icon.
     */
    public final void bindPicCustomer(BaseViewHolder helper, IMMessage item) {
        ChatItemPicCustomerBinding binding = ChatItemPicCustomerBinding.bind(helper.itemView);

        FileAttachment attachment = (FileAttachment) item.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            ImageLoader.with(activity).load(thumbPath).apply(DefaultImageOptions.defaultOptions()).into(binding.ivPic);
        } else if (!TextUtils.isEmpty(path)) {
            ImageLoader.with(activity).load(path).apply(DefaultImageOptions.defaultOptions()).into(binding.ivPic);
        } else {
            binding.ivPic.setImageResource(R.mipmap.common_img_place_holder);
            if (item.getAttachStatus() == AttachStatusEnum.transferred || item.getAttachStatus() == AttachStatusEnum.def) {
                if (item.getAttachment() != null && item.getAttachment() instanceof FileAttachment) {
                    NIMClient.getService(MsgService.class).downloadAttachment(item, true).setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object param) {

                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                ImageLoader.with(activity).load(attachment.getThumbPath()).apply(DefaultImageOptions.defaultOptions()).into(binding.ivPic);
                                bindPicCustomerStatus(binding, item);
                            }
                        }

                        @Override public void onFailed(int code) {}

                        @Override public void onException(Throwable exception) {}
                    });
                }
            }
        }
        binding.ivPic.setOnClickListener(view -> onCustomerPicClick(item, binding, view));
        bindPicCustomerStatus(binding, item);
    }

    private void onAnchorTextClick(ChatItemTextAnchorBinding binding, IMMessage msg, View view) {
        // Shows the spinner and hides the translate button before starting. The result comes back
        // through translateMessage's callbacks as translate_state in the local extension.
        setVisibilities(binding.pbTranslating, View.VISIBLE, binding.ivTranslate, View.GONE);
        translateMessage(msg);
    }

    public final void bindTextAnchorContent(IMMessage item, ChatItemTextAnchorBinding binding) {
        // A translation in the remote extension under transformContent wins over any local result,
        // and no translation is started.
        if (item.getRemoteExtension() != null && !TextUtils.isEmpty((String) item.getRemoteExtension().get("transformContent"))) {
            binding.tvTranslation.setText((String) item.getRemoteExtension().get("transformContent"));
            setBothVisibility(binding.tvTranslation, binding.vTranslationLine, View.VISIBLE);
            setVisibilities(binding.pbTranslating, View.GONE, binding.ivTranslate, View.GONE);
        } else {
            // With no translate_state key, the translation starts during the bind itself. Every
            // bind that still finds no key starts another translateMessage call, until a callback
            // writes the key.
            if (item.getLocalExtension() == null || item.getLocalExtension().get("translate_state") == null) {
                setBothVisibility(binding.tvTranslation, binding.vTranslationLine, View.GONE);
                setVisibilities(binding.pbTranslating, View.VISIBLE, binding.ivTranslate, View.GONE);
                translateMessage(item);
            } else {
                // translate_state must be a Boolean. true with content shows the text. false,
                // which onFailed writes, or true without content shows the translate button so the
                // user can start it again.
                if ((boolean) item.getLocalExtension().get("translate_state") && item.getLocalExtension().get("translate_content") != null) {
                    binding.tvTranslation.setText((String) item.getLocalExtension().get("translate_content"));
                    setBothVisibility(binding.tvTranslation, binding.vTranslationLine, View.VISIBLE);
                    setVisibilities(binding.pbTranslating, View.GONE, binding.ivTranslate, View.GONE);
                } else {
                    setBothVisibility(binding.tvTranslation, binding.vTranslationLine, View.GONE);
                    setVisibilities(binding.pbTranslating, View.GONE, binding.ivTranslate, View.VISIBLE);
                }
            }
        }
        // The button's click goes to onAnchorTextClick, which restarts the translation for this
        // message.
        binding.ivTranslate.setOnClickListener(view -> onAnchorTextClick(binding, item, view));
    }

    public final void bindTextAnchor(BaseViewHolder helper, IMMessage item) {
        ChatItemTextAnchorBinding binding = ChatItemTextAnchorBinding.bind(helper.itemView);
        // The translation area is set first and the message text after it. Both are written on
        // every bind, so recycled holders do not keep old text.
        bindTextAnchorContent(item, binding);
        binding.tvContent.setText(item.getContent());
    }

    public final void bindTextAttachment(BaseViewHolder helper, IMMessage item) {
        // Type 104 reuses the customer text layout and only writes the answer text. tvWarnHint is
        // not touched.
        ChatItemTextCustomerBinding binding = ChatItemTextCustomerBinding.bind(helper.itemView);
        QaAnswerAttachment attachment = (QaAnswerAttachment) item.getAttachment();
        binding.tvContent.setText(attachment.getAnswerContent());
    }

    public final void bindTextCustomer(BaseViewHolder helper, IMMessage item) {
        ChatItemTextCustomerBinding binding = ChatItemTextCustomerBinding.bind(helper.itemView);
        binding.tvContent.setText(item.getContent());
        // warnHintStr must be a String. An empty or missing value hides the hint, so a recycled
        // holder loses an earlier hint.
        Map<String, Object> map = item.getLocalExtension();
        if (map != null) {
            String str = (String) map.get("warnHintStr");
            if (!TextUtils.isEmpty(str)) {
                binding.tvWarnHint.setText(str);
                binding.tvWarnHint.setVisibility(View.VISIBLE);
            } else {
                binding.tvWarnHint.setVisibility(View.GONE);
            }
        } else {
            binding.tvWarnHint.setVisibility(View.GONE);
        }
    }

    public final void bindPrivatePic(BaseViewHolder helper, IMMessage item) {
        ChatItemPriPicAnchorBinding binding = ChatItemPriPicAnchorBinding.bind(helper.itemView);
        // The lock is only lifted when the attachment is locked and the local extension has a
        // privatePhotoUrl key. That url then replaces the attachment's url.
        PrivatePhotoAttachment attachment = (PrivatePhotoAttachment) item.getAttachment();
        String url = attachment.getPhotoUrl();
        Map<String, Object> map;
        boolean hasUnlock = false;
        if (attachment.isLocked()) {
            map = item.getLocalExtension();
            if (map != null && map.containsKey("privatePhotoUrl")) {
                hasUnlock = true;
                url = (String) map.get("privatePhotoUrl");
            }
        }
        // The spinner is shown on every bind and is only hidden in onResourceReady.
        binding.pbLoading.setVisibility(View.VISIBLE);
        binding.ivLock.setVisibility(attachment.isLocked() && !hasUnlock ? View.VISIBLE : View.GONE);
        // Glide first fetches the url as a File, then ImageLoader loads that file into ivPhoto
        // with the default options.
        Glide.with(activity).asFile().load(url)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        ImageLoader.with(activity).load(file).apply(DefaultImageOptions.defaultOptions()).into(binding.ivPhoto);
                        binding.pbLoading.setVisibility(View.GONE);
                    }

                    @Override public void onLoadCleared(@Nullable Drawable placeholder) {}
                });
        // unlockPrice is a static value shared by all rows, and -1 hides the price. For example,
        // 50 formats need_diamond_unlock_pic with "50" on each locked row that is not unlocked.
        if (PrivatePhotoAttachment.unlockPrice != -1 && attachment.isLocked() && !hasUnlock) {
            binding.tvUnlockPrice.setText(getContext().getResources().getString(R.string.need_diamond_unlock_pic, PrivatePhotoAttachment.unlockPrice + ""));
            binding.tvUnlockPrice.setVisibility(View.VISIBLE);
        } else {
            binding.tvUnlockPrice.setVisibility(View.GONE);
        }
    }


    /**
     * For type 103 this is the only type-specific work, and it draws nothing. Every bind of an
     * unanswered message reports it to messageListener again.
     */
    public final void handleAnswerState(BaseViewHolder helper, IMMessage item) {
        // a message without the "answered" flag counts as unanswered
        boolean isAnswer = false;
        Map<String, Object> map = item.getLocalExtension();
        if (map != null && map.containsKey("answered")) {
            // The answered value must be a Boolean.
            isAnswer = (boolean) map.get("answered");
        }
        // A message marked answered, or a missing listener, leads to no call.
        if (!isAnswer && messageListener != null) {
            messageListener.onShowQuestion(item);
        }
    }

    /**
     * Turns a count of seconds into mm:ss below one hour and hh:mm:ss above it. Each part is
     * padded to two digits by unitFormat.
     */
    public final String formatDuration(int durations) {
        int hour = 0;
        int minute = 0;
        int second = 0;

        // Zero and negative durations both give 00:00.
        if (durations <= 0) {
            return "00:00";
        } else {
            minute = durations / 60;
            // Under one hour: 125 gives minute 2 and second 5, so "02:05"; 3599 gives "59:59".
            if (minute < 60) {
                second = durations % 60;
                return unitFormat(minute) + ":" + unitFormat(second);
            }
            hour = minute / 60;
            // 360000 s (100 hours) or more returns 99:59:59.
            if (hour > 99) {return "99:59:59";}
            minute = minute % 60;
            // Example 3725: minute 62, hour 1, minute 2, second 3725 - 3600 - 120 = 5, so
            // "01:02:05".
            second = durations - hour * 3600 - minute * 60;
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
    }

    /**
     * Pads 0 to 9 with a leading zero: 7 gives "07". Values of 10 and above, and negatives, are
     * returned unchanged: 42 gives "42", -3 gives "-3".
     */
    public final String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + i;
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Type 108, a call record on the user's side: the icon follows the channel type and the text
     * follows the attachment status.
     */
    public final void bindCallBillCustomer(BaseViewHolder helper, IMMessage item) {

        ChatItemCallBillCustomerBinding binding = ChatItemCallBillCustomerBinding.bind(helper.itemView);
        NetCallAttachment attachment = (NetCallAttachment) item.getAttachment();
        // Only the AUDIO channel value gets the audio icon; any other type gets the video icon.
        if (attachment.getType() == ChannelType.AUDIO.getValue()) {
            binding.ivCallType.setImageResource(R.mipmap.chat_icon_audio_call_bill_customer);
        } else {
            binding.ivCallType.setImageResource(R.mipmap.chat_icon_video_call_bill_customer);
        }
        // Status 1 shows a duration, 2 to 5 map to the call_bill strings, and any other value
        // clears the text.
        if (attachment.getStatus() == 1) {
            if (attachment.getDurations() != null) {
                // With null durations, or no entry for the current user, tvCallStatus is not
                // written in this branch.
                for (NetCallAttachment.Duration duration : attachment.getDurations()) {
                    // Without a currentUser every duration entry is written in turn, so the last
                    // entry wins.
                    if (currentUser != null) {
                        if (TextUtils.equals(duration.getAccid(), currentUser.getAccid())) {
                            binding.tvCallStatus.setText(formatDuration(duration.getDuration()));
                        }
                    } else {
                        binding.tvCallStatus.setText(formatDuration(duration.getDuration()));
                    }
                }
            }
        } else if (attachment.getStatus() == 2) {
            binding.tvCallStatus.setText(R.string.call_bill_cancel);
        } else if (attachment.getStatus() == 3) {
            binding.tvCallStatus.setText(R.string.call_bill_reject);
        } else if (attachment.getStatus() == 4) {
            binding.tvCallStatus.setText(R.string.call_bill_no_answer);
        } else if (attachment.getStatus() == 5) {
            binding.tvCallStatus.setText(R.string.call_bill_other_busy);
        } else {
            binding.tvCallStatus.setText("");
        }
    }

    /**
     * Type 107, the incoming call record: same as bindCallBillCustomer with the anchor icons.
     */
    public final void bindCallBillAnchor(BaseViewHolder helper, IMMessage item) {

        ChatItemCallBillAnchorBinding binding = ChatItemCallBillAnchorBinding.bind(helper.itemView);
        NetCallAttachment attachment = (NetCallAttachment) item.getAttachment();
        if (attachment.getType() == ChannelType.AUDIO.getValue()) {
            binding.ivCallType.setImageResource(R.mipmap.chat_icon_audio_call_bill_anchor);
        } else {
            binding.ivCallType.setImageResource(R.mipmap.chat_icon_video_call_bill_anchor);
        }
        if (attachment.getStatus() == 1) {
            if (attachment.getDurations() != null) {
                for (NetCallAttachment.Duration duration : attachment.getDurations()) {
                    // Unlike the customer row, currentUser must be non-null here.
                    if (TextUtils.equals(duration.getAccid(), currentUser.getAccid())) {
                        binding.tvCallStatus.setText(formatDuration(duration.getDuration()));
                    }
                }
            }
        } else if (attachment.getStatus() == 2) {
            binding.tvCallStatus.setText(R.string.call_bill_cancel);
        } else if (attachment.getStatus() == 3) {
            binding.tvCallStatus.setText(R.string.call_bill_reject);
        } else if (attachment.getStatus() == 4) {
            binding.tvCallStatus.setText(R.string.call_bill_no_answer);
        } else if (attachment.getStatus() == 5) {
            // Status 5 uses call_bill_no_answer here, the same text as status 4, while the
            // customer row uses call_bill_other_busy.
            binding.tvCallStatus.setText(R.string.call_bill_no_answer);
        } else {
            binding.tvCallStatus.setText("");
        }
    }

    public final void bindAskTribute(BaseViewHolder helper, IMMessage item) {

        // The row is left unbound when the message, its attachment or contact is null.
        if (item == null || item.getAttachment() == null || contact == null) {
            return;
        }
        // Type 115: a hint naming the contact and "you" in two colours, above a grid of the gifts
        // the attachment requests.
        ChatItemAskTributeAnchorBinding binding = ChatItemAskTributeAnchorBinding.bind(helper.itemView);
        AskTributeAttachment attachment = (AskTributeAttachment) item.getAttachment();
        binding.tvHint.setFormatText(R.string.hope_gift, SpanBuilder.create().text(contact.getName()).textSize(16).textColor(R.color.color_783cf9), SpanBuilder.create().text(getContext().getResources().getString(R.string.you)).textColor(R.color.color_dd68cc));
        // Gifts are shown in a 3-column grid. A new adapter is created on every bind, and gift
        // clicks go to messageListener when one is set.
        GridLayoutManager pictureLayoutManager = new GridLayoutManager(activity, 3);
        binding.rvGifts.setLayoutManager(pictureLayoutManager);
        // The adapter is built on attachment.getGifts directly.
        AskForTributeAdapter tributeAdapter = new AskForTributeAdapter(attachment.getGifts());
        binding.rvGifts.setAdapter(tributeAdapter);
        tributeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (messageListener != null) {
                    // The clicked gift is looked up by position in the grid's adapter and passed
                    // to the listener.
                    messageListener.onSendAskedGift(tributeAdapter.getItem(position));
                }
            }
        });
    }

    public final void translateMessage(IMMessage msg) {

        // Both callbacks reuse the message's local extension map, or a new HashMap when it has
        // none. They store the outcome, save it with updateIMMessage and post a MessageEvent on
        // the default EventBus. bindTextAnchorContent reads the same keys.
        Translator translator = new Translator(msg, new Translator.TranslateCallback() {
            @Override
            public void onFailed(IMMessage message, String exceptionMessage) {
                Map<String, Object> localExt = null;
                if (message.getLocalExtension() != null) {
                    localExt = message.getLocalExtension();
                } else {
                    localExt = new HashMap<>();
                }
                // Storing false makes bindTextAnchorContent show the translate button instead of
                // starting another translation.
                localExt.put("translate_state", false);
                message.setLocalExtension(localExt);
                NIMClient.getService(MsgService.class).updateIMMessage(message);
                EventBus.getDefault().post(new MessageEvent(message));
            }

            @Override
            public void onSuccess(IMMessage message, String translateContent) {
                Map<String, Object> localExt = null;
                if (message.getLocalExtension() != null) {
                    localExt = message.getLocalExtension();
                } else {
                    localExt = new HashMap<>();
                }
                // Storing true together with the text makes the next bind show the translation,
                // without a new call.
                localExt.put("translate_state", true);
                localExt.put("translate_content", translateContent);
                message.setLocalExtension(localExt);
                NIMClient.getService(MsgService.class).updateIMMessage(message);
                EventBus.getDefault().post(new MessageEvent(message));
            }
        });
    }

    /**
     * Type 116: same cover load-or-download flow as bindPicAnchor, but tapping the cover opens
     * ChatVideoPlayerActivity for the message.
     */
    public final void bindVideoAnchor(BaseViewHolder helper, IMMessage item) {
        ChatItemVideoAnchorBinding binding = ChatItemVideoAnchorBinding.bind(helper.itemView);
        FileAttachment attachment = (FileAttachment) item.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            ImageLoader.with(activity).load(thumbPath).apply(DefaultImageOptions.defaultOptions()).into(binding.ivCover);
        } else if (!TextUtils.isEmpty(path)) {
            ImageLoader.with(activity).load(path).apply(DefaultImageOptions.defaultOptions()).into(binding.ivCover);
        } else {
            binding.ivCover.setImageResource(R.mipmap.common_img_place_holder);
            if (item.getAttachStatus() == AttachStatusEnum.transferred || item.getAttachStatus() == AttachStatusEnum.def) {
                if (item.getAttachment() != null && item.getAttachment() instanceof FileAttachment) {
                    // The callback reloads the thumbnail into ivCover and refreshes the play and
                    // spinner state only while the activity is alive. Failures leave the
                    // placeholder.
                    NIMClient.getService(MsgService.class).downloadAttachment(item, true).setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object param) {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                ImageLoader.with(activity).load(attachment.getThumbPath()).apply(DefaultImageOptions.defaultOptions()).into(binding.ivCover);
                                bindVideoAnchorStatus(binding, item);
                            }
                        }

                        @Override public void onFailed(int code) {}

                        @Override public void onException(Throwable exception) {}
                    });
                }
            }
        }
        binding.ivCover.setOnClickListener(view -> openVideoPlayer(item, view));

        bindVideoAnchorStatus(binding, item);
    }

    /**
     * The clicked view is not used; only the activity and the message are passed.
     */
    private void openVideoPlayer(IMMessage item, View v) {
        ChatVideoPlayerActivity.start(activity, item);
    }

    /**
     * The play icon and the spinner are never both shown: sending or transferring shows the
     * spinner, any other state shows the play icon.
     */
    public final void bindVideoAnchorStatus(ChatItemVideoAnchorBinding binding, IMMessage item) {
        if (item.getStatus() == MsgStatusEnum.sending || item.getAttachStatus() == AttachStatusEnum.transferring) {
            binding.ivPlay.setVisibility(View.GONE);
            binding.pbSending.setVisibility(View.VISIBLE);
        } else {
            binding.ivPlay.setVisibility(View.VISIBLE);
            binding.pbSending.setVisibility(View.GONE);
        }
    }

    /**
     * Sets two views to their own visibilities in one call. The translation code uses it to switch
     * the spinner and the translate button together.
     */
    public final void setVisibilities(View layout1, int visibilities1, View layout2, int visibilities2) {
        layout1.setVisibility(visibilities1);
        layout2.setVisibility(visibilities2);
    }

    /**
     * Gives both views the same visibility, for example the translation text and its divider line.
     */
    public final void setBothVisibility(View v1, View v2, int visibilities) {
        setVisibilities(v1, visibilities, v2, visibilities);
    }


    /**
     * Receives the unanswered-question reports and the asked-gift clicks.
     */
    public void setMessageListener(MessageListener messageListener) {
        // Replaces any earlier listener. Passing null stops both kinds of callback, because every
        // call site checks for null.
        this.messageListener = messageListener;
    }


}
