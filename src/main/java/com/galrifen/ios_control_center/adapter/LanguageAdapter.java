/*
 * Lists the languages from GlobalConstant and marks the one whose index is saved in shared
 * preferences with a check mark. Each bind reads that saved index afresh, and a tap passes the
 * row's position to an OnItemClickListener.
 */
package com.galrifen.ios_control_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.customviews.LanguageItem;
import com.galrifen.ios_control_center.listener.OnItemClickListener;
import com.galrifen.ios_control_center.model.Language;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<Language> languageArrayList;
    private final OnItemClickListener mListener;

    public LanguageAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        languageArrayList = GlobalConstant.createArraylistLanguage();
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_languages, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Read on every bind rather than cached, so once the saved index changes, rebinding the
        // rows is enough to move the check; when nothing is saved, index 0 counts as chosen.
        int pos = SharedPreferenceUtils.getInstance(mContext).getInt(GlobalConstant.LANGUAGE_KEY_NUMBER, 0);
        Language currentItem = languageArrayList.get(position);
        if (pos == position){
            // The selected name gets leading and middle spaces plus a check mark, while every
            // other row shows the bare name.
            holder.languageView.setText("       " + currentItem.getNameLanguage() + "    " + "✔");
        } else {
            holder.languageView.setText(currentItem.getNameLanguage());
        }
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // getAdapterPosition gives the row's position at tap time, not the value bound
                // above; the adapter never rebinds itself here, so the check mark moves only when
                // the caller notifies it.
                mListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LanguageItem languageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            languageView = itemView.findViewById(R.id.tvLanguage);
        }
    }
}
