package brivorio.miradio.controles;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text scrolls as a marquee: it reports itself focused so the marquee keeps running.
 */
public class TextoMarquesina extends AppCompatTextView {

    public TextoMarquesina(Context context) {
        super(context);
    }

    public TextoMarquesina(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextoMarquesina(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
