/*
 * Shows the login screen and signs the user in through the API. The identifier, password, error
 * message and loading flag are local state. The ENTRAR button checks both fields and then starts a
 * coroutine. It calls the login endpoint and stores the returned token via SessaoUsuario. Only
 * after that does it hand the returned e-mail to salvarLogin. The loading flag disables the inputs
 * and the sign-up link until the request finishes, whether it succeeds or fails.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telakotlin.LoginRequest
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.SessaoUsuario
import com.example.telakotlin.inter
import com.example.telakotlin.mensagemErroApi
import com.example.telakotlin.components.BotaoXP

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Tela que realiza o login pela API.
@Composable
fun TelaLogin(
    irParaCadastro: () -> Unit,
    salvarLogin: (String) -> Unit
) {
    // These values survive recomposition through remember, but they are not saved across
    // configuration changes.
    var identificador by remember { mutableStateOf("") }
    var senha by remember { mutableStateOf("") }
    var mensagem by remember { mutableStateOf("") }
    var carregando by remember { mutableStateOf(false) }
    // This scope is bound to the composition, so a pending login is cancelled if the screen leaves
    // it.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(40.dp))
        Text(
            "XPcode",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 42.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = inter
        )
        Text(
            "Entre para continuar de onde parou.",
            color = MaterialTheme.colorScheme.onSurface,
            fontFamily = inter
        )
        Spacer(modifier = Modifier.height(12.dp))

        CampoConta(
            "E-mail ou nome de usuário",
            identificador,
            { identificador = it },
            habilitado = !carregando
        )
        // The named argument senha = true belongs to CampoConta's parameter list and does not
        // refer to the local senha state.
        CampoConta(
            "Senha",
            senha,
            { senha = it },
            senha = true,
            habilitado = !carregando
        )

        // The message is cleared at the start of each attempt, so an old error disappears as soon
        // as a new request starts.
        if (mensagem.isNotBlank()) {
            Text(mensagem, color = MaterialTheme.colorScheme.error, fontFamily = inter)
        }

        BotaoXP(
            texto = "ENTRAR",
            onClick = {
                if (identificador.isBlank() || senha.isBlank()) {
                    // For example, an identifier of only spaces counts as blank, so this message
                    // is shown and no request is sent.
                    mensagem = "Informe seu e-mail ou nome de usuário e a senha."
                    return@BotaoXP
                }

                carregando = true
                mensagem = ""
                scope.launch {
                    try {
                        // Only the identifier is trimmed, so " ana " is sent as "ana". The
                        // password is sent exactly as typed.
                        val resposta = RetrofitClient.api.login(
                            LoginRequest(identificador.trim(), senha)
                        )
                        // The token is written on the IO dispatcher and is stored before
                        // salvarLogin runs.
                        withContext(Dispatchers.IO) {
                            SessaoUsuario.salvar(resposta.token)
                        }
                        // The password is cleared only after a successful login. The identifier
                        // keeps its value.
                        senha = ""
                        // Usa o e-mail devolvido pela API.
                        salvarLogin(resposta.email)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so it propagates normally and is not shown as
                        // an API error.
                        throw e
                    } catch (e: Exception) {
                        mensagem = mensagemErroApi(e)
                    } finally {
                        // This runs on success, on failure and on cancellation, so the controls
                        // are always re-enabled.
                        carregando = false
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 54.dp),
            carregando = carregando
        )

        // The link is disabled during a request so the user cannot navigate away mid-login.
        TextButton(onClick = irParaCadastro, enabled = !carregando) {
            Text("Primeira vez? Criar conta", color = MaterialTheme.colorScheme.primary, fontFamily = inter)
        }
    }
}
