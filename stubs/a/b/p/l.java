/*
 * Stand-in for outside code that no registry serves: the image button that ImageButtonPlus
 * extends. It hands on to android.widget.ImageButton, with the two constructors that are called.
 */
package a.b.p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class l extends ImageButton {
    public l(Context context) {
        super(context);
    }

    public l(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
