/*
 * Client side of the sign-in service binder. signIn packs a SignInRequest and a callback binder
 * into a request parcel and sends it as transaction 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BinderProxy;
import ipc.ParcelUtil;

public final class SignInServiceProxy extends BinderProxy
    implements IInterface
{

    SignInServiceProxy(IBinder ibinder)
    {
        super(ibinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(SignInRequest signinrequest, SignInCallbacks signincallbacks) throws RemoteException
    {
        Parcel parcel = newRequestParcel();
        // The argument order is the wire format: the request first, then the callbacks.
        ParcelUtil.writeParcelable(parcel, signinrequest);
        ParcelUtil.writeStrongInterface(parcel, signincallbacks);
        transactForResult(12, parcel);
    }
}
