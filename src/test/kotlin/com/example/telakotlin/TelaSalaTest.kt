/*
 * Covers a multiplayer room in three tests: a full match from lobby to final ranking, leaving the
 * lobby, and the receber function. receber takes a room response into screen state. A second
 * player, bia, acts only through ServidorApiStub calls with her token while ana uses the screen.
 * The screen is therefore expected to show bia's join and answer without any tap. The match end is
 * reached by moving the server clock ahead. receber is called directly with plain state holders,
 * so its time anchors and answer reset can be checked value by value.
 */
package com.example.telakotlin

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.telakotlin.TesteApp.abrirSalas
import com.example.telakotlin.TesteApp.clicar
import com.example.telakotlin.TesteApp.esperar
import com.example.telakotlin.screens.receber
import com.example.telakotlin.stubs.ServidorApiStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TelaSalaTest {
    init {
        TesteApp.servidorLimpo()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()


    // Ana entra pelo login e cria uma sala de 5 questões na TelaSalas; devolve o código.
    private fun criarSala(): String {
        compose.abrirSalas()
        compose.clicar("Escolher módulo")
        compose.clicar("Primeiros passos")
        compose.clicar("Criar sala")
        compose.esperar("Compartilhe o código")
        return TesteApp.minhaSala()!!.codigo
    }

    @Test
    fun partidaDoLobbyAoResultado() {
        val codigo = criarSala()
        TesteApp.cadastrar("bia")
        val bia = TesteApp.token("bia")
        // bia joins through the API; the lobby is expected to update to two participants on its
        // own.
        ServidorApiStub.chamar("POST", "salas/api/entrar/", bia, EntrarSalaRequest(codigo))
        compose.esperar("Participantes (2)")
        compose.clicar("Iniciar partida")
        compose.esperar("Tempo restante")
        // bia reads the current question, so ana can tap one of its real alternatives.
        // hasClickAction limits the match to the tappable option rather than other nodes with the
        // same text.
        val alternativa = TesteApp.chamar(SalaResponse::class.java, "GET", "salas/api/$codigo/", bia).partida!!.questao!!.alternativas.first()
        compose.onAllNodes(hasText(alternativa.texto) and hasClickAction()).onFirst().performClick()
        compose.esperar("Resposta registrada")
        // Once bia answers round 1 as well, the round summary is expected, marking ana's own
        // choice.
        ServidorApiStub.chamar("POST", "salas/api/$codigo/responder/", bia, ResponderSalaRequest(1, alternativa.id))
        compose.esperar("no total")
        compose.onNodeWithText("${alternativa.texto} · sua resposta", substring = true).assertExists()
        // Moves the server clock 600 000 ms, ten minutes, ahead, so the match reaches its final
        // ranking without real waiting.
        ServidorApiStub.avancarRelogio(600_000)
        compose.esperar("Classificação final")
    }

    @Test
    fun receberAncoraORelogioELimpaEscolhaSoNaTrocaDeRodada() {
        // Builds a room response in round rodada at server time agora; only these two values
        // change between calls.
        fun resposta(rodada: Int, agora: Long) = SalaResponse(
            "ABC234", "em_andamento", 5, 30, participantes = emptyList(), agora_ms = agora,
            partida = PartidaSalaResponse("P1", "questao", rodada, 90_000, null, null, null, null, null, 0, null),
        )
        val ancoraServidor = mutableLongStateOf(0)
        val ancoraLocal = mutableLongStateOf(0)
        val sala = mutableStateOf(resposta(1, 0))
        // Every holder starts at a non-default value, so the assertions show which ones receber
        // overwrites and which it keeps.
        val erroConexao = mutableStateOf("sem rede")
        val rodada = mutableIntStateOf(1)
        val selecionada = mutableStateOf(7)
        val erroAcao = mutableStateOf("recusada")
        val r1 = resposta(1, 10_000)
        // The first call stays in round 1, at server time 10 000 and local time 777. Both anchors
        // move to those values, the room is replaced and the connection error is cleared. The
        // round, the choice 7 and the action error are kept.
        receber(ancoraServidor, ancoraLocal, mutableLongStateOf(0), sala, erroConexao, rodada, selecionada, erroAcao, r1, 777)
        assertEquals(listOf(10_000L, 777L, r1, "", 1, 7, "recusada"),
            listOf(ancoraServidor.longValue, ancoraLocal.longValue, sala.value, erroConexao.value, rodada.intValue, selecionada.value, erroAcao.value))
        // Moving to round 2 sets the anchors to 40 000 and 900 and updates the round. The choice
        // resets to −1 and the action error is cleared.
        receber(ancoraServidor, ancoraLocal, mutableLongStateOf(0), sala, erroConexao, rodada, selecionada, erroAcao, resposta(2, 40_000), 900)
        assertEquals(listOf(40_000L, 900L, 2, -1, ""),
            listOf(ancoraServidor.longValue, ancoraLocal.longValue, rodada.intValue, selecionada.value, erroAcao.value))
    }

    @Test
    fun inicioRecusadoComUmJogadorESaidaDoLobby() {
        criarSala()
        // A room with only its creator refuses to start and shows the two-player message.
        compose.clicar("Iniciar partida")
        compose.esperar("pelo menos 2 jogadores")
        // Back in the lobby opens a choice: Continuar aqui keeps the room open, and Sair da sala
        // leaves it.
        compose.onNodeWithContentDescription("Voltar").performClick()
        compose.clicar("Continuar aqui")
        compose.onNodeWithText("Compartilhe o código", substring = true).assertExists()
        compose.onNodeWithContentDescription("Voltar").performClick()
        compose.clicar("Sair da sala")
        compose.esperar("Crie seu desafio")
        // After leaving, TesteApp.minhaSala finds no room for this user.
        assertNull(TesteApp.minhaSala())
    }
}
