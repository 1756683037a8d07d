/*
 * Receives incoming binder calls for the sign-in callback interface and unpacks each known
 * transaction code's arguments from the request parcel. For code 8 it passes the decoded
 * SignInResponse to the subclass's onSignInResponse.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.ConnectionResult;
import ipc.BinderStub;
import ipc.ParcelUtil;

public abstract class SignInCallbacksStub extends BinderStub
    implements SignInCallbacks
{

    public SignInCallbacksStub()
    {
        // The descriptor string names the interface and must match the one the calling side writes
        // into its requests.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Every known call reads its arguments off the parcel; only the sign-in response is passed on.
    @Override
    protected final boolean dispatchTransaction(int i, Parcel in, Parcel out, int j)
    {
        switch(i)
        {
        case 3:
        {
            ConnectionResult connectionResult = (ConnectionResult)ParcelUtil.readParcelable(in, ConnectionResult.CREATOR);
            SignInResult signInResult = (SignInResult)ParcelUtil.readParcelable(in, SignInResult.CREATOR);
            ParcelUtil.finishReading(in);
            break;
        }

        case 4:
        {
            Status status = (Status)ParcelUtil.readParcelable(in, Status.CREATOR);
            ParcelUtil.finishReading(in);
            break;
        }

        case 6:
        {
            Status status = (Status)ParcelUtil.readParcelable(in, Status.CREATOR);
            ParcelUtil.finishReading(in);
            break;
        }

        case 7:
        {
            Status status = (Status)ParcelUtil.readParcelable(in, Status.CREATOR);
            GoogleSignInAccount account = (GoogleSignInAccount)ParcelUtil.readParcelable(in, GoogleSignInAccount.CREATOR);
            ParcelUtil.finishReading(in);
            break;
        }

        case 8:
        {
            SignInResponse signInResponse = (SignInResponse)ParcelUtil.readParcelable(in, SignInResponse.CREATOR);
            ParcelUtil.finishReading(in);
            // The handler runs only after finishReading, so it receives a fully decoded response.
            onSignInResponse(signInResponse);
            break;
        }

        case 9:
        {
            ScopeResult scopeResult = (ScopeResult)ParcelUtil.readParcelable(in, ScopeResult.CREATOR);
            ParcelUtil.finishReading(in);
            break;
        }

        default:
            // Returning false reports the code as unhandled, and no reply is written for it.
            return false;
        }
        // Each handled code gets a reply that marks the call as completed without an exception.
        out.writeNoException();
        return true;
    }
}
