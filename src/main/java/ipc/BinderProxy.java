/*
 * Base for the calling side of a Binder interface. Subclasses obtain a request parcel from
 * newRequestParcel, write their arguments after the interface token, and send it with one of the
 * two transact helpers. Both helpers recycle the request, so it belongs to them once passed in.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        // The token goes first so the receiving BinderStub's enforceInterface check can match it
        // against its own descriptor.
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    protected final void transactForResult(int code, Parcel request) throws RemoteException {
        Parcel response = Parcel.obtain();
        try {
            this.remote.transact(code, request, response, 0);
            // Rethrows any exception the remote side wrote into the reply. Both parcels are
            // recycled afterwards, so no reply data reaches the caller and the request must not be
            // used again.
            response.readException();
        } finally {
            request.recycle();
            response.recycle();
        }
    }

    protected final void transactOneway(int code, Parcel request) {
        try {
            try {
                // No reply parcel is passed, and the request is recycled whether or not transact
                // throws.
                this.remote.transact(code, request, null, 1);
            } finally {
                request.recycle();
            }
        } catch (Throwable thrown) {
            // Any failure, including a checked RemoteException, is rethrown unchanged but without
            // a throws clause, so callers of this method need not catch it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
