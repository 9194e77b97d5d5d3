/*
 * Plays the first level of PRIMEIROS PASSOS through the app in two ways. One test answers every
 * question correctly and finishes the level; the other loses every life and reaches the restart.
 * abrirPrimeiroNivel logs ana in, opens the module's trail, taps level 1 by its content
 * description and continues past the opening lesson text. The w400dp-h1000dp qualifier fixes the
 * window size for every test, and @Before resets the server before each one.
 */
package com.example.telakotlin

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.telakotlin.TesteApp.clicar
import com.example.telakotlin.TesteApp.entrar
import com.example.telakotlin.TesteApp.esperar
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class TelaNivelDinamicaTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun servidor() = TesteApp.servidorLimpo()


    private fun abrirPrimeiroNivel() {
        compose.entrar("ana")
        compose.clicar("PRIMEIROS PASSOS")
        compose.esperar("Nível 1")
        // The level is matched by a description prefix, because the text after the comma is its
        // status.
        compose.onNodeWithContentDescription("Nível 1,", substring = true).performClick()
        compose.esperar("O que é uma variável")
        compose.clicar("CONTINUAR")
    }

    @Test
    fun respondeAsQuestoesEConcluiONivel() {
        abrirPrimeiroNivel()
        // Each pair is part of a question's text and its right answer. Three right answers at +10
        // XP each give the +30 XP checked after the level ends.
        for ((pergunta, certa) in listOf("valor final de x" to "8", "nomes é válido" to "meu_nome", "Quanto vale c" to "5")) {
            compose.esperar(pergunta)
            compose.clicar(certa)
            compose.esperar("Correto! +10 XP")
            compose.clicar("CONTINUAR")
        }
        compose.esperar("Nível concluído!")
        compose.onNodeWithText("+30 XP nesta tentativa").assertExists()
        compose.clicar("VOLTAR")
        compose.esperar("Nível 1, Concluído", descricao = true)
    }

    @Test
    fun perdeTodasAsVidasEReiniciaONivel() {
        abrirPrimeiroNivel()
        repeat(3) {
            // Waits until no "×" node remains before tapping again.
            compose.waitUntil(5000) { compose.onAllNodesWithText("×").fetchSemanticsNodes().isEmpty() }
            // "5" is a wrong option here, so each tap costs one life and three taps use up all
            // three.
            compose.clicar("5")
            compose.esperar("Você perdeu 1 vida")
        }
        compose.esperar("Suas vidas acabaram")
        compose.onAllNodesWithText("♥").assertCountEquals(0)
        compose.clicar("REINICIAR NÍVEL")
        compose.esperar("O que é uma variável")
        // Once the level restarts, three hearts are expected again, polled for up to 5 seconds.
        compose.waitUntil(5000) { compose.onAllNodesWithText("♥").fetchSemanticsNodes().size == 3 }
        compose.onNodeWithText("CONTINUAR").assertExists()
    }
}
