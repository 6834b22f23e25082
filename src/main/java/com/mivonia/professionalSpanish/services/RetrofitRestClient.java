/*
 * Builds the Retrofit client behind RetrofitApi. urlInfoRetrofit makes an OkHttp client that adds
 * an API key header to each request. It then passes that client through configureClient, via
 * trustcert, with a 180-second read timeout, and binds it to the server URL from Configuration
 * with a Gson converter. configureClient derives a new client from the given one and installs a
 * TLSv1.2 socket factory. That factory's trust manager forwards certificate checks to the
 * platform's default X509 trust manager, which is looked up once when the class loads and held in
 * a static field.
 */
package com.mivonia.professionalSpanish.services;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivonia.professionalSpanish.config.Configuration;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitRestClient
{
    /**
     * Initialised when the class loads. If getSystemTrustManager throws, class initialisation
     * fails and every later use of RetrofitRestClient errors.
     */
    private static final X509TrustManager defaultTrustManager = getSystemTrustManager();

    public static final String SHOULD_NEVER_HAPPEN = "Should never happen";

    /**
     * Same as configureClient. urlInfoRetrofit calls it with a time of "180".
     */
    public static OkHttpClient trustcert(OkHttpClient base, String time)
    {
        return configureClient(base, time);
    }

    /**
     * @return The default X509TrustManager to use
     */
    private static X509TrustManager getSystemTrustManager()
    {
        TrustManagerFactory trustManagerFactory;
        try
        {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(SHOULD_NEVER_HAPPEN);
        }
        try
        {
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
        }
        catch (KeyStoreException e)
        {
            throw new IllegalStateException(SHOULD_NEVER_HAPPEN);
        }
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        X509TrustManager trustManager = null;
        // The loop does not stop at the first match, so if several X509 trust managers come back,
        // the last one is kept.
        for (TrustManager tm : trustManagers)
        {
            if (tm instanceof X509TrustManager)
            {
                trustManager = (X509TrustManager) tm;
            }
        }
        if (trustManager == null)
        {
            throw new IllegalStateException(SHOULD_NEVER_HAPPEN);
        }

        return trustManager;
    }

    /**
     * Returns a new client derived from base, so base itself is left unchanged. If any step fails
     * the error is only logged and the builder is built with whatever settings were applied before
     * the failure.
     */
    public static OkHttpClient configureClient(OkHttpClient base, String time)
    {
        // Delegates certificate checks to the system trust manager
        final TrustManager[] certs = new TrustManager[]{new X509TrustManager() {

            @Override
            public void checkServerTrusted(final X509Certificate[] chain,
                                           final String authType) throws CertificateException
            {
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public void checkClientTrusted(final X509Certificate[] chain,
                                           final String authType) throws CertificateException
            {
                defaultTrustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                return null;
            }
        }};

        // Stays null if TLSv1.2 is unavailable; the socket factory is then left as base had it.
        SSLContext ctx = null;
        try
        {
            ctx = SSLContext.getInstance("TLSv1.2");
            // Sets up ctx with the forwarding certs array and a fresh SecureRandom. No key
            // managers are given, so no client certificate is offered.
            ctx.init(null, certs, new SecureRandom());
        }
        catch (GeneralSecurityException e)
        {
            Log.w("EXCEPTION", e);
        }
        // newBuilder starts from base's settings, including the header interceptor added in
        // urlInfoRetrofit.
        final OkHttpClient.Builder okHttpClientBuilder = base.newBuilder();
        try
        {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            trustManagerFactory.init((KeyStore) null);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Anything other than exactly one X509 trust manager throws here. The catch below logs
            // it, and the client is then built with base's TLS settings and read timeout.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager))
            {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }

            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslContext.getSocketFactory();

            if (ctx != null)
            {
                // The socket factory comes from ctx, whose certs forward to the static
                // defaultTrustManager, and it is paired with the trust manager just looked up.
                okHttpClientBuilder.sslSocketFactory(ctx.getSocketFactory(), trustManager);
            }

            // A non-numeric time throws NumberFormatException, which the catch swallows, so the
            // read timeout keeps base's value. The TLS setup above has already been applied by
            // then.
            okHttpClientBuilder.readTimeout(Integer.parseInt(time), TimeUnit.SECONDS);
        } catch (Exception e)
        {
            Log.w("EXCEPTION", e);
        }
        return okHttpClientBuilder.build();
    }

    public RetrofitApi urlInfoRetrofit(String baseUrl)
    {
        // Uses a default Gson with no extra settings or type adapters.
        Gson gson = new GsonBuilder().create();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Sets the API key header on every outgoing request. header replaces any value already set
        // under that name.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().header("X-Merck-APIKey", "YOUR_API_KEY").build());
            }
        });
        OkHttpClient client = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.serverUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(RetrofitRestClient.trustcert(client,"180"))
                .build();
        // Each call builds a new OkHttp client and Retrofit instance, so callers that keep the
        // returned RetrofitApi avoid rebuilding them.
        return retrofit.create(RetrofitApi.class);
    }
}
