/*
 * Lays out 17 key columns across the view's width, turns a note list into FallingKey blocks
 * stacked above the top edge, and animates them downward on the view's own message queue.
 * onSizeChanged must run before setMusicList, because the key width and stop lines it computes are
 * copied into each block when the block is created. Each tick moves every block and redraws, but
 * the loop halts as soon as it meets a block that has reached its stop line and hands that block
 * to the FallingBlockListener. falling must then be called again to continue.
 */
package com.evnotro.kalimba.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 下落按键画布
 */
public class FallingKeyView extends View {
    private int keyWidth;   //键盘块宽
    private final int keyNumber = 17;   //键盘数
    private int keyTopSpacing = 100; //顶部间距
    private int maxKeyHeight;
    private final int crevice = 25; //缝
    private final int sideSpacing = 50; // 侧边间距
    private Paint paint; //画笔
    private Paint paint2; //画笔
    private Canvas mCanvas;
    private String TAG = "飘落";
    private int mWidth = 0;
    private int mHeight = 0;
    private int mOriginalHeight; //原来的高
    private List<FallingKey> keyList = new ArrayList<>();

    public FallingKeyView(Context context) {
        super(context);
        init();
    }

    public FallingKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FallingKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);

        paint2 = new Paint();
        paint2.setColor(Color.RED);
        paint2.setStrokeWidth(2);
        paint2.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        if (keyList.size() > 0) {
            for (FallingKey fallingKey : keyList) {
                fallingKey.drawBlock(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Landscape blocks stop a third of the way down; portrait blocks use a fifth of the height
        // instead, as chosen in createBlock.
        keyTopSpacing = h / 3;
        mWidth = w;
        mHeight = h;
        mOriginalHeight = h;
        // Width left for keys after both side margins and one crevice per key: w = 1080 gives 1080
        // - 100 - 425 = 555, and 555 / 17 = 32 because integer division drops the remainder.
        int length = mWidth - sideSpacing * 2 - keyNumber * crevice;
        keyWidth = length / keyNumber;
        maxKeyHeight = mHeight / 3 * 2;
    }

    /**
     * 设置乐符并开始下落
     */
    public void setMusicList(List<List<Integer>> musicList) {
        // Each inner list holds key numbers followed by a duration as its last element. height is
        // a block's starting bottom edge: 0 for the first note and more negative for later ones,
        // so later notes start off-screen above.
        int height = 0;
        for (int i = 0; i < musicList.size(); i++) {
            List<Integer> keysList = musicList.get(i);
            if (keysList.size() == 2) {
                createBlock(height, keysList.get(0));
            } else {
                // Everything but the trailing duration becomes the key array; a one-element list
                // yields an empty array, giving a block that draws nothing.
                int[] keys = new int[keysList.size() - 1];
                for (int j = 0; j < keysList.size() - 1; j++) {
                    keys[j] = keysList.get(j);
                }
                createBlock(height, keys);
            }
            Integer time = keysList.get(keysList.size() - 1);
            // Integer division truncates first: a duration of 250 lifts the next note by 2 * 30 =
            // 60 px, and anything under 100 leaves it at the same height.
            height -= time / 100 * 30;
        }
        falling();
    }

    private void createBlock(int height, int... keys) {
        // Sizes are copied into the block now, so blocks created before onSizeChanged keep a
        // keyWidth of 0.
        if (isLand) {
            keyList.add(new FallingKey(crevice, sideSpacing, keyTopSpacing, maxKeyHeight, keyWidth, height, getContext(), keys));
        } else {
            keyList.add(new FallingKey(crevice, sideSpacing, mOriginalHeight /5, maxKeyHeight, keyWidth, height, getContext(), keys));
        }

    }


    /**
     * At 5 px every 15 ms, blocks move about 333 px per second.
     */
    private final int perDistance = 5; //每次地移动距离
    private boolean isFalling = false; //是否在正掉落

    public void falling() {
        // Prevents a second call from starting a parallel loop while one is already scheduled.
        if (isFalling) {
            return;
        }
        isFalling = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty list, for example after clearBlocks, ends the loop and clears the flag.
                if (keyList.size()>0 ){
                for (int i = 0; i < keyList.size(); i++) {
                    FallingKey fallingKey = keyList.get(i);
                    // Blocks earlier in the list were already moved this tick, while later ones
                    // are not, and no invalidate happens. Unless the finished block is removed,
                    // for example with removeFirstBlock when it is first, the next falling call
                    // stops on it again at once.
                    if (fallingKey.isExist()) {
                        fallingKey.addY(perDistance);
                    } else {
                        isFalling = false;
                        if (mFallingBlockListener != null)
                            mFallingBlockListener.status(fallingKey);
                        return;
                    }
                }
                invalidate();
                // Reschedules itself every 15 ms after the initial 200 ms delay.
                FallingKeyView.this.postDelayed(this, 15);
            } else {
                    isFalling = false;
                }
            }
        }, 200);
    }


    private boolean isLand = true;

    public void setTeachingMode() {
        this.isLand = true;
    }

    public void setTeachingModePort() {
        this.isLand = false;
    }

    /**
     * Returns the live list, so changes made by callers affect what is moved and drawn.
     */
    public List<FallingKey> getKeyList() {
        return keyList;
    }

    /**
     * 删除第一个块
     */
    public void removeFirstBlock() {
        if (keyList.size() > 0) {
            keyList.remove(0);
            invalidate();//刷新
        }
    }

    /**
     * 清空所有块
     */
    public void clearBlocks() {
        keyList.clear();
        invalidate();//刷新
        Log.e(TAG, "clearBlocks: ");
    }

    public interface FallingBlockListener {
        void status(FallingKey fallingKey);
    }

    private FallingBlockListener mFallingBlockListener;

    public void setFallingBlockListener(FallingBlockListener fallingBlockListener) {
        mFallingBlockListener = fallingBlockListener;
    }


}
