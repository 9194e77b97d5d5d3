/*
 * Provides one shared Retrofit ApiService built on an OkHttp client. The client's interceptor adds
 * a Bearer token to protected paths and, when the server answers a protected call with 401, passes
 * that token to SessaoUsuario.limparSeAtual. The client is built when the object is initialized,
 * while the service is built lazily on first access.
 */
package com.example.telakotlin

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL = "https://api.servidor.example/"

    private val client = OkHttpClient.Builder()
        // Attaches the session token to protected routes and drops the session when the server rejects it
        .addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // A path is protected if it starts with one of the three prefixes or exactly
                // equals one of the three listed paths, so /salas/ABC matches but
                // /usuario/api/perfil without a trailing slash does not.
                val isAuthenticatedRequest = request.url.encodedPath.startsWith("/desafios/") ||
                    request.url.encodedPath.startsWith("/salas/") ||
                    request.url.encodedPath.startsWith("/usuario/api/perfis/") ||
                    request.url.encodedPath in setOf(
                        "/usuario/api/perfil/",
                        "/usuario/api/logout/",
                        "/usuario/api/ranking/"
                    )
                // A token already set by the caller takes precedence over the session token.
                val requestToken = request.header("Authorization")?.removePrefix("Bearer ")
                val token = requestToken ?: SessaoUsuario.token.value
                val authenticatedRequest = if (isAuthenticatedRequest && token != null) {
                    request.newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                } else {
                    request
                }

                val response = chain.proceed(authenticatedRequest)
                // The token that was actually sent is passed on, not one re-read from the session.
                if (isAuthenticatedRequest && response.code == 401) {
                    SessaoUsuario.limparSeAtual(token)
                }
                return response
            }
        })
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Because of lazy, the xpcode.api.url system property is read only on first access, so setting
     * it later has no effect.
     */
    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("xpcode.api.url") ?: BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
