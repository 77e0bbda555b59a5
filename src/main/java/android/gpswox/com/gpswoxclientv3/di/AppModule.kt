/*
 * Supplies the app-wide networking and storage objects through Hilt. Each HTTP call passes through
 * the OkHttp client: first the body-level logging interceptor, then the interceptor that appends
 * the stored API hash and language. Retrofit then wraps responses via
 * NetworkResponseAdapterFactory. NetworkingManager is the Retrofit-generated interface over this
 * stack. Settings come from ShPref, so they must be stored before the first injection that builds
 * these objects.
 */
package android.gpswox.com.gpswoxclientv3.di

import android.app.Application
import android.content.Context
import android.gpswox.com.gpswoxclientv3.base.MainApplication
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util.NetworkResponseAdapterFactory
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import net.alexandroid.shpref.ShPref
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

        @Singleton
        @Provides
        fun provideApplication(@ApplicationContext app: Context): MainApplication {
                // The cast throws ClassCastException if the running Application is not a
                // MainApplication.
                return app as MainApplication
        }

        @Singleton
        @Provides
        fun provideContext(application: Application): Context {
                return application.applicationContext
        }

        @Singleton
        @Provides
        fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit =
                Retrofit.Builder()
                        .client(okHttpClient)
                        .baseUrl(ShPref.getString(
                                "base_app_url",
                                "http://203.0.113.10/"
                        ))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(NetworkResponseAdapterFactory())
                        .build()

        @Provides
        fun provideGson(): Gson = GsonBuilder()
                .create()

        @Provides
        fun providesLoggingInterceptor(): HttpLoggingInterceptor {
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                return loggingInterceptor
        }

        /**
         * This binding is unscoped, so each request for OkHttpClient builds a new client; the
         * singleton Retrofit keeps the one it received.
         */
        @Provides
        fun providesOkHttpClient(
                loggingInterceptor: HttpLoggingInterceptor,
                interceptor: Interceptor
        ): OkHttpClient {
                return OkHttpClient.Builder()
                        .addInterceptor(loggingInterceptor)
                        .addInterceptor(interceptor)
                        .callTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build()

        }

        @Provides
        fun providesOKHttpInterceptor(): Interceptor {
                // Appends the stored API hash and language to every request
                return Interceptor { chain ->
                        val url = chain.request().url.newBuilder()
                                .addQueryParameter(
                                        "user_api_hash",
                                        ShPref.getString("user_hash_key_api", "")
                                )
                                .addQueryParameter(
                                        "lang",
                                        ShPref.getString(
                                                "language_code_key_pref",
                                                "en"
                                        )
                                )
                                .build()

                        // The original request is copied with only its URL replaced, so the
                        // method, headers and body pass through unchanged.
                        val request = chain.request().newBuilder().url(url).build()
                        chain.proceed(request)
                }
        }
        @Provides
        fun provideNetworkManager(retrofit: Retrofit): NetworkingManager =
                retrofit.create(NetworkingManager::class.java)

        @Provides
        @Singleton
        fun provideDatabase(@ApplicationContext appContext: Context): AppDatabase {
                // The @Singleton scope keeps one database instance, which also backs the DAOs
                // provided in AlertModule.
                return AppDatabase.getDatabase(appContext)
        }
}
