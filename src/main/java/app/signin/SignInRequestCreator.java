package app.signin;

import account.SignInOptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInRequestCreator
    implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int i = SafeParcelReader.q(parcel);
        int j = 0;
        SignInOptions signinoptions = null;
        // Ids 1 and 2 mirror SignInRequest.writeToParcel. Any other id falls to the default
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
                signinoptions = (SignInOptions)SafeParcelReader.c(parcel, k, SignInOptions.CREATOR);
                break;
            }
        }

        SafeParcelReader.h(parcel, i);
        // An absent version becomes 0 and absent options become null.
        return new SignInRequest(j, signinoptions);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SignInRequest[i];
    }
}
