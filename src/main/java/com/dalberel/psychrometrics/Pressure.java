/*
 * Holds one pressure as a pascal value and converts it to and from psi, inches of water and of
 * mercury, atmospheres, millimetres of mercury, bar, kgf/cm² and kilopascals. Each unit setter
 * passes its argument through convert into pascals, and getPsi converts back out, so every unit
 * shares the single stored field. convert is a table of fixed factors per unit pair, with
 * kilopascals routed through pascals by a factor of 1000. The unit-taking constructor dispatches
 * to the matching setter, so built and set values land in the same pascal field.
 */
package com.dalberel.psychrometrics;

public class Pressure implements Cloneable {
	public enum PressureUnit {
		psi, inH2O, inHg, atm, mmHg, bar, kgfpcm2, pascal, kilopascal
	};

	// Pascals
	private double pascalValue;

	public double getPsi() {
		// Uses its own factor rather than the inverse of setPsi's, so setPsi(1) then getPsi gives
		// 6894.8 × 1.45038e-4 ≈ 1.000008 instead of exactly 1.
		return convert(pascalValue, PressureUnit.pascal, PressureUnit.psi);
	}

	public void setPsi(double psi) {
		pascalValue = convert(psi, PressureUnit.psi, PressureUnit.pascal);
	}

	public void setInH2O(double inH2O) {
		pascalValue = convert(inH2O, PressureUnit.inH2O, PressureUnit.pascal);
	}

	public void setInHg(double inHg) {
		pascalValue = convert(inHg, PressureUnit.inHg, PressureUnit.pascal);
	}

	public void setAtm(double atm) {
		pascalValue = convert(atm, PressureUnit.atm, PressureUnit.pascal);
	}

	public void setMmHg(double mmHg) {
		pascalValue = convert(mmHg, PressureUnit.mmHg, PressureUnit.pascal);
	}

	public void setBar(double bar) {
		pascalValue = convert(bar, PressureUnit.bar, PressureUnit.pascal);
	}

	public void setKgfPerCm2(double kgf) {
		pascalValue = convert(kgf, PressureUnit.kgfpcm2, PressureUnit.pascal);
	}

	public double getPascal() {
		return pascalValue;
	}

	public void setPascal(double pascal) {
		pascalValue = pascal;
	}

	/**
	 * Kilopascals are stored as pascals, and convert passes them through pascals too.
	 */
	public double getKilopascal() {
		return pascalValue / 1000.0;
	}

	public void setKilopascal(double kilopascal) {
		// Scales directly rather than going through convert, e.g. 101.325 kPa stores 101325 Pa.
		pascalValue = kilopascal * 1000;
	}

