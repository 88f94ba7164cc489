/*
 * Shows the items of one type as a grid of clickable text tiles and reports the chosen item's id
 * to a ChoiceListener. filterByType copies from allItems into visibleItems the entries whose type
 * equals typeFilter. The tiles are built from visibleItems with the same layout arithmetic as
 * DragTileGrid. Changing the filter or the list refilters and rebuilds every view.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.ent.entnewclass;

import java.util.ArrayList;
import java.util.List;

public class TypeTileGrid {

    Context context;
    AbsoluteLayout container;
    List<entnewclass> allItems;
    List<entnewclass> visibleItems;
    ScreenLayout metrics;
    ChoiceListener listener;
    int columns = 5;

    int margin, topMargin, tileWidth, tileHeight;
    int typeFilter;
    int lastIndex = 0;

    public TypeTileGrid(AbsoluteLayout container, Context context,
                        List<entnewclass> items, ScreenLayout metrics,
                        int typeFilter, ChoiceListener listener) {
        this.container = container;
        this.context = context;
        this.listener = listener;
        this.typeFilter = typeFilter;
        this.allItems = items;

        // Filtering must come before tiles are added, and metrics must be applied before addTile,
        // since addTile divides by columns.
        filterByType();
        applyMetrics(metrics);

        int count = visibleItems.size();
        for (int i = 0; i < count; i++)
            addTile(i, visibleItems.get(i).title);
    }

    public void setTypeFilter(int typeFilter) {
        this.typeFilter = typeFilter;
        filterByType();
        container.removeAllViews();
        int count = visibleItems.size();
        for (int i = 0; i < count; i++)
            addTile(i, visibleItems.get(i).title);
    }

    public void setItemsByType(List<entnewclass> items, int typeFilter) {
        this.allItems = items;
        this.typeFilter = typeFilter;
        filterByType();
        container.removeAllViews();
        int count = visibleItems.size();
        for (int i = 0; i < count; i++)
            addTile(i, visibleItems.get(i).title);
    }

    /**
     * The same visibleItems list is cleared and refilled rather than replaced, so its order
     * follows allItems. A filter that matches nothing leaves it empty, and no tiles are drawn.
     */
    void filterByType() {
        if (visibleItems == null)
            visibleItems = new ArrayList<entnewclass>();
        visibleItems.clear();
        int count = allItems.size();
        for (int i = 0; i < count; i++)
            if (allItems.get(i).type == typeFilter)
                visibleItems.add(allItems.get(i));
    }

    public void redraw() {
        container.removeAllViews();
        int count = visibleItems.size();
        for (int i = 0; i < count; i++)
            addTile(i, visibleItems.get(i).title);
    }

    public void applyMetrics(ScreenLayout metrics) {
        this.metrics = metrics;

        margin = this.metrics.unitPx;
        topMargin = margin;

        tileWidth = this.metrics.unitPx * 6;
        tileHeight = this.metrics.unitPx * 4;
        columns = this.metrics.width / (margin * 7);
        Log.w("size", columns + "," + this.metrics.width);
    }

    /**
     * Unlike DragTileGrid, every tile, including the first, gets the same color and a click
     * listener, and no tile can be dragged.
     */
    void addTile(int index, String title) {
        int row = index / columns;
        int col = index % columns;
        int x = tileWidth * col + margin * (col + 1);
        int y = topMargin + (tileHeight + margin) * row;

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(tileWidth,
                tileHeight, x, y);
        TextView tv = new TextView(this.context);
        tv.setLayoutParams(params);
        tv.setText(title);

        // view ids are 100 + position in the filtered list
        tv.setId(100 + index);
        tv.setBackgroundColor(Color.parseColor("#aaaaaa"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.unitX1_6);
        tv.setTextColor(Color.BLACK);
        tv.setOnClickListener(clickListener);
        container.addView(tv);
    }

    /**
     * Uses the 7-unit column pitch and 5-unit row pitch from applyMetrics; with unitPx 20 and 5
     * columns, (300, 120) maps to index 7.
     */
    int indexAt(int x, int y) {
        int col = x / (margin * 7);
        int row = y / (margin * 5);
        int index = row * columns + col;
        return index;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Subtracting 100 gives the position in visibleItems. This matches the current filter
            // because every filter change rebuilds the views.
            int index = v.getId() - 100;
            listener.onChoice(visibleItems.get(index).id);
        }

    };
}
