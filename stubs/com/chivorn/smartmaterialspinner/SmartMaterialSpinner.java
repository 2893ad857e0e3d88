// Stand-in for com.github.chivorn:smartmaterialspinner (not served here): a Spinner over a list
// of items that has no selection, and reports none, until an item is picked; the first pick is
// reported even when it is the item the Spinner already shows.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class SmartMaterialSpinner<T> extends Spinner {
    private boolean picked;
    private OnItemSelectedListener listener;

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(List<T> items) {
        picked = false;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, items));
    }

    /** This stand-in's list has no search box, so there is nothing to turn on. */
    public void setSearchable(boolean searchable) {
    }

    public void setSearchHeaderText(String text) {
        setPrompt(text);
    }

    @Override
    public void setSelection(int position) {
        boolean firstPickOfShownItem = !picked && position == getSelectedItemPosition();
        picked = true;
        super.setSelection(position);
        if (firstPickOfShownItem && listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
        }
    }

    @Override
    public Object getSelectedItem() {
        return picked ? super.getSelectedItem() : null;
    }

    /** The listener hears only of items picked, not of the first item the Spinner shows. */
    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        this.listener = listener;
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (picked) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }
}
