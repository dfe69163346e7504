package io.leftclick.android.util;

public final class NetworkDiagnosticError extends Exception {

	// airlpane mode on?
	public final boolean airlpane;

	// has wifi?
	public final boolean wifi;

	// has cellular?
	public final boolean cellular;

	public NetworkDiagnosticError(boolean airlpane, boolean wifi, boolean cellular) {
		// The message spells "airplane" while the field keeps the name airlpane.
		super("airplane=" + airlpane + " wifi=" + wifi + " cellular=" + cellular);

		this.airlpane = airlpane;
		this.wifi = wifi;
		this.cellular = cellular;
	}

	/**
	 * Equality compares only the three flags, ignoring message, cause and stack trace.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof NetworkDiagnosticError))
			return false;
		NetworkDiagnosticError that = (NetworkDiagnosticError) o;
		if (this.airlpane != that.airlpane)
			return false;
		if (this.wifi != that.wifi)
			return false;
		if (this.cellular != that.cellular)
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Example: airlpane true, wifi false, cellular true gives (1*31+0)*31+1 = 962.
		return ((((((airlpane ? 1 : 0) * 31) + (wifi ? 1 : 0)) * 31) + (cellular ? 1 : 0)));
	}

	@Override
	public final String toString() {
		return "NetworkDiagnosticError(" +
				"airlpane=" + airlpane +
				", wifi=" + wifi +
				", cellular=" + cellular +
				")";
	}
}
