/*
 * Forwards the room code to the shared Retrofit API's iniciarSala call and returns that call's
 * result.
 */
package com.example.telakotlin.screens

import com.example.telakotlin.RetrofitClient

internal suspend fun iniciarSalaRemota(codigoSala: String) =
    RetrofitClient.api.iniciarSala(codigoSala)
