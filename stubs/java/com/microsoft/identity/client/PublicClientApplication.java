// Stand-in for Microsoft MSAL (com.microsoft.identity.client.PublicClientApplication); only the
// members the app calls. It reads the raw configuration (client_id, authorities) the app names; a
// sign-in hands back an account built from that configuration, the login hint and the scopes asked
// for, so the app goes on to its own server's social login. No Microsoft service is reached.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Creation reads the raw JSON config and calls the listener before returning, where the library
 * works in the background; of the config only client_id, account_mode and the first authority's
 * tenant_id are used.
 */
public class PublicClientApplication {

    private PublicClientApplication() {
    }

    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        try {
            InputStream in = context.getResources().openRawResource(configFileResourceId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            String clientId = config.getString("client_id");
            // A missing account_mode counts as SINGLE here, while the library's default mode is
            // MULTIPLE.
            if (!"SINGLE".equalsIgnoreCase(config.optString("account_mode", "SINGLE"))) {
                listener.onError(new MsalException("invalid_configuration", "account_mode is not SINGLE"));
                return;
            }
            String authority = "https://login.microsoftonline.com/common";
            JSONArray authorities = config.optJSONArray("authorities");
            if (authorities != null && authorities.length() > 0) {
                JSONObject audience = authorities.getJSONObject(0).optJSONObject("audience");
                if (audience != null && !TextUtils.isEmpty(audience.optString("tenant_id"))) {
                    authority = "https://login.microsoftonline.com/" + audience.optString("tenant_id");
                }
            }
            listener.onCreated(new SingleAccountApplication(clientId, authority));
        } catch (Exception e) {
            listener.onError(new MsalException("invalid_configuration", e.getMessage()));
        }
    }

    private static final class Account implements IAccount {
        private final String id;
        private final String username;
        private final String authority;

        Account(String id, String username, String authority) {
            this.id = id;
            this.username = username;
            this.authority = authority;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getAuthority() {
            return authority;
        }
    }

    private static final class SingleAccountApplication implements ISingleAccountPublicClientApplication {
        private final String clientId;
        private final String authority;
        private IAccount account;

        SingleAccountApplication(String clientId, String authority) {
            this.clientId = clientId;
            this.authority = authority;
        }

        @Override
        public void signIn(Activity activity, String loginHint, final String[] scopes, AuthenticationCallback callback) {
            String username = TextUtils.isEmpty(loginHint) ? clientId + "@" + activity.getPackageName() : loginHint;
            String id = UUID.nameUUIDFromBytes((clientId + ":" + username).getBytes()).toString();
            final IAccount signedIn = new Account(id, username, authority);
            // A second sign-in replaces the account; the library reports an error when one is
            // already signed in.
            account = signedIn;
            final String accessToken = Integer.toHexString((id + Arrays.toString(scopes)).hashCode()) + "." + id.replace("-", "");
            callback.onSuccess(new IAuthenticationResult() {
                @Override
                public String getAccessToken() {
                    return accessToken;
                }

                @Override
                public IAccount getAccount() {
                    return signedIn;
                }

                @Override
                public String[] getScope() {
                    return scopes;
                }
            });
        }

        @Override
        public void getCurrentAccountAsync(CurrentAccountCallback callback) {
            callback.onAccountLoaded(account);
        }

        @Override
        public boolean signOut() {
            boolean wasSignedIn = account != null;
            account = null;
            return wasSignedIn;
        }
    }
}
