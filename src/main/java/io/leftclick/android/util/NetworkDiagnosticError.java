/*
 * Exception that records three connectivity flags and repeats them in its message. equals,
 * hashCode and toString all work on those same three flags, so errors with the same flags compare
 * and hash alike.
 */
package io.leftclick.android.util;

public final class NetworkDiagnosticError extends Exception {

	// airplane mode on?
	public final boolean airplane;

	// has wifi?
	public final boolean wifi;

	// has cellular?
	public final boolean cellular;

	public NetworkDiagnosticError(boolean airplane, boolean wifi, boolean cellular) {
		// The message reads, for example, airplane=true wifi=false cellular=false.
		super("airplane=" + airplane + " wifi=" + wifi + " cellular=" + cellular);

		this.airplane = airplane;
		this.wifi = wifi;
		this.cellular = cellular;
	}

	@Override
	public final boolean equals(Object o) {
		// Equal exactly when all three flags match; the message, cause and stack trace are not
		// compared.
		if (this == o)
			return true;
		if (!(o instanceof NetworkDiagnosticError))
			return false;
		NetworkDiagnosticError that = (NetworkDiagnosticError) o;
		if (this.airplane != that.airplane)
			return false;
		if (this.wifi != that.wifi)
			return false;
		if (this.cellular != that.cellular)
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Example: airplane true, wifi false, cellular true gives (1*31+0)*31+1 = 962.
		return ((((((airplane ? 1 : 0) * 31) + (wifi ? 1 : 0)) * 31) + (cellular ? 1 : 0)));
	}

	@Override
	public final String toString() {
		// Replaces Throwable's default form, giving for example
		// NetworkDiagnosticError(airplane=true, wifi=false, cellular=false).
		return "NetworkDiagnosticError(" +
				"airplane=" + airplane +
				", wifi=" + wifi +
				", cellular=" + cellular +
				")";
	}
}
