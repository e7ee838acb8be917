/*
 * Shows the languages from GlobalConstant.createArraylistLanguage as flag-and-name rows and keeps
 * exactly one of them marked. Each bind marks a row only if its position equals selected. A tap
 * moves selected to the tapped row, rebinds the old and new rows so the mark moves, and then
 * passes the new index to the listener. The listener can look that index up in the same list
 * order.
 */
package com.galrifen.ios_control_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.listener.OnItemClickListener;
import com.galrifen.ios_control_center.model.Language;

import java.util.ArrayList;

/**
 * The first-run language grid: flag and name per language, in createArraylistLanguage order. The
 * tapped one is marked and its index reported; the first is marked until then.
 */
public class LanguageActivityAdapter extends RecyclerView.Adapter<LanguageActivityAdapter.ViewHolder> {
    /**
     * Fetched once when the adapter is created; positions and the indexes reported to the listener
     * all refer to this list.
     */
    private final ArrayList<Language> languages = GlobalConstant.createArraylistLanguage();
    private final OnItemClickListener listener;
    /**
     * This field alone holds the selection, and rows read it on every bind, so it has to change
     * before the notify calls below.
     */
    private int selected = 0;

    public LanguageActivityAdapter(Context context, OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Language language = languages.get(position);
        holder.flag.setImageResource(language.getFlag());
        holder.name.setText(language.getNameLanguage());
        // Every bind sets the selected state explicitly, so a recycled row never keeps the mark of
        // the position it showed before.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            int old = selected;
            // The holder's position is read at tap time rather than captured when the row was
            // bound.
            selected = holder.getAdapterPosition();
            // Both rows are rebound: the old one drops its mark and the new one takes it. Tapping
            // the row that is already marked notifies it twice, leaves it marked and still calls
            // the listener.
            notifyItemChanged(old);
            notifyItemChanged(selected);
            listener.onClick(selected);
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.img_flag);
            name = itemView.findViewById(R.id.tv_language_title);
        }
    }
}
