/*
 * Holds the geometry and pressed state of one kalimba key and paints it. On every draw, drawKey
 * rebuilds the outline, touch rectangle and decorations from spacing, width, position, shortening
 * (cha) and height multiple. It also stores the touch rectangle that KalimbaKeyBoard hit-tests
 * against. setPressed switches both the colours of the next draw and the key's sound, while
 * setPressed2 switches only the colours; drawDefaultKey and drawPressKey repaint with the path and
 * canvas kept from the last drawKey.
 */
package com.evnotro.kalimba.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evnotro.kalimba.R;
import com.evnotro.kalimba.utils.Constants;
import com.evnotro.kalimba.utils.SoundsPlayUtil;

//单个琴键的绘制与按下状态
public class Key {
    private Path path;
    private RectF rectF;
    private boolean isPressed;

    private Paint paint, paint2, paint3, paint4, lanPaint;
    private Paint textPaint;// 文本画笔
    private Canvas mCanvas;

    private int crevice;    //间隙
    private int sideSpacing;//两边的间隙
    private int keyTopSpacing;//琴键顶部的间距
    /**
     * Length of the straight part before cha and the height multiple are applied.
     */
    private int maxKeyHeight;
    private int keyWidth;

    /**
     * Also fixes the key's x offset and its sound number, position + 1.
     */
    private int position;//第几个按键，从第一个按键0开始

    private float radius;
    private final int textSize = 50;
    private final int textSize2 = 60;
    private final int lanHeight = 80;
    private final int nailRadius =10;

    /**
     * Pixels cut from the bottom of this key's straight part.
     */
    private int cha;
    /**
     * 0 draws one label per key, 1 draws two, any other value none; the style also decides which
     * keys get a nail circle.
     */
    private int style = 2;//音符样式
    /**
     * changeHeight sets this to a tenth of its argument; 1 means full length.
     */
    private float multiple = 1;//高度倍数

    public Key(int crevice, int sideSpacing, int keyTopSpacing, int keyHeight, int keyWidth, int position, int cha, Context context) {
        this.crevice = crevice;
        this.sideSpacing = sideSpacing;
        this.keyTopSpacing = keyTopSpacing;
        this.maxKeyHeight = keyHeight;
        this.keyWidth = keyWidth;
        this.position = position;
        this.cha = cha;
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);

        paint2 = new Paint();
        paint2.setColor(context.getResources().getColor(R.color.red));
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTextSize(textSize);

        paint3 = new Paint();
        paint3.setColor(context.getResources().getColor(R.color.black));
        paint3.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setTextSize(textSize);

        paint4 = new Paint();
        paint4.setColor(context.getResources().getColor(R.color.black));
        paint4.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint4.setStyle(Paint.Style.FILL);
        paint4.setTextSize(textSize2);

