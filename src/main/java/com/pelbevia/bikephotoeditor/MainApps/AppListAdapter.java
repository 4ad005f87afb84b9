/*
 * Shows up to eight AppInfo entries in a RecyclerView, each as an icon loaded by Picasso with a
 * name below it, and opens an entry's link when it is tapped. The framework's create and bind
 * calls hand off to createItemView and bindItem. The list is kept by reference, so it is read as
 * it stands at bind time and at click time.
 */
package com.pelbevia.bikephotoeditor.MainApps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbevia.bikephotoeditor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Declared with the raw Adapter type, so the framework methods at the end receive the base
 * ViewHolder and cast it.
 */
public class AppListAdapter extends RecyclerView.Adapter {
    ArrayList<AppInfo> apps;
    Context context;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ItemViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.c_appicon);
            this.name = (TextView) view.findViewById(R.id.c_appname);
        }
    }

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * The listener is attached once per holder, not on every bind. It reads getPosition() at tap
     * time, so a recycled holder opens the link of the row it currently shows.
     */
    public ItemViewHolder createItemView(ViewGroup viewGroup, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exit_exgv_new_item, viewGroup, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When offline, a tap only shows the toast below.
                if (NetworkUtils.isNetworkAvailable(AppListAdapter.this.context)) {
                    try {
                        Uri intentUri = Uri.parse(AppListAdapter.this.apps.get(holder.getPosition()).getLink().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                        AppListAdapter.this.context.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        // Any exception while parsing or starting the link, such as no app
                        // handling the URI, ends the tap with no feedback.
                        return;
                    }
                }
                Toast.makeText(AppListAdapter.this.context, "Start Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        return holder;
    }

    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        itemViewHolder.name.setText(this.apps.get(position).getName());
        // Picasso loads the icon string asynchronously and sets it on the ImageView once it is
        // ready.
        Picasso.with(this.context).load(this.apps.get(position).getIcon()).into(itemViewHolder.icon);
    }

    public int getItemCount() {
        // Caps the count at eight: a list of 12 shows its first 8, and a list of 5 shows all 5.
        if (this.apps.size() < 8) {
            return this.apps.size();
        }
        return 8;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemView(viewGroup, viewType);
    }
}
