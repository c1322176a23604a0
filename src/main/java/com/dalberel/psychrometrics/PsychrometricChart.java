/*
 * Computes the state of moist air from a dry-bulb temperature, an altitude and one humidity input
 * chosen by the input mode: relative humidity, wet-bulb or dew-point temperature. Setters for
 * inputs store the value and call recalculate, which dispatches on the mode to one compute method.
 * That method derives total pressure from altitude first, then saturation pressure, humidity ratio
 * and the remaining outputs, solving any missing temperature, and writes all results into fields
 * read by the getters. Each correlation has an IP form in °F and psi and an SI form in °C with kPa
 * or Pa, picked by the unit system. Changing the mode or unit system does not recompute until the
 * next recalculating setter.
 */
package com.dalberel.psychrometrics;

import com.dalberel.psychrometrics.Pressure.PressureUnit;
import com.dalberel.psychrometrics.Temperature.TemperatureUnit;

public class PsychrometricChart {
	public enum UnitSystem {
		IP, SI
	};

	public enum InputMode {
		RelHumid, WetBulb, DewPoint
	};

	// Input variables
	private InputMode inputMode;
	/**
	 * Selects the IP or SI branch inside every compute method.
	 */
	private UnitSystem unitSystem;

	// Output variables
	private Temperature dryBulb;
	/**
	 * An input in DewPoint mode; in the other two modes each recalculation replaces this object
	 * with a new one, so a reference taken earlier from getDewPoint stops following the chart.
	 */
	private Temperature dewPoint;
	/**
	 * An input in WetBulb mode; in the other modes it is replaced by the Newton solution on every
	 * recalculation.
	 */
	private Temperature wetBulb;

	/**
	 * A fraction from 0 to 1, not a percentage; it is the input in RelHumid mode, and otherwise it
	 * is computed and set to NaN when the result falls outside 0..1.
	 */
	private double relativeHumidity;
	private Pressure totalPressure;
	/**
	 * Computed in every mode as 0.621945 × pw / (p − pw), and every other derived output follows
	 * from it.
	 */
	private double humidityRatio;
	private double specificVolume;
	private double specificEnthalpy;
	/**
	 * In SI mode this is built from the kPa formulas; as a Pressure it can be read in any unit.
	 */
	private Pressure vaporPressurePsi;

	// Variables internal to calculation methods
	private double altitude;

	/**
	 * Step for the backward-difference slope in the wet-bulb searches: 0.0001 °F, and the same
	 * step divided by 1.8 for the metric search in °C.
	 */
	private static final Temperature derivativeStep = new Temperature(0.0001,
			TemperatureUnit.F);
	private Pressure partialPressure = new Pressure();
	private Pressure dryAirPressure = new Pressure();
	private Pressure saturationPressure = new Pressure();
	private Pressure wetBulbPressure = new Pressure();
	private Pressure dewPointPressure = new Pressure();
	private Temperature dryAirTemperature = new Temperature();
	private double saturationHumidityRatio;
	private double wetBulbSaturationHumidityRatio;
	/**
	 * The humidity ratio divided by its saturation value at the dry bulb; the wet-bulb and
	 * dew-point modes turn it into relative humidity.
	 */
	private double degreeOfSaturation;
	private double density;
	private Temperature saturationTemperature = new Temperature();

	// Standard atmosphere pressure at an altitude given in feet
	public static Pressure pressureAtAltitudeImperial(double altitude) {

		// Example: at 5000 ft, 1 − 6.8754e-6 × 5000 = 0.96562, and raised to 5.2559 this is
		// 0.83205, so 14.696 × 0.83205 ≈ 12.23 psi; altitude 0 gives 14.696.
		double final_pressure = 14.696 * StrictMath.pow(1 - 6.8754e-6
				* altitude, 5.2559);

		return new Pressure(final_pressure, PressureUnit.psi);
	}

	// Standard atmosphere pressure at an altitude given in metres
	public static Pressure pressureAtAltitudeSI(double altitude) {

		// Same curve in metres and kPa; 0 m gives 101.325 kPa.
		double final_pressure = 101.325 * StrictMath.pow(1 - 2.25577e-5
				* altitude, 5.2559);

		return new Pressure(final_pressure, PressureUnit.kilopascal);
	}

