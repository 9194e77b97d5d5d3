/*
 * Checks which screen MainActivity opens at launch, depending on the stored session. The empty
 * compose rule lets each test launch the activity itself with ActivityScenario after setup, so any
 * stored token and e-mail are in place before the activity starts. The @Before resets the server
 * before each test.
 */
package com.example.telakotlin

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.telakotlin.TesteApp.esperar
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InicioTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun servidor() = TesteApp.servidorLimpo()

    @Test
    fun semTokenAbreOLogin() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Entre para continuar de onde parou.").assertIsDisplayed()
        }
    }

    @Test
    fun comTokenEEmailGuardadosAbreAHome() {
        TesteApp.cadastrar("ana")
        val contexto = ApplicationProvider.getApplicationContext<Context>()
        // SessaoUsuario is started with the application context before saving. The e-mail goes
        // straight into xpcode_prefs with commit, so it is written before launch.
        SessaoUsuario.iniciar(contexto)
        SessaoUsuario.salvar(TesteApp.token("ana"))
        contexto.getSharedPreferences("xpcode_prefs", Context.MODE_PRIVATE).edit()
            .putString("usuario_email", "ana@teste.com").commit()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.esperar("PRIMEIROS PASSOS")
        }
    }
}
