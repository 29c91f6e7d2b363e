/*
 * Fluent helper that finds a RecyclerView in an activity or a view, then optionally gives it a
 * vertical linear layout with divider lines and sets nested scrolling before returning it. inflate
 * must be called first, because every later step uses the view and context it stores.
 */
package com.evnotro.kalimba.ui.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.kalimba.R;

public class RecyclerBuilder {

    private RecyclerView recyclerView;
    private Context context;

    public static RecyclerBuilder newRecyclerBuilder() {
        return new RecyclerBuilder();
    }

    public RecyclerBuilder inflate(int viewId, Activity activity) {
        recyclerView = activity.findViewById(viewId);
        this.context = activity;
        return this;
    }

    public RecyclerBuilder inflate(int viewId, View view,Context context) {
        recyclerView = view.findViewById(viewId);
        this.context = context;
        return this;
    }


    /**
     * Sets the layout manager and adds a divider in the white60 color; calling it twice adds a
     * second decoration.
     */
    public RecyclerBuilder divider(int heigth,int padding) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, heigth, context.getResources().getColor(R.color.white60),padding));
        return this;
    }

    /**
     * Passing false lets the list hand all its scrolling to an enclosing scrolling parent.
     */
    public RecyclerBuilder scrollingEnabled(boolean nestedScrolling) {

        recyclerView.setNestedScrollingEnabled(nestedScrolling);
        return this;
    }

    public RecyclerView buildRecyclerView() {
        return recyclerView;
    }
}
