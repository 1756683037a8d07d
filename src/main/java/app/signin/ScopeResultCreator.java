/*
 * Rebuilds a ScopeResult from a safe-parcel object by reading fields up to the object's end
 * position and matching ids 1 and 2 to the string list and the account name.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ScopeResultCreator
    implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel p)
    {
        int end = SafeParcelReader.validateObjectHeader(p);
        ArrayList list = null;
        String str = null;

        // Fields may arrive in any order. Ids other than 1 and 2 are skipped, and an absent field
        // stays null.
        while(p.dataPosition() < end)
        {
            int header = SafeParcelReader.readHeader(p);
            switch(SafeParcelReader.getFieldId(header))
            {
                case 1:
                    list = SafeParcelReader.createStringList(p, header);
                    break;
                case 2:
                    str = SafeParcelReader.createString(p, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(p, header);
            }
        }

        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(p, end);
        return new ScopeResult(list, str);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new ScopeResult[i];
    }
}
