package jp.melremex.overlayclock;

import a.b.a.l;
import a.b.a.m;
import a.j.a.C;
import a.o.p;
import a.o.w;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import a.b.a.AlertController;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import app.ui.AppUtils;

import b.b.a.e;
import b.b.a.g;

import java.util.Arrays;
import java.util.List;

import jp.melremex.library.util.InAppPurchaseActivity;

public class SettingsActivity extends m {
    public static final String LOG_TAG = SettingsActivity.class.getSimpleName();
    public static final String[] PREMIUM_SKUS = {"premium1"};

    static {
        // Unused list of SKUs including the test ones
        String[] testSkus = {"premium1", "android.test.purchased", "android.test.canceled",
                "android.test.item_unavailable", "test"};
    }

    public static boolean isPremium(Context context) {
        return AppUtils.getBooleanPref(context, "purchased_premium1", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        C transaction = h().a();
        transaction.a(R.id.settings, new SettingsFragment(), null, 2);
        transaction.a();
    }

    public static class SettingsFragment extends p implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            Y.a("purchase").setOnPreferenceClickListener(this::startPurchase);
            Y.a("font").setOnPreferenceClickListener(this::openFontPicker);
            Preference textColor = Y.a("text_color");
            textColor.setOnPreferenceClickListener(clicked -> showTextColorPicker(textColor, clicked));
            textColor.setOnPreferenceChangeListener(this::validatePremiumPreference);
            Preference dropShadowColor = Y.a("drop_shadow_color");
            dropShadowColor.setOnPreferenceClickListener(
                    clicked -> showDropShadowColorPicker(dropShadowColor, clicked));
            dropShadowColor.setOnPreferenceChangeListener(this::validatePremiumPreference);
        }

