/*
 * Holds the reply to a sign-in request: a request code, a ConnectionResult and a ResolutionInfo,
 * written as safe-parcel fields 1, 2 and 3. SignInResponseCreator rebuilds it, and
 * SignInCallbacksStub hands the decoded object to onSignInResponse, where the result and
 * resolution are read through the getters.
 */
package app.signin;

import account.ResolutionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResponse extends AbstractSafeParcelable
{

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

    SignInResponse(int i, ConnectionResult connectionresult, ResolutionInfo resolutioninfo)
    {
        requestCode = i;
        connectionResult = connectionresult;
        resolution = resolutioninfo;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        int j = SafeParcelWriter.beginObjectHeader(parcel);
        int k = requestCode;
        SafeParcelWriter.writeInt(parcel, 1, k);
        ConnectionResult connectionresult = connectionResult;
        // A null ConnectionResult or ResolutionInfo is left out of the parcel. The reader then
        // leaves it null, and the matching getter returns null.
        SafeParcelWriter.writeParcelable(parcel, 2, connectionresult, i, false);
        ResolutionInfo resolutioninfo = resolution;
        SafeParcelWriter.writeParcelable(parcel, 3, resolutioninfo, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, j);
    }

    public final ConnectionResult getConnectionResult()
    {
        return connectionResult;
    }

    public final ResolutionInfo getResolution()
    {
        return resolution;
    }

    final int requestCode;
    private final ConnectionResult connectionResult;
    private final ResolutionInfo resolution;
}
