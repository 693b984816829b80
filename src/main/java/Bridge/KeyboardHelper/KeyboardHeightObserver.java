package Bridge.KeyboardHelper;

/**
 * Receives keyboard height updates along with the screen orientation in effect at that time.
 */
public interface KeyboardHeightObserver {
     /**
      * Called when the keyboard height has changed.
      */
     void onKeyboardHeightChanged(int height, int orientation);
}
