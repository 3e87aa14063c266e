// Stand-in for AppCompat's AlertDialog under its shrunk name: its Builder (a_2) collects the params
// and hands them to the real AlertDialog.Builder.
package a.b.a;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class l {

    public static class a_2 {

        public final AlertController.a_2 a_5 = new AlertController.a_2();
        public final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        /** setView */
        public a_2 a(View view) {
            a_5.z = view;
            a_5.y = 0;
            a_5.E = false;
            return this;
        }

        /** create */
        public AlertDialog a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(a_5.f)
                    .setMessage(a_5.h)
                    .setPositiveButton(a_5.i, a_5.k)
                    .setNegativeButton(a_5.l, a_5.n)
                    .setOnCancelListener(a_5.s);
            if (a_5.z != null) {
                builder.setView(a_5.z);
            } else if (a_5.y != 0) {
                builder.setView(a_5.y);
            }
            return builder.create();
        }
    }
}
