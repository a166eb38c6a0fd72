package brivorio.miradio.controles;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose click always counts as handled.
 */
public class ImageViewDragAndDrop extends AppCompatImageView {

    @SuppressWarnings("WeakerAccess")
    public ImageViewDragAndDrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true even when no click listener is set.
     */
    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        super.performClick();

        return true;
    }

}
