/*
 * Lists the options of a question, each row showing only the option's content text in the
 * chat_item_answer layout.
 */
package com.zenvevel.module_chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvevel.module_chat.R;

import java.util.List;

import item.QaOption;

public class AnswerAdapter extends BaseQuickAdapter<QaOption, BaseViewHolder> {

    public AnswerAdapter(List<QaOption> options) {
        super(R.layout.chat_item_answer, options);
    }

    @Override
    protected void convert(BaseViewHolder holder, QaOption option) {
        // Any other field of QaOption is ignored when drawing a row.
        holder.setText(R.id.tv_answer, option.content);
    }
}
