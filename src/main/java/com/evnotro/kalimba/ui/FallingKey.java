/*
 * Models one falling note block that covers one or more key columns, and draws it as rectangles on
 * a canvas supplied by its owner. The owner moves it down with addY until its bottom edge reaches
 * keyTopSpacing, and from then on isExist stays false. drawBlock also stores the column centre in
 * lineX, which drawShuLine and drawShuLan reuse, so those two only line up after a drawBlock call.
 */
package com.evnotro.kalimba.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evnotro.kalimba.R;

public class FallingKey {
    private int crevice; //缝
    private int sideSpacing; // 侧边间距
    private int keyTopSpacing; //顶部间距
    private int maxKeyHeight;
    /**
     * 1-based key columns; more than one entry makes the block a chord drawn with the green paint.
     */
    private int[] positions; //按键位置
    private Paint paint; //画笔
    private Paint paint2; //画笔
    private Paint lanPaint; //竖着的界限
    private float lineX;
    private final int textSize = 50;
    private int keyWidth;

    public FallingKey(int crevice, int sideSpacing, int keyTopSpacing, int maxKeyHeight, int keyWidth, int startY, Context context, int[] positions) {
        this.crevice = crevice;
        this.sideSpacing = sideSpacing;
        this.keyTopSpacing = keyTopSpacing;
        this.maxKeyHeight = maxKeyHeight;
        this.keyWidth = keyWidth;
        this.positions = positions;
        this.fallingY = startY;
        initPaint(context);
    }


    private void initPaint(Context context) {
        Resources resources = context.getResources();
        paint = new Paint();
        paint.setColor(resources.getColor(R.color.red));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);

        paint2 = new Paint();
        paint2.setColor(resources.getColor(R.color.green));
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTextSize(textSize);

        lanPaint = new Paint();
        lanPaint.setColor(resources.getColor(R.color.white60));
        lanPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        lanPaint.setStyle(Paint.Style.FILL);
        lanPaint.setTextSize(textSize);
    }

    /**
     * Block height in pixels; fallingY is the bottom edge, so the block spans fallingY - 35 to
     * fallingY.
     */
    private float fallingHeigh = 35;
    private float fallingY = 0;
    /**
     * Set false once the block reaches the stop line and never set back, not even by setFallingY.
     */
    private boolean isExist = true;

    /**
     * Uses the lineX left by the last drawBlock, which is the last column of a chord, or 0 if
     * nothing was drawn yet.
     */
    public void drawShuLine(Canvas canvas) {
        canvas.drawLine(lineX, 0, lineX, keyTopSpacing, paint);
    }

    public void drawShuLan(Canvas canvas) {
        canvas.drawRect(new RectF(lineX - keyWidth / 2, 0, lineX + keyWidth / 2, keyTopSpacing), lanPaint);
    }

    public void drawBlock(Canvas canvas) {
        Paint p = paint;
        if (positions.length > 1) {
            p = paint2;
        }
        for (int position : positions) {
            // Blocks at or above the top edge (fallingY <= 0) are skipped until they fall into
            // view, and lineX is then not updated.
            if (fallingY > 0) {
                // Column centre: with sideSpacing 50, crevice 25, keyWidth 32 and position 3,
                // lineX = 50 + 57 * 2 + 16 = 180, so the rectangle spans 164 to 196.
                lineX = sideSpacing + (crevice + keyWidth) * (position - 1) + (keyWidth / 2);
                canvas.drawRect(new RectF(lineX - keyWidth / 2, fallingY - fallingHeigh, lineX + keyWidth / 2, fallingY), p);
            }
        }
    }

    public void addY(int number) {
        this.fallingY += number;
        // The check uses >=, so with keyTopSpacing 100 and steps of 5 a block starting at 0 stops
        // after 20 steps.
        if (fallingY >= keyTopSpacing) {
            isExist = false;
        }
    }

    public void setFallingY(float fallingY) {
        this.fallingY = fallingY;
    }

    public float getFallingY() {
        return fallingY;
    }

    public int[] getPositions() {
        return positions;
    }

    public boolean isExist() {
        return isExist;
    }


    public int getKeyTopSpacing() {
        return keyTopSpacing;
    }

    public void setKeyTopSpacing(int keyTopSpacing) {
        this.keyTopSpacing = keyTopSpacing;
    }
}
