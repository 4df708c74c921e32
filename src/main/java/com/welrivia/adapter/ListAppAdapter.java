/*
 * An ArrayAdapter over AppInfo items for the list dialog. It recycles item views through a holder
 * kept in the view tag and rebinds on each getView. The items field is the caller's list, which
 * getCount and getItem read directly. Binding loads the icon, copies the name and description
 * unchanged, speeds up the ripple and sets a click listener that opens the app's store details
 * page in a new task.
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
 * Adapter for the list of advertised apps
 */
public class ListAppAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int layoutId;
    private Activity activity;
    private ImageLoader imageLoader;

    /**
     * Replaced by the caller's list in the constructor. Count and items follow that list.
     */
    private List items = new ArrayList();

    public ListAppAdapter(Activity activity, int layoutId, List objects) {
        super(activity, layoutId, objects);
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.layoutId = layoutId;
        this.items = objects;
        imageLoader = new ImageLoader(this.activity, null);
        // One loader per adapter, shared by every holder this adapter creates.
        imageLoader.init();
    }

    /**
     * The speed change is queued on the ripple view rather than applied while the row is being
     * bound.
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
     * Every element must be an AppInfo, or the cast throws ClassCastException.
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
        // The layout is inflated and looked up only for new rows. Recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);

            ListViewHolder holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        }
        ListViewHolder holder = (ListViewHolder) convertView.getTag();
        // Rebinding on each call keeps a recycled row's text, icon and click target in step with
        // its new position.
        holder.bind((AppInfo) items.get(position));
        return convertView;
    }

    private class ListViewHolder {
        ImageView icon;
        TextView name;
        TextView description;
        LayoutRipple container;

        public ListViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.image_icon_app);
            name = (TextView) view.findViewById(R.id.text_name_app);
            description = (TextView) view.findViewById(R.id.text_description_list_ad);
            container = (LayoutRipple) view.findViewById(R.id.item_list_app_ads);
        }

        public void bind(final AppInfo app) {
            imageLoader.load(app.getUrlIcon(), icon);
            // The name is shown exactly as stored, so an empty name leaves the title blank.
            name.setText(app.getName());
            description.setText(app.getDescription());
            description.setTypeface(FontLoader.getRobotoItalic(activity));

            if (container != null) {
                speedUpRipple(container);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + app.getPackageName()));
                    // The adapter's activity starts the intent, and FLAG_ACTIVITY_NEW_TASK opens
                    // it as a separate task.
                    activity.startActivity(intent);
                }
            });


        }
    }

}
