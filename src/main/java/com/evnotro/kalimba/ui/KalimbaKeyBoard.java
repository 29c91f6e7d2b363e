/*
 * Draws a row of 17 kalimba keys and turns multi-touch into key presses and releases. Keys are
 * rebuilt from the view size in onSizeChanged and drawn in onDraw. Touches are hit-tested against
 * the touch rectangles each Key records while drawing. keyMap ties each touch pointer id to the
 * key it holds, so moves, lifts and cancels act on the right key. Every press and release goes
 * through fireKeyDown or fireKeyUp, which tell the listener, change the key's pressed state and
 * sound, and request a redraw; the orientation and teaching flags decide through layoutKeys where
 * the key tops sit.
 */
package com.evnotro.kalimba.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class KalimbaKeyBoard extends View {
    private final int keyNumber = 17;
    private final int crevice = 25;
    private final int sideSpacing = 50;
    private final int keyTopSpacing = 100;

    private Paint paint, paint2;
    private ArrayList<Key> keyList;

    private final String TAG = "键盘";
    private RectF rectF;
    private KeyListener keyListener;//设置监听，当我们按下琴键时通知到sound操作音频事件
    /**
     * Pointer id to the key that pointer pressed or last slid onto; an entry exists only while
     * that pointer is down after landing on a key, and two pointers may map to the same key.
     */
    private HashMap<Integer, Key> keyMap = new HashMap<>();


    public KalimbaKeyBoard(Context context) {
        super(context);
        init();
    }

    public KalimbaKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KalimbaKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);//填充

        paint2 = new Paint();
        paint2.setColor(Color.RED);
        paint2.setStrokeWidth(2);
        paint2.setStyle(Paint.Style.FILL);
    }

    private void initKey(int width, int height) {
        // With a width of 1920: (1920 - 25*15 - 50*2) / 17 = 1445 / 17 = 85 px per key; integer
        // division drops any remainder, which is left unused at the right.
        int keyWidth = (width - crevice * (keyNumber - 2) - sideSpacing * 2) / keyNumber;
        int keyHeight = 2 * (height / 3);
        // cc is one step of shortening; with a height of 1080 it is 60 and each key is 720 px
        // before shortening.
        int cc = height / 18;
        keyList = new ArrayList<>();
        //创建每一个琴键，中间的琴键最长，向两边依次变短
        for (int i = 0; i < keyNumber; i++) {
            int cha;
            // Position 8 gets no shortening; keys to its left lose (8 - i) steps and keys to its
            // right (i - 7), so with cc = 60 key 0 loses 480 px, key 7 60, key 9 120 and key 16
            // 540.
            if (i < 9) {
                cha = (8 - i) * cc;
            } else {
                cha = (i - 7) * cc;
            }
            Key key = new Key(crevice, sideSpacing, keyTopSpacing, keyHeight, keyWidth, i, cha, getContext());
            keyList.add(key);
        }
    }

    /**
     * New Key objects are built on every size change, so symbol style, height multiple and
     * teaching layout set earlier fall back to the Key defaults until set again; keyList stays
     * null until this first runs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initKey(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //先绘制按下按下效果，然后绘制透明文字。否者会把文字覆盖掉，看不见文字。
        for (int i = 0; i < keyList.size(); i++) {
            keyList.get(i).drawKey(canvas);
        }
    }

    //使用触摸个对象来管理区分多点触摸
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int maskedMotionEvent = event.getActionMasked();//获取多点触摸的事件
        int pointerIndex = event.getActionIndex();//获取当前触摸的按下的点的索引
        int pointerId = event.getPointerId(pointerIndex);//得到指下id
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        switch (maskedMotionEvent) {
            // A pointer landing, first or later, is located by the index of the pointer that
            // changed.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onFingerDown(pointerId, x, y);
                break;
            // A move event carries every pointer that is down and no single changed index, so each
            // pointer is checked.
            case MotionEvent.ACTION_MOVE:
                int count = event.getPointerCount();
                for (int i = 0; i < count; i++) {
                    onFingerMove(event.getPointerId(i), event.getX(i), event.getY(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onFingerUp(pointerId, x, y);
                break;
            // On cancel no pointer lifts normally, so every held key is released at once.
            case MotionEvent.ACTION_CANCEL:
                onAllFingersUp();
                break;

        }
        // Returning true claims the whole gesture, so its later moves and lifts arrive here too.
        return true;
    }

    /**
     * Presses a key from code rather than touch; index is 1-based (1 is list position 0), matching
     * the sound number Key plays. keyMap is not touched, so only setFingerUp with the same index
     * releases it, and indices outside 1..17 throw from ArrayList.get.
     */
    public void setFingerDown(int index) {
        Key key = keyList.get(index - 1);
        if (key != null) {
            fireKeyDown(key);
        }
    }

    public void setFingerUp(int index) {
        Key key = keyList.get(index - 1);
        if (key != null) {
            fireKeyUp(key);
        }
    }


    /**
     * A pointer landing between or beyond the keys records nothing, so it presses no key now or
     * when it later slides onto one, since onFingerMove needs a recorded key.
     */
    private void onFingerDown(int pointerId, float x, float y) {
        Key key = pointerInWhichKey(x, y);
        //手指按下琴键并没有抬起的时候重新调用onDraw，绘制为按下的效果
        if (key != null) {
            fireKeyDown(key);
            keyMap.put(pointerId, key);// 记录刚才那个触点在哪个按键上被按住了
        }
    }

    /**
     * 有手指抬起时，绘制为抬起的效果.如果触点本来处于按下的状态，则抬起处理
     * 如果未处于按下状态，则，需要判断是不是手指从其他位置滑上来的
     *
     * @param pointerId
     * @param x
     * @param y
     */
    private void onFingerUp(int pointerId, float x, float y) {
        //看看一根手指抬起的时候，此pointerId是否代表先前按下的那根手指在按键上，如果是的话，该手指不在按键上也要被视为在先前那根按键上抬起
        Key key = keyMap.get(pointerId);
        // Releases the key this pointer pressed or last slid to, wherever the finger now lies.
        if (key != null) {
            fireKeyUp(key);
            /** 一根手指离开，就把这个记录从HashMap里去除 */
            keyMap.remove(pointerId);
        } else {
            //判断该手指是不是从其它键的上面滑到该键
            key = pointerInWhichKey(x, y);
            // This finger went down off every key. Lifting it over a key releases that key and
            // stops its sound, unless another finger holds it.
            if (key != null && !keyMap.containsValue(key)) {
                fireKeyUp(key);
            }
        }
    }

    //手指抬起按键
    private void fireKeyUp(Key key) {
        // The listener hears of the release before Key.setPressed changes the state and stops the
        // sound; postInvalidate schedules the redraw and may be called off the UI thread.
        if (keyListener != null) {
            keyListener.onKeyUp(key);
        }
        key.setPressed(false);
        postInvalidate();
    }

    /**
     * Drops only the pressed look of the key at the 1-based index; setPressed2 plays or stops no
     * sound and the listener is not told.
     */
    public void setOnlyUp(int index) {
        keyList.get(index - 1).setPressed2(false);
        postInvalidate();
    }

    //手指按下按键
    private void fireKeyDown(Key key) {
        // Same order as fireKeyUp: listener first, then Key.setPressed starts the key's sound,
        // then a redraw.
        if (keyListener != null) {
            keyListener.onKeyPressed(key);
        }
        key.setPressed(true);
        postInvalidate();
    }

    /**
     * 手指在移动的时候，可能已经超出了该键的范围，我们需要判断并处理此情况
     * <p>
     * 过程：首先判断点是否移动出了按键范围，如果是，则对该点先前按下的那个键用按键抬起处理，
     * 然后对该点重新在其进入的那个按键上按下。
     */
    private void onFingerMove(int pointerId, float x, float y) {
        //看看此触点原来是否就在某个按键上被按着
        Key touchKey = keyMap.get(pointerId);
        // Sliding off every key leaves the old mapping in place, so that key stays pressed until
        // the finger lifts.
        Key currentKey = pointerInWhichKey(x, y);
        if (touchKey != null && currentKey != null) {
            if (currentKey != touchKey) {// 需要更换按键（按键改变） 抬起原来的，按下现在的
                // The new key is pressed before the old one is released, so for a slide the
                // listener sees a press and then a release.
                fireKeyDown(currentKey);//按下现在的键
                fireKeyUp(touchKey);
                //更换新的管理
                keyMap.put(pointerId, currentKey);//判断该触点是在哪里按下的
            }
            /**
             * 注意，有一种情况，currentKey，trigger都不空，而且是相等的。
             * 那就是手指还在某个按键上移动也会调用onMove,但这种情况，本质上什么也不能做
             */
        }
    }

    /**
     * Works on the rectangles Key.drawKey stored, so it follows the layout as last drawn and needs
     * at least one draw first; the first match in list order wins.
     */
    private Key pointerInWhichKey(float x, float y) {
        for (Key key : keyList) {
            if (key.getRectF().contains(x, y))
                return key;
        }
        return null;
    }

    /**
     * A key held by two pointers appears twice among the values and is released once for each.
     */
    private void onAllFingersUp() {
        for (Key oneKey : keyMap.values()) {
            //对按下的键抬起（值不相同）
            fireKeyUp(oneKey);
        }
        keyMap.clear();//清空
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public interface KeyListener {
        //手指按下按键
        void onKeyPressed(Key key);

        //手指抬起按键
        void onKeyUp(Key key);

        void currentFirstKeyPosition(int index);
    }

    /**
     * Needs keyList, so it must run after the first onSizeChanged, and on the UI thread because it
     * calls invalidate.
     */
    public void setSymbolStyle(int style) {
        for (Key key : keyList) {
            key.setSymbolStyle(style);
        }
        invalidate();
    }

    /**
     * layoutKeys reads isLand only in teaching mode, so changeLand and changePort alter nothing
     * visible in normal mode.
     */
    private boolean isLand = true;//横屏
    private boolean isTeaching;//练习模式

    public void changeLand() {
        isLand = true;
        layoutKeys();
    }

    public void changePort() {
        isLand = false;
        layoutKeys();
    }

    public void setNormalMode() {
        isTeaching = false;
        layoutKeys();
    }

    public void setTeachingMode() {
        isTeaching = true;
        isLand = true;
        layoutKeys();
    }

    public void setTeachingModePort() {
        isTeaching = true;
        isLand = false;
        layoutKeys();
    }

    /**
     * In normal mode the keys sit as initKey laid them out. In teaching mode their tops move down
     * to where FallingKeyView's blocks stop (a third of the height in landscape, a fifth in
     * portrait) while their bottoms stay, so each key's length and shortening shrink alike.
     */
    private void layoutKeys() {
        if (keyList == null) {
            return;
        }
        // Recomputes from getHeight, so it agrees with initKey only after layout; a height of 1080
        // gives keyHeight 720.
        int height = getHeight();
        int keyHeight = 2 * (height / 3);
        int top = keyTopSpacing;
        if (isTeaching) {
            top = isLand ? height / 3 : height / 5;
        }
        // The bottom stays where initKey put it, since top + maxKeyHeight always equals
        // keyTopSpacing + keyHeight. Height 1080 in landscape teaching: top 360, maxKeyHeight 720
        // - 260 = 460.
        int maxKeyHeight = keyHeight - (top - keyTopSpacing);
        for (Key key : keyList) {
            int i = key.getPosition();
            int cha = (i < 9 ? 8 - i : i - 7) * (height / 18);
            key.setKeyTopSpacing(top);
            key.setMaxKeyHeight(maxKeyHeight);
            // Shortening shrinks by the same ratio, multiplying before dividing to keep integer
            // precision: key 0 has 8*60 = 480 and 480*460/720 = 306; in normal mode the ratio is 1
            // and cha equals initKey's value.
            key.setCha(cha * maxKeyHeight / keyHeight);
        }
        invalidate();
    }

    /**
     * Key divides multiple by 10, so 10 draws full length and 5 half; like setSymbolStyle this
     * needs keyList.
     */
    public void changeHeight(float multiple) {
        for (Key key : keyList) {
            key.changeHeight(multiple);
        }
        invalidate();
    }
}
