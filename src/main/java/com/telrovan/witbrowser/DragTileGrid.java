/*
 * Lays out list items as fixed-size text tiles at absolute positions in a grid and lets the user
 * drag a tile to reorder the list or tap one to pick it. applyMetrics sets the tile size, margins
 * and column count, and addTile places each view from its list position. The shared touch listener
 * records a press, moves the view with the finger, and on release either reports a tap to the
 * ChoiceListener or calls moveItem, which reorders the list and rebuilds every view through
 * redraw. The press origin and dragIndex live in fields shared across events, so each gesture must
 * begin with ACTION_DOWN before a move or release is handled.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.ent.entnewclass;

import java.util.List;

public class DragTileGrid {

    Context context;
    AbsoluteLayout container;
    /**
     * The list is stored as passed, not copied, so moveItem reorders the caller's list in place.
     */
    List<entnewclass> items;
    ScreenLayout metrics;
    ChoiceListener listener;
    int columns = 5;

    int margin, topMargin, tileWidth, tileHeight;
    int pageIndex = 0;
    int dragIndex = 0;

    public DragTileGrid(AbsoluteLayout container, Context context,
                        List<entnewclass> items, ScreenLayout metrics,
                        ChoiceListener listener) {
        this.container = container;
        this.context = context;
        this.items = items;
        this.listener = listener;

        // With splitting off, a multi-touch gesture is not delivered to two tiles at once, which
        // matters because the drag fields hold the state of only one tile.
        container.setMotionEventSplittingEnabled(false);

        // Metrics must be applied before any tile is added, because addTile divides by columns and
        // sizes each view from the tile fields.
        applyMetrics(metrics);

        int count = items.size();
        for (int i = 0; i < count; i++)
            addTile(i, items.get(i).title);
    }

    public List<entnewclass> getItems() {
        return items;
    }

    public void setItems(List<entnewclass> items) {
        this.items = items;
        // Views are cleared before they are re-added so that child order and ids again match list
        // positions 0..n-1, which swapTiles and the touch listener rely on.
        container.removeAllViews();
        int count = this.items.size();
        for (int i = 0; i < count; i++)
            addTile(i, this.items.get(i).title);
    }

    public void redraw() {
        container.removeAllViews();
        int count = this.items.size();
        for (int i = 0; i < count; i++)
            addTile(i, this.items.get(i).title);
    }

    /**
     * Every size derives from one unit: tiles are 6 units wide and 4 high with a 1-unit gap, so a
     * column takes 7 units and a row 5. With width 720 and unitPx 20, columns = 720 / 140 = 5, and
     * integer division drops the remainder.
     */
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
     * Worked example with unitPx 20 and 5 columns: index 7 gives row 1 and col 2, so x = 120*2 +
     * 20*3 = 300 and y = 20 + 100*1 = 120.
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

        // view ids are 100 + position in the list
        tv.setId(100 + index);
        // Only tiles after the first get the drag listener, so position 0 can be neither dragged
        // nor tapped and keeps its darker background.
        if (index > 0) {
            tv.setOnTouchListener(dragListener);
            tv.setBackgroundColor(Color.parseColor("#aaaaaa"));
        } else
            tv.setBackgroundColor(Color.parseColor("#888888"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.unitX1_6);
        tv.setTextColor(Color.BLACK);
        container.addView(tv);
    }

    /**
     * Maps a tile's top-left position back to a grid slot using the 7-unit column pitch and 5-unit
     * row pitch. With unitPx 20 and 5 columns, a tile dropped at (300, 120) gives col 2, row 1 and
     * index 7. The result can exceed the item count, and the caller clamps it.
     */
    int indexAt(int x, int y) {
        int col = x / (margin * 7);
        int row = y / (margin * 5);
        int index = row * columns + col;
        return index;
    }

    /**
     * Puts the dragged view back at its press origin and exchanges the titles of the child views
     * at dragIndex and toindex, leaving the list itself unchanged. Child positions equal list
     * positions because addTile adds the views in order.
     */
    void swapTiles(View view, int toindex) {

        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
                .getLayoutParams();
        lp.y = originY;
        lp.x = originX;

        view.setLayoutParams(lp);

        TextView t = (TextView) container.getChildAt(dragIndex);
        TextView ot = (TextView) container.getChildAt(toindex);

        String temStr = t.getText().toString();

        t.setText(ot.getText().toString());
        ot.setText(temStr);
    }

    /**
     * The dragged item is removed first and then inserted, so the target index refers to the
     * shortened list, and a target at or past the new end appends. For A B C D E, dragging index 1
     * to 3 gives A C D E and then A C D B E. redraw then rebuilds the views so their ids follow
     * the new order.
     */
    void moveItem(int toxIndex) {

        entnewclass m_entnew = items.get(dragIndex);
        Log.w("m_datas_size_1", items.size() + "");
        logTitles();
        items.remove(dragIndex);
        logTitles();
        Log.w("m_datas_size_2", items.size() + "");
        if (toxIndex >=items.size()){
            items.add(m_entnew);
        }else{
            items.add(toxIndex,m_entnew);
        }
        logTitles();
        Log.w("m_datas_size_3", items.size() + "");
        redraw();
    }

    /**
     * Builds one comma-separated string of all titles for logging, walking the whole list on each
     * call.
     */
    void logTitles()
    {
        int count = items.size();
        String datas = "";
        for (int i = 0; i < count; i++)
        {
            datas = datas+items.get(i).title;
            datas = datas+",";
        }
            Log.w("m_datasdata",datas);
    }


    /**
     * These hold the raw screen coordinates and the tile's layout position at ACTION_DOWN;
     * ACTION_MOVE offsets the view by the finger's travel from them.
     */
    int downX, downY;
    int originX, originY;
    /**
     * Time of the last ACTION_DOWN in milliseconds, compared at ACTION_UP to tell a tap from a
     * drag.
     */
    long pressTime = 0l;

    View.OnTouchListener dragListener = new View.OnTouchListener() {

        @SuppressWarnings("deprecation")
        public boolean onTouch(View v, MotionEvent event) {

            // rows is the ceiling of item count over columns, and maxPos is then the top y of the
            // last row. For example, 12 items, 5 columns, tileHeight 80 and margin 20 give 3 rows
            // and maxPos 300 - 80 = 220, which equals topMargin + 100 * 2.
            int rows = items.size() / columns;
            if (items.size() % columns > 0)
                rows++;
            int maxPos = ((tileHeight + margin) * rows) - tileHeight;

            Log.w("temfa", rows + "," + columns);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    pressTime = System.currentTimeMillis();

                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();

                    AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();

                    originY = lp.y;
                    originX = lp.x;

                    // The id encodes the list position, so dragIndex is the dragged item's index
                    // until the next redraw.
                    dragIndex = v.getId() - 100;

                    break;

                case MotionEvent.ACTION_UP:

                    // a short press counts as a tap
                    if (System.currentTimeMillis() - pressTime < 200) {
                        // A tap restores the origin in case small moves already shifted the view,
                        // and then reports the item's id.
                        lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
                        lp.y = originY;
                        lp.x = originX;
                        v.setLayoutParams(lp);
                        int index = v.getId() - 100;
                        listener.onChoice(items.get(index).id);
                    } else {
                        lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
                        int index = indexAt(lp.x, lp.y);
                        int count = items.size();
                        Log.w("index", dragIndex + "," + index);

                        // A drop past the last tile is clamped onto the last position. A drop onto
                        // slot 0, or a drag of slot 0, snaps the view back instead of moving
                        // anything.
                        if (index >= count)
                            index = count - 1;
                        if (dragIndex > 0 && dragIndex < count && index > 0
                                && index < count) {

                            moveItem(index);

                        } else {
                            lp.y = originY;
                            lp.x = originX;
                            v.setLayoutParams(lp);
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    int dx = (int) event.getRawX() - downX;
                    int dy = (int) event.getRawY() - downY;

                    // A move that would carry the tile below the top of the last row is dropped,
                    // and the view stays at its last accepted position; only downward y is
                    // limited.
                    if (originY + dy > maxPos)
                        break;

                    lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();

                    lp.y = dy + originY;
                    lp.x = dx + originX;

                    v.setLayoutParams(lp);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // Ignore multiple touches
                    return false; // event handling done here
            }

            return true; // indicate event was handled
        }
    };
}
