// Stand-in for the colour-picker library's OK-button listener (shrunk name): hands the picker
// view's selected colour to the app's a_2.
package b.b.a.a;

import android.content.DialogInterface;

public class b_2 implements DialogInterface.OnClickListener {

    public final c_2 builder;
    public final a_2 listener;

    public b_2(c_2 builder, a_2 listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedColor = builder.c.selectedColor;
        listener.a(dialog, selectedColor, new Integer[] {selectedColor});
    }
}
