/*
 * Builds an emoji keyboard as a pager of pages. Each page is a RecyclerView laid out as a
 * seven-column grid, and each bind gives it a new inner adapter over that page's list of code
 * points. The same mapping from code point to string draws a key's label and produces what a tap
 * sends to the listener.
 */
package com.zenvevel.module_chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvevel.module_chat.R;

import java.util.List;

/**
 * One page per list of emoji code points: 0 is an empty cell, -1 the delete key ("/delete").
 */
public class ExpressionAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnExpressionClickListener {
        void onClick(String expression);
    }

    private final List<List<Integer>> pages;
    private OnExpressionClickListener listener;

    public ExpressionAdapter(List<List<Integer>> pages) {
        this.pages = pages;
    }

    public void setOnExpressionClickListener(OnExpressionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView page = (RecyclerView) LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_expression_page, parent, false);
        // Seven keys per row, so a page list of 21 entries fills three rows.
        page.setLayoutManager(new GridLayoutManager(parent.getContext(), 7));
        return new BaseViewHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // A fresh adapter per bind means a recycled page view shows only the page at the given
        // position, with no state kept from its previous page.
        BaseQuickAdapter<Integer, BaseViewHolder> keys = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.chat_item_expression, pages.get(position)) {
            @Override
            protected void convert(BaseViewHolder h, Integer code) {
                h.setText(R.id.tv_expression, code == -1 ? "\u232b" : code == 0 ? "" : new String(Character.toChars(code)));
            }
        };
        keys.setOnItemClickListener((a, v, p) -> {
            int code = keys.getItem(p);
            if (listener != null && code != 0) {
                // Character.toChars handles code points above the basic plane, so 0x1F600 becomes
                // a two-char surrogate pair; empty cells were already skipped by the check above.
                listener.onClick(code == -1 ? "/delete" : new String(Character.toChars(code)));
            }
        });
        ((RecyclerView) holder.itemView).setAdapter(keys);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
