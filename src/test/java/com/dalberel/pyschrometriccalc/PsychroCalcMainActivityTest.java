/*
 * Robolectric tests that drive the main calculator screen as a user would. They type into fields,
 * click the radio buttons and the humidity-ratio unit button, choose menu items, and read the text
 * fields back. Typing recalculates at once through the fields' watchers. Menu choices and the
 * billing stub's answers arrive as tasks posted to the main looper, so the helpers idle it after
 * them. restart tears the activity down and builds a new one, to check what survives in saved
 * state. Owned purchases are static in the billing stub, so a test that needs one sets it before
 * acting, and clearPurchases resets them afterwards.
 */
package com.dalberel.pyschrometriccalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalberel.pyschrometriccalc.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// A locale with a decimal comma: the fields must still be written with the point they are read with.
@Config(qualifiers = "de-rDE")
@RunWith(RobolectricTestRunner.class)
public class PsychroCalcMainActivityTest {
    /**
     * Kept so that restart can take this same activity through pause, stop and destroy before a
     * new one is built.
     */
    private ActivityController<PsychroCalcMainActivity> controller;
    private PsychroCalcMainActivity activity;

    @After
    public void clearPurchases() {
        // Called with no SKUs, it empties the static owned set, so a purchase granted in one test
        // cannot leak into the next.
        IabHelper.giveForTest();
    }

