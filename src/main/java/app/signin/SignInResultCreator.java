package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResultCreator
    implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int i = SafeParcelReader.q(parcel);
        int j = 0;
        int l = 0;
        Intent intent = null;
        // Field ids match SignInResult.writeToParcel: 1 is the request code, 2 is the result code
        // and 3 is the Intent.
        while(parcel.dataPosition() < i)
        {
            int k = SafeParcelReader.k(parcel);
            switch(SafeParcelReader.i(k))
            {
            default:
                SafeParcelReader.p(parcel, k);
                break;

            case 1:
                l = SafeParcelReader.m(parcel, k);
                break;

            case 2:
                j = SafeParcelReader.m(parcel, k);
                break;

            case 3:
                intent = (Intent)SafeParcelReader.c(parcel, k, Intent.CREATOR);
                break;
            }
        }

        SafeParcelReader.h(parcel, i);
        // A field absent from the parcel leaves 0 or null in the result.
        return new SignInResult(l, j, intent);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SignInResult[i];
    }
}
