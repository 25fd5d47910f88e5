// Stand-in for Carbon's carbon.widget.Button (Carbon is not served): a plain Button with the constructors its callers use.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Button(Context context, String text, View.OnClickListener onClickListener) {
        super(context);
        setText(text);
        setOnClickListener(onClickListener);
    }
}
