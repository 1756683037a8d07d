/*
 * Decodes a SignInResult from a safe-parcel object, reading ints for field ids 1 and 2 and an
 * Intent for id 3.
 */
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
        int i = SafeParcelReader.validateObjectHeader(parcel);
        int j = 0;
        int l = 0;
        Intent intent = null;
        while(parcel.dataPosition() < i)
        {
            int k = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(k))
            {
            default:
                SafeParcelReader.skipUnknownField(parcel, k);
                break;

            case 1:
                // Field 1 lands in l and field 2 in j, and the constructor takes them as request
                // code and result code in that order. For example, fields 1=5 and 2=-1 give
                // requestCode 5 and resultCode -1.
                l = SafeParcelReader.readInt(parcel, k);
                break;

            case 2:
                j = SafeParcelReader.readInt(parcel, k);
                break;

            case 3:
                intent = (Intent)SafeParcelReader.createParcelable(parcel, k, Intent.CREATOR);
                break;
            }
        }

        // Fails unless reading ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new SignInResult(l, j, intent);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SignInResult[i];
    }
}
