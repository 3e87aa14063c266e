// Stand-in for the colour-picker library's OK listener (shrunk name).
package b.b.a.a;

import android.content.DialogInterface;

public interface a_2 {

    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
