/*
 * Plays TelaDesafio by itself through all five rounds and checks the result it reports when it
 * finishes. The screen is set as the activity content inside MaterialTheme, with no server
 * involved. The expected counters and scores come only from the screen's own rounds. The
 * finalizarDesafio lambda stores the two values it receives as a pair, so they can be compared at
 * the end.
 */
package com.example.telakotlin

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.telakotlin.screens.TelaDesafio
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TelaDesafioTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun jogaOsCincoDesafiosEFinaliza() {
        var resultado: Pair<Int, Int>? = null
        compose.activity.setContent {
            MaterialTheme { TelaDesafio(voltarParaSala = {}, finalizarDesafio = { p, v -> resultado = p to v }) }
        }
        // toque picks the last node with the text, because the same label, such as a repeated
        // word, can appear more than once on screen.
        fun toque(texto: String) = compose.onAllNodesWithText(texto).onLast().performScrollTo().performClick()
        // proxima asserts that PRÓXIMA is enabled before clicking, so each round must be complete
        // before moving on.
        fun proxima() = compose.onNodeWithText("PRÓXIMA").assertIsEnabled().performClick()

        toque("A")
        compose.onNodeWithText("2/3").assertExists()
        compose.onNodeWithText("RESPONDA").assertIsNotEnabled()
        toque("A")
        toque("A")
        compose.onNodeWithText("3/3").assertExists()
        compose.onNodeWithText("2").assertExists()
        toque("são") // the third sentence's "são" is right
        compose.onNodeWithText("2/3").assertExists()
        // The first "são" then completes round one, which shows 120 points.
        compose.onAllNodesWithText("são").onFirst().performScrollTo().performClick()
        compose.onNodeWithText("120").assertExists()
        proxima()

        toque("A programação é divertida.")
        compose.onNodeWithText("2/3").assertExists()
        toque("Uma variável nunca pode guardar valores.")
        proxima()

        // VERIFICAR is pressed first with nothing chosen, which moves the counter to 2/3 before
        // any token is picked.
        compose.onNodeWithText("Rodada 3/5").assertExists()
        toque("VERIFICAR")
        compose.onNodeWithText("2/3").assertExists()
        listOf("se", "(", "x", ">", "0", ")", "{", "imprimir", "(", "x").forEach { toque(it) }
        toque("x") // the second chosen "x" goes back, then returns
        listOf("x", ")", "}").forEach { toque(it) }
        toque("VERIFICAR")
        // The score goes from 120 after round one to 540 after round three.
        compose.onNodeWithText("540").assertExists()
        proxima()

        compose.onAllNodesWithText("são").onFirst().performScrollTo().performClick()
        proxima()
        // FINALIZAR stays disabled until the last round has an answer.
        compose.onNodeWithText("FINALIZAR").assertIsNotEnabled()
        toque("Uma variável nunca pode guardar valores.")
        compose.onNodeWithText("FINALIZAR").assertIsEnabled().performClick()
        // The total is 840, from 540 plus the points of rounds four and five, with 2 as the second
        // value.
        assertEquals(840 to 2, resultado)
    }
}
