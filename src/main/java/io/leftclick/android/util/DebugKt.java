/*
 * Groups unrelated helpers: a UTF-8 validator that can stop inside a multi-byte sequence and
 * report how far it got, an input-connection hook that borrows a hint from an enclosing view, and
 * two builders that fill Play Billing message objects. The validator calls incompleteStateFor when
 * the range ends mid-sequence; the other methods share no state.
 */
package io.leftclick.android.util;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzbx;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfj;

public final class DebugKt {

	// Packs the bytes of a trailing, unfinished UTF-8 sequence into a state value, or -1 if malformed.
	public static int incompleteStateFor(byte[] bytes, int index, int limit) {
		// index is one past the lead byte, so limit - index counts the continuation bytes present,
		// 0 to 2; -12 is 0xF4, the highest lead accepted, and -65 is 0xBF, the highest
		// continuation byte. Bytes are XORed in sign-extended, so E2 82 gives -30 ^ (-126 << 8) =
		// 32226.
		byte first = bytes[index - 1];
		switch (limit - index) {
			case 0:
				return first > -12 ? -1 : first;
			case 1: {
				byte second = bytes[index];
				return first <= -12 && second <= -65 ? first ^ second << 8 : -1;
			}
			case 2: {
				byte second = bytes[index];
				byte third = bytes[index + 1];
				return first <= -12 && second <= -65 && third <= -65 ? second << 8 ^ first ^ third << 16 : -1;
			}
			default:
				throw new AssertionError();
		}
	}

	public static void onCreateInputConnection(View view, EditorInfo info, InputConnection connection) {
		// A hint already in the editor info is kept; otherwise the nearest WithHint ancestor wins,
		// and the walk stops at the first parent that is not a View.
		if (connection != null && info.hintText == null) {
			for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
				if (parent instanceof WithHint) {
					info.hintText = ((WithHint) parent).getHint();
					return;
				}
			}
		}
	}

	// Returns 0 when the range is complete valid UTF-8, -1 when malformed,
	// otherwise the state of an unfinished trailing sequence.
	public static int partialIsValidUtf8(byte[] bytes, int index, int limit) {
		// skip leading ASCII
		while (index < limit && bytes[index] >= 0) {
			index++;
		}
		while (index < limit) {
			int next = index + 1;
			byte lead = bytes[index];
			if (lead < 0) {
				if (lead < -32) {
					// two-byte sequence
					if (next >= limit) {
						return lead;
					}
					// -62 is 0xC2: C0 and C1 would be overlong, and a stray continuation byte
					// (-128 to -65) used as a lead also falls below it.
					if (lead >= -62) {
						index = next + 1;
						if (bytes[next] <= -65) {
							continue;
						}
					}
					return -1;
				}
				if (lead < -16) {
					// three-byte sequence
					if (next >= limit - 1) {
						return incompleteStateFor(bytes, next, limit);
					}
					int after = next + 1;
					byte second = bytes[next];
					// An E0 lead (-32) needs a second byte of at least 0xA0 (-96), which rules out
					// overlong forms, and an ED lead (-19) needs one below 0xA0, which rules out
					// surrogates.
					if (second <= -65 && (lead != -32 || second >= -96) && (lead != -19 || second < -96)) {
						index = after + 1;
						if (bytes[after] <= -65) {
							continue;
						}
					}
					return -1;
				}
				// four-byte sequence
				if (next >= limit - 2) {
					return incompleteStateFor(bytes, next, limit);
				}
				int third = next + 1;
				int second = bytes[next];
				if (second > -65) {
					return -1;
				}
				second += 112;
				// Adding 112 maps 0x90 to 0. F0 with 0x90 gives 0 >> 30 = 0 and is accepted, F0
				// with 0x80 gives -16 >> 30 = -1 and is rejected, F4 with 0x8F gives 0x3FFFFFFF >>
				// 30 = 0 and is accepted, and F4 with 0x90 gives 1 and is rejected.
				if (second + (lead << 28) >> 30 != 0) {
					return -1;
				}
				int fourth = third + 1;
				if (bytes[third] > -65) {
					return -1;
				}
				next = fourth + 1;
				if (bytes[fourth] > -65) {
					return -1;
				}
			}
			index = next;
		}
		return 0;
	}

	public static zzff buildResponseCode(int responseCode) {
		zzbx bobOuter = zzff.zzv();
		bobOuter.zzg();
		zzff.zzy((zzff) bobOuter.zza, responseCode);
		return (zzff) bobOuter.zzc();
	}

	/**
	 * Copies apiVersion and billingResult's zza_2 and zzb_2 into a zzfj, then nests that zzfj in a
	 * zzfb together with responseCode.
	 */
	public static zzfb buildBillingResponse(int apiVersion, int responseCode, BillingResult billingResult) {
		zzbx bobOuter = zzfb.zzv();
		zzbx bobInner = zzfj.zzv();

		int internalResponseCode = billingResult.zza_2;
		bobInner.zzg();
		zzfj.zzx((zzfj)bobInner.zza, internalResponseCode);

		String debugMessage = billingResult.zzb_2;
		bobInner.zzg();
		zzfj.zzy((zzfj)bobInner.zza, debugMessage);

		bobInner.zzg();
		zzfj.zzz((zzfj)bobInner.zza, apiVersion);

		bobOuter.zzg();
		zzfb.zzy((zzfb)bobOuter.zza, (zzfj)bobInner.zzc());

		bobOuter.zzg();
		zzfb.zzA((zzfb)bobOuter.zza, responseCode);

		return (zzfb)bobOuter.zzc();
	}

}
