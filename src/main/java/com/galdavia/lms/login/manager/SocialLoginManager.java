/*
 * Runs Google, Facebook and Microsoft sign-in for a fragment and sends the resulting provider
 * token to the app's social-login API. The host sets up the providers it needs with initFB,
 * loginFB, initGoogle and initMicrosoft, and must forward its onActivityResult here so Facebook's
 * callback manager and the Google sign-in result with request code 9001 are handled. Each
 * provider's success path ends in requestAPICall, which first signs out of Firebase, Google and
 * Facebook, then posts type, token and id and reports the outcome to the SocialLoginListener. The
 * id of the latest request is kept in a field so the success callback can return it, and the
 * Microsoft session is signed out when the server call fails.
 */
package com.galdavia.lms.login.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.SocailLoginType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.login.listener.MicrosoftLoginListener;
import com.galdavia.lms.login.listener.SocialLoginListener;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.SocialLoginAPI;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.uimodule.util.AppTypefaceManager;
import com.galdavia.util.SMALog;
import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginManager implements GoogleApiClient.OnConnectionFailedListener, MicrosoftLoginListener {
    /**
     * Created in loginFB; while it is null, onActivityResult skips the Facebook SDK.
     */
    private CallbackManager callbackManager;

    /**
     * This and mAuth are set only by initGoogle; until then Google sign-in cannot start and
     * signOut skips the Google step.
     */
    private GoogleApiClient mGoogleApiClient;

    private FirebaseAuth mAuth;
    private MicrosoftLogIn microsoftLogIn;

    private BaseActivity activity;
    private BaseFragment baseFragment;
    private SocialLoginListener listener;
    private SettingManager settingManger;
    /**
     * Set in requestAPICall and handed back with a successful server response.
     */
    private String id;

    private SocialLoginManager() {

    }

    /**
     * Only sets the visibility of the shared login view: hidden when Google, Facebook and
     * Microsoft login are all disabled in SettingManager, shown otherwise. Providers are not set
     * up here.
     */
    public SocialLoginManager(BaseActivity activity, BaseFragment baseFragment, View loginButtonView, SocialLoginListener listener) {
        this.activity = activity;
        this.baseFragment = baseFragment;
        this.listener = listener;
        this.settingManger = SettingManager.getInstance();

        if (loginButtonView != null) {
            if (!settingManger.getGoogleLoginEnable() && !settingManger.getFBLoginEnable() && !settingManger.getMicrosotLoginEnable()) {
                loginButtonView.setVisibility(View.GONE);
            } else {
                loginButtonView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the Google ID token into a Firebase credential and signs in with it. On success the
     * server receives the Google ID token and account id, not a Firebase token; on failure a toast
     * is shown. Progress is hidden in both cases. Needs mAuth from initGoogle.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        if (activity == null || baseFragment == null) return;
        SMALog.d("firebaseAuthWithGoogle:" + acct.getId());

        baseFragment.showActivityProgress();

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        SMALog.d("signInWithCredential:success acct.getProvider()" + credential.getProvider());

        mAuth.signInWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (activity == null || baseFragment == null) return;
                if (task.isSuccessful()) {

                    // Sign in success, pass the Google token on to the server
                    FirebaseUser user = mAuth.getCurrentUser();
                    SMALog.d("signInWithCredential:success");
                    SMALog.d(" google getEmail  " + user.getEmail());
                    SMALog.d(" google getDisplayName  " + user.getDisplayName());
                    SMALog.d(" google getUid  " + user.getUid());
                    SMALog.d(" google getId  " + acct.getId());
                    SMALog.d(" google getProviderId  " + user.getProviderId());


                    // Google sends no token_for_business, so the last argument is null.
                    requestAPICall(SocailLoginType.GOOGLE.getType(), acct.getIdToken(), acct.getId(), null);
                } else {

                    // If sign in fails, display a message to the user.
                    SMALog.e("signInWithCredential:failure", task.getException());
                    activity.showShortToast("Authentication failed.");
                }

                baseFragment.hideActivityProgress();
            }
        });
    }

    /**
     * Signs out of Firebase first, then starts the Google picker from the fragment; the result
     * arrives through onActivityResult with request code 9001.
     */
    private void loginGoogle() {
        mAuth.signOut();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        baseFragment.startActivityForResult(signInIntent, 9001);
    }

    /**
     * Does nothing when Facebook login is disabled; otherwise sets the app id, starts the SDK and
     * turns off automatic app-event logging.
     */
    public void initFB() {
        if (!settingManger.getFBLoginEnable()) {
            SMALog.d("Facebook login is disabled");
            return;
        }
        FacebookSdk.setApplicationId(activity.getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(activity);
        FacebookSdk.setAutoLogAppEventsEnabled(false);

    }

    public void initGoogle(SignInButton googleBtn) {
        try {
            // The ID token is requested for the web client id because both Firebase and the server
            // verify it.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(activity.getString(R.string.default_web_client_id))
                    .requestEmail().build();
            // enableAutoManage ties the client to the activity's lifecycle and sends connection
            // failures to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(baseFragment.getContext()).enableAutoManage(activity, this /* OnConnectionFailedListener */).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            mAuth = FirebaseAuth.getInstance();
            setGooglePlusButtonText(googleBtn, activity.getString(R.string.continue_with_google));
            if (googleBtn != null) {
                googleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginGoogle();
                    }
                });
            }
            googleBtn.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any exception during setup is only logged.
            SMALog.e(e);
        }

    }

    public void initMicrosoft(View btnSignin) {
        // MicrosoftLogIn reports back through onLoginSuccess and the onError methods of this
        // class.
        microsoftLogIn = new MicrosoftLogIn(activity, btnSignin, this);
        microsoftLogIn.initMicrosoft();

    }

    /**
     * Wires the button and registers the Facebook callback. Each call creates a new
     * CallbackManager, and onActivityResult uses the latest one.
     */
    public void loginFB(View btnLoginFB) {
        try {
            btnLoginFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Logging out an existing token first makes each click start a fresh
                        // login.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                        LoginManager.getInstance().logInWithReadPermissions(baseFragment, Arrays.asList("email"));
                    } catch (Exception e) {
                        SMALog.e(e);
                    }
                }
            });
            btnLoginFB.setVisibility(View.VISIBLE);

            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            // Callback registration
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {

                @Override
                public void onSuccess(com.facebook.login.LoginResult loginResult) {
                    // After login, a Graph request fetches token_for_business and id; both go to
                    // the server together with the current access token.
                    new GraphRequest(AccessToken.getCurrentAccessToken(), "/me?fields=token_for_business,id", null, HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {

                            JSONObject object = graphResponse.getJSONObject();
                            // A null JSON object from the Graph call ends the flow with no
                            // message.
                            if (object != null) {
                                try {
                                    // An empty token_for_business shows the Facebook error toast;
                                    // a missing key throws JSONException and shows the same toast.
                                    if (!TextUtils.isEmpty(object.getString("token_for_business"))) {
                                        requestAPICall(SocailLoginType.FACEBOOK.getType(), AccessToken.getCurrentAccessToken().getToken(), object.getString("id"), object.getString("token_for_business"));
                                    } else {
                                        activity.showShortToast(activity.getString(R.string.error_facebook_login));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    activity.showShortToast(activity.getString(R.string.error_facebook_login));
                                }
                            }
                        }
                    }).executeAsync();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(activity, "Login Cancel", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(FacebookException exception) {
                    // On an authorization error the current token is logged out so the next
                    // attempt starts clean.
                    if (exception instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                    SMALog.e(exception.getMessage());
                    Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                }

            });
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * Must be called from the host's onActivityResult. Facebook's callback manager sees every
     * result; only request code 9001 is read as a Google result, and a null or unsuccessful Google
     * result is dropped without a message.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();


                firebaseAuthWithGoogle(account);

            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures reported by the auto-managed Google client only show a toast.
        if (activity == null || baseFragment == null) return;
        SMALog.d("onConnectionFailed:" + connectionResult);
        Toast.makeText(activity, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onLoginSuccess(String name, String idToken) {
        // For Microsoft the user name is sent as the id, with no token_for_business.
        requestAPICall(SocailLoginType.MICROSOFT.getType(), idToken, name, null);
    }

    @Override
    public void onError(String msg) {
        if (activity != null) {
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (activity != null) {
            activity.showShortToast(volleyError);
        }
    }


    /**
     * Signs out of Firebase, Google and Facebook before the call, so no provider session is kept;
     * the captured token is still sent. The client id is added only for Google, compared
     * case-insensitively. Status 1 calls onLoginSuccess with the stored id; any other status calls
     * setSeverError and signs out of Microsoft. Setup exceptions are only logged.
     */
    public void requestAPICall(String type, String token, String id, String tokenForBusiness) {
        if (activity == null || baseFragment == null) return;
        try {
            signOut();

            this.id = id;
            baseFragment.showActivityProgress();
            SocialLoginAPI.Builder builder = new SocialLoginAPI.Builder().setBackend(type)
                    .setDeviceUA(Utils.getMDLDeviceUA()).setToken(token).setToken_for_business(tokenForBusiness).setId(id);
            if (SocailLoginType.GOOGLE.getType().equalsIgnoreCase(type)) {
                builder.setClientId(activity.getString(R.string.default_web_client_id));
            }
            builder.setListener(new SMAVolleyListener<LoginResponse>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (activity == null || baseFragment == null) return;
                    try {
                        SMALog.d("onErrorResponse:" + error);
                        activity.showShortToast(error);
                        baseFragment.hideActivityProgress();
                    } catch (Exception e) {
                        SMALog.e(e);
                    } finally {
                        // Placed in finally so the Microsoft sign-out happens even if the toast or
                        // progress call throws.
                        signOUTMSL();
                    }
                }

                @Override
                public void onResponse(LoginResponse response) {
                    SMALog.d("onResponse:" + response);

                    SMALog.d("onResponse:" + response.getStatus());
                    // The response is logged before this check, so logging happens even when the
                    // callback returns early.
                    if (activity == null || baseFragment == null) return;
                    try {
                        baseFragment.hideActivityProgress();

                        if (listener != null) {

                            if (response.getStatus() == 1) {
                                listener.onLoginSuccess(response, SocialLoginManager.this.id);
                            } else {
                                listener.setSeverError(response);
                                signOUTMSL();
                            }
                        }
                    } catch (Exception e) {
                        // An exception while handling the response ends in a Microsoft sign-out
                        // with no message to the user.
                        signOUTMSL();
                    }

                }
            }).build().execute();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * Sets the text and typeface of the first TextView child of the Google button and returns; a
     * button with no TextView child is left unchanged.
     */
    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                try {
                    tv.setTypeface((AppTypefaceManager.obtainTypeface(activity, 3)));
                } catch (Exception e) {
                    SMALog.e(e);
                }
                return;
            }
        }
    }

    public void signOUTMSL() {
        // Only has an effect after initMicrosoft has created the Microsoft client.
        if (microsoftLogIn != null)
            microsoftLogIn.signOUT();
    }


    /**
     * Each provider's sign-out is in its own try, so a failure in the Google part still lets the
     * Facebook logout run.
     */
    public void signOut() {
        try {
            if (mAuth != null) {
                mAuth.signOut();
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }
        } catch (Exception e) {
            SMALog.e(e);
        }

        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }
}
