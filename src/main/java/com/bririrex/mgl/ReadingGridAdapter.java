/*
 * Binds a list of ReadingRecord objects to rows of the grid_layout view, with one row per record.
 * getView fills nine text views from the record's string fields, reusing a recycled row when one
 * is passed in and inflating a new one otherwise. The item ID is the row position.
 */
package com.bririrex.mgl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ReadingGridAdapter extends BaseAdapter{

    Context context;
    /**
     * Holds the list passed to the constructor as is; count and items are read from it on every
     * call.
     */
    private List<ReadingRecord> items;

    public ReadingGridAdapter(Context context, List<ReadingRecord> items) {
        this.context = context;
        this.items=items;
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so they are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // The inflater is fetched on every call but used only when there is no row to reuse.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            // Inflated without a parent view, so the row is not attached here; the caller adds the
            // returned view.
            v = inflater.inflate(R.layout.grid_layout, null);
        }

        // recycled rows are rebound to the current position as well
        TextView outletIdView = v.findViewById(R.id.outlet_id);
        TextView dispIdView = v.findViewById(R.id.disp_id);
        TextView openingView = v.findViewById(R.id.opening_read);
        TextView closingView = v.findViewById(R.id.closing_read);
        TextView readingView = v.findViewById(R.id.reading_dt);
        TextView jumpingView = v.findViewById(R.id.jumping);
        TextView testingView = v.findViewById(R.id.testing);
        TextView calibView = v.findViewById(R.id.calibration);
        TextView totalView = v.findViewById(R.id.totalizer_change);

        // The record is looked up again for each call, so a reused row always shows the data for
        // this position.
        ReadingRecord rec = items.get(position);
        outletIdView.setText(rec.outletId);
        dispIdView.setText(rec.dispId);
        openingView.setText(rec.openingRead);
        closingView.setText(rec.closingRead);
        readingView.setText(rec.readingDate);
        jumpingView.setText(rec.jumping);
        testingView.setText(rec.testing);
        calibView.setText(rec.calibration);
        totalView.setText(rec.totalizerChange);

        return v;

    }


}
