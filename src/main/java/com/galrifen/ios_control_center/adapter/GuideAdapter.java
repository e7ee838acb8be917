/*
 * Shows guide pictures from a list of GuideItem supplied by the caller, loading each drawable
 * resource into an image view through Glide. Each bind chooses animated GIF loading or plain
 * drawable loading by looking at the resource's entry name.
 */
package com.galrifen.ios_control_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.model.GuideItem;

import java.util.ArrayList;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<GuideItem> arrayList;

    public GuideAdapter(Context mContext, ArrayList<GuideItem> arrayList) {
        this.mContext = mContext;
        // The list is stored by reference, so changes the caller makes to it show up only after a
        // notify call on this adapter.
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GuideItem currentItem = arrayList.get(position);
        // An entry name such as guide_step_gif takes the asGif branch, and any other name goes
        // through asDrawable.
        if (isGifResource(currentItem.getDrawable())) {
            Glide.with(mContext).asGif().load(currentItem.getDrawable()).into(holder.imageView);
        } else {
            Glide.with(mContext)
                    .asDrawable()
                    .load(currentItem.getDrawable())
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    /**
     * Only the last three letters count and no dot is required, so a name like intro_gif matches;
     * an id with no resource entry makes getResourceEntryName throw Resources.NotFoundException.
     */
    private boolean isGifResource(int resourceId) {
        // Get the resource entry name
        String entryName = mContext.getResources().getResourceEntryName(resourceId);
        // Check if it ends with "gif" (case insensitive)
        return entryName.toLowerCase().endsWith("gif");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.photoViewRoot);
        }
    }
}