	private static Pressure saturationPressureImperial(Temperature temperature) {
		Pressure saturation_pressure = null;
		// The correlation needs absolute temperature in °R, while the branch test below is in °F.
		double T = temperature.getRankine();

		// Below 32 °F the first correlation applies, and at or above it the second; both return,
		// in psi, the exponential of a polynomial in T plus a log term.
		if (temperature.getFahrenheit() < 32.0) {
			saturation_pressure = new Pressure(
					StrictMath.exp(-1.0214165E4 / T
							- 4.8932428E0
							- 5.3765794E-3 * T
							+ 1.9202377E-7 * StrictMath.pow(T, 2.0)
							+ 3.5575832E-10 * StrictMath.pow(T, 3.0)
							- 9.0344688E-14 * StrictMath.pow(T, 4.0) + 4.1635019E0
							* StrictMath.log(T)), PressureUnit.psi);
		} else {
			saturation_pressure = new Pressure(StrictMath.exp(-1.0440397E4 / T
					- 1.129465E1 - 2.7022355E-2 * T + 1.289036E-5
					* StrictMath.pow(T, 2.0) - 2.4780681E-9
					* StrictMath.pow(T, 3.0) + 6.5459673 * StrictMath.log(T)),
					PressureUnit.psi);
		}

		return saturation_pressure;
	}

	private static Pressure saturationPressureSI(Temperature temperature) {
		Pressure saturation_pressure = null;
		// SI form in kelvin, split at 0 °C, returning pascals.
		double T = temperature.getKelvin();

		if (temperature.getCelsius() < 0.0) {
			saturation_pressure = new Pressure(
					StrictMath.exp(-5674.5359 / T
							+ 6.3925247
							+ -0.009677843 * T
							+ 6.2215701E-7 * StrictMath.pow(T, 2.0)
							+ 2.0747825E-9 * StrictMath.pow(T, 3.0)
							+ -9.484024E-13 * StrictMath.pow(T, 4.0) + 4.1635019
							* StrictMath.log(T)), PressureUnit.pascal);
		} else {
			saturation_pressure = new Pressure(StrictMath.exp(-5800.2206 / T
					+ 1.3914993 + -0.048640239 * T + 4.1764768e-5
					* StrictMath.pow(T, 2.0) + -1.4452093e-8
					* StrictMath.pow(T, 3.0) + 6.5459673 * StrictMath.log(T)),
					PressureUnit.pascal);
		}

		return saturation_pressure;
	}

	private static double humidityRatioFromPressure(Pressure pressure,
			Pressure total_pressure) {
		// Example: 0.25 psi of vapour in 14.696 psi total gives 0.25 / 14.446 × 0.621945 ≈
		// 0.010763. The result grows without bound as pressure nears total_pressure.
		return (pressure.getPsi() / (total_pressure.getPsi() - pressure
				.getPsi())) * 0.621945;
	}

	private static double humidityRatioFromPressureSI(Pressure pressure,
			Pressure total_pressure) {
		// Both pressures are read in kPa; as the value is a ratio, the unit changes it only by
		// rounding.
		return (pressure.getKilopascal() / (total_pressure.getKilopascal() - pressure
				.getKilopascal())) * 0.621945;
	}

	private static Pressure partialPressureFromFraction(double fraction,
			Pressure total_pressure) {
		// total_pressure is whatever base the fraction applies to; the callers pass the saturation
		// pressure, which gives vapour pressure = RH × saturation pressure.
		return new Pressure(fraction * total_pressure.getPsi(), PressureUnit.psi);
	}

	private static Pressure partialPressureFromFractionSI(double fraction,
			Pressure total_pressure) {
		return new Pressure(fraction * total_pressure.getPascal(),
				PressureUnit.pascal);
	}

	private static double relativeHumidityFromSaturationDegree(
			double degreeOfSaturation, Pressure saturationPressure,
			Pressure totalPressure) {
		// Converts degree of saturation mu to RH as mu / (1 − (1 − mu) × ps/p); e.g. mu = 0.5 with
		// ps/p = 0.017 gives 0.5 / 0.9915 ≈ 0.5043.
		double relativeHumidity = degreeOfSaturation
				/ (1 - (1 - degreeOfSaturation)
						* (saturationPressure.getPsi() / totalPressure
								.getPsi()));
		// A result outside 0..1, e.g. from a degree of saturation above 1, is reported as NaN, not
		// clamped.
		if (relativeHumidity < 0.0 || relativeHumidity > 1.0)
			return Double.NaN;
		else
			return relativeHumidity;
	}

