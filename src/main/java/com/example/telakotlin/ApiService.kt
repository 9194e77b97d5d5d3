/*
 * Declares the Retrofit endpoints the app calls, one method per HTTP route. Retrofit builds an
 * implementation of this interface from a base URL. The suspend methods return the parsed body
 * directly and throw when the HTTP status is not successful. ping is the only method that returns
 * a Call, which the caller must execute or enqueue. The path and query arguments are inserted into
 * the relative URLs shown.
 */
package com.example.telakotlin

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * The leading slash resolves against the host root, so any path in the base URL is ignored for
     * this call only.
     */
    @GET("/")
    fun ping(): Call<ApiResponse>

    @POST("usuario/api/cadastro/")
    suspend fun cadastro(@Body request: CadastroRequest): ApiResponse

    @POST("usuario/api/login/")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /**
     * Logout is the only method that sends an Authorization header, so each caller passes the full
     * header value.
     */
    @POST("usuario/api/logout/")
    suspend fun logout(@Header("Authorization") authorization: String): ApiResponse

    @GET("usuario/api/perfil/")
    suspend fun perfil(): PerfilResponse

    @GET("usuario/api/perfis/{idPublico}/")
    suspend fun perfilPublico(@Path("idPublico") idPublico: String): PerfilResponse

    /**
     * Omitting pagina requests page 1; the same default applies to historicoSalas.
     */
    @GET("usuario/api/ranking/")
    suspend fun ranking(@Query("pagina") pagina: Int = 1): RankingResponse

    @GET("desafios/api/mapa/")
    suspend fun buscarMapa(): MapaResponse

    @GET("desafios/api/niveis/{nivelId}/")
    suspend fun buscarNivel(@Path("nivelId") nivelId: Int): NivelResponse

    @POST("desafios/api/reiniciar-nivel/")
    suspend fun reiniciarNivel(@Body request: ReiniciarNivelRequest): ReiniciarNivelResponse

    @POST("desafios/api/responder/")
    suspend fun responderQuestao(@Body request: ResponderQuestaoRequest): ResponderQuestaoResponse

    @POST("desafios/api/avancar-etapa/")
    suspend fun avancarEtapa(@Body request: AvancarEtapaRequest): AvancarEtapaResponse

    @GET("salas/api/modulos/")
    suspend fun modulosSalas(): ModulosSalasResponse

    @GET("salas/api/historico/")
    suspend fun historicoSalas(@Query("pagina") pagina: Int = 1): HistoricoSalasResponse

    @GET("salas/api/minhas/")
    suspend fun minhasSalas(): MinhasSalasResponse

    @POST("salas/api/criar/")
    suspend fun criarSala(@Body request: CriarSalaRequest): SalaResponse

    @POST("salas/api/entrar/")
    suspend fun entrarSala(@Body request: EntrarSalaRequest): SalaResponse

    /**
     * Retrofit URL-encodes codigo before putting it in the path, and the same codigo segment is
     * used for the iniciar, responder and sair routes.
     */
    @GET("salas/api/{codigo}/")
    suspend fun sala(@Path("codigo") codigo: String): SalaResponse

    @POST("salas/api/{codigo}/iniciar/")
    suspend fun iniciarSala(@Path("codigo") codigo: String): SalaResponse

    @POST("salas/api/{codigo}/responder/")
    suspend fun responderSala(
        @Path("codigo") codigo: String,
        @Body request: ResponderSalaRequest
    ): SalaResponse

    /**
     * Results are looked up by a match id string, not by the codigo used in the other routes.
     */
    @GET("salas/api/partidas/{id}/resultado/")
    suspend fun resultadoSala(@Path("id") id: String): ResultadoSalaResponse

    @POST("salas/api/{codigo}/sair/")
    suspend fun sairSala(@Path("codigo") codigo: String): ApiResponse
}
