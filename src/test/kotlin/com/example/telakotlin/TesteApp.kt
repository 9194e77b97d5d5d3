package com.example.telakotlin

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.telakotlin.stubs.ServidorApiStub
import com.google.gson.Gson

/** Shared by the UI tests: users on the API stand-in, the login through the app's own screen, waiting. */
object TesteApp {
    const val SENHA = "segredo123"
    private val gson = Gson()

    /** Starts the stand-in (once) with empty state; call it before the activity opens. */
    fun servidorLimpo() {
        ServidorApiStub.iniciar()
        ServidorApiStub.reiniciar()
    }

    fun <T> chamar(classe: Class<T>, metodo: String, caminho: String, token: String? = null, corpo: Any? = null): T =
        gson.fromJson(ServidorApiStub.chamar(metodo, caminho, token, corpo).corpo, classe)

    /** Registers the user and returns the public ID. */
    fun cadastrar(username: String): String = chamar(
        ApiResponse::class.java, "POST", "usuario/api/cadastro/",
        corpo = CadastroRequest(username.replaceFirstChar { it.uppercase() }, username, "$username@teste.com", SENHA, SENHA)
    ).id_publico!!

    fun token(username: String): String =
        chamar(LoginResponse::class.java, "POST", "usuario/api/login/", corpo = LoginRequest(username, SENHA)).token

    fun ComposeTestRule.esperar(texto: String, descricao: Boolean = false, ms: Long = 20_000) = waitUntil(ms) {
        (if (descricao) onAllNodesWithContentDescription(texto) else onAllNodesWithText(texto, substring = true))
            .fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits for an enabled node with exactly this text, then clicks it. */
    fun ComposeTestRule.clicar(texto: String) {
        waitUntil(20_000) { onAllNodes(hasText(texto) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(texto).performClick()
    }

    /** Logs in through the login screen, up to the loaded home; a new user is registered on the stand-in first. */
    fun ComposeTestRule.entrar(username: String, novo: Boolean = true): String? {
        val id = if (novo) cadastrar(username) else null
        onNodeWithText("E-mail ou nome de usuário").performTextInput(username)
        onNodeWithText("Senha").performTextInput(SENHA)
        onNodeWithText("ENTRAR").performClick()
        esperar("PRIMEIROS PASSOS")
        return id
    }

    /** Ana logs in and opens the rooms lobby, up to its loads' end: a tap while the keyless list's loading item goes away is lost. */
    fun ComposeTestRule.abrirSalas(novo: Boolean = true) {
        entrar("ana", novo)
        clicar("Salas")
        esperar("Nenhuma partida por aqui")
    }

    /** The open room of the logged-in user, as the stand-in sees it. */
    fun minhaSala(): SalaAtiva? =
        chamar(MinhasSalasResponse::class.java, "GET", "salas/api/minhas/", SessaoUsuario.token.value).sala_ativa

    /** A finished match of the module's first 5 questions, played on the API by its two players. */
    fun partidaFinalizada(criador: String, outro: String): SalaResponse {
        val sala = chamar(SalaResponse::class.java, "POST", "salas/api/criar/", criador, CriarSalaRequest(5, 30, 1))
        ServidorApiStub.chamar("POST", "salas/api/entrar/", outro, EntrarSalaRequest(sala.codigo))
        ServidorApiStub.chamar("POST", "salas/api/${sala.codigo}/iniciar/", criador)
        ServidorApiStub.avancarRelogio(5 * 34_000L)
        return chamar(SalaResponse::class.java, "GET", "salas/api/${sala.codigo}/", criador)
    }
}