	private static double humidityRatioFromWetBulb(Temperature dryBulb,
			Temperature wetBulb, double saturationHumRatio) {
		double ratio;
		double dryBulbFahrenheit = dryBulb.getFahrenheit();
		double wetBulbFahrenheit = wetBulb.getFahrenheit();

		// The branch follows the dry bulb, not the wet bulb. In the upper branch equal wet and dry
		// bulbs reduce the formula to saturationHumRatio exactly, since the numerator and
		// denominator factors both become 1093 − 0.556 t.
		if (dryBulb.getFahrenheit() >= 32.0) {
			ratio = ((1093.0 - 0.556 * wetBulbFahrenheit)
					* saturationHumRatio - (dryBulbFahrenheit - wetBulbFahrenheit)
					* 0.24)
					/ (1093.0 + 0.444 * dryBulbFahrenheit - wetBulbFahrenheit);
		} else {
			ratio = ((1220.0 - 0.04 * wetBulbFahrenheit)
					* saturationHumRatio - (dryBulbFahrenheit - wetBulbFahrenheit)
					* 0.24)
					/ (1220.0 + 0.444 * dryBulbFahrenheit - .48 * wetBulbFahrenheit);
		}

		return ratio;
	}

	private static double humidityRatioFromWetBulbSI(Temperature dryBulb,
			Temperature wetBulb, double saturationHumRatio) {
		double ratio;
		double dryBulbCelsius = dryBulb.getCelsius();
		double wetBulbCelsius = wetBulb.getCelsius();

		// SI version split at 0 °C; as in IP, the upper branch returns saturationHumRatio when
		// both temperatures are equal.
		if (dryBulb.getCelsius() >= 0.0) {
			ratio = ((2501.0 - 2.326 * wetBulbCelsius) * saturationHumRatio - (dryBulbCelsius - wetBulbCelsius) * 1.006)
					/ (2501.0 + 1.86 * dryBulbCelsius - 4.186 * wetBulbCelsius);
		} else {
			ratio = ((2830.0 - 0.24 * wetBulbCelsius) * saturationHumRatio - (dryBulbCelsius - wetBulbCelsius) * 1.006)
					/ (2830.0 + 1.86 * dryBulbCelsius - 2.1 * wetBulbCelsius);
		}

		return ratio;
	}

	private static Pressure vaporPressureFromHumidityRatio(
			double humidityRatio, Pressure original_pressure) {
		// Inverts the humidity-ratio formula as pw = p × W / (W + 0.621945); W = 0.010763 at
		// 14.696 psi gives back about 0.25 psi.
		return new Pressure(original_pressure.getPsi() * humidityRatio
				/ (humidityRatio + 0.621945), PressureUnit.psi);
	}

	private static Pressure vaporPressureFromHumidityRatioSI(
			double humidityRatio, Pressure original_pressure) {
		return new Pressure(original_pressure.getKilopascal() * humidityRatio
				/ (humidityRatio + 0.621945), PressureUnit.kilopascal);
	}

	private static Temperature dewPointFromVaporPressure(
			Pressure vaporPressure, Temperature dryBulb) {
		double pw = vaporPressure.getPsi();
		// t1 applies to dew points at or above 32 °F and t2 below it; both are evaluated, and the
		// logs need a positive pw.
		double t1 = 100.45 + 33.193 * StrictMath.log(pw) + 2.319
				* StrictMath.pow(StrictMath.log(pw), 2.0) + 0.17074
				* StrictMath.pow(StrictMath.log(pw), 3.0) + 1.2063
				* StrictMath.pow(pw, 0.1984);
		double t2 = 90.12 + 26.142 * StrictMath.log(pw) + 0.8927
				* StrictMath.pow(StrictMath.log(pw), 2.0);

		// If either estimate exceeds the dry bulb, the dew point becomes a copy of the dry bulb,
		// so saturated air reports dew point equal to dry bulb.
		if ((t1 > dryBulb.getFahrenheit()) || (t2 > dryBulb.getFahrenheit())) {
			return new Temperature(dryBulb);
		} else if (t1 >= 32.0) {
			return new Temperature(t1, TemperatureUnit.F);
		} else {
			return new Temperature(t2, TemperatureUnit.F);
		}
	}

