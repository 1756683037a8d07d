package app.signin;

import account.ResolutionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionResult;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResponseCreator
    implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int i = SafeParcelReader.q(parcel);
        ConnectionResult connectionresult = null;
        int j = 0;
        ResolutionInfo resolutioninfo = null;
        // Ids 1 to 3 mirror SignInResponse.writeToParcel. Any other id falls to the default
        // branch.
        while(parcel.dataPosition() < i)
        {
            int k = SafeParcelReader.k(parcel);
            switch(SafeParcelReader.i(k))
            {
            default:
                SafeParcelReader.p(parcel, k);
                break;

            case 1:
                j = SafeParcelReader.m(parcel, k);
                break;

            case 2:
                connectionresult = (ConnectionResult)SafeParcelReader.c(parcel, k, ConnectionResult.CREATOR);
                break;

            case 3:
                resolutioninfo = (ResolutionInfo)SafeParcelReader.c(parcel, k, ResolutionInfo.CREATOR);
                break;
            }
        }

        SafeParcelReader.h(parcel, i);
        // Missing fields leave the request code at 0 and the others null, and the getters then
        // return those values.
        return new SignInResponse(j, connectionresult, resolutioninfo);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SignInResponse[i];
    }
}
