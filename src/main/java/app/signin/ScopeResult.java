/*
 * Holds a list of scope strings and an account name, and writes them to a parcel as a safe-parcel
 * object with the list as field 1 and the name as field 2; ScopeResultCreator reads the same ids
 * back.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ScopeResult extends AbstractSafeParcelable
{

    public static final Parcelable.Creator<ScopeResult> CREATOR = new ScopeResultCreator();

    public ScopeResult(List list, String s)
    {
        scopes = list;
        accountName = s;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        int j = SafeParcelWriter.beginObjectHeader(parcel);
        List list = scopes;
        // With false as the last argument, a null list is left out of the parcel, so the reader
        // keeps null.
        SafeParcelWriter.writeStringList(parcel, 1, list, false);
        String s = accountName;
        SafeParcelWriter.writeString(parcel, 2, s, false);
        SafeParcelWriter.finishObjectHeader(parcel, j);
    }

    private final List scopes;
    private final String accountName;
}
