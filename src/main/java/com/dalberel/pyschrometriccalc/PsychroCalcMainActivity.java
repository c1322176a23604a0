/*
 * Drives a single-screen psychrometric calculator. The user enters altitude, dry bulb and one
 * humidity quantity picked by radio button (wet bulb, dew point or relative humidity), and the
 * activity computes the other two plus total pressure, humidity ratio, specific volume, enthalpy
 * and vapor pressure. An edit in a watched field calls recalculate, which parses the fields into
 * the double fields, pushes them into the PsychrometricChart model, reads results back and writes
 * them into the dependent fields. Bulk setText calls, when loading preferences or switching units,
 * must run with suppressRecalc set, because they fire the same text watchers. Settings are
 * restored in onCreate and saved in onDestroy, and BillingManager callbacks decide whether ads are
 * shown.
 */
package com.dalberel.pyschrometriccalc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dalberel.psychrometrics.PsychrometricChart;
import com.dalberel.psychrometrics.Pressure;
import com.dalberel.psychrometrics.Temperature;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Registers itself as the listener of all three radio buttons, so onCheckedChanged is the one
 * place where the solve mode changes.
 */
public class PsychroCalcMainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    // Locale setting for number format
    private static final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

    // Formats for display. They write the decimal point that parseInputs reads, whatever the
    // device locale.
    private static final DecimalFormatSymbols pointSymbols = DecimalFormatSymbols.getInstance(Locale.US);
    /**
     * No fraction digits, and it rounds half-even: 304.8 m is shown as "305".
     */
    private static final DecimalFormat integerFormat = new DecimalFormat("#####", pointSymbols);
    private static final DecimalFormat threeDecimalFormat = new DecimalFormat("##0.000", pointSymbols);
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("##0.00", pointSymbols);
    private static final DecimalFormat oneDecimalFormat = new DecimalFormat("##0.0", pointSymbols);
    private static final DecimalFormat atmPressFormat = new DecimalFormat("##0.000", pointSymbols);
    /**
     * Six decimals because the mass ratio is small, for example 0.01 is shown as "0.010000".
     */
    private static final DecimalFormat humidRatioFormat = new DecimalFormat("0.000000", pointSymbols);
    /**
     * Used for the grains or grams-per-kilogram view, for example 70.000 gr/lb.
     */
    private static final DecimalFormat grainHumidRatioFormat = new DecimalFormat("##0.000", pointSymbols);
    private static final DecimalFormat enthalpyFormat = new DecimalFormat("##0.000", pointSymbols);
    private static final DecimalFormat specVolumeFormat = new DecimalFormat("##0.000", pointSymbols);
    private static final DecimalFormat fourDecimalFormat = new DecimalFormat("0.0000", pointSymbols);
    private static final DecimalFormat partialPressureFormat = new DecimalFormat("0.0000", pointSymbols);
    // Parsed inputs and calculated results
    double altitude;
    /**
     * Values are in the active unit system (°F or °C). relHumidity is a fraction, 0.5 for 50 %,
     * because parseInputs divides the field by 100 and the display multiplies by 100.
     */
    double dryBulb;
    double wetBulb;
    double dewPoint;
    double relHumidity;
    /**
     * Mass ratio (lb/lb or kg/kg) as the model returns it; updateHumidRatioField scales it only
     * for display.
     */
    double humidRatio;
    double specVolumeResult;
    double specEnthalpy;

    BillingManager billingHelper;
    private ScrollView scrollView;
    private LinearLayout rootLayout;
    private AdView adView;
    private LinearLayout.LayoutParams scrollLayoutParams;
    RadioButton wetBulbRadio;
    RadioButton dewPointRadio;
    RadioButton relHumidRadio;
    EditText altitudeInput;
    EditText dryBulbInput;
    EditText wetBulbInput;
    EditText dewPointInput;
    EditText relHumidityInput;
    EditText atmPressInput;
    EditText humidRatioInput;
    EditText specVolumeInput;
    EditText specEnthalpyInput;
    EditText partVapPressInput;
    TextView altUnitView;
    TextView dryBulbUnitView;
    TextView wetBulbUnitView;
    TextView dewPointUnitView;
    TextView atmPressUnitView;
    Button humidRatioUnitButton;
    TextView enthalpyUnitView;
    TextView specVolUnitView;
    TextView partVapPressUnitView;
    /**
     * Set together with solveMode in onCheckedChanged. The int is what is persisted and what the
     * show*Values switches read.
     */
    int solveOption = 3; // 1=WetBulb 2=DewPoint 3=RelHumidity (default)
    Project project = new Project();
    Pressure atmPressureResult = new Pressure();
    Temperature dryBulbTemp = new Temperature();
    /**
     * Start as fresh objects so loadSettings can store a restored entry in them before any
     * calculation has replaced them with the model's objects.
     */
    Temperature wetBulbTemp = new Temperature();
    Temperature dewPointTemp = new Temperature();
    Pressure vaporPressureResult = new Pressure();
    /**
     * The model owns the unit system and altitude. toggleUnitSystem, loadSettings and the updaters
     * read those from it rather than from the fields.
     */
    PsychrometricChart psychroCalc;
    PsychrometricChart.InputMode solveMode;
    PsychrometricChart.UnitSystem unitSystem;
    /**
     * While true, recalculate does nothing. It guards the bursts of setText that would otherwise
     * each start a calculation on a partly filled form.
     */
    boolean suppressRecalc;
    /**
     * Toggled by the unit button, persisted as "humidity_ratio_units", and read by both humidity
     * ratio updaters.
     */
    boolean humidRatioInGrains;
    /**
     * Mirrors the billing result. onPrepareOptionsMenu reads it to hide the remove-ads item.
     */
    boolean adFree;

    /**
     * These defaults match loadSettings' defaults: IP units and RelHumid mode, which is
     * solveOption 3.
     */
    public PsychroCalcMainActivity() {
        // Create Implementation Layer instance
        psychroCalc = new PsychrometricChart();
        solveMode = PsychrometricChart.InputMode.RelHumid;
        unitSystem = PsychrometricChart.UnitSystem.IP;
        suppressRecalc = false;
        humidRatioInGrains = false;
        adFree = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psychro_calc_main);

        rootLayout = findViewById(R.id.lnrLayout);
        scrollView = findViewById(R.id.scrllView);
        // Get Google Billing State up and running
        billingHelper = new BillingManager(this);
        billingHelper.startSetup();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        // Get the Ad View
        adView = findViewById(R.id.adView);
        // Wire up Billing after things are built up

        billingHelper.setErrorListener(new BillingManager.ErrorListener() {
            @Override
            public void onError() {
                Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "IAB Setup Failed");
                // Billing is not available: show ads, except on the emulator
                if (!isEmulator())
                    loadAds();
                else
                    removeAds();
            }
        });

        // Assign a method stub to deal with ad removal
        billingHelper.setAdsRemovedListener(new BillingManager.AdsRemovedListener() {
            @Override
            public void onAdsRemoved() {
                // Copy the purchase state from the billing helper
                adFree = billingHelper.adsRemoved;
                Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "IAB Inventory Query Finished");
                // adFree is copied before removeAds runs. removeAds calls invalidateOptionsMenu,
                // and onPrepareOptionsMenu needs the new value to hide the remove_ads item.
                if (adFree) {
                    Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "User is AdFree");
                    removeAds();
                } else {
                    Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "User is NOT AdFree");
                    loadAds();
                }
            }
        });

        // Set up inputs
        wetBulbRadio = findViewById(R.id.rb_WetBulb);
        // All three radios share the activity's onCheckedChanged handler.
        wetBulbRadio.setOnCheckedChangeListener(this);
        dewPointRadio = findViewById(R.id.rb_DewPoint);
        dewPointRadio.setOnCheckedChangeListener(this);
        relHumidRadio = findViewById(R.id.rb_RelativeHumidity);
        relHumidRadio.setOnCheckedChangeListener(this);
        altitudeInput = findViewById(R.id.et_Altitude);
        altitudeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing a field while retyping does not start a
                // calculation on an empty string.
                if (s.length() != 0) {
                    recalculate();
                }
            }
        });
        dryBulbInput = findViewById(R.id.et_DryBulb);
        dryBulbInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as altitude: every non-empty dry bulb edit recalculates, whatever the
                // solve mode.
                if (s.length() != 0) {
                    recalculate();
                }
            }
        });
        wetBulbInput = findViewById(R.id.et_WetBulb);
        wetBulbInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recalculates only when wet bulb is the entered quantity. updateDisplay writes
                // this field in the other modes, and without the radio check each of those writes
                // would start another recalculate.
                if (wetBulbRadio.isChecked() && s.length() != 0) {
                    recalculate();
                }
            }
        });
        dewPointInput = findViewById(R.id.et_DewPoint);
        dewPointInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The dew point radio check stops updateDisplay's writes in wet bulb or RH mode
                // from recalculating again.
                if (dewPointRadio.isChecked() && s.length() != 0) {
                    recalculate();
                }
            }
        });
        relHumidityInput = findViewById(R.id.et_RelativeHumidity);
        relHumidityInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Relative humidity follows the same rule. Its own results are written here in wet
                // bulb and dew point modes.
                if (relHumidRadio.isChecked() && s.length() != 0) {
                    recalculate();
                }
            }
        });

        // These result fields have no watchers. Only updateDisplay and updateHumidRatioField write
        // them.
        atmPressInput = findViewById(R.id.et_AtmosPress);
        humidRatioInput = findViewById(R.id.et_HumidRatio);
        specVolumeInput = findViewById(R.id.et_SpecVolume);
        specEnthalpyInput = findViewById(R.id.et_SpecEnthalpy);
        partVapPressInput = findViewById(R.id.et_PartVapPressure);

        altUnitView = findViewById(R.id.tv_AltUnit);
        dryBulbUnitView = findViewById(R.id.tv_DryBulbUnit);
        wetBulbUnitView = findViewById(R.id.tv_WetBulbUnit);
        dewPointUnitView = findViewById(R.id.tv_DewPointUnit);
        atmPressUnitView = findViewById(R.id.tv_AtmPressUnit);
        humidRatioUnitButton = findViewById(R.id.btn_HumidRatioUnit);
        // Switches the unit and redraws from the last humidRatio without recomputing. For example,
        // 0.01 lb/lb becomes 70.000 gr/lb.
        humidRatioUnitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                humidRatioInGrains = !humidRatioInGrains;
                updateHumidRatioField();
                updateHumidRatioUnitButton();
            }
        });
        enthalpyUnitView = findViewById(R.id.tv_SpecEnthalpyUnit);
        specVolUnitView = findViewById(R.id.tv_SpecVolUnit);
        partVapPressUnitView = findViewById(R.id.tv_PartVapPressUnit);

        // Load default values, set labels and compute initial solution
        suppressRecalc = true;
        // Runs with suppressRecalc set, because its setText calls fire the watchers above and
        // would calculate on a half-restored form.
        loadSettings();
        suppressRecalc = false;
        // Checking the radio fires onCheckedChanged, which sets solveMode and focusability.
        // loadSettings only restored solveOption and the model's input mode. The single
        // recalculate after this computes the first solution.
        switch (solveOption) {
            case 1:
                wetBulbRadio.setChecked(true);
                break;
            case 2:
                dewPointRadio.setChecked(true);
                break;
            case 3:
                relHumidRadio.setChecked(true);
                break;
            default:
                break;
        }
        recalculate();
    }

    /**
     * Destroys the ad view and takes it out of the layout. invalidateOptionsMenu makes the menu
     * rebuild through onPrepareOptionsMenu.
     */
    private void removeAds() {
        scrollLayoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        adView.destroy();
        adView.setEnabled(false);
        rootLayout.removeView(adView);
        adView.setVisibility(View.GONE);
        invalidateOptionsMenu();
        Crashlytics.setBool("RemovedAds", true);
    }

    private void loadAds() {
        // No ad request is made on a Test Lab device. In that case the ad view stays in place but
        // empty.
        if (!isFirebaseTestLab()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("625696BE61A709A85336FAF7EAC988F3").build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Reads the system setting "firebase.test.lab" and is true only when it equals the exact text
     * "true". A missing setting gives null, which compares as false.
     */
    private boolean isFirebaseTestLab() {
        String testLabSetting =
                Settings.System.getString(getContentResolver(), "firebase.test.lab");
        return "true".equals(testLabSetting);
    }

    private boolean isEmulator() {
        // Compares the build's hardware name with "ranchu", the name reported by the standard
        // Android emulator.
        return "ranchu".equals(Build.HARDWARE);
    }

    @Override
    public void onPause() {
        // adView can be null if the layout has no ad view, so each lifecycle hook checks it first.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The billing helper is released before the settings are saved. saveSettings reads the
        // field text through parseInputs, so what is stored is what was on screen.
        billingHelper.dispose();
        if (adView != null) {
            adView.destroy();
        }
        saveSettings();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
// Pass on the activity result to the helper for handling
        billingHelper.handleActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the billing helper before the base class sees them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The radios are kept exclusive here by unchecking the other two. That re-enters this
        // method with isChecked false, which is ignored. Only the chosen input stays focusable in
        // touch mode, so the two computed fields cannot be edited by touch. No recalculation
        // happens here; the next qualifying edit recomputes in the new mode.
        if (isChecked) {
            if (buttonView.getId() == R.id.rb_WetBulb) {
                solveOption = 1;
                solveMode = PsychrometricChart.InputMode.WetBulb;
                wetBulbInput.setFocusableInTouchMode(true);
                relHumidRadio.setChecked(false);
                relHumidityInput.setFocusable(false);
                dewPointRadio.setChecked(false);
                dewPointInput.setFocusable(false);
            }
            if (buttonView.getId() == R.id.rb_DewPoint) {
                solveOption = 2;
                solveMode = PsychrometricChart.InputMode.DewPoint;
                dewPointInput.setFocusableInTouchMode(true);
                relHumidRadio.setChecked(false);
                relHumidityInput.setFocusable(false);
                wetBulbRadio.setChecked(false);
                wetBulbInput.setFocusable(false);
            }
            if (buttonView.getId() == R.id.rb_RelativeHumidity) {
                solveOption = 3;
                solveMode = PsychrometricChart.InputMode.RelHumid;
                relHumidityInput.setFocusableInTouchMode(true);
                wetBulbRadio.setChecked(false);
                wetBulbInput.setFocusable(false);
                dewPointRadio.setChecked(false);
                dewPointInput.setFocusable(false);
            }
        }
    }

    /**
     * Runs four steps in a fixed order: parse the fields into the doubles, push them into the
     * model, read the results back, then write them out. Each step depends on the state the
     * previous one left.
     */
    public void recalculate() {
        if (!suppressRecalc) {
            boolean errorFlag = true;
            try {
                parseInputs();
                errorFlag = false;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                Toast.makeText(this, R.string.input_invalid, Toast.LENGTH_SHORT).show();
                errorFlag = true;
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                Toast.makeText(this, R.string.input_NaN, Toast.LENGTH_SHORT).show();
                errorFlag = true;
            } catch (Exception e) {
                Crashlytics.logException(e);
                // The generic catch logs to Crashlytics and then continues to the update steps.
                errorFlag = false;
            }
            if (!errorFlag) {
                applyInputsToCalculator();
                fetchResults();
                updateDisplay();
            }
        }
    }

    /**
     * Reads all five fields on every call, including the two that are not entered; those hold the
     * last displayed results. Parse failures are handled here. Fields parsed before the bad one
     * keep their new values, the rest keep the old ones, and logInputs is skipped. For example,
     * "50" in relative humidity becomes 0.5.
     */
    private void parseInputs() {
        try {
            // Parse inputs
            altitude = Double.parseDouble(altitudeInput.getText().toString());
            dryBulb = Double.parseDouble(dryBulbInput.getText().toString());
            wetBulb = Double.parseDouble(wetBulbInput.getText().toString());
            dewPoint = Double.parseDouble(dewPointInput.getText().toString());
            relHumidity = Double.parseDouble(relHumidityInput.getText().toString()) / 100;
            logInputs();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void logInputs() {
        // Records the current inputs as Crashlytics keys, so a later crash report shows the state
        // that led to it.
        Crashlytics.setDouble("altitude", altitude);
        Crashlytics.setDouble("drybulb", dryBulb);
        Crashlytics.setDouble("wetbulb", wetBulb);
        Crashlytics.setDouble("dewpoint", dewPoint);
        Crashlytics.setDouble("relative_humidity", relHumidity);
        Crashlytics.setString("unit_system", psychroCalc.getUnitSystem() == PsychrometricChart.UnitSystem.IP ? "IP" : "SI");
        Crashlytics.setInt("solve_option", solveOption);
        Crashlytics.setBool("humidity_ratio_units", humidRatioInGrains);
    }

    /**
     * The setters used depend on the model's current unit system: Fahrenheit setters in IP,
     * Celsius setters in SI. Relative humidity is passed as a fraction in both. Only the entered
     * humidity quantity is passed, after setInputMode has told the model which one it is.
     */
    private void applyInputsToCalculator() {
        // Update model
        if (psychroCalc.getUnitSystem() == PsychrometricChart.UnitSystem.IP) {
// Set unit system and process inputs
            psychroCalc.setUnitSystem(PsychrometricChart.UnitSystem.IP);
            psychroCalc.setAltitude(altitude);
            psychroCalc.setDryBulb(dryBulb);
            psychroCalc.setInputMode(solveMode);
            // Only the selected quantity is given to the model; it derives the other two.
            switch (solveMode) {
                case WetBulb:
                    psychroCalc.setWetBulb(wetBulb);
                    break;
                case DewPoint:
                    psychroCalc.setDewPoint(dewPoint);
                    break;
                case RelHumid:
                    psychroCalc.setRelativeHumidity(relHumidity);
                    break;
                default:
                    break;
            }
        } else {
// Set unit system and process inputs
            psychroCalc.setUnitSystem(PsychrometricChart.UnitSystem.SI);
            psychroCalc.setAltitude(altitude);
            psychroCalc.setDryBulbCelsius(dryBulb);
            psychroCalc.setInputMode(solveMode);
            switch (solveMode) {
                case WetBulb:
                    psychroCalc.setWetBulbCelsius(wetBulb);
                    break;
                case DewPoint:
                    psychroCalc.setDewPointCelsius(dewPoint);
                    break;
                case RelHumid:
                    psychroCalc.setRelativeHumidity(relHumidity);
                    break;
                default:
                    break;
            }
        }
    }

    private void fetchResults() {
        // The two quantities that were not entered are read back. wetBulbTemp and dewPointTemp
        // are both replaced by the model's objects, the entered one too, since the unit toggle
        // later reads the entered input from them.
        switch (solveMode) {
            case WetBulb:
            case DewPoint:
                wetBulbTemp = psychroCalc.getWetBulb();
                dewPointTemp = psychroCalc.getDewPoint();
                relHumidity = psychroCalc.getRelativeHumidity();
                break;
            // In RH mode relHumidity is the user's own entry, so it is not overwritten by the
            // model's value.
            case RelHumid:
                wetBulbTemp = psychroCalc.getWetBulb();
                dewPointTemp = psychroCalc.getDewPoint();
                break;
            default:
                break;
        }
        // Get derived values from model
        atmPressureResult = psychroCalc.getTotalPressure();
        // Pressure results stay as Pressure objects. updateDisplay picks psi or kilopascals from
        // them to match the unit system.
        humidRatio = psychroCalc.getHumidityRatio();
        specVolumeResult = psychroCalc.getSpecificVolume();
        specEnthalpy = psychroCalc.getSpecificEnthalpy();
        // Despite the name, the result is a Pressure object, and it is read as kilopascals in SI.
        vaporPressureResult = psychroCalc.getVaporPressurePsi();
        Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "Get Calculated Values complete");
    }

    /**
     * Writes only the two humidity fields that were not entered. Their watchers then see an
     * unchecked radio and do nothing. Example: a dew point of 55.123 °F is shown as "55.12", and
     * relHumidity 0.4567 as "45.7".
     */
    private void updateDisplay() {
        if (psychroCalc.getUnitSystem() == PsychrometricChart.UnitSystem.IP) {
            // Set GUI elements to Imperial units
            switch (solveMode) {
                case WetBulb:
                    dewPointInput.setText(twoDecimalFormat.format(dewPointTemp.getFahrenheit()));
                    relHumidityInput.setText(oneDecimalFormat.format(relHumidity * 100));
                    break;
                case DewPoint:
                    wetBulbInput.setText(twoDecimalFormat.format(wetBulbTemp.getFahrenheit()));
                    relHumidityInput.setText(oneDecimalFormat.format(relHumidity * 100));
                    break;
                case RelHumid:
                    dewPointInput.setText(twoDecimalFormat.format(dewPointTemp.getFahrenheit()));
                    wetBulbInput.setText(twoDecimalFormat.format(wetBulbTemp.getFahrenheit()));
                    break;
                default:
                    break;
            }
            atmPressInput.setText(atmPressFormat.format(atmPressureResult.getPsi()));
            // Honours the grains toggle, so the field matches the unit button's label.
            updateHumidRatioField();
            specVolumeInput.setText(specVolumeFormat.format(specVolumeResult));
            specEnthalpyInput.setText(enthalpyFormat.format(specEnthalpy));
            partVapPressInput.setText(partialPressureFormat.format(vaporPressureResult.getPsi()));
        } else {
            // Set GUI elements to SI units
            switch (solveMode) {
                case WetBulb:
                    dewPointInput.setText(twoDecimalFormat.format(dewPointTemp.getCelsius()));
                    relHumidityInput.setText(oneDecimalFormat.format(relHumidity * 100));
                    break;
                case DewPoint:
                    wetBulbInput.setText(twoDecimalFormat.format(wetBulbTemp.getCelsius()));
                    relHumidityInput.setText(oneDecimalFormat.format(relHumidity * 100));
                    break;
                case RelHumid:
                    dewPointInput.setText(twoDecimalFormat.format(dewPointTemp.getCelsius()));
                    wetBulbInput.setText(twoDecimalFormat.format(wetBulbTemp.getCelsius()));
                    break;
                default:
                    break;
            }
            atmPressInput.setText(atmPressFormat.format(atmPressureResult.getKilopascal()));
            updateHumidRatioField();
            specVolumeInput.setText(specVolumeFormat.format(specVolumeResult));
            specEnthalpyInput.setText(enthalpyFormat.format(specEnthalpy));
            partVapPressInput.setText(partialPressureFormat.format(vaporPressureResult.getKilopascal()));
        }
        Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "Update UI complete");
        // Logged again so the Crashlytics keys reflect the completed calculation.
        logInputs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_pyschro_calc_main, menu);
        return true;
    }

    /**
     * Each handled item returns true. Any other item falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        Uri uri;
        switch (item.getItemId()) {
            case R.id.about:
                Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "User clicked About");
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.change_units:
                Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "User clicked change units");
                // invalidateOptionsMenu re-runs onPrepareOptionsMenu, so the change-units title
                // then offers the other system.
                toggleUnitSystem();
                invalidateOptionsMenu();
                return true;
            case R.id.donate:
                uri = Uri.parse(getString(R.string.app_donate_url));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            case R.id.rate_pp:
                Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "User clicked rate app");
                // Opens the store listing by package name. When no app handles market URIs, the
                // ActivityNotFoundException is caught and a toast is shown.
                uri = Uri.parse("market://details?id=" + this.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(this, " Unable to find market app", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.remove_ads:
                Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "User clicked remove Ads");
                // The ad-removal purchase is handed to the billing helper.
                billingHelper.purchaseRemoveAds();
                return true;
            case R.id.sendFeedback:
                Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "User clicked send feedback");
                // Sends through ACTION_SEND with a chooser, so the user picks the mail app. The
                // subject comes from resources.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/email");
                intent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"feedback@company.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedbackSubject));
                startActivity(Intent.createChooser(intent,
                        getString(R.string.sendFeedback) + ":"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recalculation is held off while the entered fields are rewritten in the new units, then run
     * once so the dependent fields follow. Altitude is converted here by 0.3048 m per foot: 1000
     * ft becomes 304.8 m, which is shown as "305", and recalculate then reads 305 back from the
     * field. Temperatures are converted by the Temperature objects. relHumidity needs no
     * conversion.
     */
    private void toggleUnitSystem() {
        suppressRecalc = true;
        if (psychroCalc.getUnitSystem() == PsychrometricChart.UnitSystem.IP) {
            psychroCalc.setUnitSystem(PsychrometricChart.UnitSystem.SI);
            psychroCalc.setAltitude(psychroCalc.getAltitude() * 0.3048);
            // The model's unit system is switched before this call, so the new values are read
            // from it in the new units.
            showSIValues();
            setSIUnitLabels();
        } else {
            psychroCalc.setUnitSystem(PsychrometricChart.UnitSystem.IP);
            psychroCalc.setAltitude(psychroCalc.getAltitude() / 0.3048);
            showImperialValues();
            setImperialUnitLabels();
        }
        suppressRecalc = false;
        recalculate();
    }

    private void showImperialValues() {
        // Altitude comes from the model and dry bulb from the model's Temperature in Fahrenheit.
        // Only the entered humidity field is rewritten, using solveOption; recalculate later fills
        // the other two.
        altitudeInput.setText(integerFormat.format(psychroCalc.getAltitude()));
        dryBulbInput.setText(twoDecimalFormat.format(psychroCalc.getDryBulb().getFahrenheit()));
        switch (solveOption) {
            case 1:
                wetBulbInput.setText(twoDecimalFormat.format(wetBulbTemp.getFahrenheit()));
                break;
            case 2:
                dewPointInput.setText(twoDecimalFormat.format(dewPointTemp.getFahrenheit()));
                break;
            case 3:
                relHumidityInput.setText(oneDecimalFormat.format(relHumidity * 100));
                break;
            default:
                break;
        }
        setImperialUnitLabels();
    }

    private void showSIValues() {
        // SI counterpart of showImperialValues. The same Temperature objects are read in Celsius,
        // and relative humidity is shown unchanged as a percentage.
        altitudeInput.setText(integerFormat.format(psychroCalc.getAltitude()));
        dryBulbInput.setText(twoDecimalFormat.format(psychroCalc.getDryBulb().getCelsius()));
        switch (solveOption) {
            case 1:
                wetBulbInput.setText(twoDecimalFormat.format(wetBulbTemp.getCelsius()));
                break;
            case 2:
                dewPointInput.setText(twoDecimalFormat.format(dewPointTemp.getCelsius()));
                break;
            case 3:
                relHumidityInput.setText(oneDecimalFormat.format(relHumidity * 100));
                break;
            default:
                break;
        }
        setSIUnitLabels();
    }

    /**
     * Sets every unit label for IP. The humidity ratio label is delegated so it also respects the
     * grains toggle.
     */
    private void setImperialUnitLabels() {
        altUnitView.setText(getString(R.string.unitLengthFeet));
        dryBulbUnitView.setText(getString(R.string.unitTempF));
        wetBulbUnitView.setText(getString(R.string.unitTempF));
        dewPointUnitView.setText(getString(R.string.unitTempF));
        atmPressUnitView.setText(getString(R.string.unitPressurePSI));
        updateHumidRatioUnitButton();
        enthalpyUnitView.setText(getString(R.string.unitEnthalpyBtu));
        specVolUnitView.setText(getString(R.string.unitSpecVolumeFT));
        partVapPressUnitView.setText(getString(R.string.unitPressurePSI));
    }

    /**
     * Sets every unit label for SI, with metres, °C, kilopascals, kJ and cubic metres. The
     * humidity ratio label again goes through updateHumidRatioUnitButton.
     */
    private void setSIUnitLabels() {
        altUnitView.setText(getString(R.string.unitLengthMeter));
        dryBulbUnitView.setText(getString(R.string.unitTempC));
        wetBulbUnitView.setText(getString(R.string.unitTempC));
        dewPointUnitView.setText(getString(R.string.unitTempC));
        atmPressUnitView.setText(getString(R.string.unitPressureKILOPASCAL));
        updateHumidRatioUnitButton();
        enthalpyUnitView.setText(getString(R.string.unitEnthalpykJ));
        specVolUnitView.setText(getString(R.string.unitSpecVolumeM));
        partVapPressUnitView.setText(getString(R.string.unitPressureKILOPASCAL));
    }

    /**
     * Scales the stored mass ratio only for display: grains use 7000 gr per lb in IP and 1000 g
     * per kg in SI. Example: 0.01 shows as 70.000 in IP grains, 10.000 in SI grams, and 0.010000
     * otherwise.
     */
    private void updateHumidRatioField() {
        if (psychroCalc.getUnitSystem() == PsychrometricChart.UnitSystem.IP) {
            if (humidRatioInGrains) {
                humidRatioInput.setText(grainHumidRatioFormat.format(humidRatio * 7000));
            } else {
                humidRatioInput.setText(humidRatioFormat.format(humidRatio));
            }
        } else {
            if (humidRatioInGrains) {
                humidRatioInput.setText(grainHumidRatioFormat.format(humidRatio * 1000));
            } else {
                humidRatioInput.setText(humidRatioFormat.format(humidRatio));
            }
        }
    }

    /**
     * Chooses one of four labels from the unit system and the grains flag. The label is set as a
     * spannable buffer.
     */
    private void updateHumidRatioUnitButton() {
        int humidRatioUnitRes;
        if (psychroCalc.getUnitSystem() == PsychrometricChart.UnitSystem.IP) {
            humidRatioUnitRes = (humidRatioInGrains)
                    ? R.string.unitHumidRatioGRpLB
                    : R.string.unitHumidRatioLBpLB;
        } else {
            humidRatioUnitRes = (humidRatioInGrains)
                    ? R.string.unitHumidRatioGpKG : R.string.unitHumidRatioKGpKG;
        }
        humidRatioUnitButton.setText(humidRatioUnitRes, TextView.BufferType.SPANNABLE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String changeUnitsLabel;
        if (psychroCalc.getUnitSystem() == PsychrometricChart.UnitSystem.IP) {
            changeUnitsLabel = (getString(R.string.pref_description_units) + " " + getString(R.string.pref_units_si));
        } else {
            changeUnitsLabel = (getString(R.string.pref_description_units) + " " + getString(R.string.pref_units_ip));
        }
// are ads removed?
        if (adFree) {
            menu.findItem(R.id.remove_ads).setVisible(false);
        }
        menu.findItem(R.id.change_units).setTitle(changeUnitsLabel);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Re-parses the fields first, so the values stored are the ones on screen. Values are stored
     * as floats in the current unit system, and "unit_system" records which one so loadSettings
     * can read them back correctly. Only the entered humidity quantity is written, under its own
     * key, and relative humidity is stored as a fraction.
     */
    private void saveSettings() {
        parseInputs();
        SharedPreferences activitySettings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor activitySettingsEditor = activitySettings.edit();
        activitySettingsEditor.putFloat("altitude", (float) altitude);
        activitySettingsEditor.putInt("solve_option", solveOption);
        activitySettingsEditor.putBoolean("humidity_ratio_units", humidRatioInGrains);
        activitySettingsEditor.putFloat("drybulb", (float) dryBulb);
        switch (solveOption) {
            case 1:
                activitySettingsEditor.putFloat("wetbulb", (float) wetBulb);
                break;
            case 2:
                activitySettingsEditor.putFloat("dewpoint", (float) dewPoint);
                break;
            case 3:
                activitySettingsEditor.putFloat("relative_humidity", (float) relHumidity);
                break;
            default:
                break;
        }
        if (psychroCalc.getUnitSystem() == PsychrometricChart.UnitSystem.IP) {
            activitySettingsEditor.putString("unit_system", "IP");
        } else {
            activitySettingsEditor.putString("unit_system", "SI");
        }
        // apply writes the preferences asynchronously, so onDestroy does not wait on disk.
        activitySettingsEditor.apply();
        Log.d("PsychrometricCalc", "Settings saved to SharedPrefs");
        Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "Settings saved to SharedPrefs");
    }

    /**
     * Sets the unit system before reading the temperatures, then restores dry bulb into the model.
     * The entered humidity quantity goes into wetBulbTemp, dewPointTemp or relHumidity, where
     * showImperialValues or showSIValues read it back into the field. On a first run the defaults
     * give altitude 0, dry bulb 59 °F (15 °C in SI), RH mode and relHumidity 0.5, which is shown
     * as "50.0".
     */
    private void loadSettings() {
        SharedPreferences activitySettings = getPreferences(MODE_PRIVATE);
        // Altitude is restored into the model, not a field. The show*Values call below formats it
        // from there.
        psychroCalc.setAltitude(activitySettings.getFloat("altitude", 0));
        solveOption = activitySettings.getInt("solve_option", 3);
        humidRatioInGrains = activitySettings.getBoolean("humidity_ratio_units", false);
        String unitsOfMeasure = activitySettings.getString("unit_system", "IP");
        if (unitsOfMeasure.equals("IP")) {
            psychroCalc.setUnitSystem(PsychrometricChart.UnitSystem.IP);
            psychroCalc.setDryBulb(activitySettings.getFloat("drybulb", 59));
            switch (solveOption) {
                case 1:
                    wetBulbTemp.setFahrenheit(activitySettings.getFloat("wetbulb", 59));
                    psychroCalc.setInputMode(PsychrometricChart.InputMode.WetBulb);
                    break;
                case 2:
                    // Dew point is also copied to the double field; wet bulb and relative humidity
                    // rely on the Temperature object or relHumidity alone.
                    dewPoint = activitySettings.getFloat("dewpoint", 59);
                    dewPointTemp.setFahrenheit(dewPoint);
                    psychroCalc.setInputMode(PsychrometricChart.InputMode.DewPoint);
                    break;
                case 3:
                    relHumidity = activitySettings.getFloat("relative_humidity", 0.5f);
                    psychroCalc.setInputMode(PsychrometricChart.InputMode.RelHumid);
                    break;
                default:
                    break;
            }
            showImperialValues();
            setImperialUnitLabels();
        } else {
            psychroCalc.setUnitSystem(PsychrometricChart.UnitSystem.SI);
            psychroCalc.setDryBulbCelsius(activitySettings.getFloat("drybulb", 15));
            switch (solveOption) {
                case 1:
                    wetBulbTemp.setCelsius(activitySettings.getFloat("wetbulb", 15));
                    psychroCalc.setInputMode(PsychrometricChart.InputMode.WetBulb);
                    break;
                case 2:
                    dewPoint = activitySettings.getFloat("dewpoint", 15);
                    dewPointTemp.setCelsius(dewPoint);
                    psychroCalc.setInputMode(PsychrometricChart.InputMode.DewPoint);
                    break;
                case 3:
                    relHumidity = activitySettings.getFloat("relative_humidity", 0.5f);
                    psychroCalc.setInputMode(PsychrometricChart.InputMode.RelHumid);
                    break;
                default:
                    break;
            }
            showSIValues();
            setSIUnitLabels();
        }
        updateHumidRatioUnitButton();
        // Rebuilds the menu, so the change-units title matches the restored unit system.
        invalidateOptionsMenu();
        Log.d("PsychrometricCalc", "Settings loaded from SharedPrefs");
        Crashlytics.log(Log.DEBUG, "PsychrometricCalc", "Settings loaded from SharedPrefs");
    }
}
