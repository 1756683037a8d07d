/*
 * Decodes a SignInResponse from a safe-parcel object. Field id 1 maps to the request code, 2 to
 * the ConnectionResult and 3 to the ResolutionInfo, and each nested object is read through its own
 * CREATOR.
 */
package app.signin;

import account.ResolutionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResponseCreator
    implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int i = SafeParcelReader.validateObjectHeader(parcel);
        ConnectionResult connectionresult = null;
        int j = 0;
        ResolutionInfo resolutioninfo = null;
        // Fields are read in whatever order they appear, up to the header's end position. Unknown
        // ids are skipped, so extra fields do not break decoding, and an absent field keeps its
        // default of 0 or null.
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
                connectionresult = (ConnectionResult)SafeParcelReader.createParcelable(parcel, k, ConnectionResult.CREATOR);
                break;

            case 3:
                resolutioninfo = (ResolutionInfo)SafeParcelReader.createParcelable(parcel, k, ResolutionInfo.CREATOR);
                break;
            }
        }

        // Fails unless reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new SignInResponse(j, connectionresult, resolutioninfo);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SignInResponse[i];
    }
}