	private static Temperature dewPointFromVaporPressureSI(
			Pressure vaporPressure, Temperature dryBulb) {
		// Same scheme in kPa and °C, with 0 °C choosing between t1 and t2.
		double pw = vaporPressure.getKilopascal();
		double t1 = 6.54 + 14.526 * StrictMath.log(pw) + 0.7389
				* StrictMath.pow(StrictMath.log(pw), 2.0) + 0.09486
				* StrictMath.pow(StrictMath.log(pw), 3.0) + 0.4569
				* StrictMath.pow(pw, 0.1984);
		double t2 = 6.09 + 12.608 * StrictMath.log(pw) + 0.4959
				* StrictMath.pow(StrictMath.log(pw), 2.0);

		if ((t1 > dryBulb.getCelsius()) || (t2 > dryBulb.getCelsius())) {
			return new Temperature(dryBulb);
		} else if (t1 >= 0.0) {
			return new Temperature(t1, TemperatureUnit.C);
		} else {
			return new Temperature(t2, TemperatureUnit.C);
		}
	}

	// Newton iteration (at most 20 steps) for the wet-bulb temperature
	private static Temperature wetBulbFromHumidityRatio(Temperature dryBulb,
			double humidityRatio, Pressure totalPressure) {
		double diff;
		// The search starts at the dry bulb. diff is the target humidity ratio minus the one
		// implied by the current guess, and the loop stops once it is at most 1e-10.
		Temperature Twb = new Temperature(dryBulb);
		// A separate object, so moving it to take the slope never disturbs Twb.
		Temperature dTwb = new Temperature(Twb);
		int iteration = 0;
		do {
			diff = humidityRatio
					- humidityRatioFromWetBulb(
							dryBulb,
							Twb,
							humidityRatioFromPressure(
									saturationPressureImperial(Twb),
									totalPressure));
			if (StrictMath.abs(diff) <= 1e-10) {
				return Twb;
			} else {
				iteration++;
				// Backward difference: f(Twb) − f(Twb − 0.0001 °F), divided by 0.0001, gives the
				// slope of the implied humidity ratio against wet bulb.
				dTwb.setFahrenheit(Twb.getFahrenheit() - derivativeStep.getFahrenheit());
				double diff1 = humidityRatioFromWetBulb(
						dryBulb,
						Twb,
						humidityRatioFromPressure(
								saturationPressureImperial(Twb), totalPressure))
						- humidityRatioFromWetBulb(
								dryBulb,
								dTwb,
								humidityRatioFromPressure(
										saturationPressureImperial(dTwb),
										totalPressure));
				double derivative = diff1 / derivativeStep.getFahrenheit();
				// Newton step: adds diff / slope, the change that would close the gap if the slope
				// stayed constant.
				Twb.setFahrenheit(Twb.getFahrenheit() + diff / derivative);
			}

		} while (iteration < 20);

		// After 20 steps without meeting the tolerance, the last guess is returned with no error
		// signalled.
		return Twb;
	}

	private static Temperature wetBulbFromHumidityRatioSI(Temperature dryBulb,
			double humidityRatio, Pressure totalPressure) {

		double diff;
		Temperature Twb = new Temperature(dryBulb);
		Temperature dTwb = new Temperature(Twb);
		int iteration = 0;
		do {
			diff = humidityRatio
					- humidityRatioFromWetBulbSI(
							dryBulb,
							Twb,
							humidityRatioFromPressureSI(
									saturationPressureSI(Twb), totalPressure));
			if (StrictMath.abs(diff) <= 1e-10) {
				return Twb;
			} else {
				iteration++;
				// The same 0.0001 °F step expressed as 0.0001 / 1.8 °C, because this search runs
				// in Celsius.
				dTwb.setCelsius(Twb.getCelsius() - derivativeStep.getFahrenheit() / 1.8);
				double diff1 = humidityRatioFromWetBulbSI(
						dryBulb,
						Twb,
						humidityRatioFromPressureSI(saturationPressureSI(Twb),
								totalPressure))
						- humidityRatioFromWetBulbSI(
								dryBulb,
								dTwb,
								humidityRatioFromPressureSI(
										saturationPressureSI(dTwb),
										totalPressure));
				double derivative = diff1 / (derivativeStep.getFahrenheit() / 1.8);
				Twb.setCelsius(Twb.getCelsius() + diff / derivative);
			}

		} while (iteration < 20);

		return Twb;
	}

