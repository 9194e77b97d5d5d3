/*
 * Runs the whole app in one activity, choosing which screen to show from a single saveable string
 * instead of a navigation library. onCreate shows the splash screen, starts the user session, and
 * reads a stored e-mail from the "xpcode_prefs" preferences to pick the first screen. Each screen
 * gets lambdas that only change saveable state: telaAtual plus the chosen level, module, room
 * code, match id or profile id. The when block then recomposes into the matching screen. The
 * session token, read as Compose state, resets everything to login when it becomes null, and
 * logout clears local state first and tells the server afterwards in the background.
 */
package com.example.telakotlin

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.example.telakotlin.screens.TelaCadastro
import com.example.telakotlin.screens.TelaConfiguracoes
import com.example.telakotlin.screens.TelaHome
import com.example.telakotlin.screens.TelaLogin
import com.example.telakotlin.screens.TelaNivelDinamica
import com.example.telakotlin.screens.TelaPerfil
import com.example.telakotlin.screens.TelaRanking
import com.example.telakotlin.screens.TelaResultadoSala
import com.example.telakotlin.screens.TelaSala
import com.example.telakotlin.screens.TelaSalas
import kotlinx.coroutines.launch

/**
 * Navigation state lives in the composition, not in activity fields, so the screens share it only
 * through the callbacks passed to them.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // The splash screen library expects this call before super.onCreate.
        installSplashScreen()

        super.onCreate(savedInstanceState)
        // Lets the content draw behind the status and navigation bars.
        enableEdgeToEdge()

        // 1. Inicializa a sessão do usuário.
        SessaoUsuario.iniciar(applicationContext)

        // This one preferences file holds the e-mail that is read here, written on login, removed
        // when the token disappears and wiped entirely on logout.
        val sharedPreferencesTela =
            getSharedPreferences("xpcode_prefs", Context.MODE_PRIVATE)

        // 2. Se há token, usa o e-mail salvo; com e-mail a tela inicial é "home", senão "login".
        val emailSalvo = if (SessaoUsuario.token.value != null) {
            // Non-null only when a token exists and an e-mail was stored at login. A token with no
            // stored e-mail still starts at login.
            sharedPreferencesTela.getString("usuario_email", null)
        } else null

        setContent {
            XpAppRoot {

                // These values are saveable, so they survive configuration changes and process
                // recreation. emailSalvo only seeds them on the first composition.
                var emailUsuario by rememberSaveable {
                    // With no stored e-mail this starts as "", and home receives that empty
                    // string.
                    mutableStateOf(emailSalvo ?: "")
                }

                // "home" | "login" | "cadastro" | "ranking" | "nivel_dinamico" | "perfil" | "perfil_publico"
                // | "config" | "salas" | "sala" | "resultado_sala"
                var telaAtual by rememberSaveable {
                    mutableStateOf(if (emailSalvo != null) "home" else "login")
                }

                // These hold what one screen hands to the next: the room code for "sala", the
                // level for "nivel_dinamico" (default 1), the selected module (null means none),
                // the match id for "resultado_sala" and the profile id for "perfil_publico".
                var codigoSalaAtual by rememberSaveable { mutableStateOf("") }
                var nivelEscolhidoId by rememberSaveable { mutableStateOf(1) }
                var moduloEscolhidoId by rememberSaveable { mutableStateOf<Int?>(null) }
                var partidaId by rememberSaveable { mutableStateOf("") }
                var usuarioPerfilId by rememberSaveable { mutableStateOf<String?>(null) }

                // Reading the token as state recomposes this block and restarts the effect below
                // each time the session token changes.
                val tokenAtual = SessaoUsuario.token.collectAsState().value

                // This scope belongs to the composition, so work launched from it is cancelled if
                // the composition leaves.
                val coroutineScope = rememberCoroutineScope()

                // Quando o token some, reseta o estado da UI e volta ao login.
                LaunchedEffect(tokenAtual) {
                    // A non-null token does nothing here, so the screen and selections are kept
                    // when the token changes to another non-null value. It also runs on the first
                    // composition when there is no token, which is harmless because the start
                    // screen is already login.
                    if (tokenAtual == null) {
                        emailUsuario = ""
                        // Dropping the stored e-mail stops a later launch from starting on home.
                        sharedPreferencesTela.edit().remove("usuario_email").apply()
                        telaAtual = "login"
                        nivelEscolhidoId = 1
                        moduloEscolhidoId = null
                        usuarioPerfilId = null
                        codigoSalaAtual = ""
                        partidaId = ""
                    }
                }

                // Voltar do sistema conforme tela
                BackHandler(
                    enabled = telaAtual in listOf(
                        "nivel_dinamico", "ranking", "config", "perfil", "cadastro"
                    )
                ) {
                    // Only these five screens take over the back button: "cadastro" goes back to
                    // login and the other four go to home. Every other screen keeps the default
                    // back behaviour.
                    telaAtual = when (telaAtual) {
                        "cadastro" -> "login"
                        else -> "home"
                    }
                }

                // Only one branch is composed at a time, and a value not listed here shows
                // nothing.
                when (telaAtual) {

                    "login" -> {
                        // salvarLogin stores the e-mail in both state and preferences before
                        // switching to home, so a later launch with a token can skip login.
                        TelaLogin(
                            irParaCadastro = { telaAtual = "cadastro" },
                            salvarLogin = { email ->
                                emailUsuario = email
                                sharedPreferencesTela.edit()
                                    .putString("usuario_email", email)
                                    .apply()
                                telaAtual = "home"
                            }
                        )
                    }

                    "cadastro" -> {
                        TelaCadastro(
                            voltarLogin = { telaAtual = "login" }
                        )
                    }

                    "home" -> {
                        // The module selection is kept here and written back through
                        // selecionarModulo, so it is still there after leaving home and coming
                        // back.
                        TelaHome(
                            usuarioEmail = emailUsuario,
                            irParaRanking = { telaAtual = "ranking" },
                            irParaConfig = { telaAtual = "config" },
                            irParaPerfil = { telaAtual = "perfil" },
                            irParaSalas = { telaAtual = "salas" },
                            irParaNivel = { nivelId ->
                                nivelEscolhidoId = nivelId
                                telaAtual = "nivel_dinamico"
                            },
                            moduloSelecionadoId = moduloEscolhidoId,
                            selecionarModulo = { moduloId -> moduloEscolhidoId = moduloId }
                        )
                    }

                    "ranking" -> {
                        // abrirPerfil stores the chosen user id before switching, so the public
                        // profile branch can pass it on.
                        TelaRanking(
                            irParaHome = { telaAtual = "home" },
                            irParaConfig = { telaAtual = "config" },
                            irParaPerfil = { telaAtual = "perfil" },
                            irParaSalas = { telaAtual = "salas" },
                            abrirPerfil = { userId ->
                                usuarioPerfilId = userId
                                telaAtual = "perfil_publico"
                            }
                        )
                    }

                    "nivel_dinamico" -> {
                        TelaNivelDinamica(
                            nivelId = nivelEscolhidoId,
                            onVoltar = { telaAtual = "home" }
                        )
                    }

                    "perfil" -> {
                        // The same TelaPerfil serves both the user's own profile and a public one;
                        // only the public branch passes an id and the two extra callbacks.
                        TelaPerfil(
                            irParaHome = { telaAtual = "home" },
                            irParaRanking = { telaAtual = "ranking" },
                            irParaConfig = { telaAtual = "config" },
                            irParaSalas = { telaAtual = "salas" }
                        )
                    }

                    "perfil_publico" -> {
                        // Opened only from the ranking, so its back-to-ranking callback returns to
                        // where the user came from.
                        TelaPerfil(
                            irParaHome = { telaAtual = "home" },
                            irParaRanking = { telaAtual = "ranking" },
                            irParaConfig = { telaAtual = "config" },
                            irParaSalas = { telaAtual = "salas" },
                            idPublico = usuarioPerfilId,
                            voltarAoRanking = { telaAtual = "ranking" },
                            irParaMeuPerfil = { telaAtual = "perfil" }
                        )
                    }

                    "config" -> {
                        // In onIrParaLogin the token is read before the session is cleared so it
                        // can still be sent to the server. clear() removes every key in
                        // xpcode_prefs, not just the e-mail.
                        TelaConfiguracoes(
                            onIrParaHome = { telaAtual = "home" },
                            onIrParaRanking = { telaAtual = "ranking" },
                            onIrParaPerfil = { telaAtual = "perfil" },
                            onIrParaLogin = {
                                // 1) limpa a sessão local e volta ao login
                                val token = SessaoUsuario.token.value
                                SessaoUsuario.limparSeAtual(token)
                                sharedPreferencesTela.edit().clear().apply()
                                emailUsuario = ""
                                telaAtual = "login"
                                // 2) notifica o backend (best-effort)
                                if (token != null) {
                                    // The request runs after the UI has already switched to login,
                                    // so the user does not wait on the network.
                                    coroutineScope.launch {
                                        // Any failure of the call is caught and ignored, so a
                                        // network error does not crash the app or undo the local
                                        // logout.
                                        runCatching {
                                            // The token goes in an Authorization-style "Bearer"
                                            // value.
                                            RetrofitClient.api.logout("Bearer $token")
                                        }
                                    }
                                }
                            },
                            onIrParaSalas = { telaAtual = "salas" }
                        )
                    }

                    "salas" -> {
                        // From the room list the user can enter a room by its code or go straight
                        // to a finished match's result by its id.
                        TelaSalas(
                            irParaHome = { telaAtual = "home" },
                            irParaRanking = { telaAtual = "ranking" },
                            irParaPerfil = { telaAtual = "perfil" },
                            irParaConfig = { telaAtual = "config" },
                            abrirSala = { codigo ->
                                codigoSalaAtual = codigo
                                telaAtual = "sala"
                            },
                            abrirResultado = { id ->
                                partidaId = id
                                telaAtual = "resultado_sala"
                            }
                        )
                    }

                    "sala" -> {
                        // When the match ends, its id is stored before moving to the results
                        // screen.
                        TelaSala(
                            codigo = codigoSalaAtual,
                            onVoltar = { telaAtual = "salas" },
                            onPartidaFinalizada = { id ->
                                partidaId = id
                                telaAtual = "resultado_sala"
                            }
                        )
                    }

                    "resultado_sala" -> {
                        // Shows the match whose id was last set by either the room list or the
                        // room screen.
                        TelaResultadoSala(
                            partidaId = partidaId,
                            voltarParaSalas = { telaAtual = "salas" }
                        )
                    }
                }
            }
        }
    }
}
