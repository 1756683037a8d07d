/*
 * Callback interface that receives a SignInResponse over a binder.
 */
package app.signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface
{

    public abstract void onSignInResponse(SignInResponse signinresponse);
}
