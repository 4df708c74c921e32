/*
 * An ArrayAdapter over AppInfo items that inflates an item view only when none is recycled, keeps
 * its subviews in a holder stored as the view's tag, and rebinds the holder on every getView. The
 * items field is the caller's list, also handed to super, and getCount and getItem read it
 * directly. Binding loads the icon, sets the name (or "Unknown" when empty), sets the description
 * in italic, speeds up the ripple and installs a click listener that opens the store page in a new
 * task.
 */
package com.welrivia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.braromex.ads.R;
import com.welrivia.image.ImageLoader;
import com.welrivia.model.AppInfo;
import com.welrivia.util.FontLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the grid of advertised apps
 */
public class GridAppAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int layoutId;
    private Activity activity;
    private ImageLoader imageLoader;

    /**
     * Holds the caller's list by reference once the constructor runs, so its current size is what
     * getCount reports.
     */
    private List items = new ArrayList();

    public GridAppAdapter(Activity activity, int layoutId, List objects) {
        super(activity, layoutId, objects);
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.layoutId = layoutId;
        this.items = objects;
        imageLoader = new ImageLoader(this.activity, null);
        // Initialised once per adapter. Every holder then loads icons through this one loader.
        imageLoader.init();
    }

    /**
     * Posted to the view's message queue so that the speed is set after the ripple view is ready,
     * not during inflation.
     */
    private void speedUpRipple(final LayoutRipple ripple) {
        ripple.post(new Runnable() {
            @Override
            public void run() {
                ripple.setRippleSpeed(30);
            }
        });
    }

    /**
     * Casts without checking, so every element must be an AppInfo. A position outside the list
     * throws IndexOutOfBoundsException.
     */
    public AppInfo getApp(int position) {
        return (AppInfo) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view and holder are created only when nothing is recycled, so findViewById runs
        // once per inflated cell.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);

            GridViewHolder holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        }
        GridViewHolder holder = (GridViewHolder) convertView.getTag();
        // A recycled view may have shown another app, so it is rebound every time. The click
        // listener is replaced too, so a tap targets the current app.
        holder.bind((AppInfo) items.get(position));
        return convertView;
    }

    private class GridViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView description;
        private LayoutRipple container;

        public GridViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.image_icon_ads);
            description = (TextView) view.findViewById(R.id.text_description_grid_ad);
            name = (TextView) view.findViewById(R.id.text_name_app_ads);
            container = (LayoutRipple) view.findViewById(R.id.item_grid_app_ads);
        }

        public void bind(final AppInfo app) {
            imageLoader.load(app.getUrlIcon(), icon);
            // An empty name shows "Unknown". getName must not return null, since length() is
            // called on it.
            if(app.getName().length() > 0)
                 name.setText(app.getName());
            else
                name.setText("Unknown");

            if (container != null) {
                // Runs on every bind, including reuses, so the speed is posted again each time a
                // cell scrolls in.
                speedUpRipple(container);
            }
            description.setText(app.getDescription());
            description.setTypeface(FontLoader.getRobotoItalic(activity));
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK starts the store page as a separate task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + app.getPackageName()));
                    activity.startActivity(intent);
                }
            });
        }
    }

}
