/*
 * Tests the rooms screen: creating a room with a chosen module and chips, joining by code, the
 * card for a room already open, and the match history with its full list and paging. Setup that is
 * not under test is done through TesteApp calls with the users' tokens before the screen opens.
 * This covers other users, rooms and finished matches. The h2000dp qualifier gives a tall window,
 * so more of each screen fits without scrolling.
 */
package com.example.telakotlin

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.telakotlin.TesteApp.abrirSalas
import com.example.telakotlin.TesteApp.clicar
import com.example.telakotlin.TesteApp.entrar
import com.example.telakotlin.TesteApp.esperar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SalasTest {
    init {
        TesteApp.servidorLimpo()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun criaSalaComOModuloEOsChipsEscolhidos() {
        compose.abrirSalas()
        compose.clicar("Escolher módulo")
        compose.clicar("Primeiros passos")
        compose.clicar("10 questões")
        compose.clicar("60 segundos")
        compose.clicar("Criar sala")
        compose.esperar("Compartilhe o código")
        val sala = TesteApp.minhaSala()!!
        // Reads the room back from the API and compares quantity, seconds and module id with the
        // chips and the module that were picked.
        assertEquals(listOf(10, 60, 1), listOf(sala.quantidade, sala.segundos, sala.modulo_id))
    }

    @Test
    fun entraPorCodigoERecusaCodigoDesconhecido() {
        TesteApp.cadastrar("bia")
        val bia = TesteApp.token("bia")
        val codigo = TesteApp.chamar(SalaResponse::class.java, "POST", "salas/api/criar/", bia, CriarSalaRequest(5, 30, 1)).codigo
        compose.abrirSalas()
        val campo = compose.onNodeWithText("Código da sala")
        // With three characters Entrar stays disabled. Typing the same text again makes six, and
        // the button then accepts the click.
        campo.performTextInput("zz9")
        compose.onNodeWithText("Entrar").assertIsNotEnabled()
        campo.performTextInput("zz9")
        compose.clicar("Entrar")
        compose.esperar("Sala não encontrada. Confira o código.")
        campo.performTextClearance()
        // The real code is typed in lower case, in dash-separated groups of three, for example
        // ABC234 as abc-234. The join must still find the room.
        campo.performTextInput(codigo.lowercase().chunked(3).joinToString("-"))
        compose.clicar("Entrar")
        // Two participants are expected: the room's creator and the user who joined by code.
        compose.esperar("Participantes (2)")
        assertEquals(codigo, TesteApp.minhaSala()!!.codigo)
    }

    @Test
    fun salaAbertaApareceNoCartaoEVoltaAoLobby() {
        TesteApp.cadastrar("ana")
        val codigo = TesteApp.chamar(SalaResponse::class.java, "POST", "salas/api/criar/", TesteApp.token("ana"), CriarSalaRequest(5, 30, 1)).codigo
        compose.abrirSalas(novo = false)
        compose.onNodeWithText("Você tem uma sala aberta").assertExists()
        compose.onNodeWithText("Sala $codigo · 5 questões").assertExists()
        compose.clicar("Voltar ao lobby")
        compose.esperar("Compartilhe o código")
    }

    @Test
    fun historicoVerTodasCarregaMaisEAbreOPlacar() {
        TesteApp.cadastrar("ana")
        TesteApp.cadastrar("bia")
        val (ana, bia) = TesteApp.token("ana") to TesteApp.token("bia")
        // Eleven finished matches between ana and bia, created in order, so partidas[0] is the
        // earliest.
        val partidas = (1..11).map { TesteApp.partidaFinalizada(ana, bia) }
        compose.entrar("ana", novo = false)
        compose.clicar("Salas")
        // The Salas tab shows the last match but not partidas[7], so only some recent matches
        // appear there.
        compose.esperar("Sala ${partidas.last().codigo}")
        compose.onNodeWithText("Sala ${partidas[7].codigo}").assertDoesNotExist()
        compose.clicar("Ver todas")
        // Ver todas reaches partidas[1] but not partidas[0]: ten of the eleven fit on the first
        // page, and the last one needs Carregar mais.
        compose.esperar("Sala ${partidas[1].codigo}")
        compose.onNodeWithText("Sala ${partidas[0].codigo}").assertDoesNotExist()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Carregar mais"))
        compose.clicar("Carregar mais")
        // Scrolling is retried for up to 10 seconds while the next page loads.
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText("Sala ${partidas[0].codigo}")) }.isSuccess }
        compose.clicar("Sala ${partidas[0].codigo}")
        compose.esperar("Placar da partida")
        // The scoreboard marks the current user with "(você)".
        compose.esperar("Ana (você)")
    }
}
