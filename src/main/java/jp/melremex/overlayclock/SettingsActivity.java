/*
 * Hosts the settings screen, whose fragment turns preference changes into MainService commands and
 * gates premium options. While resumed, the fragment listens to shared preferences. Changing
 * enabled starts or stops the clock, changing high_priority resends START to a running service,
 * and any other key sends UPDATE. Premium is a stored flag set from the purchase screen's result,
 * and the font result and both color pickers check it before saving. onResume first syncs the
 * enabled switch with whether the service is really running.
 */
package jp.melremex.overlayclock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import app.ui.AppUtils;

import b.b.a.e;
import b.b.a.g;

import java.util.Arrays;
import java.util.List;

import jp.melremex.library.util.InAppPurchaseActivity;

public class SettingsActivity extends AppCompatActivity {
    public static final String LOG_TAG = SettingsActivity.class.getSimpleName();
    /**
     * Passed to the purchase screen; buying the first entry is what sets premium.
     */
    public static final String[] PREMIUM_SKUS = {"premium1"};

    static {
        // Unused list of SKUs including the test ones
        String[] testSkus = {"premium1", "android.test.purchased", "android.test.canceled",
                "android.test.item_unavailable", "test"};
    }

    /**
     * Premium is only this stored flag, which onActivityResult writes after a purchase result.
     */
    public static boolean isPremium(Context context) {
        return AppUtils.getBooleanPref(context, "purchased_premium1", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // The fragment is replaced on every onCreate, recreation included, so a single
        // SettingsFragment occupies the settings container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings, new SettingsFragment(), null);
        transaction.commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            // The purchase and font preferences open their screens on click. Both color keys open
            // a picker on click and use validatePremiumPreference as their change listener, which
            // the picker calls before it stores a color.
            findPreference("purchase").setOnPreferenceClickListener(this::startPurchase);
            findPreference("font").setOnPreferenceClickListener(this::openFontPicker);
            Preference textColor = findPreference("text_color");
            textColor.setOnPreferenceClickListener(clicked -> showTextColorPicker(textColor, clicked));
            textColor.setOnPreferenceChangeListener(this::validatePremiumPreference);
            Preference dropShadowColor = findPreference("drop_shadow_color");
            dropShadowColor.setOnPreferenceClickListener(
                    clicked -> showDropShadowColorPicker(dropShadowColor, clicked));
            dropShadowColor.setOnPreferenceChangeListener(this::validatePremiumPreference);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Paired with the registration at the end of onResume, so preference changes reach
            // MainService only while this screen is in front.
            getPreferenceManager().getSharedPreferences()
              .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            Context context = getContext();
            if (context == null) {
                throw new IllegalStateException("Context is null.");
            }
            // The service's real state decides: if the clock was stopped or killed elsewhere, both
            // the switch and the stored enabled value are corrected here.
            boolean isRunning =
                    AppUtils.isServiceRunning(getContext(), getContext().getPackageName() + ".MainService");
            TwoStatePreference enablePref = findPreference("enabled");
            if (enablePref != null) {
                enablePref.setChecked(isRunning);
            }
            SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            if (isRunning) {
                editor.putBoolean("enabled", true);
            } else {
                editor.putBoolean("enabled", false);
            }
            editor.apply();
            // Registered only after the write above, so that syncing enabled does not itself send
            // START or STOP through onSharedPreferenceChanged.
            getPreferenceManager().getSharedPreferences()
              .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            Log.d(LOG_TAG,
                    "onActivityResult(requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + AppUtils.intentToString(data) + ")");
            // Request code 1 is the purchase screen. Premium becomes true only when the returned
            // sku array contains premium1; otherwise false is written.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getStringArrayExtra("sku") != null && getContext() != null) {
                String[] purchasedSkuArray = data.getStringArrayExtra("sku");
                Log.i(LOG_TAG, "onActivityResult: purchasedSkuArray = " + Arrays.toString(purchasedSkuArray));
                List<String> purchasedSkus = Arrays.asList(purchasedSkuArray);
                boolean premium1Purchased = purchasedSkus.contains(PREMIUM_SKUS[0]);
                AppUtils.putBooleanPref(getContext(), "purchased_premium1", premium1Purchased);
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("font") != null && getContext() != null) {
                if (!isPremium(getContext())) {
                    Toast.makeText(getContext(), getContext().getString(R.string.This_feature_is_for_premium), Toast.LENGTH_SHORT)
                         .show();
                    return;
                }
                String fontName = data.getStringExtra("font");
                AppUtils.putStringPref(getContext(), "font", fontName);
                // This result arrives while the fragment is still paused and its listener is
                // removed, so the clock is told to update directly.
                MainService.updateClock(getActivity());
            }
        }

        public boolean startPurchase(Preference preference) {
            Intent billingIntent =
                    new Intent(getContext().getApplicationContext(), InAppPurchaseActivity.class);
            billingIntent.putExtra("sku", PREMIUM_SKUS);
            startActivityForResult(billingIntent, 1);
            return true;
        }

        public boolean openFontPicker(Preference preference) {
            Intent pickerIntent =
                    new Intent(getContext().getApplicationContext(), SelectFontActivity.class);
            startActivityForResult(pickerIntent, 2);
            return true;
        }

