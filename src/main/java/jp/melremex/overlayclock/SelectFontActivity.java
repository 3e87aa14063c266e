/*
 * Shows a list of font names, each row previewed in its own typeface, and returns the tapped name
 * to the caller as the font string extra. FontAdapter displays each raw name as the label from
 * formatFontName and loads its typeface through OverlayClockView.resolveTypeface. The raw name,
 * not the label, goes back in the result, and SettingsActivity stores it as the font preference.
 */
package jp.melremex.overlayclock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.clock.OverlayClockView;
import com.google.common.base.CaseFormat;

import java.util.Arrays;
import java.util.List;

public class SelectFontActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_font);

        // These lowercase underscore names are both the values returned to the caller and the
        // names passed to resolveTypeface for the preview.
        final List<String> fontNames = Arrays.asList(
                "arial",
                "arial_bold",
                "arial_bold_italic",
                "arial_italic",
                "baskerville",
                "baskerville_bold",
                "baskerville_bold_italic",
                "baskerville_italic",
                "baskerville_semi_bold",
                "baskerville_semi_bold_italic",
                "comic_sans_ms",
                "comic_sans_ms_bold",
                "courier",
                "courier_bold",
                "courier_bold_oblique",
                "georgia",
                "georgia_bold",
                "georgia_bold_italic",
                "georgia_italic",
                "helvetica",
                "helvetica_bold",
                "helvetica_bold_oblique",
                "helvetica_light",
                "helvetica_light_oblique",
                "helvetica_oblique",
                "times_new_roman",
                "times_new_roman_bold",
                "times_new_roman_bold_italic",
                "times_new_roman_italic",
                "verdana",
                "verdana_bold",
                "verdana_bold_italic",
                "verdana_italic"
        );
        // The resource ids are 0 because getView inflates its own row layout.
        FontAdapter adapter = new FontAdapter(this, 0, 0, fontNames);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // A tap ends the activity with RESULT_OK and the raw name under font. Leaving with back
        // returns no data, which onActivityResult ignores.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String fontName = adapter.getItem(position);
            Intent data = new Intent();
            data.putExtra("font", fontName);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * Turns a raw name into a label: comic_sans_ms becomes ComicSansMs through Guava's case
     * conversion, and a space is then put before each capital except the first, giving Comic Sans
     * Ms. A null name gives null.
     */
    public static String formatFontName(String fontName) {
        if (fontName == null) return null;
        fontName = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, fontName);
        fontName = fontName.replaceAll("(?!^)([A-Z])", " $1");
        return fontName;
    }

    class FontAdapter extends ArrayAdapter<String> {

        public FontAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a layout is inflated only when there is no view to reuse, and
            // its text and typeface are overwritten each time.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.layout_text, null);
            }
            String fontName = getItem(position);
            if (fontName != null) {
                TextView textView = convertView.findViewById(R.id.textView);
                textView.setText(formatFontName(fontName));
                Typeface typeface = OverlayClockView.resolveTypeface(getContext(), fontName);
                textView.setTypeface(typeface);
            }
            return convertView;
        }
    }
}
