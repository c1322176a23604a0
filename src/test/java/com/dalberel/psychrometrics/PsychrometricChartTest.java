/*
 * Unit tests of the psychrometric model, run through PsychrometricChart and its Pressure and
 * Temperature value types. Each chart test builds a fresh chart with the chart helper, which fixes
 * the unit system and input mode first. The test then sets the dry bulb and the one humidity input
 * that mode reads, and reads the derived properties. Expected figures are table values or
 * hand-traced numbers. Tolerances are sized to the unit: psi results to 0.0002 and kPa results to
 * 0.002.
 */
package com.dalberel.psychrometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalberel.psychrometrics.Pressure.PressureUnit;
import com.dalberel.psychrometrics.Temperature.TemperatureUnit;

import org.junit.Test;

public class PsychrometricChartTest {

    /**
     * Returns a new chart on every call, so no test shares inputs with another. Units and mode are
     * set before any value. IP charts are then fed through setDryBulb and setDewPoint, and SI
     * charts through the Celsius setters.
     */
    private static PsychrometricChart chart(PsychrometricChart.UnitSystem units,
                                            PsychrometricChart.InputMode mode) {
        PsychrometricChart chart = new PsychrometricChart();
        chart.setUnitSystem(units);
        chart.setInputMode(mode);
        return chart;
    }

    @Test
    public void saturationPressureSwitchesFromIceToWaterAtFreezing() {
        // Dew-point input: the vapour pressure is the saturation pressure at the dew point.
        // Table values: 0 °F over ice 0.01851 psi (over water it would be about 0.0219), 40 °F
        // over water 0.12173 psi.
        PsychrometricChart ip = chart(PsychrometricChart.UnitSystem.IP, PsychrometricChart.InputMode.DewPoint);
        ip.setDryBulb(50);
        ip.setDewPoint(0);
        // The 0.0002 psi tolerance is far smaller than the gap to the over-water value (0.0219 −
        // 0.01851 ≈ 0.0034), so this fails if the water curve is used below freezing.
        assertEquals(0.01851, ip.getVaporPressurePsi().getPsi(), 0.0002);
        ip.setDewPoint(40);
        // The getter named for psi returns a Pressure, which the SI half below reads in kPa
        // instead.
        assertEquals(0.12173, ip.getVaporPressurePsi().getPsi(), 0.0002);

        // -10 °C over ice 0.2600 kPa (over water 0.2865), 10 °C over water 1.2282 kPa.
        PsychrometricChart si = chart(PsychrometricChart.UnitSystem.SI, PsychrometricChart.InputMode.DewPoint);
        si.setDryBulbCelsius(20);
        si.setDewPointCelsius(-10);
        // The gap between the ice and water values is 0.2865 − 0.2600 = 0.0265 kPa, against a
        // tolerance of 0.002, so the two curves cannot be confused.
        assertEquals(0.2600, si.getVaporPressurePsi().getKilopascal(), 0.002);
        si.setDewPointCelsius(10);
        assertEquals(1.2282, si.getVaporPressurePsi().getKilopascal(), 0.002);
    }

    @Test
    public void wetBulbSearchSolvesBackToTheRelativeHumidity() {
        // Dry bulb 20 °F at 50 %: the search finds a wet bulb below the dry bulb that solves back
        // to the same relative humidity.
        PsychrometricChart rh = chart(PsychrometricChart.UnitSystem.IP, PsychrometricChart.InputMode.RelHumid);
        rh.setDryBulb(20);
        rh.setRelativeHumidity(0.5);
        double wetBulb = rh.getWetBulb().getFahrenheit();
        // Only a range is checked here: the wet bulb must lie below the 20 °F dry bulb and above
        // 14 °F. The exact value is tested by solving back below.
        assertTrue(String.valueOf(wetBulb), wetBulb > 14 && wetBulb < 20);

        PsychrometricChart wb = chart(PsychrometricChart.UnitSystem.IP, PsychrometricChart.InputMode.WetBulb);
        wb.setDryBulb(20);
        wb.setWetBulb(wetBulb);
        // Feeding the found wet bulb back in wet-bulb mode closes the loop. A tolerance of 1e-4 on
        // the fraction 0.5 is 0.01 percentage points.
        assertEquals(0.5, wb.getRelativeHumidity(), 1e-4);

        // The metric search converges as closely: 20 °C at 50 % comes back within 1e-10.
        PsychrometricChart rhSI = chart(PsychrometricChart.UnitSystem.SI, PsychrometricChart.InputMode.RelHumid);
        rhSI.setDryBulbCelsius(20);
        rhSI.setRelativeHumidity(0.5);
        PsychrometricChart wbSI = chart(PsychrometricChart.UnitSystem.SI, PsychrometricChart.InputMode.WetBulb);
        wbSI.setDryBulbCelsius(20);
        // The Celsius value is passed from one chart to the other unrounded, so the 1e-10
        // tolerance measures only how closely the two solvers agree.
        wbSI.setWetBulbCelsius(rhSI.getWetBulb().getCelsius());
        assertEquals(0.5, wbSI.getRelativeHumidity(), 1e-10);
    }