        lanPaint = new Paint();
        lanPaint.setColor(context.getResources().getColor(R.color.white80));
        lanPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        lanPaint.setStyle(Paint.Style.FILL);
        lanPaint.setTextSize(textSize);
    }

    /**
     * Each call replaces path and rectF, so touch hit-testing follows the latest geometry; the
     * body is painted before the label so the text stays on top.
     */
    public void drawKey(Canvas canvas) {
        if (canvas == null)
            return;
        mCanvas = canvas;
        path = new Path();
        Paint p = paint;
        textPaint = null;
        // Pressed keys fill with the red resource colour and take white text; released keys fill
        // white and take black text.
        if (isPressed) {
            p = paint2;
            textPaint = paint;
        } else {
            p = paint;
            textPaint = paint3;
        }
        // With maxKeyHeight 720 and multiple 0.5 the straight part is 360 px before cha is taken
        // off.
        float mHeight = maxKeyHeight * multiple;
        //绘制琴键，底部为半圆
        path.moveTo(sideSpacing + (keyWidth + crevice) * position, keyTopSpacing);
        path.lineTo(sideSpacing + (keyWidth + crevice) * position, keyTopSpacing + mHeight - cha);
        path.lineTo(sideSpacing + (keyWidth + crevice) * (1 + position) - crevice, keyTopSpacing + mHeight - cha);
        path.lineTo(sideSpacing + (keyWidth + crevice) * (1 + position) - crevice, keyTopSpacing);
        // radius is keyWidth / 2 in integer arithmetic (85 gives 42), and the 0 to 180 degree arc
        // is the lower half of an oval centred on the straight bottom edge, giving the key its
        // round end.
        radius = keyWidth / 2;
        path.addArc(sideSpacing + (keyWidth + crevice) * position, keyTopSpacing + mHeight - cha - radius, sideSpacing + (keyWidth + crevice) * (1 + position) - crevice,
                (keyTopSpacing + mHeight - cha) + radius, 0, 180);
        //触摸区域
        rectF = new RectF(sideSpacing + (keyWidth + crevice) * position - crevice / 2, keyTopSpacing, sideSpacing + (keyWidth + crevice) * (position + 1) - crevice / 2, keyTopSpacing + mHeight - cha + radius + 50);
        //绘制上面的横条部分
        RectF rect = new RectF(sideSpacing + (keyWidth + crevice) * position - crevice, keyTopSpacing + 40, sideSpacing + (keyWidth + crevice) * position, keyTopSpacing + 40 + lanHeight);
        // The touch rectangle reaches crevice / 2 (12 px) past each side and radius + 50 px below
        // the straight edge, so neighbours meet exactly: with keyWidth 85 one ends at left + 98
        // where the next begins. Each key paints an 80 px bar in the gap to its left, and the last
        // key, position 16, adds one in the gap to its right.
        if (position == 16) {
            RectF rect1 = new RectF(sideSpacing + (keyWidth + crevice) * 17 - crevice, keyTopSpacing + 40, sideSpacing + (keyWidth + crevice) * 17, keyTopSpacing + 40 + lanHeight);
            canvas.drawRect(rect1, lanPaint);
        }
        canvas.drawPath(path, p);
        drawSymbol(mHeight);
        canvas.drawRect(rect, lanPaint);
        // The nail circle sits at the key's centre 80 px below its top; styles 0 and 1 leave it
        // off the two end keys, styles above 1 draw it on every key, negative styles on none.
        if (((style == 0 || style == 1) && position > 0 && position < 16) || style > 1) {
            canvas.drawCircle(sideSpacing + (crevice + keyWidth) * position + keyWidth / 2, keyTopSpacing + 40 + 40, nailRadius, paint3);
        }
        // Every third key from position 2 gets a 10 px wide stripe from 85 px below the top down
        // to two thirds of the key's bottom y, measured from the canvas top: with top 100, length
        // 720 and cha 0 that is y 546.67.
        if (position == 2 || position == 5 || position == 8 || position == 11 || position == 14) {
            RectF rect2 = new RectF(sideSpacing + (keyWidth + crevice) * position + keyWidth / 2 - 5, keyTopSpacing + 40 + 40 + 5,
                    sideSpacing + (crevice + keyWidth) * position + keyWidth / 2 + 5, (keyTopSpacing + mHeight - cha) / 3 * 2);
            canvas.drawRect(rect2, paint3);
        }
    }

    /**
     * Uses the canvas and radius set by the drawKey call that invokes it. Labels sit 60 px above
     * the straight bottom edge, a quarter key width in from the left edge; style 1's second label
     * is 52 px higher and 11 px further right and always uses the 60 px paint4, whatever the
     * pressed state.
     */
    private void drawSymbol(float mHeight) {
        if (style == 0) {
            mCanvas.drawText(Constants.notes[position], sideSpacing + (keyWidth + crevice) * position + radius / 2 - 8, keyTopSpacing + mHeight - cha - 60, textPaint);
        } else if (style == 1) {
            mCanvas.drawText(Constants.notes2[position], sideSpacing + (keyWidth + crevice) * position + radius / 2, keyTopSpacing + mHeight - cha - 60, paint4);
            mCanvas.drawText(Constants.notes3[position], sideSpacing + (keyWidth + crevice) * position + radius / 2 + 11, keyTopSpacing + mHeight - cha - 60 - 52, paint4);
        }
    }

    public void changeHeight(float multiple) {
        // 10 gives 1, full length; 5 gives 0.5.
        this.multiple = multiple / 10;
    }

    public void setSymbolStyle(int style) {
        this.style = style;
    }

    /**
     * Needs an earlier drawKey, which sets mCanvas and path.
     */
    public void drawDefaultKey() {
        mCanvas.drawPath(path, paint);
    }

    public void drawPressKey() {
        mCanvas.drawPath(path, paint2);
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public boolean isPressed() {
        return isPressed;
    }

    /**
     * Plays sound number position + 1 on press and stops it on release, so key 0 maps to 1 and key
     * 16 to 17.
     */
    public void setPressed(boolean pressed) {
        isPressed = pressed;
        if (isPressed) {
            SoundsPlayUtil.play(position + 1);
        } else {
            SoundsPlayUtil.stop(position + 1);
        }
    }

    /**
     * Pressed flag only; no sound starts or stops.
     */
    public void setPressed2(boolean pressed) {
        isPressed = pressed;
    }

    public int getCrevice() {
        return crevice;
    }

    public void setCrevice(int crevice) {
        this.crevice = crevice;
    }

    public int getSideSpacing() {
        return sideSpacing;
    }

    public void setSideSpacing(int sideSpacing) {
        this.sideSpacing = sideSpacing;
    }

    public int getKeyTopSpacing() {
        return keyTopSpacing;
    }

    public void setKeyTopSpacing(int keyTopSpacing) {
        this.keyTopSpacing = keyTopSpacing;
    }

    public int getMaxKeyHeight() {
        return maxKeyHeight;
    }

    public void setMaxKeyHeight(int maxKeyHeight) {
        this.maxKeyHeight = maxKeyHeight;
    }

    public int getKeyWidth() {
        return keyWidth;
    }

    public void setKeyWidth(int keyWidth) {
        this.keyWidth = keyWidth;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCha() {
        return cha;
    }

    public void setCha(int cha) {
        this.cha = cha;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