	private static double specificVolumeFromState(Temperature dryBulb,
			double humidityRatio, Pressure totalPressure) {
		// Example: 59 °F, W = 0.005 and 14.696 psi give 518.67 × 0.370486 × 1.008039 / 14.696 ≈
		// 13.18.
		return (dryBulb.getFahrenheit() + 459.67) * 0.370486
				* (1 + 1.607858 * humidityRatio) / totalPressure.getPsi();
	}

	private static double specificVolumeFromStateSI(Temperature dryBulb,
			double humidityRatio, Pressure totalPressure) {
		// Same ideal-gas form, using the dry-air constant 0.287042 and pressure in kPa.
		return (dryBulb.getCelsius() + 273.15) * 0.287042
				* (1 + 1.607858 * humidityRatio) / totalPressure.getKilopascal();
	}

	private static double enthalpy(Temperature dryBulb, double humidityRatio) {
		// Example: 59 °F and W = 0.005 give 14.16 + 0.005 × (26.196 + 1061) ≈ 19.60.
		return dryBulb.getFahrenheit() * 0.24 + humidityRatio
				* (dryBulb.getFahrenheit() * 0.444 + 1061.0);
	}

	private static double enthalpySI(Temperature dryBulb, double humidityRatio) {
		return dryBulb.getCelsius() * 1.006 + humidityRatio
				* (dryBulb.getCelsius() * 1.86 + 2501.0);
	}

	private void computeFromWetBulb() {
		switch (this.unitSystem) {
		case IP:
			// Total pressure is rebuilt from altitude on every call and has to come first, because
			// each later step divides by it.
			totalPressure = pressureAtAltitudeImperial(altitude);
			// Saturation at the wet bulb feeds the wet-bulb humidity-ratio formula; the separate
			// saturation at the dry bulb below gives the degree of saturation.
			wetBulbPressure = saturationPressureImperial(wetBulb);
			wetBulbSaturationHumidityRatio = humidityRatioFromPressure(wetBulbPressure,
					totalPressure);
			humidityRatio = humidityRatioFromWetBulb(dryBulb, wetBulb,
					wetBulbSaturationHumidityRatio);

			saturationPressure = saturationPressureImperial(dryBulb);
			saturationHumidityRatio = humidityRatioFromPressure(
					saturationPressure, totalPressure);
			degreeOfSaturation = humidityRatio / saturationHumidityRatio;
			relativeHumidity = relativeHumidityFromSaturationDegree(
					degreeOfSaturation, saturationPressure, totalPressure);
			specificVolume = specificVolumeFromState(dryBulb, humidityRatio,
					totalPressure);
			density = 1 / specificVolume;
			specificEnthalpy = enthalpy(dryBulb, humidityRatio);
			vaporPressurePsi = vaporPressureFromHumidityRatio(humidityRatio,
					totalPressure);
			// Runs last because it needs the vapour pressure, which itself comes from the humidity
			// ratio.
			dewPoint = dewPointFromVaporPressure(vaporPressurePsi, dryBulb);
			break;
		case SI:
			totalPressure = pressureAtAltitudeSI(altitude);
			wetBulbPressure = saturationPressureSI(wetBulb);
			wetBulbSaturationHumidityRatio = humidityRatioFromPressureSI(
					wetBulbPressure, totalPressure);
			humidityRatio = humidityRatioFromWetBulbSI(dryBulb, wetBulb,
					wetBulbSaturationHumidityRatio);

			saturationPressure = saturationPressureSI(dryBulb);
			saturationHumidityRatio = humidityRatioFromPressureSI(
					saturationPressure, totalPressure);
			degreeOfSaturation = humidityRatio / saturationHumidityRatio;
			relativeHumidity = relativeHumidityFromSaturationDegree(
					degreeOfSaturation, saturationPressure, totalPressure);
			specificVolume = specificVolumeFromStateSI(dryBulb, humidityRatio,
					totalPressure);
			density = 1 / specificVolume;
			specificEnthalpy = enthalpySI(dryBulb, humidityRatio);
			vaporPressurePsi = vaporPressureFromHumidityRatioSI(humidityRatio,
					totalPressure);
			dewPoint = dewPointFromVaporPressureSI(vaporPressurePsi, dryBulb);
			break;
		}
	}

