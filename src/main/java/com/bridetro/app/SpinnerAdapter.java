/*
 * An adapter that puts a prompt row in front of the items of a wrapped spinner adapter. Position 0
 * is the prompt, and position n maps to n - 1 in the wrapped adapter. Count, item, id and view
 * lookups are shifted by one; emptiness, stable ids and data observers are passed straight to the
 * wrapped adapter.
 */
package com.bridetro.app;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

// Wraps another spinner adapter and shows a prompt view at position 0.
public class SpinnerAdapter implements ListAdapter, android.widget.SpinnerAdapter {
    protected android.widget.SpinnerAdapter wrappedAdapter;
    protected Context context;
    protected int viewResource;
    protected int dropDownResource;
    protected LayoutInflater inflater;

    public SpinnerAdapter(android.widget.SpinnerAdapter wrapped, int viewResource, int dropDownResource, Context context) {
        this.wrappedAdapter = wrapped;
        this.context = context;
        this.viewResource = viewResource;
        this.dropDownResource = dropDownResource;
        inflater = LayoutInflater.from(context);

    }

    /**
     * With -1 as the drop-down resource, getDropDownView shows a blank View at position 0 instead
     * of inflating a layout.
     */
    public SpinnerAdapter(android.widget.SpinnerAdapter wrapped, int viewResource, Context context) {
        this(wrapped, viewResource, -1, context);
    }

    protected View createPromptView(ViewGroup parent) {
        return inflater.inflate(viewResource, parent, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    protected View createDropDownPromptView(ViewGroup parent) {
        return inflater.inflate(dropDownResource, parent, false);
    }

    @Override
    public int getCount() {
        int count = wrappedAdapter.getCount();
        // An empty wrapped adapter gives 0, so no prompt is shown either; 3 wrapped items give 4.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return dropDownResource == -1 ? new View(context) : createDropDownPromptView(parent);
        }
        // Passing null rather than convertView keeps a recycled prompt view from being handed to
        // the wrapped adapter, since only one view type is declared.
        return wrappedAdapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public Object getItem(int i) {
        return i == 0 ? null : wrappedAdapter.getItem(i - 1);
    }

    @Override
    public long getItemId(int i) {
        // The prompt gets id -1; position 3 returns the wrapped id of item 2.
        return i >= 1 ? wrappedAdapter.getItemId(i - 1) : i - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return createPromptView(parent);
        }
        return wrappedAdapter.getView(position - 1, null, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // The prompt row can never be selected, which is also why areAllItemsEnabled returns
        // false.
        return position != 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }
}
