/*
 * Generic list adapter that inflates one layout per row, stores a subclass-made view holder in the
 * row's tag and hands binding to populateView. Items live in the list passed to the constructor,
 * and clear and addAll modify that same list.
 */
package com.app.stegvis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Extended adapter for to holds generic class.
 */
public abstract class SVBaseAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<T> objects;
    private Context context;
    private int resource;

    public SVBaseAdapter(Context context, ArrayList<T> objects, int resource) {
        this.context = context;
        this.objects = objects;
        this.resource = resource;
        if (context != null) {
            inflater = (LayoutInflater)
                    this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public abstract Object getViewHolder(View view);

    public abstract View populateView(View view, T object);

    /**
     * Neither clear nor addAll notifies observers, so callers must call notifyDataSetChanged
     * afterwards for the list view to refresh.
     */
    public void clear() {
        if (objects != null) {
            objects.clear();
        }
    }

    public void addAll(ArrayList<T> dataList) {
        if (objects != null) {
            objects.addAll(dataList);
        }
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated rows get a holder, and recycled rows keep theirs. populateView
        // therefore has to set every view it uses, or values from a previous item stay visible.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            // configure view holder
            Object viewHolder = getViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return populateView(convertView, objects.get(position));
    }
}