	private void computeFromDewPoint() {
		switch (unitSystem) {
		case IP:
			totalPressure = pressureAtAltitudeImperial(altitude);
			dewPointPressure = saturationPressureImperial(dewPoint);
			// Both fields now refer to the same object: the vapour pressure is the saturation
			// pressure at the dew point.
			vaporPressurePsi = dewPointPressure;
			humidityRatio = humidityRatioFromPressure(vaporPressurePsi,
					totalPressure);

			saturationPressure = saturationPressureImperial(dryBulb);
			saturationHumidityRatio = humidityRatioFromPressure(
					saturationPressure, totalPressure);
			degreeOfSaturation = humidityRatio / saturationHumidityRatio;
			relativeHumidity = relativeHumidityFromSaturationDegree(
					degreeOfSaturation, saturationPressure, totalPressure);
			specificVolume = specificVolumeFromState(dryBulb, humidityRatio,
					totalPressure);
			density = 1 / specificVolume;
			specificEnthalpy = enthalpy(dryBulb, humidityRatio);
			// Runs last because the Newton search needs the humidity ratio; with up to 20
			// iterations, each evaluating the saturation correlation three times, it is the
			// costliest step.
			wetBulb = wetBulbFromHumidityRatio(dryBulb, humidityRatio,
					totalPressure);
			break;
		case SI:
			totalPressure = pressureAtAltitudeSI(altitude);
			dewPointPressure = saturationPressureSI(dewPoint);
			vaporPressurePsi = dewPointPressure;
			humidityRatio = humidityRatioFromPressureSI(vaporPressurePsi,
					totalPressure);

			saturationPressure = saturationPressureSI(dryBulb);
			saturationHumidityRatio = humidityRatioFromPressureSI(
					saturationPressure, totalPressure);
			degreeOfSaturation = humidityRatio / saturationHumidityRatio;
			relativeHumidity = relativeHumidityFromSaturationDegree(
					degreeOfSaturation, saturationPressure, totalPressure);
			specificVolume = specificVolumeFromStateSI(dryBulb, humidityRatio,
					totalPressure);
			density = 1 / specificVolume;
			specificEnthalpy = enthalpySI(dryBulb, humidityRatio);
			wetBulb = wetBulbFromHumidityRatioSI(dryBulb, humidityRatio,
					totalPressure);
			break;
		}
	}

	private void computeFromRelativeHumidity() {
		switch (unitSystem) {
		case IP:
			totalPressure = pressureAtAltitudeImperial(altitude);
			saturationPressure = saturationPressureImperial(dryBulb);
			// relativeHumidity is not recomputed in this mode, so it keeps the caller's value even
			// outside 0..1.
			vaporPressurePsi = partialPressureFromFraction(relativeHumidity,
					saturationPressure);
			humidityRatio = humidityRatioFromPressure(vaporPressurePsi,
					totalPressure);
			saturationHumidityRatio = humidityRatioFromPressure(
					saturationPressure, totalPressure);
			degreeOfSaturation = humidityRatio / saturationHumidityRatio;
			specificVolume = specificVolumeFromState(dryBulb, humidityRatio,
					totalPressure);
			density = 1 / specificVolume;
			specificEnthalpy = enthalpy(dryBulb, humidityRatio);
			dewPoint = dewPointFromVaporPressure(vaporPressurePsi, dryBulb);
			wetBulb = wetBulbFromHumidityRatio(dryBulb, humidityRatio,
					totalPressure);
			break;
		case SI:
			totalPressure = pressureAtAltitudeSI(altitude);
			saturationPressure = saturationPressureSI(dryBulb);
			vaporPressurePsi = partialPressureFromFractionSI(relativeHumidity,
					saturationPressure);
			humidityRatio = humidityRatioFromPressureSI(vaporPressurePsi,
					totalPressure);
			saturationHumidityRatio = humidityRatioFromPressureSI(
					saturationPressure, totalPressure);
			degreeOfSaturation = humidityRatio / saturationHumidityRatio;
			specificVolume = specificVolumeFromStateSI(dryBulb, humidityRatio,
					totalPressure);
			density = 1 / specificVolume;
			specificEnthalpy = enthalpySI(dryBulb, humidityRatio);
			dewPoint = dewPointFromVaporPressureSI(vaporPressurePsi, dryBulb);
			wetBulb = wetBulbFromHumidityRatioSI(dryBulb, humidityRatio,
					totalPressure);
			break;
		}
	}

	/**
	 * Only records the mode; the outputs stay as computed under the previous mode until the next
	 * recalculating setter.
	 */
	public void setInputMode(InputMode input_mode) {
		this.inputMode = input_mode;
	}

