/*
 * Shows a fixed set of image slots backed by a String array, where a null entry is an empty slot.
 * Filled slots load their image asynchronously through ImageLoader while a progress bar is shown.
 * A tap on the photo reports code 0 and a tap on the delete icon reports code 1 to a
 * RecyclerItemInterface5 handler. The caller edits the array and notifies the adapter.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface5;
import com.ixletec.easy.ui.Administration.imagesTools.ImageLoader;
import com.ixletec.easy.widget.image.RoundImageView;

public class AdminEditImageAdapter extends RecyclerView.Adapter {
    /**
     * Slot array: its length is the item count, and each non-null string is passed to
     * ImageLoader.execute for that slot.
     */
    String images[];
    RecyclerItemInterface5 itemHandler;
    Context context;

    public AdminEditImageAdapter(Context context, String images[]) {
        this.images = images;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_edit_image_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // For a filled slot the hint is hidden and the progress bar shown until ImageLoader
        // finishes with imgPhoto. The delete icon is shown only for filled slots; an empty slot
        // is reset to its hint.
        if (images[position] != null) {
            viewHolder.tvDesc1.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // Each bind starts a new loader, given the slot position, the image view and the
            // progress bar for that slot.
            new ImageLoader(holder.itemView.getContext(), viewHolder.imgPhoto, viewHolder.progressBar, position).execute(images[position]);
            viewHolder.ivDel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDesc1.setVisibility(View.VISIBLE);
            // The image is cleared because a recycled holder may still show a previous slot's
            // picture.
            viewHolder.imgPhoto.setImageDrawable(null);
            viewHolder.ivDel.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public void setRecyclerItemHandler(RecyclerItemInterface5 recyclerItemHandler) {
        this.itemHandler = recyclerItemHandler;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDesc1;
        RoundImageView imgPhoto;
        ContentLoadingProgressBar progressBar;
        ImageView ivDel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDesc1 = itemView.findViewById(R.id.tvDesc1);
            imgPhoto = itemView.findViewById(R.id.imgPhoto);
            progressBar = itemView.findViewById(R.id.progressBar);
            ivDel = itemView.findViewById(R.id.ivDel);
            // The photo reports code 0 even for an empty slot; the delete icon can only be tapped
            // on filled slots, since it is hidden otherwise.
            imgPhoto.setOnClickListener((View v) -> {
                if (itemHandler != null)
                    itemHandler.recyclerItemForIndex(getAdapterPosition(), 0);
            });

            ivDel.setOnClickListener((View v) -> {
                if (itemHandler != null)
                    itemHandler.recyclerItemForIndex(getAdapterPosition(), 1);
            });
        }
    }
}
