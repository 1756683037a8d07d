/*
 * Carries an int version and SignInOptions to the sign-in service as safe-parcel fields 1 and 2;
 * SignInRequestCreator reads them back.
 */
package app.signin;

import account.SignInOptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInRequest extends AbstractSafeParcelable
{

    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();

    SignInRequest(int i, SignInOptions signinoptions)
    {
        version = i;
        options = signinoptions;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        int j = SafeParcelWriter.beginObjectHeader(parcel);
        int k = version;
        SafeParcelWriter.writeInt(parcel, 1, k);
        SignInOptions signinoptions = options;
        // The flags argument is passed through to the nested options. With false as the last
        // argument, a null options value is left out of the parcel rather than written.
        SafeParcelWriter.writeParcelable(parcel, 2, signinoptions, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, j);
    }

    final int version;
    final SignInOptions options;
}
