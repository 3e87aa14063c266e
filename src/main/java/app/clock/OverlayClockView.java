/*
 * Floating clock label shown as a system overlay window. The constructor gets the window manager,
 * inflates the clock layout and applies the stored preferences through updateLayout. updateLayout
 * rebuilds the shared window parameters (gravity, flags) and the label's size, padding, color,
 * shadow, font and time pattern from preferences. It pushes the new parameters to the window
 * manager only while attached is true. The static accessors let ClockUpdateTask read the handler,
 * label and pattern on each tick, so a pattern chosen here shows from the next tick on.
 */
package app.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.Timer;

import app.ui.AppUtils;
import jp.melremex.overlayclock.R;

public class OverlayClockView extends RelativeLayout {

    /**
     * Log tag for this class's debug output.
     */
    public static final String TAG = "o";

    /**
     * Static, so every instance shares one parameter object, and updateLayout changes its gravity
     * and flags in place. The window wraps its content and uses a translucent pixel format; flags
     * start at 0 until updateLayout sets them.
     */
    public static final WindowManager.LayoutParams layoutParams;
    static {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on
                AppUtils.isOreoOrLater() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT
        );
    }

    /**
     * Label found in the inflated layout; ClockUpdateTask writes the formatted time into it.
     */
    public TextView textView;

    public Timer timer;

    /**
     * Bound to the main looper, so runnables posted from the timer thread run on the UI thread,
     * where views may be changed.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Needed by updateLayout to push changed parameters to an overlay that is already shown.
     */
    public WindowManager windowManager;

    /**
     * Guards updateViewLayout: the window manager rejects updates for a view it has not added, so
     * this must be true only while the view is in a window.
     */
    public boolean attached = false;

    /**
     * 24-hour SimpleDateFormat pattern; updateLayout switches it to HH:mm when show_seconds is
     * false.
     */
    public String timeFormat = "HH:mm:ss";

    public OverlayClockView(final Context context) {
        super(context);

        // Without the window manager the overlay can never be shown or updated, so construction
        // fails at once.
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            throw new IllegalStateException("Failed to get WindowManager.");
        }

        // The layout must be inflated before updateLayout runs, because updateLayout reads
        // textView.
        LayoutInflater.from(context).inflate(R.layout.layout_clock, this);
        this.textView = findViewById(R.id.textView);
        updateLayout();
    }

    /**
     * These static getters are how ClockUpdateTask reads the view's state on each tick.
     */
    public static Handler getHandler(final OverlayClockView view) {
        return view.handler;
    }

    public static TextView getTextView(final OverlayClockView view) {
        return view.textView;
    }

    public static String getTimeFormat(final OverlayClockView view) {
        return view.timeFormat;
    }

    /**
     * Reads every display preference and applies it; safe to call again after a preference
     * changes, since each value is set from scratch.
     */
    @SuppressLint("RtlHardcoded")
    public void updateLayout() {
        Log.d(TAG, "updateLayout");

        Context context = getContext();
        if(context == null) {
            return;
        }

        // Vertical key is top, center or bottom; an unknown value keeps TOP because this switch
        // has no default.
        int gravity = Gravity.TOP;
        switch (AppUtils.getStringPref(context, "position_vertical", "top")) {
            case "top":
                gravity = Gravity.TOP;
                break;
            case "center":
                gravity = Gravity.CENTER_VERTICAL;
                break;
            case "bottom":
                gravity = Gravity.BOTTOM;
                break;
        }
        // Horizontal bits are ORed onto the vertical ones, and unknown values fall through to
        // RIGHT. Example: bottom and left give BOTTOM | LEFT, the lower left corner.
        switch (AppUtils.getStringPref(context, "position_horizontal", "right")) {
            case "left":
                gravity |= Gravity.LEFT;
                break;
            case "center":
                gravity |= Gravity.CENTER_HORIZONTAL;
                break;
            case "right":
            default:
                gravity |= Gravity.RIGHT;
                break;
        }
        layoutParams.gravity = gravity;

        // Example: a text_size of 30 gives 30sp text and 10 pixels of padding on each side (30 /
        // 3, truncated to int).
        float textSize = (float)AppUtils.getIntPref(context, "text_size", 30);

        textView.setTextSize(textSize);
        textView.setPadding((int)(textSize / 3), 0, (int)(textSize / 3), 0);

        // The overlay takes no touches and no focus, so taps and keys go to the apps beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Only the pattern changes here; the label shows the new pattern from the next
        // ClockUpdateTask tick on.
        if(AppUtils.getBooleanPref(context, "show_seconds", true)) {
            timeFormat = "HH:mm:ss";
        } else {
            timeFormat = "HH:mm";
        }

        // Color preferences are stored as ARGB ints; the defaults are white text and a black
        // shadow.
        textView.setTextColor(AppUtils.getIntPref(context, "text_color", Color.WHITE));
        if(AppUtils.getBooleanPref(context, "show_drop_shadow", true)) {
            int color = AppUtils.getIntPref(context, "drop_shadow_color", Color.BLACK);
            // Shadow with radius 1.5 offset 5 right and 5 down; a radius of 0 in the else branch
            // removes the shadow layer.
            textView.setShadowLayer(1.5f, 5.0f, 5.0f, color);
        } else {
            textView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }

        // The stored key is mapped to a bundled font; unknown keys, including the sans-serif
        // default, fall back to plain sans-serif.
        String font = AppUtils.getStringPref(context, "font", "sans-serif");
        textView.setTypeface(resolveTypeface(context, font));

        // Before the view is added, the changed parameters are simply used when it is added.
        if(attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Maps a stored font key to a bundled font resource. A null or unknown key gives
     * plain sans-serif.
     */
    public static Typeface resolveTypeface(final Context context, final String fontName) {
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string, which lands in default.
        switch (fontName == null ? "" : fontName) {
            case "arial":
                return ResourcesCompat.getFont(context, R.font.arial);
            case "arial_bold":
                return ResourcesCompat.getFont(context, R.font.arial_bold);
            case "arial_bold_italic":
                return ResourcesCompat.getFont(context, R.font.arial_bold_italic);
            case "arial_italic":
                return ResourcesCompat.getFont(context, R.font.arial_italic);
            case "baskerville":
                return ResourcesCompat.getFont(context, R.font.baskerville);
            case "baskerville_bold":
                return ResourcesCompat.getFont(context, R.font.baskerville_bold);
            case "baskerville_bold_italic":
                return ResourcesCompat.getFont(context, R.font.baskerville_bold_italic);
            case "baskerville_italic":
                return ResourcesCompat.getFont(context, R.font.baskerville_italic);
            case "baskerville_semi_bold":
                return ResourcesCompat.getFont(context, R.font.baskerville_semi_bold);
            case "baskerville_semi_bold_italic":
                return ResourcesCompat.getFont(context, R.font.baskerville_semi_bold_italic);
            case "comic_sans_ms":
                return ResourcesCompat.getFont(context, R.font.comic_sans_ms);
            case "comic_sans_ms_bold":
                return ResourcesCompat.getFont(context, R.font.comic_sans_ms_bold);
            case "courier":
                return ResourcesCompat.getFont(context, R.font.courier);
            case "courier_bold":
                return ResourcesCompat.getFont(context, R.font.courier_bold);
            case "courier_bold_oblique":
                return ResourcesCompat.getFont(context, R.font.courier_bold_oblique);
            case "georgia":
                return ResourcesCompat.getFont(context, R.font.georgia);
            case "georgia_bold":
                return ResourcesCompat.getFont(context, R.font.georgia_bold);
            case "georgia_bold_italic":
                return ResourcesCompat.getFont(context, R.font.georgia_bold_italic);
            case "georgia_italic":
                return ResourcesCompat.getFont(context, R.font.georgia_italic);
            case "helvetica":
                return ResourcesCompat.getFont(context, R.font.helvetica);
            case "helvetica_bold":
                return ResourcesCompat.getFont(context, R.font.helvetica_bold);
            case "helvetica_bold_oblique":
                return ResourcesCompat.getFont(context, R.font.helvetica_bold_oblique);
            case "helvetica_light":
                return ResourcesCompat.getFont(context, R.font.helvetica_light);
            case "helvetica_light_oblique":
                return ResourcesCompat.getFont(context, R.font.helvetica_light_oblique);
            case "helvetica_oblique":
                return ResourcesCompat.getFont(context, R.font.helvetica_oblique);
            case "times_new_roman":
                return ResourcesCompat.getFont(context, R.font.times_new_roman);
            case "times_new_roman_bold":
                return ResourcesCompat.getFont(context, R.font.times_new_roman_bold);
            case "times_new_roman_bold_italic":
                return ResourcesCompat.getFont(context, R.font.times_new_roman_bold_italic);
            case "times_new_roman_italic":
                return ResourcesCompat.getFont(context, R.font.times_new_roman_italic);
            case "verdana":
                return ResourcesCompat.getFont(context, R.font.verdana);
            case "verdana_bold":
                return ResourcesCompat.getFont(context, R.font.verdana_bold);
            case "verdana_bold_italic":
                return ResourcesCompat.getFont(context, R.font.verdana_bold_italic);
            case "verdana_italic":
                return ResourcesCompat.getFont(context, R.font.verdana_italic);
            default:
                // Covers the empty string, the sans-serif default key and any key not listed
                // above.
                return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }

}
