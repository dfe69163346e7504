/*
 * Binder stub that receives IPC transactions for the descriptor registered in its constructor and
 * dispatches them by transaction code. Codes above 16777215 go to Binder's default handling, and
 * lower codes first have their interface token checked. Code 8 wraps its parcelled response in a
 * zacg task posted on zace's mHandler, so that work runs on the handler's thread rather than the
 * binder thread. Codes 3, 4, 6, 7 and 8 end by writing a no-exception reply, and any other code
 * returns false.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zace;
import com.google.android.gms.common.api.internal.zacg;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zae;
import com.google.android.gms.signin.internal.zaj;

public class zab extends Binder implements IInterface {
    public zab() {
        // Registers this object as the local implementation of the descriptor, so
        // getInterfaceDescriptor returns it for the enforceInterface check below.
        attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // 16777215 is IBinder.LAST_CALL_TRANSACTION (0x00FFFFFF), and codes above it are system
        // transactions that Binder handles itself.
        if (code > 16777215) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // enforceInterface throws SecurityException when the caller wrote a different
            // interface token, before any argument is read.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        // This object must also be a zae, and for code 8 a zace, or the casts throw
        // ClassCastException.
        zae callbacks = (zae) this;
        if (code == 3) {
            // Parcel contents are read but not used
            ConnectionResult connectionResult = zac.zaa(data, ConnectionResult.CREATOR);
            zaa signInResponse = zac.zaa(data, zaa.CREATOR);
        } else if (code == 4) {
            Status status = zac.zaa(data, Status.CREATOR);
        } else if (code == 6) {
            Status status = zac.zaa(data, Status.CREATOR);
        } else if (code == 7) {
            Status status = zac.zaa(data, Status.CREATOR);
            GoogleSignInAccount googleSignInAccount = zac.zaa(data, GoogleSignInAccount.CREATOR);
        } else if (code == 8) {
            zaj response = zac.zaa(data, zaj.CREATOR);
            zace zace = (zace) callbacks;
            zace.mHandler.post(new zacg(zace, response));
        } else {
            return false;
        }
        // Marks the reply as successful so that a two-way caller reading the reply finds no
        // exception.
        reply.writeNoException();
        return true;
    }
}
