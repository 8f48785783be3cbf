/*
 * Builds each page's window in code: a horizontal bar with a back button and a weighted title,
 * above the subclass's view, which takes the remaining height. Subclasses supply the view and
 * their setup through the two abstract methods, and afterwards use setTitleText and
 * setBackOnClickListener.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page of the layout module: a title bar (back button and title) over the subclass's content view.
 * onCreate builds it from getContentView(), then calls initActivity().
 */
public abstract class BaseActivity extends Activity {
    /** The subclass's content view, as getContentView() returned it. */
    protected View mContentView;
    private TextView titleView;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because the platform requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(this);
        backButton.setText("返回");
        bar.addView(backButton);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives the title all the space beside the button, so the text
        // centers within that leftover width.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // getContentView runs before initActivity, so the view it returns cannot depend on setup
        // done in initActivity.
        mContentView = getContentView();
        // Height 0 with weight 1 gives the content all the height below the bar.
        root.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        initActivity();
    }

    /** The page's content, shown below the title bar. */
    public abstract View getContentView();

    /** Sets the page up once the content view is in place. */
    public abstract void initActivity();

    /**
     * titleView exists only after onCreate, so calling this earlier throws NullPointerException;
     * the same holds for the back button setter.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
