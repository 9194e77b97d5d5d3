/*
 * Gives composables access to PreferenciasApp; reading it with no provider above throws, so the
 * root must supply one.
 */
@file:JvmName("PreferenciasAppKt")

package com.example.telakotlin

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalPreferenciasApp: ProvidableCompositionLocal<PreferenciasApp> = staticCompositionLocalOf<PreferenciasApp> {
    error("PreferenciasApp deve ser fornecido na raiz do app")
}
