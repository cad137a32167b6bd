/*
 * X509 trust manager that passes certificate chains on to the platform's default trust manager.
 * That default manager is looked up from a fresh TrustManagerFactory on every check. A rejection
 * from it propagates as a CertificateException, and getAcceptedIssuers advertises no issuers.
 */
package app.browser2;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager
{
    public static void noOpStrings(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    // The platform's default trust manager, used to validate certificate chains
    private static X509TrustManager defaultTrustManager() throws CertificateException
    {
        try {
            // Initialising with a null KeyStore makes the factory use the system's installed CA
            // certificates; the first X509TrustManager it yields is the one used.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Factory errors are rethrown as CertificateException, the only checked exception the
            // check methods declare, so the check fails instead of returning normally.
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509TrustManager, so the check fails rather than
        // returning.
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (chain != null && chain.length > 0 && authType != null && !authType.isEmpty()) {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }
        emptyString();
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (chain != null && chain.length > 0 && authType != null && !authType.isEmpty()) {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }
        emptyString();
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        emptyString();
        // Returns an empty array rather than null.
        return new X509Certificate[0];
    }
}