        @Override
        public void B() {
            super.B();
            Y.i.l()
              .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void C() {
            super.C();
            Context context = k();
            if (context == null) {
                throw new IllegalStateException("Context is null.");
            }
            boolean isRunning =
                    AppUtils.isServiceRunning(k(), k().getPackageName() + ".MainService");
            w preferenceManager = Y;
            TwoStatePreference enablePref = (SwitchPreferenceCompat) (preferenceManager == null ? null
                    : preferenceManager.a("enabled"));
            if (enablePref != null) {
                enablePref.setChecked(isRunning);
            }
            SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(k()).edit();
            if (isRunning) {
                editor.putBoolean("enabled", true);
            } else {
                editor.putBoolean("enabled", false);
            }
            editor.apply();
            Y.i.l()
              .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void a(final int requestCode, final int resultCode, final Intent data) {
            Log.d(LOG_TAG,
                    "onActivityResult(requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + AppUtils.intentToString(data) + ")");
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getStringArrayExtra("sku") != null && k() != null) {
                String[] purchasedSkuArray = data.getStringArrayExtra("sku");
                Log.i(LOG_TAG, "onActivityResult: purchasedSkuArray = " + Arrays.toString(purchasedSkuArray));
                List<String> purchasedSkus = Arrays.asList(purchasedSkuArray);
                boolean premium1Purchased = purchasedSkus.contains(PREMIUM_SKUS[0]);
                AppUtils.putBooleanPref(k(), "purchased_premium1", premium1Purchased);
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("font") != null && k() != null) {
                if (!isPremium(k())) {
                    Toast.makeText(k(), k().getString(R.string.This_feature_is_for_premium), Toast.LENGTH_SHORT)
                         .show();
                    return;
                }
                String fontName = data.getStringExtra("font");
                AppUtils.putStringPref(k(), "font", fontName);
                MainService.updateClock(g());
            }
        }

        public boolean startPurchase(Preference preference) {
            Intent billingIntent =
                    new Intent(k().getApplicationContext(), InAppPurchaseActivity.class);
            billingIntent.putExtra("sku", PREMIUM_SKUS);
            a(billingIntent, 1);
            return true;
        }

        public boolean openFontPicker(Preference preference) {
            Intent pickerIntent =
                    new Intent(k().getApplicationContext(), SelectFontActivity.class);
            a(pickerIntent, 2);
            return true;
        }

        public boolean validatePremiumPreference(Preference preference, Object value) {
            if (!isPremium(k())) {
                Toast.makeText(k(), k().getString(R.string.This_feature_is_for_premium),
                        Toast.LENGTH_SHORT)
                     .show();
                return false;
            }
            return true;
        }

        public boolean showTextColorPicker(Preference preference, Preference clickedPreference) {
            Context context = k();
            b.b.a.a.c_2 builder = new b.b.a.a.c_2(context);
            String title = a(R.string.choose_color);
            builder.a_5.a_5.f = title;
            int color = AppUtils.getIntPref(k(), "text_color", 0xFFFFFFFF);
            builder.n[0] = color;
            builder.a(e.a_2.FLOWER);
            builder.c.setDensity(12);
            g colorSelectedListener = selectedColor -> Log.d(LOG_TAG,
                    "onColorSelected(0x" + Integer.toHexString(selectedColor) + ")");
            builder.c.a(colorSelectedListener);
            String positiveText = a(android.R.string.ok);
            b.b.a.a.a_2 positiveListener = (dialogInterface, selectedColor, allColors) -> {
                if (preference.callChangeListener(Integer.valueOf(selectedColor))) {
                    AppUtils.putIntPref(k(), "text_color", selectedColor);
                }
            };
            l.a_2 dialogBuilder = builder.a_5;
            b.b.a.a.b_2 positiveClickListener = new b.b.a.a.b_2(builder, positiveListener);
            AlertController.a_2 positiveParams = dialogBuilder.a_5;
            positiveParams.i = positiveText;
            positiveParams.k = positiveClickListener;
            String negativeText = a(android.R.string.cancel);
            DialogInterface.OnClickListener negativeListener = (dialogInterface, which) -> {};
            AlertController.a_2 negativeParams = builder.a_5.a_5;
            negativeParams.l = negativeText;
            negativeParams.n = negativeListener;
            builder.a().show();
            return true;
        }

        public boolean showDropShadowColorPicker(Preference preference, Preference clickedPreference) {
            Context context = k();
            b.b.a.a.c_2 builder = new b.b.a.a.c_2(context);
            String title = a(R.string.choose_color);
            builder.a_5.a_5.f = title;
            int color = AppUtils.getIntPref(k(), "drop_shadow_color", 0xDE8BE2FF);
            builder.n[0] = color;
            builder.a(e.a_2.FLOWER);
            builder.c.setDensity(12);
            g colorSelectedListener = selectedColor -> Log.d(LOG_TAG,
                    "onColorSelected(0x" + Integer.toHexString(selectedColor) + ")");
            builder.c.a(colorSelectedListener);
            String positiveText = a(android.R.string.ok);
            b.b.a.a.a_2 positiveListener = (dialogInterface, selectedColor, allColors) -> {
                if (preference.callChangeListener(Integer.valueOf(selectedColor))) {
                    AppUtils.putIntPref(k(), "drop_shadow_color", selectedColor);
                }
            };
            l.a_2 dialogBuilder = builder.a_5;
            b.b.a.a.b_2 positiveClickListener = new b.b.a.a.b_2(builder, positiveListener);
            AlertController.a_2 positiveParams = dialogBuilder.a_5;
            positiveParams.i = positiveText;
            positiveParams.k = positiveClickListener;
            String negativeText = a(android.R.string.cancel);
            DialogInterface.OnClickListener negativeListener = (dialogInterface, which) -> {};
            AlertController.a_2 negativeParams = builder.a_5.a_5;
            negativeParams.l = negativeText;
            negativeParams.n = negativeListener;
            builder.a().show();
            return true;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            w preferenceManager = Y;
            Preference preference;
            if (preferenceManager == null) {
                preference = null;
            } else {
                preference = preferenceManager.a(key);
            }
            if (preference == null) {
                throw new IllegalArgumentException("preference is null.");
            }
            Object value = null;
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
                    MainService.startClock(g());
                } else {
                    MainService.stopClock(g());
                }
            } else if ("high_priority".equals(key)) {
                if (k() != null &&
                        AppUtils.isServiceRunning(k(), k().getPackageName() + ".MainService")) {
                    MainService.startClock(g());
                }
            } else {
                MainService.updateClock(g());
            }
        }
    }

}
