/*
 * Decodes a SignInRequest from a safe-parcel object, matching field id 1 to the version and id 2
 * to the SignInOptions.
 */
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
        int i = SafeParcelReader.validateObjectHeader(parcel);
        int j = 0;
        SignInOptions signinoptions = null;
        // Loops until the end position given by the header. Unknown ids are skipped, so a missing
        // version stays 0 and missing options stay null.
        while(parcel.dataPosition() < i)
        {
            int k = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(k))
            {
            default:
                SafeParcelReader.skipUnknownField(parcel, k);
                break;

            case 1:
                j = SafeParcelReader.readInt(parcel, k);
                break;

            case 2:
                signinoptions = (SignInOptions)SafeParcelReader.createParcelable(parcel, k, SignInOptions.CREATOR);
                break;
            }
        }

        // Fails unless reading ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new SignInRequest(j, signinoptions);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SignInRequest[i];
    }
}