	/**
	 * Uses one direct factor per unit pair, with no chaining through pascals except for
	 * kilopascals. A same-unit call returns the value as is, and the method uses no instance
	 * state.
	 */
	public double convert(double value, PressureUnit from_unit, PressureUnit to_unit) {
		// This early return is also the only path for pascal to pascal, since the pascal branch
		// below has no pascal case.
		if (from_unit == to_unit)
			return value;
		// Example: 101.325 kPa to psi becomes 101325 Pa, then 101325 × 1.45038e-4 ≈ 14.696 psi.
		if (from_unit == PressureUnit.kilopascal)
			return convert(value * 1000, PressureUnit.pascal, to_unit);
		// Converts into pascals first, then scales down, e.g. 1 atm gives 101325 / 1000 = 101.325
		// kPa.
		if (to_unit == PressureUnit.kilopascal)
			return convert(value, from_unit, PressureUnit.pascal) / 1000;

		// The outer switch picks the source unit and the inner switch the target, and each result
		// is one multiplication, so a conversion and its reverse rely on two separately written
		// constants.
		switch (from_unit) {
		case atm:
			switch (to_unit) {
			case psi:
				return value * 14.696;
			case inH2O:
				return value * 407.19;
			case inHg:
				return value * 29.921;
			case mmHg:
				return value * 760;
			case bar:
				return value * 1.01325;
			case kgfpcm2:
				return value * 1.03323;
			case pascal:
				return value * 101325;
			default:
				return value;
			}
		case psi:
			switch (to_unit) {
			case atm:
				return value * 6.8046e-2;
			case inH2O:
				return value * 27.708;
			case inHg:
				return value * 2.036;
			case mmHg:
				return value * 51.715;
			case bar:
				return value * 6.8948e-2;
			case kgfpcm2:
				return value * 7.030696e-2;
			case pascal:
				return value * 6894.8;
			default:
				return value;
			}
		case inH2O:
			switch (to_unit) {
			case atm:
				return value * 2.4559e-3;
			case psi:
				return value * 3.6091e-2;
			case inHg:
				return value * 7.3483e-2;
			case mmHg:
				return value * 1.8665;
			case bar:
				return value * 2.4884e-3;
			case kgfpcm2:
				return value * 2.537e-3;
			case pascal:
				return value * 248.84;
			default:
				return value;
			}
		case inHg:
			switch (to_unit) {
			case atm:
				return value * 3.3421e-2;
			case psi:
				return value * 4.91154e-1;
			case inH2O:
				return value * 13.609;
			case mmHg:
				return value * 25.4;
			case bar:
				return value * 3.3864e-2;
			case kgfpcm2:
				return value * 3.4532e-2;
			case pascal:
				return value * 3386.4;
			default:
				return value;
			}
		case mmHg:
			switch (to_unit) {
			case atm:
				return value * 1.31579e-3;
			case psi:
				return value * 1.93368e-2;
			case inH2O:
				return value * 5.3578e-1;
			case inHg:
				return value * 3.937e-2;
			case bar:
				return value * 1.3332e-3;
			case kgfpcm2:
				return value * 1.3595e-3;
			case pascal:
				return value * 133.32;
			default:
				return value;
			}
		case bar:
			switch (to_unit) {
			case atm:
				return value * 9.8692e-1;
			case psi:
				return value * 1.45038e1;
			case inH2O:
				return value * 4.0186e2;
			case inHg:
				return value * 2.953e1;
			case mmHg:
				return value * 750.062;
			case kgfpcm2:
				return value * 1.01972;
			case pascal:
				return value * 1e5;
			default:
				return value;
			}
		case kgfpcm2:
			switch (to_unit) {
			case atm:
				return value * 9.6784e-1;
			case psi:
				return value * 1.4223e1;
			case inH2O:
				return value * 3.941e2;
			case inHg:
				return value * 2.8959e1;
			case mmHg:
				return value * 7.35559e2;
			case bar:
				return value * 9.80665e-1;
			case pascal:
				return value * 9.80665e4;
			default:
				return value;
			}
		case pascal:
			switch (to_unit) {
			case atm:
				return value * 9.8692e-6;
			case psi:
				return value * 1.45038e-4;
			case inH2O:
				return value * 4.0186e-3;
			case inHg:
				return value * 2.953e-4;
			case mmHg:
				return value * 7.5e-3;
			case bar:
				return value * 1.e-5;
			case kgfpcm2:
				return value * 1.01972e-5;
			default:
				return value;
			}
		default:
			return value;
		}
	}

	public Pressure() {
		pascalValue = 0;
	}

	/**
	 * Each unit goes through its own setter, so the stored value ends up in pascals; kilopascal
	 * uses the ×1000 setter rather than convert.
	 */
	public Pressure(double value, PressureUnit unit) {
		switch (unit) {
		case psi:
			this.setPsi(value);
			break;
		case inH2O:
			this.setInH2O(value);
			break;
		case inHg:
			this.setInHg(value);
			break;
		case atm:
			this.setAtm(value);
			break;
		case mmHg:
			this.setMmHg(value);
			break;
		case bar:
			this.setBar(value);
			break;
		case kgfpcm2:
			this.setKgfPerCm2(value);
			break;
		case pascal:
			this.setPascal(value);
			break;
		case kilopascal:
			this.setKilopascal(value);
			break;
		default:
			this.pascalValue = 0;
			break;
		}
	}

	/**
	 * Object.clone copies the single double field, which is all the state there is; the class
	 * implements Cloneable, so the checked exception is not raised here.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