        /**
         * Used as the change listener for both color keys. Returning false makes
         * callChangeListener fail, so the picker's OK stores nothing for a non-premium user.
         */
        public boolean validatePremiumPreference(Preference preference, Object value) {
            if (!isPremium(getContext())) {
                Toast.makeText(getContext(), getContext().getString(R.string.This_feature_is_for_premium),
                        Toast.LENGTH_SHORT)
                     .show();
                return false;
            }
            return true;
        }

        /**
         * Opens a color dialog preset with the stored text color, opaque white by default. Only OK
         * stores a value, and only if the change listener accepts it; the stored int then reaches
         * onSharedPreferenceChanged, which sends UPDATE.
         */
        public boolean showTextColorPicker(Preference preference, Preference clickedPreference) {
            Context context = getContext();
            b.b.a.a.c_2 builder = new b.b.a.a.c_2(context);
            String title = getString(R.string.choose_color);
            builder.a_5.setTitle(title);
            int color = AppUtils.getIntPref(getContext(), "text_color", 0xFFFFFFFF);
            builder.n[0] = color;
            builder.a(e.a_2.FLOWER);
            builder.c.setDensity(12);
            // Only logs colors as they are picked; nothing is stored before OK.
            g colorSelectedListener = selectedColor -> Log.d(LOG_TAG,
                    "onColorSelected(0x" + Integer.toHexString(selectedColor) + ")");
            builder.c.a(colorSelectedListener);
            String positiveText = getString(android.R.string.ok);
            b.b.a.a.a_2 positiveListener = (dialogInterface, selectedColor, allColors) -> {
                if (preference.callChangeListener(Integer.valueOf(selectedColor))) {
                    AppUtils.putIntPref(getContext(), "text_color", selectedColor);
                }
            };
            AlertDialog.Builder dialogBuilder = builder.a_5;
            b.b.a.a.b_2 positiveClickListener = new b.b.a.a.b_2(builder, positiveListener);
            dialogBuilder.setPositiveButton(positiveText, positiveClickListener);
            String negativeText = getString(android.R.string.cancel);
            DialogInterface.OnClickListener negativeListener = (dialogInterface, which) -> {};
            builder.a_5.setNegativeButton(negativeText, negativeListener);
            builder.a().show();
            return true;
        }

        /**
         * Same flow as showTextColorPicker, for the drop_shadow_color key with its own default.
         */
        public boolean showDropShadowColorPicker(Preference preference, Preference clickedPreference) {
            Context context = getContext();
            b.b.a.a.c_2 builder = new b.b.a.a.c_2(context);
            String title = getString(R.string.choose_color);
            builder.a_5.setTitle(title);
            int color = AppUtils.getIntPref(getContext(), "drop_shadow_color", 0xDE8BE2FF);
            builder.n[0] = color;
            builder.a(e.a_2.FLOWER);
            builder.c.setDensity(12);
            g colorSelectedListener = selectedColor -> Log.d(LOG_TAG,
                    "onColorSelected(0x" + Integer.toHexString(selectedColor) + ")");
            builder.c.a(colorSelectedListener);
            String positiveText = getString(android.R.string.ok);
            b.b.a.a.a_2 positiveListener = (dialogInterface, selectedColor, allColors) -> {
                if (preference.callChangeListener(Integer.valueOf(selectedColor))) {
                    AppUtils.putIntPref(getContext(), "drop_shadow_color", selectedColor);
                }
            };
            AlertDialog.Builder dialogBuilder = builder.a_5;
            b.b.a.a.b_2 positiveClickListener = new b.b.a.a.b_2(builder, positiveListener);
            dialogBuilder.setPositiveButton(positiveText, positiveClickListener);
            String negativeText = getString(android.R.string.cancel);
            DialogInterface.OnClickListener negativeListener = (dialogInterface, which) -> {};
            builder.a_5.setNegativeButton(negativeText, negativeListener);
            builder.a().show();
            return true;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // Every changed key must have a preference on this screen; a key without one throws.
            Preference preference = findPreference(key);
            if (preference == null) {
                throw new IllegalArgumentException("preference is null.");
            }
            Object value = null;
            // The getter is chosen to match the stored type, since SharedPreferences getters throw
            // ClassCastException on a mismatch. The two color keys hold ints even though they are
            // plain preferences.
            if (preference instanceof ListPreference) {
                value = sp.getString(key, null);
            } else if (preference instanceof CheckBoxPreference ||
                    preference instanceof SwitchPreferenceCompat) {
                value = sp.getBoolean(key, false);
            } else if (preference instanceof SeekBarPreference ||
                    "drop_shadow_color".equals(preference.getKey()) ||
                    "text_color".equals(preference.getKey())) {
                value = sp.getInt(key, 0);
            } else {
                value = sp.getString(key, null);
            }
            Log.d(LOG_TAG, "onSharedPreferenceChanged: " + key + " -> " + value);
            if ("enabled".equals(key) && value instanceof Boolean) {
                if ((Boolean) value) {
                    MainService.startClock(getActivity());
                } else {
                    MainService.stopClock(getActivity());
                }
            } else if ("high_priority".equals(key)) {
                if (getContext() != null &&
                        AppUtils.isServiceRunning(getContext(), getContext().getPackageName() + ".MainService")) {
                    MainService.startClock(getActivity());
                }
            } else {
                // Any other key, such as font or a color, only asks the service to update the
                // view's layout.
                MainService.updateClock(getActivity());
            }
        }
    }

}
