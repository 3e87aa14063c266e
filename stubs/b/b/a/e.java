// Stand-in for the colour-picker library's wheel view (shrunk name): density rings of dots, hue by
// angle and saturation by ring; a touch selects the dot nearest to it and tells the listeners.
package b.b.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class e extends View {

    /**
     * Has only FLOWER, where the library's wheel type also offers CIRCLE.
     */
    public enum a_2 { FLOWER }

    public final List<g> listeners = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int density = 10;
    public int selectedColor = Color.WHITE;

    public e(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    /** addOnColorSelectedListener */
    public void a(g listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    public float step() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    /** Ring 0 is the white centre; ring r holds 6r dots. */
    public int dots(int ring) {
        return Math.max(1, 6 * ring);
    }

    public int color(int ring, int dot) {
        float saturation = density > 1 ? ring / (density - 1f) : 0;
        return Color.HSVToColor(new float[] {360f * dot / dots(ring), saturation, 1f});
    }

    public float x(int ring, int dot) {
        return getWidth() / 2f + ring * step() * (float) Math.cos(2 * Math.PI * dot / dots(ring));
    }

    public float y(int ring, int dot) {
        return getHeight() / 2f + ring * step() * (float) Math.sin(2 * Math.PI * dot / dots(ring));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int ring = 0; ring < density; ring++) {
            for (int dot = 0; dot < dots(ring); dot++) {
                int color = color(ring, dot);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawCircle(x(ring, dot), y(ring, dot), step() * 0.45f, paint);
                if (color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(x(ring, dot), y(ring, dot), step() * 0.5f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float nearest = Float.MAX_VALUE;
        for (int ring = 0; ring < density; ring++) {
            for (int dot = 0; dot < dots(ring); dot++) {
                float distance = (float) Math.hypot(x(ring, dot) - event.getX(), y(ring, dot) - event.getY());
                if (distance < nearest) {
                    nearest = distance;
                    selectedColor = color(ring, dot);
                }
            }
        }
        invalidate();
        // Listeners hear on every touch event, down and move included, whereas the library calls
        // its colour-selected listeners only on ACTION_UP.
        for (g listener : listeners) {
            listener.a(selectedColor);
        }
        return true;
    }
}
