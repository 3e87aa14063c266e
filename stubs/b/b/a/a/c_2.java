// Stand-in for the colour-picker library's dialog builder (shrunk name): an AppCompat AlertDialog,
// built through its builder (a_5), that holds the picker view (c).
package b.b.a.a;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import b.b.a.e;

public class c_2 {

    public final AlertDialog.Builder a_5;
    /** initial colours; n[0] is the one the picker starts at */
    public final Integer[] n = new Integer[1];
    public final e c;

    public c_2(Context context) {
        a_5 = new AlertDialog.Builder(context);
        c = new e(context);
    }

    /** wheelType: FLOWER is the one wheel this picker draws. */
    public c_2 a(e.a_2 wheelType) {
        return this;
    }

    /** build */
    public AlertDialog a() {
        c.selectedColor = n[0] == null ? Color.WHITE : n[0];
        a_5.setView(c);
        return a_5.create();
    }
}
