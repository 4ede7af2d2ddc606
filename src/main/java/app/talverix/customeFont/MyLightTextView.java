/*
 * Each of the three constructors sets the face, so it applies whether the view is created in code
 * or inflated from layout XML.
 */
package app.talverix.customeFont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the system's "sans-serif-light" face. */
public class MyLightTextView extends AppCompatTextView {

    public MyLightTextView(Context context) {
        super(context);
        init();
    }

    public MyLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after super, so it replaces any typeface the XML attributes or style had set.
     */
    private void init() {
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