    @Test
    public void readsHumidityRatioAndEnthalpyUnderTheirNames() {
        PsychrometricChart chart = chart(PsychrometricChart.UnitSystem.IP, PsychrometricChart.InputMode.RelHumid);
        chart.setDryBulb(59);
        chart.setRelativeHumidity(0.5);
        // The air is 59 °F and 50 % at the chart's default pressure. The main activity shows the
        // same numbers, 0.005279 and 19.899, as its starting results.
        assertEquals(0.005279, chart.getHumidityRatio(), 1e-6);
        assertEquals(19.899, chart.getSpecificEnthalpy(), 1e-3);
    }

    @Test
    public void dewPointIsLimitedToTheDryBulb() {
        PsychrometricChart chart = chart(PsychrometricChart.UnitSystem.IP, PsychrometricChart.InputMode.RelHumid);
        chart.setDryBulb(59);
        // A fraction of 1.2 is supersaturated, so the dew point is held at the 59 °F dry bulb
        // rather than rising above it.
        chart.setRelativeHumidity(1.2);
        assertEquals(59, chart.getDewPoint().getFahrenheit(), 1e-9);
    }

    @Test
    public void relativeHumidityOutsideZeroToOneIsNaN() {
        PsychrometricChart dewPoint = chart(PsychrometricChart.UnitSystem.IP, PsychrometricChart.InputMode.DewPoint);
        dewPoint.setDryBulb(60);
        dewPoint.setDewPoint(70);
        // A dew point above the dry bulb would need a relative humidity above 1. That reads as
        // NaN, not capped as the dew point is in the previous test.
        assertTrue(Double.isNaN(dewPoint.getRelativeHumidity()));

        PsychrometricChart wetBulb = chart(PsychrometricChart.UnitSystem.SI, PsychrometricChart.InputMode.WetBulb);
        wetBulb.setDryBulbCelsius(20);
        // The same rule from the wet-bulb side: a 25 °C wet bulb over a 20 °C dry bulb.
        wetBulb.setWetBulbCelsius(25);
        assertTrue(Double.isNaN(wetBulb.getRelativeHumidity()));
    }

    @Test
    public void altitudeSetsTheStandardAtmosphere() {
        PsychrometricChart ip = chart(PsychrometricChart.UnitSystem.IP, PsychrometricChart.InputMode.RelHumid);
        // Altitude is in the unit system's length, feet for IP and metres for SI. The standard
        // atmosphere gives about 12.23 psi at 5000 ft and about 89.87 kPa at 1000 m.
        ip.setAltitude(5000);
        assertEquals(12.23, ip.getTotalPressure().getPsi(), 0.01);

        PsychrometricChart si = chart(PsychrometricChart.UnitSystem.SI, PsychrometricChart.InputMode.RelHumid);
        si.setAltitude(1000);
        assertEquals(89.87, si.getTotalPressure().getKilopascal(), 0.02);
    }

    @Test
    public void pressureConvertsBetweenUnits() {
        // 1 atm is 14.6959 psi, which rounds to 14.696, so a looser tolerance is used here than
        // for the kPa figure.
        assertEquals(14.696, new Pressure(1, PressureUnit.atm).getPsi(), 0.002);
        assertEquals(101.325, new Pressure(1, PressureUnit.atm).getKilopascal(), 1e-9);
        // convert is called on a default Pressure and takes the value, the from-unit and the
        // to-unit, in that order.
        assertEquals(29.921, new Pressure().convert(1, PressureUnit.atm, PressureUnit.inHg), 1e-9);
        assertEquals(101.325, new Pressure().convert(1, PressureUnit.atm, PressureUnit.kilopascal), 1e-9);
        // 6.8948 kPa is 1 psi to four figures, hence the 1e-4 tolerance.
        assertEquals(1, new Pressure().convert(6.8948, PressureUnit.kilopascal, PressureUnit.psi), 1e-4);
    }

    @Test
    public void temperatureConvertsBetweenScales() {
        Temperature temperature = new Temperature(59, TemperatureUnit.F);
        // (59 − 32) × 5/9 = 15 °C. Adding 273.15 gives 288.15 K, and 59 + 459.67 gives 518.67 °R.
        assertEquals(15, temperature.getCelsius(), 1e-9);
        assertEquals(288.15, temperature.getKelvin(), 1e-9);
        assertEquals(518.67, temperature.getRankine(), 1e-9);
        // −40 is the one reading that is equal on both scales: −40 × 9/5 + 32 = −40.
        assertEquals(-40, new Temperature(-40, TemperatureUnit.C).getFahrenheit(), 1e-9);
    }
}
