/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties itself when that icon is tapped. The view is its own focus listener and
 * text watcher, so focus changes and edits both feed setClearIconVisible, and the focus flag
 * stored in onFocusChange gates the icon updates in onTextChanged. An optional OnChangedCallback
 * gets ShowExec on each focused edit and HideExec after a clear tap.
 */
package com.zalmevex.mapbox.navigation.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevex.mapbox.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    //删除按钮的引用
    private Drawable mClearDrawable;
    private OnChangedCallback onChangedCallback;
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        //这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Uses any right drawable already set (for example from XML) as the clear icon and loads the
     * default only when none is present. Because a View keeps one focus listener, a later
     * setOnFocusChangeListener call replaces this view and the icon stops following focus.
     */
    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）,
        mClearDrawable = this.getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.map_sdk_button_login_delete);
            if (onChangedCallback != null) {
                onChangedCallback.ShowExec();
            }
        }
        // setCompoundDrawables draws a drawable only if its bounds are set, so the icon is sized
        // once here to its intrinsic size and reused by setClearIconVisible.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);

    }


    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，这个图标就是清除图标
     * 竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:
                if (getCompoundDrawables()[2] != null) {
                    // A tap counts as a clear only when it lands horizontally inside the drawable
                    // area: with width 500, paddingRight 20 and getTotalPaddingRight() 80, x must
                    // fall between 420 and 480.
                    boolean isClean = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                            (event.getX() < (getWidth() - getPaddingRight()));
                    if (isClean) {
                        // setText fires onTextChanged synchronously, so while focused the icon is
                        // hidden and ShowExec runs before HideExec below.
                        setText("");
                        if (onChangedCallback != null) {
                            onChangedCallback.HideExec();
                        }
                    }
                }

                break;
        }
        // The event still goes to the superclass, so normal cursor and selection handling happens
        // even on icon taps.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so onTextChanged only changes the icon while the field is focused; losing focus
        // hides it whatever the text.
        hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用 setCompoundDrawables 为EditText绘制上去
     *
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The current left, top and bottom drawables are read back so only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
            if (onChangedCallback != null) {
                onChangedCallback.ShowExec();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public OnChangedCallback getOnChangedCallback() {
        return onChangedCallback;
    }

    public void setOnChangedCallback(OnChangedCallback onChangedCallback) {
        this.onChangedCallback = onChangedCallback;
    }

    public interface OnChangedCallback {
        void ShowExec();

        void HideExec();
    }


}
