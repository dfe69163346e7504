/*
 * Checked exception wrapping an UnknownHostException, whose text becomes its message.
 */
package io.leftclick.network.dns;

import java.net.UnknownHostException;

public final class DnsOverHttpsException extends Exception {

	public DnsOverHttpsException(UnknownHostException e) {
		super(e);
	}
}
