/*
 * Shows a fixed list of gesture entries, each as a GestureView with a name and an image, and
 * reports taps back to a GesturesClickListener. The list is built once in the constructor from
 * GlobalConstant and never changes afterwards, so getItemCount and every bind read the same items.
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
import com.galrifen.ios_control_center.customviews.GestureView;
import com.galrifen.ios_control_center.listener.GesturesClickListener;
import com.galrifen.ios_control_center.model.GesturesItem;

import java.util.ArrayList;

public class GesturesAdapter extends RecyclerView.Adapter<GesturesAdapter.ViewHolder>{
    private final GesturesClickListener mListener;
    private final ArrayList<GesturesItem> gesturesItemArrayList;

    public GesturesAdapter(Context context, GesturesClickListener mListener) {
        // The adapter owns this list and nothing here adds or removes entries, so no notify calls
        // are needed after construction.
        gesturesItemArrayList = GlobalConstant.createArraylistGestures(context);
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gestures, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GesturesItem currentItem = gesturesItemArrayList.get(position);
        holder.itemGestures.setText(currentItem.getNameGestures());
        holder.itemGestures.setImage(currentItem.getImageGestures());
        // The lambda captures the item bound at this moment, so a recycled holder always reports
        // the item from its latest bind; with a null listener a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onGesture(currentItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gesturesItemArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GestureView itemGestures;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemGestures = itemView.findViewById(R.id.itemGestures);
        }
    }
}
