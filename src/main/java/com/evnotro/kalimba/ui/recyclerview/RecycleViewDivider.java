/*
 * Draws a solid divider after each visible child of a RecyclerView. getItemOffsets reserves a gap
 * of dividerHeight below each item, or to its right when the list is not vertical. onDraw fills
 * that gap, inset on both ends by the parent's padding plus padding. Any orientation other than
 * VERTICAL is treated as horizontal.
 */
package com.evnotro.kalimba.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：每行下方（横向列表为右方）一条给定粗细和颜色的线，两端各留 padding
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int dividerHeight;
    private final int padding;
    private final Paint paint;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, int padding) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        this.padding = padding;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The gap is reserved for every item, including the last, so the last row also gets a
            // line.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so items that are off screen are not drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts below the child's bottom margin. For example, a bottom of 200
                // with an 8 margin and a dividerHeight of 2 fills y 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                // With width 1080, no parent padding and a padding of 16, the line spans x 16 to
                // 1064.
                c.drawRect(parent.getPaddingLeft() + padding, top, parent.getWidth() - parent.getPaddingRight() - padding, top + dividerHeight, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop() + padding, left + dividerHeight, parent.getHeight() - parent.getPaddingBottom() - padding, paint);
            }
        }
    }
}
