/*
 * Holds one temperature in kelvin and converts it to and from Celsius, Rankine and Fahrenheit.
 * Each setter passes its argument through convert into kelvin and each getter converts back out,
 * so all units share the one stored field; for example, setFahrenheit(59) stores (59 + 459.67) /
 * 1.8 = 288.15 K, which getCelsius reports as 15.
 */
package com.dalberel.psychrometrics;

public class Temperature implements Cloneable {

	public enum TemperatureUnit {
		K, C, R, F
	};

	private double kelvinValue;

	public double getKelvin() {
		return kelvinValue;
	}

	public double getCelsius() {
		return convert(kelvinValue, TemperatureUnit.K, TemperatureUnit.C);
	}

	public double getRankine() {
		return convert(kelvinValue, TemperatureUnit.K, TemperatureUnit.R);
	}

	public double getFahrenheit() {
		return convert(kelvinValue, TemperatureUnit.K, TemperatureUnit.F);
	}

	public void setKelvin(double K) {
		kelvinValue = K;
	}

	public void setCelsius(double C) {
		kelvinValue = convert(C, TemperatureUnit.C, TemperatureUnit.K);
	}

	public void setRankine(double R) {
		kelvinValue = convert(R, TemperatureUnit.R, TemperatureUnit.K);
	}

	public void setFahrenheit(double F) {
		kelvinValue = convert(F, TemperatureUnit.F, TemperatureUnit.K);
	}

	public double convert(double value, TemperatureUnit from_unit,
			TemperatureUnit to_unit) {
		// Each unit pair has its own direct formula rather than chaining through kelvin; every
		// branch below assigns, so the NaN start value is replaced for any pair of units.
		if (from_unit == to_unit)
			return value;

		double temperature = Double.NaN;
		switch (from_unit) {
		case K:
			switch (to_unit) {
			case C:
				temperature = value - 273.15;
				break;
			case R:
				temperature = value * 1.8;
				break;
			case F:
				temperature = value * 1.8 - 459.67;
				break;
			default:
				temperature = value;
				break;
			}
			break;
		case R:
			switch (to_unit) {
			case K:
				temperature = value / 1.8;
				break;
			case C:
				temperature = (value - 491.67) / 1.8;
				break;
			case F:
				temperature = value - 459.67;
				break;
			default:
				temperature = value;
				break;
			}
			break;
		case C:
			switch (to_unit) {
			case K:
				temperature = value + 273.15;
				break;
			case R:
				temperature = value * 1.8 + 491.67;
				break;
			case F:
				temperature = value * 1.8 + 32;
				break;
			default:
				temperature = value;
				break;
			}
			break;
		case F:
			switch (to_unit) {
			case K:
				temperature = (value + 459.67) / 1.8;
				break;
			case C:
				temperature = (value - 32.0) / 1.8;
				break;
			case R:
				temperature = value + 459.67;
				break;
			default:
				temperature = value;
				break;
			}
			break;
		default:
			temperature = value;
			break;
		}

		return temperature;
	}

	public Temperature() {
		kelvinValue = 0;
	}

	/**
	 * Every TemperatureUnit constant has a case, so the value ends up in kelvinValue through the
	 * matching setter.
	 */
	public Temperature(double T, TemperatureUnit unit) {
		switch (unit) {
		case K:
			setKelvin(T);
			break;
		case C:
			setCelsius(T);
			break;
		case R:
			setRankine(T);
			break;
		case F:
			setFahrenheit(T);
			break;
		}
	}

	public Temperature(Temperature temperature) {
		// Copies the raw kelvin field, so no unit conversion rounds the value.
		this(temperature.kelvinValue, TemperatureUnit.K);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
