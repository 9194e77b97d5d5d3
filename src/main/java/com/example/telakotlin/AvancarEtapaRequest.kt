/*
 * Body for ApiService.avancarEtapa, carrying a single etapa_id value.
 */
package com.example.telakotlin

data class AvancarEtapaRequest(val etapa_id: Int)
