package com.calbeza.premium.di

import com.calbeza.premium.data.api.SportApi
import com.calbeza.premium.data.api.TheSportsDbApi
import com.calbeza.premium.data.api.TmdbApi
import com.calbeza.premium.data.api.XtreamApi
import com.calbeza.premium.data.models.SafeIntDeserializer
import com.calbeza.premium.data.models.SafeLongDeserializer
import com.calbeza.premium.data.models.SafeStringDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /** JVM system property that points the app at a server of this machine (the login default, the fixed hosts). */
    const val SERVER_PROPERTY = "premium.server"

    /** Hosts named in the code; requests for them go to [SERVER_PROPERTY]'s address when it is set. */
    private val fixedHosts = setOf("sports-api.example", "www.thesportsdb.com", "speed.cloudflare.com")

    val serverRedirect = Interceptor { chain ->
        val request = chain.request()
        val target = System.getProperty(SERVER_PROPERTY)?.toHttpUrlOrNull()
        if (target == null || request.url.host !in fixedHosts) return@Interceptor chain.proceed(request)
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        chain.proceed(request.newBuilder().url(url).build())
    }

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder()
        .registerTypeAdapter(Int::class.java, SafeIntDeserializer())
        .registerTypeAdapter(Int::class.javaObjectType, SafeIntDeserializer())
        .registerTypeAdapter(Long::class.java, SafeLongDeserializer())
        .registerTypeAdapter(Long::class.javaObjectType, SafeLongDeserializer())
        .registerTypeAdapter(String::class.java, SafeStringDeserializer())
        .create()

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(serverRedirect)
        .build()

    /** Every API call passes a full URL or an absolute path, so the base URL is only a placeholder. */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, gson: Gson): Retrofit = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    @Provides
    @Singleton
    fun provideApi(retrofit: Retrofit): XtreamApi = retrofit.create(XtreamApi::class.java)

    @Provides
    @Singleton
    fun provideSportApi(retrofit: Retrofit): SportApi = retrofit.create(SportApi::class.java)

    @Provides
    @Singleton
    fun provideTheSportsDbApi(retrofit: Retrofit): TheSportsDbApi = retrofit.create(TheSportsDbApi::class.java)

    @Provides
    @Singleton
    fun provideTmdbApi(retrofit: Retrofit): TmdbApi = retrofit.create(TmdbApi::class.java)
}
