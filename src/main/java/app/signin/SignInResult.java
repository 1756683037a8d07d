/*
 * Holds a request code, a result code and an Intent with result data, written as safe-parcel
 * fields 1, 2 and 3 and read back by SignInResultCreator.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResult extends AbstractSafeParcelable
{

    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

    SignInResult(int i, int j, Intent intent)
    {
        requestCode = i;
        resultCode = j;
        data = intent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        int j = SafeParcelWriter.beginObjectHeader(parcel);
        int k = requestCode;
        SafeParcelWriter.writeInt(parcel, 1, k);
        int l = resultCode;
        SafeParcelWriter.writeInt(parcel, 2, l);
        Intent intent = data;
        // The flags are passed on to the Intent's own writer. A null Intent is left out, and
        // reading it back then yields null.
        SafeParcelWriter.writeParcelable(parcel, 3, intent, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, j);
    }

    final int requestCode;
    private int resultCode;
    private Intent data;
}
