package Bridge.KeyboardHelper;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/**
 * Measures the soft keyboard's height from the IME inset of the activity's window and reports each
 * change, with the current orientation, to its observer.
 */
public class KeyboardHeightProvider implements View.OnApplyWindowInsetsListener {
    private final Activity activity;
    private final KeyboardHeightObserver observer;
    private int keyboardHeight;

    public KeyboardHeightProvider(Activity activity, KeyboardHeightObserver observer) {
        this.activity = activity;
        this.observer = observer;
    }

    public void start() {
        // Replaces any inset listener already on the decor view; close clears it rather than
        // restoring that one.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
    }

    public void close() {
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // The IME bottom inset is 0 while the keyboard is hidden. WindowInsets.Type.ime needs API
        // 30.
        int height = insets.getInsets(WindowInsets.Type.ime()).bottom;
        // keyboardHeight starts at 0, so nothing is reported until the keyboard first shows, and
        // repeated dispatches at the same height are dropped.
        if (height != keyboardHeight) {
            keyboardHeight = height;
            observer.onKeyboardHeightChanged(height,
                    activity.getResources().getConfiguration().orientation);
        }
        // Hands the insets on to the view's own handling so the layout still applies them.
        return view.onApplyWindowInsets(insets);
    }
}