    private void start() {
        // idle then runs whatever was posted to the main looper during startup, such as the
        // billing stub's setup and inventory answers.
        controller = Robolectric.buildActivity(PsychroCalcMainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void restart() {
        // The full teardown means the new instance sees only what the old one left behind on its
        // way down.
        controller.pause().stop().destroy();
        start();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted by the billing stub's
        // Handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers synchronously, so the results can be read straight
     * after, without idling.
     */
    private void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void menu(int id) {
        // Goes through the activity's menu-item handling, then idles for any work that handling
        // posts.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** The options menu as the action bar builds it: created, then prepared by the activity. */
    private Menu preparedMenu() {
        // The PopupMenu is used only for its empty Menu. Any view in the layout serves as its
        // anchor.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.lnrLayout)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Both callbacks run, in the framework's order, so the checks see the change_units title
        // and the remove_ads visibility whichever callback sets them.
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private void assertShown(String wetBulb, String dewPoint, String relHumidity) {
        assertEquals(wetBulb, text(R.id.et_WetBulb));
        assertEquals(dewPoint, text(R.id.et_DewPoint));
        assertEquals(relHumidity, text(R.id.et_RelativeHumidity));
    }

    private void assertResults(String atmPress, String humidRatio, String specVolume,
                               String specEnthalpy, String partVapPressure) {
        assertEquals(atmPress, text(R.id.et_AtmosPress));
        assertEquals(humidRatio, text(R.id.et_HumidRatio));
        assertEquals(specVolume, text(R.id.et_SpecVolume));
        assertEquals(specEnthalpy, text(R.id.et_SpecEnthalpy));
        assertEquals(partVapPressure, text(R.id.et_PartVapPressure));
    }

    @Test
    public void startsWithDefaultsSolvedFromRelativeHumidity() {
        start();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_RelativeHumidity)).isChecked());
        // The defaults are IP, altitude 0, a 59 °F dry bulb and 50 %. At altitude 0 the pressure
        // is the sea-level 14.696 psi.
        assertEquals("0", text(R.id.et_Altitude));
        assertEquals("59.00", text(R.id.et_DryBulb));
        // Derived inputs are written back formatted: temperatures to two decimals, relative
        // humidity as a percent to one decimal.
        assertShown("49.41", "40.44", "50.0");
        assertResults("14.696", "0.005279", "13.187", "19.899", "0.1237");
        assertEquals("ft", text(R.id.tv_AltUnit));
        assertEquals("°F", text(R.id.tv_WetBulbUnit));
        assertEquals("Btu/lb", text(R.id.tv_SpecEnthalpyUnit));
        assertEquals("lb/lb", text(R.id.btn_HumidRatioUnit));
    }

    @Test
    public void solvesFromRelativeHumidityInSI() {
        start();
        // Switching to SI before typing means 20 and 50 are read as °C and percent.
        menu(R.id.change_units);
        type(R.id.et_DryBulb, "20");
        type(R.id.et_RelativeHumidity, "50");
        // The field being typed keeps its text as entered ("50"), while the solved fields are
        // rewritten to two decimals.
        assertShown("13.78", "9.30", "50");
        // Relative humidity is typed as a percent (50), while the chart model takes a fraction
        // (0.5).
        assertResults("101.325", "0.007262", "0.840", "38.552", "1.1694");
    }

    @Test
    public void solvesFromWetBulb() {
        start();
        click(R.id.rb_WetBulb);
        type(R.id.et_DryBulb, "80");
        type(R.id.et_WetBulb, "67");
        // An 80 °F dry bulb with a 67 °F wet bulb solves to a 60.37 °F dew point and 51.1 %.
        assertShown("67", "60.37", "51.1");
    }

    @Test
    public void solvesFromDewPoint() {
        start();
        click(R.id.rb_DewPoint);
        type(R.id.et_DryBulb, "80");
        type(R.id.et_DewPoint, "60");
        assertShown("66.82", "60", "50.5");
    }

    @Test
    public void changesUnitsBothWays() {
        start();
        menu(R.id.change_units);
        // 59 °F converts to 15.00 °C. The humidity and the sea-level pressure, now 101.325 kPa,
        // carry over.
        assertEquals("15.00", text(R.id.et_DryBulb));
        assertEquals("50.0", text(R.id.et_RelativeHumidity));
        assertEquals("101.325", text(R.id.et_AtmosPress));
        assertEquals("m", text(R.id.tv_AltUnit));
        assertEquals("°C", text(R.id.tv_DryBulbUnit));
        assertEquals("kPa", text(R.id.tv_PartVapPressUnit));
        assertEquals("kJ/kg", text(R.id.tv_SpecEnthalpyUnit));
        assertEquals("m³/kg", text(R.id.tv_SpecVolUnit));
        assertEquals("kg/kg", text(R.id.btn_HumidRatioUnit));
        // The menu title names the system to switch to, so it reads IP while the screen is in SI.
        assertEquals("Change units to IP", preparedMenu().findItem(R.id.change_units).getTitle().toString());

        menu(R.id.change_units);
        assertEquals("59.00", text(R.id.et_DryBulb));
        // Back in IP the solved values match the defaults exactly, so the round trip loses nothing
        // at display precision.
        assertShown("49.41", "40.44", "50.0");
        assertEquals("psi", text(R.id.tv_AtmPressUnit));
        assertEquals("Change units to SI", preparedMenu().findItem(R.id.change_units).getTitle().toString());
    }

    @Test
    public void unitChangeKeepsTheEnteredWetBulbAndDewPoint() {
        // Each mode is restored by a restart before its input is edited.
        start();
        click(R.id.rb_WetBulb);
        restart();
        type(R.id.et_WetBulb, "52");
        menu(R.id.change_units);
        // The 52 °F wet bulb becomes (52 − 32) × 5/9 = 11.11 °C.
        assertEquals("11.11", text(R.id.et_WetBulb));

        click(R.id.rb_DewPoint);
        restart();
        type(R.id.et_DewPoint, "5");
        menu(R.id.change_units);
        // The first change left the screen in SI, so 5 is read as °C and comes back in IP as 5 ×
        // 9/5 + 32 = 41.00 °F.
        assertEquals("41.00", text(R.id.et_DewPoint));
    }

    @Test
    public void humidityRatioButtonSwitchesUnit() {
        start();
        click(R.id.btn_HumidRatioUnit);
        assertEquals("gr/lb", text(R.id.btn_HumidRatioUnit));
        // Grains per pound are 7000 × lb/lb: 0.005279 × 7000 ≈ 36.95.
        assertEquals("36.950", text(R.id.et_HumidRatio));
        click(R.id.btn_HumidRatioUnit);
        assertEquals("lb/lb", text(R.id.btn_HumidRatioUnit));
        assertEquals("0.005279", text(R.id.et_HumidRatio));

        click(R.id.btn_HumidRatioUnit);
        menu(R.id.change_units);
        // The grain choice survives the unit change as g/kg, the SI counterpart of gr/lb.
        assertEquals("g/kg", text(R.id.btn_HumidRatioUnit));
        // 15 °C and 50 % are the same air as 59 °F and 50 %: 0.005279 kg/kg is about 5.279 g/kg.
        assertEquals(5.279, Double.parseDouble(text(R.id.et_HumidRatio)), 0.01);
    }

    @Test
    public void emptiedFieldStartsNoRecalculationAndBadTextKeepsEarlierValues() {
        start();
        // Relative-humidity mode: the wet-bulb field's own watcher is skipped.
        type(R.id.et_WetBulb, "");
        // Emptying the dry bulb starts no recalculation, so the emptied wet-bulb field is not
        // refilled.
        type(R.id.et_DryBulb, "");
        assertEquals("", text(R.id.et_WetBulb));

        type(R.id.et_DryBulb, "59");
        // A lone minus sign does not parse as an altitude. The next dry-bulb edit then changes
        // nothing shown, so 80 °F still leaves the 59 °F results.
        type(R.id.et_Altitude, "-");
        type(R.id.et_DryBulb, "80");
        assertShown("49.41", "40.44", "50.0");
    }

    @Test
    public void restoresSettingsAfterRestart() {
        start();
        type(R.id.et_Altitude, "1000");
        click(R.id.btn_HumidRatioUnit);
        menu(R.id.change_units);
        restart();
        // The saved altitude of 1000 ft is shown in SI after the restart as 1000 × 0.3048 = 304.8,
        // rounded to 305 m.
        assertEquals("305", text(R.id.et_Altitude));
        assertEquals("m", text(R.id.tv_AltUnit));
        assertEquals("g/kg", text(R.id.btn_HumidRatioUnit));
        assertEquals("15.00", text(R.id.et_DryBulb));
        assertEquals("50.0", text(R.id.et_RelativeHumidity));
    }

    @Test
    public void restartInDewPointModeSolvesFromTheSavedDewPoint() {
        start();
        click(R.id.rb_DewPoint);
        type(R.id.et_DryBulb, "80");
        type(R.id.et_DewPoint, "60");
        restart();
        // After a restart the saved dew point is formatted as 60.00, unlike the typed "60" in
        // solvesFromDewPoint. The same wet bulb and humidity are solved from it.
        assertShown("66.82", "60.00", "50.5");
    }

    @Test
    public void menuItemsStartTheirScreens() {
        start();
        menu(R.id.about);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu(R.id.donate);
        Intent donate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertEquals(activity.getString(R.string.app_donate_url), donate.getDataString());

        menu(R.id.rate_pp);
        assertEquals("market://details?id=com.dalberel.pyschrometriccalc",
                shadowOf(activity).getNextStartedActivity().getDataString());

        menu(R.id.sendFeedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The feedback email is wrapped in a chooser. The inner SEND intent carries the address
        // and the subject.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"feedback@company.example"},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.feedbackSubject),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateShowsToastWithoutMarketApp() {
        start();
        // With activity checking on, starting an intent that no activity can handle fails. The app
        // shows that as this toast, leading space included.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu(R.id.rate_pp);
        assertEquals(" Unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidStartLoadsTheBanner() {
        start();
        // The ad stub sets the text "Ad" only in loadAd, so this text proves that the activity
        // asked for a banner.
        assertEquals("Ad", text(R.id.adView));
        assertTrue(preparedMenu().findItem(R.id.remove_ads).isVisible());
    }

    @Test
    public void refusedPurchaseShowsErrorAndKeepsBanner() {
        start();
        menu(R.id.remove_ads);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Nothing is owned, so the billing stub fails the purchase. The dialog carries the app's
        // error prefix and the banner stays.
        assertTrue(message, message.startsWith("Error: Error purchasing: "));
        assertEquals("Ad", text(R.id.adView));
    }

    @Test
    public void ownedPurchaseRemovesBannerAndMenuItem() {
        // The item is owned before start, so the startup inventory query finds it. The banner is
        // removed from the layout, not just hidden, which is why findViewById gives null.
        IabHelper.giveForTest("remove_ads.001");
        start();
        assertNull(activity.findViewById(R.id.adView));
        assertFalse(preparedMenu().findItem(R.id.remove_ads).isVisible());
    }

    @Test
    public void successfulPurchaseThanksAndRemovesBanner() {
        start();
        // The item is granted only after start, so the startup query found nothing and only the
        // purchase flow itself succeeds.
        IabHelper.giveForTest("remove_ads.001");
        menu(R.id.remove_ads);
        assertEquals("Thank you for your support!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(activity.findViewById(R.id.adView));
    }
}