	/**
	 * Takes °F and recomputes every output under the current mode; setDryBulbCelsius differs only
	 * in the unit of its argument.
	 */
	public void setDryBulb(double temperature) {
		dryBulb.setFahrenheit(temperature);
		recalculate();
	}

	public void setDryBulbCelsius(double temperature) {
		dryBulb.setCelsius(temperature);
		recalculate();
	}

	/**
	 * Stores the wet bulb in place, but outside WetBulb mode the recalculation right after it
	 * replaces the object.
	 */
	public void setWetBulb(double temperature) {
		wetBulb.setFahrenheit(temperature);
		recalculate();
	}

	public void setWetBulbCelsius(double temperature) {
		wetBulb.setCelsius(temperature);
		recalculate();
	}

	/**
	 * Likewise, a value set here only matters as an input in DewPoint mode.
	 */
	public void setDewPoint(double temperature) {
		dewPoint.setFahrenheit(temperature);
		recalculate();
	}

	public void setDewPointCelsius(double temperature) {
		dewPoint.setCelsius(temperature);
		recalculate();
	}

	public UnitSystem getUnitSystem() {
		return unitSystem;
	}

	/**
	 * Does not recalculate; the stored altitude keeps its number and is read in the new system's
	 * unit at the next recalculation.
	 */
	public void setUnitSystem(UnitSystem unitSystem) {
		this.unitSystem = unitSystem;
	}

	public double getAltitude() {
		return altitude;
	}

	/**
	 * In feet for IP and metres for SI, and turned into totalPressure by the standard-atmosphere
	 * formulas.
	 */
	public void setAltitude(double altitude) {
		this.altitude = altitude;
		recalculate();
	}

	/**
	 * Returns the live object, so changing it alters chart state without a recalculation.
	 */
	public Temperature getDryBulb() {
		return dryBulb;
	}

	public Temperature getWetBulb() {
		return wetBulb;
	}

	public Temperature getDewPoint() {
		return dewPoint;
	}

	public double getRelativeHumidity() {
		return relativeHumidity;
	}

	/**
	 * Takes a fraction, e.g. 0.5 for 50 %; in other modes the next computation overwrites it.
	 */
	public void setRelativeHumidity(double relativeHumidity) {
		this.relativeHumidity = relativeHumidity;
		recalculate();
	}

	public Pressure getTotalPressure() {
		return totalPressure;
	}

	/**
	 * Returns the humidity ratio, the same value as getHumidityRatio.
	 */
	public double getVaporPressure() {
		return humidityRatio;
	}

	public double getSpecificVolume() {
		return specificVolume;
	}

	public double getHumidityRatio() {
		return humidityRatio;
	}

	public double getSpecificEnthalpy() {
		return specificEnthalpy;
	}

	public Pressure getVaporPressurePsi() {
		return vaporPressurePsi;
	}

	/**
	 * Each compute method rewrites every value that has a getter except the inputs of its own
	 * mode, so switching modes leaves no stale output once this runs.
	 */
	private void recalculate() {
		switch (this.inputMode) {
		case RelHumid:
			computeFromRelativeHumidity();
			break;
		case WetBulb:
			computeFromWetBulb();
			break;
		case DewPoint:
			computeFromDewPoint();
			break;
		}
	}

	/**
	 * Every Temperature and Pressure is created up front, so the setters that change dryBulb,
	 * wetBulb and dewPoint in place never meet null.
	 */
	public PsychrometricChart() {
		totalPressure = new Pressure();
		partialPressure = new Pressure();
		dryAirPressure = new Pressure();
		vaporPressurePsi = new Pressure();
		saturationPressure = new Pressure();
		wetBulbPressure = new Pressure();
		dewPointPressure = new Pressure();
		dryAirTemperature = new Temperature();
		dryBulb = new Temperature();
		dewPoint = new Temperature();
		wetBulb = new Temperature();
		saturationTemperature = new Temperature();

		altitude = 0.0;

		// Defaults are sea-level IP, 59 °F and 50 % RH, but no recalculation runs here, so
		// humidity ratio and the other outputs read 0 until a recalculating setter is called.
		setInputMode(InputMode.RelHumid);
		setUnitSystem(UnitSystem.IP);
		totalPressure.setPsi(14.696); // Sea level.
		dryBulb.setFahrenheit(59.0);
		relativeHumidity = 0.5;
	}
}
